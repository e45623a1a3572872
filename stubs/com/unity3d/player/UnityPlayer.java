/*
 * Stand-in for the Unity engine's player view, not the engine: it plays no game and logs, under the
 * tag "Unity", each call that reaches it, so that a run shows what the engine was told.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	private static final String TAG = "Unity";

	public UnityPlayer(Context context) {
		super(context);
		setFocusableInTouchMode(true);
	}

	public void start() { Log.i(TAG, "start"); }

	public void resume() { Log.i(TAG, "resume"); }

	public void pause() { Log.i(TAG, "pause"); }

	public void stop() { Log.i(TAG, "stop"); }

	public void quit() { Log.i(TAG, "quit"); }

	public void lowMemory() { Log.i(TAG, "lowMemory"); }

	public void configurationChanged(Configuration newConfig) {
		Log.i(TAG, "configurationChanged orientation=" + newConfig.orientation);
	}

	public void windowFocusChanged(boolean hasFocus) {
		Log.i(TAG, "windowFocusChanged " + hasFocus);
	}

	public boolean injectEvent(InputEvent event) {
		Log.i(TAG, "injectEvent " + event);
		return true;
	}

	public static void UnitySendMessage(String gameObject, String method, String value) {
		Log.i(TAG, "UnitySendMessage " + gameObject + "." + method + "(" + value + ")");
	}
}
