/*
 * Hosts the Unity player as the activity's only view and forwards lifecycle, focus, configuration
 * and input events to it. It also wires in an ad SDK, a game-platform SDK and analytics. onCreate
 * starts analytics, registers the game SDK event receiver and initialises the ad SDK, unless the
 * intent was brought to front, in which case the activity finishes. A splash request starts
 * WelcomeActivity for a result; its "splashFinish" reply loads a banner into a separate bottom
 * window and initialises the game SDK. Video ads are preloaded into mVideoCtrl and shown on
 * demand. After a close they are reloaded at once, and after a load error they are reloaded 15
 * seconds later through a one-thread scheduler.
 */
package com.obriren.android.Dragon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.alletia.adsdkdemo.WelcomeActivity;
import cn.alletia.nga.NGASDK;
import cn.alletia.nga.NGASDKFactory;
import cn.alletia.nga.properties.NGABannerController;
import cn.alletia.nga.properties.NGABannerListener;
import cn.alletia.nga.properties.NGABannerProperties;
import cn.alletia.nga.properties.NGAVideoController;
import cn.alletia.nga.properties.NGAVideoListener;
import cn.alletia.nga.properties.NGAVideoProperties;
import cn.alletia.nga.properties.NGAdController;
import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.param.SDKParams;

