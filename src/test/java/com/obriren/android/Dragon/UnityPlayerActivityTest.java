/*
 * Robolectric tests that launch UnityPlayerActivity through Host, drive it with lifecycle steps,
 * input, bridge calls by name and activity results, and then check what the Unity player, the ad
 * SDK and the game SDK logged under their tags, or what Robolectric's shadows recorded. Some tests
 * empty the activity's static ids, uc_appid or uc_videoid, and restore them in a finally block.
 * Every test launches first, and @After clears the game SDK singleton's receivers.
 */
package com.obriren.android.Dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.RelativeLayout;

import cn.alletia.adsdkdemo.WelcomeActivity;
import cn.uc.gamesdk.UCGameSdk;

import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
	/**
	 * The game SDK object is a static singleton whose receiver list outlives each test's activity,
	 * so without this an earlier test's receivers would also get later events.
	 */
	@After
	public void close() throws Exception {
		Host.close();
	}

	@Test
	public void launchShowsTheFocusedUnityPlayerWithoutTitleAndInitsTheAdSdk() {
		UnityPlayerActivity app = Host.launch().get();
		assertTrue(app.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		View player = ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(player instanceof UnityPlayer && player.isFocused());
		assertEquals("init appId=YOUR_UC_APP_ID debugMode=false", Host.log("NGASDK").get(0));
	}

	/**
	 * An empty appId makes the ad SDK post fail() instead of success(). The test expects the error
	 * text on System.err and expects the Unity player to still be resumed.
	 */
	@Test
	public void failingAdSdkInitReachesTheCallbackAndTheAppRuns() {
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		UnityPlayerActivity.uc_appid = "";
		try {
			// Captures System.err so the check below can find the error text the fail callback
			// prints.
			System.setErr(new PrintStream(printed, true));
			assertFalse(Host.launch().get().isFinishing());
		} finally {
			System.setErr(err);
			UnityPlayerActivity.uc_appid = "YOUR_UC_APP_ID";
		}
		assertTrue(printed.toString().contains("empty appId"));
		assertTrue(Host.log("Unity").contains("resume"));
	}

	/**
	 * Only create() runs. With FLAG_ACTIVITY_BROUGHT_TO_FRONT the activity is expected to finish
	 * at once, set mRepeatCreate and never log an ad SDK init.
	 */
	@Test
	public void relaunchBroughtToFrontFinishesAtOnceWithoutAdSdkAndIsDestroyedThroughSuper() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnityPlayerActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class, intent).create();
		UnityPlayerActivity app = controller.get();
		assertTrue(app.isFinishing() && app.mRepeatCreate);
		assertTrue(Host.log("NGASDK").isEmpty());
		// Android clears mCalled before onDestroy and throws SuperNotCalledException if it stays clear.
		ReflectionHelpers.setField(app, "mCalled", false);
		controller.destroy();
		// mCalled set again proves that onDestroy still reached super.onDestroy on this
		// early-finish path.
		assertTrue(ReflectionHelpers.<Boolean>getField(app, "mCalled"));
	}

	@Test
	public void lifecycleReachesUnityAndAnalytics() throws Exception {
		MobclickAgent.setDebugMode(true);
		ActivityController<UnityPlayerActivity> controller = Host.launch();
		// Drops the launch's log lines, so the Unity list below starts with this test's own pause.
		ShadowLog.clear();
		controller.pause().resume();
		// Polls in real time, up to 5 s, while idling the looper, because the analytics message
		// need not be logged by the time resume() returns.
		assertTrue(Host.waitFor(() -> Host.log("MobclickAgent").contains("App resume from background"), 5000));
		assertFalse(Host.log("MobclickAgent").contains("onResume called before onPause"));
		controller.get().onLowMemory();
		Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		controller.windowFocusChanged(false);
		Intent latest = new Intent("latest");
		controller.newIntent(latest);
		assertSame(latest, controller.get().getIntent());
		controller.pause().stop().destroy();
		// ORIENTATION_LANDSCAPE is 2. newIntent logs nothing to Unity, and destroy ends with quit.
		assertEquals(Arrays.asList("pause", "resume", "lowMemory",
				"configurationChanged orientation=2", "windowFocusChanged false", "pause", "stop", "quit"),
				Host.log("Unity"));
		// After destroy, no receiver may answer the exit event: the stub logs "event" only when it
		// invokes a matching @Subscribe method.
		UCGameSdk.defaultSdk().exit(controller.get(), null);
		Host.idle(0);
		assertTrue(Host.log("UCGameSdk").stream().noneMatch(line -> line.startsWith("event")));
	}

	@Test
	public void inputReachesUnity() {
		UnityPlayerActivity app = Host.launch().get();
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A);
		KeyEvent multiple = new KeyEvent(0, "ab", 0, 0);
		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
		MotionEvent hover = MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0);
		assertTrue(app.dispatchKeyEvent(down) && app.dispatchKeyEvent(up) && app.dispatchKeyEvent(multiple)
				&& app.dispatchTouchEvent(touch) && app.dispatchGenericMotionEvent(hover));
		// Each event must reach the player once and in order. subList(2, 7) skips the two Unity
		// lines logged during launch.
		assertEquals(Stream.of(down, up, multiple, touch, hover).map(event -> "injectEvent " + event)
				.collect(Collectors.toList()), Host.log("Unity").subList(2, 7));
	}

	@Test
	public void doCallAdStartsTheWelcomeAdForResult() throws Exception {
		UnityPlayerActivity app = Host.launch().get();
		// Host.call idles the looper, so anything the call posts has run before the started intent
		// is read.
		Host.call(app, "_DoCallAD", "default");
		IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
		assertEquals(WelcomeActivity.class.getName(), started.intent.getComponent().getClassName());
		// The same request code is what onActivityResult checks for splash results in the tests
		// below.
		assertEquals(7658900, started.requestCode);
		assertEquals("YOUR_UC_APP_ID", started.intent.getStringExtra("uc_appid"));
		assertEquals("YOUR_UC_WELCOME_ID", started.intent.getStringExtra("uc_welcomeid"));
	}

	@Test
	public void finishedSplashShowsOneBannerThatReloadsOnCloseAndInitsTheGameSdk() throws Exception {
		UnityPlayerActivity app = Host.launch().get();
		Host.call(app, "_DoCallAD", "default");
		// finishWelcome idles the splash until it finishes and then hands its result back to the
		// app.
		Host.finishWelcome(app, Host.welcome(app).setup().get());
		RelativeLayout banner = banners().get(0);
		assertEquals(View.VISIBLE, banner.getVisibility());
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) banner.getLayoutParams();
		// The banner is its own window, pinned bottom centre, not a view in the activity's
		// content.
		assertEquals(android.view.Gravity.CENTER_HORIZONTAL | android.view.Gravity.BOTTOM, params.gravity);
		// initSdk posts event 1 only when the params contain gameParams, so initSucc firing shows
		// the app passed them.
		assertEquals(Arrays.asList("initSdk {gameParams=gameId=0 orientation=PORTRAIT}", "event 1 -> initSucc"),
				Host.log("UCGameSdk"));

		((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
		// Pressing the ad's close button hides the banner window at once.
		assertEquals(View.GONE, banner.getVisibility());
		Host.idle(0);
		// After the looper runs there is still exactly one banner window, a new layout holding one
		// reloaded ad, so the old window was removed rather than stacked.
		assertEquals(1, banners().size());
		assertNotEquals(banner, banners().get(0));
		assertEquals(1, banners().get(0).getChildCount());
	}

	private static List<RelativeLayout> banners() {
		// Keeps only RelativeLayout window roots. The decor views are not RelativeLayouts, so only
		// banner windows match.
		return WindowManagerGlobal.getInstance().getWindowViews().stream().filter(RelativeLayout.class::isInstance)
				.map(RelativeLayout.class::cast).collect(Collectors.toList());
	}

	@Test
	public void otherSplashResultsStartNoBannerNorGameSdk() {
		UnityPlayerActivity app = Host.launch().get();
		// The result code 2 from a finished splash is only enough with the splashFinish extra: a
		// null intent must not crash, and "other" must start nothing.
		app.onActivityResult(7658900, 2, null);
		app.onActivityResult(7658900, 2, new Intent().putExtra("result", "other"));
		Host.idle(0);
		assertTrue(banners().isEmpty());
		assertTrue(Host.log("UCGameSdk").isEmpty());
	}

	@Test
	public void useSdkLoginPreloadsTheVideo() throws Exception {
		UnityPlayerActivity app = Host.launch().get();
		Host.call(app, "_CY_UseSDKLogin");
		assertEquals(Arrays.asList("video request", "video ready"), Host.log("1"));
	}

	/**
	 * The first call only loads and preloads the video; the second shows it. idle(5000) covers the
	 * ad SDK's 5 s playback, whose close starts the next preload.
	 */
	@Test
	public void movieAdShowLoadsThenShowsAndPreloadsTheNextAfterClose() throws Exception {
		UnityPlayerActivity app = Host.launch().get();
		Host.call(app, "_MovieAdShow", "");
		Host.call(app, "_MovieAdShow", "");
		Host.idle(5000);
		assertEquals(Arrays.asList("video request", "video ready", "video showing", "video compl", "video close",
				"video request", "video ready"), Host.log("1"));
	}

	@Test
	public void videoErrorRetriesAfter15sOnTheMainThread() throws Exception {
		UnityPlayerActivity app = Host.launch().get();
		// An empty video id makes the ad SDK report an error. The field is restored at once, so
		// the retry reads the real id again.
		UnityPlayerActivity.uc_videoid = "";
		try {
			Host.call(app, "_CY_UseSDKLogin");
		} finally {
			UnityPlayerActivity.uc_videoid = "YOUR_UC_VIDEO_ID";
		}
		long start = System.currentTimeMillis();
		// The first two NGASDK lines are init and the failed load, and a third line means the
		// retry has run. It arrives in real time after about 15 s, which the check of more than
		// 14000 ms confirms.
		assertTrue(Host.waitFor(() -> Host.log("NGASDK").size() >= 3, 20000));
		assertTrue(System.currentTimeMillis() - start > 14000);
		// waitFor stops as soon as the condition holds, before idling again, so this runs the
		// retry's posted ready callback.
		Host.idle(0);
		// loadAd logs the calling thread's name, so matching the test thread proves that the retry
		// runs on the main thread.
		assertEquals("loadAd YOUR_UC_VIDEO_ID on " + Thread.currentThread().getName(), Host.log("NGASDK").get(2));
		Host.call(app, "_MovieAdShow", "");
		// The retried video is already preloaded, so a single show call plays it.
		assertTrue(Host.log("1").contains("video showing"));
	}

	@Test
	public void finishedVideoTellsUnity() {
		UnityPlayerActivity app = Host.launch().get();
		app.onActivityResult(7658903, Activity.RESULT_OK, new Intent().putExtra("result", "other"));
		// Only the MovieFinish extra under this request code tells Unity; the "other" result must
		// send nothing.
		app.onActivityResult(7658903, Activity.RESULT_OK, new Intent().putExtra("result", "MovieFinish"));
		List<String> unity = Host.log("Unity");
		assertEquals(1, unity.stream().filter(line -> line.startsWith("UnitySendMessage")).count());
		assertEquals("UnitySendMessage GlobalScripts.CY_MovieAdOK(_true)", unity.get(unity.size() - 1));
	}

	@Test
	public void quitExitsTheGameSdkThenGoesHomeAndKillsTheProcess() throws Exception {
		UnityPlayerActivity app = Host.launch().get();
		// Host.call idles the looper, so the exit event posted by the game SDK is delivered before
		// the checks.
		Host.call(app, "_Do_SDKCallQuit");
		assertTrue(app.isFinishing());
		assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		// ShadowProcess records killProcess rather than ending the test JVM.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void adThreadFactoryNamesThreadsNonDaemonNormalPriority() {
		// New threads inherit their creator's priority, so raising it first proves that the
		// factory sets normal priority itself. It is reset before the asserts, so a failure cannot
		// leave the test thread at maximum priority.
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
		UnityPlayerActivity.AdThreadFactory factory = new UnityPlayerActivity.AdThreadFactory();
		Thread first = factory.newThread(() -> { });
		Thread second = factory.newThread(() -> { });
		Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
		// The thread id counts up per factory, 1 then 2.
		assertTrue(first.getName().matches("pool-id-\\d+-thread-id-1-total-thread-num\\d+"));
		assertTrue(second.getName().matches("pool-id-\\d+-thread-id-2-total-thread-num\\d+"));
		assertFalse(first.isDaemon());
		assertEquals(Thread.NORM_PRIORITY, first.getPriority());
	}
}
