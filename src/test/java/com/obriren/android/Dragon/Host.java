package com.obriren.android.Dragon;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.alletia.adsdkdemo.WelcomeActivity;
import cn.uc.gamesdk.UCGameSdk;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the host's part for the start and the tests: Android launches activities, hands results
 * back and runs the main looper; Unity's bridge calls the activity's methods by name.
 */
final class Host {
	static ActivityController<UnityPlayerActivity> launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ActivityController<UnityPlayerActivity> app = Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup();
		idle(0);
		return app;
	}

	/**
	 * Ends the test's process: Robolectric resets Android, and this drops the receivers that the
	 * game SDK stand-in, a singleton, still holds.
	 */
	static void close() throws Exception {
		Field receivers = UCGameSdk.class.getDeclaredField("receivers");
		receivers.setAccessible(true);
		((List<?>) receivers.get(UCGameSdk.defaultSdk())).clear();
	}

	/** Calls a method by name, private ones too, as Unity's bridge does, then runs what it posted. */
	static void call(Object target, String name, Object... args) throws Exception {
		for (Method method : target.getClass().getDeclaredMethods()) {
			if (method.getName().equals(name)) {
				method.setAccessible(true);
				method.invoke(target, args);
			}
		}
		idle(0);
	}

	/** Runs the main looper for this many milliseconds of its clock. */
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
	}

	/** Waits in real time, at most this long, until the condition holds, running the main looper meanwhile. */
	static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; !condition.getAsBoolean(); Thread.sleep(100), idle(0))
			if (System.currentTimeMillis() > end) return false;
		return true;
	}

	/** Builds the WelcomeActivity that the app asked for, with its intent, as Android does. */
	static ActivityController<WelcomeActivity> welcome(UnityPlayerActivity app) {
		return Robolectric.buildActivity(WelcomeActivity.class, shadowOf(app).peekNextStartedActivity());
	}

	/** Runs the looper until the splash finishes, at most 10 s, and hands its result back. */
	static void finishWelcome(UnityPlayerActivity app, WelcomeActivity welcome) {
		for (int s = 0; s < 10 && !welcome.isFinishing(); s++) idle(1000);
		ShadowActivity shadow = shadowOf(welcome);
		shadowOf(app).receiveResult(shadowOf(app).getNextStartedActivity(), shadow.getResultCode(), shadow.getResultIntent());
		idle(0);
	}

	/** What was logged under this tag, message by message. */
	static List<String> log(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(entry -> entry.msg).collect(Collectors.toList());
	}
}
