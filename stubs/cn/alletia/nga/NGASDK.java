/*
 * Stand-in for the ad SDK, not the real ad service: it serves plain placeholder ads so that the
 * app's code runs. Callbacks reach the listeners on the main thread, whichever thread asked.
 */
package cn.alletia.nga;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.alletia.nga.properties.NGABannerController;
import cn.alletia.nga.properties.NGABannerProperties;
import cn.alletia.nga.properties.NGAProperties;
import cn.alletia.nga.properties.NGAVideoController;
import cn.alletia.nga.properties.NGAVideoListener;
import cn.alletia.nga.properties.NGAWelcomeListener;
import cn.alletia.nga.properties.NGAWelcomeProperties;
import cn.alletia.nga.properties.NGAdListener;

import java.util.Map;

public class NGASDK {
	public interface InitCallback {
		void success();

		void fail(Throwable throwable);
	}

	private static final String TAG = "NGASDK";
	private static final int AD_SECONDS = 5;
	private final Handler main = new Handler(Looper.getMainLooper());
	private boolean initialised;

	public void init(Activity activity, Map<String, Object> params, final InitCallback callback) {
		final Object appId = params.get("appId");
		initialised = appId != null && !appId.toString().isEmpty();
		Log.i(TAG, "init appId=" + appId + " debugMode=" + params.get("debugMode"));
		main.post(() -> {
			if (initialised) callback.success();
			else callback.fail(new IllegalArgumentException("NGASDK init: empty appId"));
		});
	}

	public void loadAd(final NGAProperties<?> properties) {
		Log.i(TAG, "loadAd " + properties.positionId + " on " + Thread.currentThread().getName());
		main.post(() -> {
			NGAdListener listener = properties.listener;
			if (listener == null) return;
			listener.onRequestAd();
			if (!initialised || properties.positionId == null || properties.positionId.isEmpty())
				listener.onErrorAd(-1, initialised ? "empty position id" : "SDK not initialised");
			else if (properties instanceof NGAWelcomeProperties)
				showWelcome(properties.container, (NGAWelcomeListener) listener);
			else if (properties instanceof NGABannerProperties)
				listener.onReadyAd((NGABannerController) () -> showBanner(properties.container, listener));
			else
				listener.onReadyAd((NGAVideoController) () -> playVideo((NGAVideoListener) listener));
		});
	}

	private void showWelcome(final ViewGroup container, final NGAWelcomeListener listener) {
		final View ad = new View(container.getContext());
		ad.setBackgroundColor(Color.rgb(0xEF, 0x6C, 0x00));
		container.addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		Log.i(TAG, "welcome ad shown");
		listener.onShowAd();
		for (int s = 0; s < AD_SECONDS; s++) {
			final long left = (AD_SECONDS - s) * 1000L;
			main.postDelayed(() -> listener.onTimeTickAd(left), s * 1000L);
		}
		main.postDelayed(() -> {
			container.removeView(ad);
			Log.i(TAG, "welcome ad closed");
			listener.onCloseAd();
		}, AD_SECONDS * 1000L);
	}

	private void showBanner(final ViewGroup container, final NGAdListener listener) {
		final LinearLayout banner = new LinearLayout(container.getContext());
		banner.setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
		Button close = new Button(container.getContext());
		close.setText("Close");
		banner.addView(close);
		container.addView(banner);
		close.setOnClickListener(v -> {
			container.removeView(banner);
			Log.i(TAG, "banner closed");
			listener.onCloseAd();
		});
		Log.i(TAG, "banner shown");
		listener.onShowAd();
	}

	private void playVideo(final NGAVideoListener listener) {
		Log.i(TAG, "video playing");
		listener.onShowAd();
		main.postDelayed(() -> {
			Log.i(TAG, "video completed");
			listener.onCompletedAd();
			listener.onCloseAd();
		}, AD_SECONDS * 1000L);
	}
}
