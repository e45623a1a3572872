/*
 * Shows a full-screen splash ad, then returns a "splashFinish" result to the activity that started
 * it. The app id and welcome slot id come from the launching intent's extras. One second after
 * creation the SDK is asked to load a welcome ad into the container. A second timer at five
 * seconds closes the screen if the placeholder image is still visible, meaning no ad has appeared
 * yet. Closing goes through the canCloseAd flag, which closeAd, onResume and onPause all read or
 * change.
 */
package cn.alletia.adsdkdemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.alletia.nga.NGASDK;
import cn.alletia.nga.NGASDKFactory;
import cn.alletia.nga.properties.NGAWelcomeListener;
import cn.alletia.nga.properties.NGAWelcomeProperties;
import cn.alletia.nga.properties.NGAdController;

import com.obriren.android.Dragon.aligames.R;

public class WelcomeActivity extends Activity {
	
	private ViewGroup container;

	private static final String SKIP_TEXT = "点击跳过 %d";
	private static final String TAG = "WelcomeActivity";
	private static String uc_appid = "";
	private static String uc_welcomeid = "";

	private NGAWelcomeProperties properties;

	private ImageView splashHolder;
	private boolean canCloseAd = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_splash);
		
		 Intent intent = getIntent();  
	  		Bundle bd = intent.getExtras();
	  		// The launching intent must carry extras with both keys; showWelcomeAD in
	  		// UnityPlayerActivity supplies them.
	  		uc_appid = bd.getString("uc_appid");
	  		uc_welcomeid = bd.getString("uc_welcomeid");

		container = this.findViewById(R.id.splash_container);
		splashHolder = findViewById(R.id.splash_holder);
	    
	    Log.i("2222222222222222222222222222", uc_welcomeid);
	    Log.i("3333333333333333333333333333", uc_appid);
	    
	    // The ad request waits one second after creation, so the splash layout is shown first.
	    splashHolder.postDelayed(new Runnable() {
			@Override
			public void run() {
				showAd(WelcomeActivity.this);
			}
		}, 1000);
		// onShowAd hides splashHolder, so a still-visible placeholder at five seconds means no ad
		// was shown, and the screen is closed instead of waiting longer.
		splashHolder.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (splashHolder.getVisibility() == View.VISIBLE){
					closeAd();
				}
			}
		}, 5000);
	}

	/**
	 * 展示广告
	 */
	public void showAd(Activity activity) {

		// The listener must be attached before loadAd so the ready, show, error and close
		// callbacks reach mAdListener.
		properties = new NGAWelcomeProperties(activity, uc_appid, uc_welcomeid, container);
		properties.setListener(mAdListener);

		NGASDK ngasdk = NGASDKFactory.getNGASDK();
		ngasdk.loadAd(properties);
	}

	/**
	 * 广告事件监听
	 */
	NGAWelcomeListener mAdListener = new NGAWelcomeListener() {
		@Override
		public <T extends NGAdController> void onReadyAd(T controller) {
		}

		@Override
		public void onErrorAd(int errorCode, String errorMsg) {
			//加载失败
			closeAd();
		}

		@Override
		public void onShowAd() {
			// Hiding the placeholder is the signal the five-second timer checks.
			splashHolder.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onClickAd() {
			Log.i("1", "2");
		}

		@Override
		public void onCloseAd() {
			closeAd();
		}

		@Override
		public void onRequestAd() {
			Log.i("1", "2");
		}

		@Override
		public void onTimeTickAd(long millisUntilFinished) {

		}
	};

	/**
	 * Finishes only when the flag is already set; otherwise it sets it so the next call finishes.
	 * After a normal first onResume the flag is already true, so one call ends the screen.
	 */
	private void closeAd() {
		if (canCloseAd) {
			finish();
		} else {
			canCloseAd = true;
		}
	}

	@Override
	protected void onPause() {
		// Leaving this screen ends it rather than letting it come back, and the flag is cleared.
		this.finish();
		super.onPause();
		canCloseAd = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to this screen after it was already resumed once finishes it.
		if (canCloseAd) {
			finish();
		}
		canCloseAd = true;
	}

	@Override
	public void finish() {
		mAdListener = null;
		Intent intent = this.getIntent();
		// The launching intent is reused as the result, with result code 2 and the "splashFinish"
		// extra that UnityPlayerActivity.onActivityResult checks under SPLASH_REQ_CODE.
		intent.putExtra("result", "splashFinish");
		setResult(2, intent);
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 屏蔽返回键和Home键的使用
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the key, so Back cannot leave the ad early.
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