import com.umeng.analytics.game.UMGameAgent;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class UnityPlayerActivity extends Activity
{
	private static final int SPLASH_REQ_CODE_GDT = 7658901;
	private static final int SPLASH_REQ_CODE = 7658900;
	private static final int SPLASH_REQ_CODE_GDTVIDEO = 7658903;

	private String callbackURL;

	protected UnityPlayer mUnityPlayer;
	/**
	 * Set when the activity is recreated with FLAG_ACTIVITY_BROUGHT_TO_FRONT; onPause, onResume
	 * and onStop then skip some superclass and Unity calls.
	 */
	public boolean mRepeatCreate = false;

	public static boolean useSdkLogin = true;
	public static boolean debuggable = false;


	/**
	 * Ad ids: uc_appid initialises the ad SDK and every ad request, and the welcome id is
	 * forwarded to WelcomeActivity.
	 */
	public static String uc_appid = "YOUR_UC_APP_ID";
	public static String uc_bannerid = "YOUR_UC_BANNER_ID";
	public static String uc_welcomeid = "YOUR_UC_WELCOME_ID";
	public static String uc_videoid = "YOUR_UC_VIDEO_ID";

	/**
	 * Game id handed to UCGameSdk in ucSdkInit.
	 */
	public static int APP_ID = 0;
	public static String APP_KEY = "YOUR_APP_KEY";

	/**
	 * Assigned in loadUCBanner; the banner is a separate window added here and removed on reload
	 * and in onDestroy.
	 */
	private ViewManager mWindowManager;
	private RelativeLayout mBannerView;
	/**
	 * Set in the banner's onReadyAd; showUCBanner does nothing while it is null.
	 */
	private NGABannerController mController;
	private NGABannerProperties mProperties;
	/**
	 * Non-null means a video ad is loaded and ready to show; null means loadVideoAd will issue a
	 * new request.
	 */
	private NGAVideoController mVideoCtrl;
	private boolean isActive = false;


	@Override protected void onCreate(Bundle savedInstanceState)
	{
		// requestWindowFeature has to come before any content view is set, so it runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();

		UMGameAgent.init(this);

		// The receiver's @Subscribe methods get the game SDK events; it is unregistered in
		// onDestroy.
		UCGameSdk.defaultSdk().registerSDKEventReceiver(sdkReceiver);

		// Is this the first launch of the app or is singleTask behaviour?
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)
		{
			Log.i("tag","onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
			mRepeatCreate = true;
			finish();
		}
		else
		{
			initSdk(this, new NGASDK.InitCallback() {

				@Override
				public void success() {
				}

				@Override
				public void fail(Throwable throwable) {
					throwable.printStackTrace();
				}
			});
		}
	}

	private static void initSdk(Activity activity, NGASDK.InitCallback callback){

		NGASDK ngasdk = NGASDKFactory.getNGASDK();
		// The ad SDK init map carries the app id under "appId" and turns off debug mode.
		Map<String,Object> param = new HashMap<String,Object>();
		param.put("appId",uc_appid);

		// 关闭调试模式
		param.put("debugMode", false);
		ngasdk.init(activity,param, callback);
	}

	@Override protected void onNewIntent(Intent intent) {
		// Stores the new intent so later getIntent calls see it instead of the first one.
		this.setIntent(intent);
	}

	@Override protected void onDestroy ()
	{
		// Quit Unity
		mUnityPlayer.quit();
		UCGameSdk.defaultSdk().unregisterSDKEventReceiver(sdkReceiver);
		// shutdownNow cancels any pending 15-second video reload from loadAd.
		threadPoolExecutor.shutdownNow();
		// The banner window is removed only if it was ever attached.
		if (mBannerView != null && mBannerView.getParent()!= null) {
			mWindowManager.removeView(mBannerView);
		}
		super.onDestroy();
	}

	@Override protected void onPause()
	{
		mUnityPlayer.pause();
		UMGameAgent.onPause(this);
		if (!mRepeatCreate)
			super.onPause();
	}

	@Override protected void onResume()
	{
		UMGameAgent.onResume(this);
		if (!mRepeatCreate)
		{
			mUnityPlayer.resume();
			super.onResume();
		}
	}
	
	@Override protected void onStart()
	{
		super.onStart();
		mUnityPlayer.start();
	}
	
	@Override protected void onStop()
	{
		mUnityPlayer.stop();
		if (!mRepeatCreate)
			super.onStop();
	}

	@Override public void onLowMemory()
	{
		super.onLowMemory();
		mUnityPlayer.lowMemory();
	}

	
	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override public boolean dispatchKeyEvent(KeyEvent event)
	{
		// ACTION_MULTIPLE key events go straight to Unity; all others take the normal dispatch
		// path.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}
	
	@Override public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}
	
	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return mUnityPlayer.injectEvent(event);


	}
	
	@Override public boolean onTouchEvent(MotionEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

		/*API12*/ @Override public boolean onGenericMotionEvent(MotionEvent event)
		{
			return mUnityPlayer.injectEvent(event);
		}


	private void _CY_UseSDKLogin()
	{
		Log.i("unity", "UseSDKLogin");
		// Only preloads a video ad.
		loadVideoAd();
	}

	private void _DoCallAD(String adchannel)
	{
		System.out.println("进入docallad方法");
		showWelcomeAD(); // 展示欢迎 广告
	}

	/**
	 * Shows the video if one is ready, or else starts a load. Because onReadyAd only stores the
	 * controller, a later call is needed to show it.
	 */
	private void _MovieAdShow(String val)
	{
		System.out.println("进入Eclipse中的_MovieAdShow方法----WB");
		if( mVideoCtrl != null)
		{
			mVideoCtrl.showAd();
		}
		else
		{
			loadVideoAd();
		}

		System.out.println("进入Eclipse中的_MovieAdShow方法");
	}

	private void _Do_SDKCallQuit()
	{
		doExit();
	}

	/**
	 * Only non-null result data is handled. The splash reply must carry "splashFinish" before the
	 * banner and game SDK start. The video code expects "MovieFinish" and reports success to
	 * Unity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (data != null) {

			if (requestCode == SPLASH_REQ_CODE) {

				Bundle extras = data.getExtras();
				String str = extras.getString("result");

				if (str != null && str.equals("splashFinish")) {
					showBannerAD(); //加载 Banner 的广告
					this.ucSdkInit();
				}
			}
			else if( requestCode == SPLASH_REQ_CODE_GDTVIDEO)
			{
				Bundle extras = data.getExtras();
				if(extras != null)
				{
					String str = extras.getString("result");
					if (str != null && str.equals("MovieFinish")) {
						SendUnityMessage("GlobalScripts", "CY_MovieAdOK","_true");
					}
				}
			}
		}


	}

	public void SendUnityMessage(String ObjStr, String FunStr,String ValStr)
	{
		// Calls the named method on the named Unity GameObject with one string argument, for
		// example GlobalScripts.CY_MovieAdOK("_true").
		UnityPlayer.UnitySendMessage(ObjStr, FunStr, ValStr);
	}


	private SDKEventReceiver sdkReceiver = new SDKEventReceiver() {
		/**SDK 初始化成功回调
		*/
		@Subscribe(event = 1)
		private void initSucc() {
		}

		/**SDK初始化失败的回调
		*/
		@Subscribe(event = 2)
		private void initFail() {
		}

		/**登录成功的回调
		@param sid session id*/
		@Subscribe(event = 4)
		private void loginSucc(String sid) {
		}

		/**登录失败的回调
		*/
		@Subscribe(event = 5)
		private void loginFail() {
		}

		/**支付成功的回调
		@param data 支付成功后的返回交易结果信息*/
		@Subscribe(event = 7)
		private void onPaySucc(Bundle data) {
		}

		/**支付失败的回调
		*/
		@Subscribe(event = 8)
		private void onPayFailed() {
		}

		/**退出成功的回调, 回到桌面并结束进程
		*/
		@Subscribe(event = 15)
		private void exitSucc() {
			// The activity finishes, the home screen is brought up, and the process is then
			// killed.
			UnityPlayerActivity.this.finish();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	};



	/**
	 * Portrait orientation and the game id are packed into GameParamInfo under the "gameParams"
	 * key of the SDK params.
	 */
	private void ucSdkInit() {

		GameParamInfo gameParamInfo = new GameParamInfo();
		gameParamInfo.setGameId(APP_ID);
		gameParamInfo.setOrientation(UCOrientation.PORTRAIT);

		SDKParams sdkParams = new SDKParams();

		sdkParams.put("gameParams", gameParamInfo);

		try {
			UCGameSdk.defaultSdk().initSdk(UnityPlayerActivity.this, sdkParams);
		} catch (AliLackActivityException e) {

		}

	}

	private void doExit(){
		try {
			// No listener is passed; a successful exit arrives as event 15 in sdkReceiver.
			UCGameSdk.defaultSdk().exit(UnityPlayerActivity.this, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void doLogin(){
	}

	private void showBannerAD(){
		// Posts to the main looper so loadUCBanner adds its window on the main thread, whichever
		// thread called.
		new Handler(Looper.getMainLooper()).post(new Runnable(){
			@Override public void run() {

				loadUCBanner(UnityPlayerActivity.this);
			}
		});
	}

	private void loadUCBanner(Activity activity) {
		// Any earlier banner window is removed first, so reloading never stacks banners.
		if (mBannerView != null && mBannerView.getParent()!= null) {
			mWindowManager.removeView(mBannerView);
		}
		mBannerView = new RelativeLayout(activity);

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// The banner window is content-wide, 100 px high, centred at the bottom. It is not
		// focusable, so key input and focus stay with the Unity activity.
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = 100;
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		mWindowManager.addView(mBannerView, params);

		mProperties = new NGABannerProperties(activity, uc_appid, uc_bannerid, mBannerView);

		mProperties.setListener(mucBannerAdListener);

		NGASDK ngasdk = NGASDKFactory.getNGASDK();

		ngasdk.loadAd(mProperties);
	}

	private void showUCBanner(Activity activity) {
		// The banner is shown only once the ready callback has stored a controller.
		if (mController != null) {
			mController.showAd();
			mBannerView.setVisibility(View.VISIBLE);
		}
	}

	NGABannerListener mucBannerAdListener = new NGABannerListener() {

		@Override
		public void onRequestAd() {
		}

		@Override
		public <T extends NGAdController> void onReadyAd(T controller) {
			//准备好广告
			mController = (NGABannerController) controller;
			// The banner is displayed as soon as it is ready.
			showUCBanner(UnityPlayerActivity.this);
		}

		@Override
		public void onErrorAd(int errorCode, String errorMsg) {
			//加载广告失败 错误
		}

		@Override
		public void onShowAd() {
			//展现广告
		}

		@Override
		public void onClickAd() {
			//点击广告
		}

		@Override
		public void onCloseAd() {
			//关闭广告 重新加载
			mBannerView.setVisibility(View.GONE);
			showBannerAD();
		}
	};


	private void showWelcomeAD(){
		// The ids are passed as extras because WelcomeActivity reads them from its intent; the
		// reply comes back under SPLASH_REQ_CODE.
		Intent intent = new Intent();
		intent.setClass(this, WelcomeActivity.class);
		intent.putExtra("uc_appid", uc_appid);
		intent.putExtra("uc_welcomeid", uc_welcomeid);
		this.startActivityForResult(intent, SPLASH_REQ_CODE);
	}

	private void loadVideoAd()
	{
		// A new request is sent only while no loaded video is held.
		if( mVideoCtrl == null)
		{
			NGAVideoProperties p = new NGAVideoProperties(this,uc_appid,uc_videoid);
			p.setListener(mVideoAdLis);
			NGASDK ngasdk = NGASDKFactory.getNGASDK();
			ngasdk.loadAd(p);
		}
	}


	NGAVideoListener mVideoAdLis = new NGAVideoListener() {
		@Override
		public <T extends NGAdController> void onReadyAd(T controller) {
			// The controller is kept until a close or error clears it.
			mVideoCtrl = (NGAVideoController)controller;
			Log.e("1", "video ready");
		}

		@Override
		public void onErrorAd(int errorCode, String errorMsg) {
			Log.e("1","video errorcode: "+errorCode+"  mes:  "+errorMsg);
			// The failed controller is dropped, and a retry is scheduled 15 seconds later.
			mVideoCtrl = null;
			loadAd();
		}

		@Override
		public void onShowAd() {
			Log.e("1", "video showing");
		}

		@Override
		public void onClickAd() {
			Log.e("1", "video click");
		}

		@Override
		public void onCompletedAd() {
			Log.e("1", "video compl");
			//播放完成
		}

		@Override
		public void onCloseAd() {
			Log.e("1", "video close");
			// Each loaded video is shown once; clearing it lets loadVideoAd request the next one
			// right away.
			mVideoCtrl = null;
			loadVideoAd();
		}

		@Override
		public void onRequestAd() {
			Log.e("1", "video request");
		}
	};

	public void loadAd() {
		// The executor's single worker thread waits 15 s; loadVideoAd then runs on the main thread,
		// like the other ad calls.
		threadPoolExecutor.schedule(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadVideoAd();
					}
				});
			}
		}, 15, TimeUnit.SECONDS);
	}

	/**
	 * One core thread runs the delayed reloads. With DiscardPolicy, tasks scheduled after
	 * onDestroy's shutdownNow are dropped without an exception.
	 */
	private ScheduledThreadPoolExecutor threadPoolExecutor = new ScheduledThreadPoolExecutor(1,
			new AdThreadFactory(), new ThreadPoolExecutor.DiscardPolicy());

	/**
	 * Names threads as pool, per-factory thread and overall counts; for example, the first
	 * factory's first thread is "pool-id-1-thread-id-1-total-thread-num1". POOL_NUMBER and
	 * TOTAL_THREAD_NUMBER are shared by all factories, and threadNumber is per factory.
	 */
	public static class AdThreadFactory implements ThreadFactory {
		private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
		private static final AtomicInteger TOTAL_THREAD_NUMBER = new AtomicInteger(1);
		private final ThreadGroup group;
		private final AtomicInteger threadNumber = new AtomicInteger(1);
		private final String namePrefix;

		public AdThreadFactory() {
			SecurityManager s = System.getSecurityManager();
			// The thread group comes from the security manager if one is installed, else from the
			// thread creating the factory.
			group = (s != null) ? s.getThreadGroup() : Thread.currentThread()
					.getThreadGroup();
			namePrefix = "pool-id-" + POOL_NUMBER.getAndIncrement();
		}

		@Override
		public Thread newThread(Runnable r) {
			// A stack size of 0 leaves the platform default.
			Thread t = new Thread(group, r,
					namePrefix + "-thread-id-" + threadNumber.getAndIncrement() + "-total-thread-num" +TOTAL_THREAD_NUMBER.getAndIncrement(),
					0);
			// Threads are forced to non-daemon and normal priority, whatever the creating thread's
			// settings were.
			if (t.isDaemon())
				t.setDaemon(false);
			if (t.getPriority() != Thread.NORM_PRIORITY)
				t.setPriority(Thread.NORM_PRIORITY);
			return t;
		}
	}





}
