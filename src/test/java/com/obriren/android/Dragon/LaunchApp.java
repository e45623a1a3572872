package com.obriren.android.Dragon;

import cn.alletia.adsdkdemo.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the app from its launch intent and plays Android's and Unity's part through
 * the splash, banner, video and exit steps. Run it with the README's start command; the log shows
 * what each step did.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
	@Test
	public void run() throws Exception {
		UnityPlayerActivity app = Host.launch().get();
		Host.call(app, "_DoCallAD", "default");
		WelcomeActivity welcome = Host.welcome(app).setup().get();
		Host.finishWelcome(app, welcome);
		Host.call(app, "_CY_UseSDKLogin");
		Host.call(app, "_MovieAdShow", "");
		Host.idle(5000);
		Host.call(app, "_Do_SDKCallQuit");
	}
}
