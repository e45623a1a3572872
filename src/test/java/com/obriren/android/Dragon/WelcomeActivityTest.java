/*
 * Robolectric tests of the splash activity that the app starts for its welcome ad. Each one builds
 * it from the intent the app asked for, drives the looper clock, and checks that every way the
 * splash ends (the ad closing, an ad error, a pause, the 5 s timeout or an early close) finishes
 * it with result code 2 and the splashFinish extra, which the app needs before it shows a banner.
 */
package com.obriren.android.Dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.alletia.adsdkdemo.WelcomeActivity;
import cn.alletia.nga.properties.NGAWelcomeListener;

import com.obriren.android.Dragon.aligames.R;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
	@After
	public void close() throws Exception {
		Host.close();
	}

	/** The app asks for the welcome ad; Android has yet to create it. */
	private static ActivityController<WelcomeActivity> asked() throws Exception {
		UnityPlayerActivity app = Host.launch().get();
		Host.call(app, "_DoCallAD", "default");
		return Host.welcome(app);
	}

	private static void assertSplashFinished(WelcomeActivity welcome) {
		assertTrue(welcome.isFinishing());
		assertEquals(2, shadowOf(welcome).getResultCode());
		assertEquals("splashFinish", shadowOf(welcome).getResultIntent().getStringExtra("result"));
	}

	/**
	 * Timeline: the holder shows at first, and at 1 s the ad replaces it in splash_container. The
	 * ad runs 5 s, so the splash is still open at 1000 + 4000 = 5000 ms and finished at 6000 ms.
	 */
	@Test
	public void welcomeAdShowsAfter1sAndEndsWhenItCloses() throws Exception {
		WelcomeActivity welcome = asked().setup().get();
		View holder = welcome.findViewById(R.id.splash_holder);
		assertEquals(View.VISIBLE, holder.getVisibility());
		Host.idle(1000);
		assertEquals(View.INVISIBLE, holder.getVisibility());
		assertEquals(1, ((ViewGroup) welcome.findViewById(R.id.splash_container)).getChildCount());
		Host.idle(4000);
		assertFalse(welcome.isFinishing());
		Host.idle(1000);
		assertSplashFinished(welcome);
	}

	@Test
	public void anAdErrorOrAPauseEndsTheSplash() throws Exception {
		// The id travels in the intent extra when _DoCallAD runs, so restoring the field before
		// the looper runs does not undo it.
		UnityPlayerActivity.uc_welcomeid = "";
		ActivityController<WelcomeActivity> failing;
		try {
			failing = asked().setup();
		} finally {
			UnityPlayerActivity.uc_welcomeid = "YOUR_UC_WELCOME_ID";
		}
		Host.idle(1000);
		assertSplashFinished(failing.get());

		WelcomeActivity paused = asked().setup().pause().get();
		Host.idle(1000);
		assertSplashFinished(paused);
	}

	@Test
	public void withNoAdShownTheSplashEndsAfter5s() throws Exception {
		WelcomeActivity welcome = asked().setup().get();
		Field listener = WelcomeActivity.class.getDeclaredField("mAdListener");
		listener.setAccessible(true);
		// A proxy whose every method does nothing, so no ad event reaches the activity and only
		// its own timer can end the splash.
		listener.set(welcome, Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {NGAWelcomeListener.class}, (proxy, method, args) -> null));
		// Still open at 4900 ms and finished at 5000 ms, so the timer is exactly 5 s from
		// creation.
		Host.idle(4900);
		assertFalse(welcome.isFinishing());
		Host.idle(100);
		assertSplashFinished(welcome);
	}

	@Test
	public void backAndHomeAreBlocked() throws Exception {
		WelcomeActivity welcome = asked().setup().get();
		// Back must be consumed on key down; home is consumed by onKeyDown. Neither may finish the
		// splash.
		assertTrue(welcome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		welcome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(welcome.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
		assertFalse(welcome.isFinishing());
	}

	@Test
	public void aCloseBeforeTheFirstResumeOnlyArms() throws Exception {
		// Only created, not resumed. A close now must not finish it, but the first resume must.
		ActivityController<WelcomeActivity> controller = asked().create();
		Host.call(controller.get(), "closeAd");
		assertFalse(controller.get().isFinishing());
		controller.start().resume();
		assertSplashFinished(controller.get());
	}
}
