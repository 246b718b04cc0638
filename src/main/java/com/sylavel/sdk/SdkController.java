/*
 * Process-wide entry point for the game. It routes init, login, pay, logout, exit, lifecycle
 * events and activity results either to the SDK's own account flow or to the channel SDK in
 * thirdSdk, chosen by AppConfig.thirdLogin. initSdk must run first, because it stores the activity
 * and creates thirdSdk, which later calls use. Each public call stores its listener in a field
 * before starting work, and SdkCallbackHandler, created once in the constructor, reads those
 * fields when results come back. initialized is set by that handler, and logined gates logout,
 * upload and the user centre.
 */
package com.sylavel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.sylavel.dialog.LoadingDialog;
import com.sylavel.dialog2.GameExit;
import com.sylavel.dialog2.UserCenterDialog;
import com.sylavel.dialog2.UserInfoUploader;
import com.sylavel.file.AssetCopier;
import com.sylavel.file.GameDownloadPath;
import com.sylavel.floatingView.dialog.DialogHelper;
import com.sylavel.init.SdkInitializer;
import com.sylavel.login.LoginDialog;
import com.sylavel.login.LoginHandler;
import com.sylavel.pay.PayLauncher;
import com.sylavel.permission.PermissionUtil;
import com.sylavel.sdk.callback.ExitListener;
import com.sylavel.sdk.callback.InitCallback;
import com.sylavel.sdk.callback.LoginCallback;
import com.sylavel.sdk.callback.LogoutCallback;
import com.sylavel.sdk.callback.PayCallback;
import com.sylavel.usercenter.QuickLoginDialog;
import com.sylavel.util.AppConfig;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.ToastUtil;

import java.util.HashMap;

import com.third.base.BaseSDK;
import com.third.base.SdkCallback;

import third.sdk.ThirdSDK;

/**
 * Process-wide singleton that routes calls either to the own account flow or to the third-party
 * SDK, depending on AppConfig.thirdLogin.
 */
public class SdkController {

	// 单例初始化
	private volatile static SdkController instance = null;
	
	// 第三方SDK控制器
	BaseSDK thirdSdk =  null;
	/**
	 * Set by SdkCallbackHandler on a successful init. While it is false, login retries init
	 * instead of logging in.
	 */
	boolean initialized;
	public boolean logined = false;
	
	Activity activity = null;
	
	// 初始化回调接口
	InitCallback initCallback;

	// 账号管理器
	public LoginHandler accountManager;

	// 支付回调接口
	PayCallback payListener;

	// 注销回调接口
	LogoutCallback logoutListener;

	// 游戏退出回调接口
	ExitListener exitListener;

	// 支付需要的参数
	HashMap<String, Object> payParams;
	
	//登录回调
	LoginCallback loginCallback;
	// 初始化次数
	int initRetryCount = 0;

	/**
	 * A single handler shared by every flow. It is created in the constructor and passed to the
	 * channel SDK and helper classes so their results come back here.
	 */
	SdkCallback sdkCallback = null;

	/**
	 * 单例初始化
	 */
	public static SdkController getSdkInstance() {
		// Double-checked locking: the volatile field lets the unsynchronized first check see a
		// fully built instance, and the second check inside the lock stops two threads from each
		// creating one.
		if (instance == null) {
			synchronized (SdkController.class) {
				if (instance == null) {
					instance = new SdkController();
				}
			}
		}
		return instance;
	}

	// 不允许外部调用
	private SdkController()
	{
		sdkCallback = new SdkCallbackHandler(this);
	}
	
	// 初始化
	public void initSdk(Activity activity, boolean useOldInit, InitCallback callback, boolean isDebugMode)
	{	
		// Stored before requestInit because the callback handler uses the activity and the init
		// callback when init finishes.
		this.activity = activity;			
		this.initCallback = callback;		
		PermissionUtil.requestPermission(activity, 2);		
		thirdSdk = ThirdSDK.getInstance();
		
		AppConfig.debugMode = isDebugMode;
		AppConfig.initSetting(activity);
		LoadingDialog.info("sdk init start -----NINSWcrashLogsdkversion"
				+ AppConfig.sdkVersion);	
		// initRetryCount is 0 here unless login has already retried.
		SdkInitializer.requestInit(activity, sdkCallback, initRetryCount);	
	}

	// 登录
	public void login(Activity activity, LoginCallback callback) {

		LoadingDialog.info("sdk login start");
		this.loginCallback = callback;		
		// 如果未成功调用初始化，则再次调用一次初始化方法
		
		if (!initialized) {
			// Login allows three extra init attempts. With the count at 0, 1 and 2, init is
			// requested and the count rises, reaching 3. A fourth call while still uninitialized
			// only shows the init-failed toast. The count is passed before it is incremented, so
			// the first retry sends 0.
			if(initRetryCount<3)
			{
				SdkInitializer.requestInit(activity, sdkCallback, initRetryCount);
				initRetryCount ++;
			}
			else
			{
				ToastUtil.show(activity,
						activity.getString(ResourceUtil.getStringId(activity, "sylavel_init_fail")));
			}
			
		}
		else //初始化成功后
		{
			// When AppConfig.thirdLogin is false the SDK's own login dialogs are used, and
			// otherwise the third-party login.
			if(!AppConfig.thirdLogin) //走自有登录流程
			{			
				LoadingDialog.info("sdk loginWithNINSWcrashLog start");							
				SharedPreferences shared = activity.getSharedPreferences("vellevio",
						Activity.MODE_PRIVATE);
				// An empty saved username opens the full login dialog. Otherwise the quick-login
				// dialog is built around the same login window.
				String userName = shared.getString("username", "");

				LoginDialog loginWindow = new LoginDialog(activity,
						ResourceUtil.getStyleId(activity, "sylavel_dialog"), callback);

				if (userName.equals("")) {
					loginWindow.initLogin();
					return;
				}

				new QuickLoginDialog(loginWindow,
						ResourceUtil.getLayoutId(activity, "sylavel_quick_login_auto_dialog"));
			}
			else
			{
				thirdSdk.SDKLogin(activity, sdkCallback,null);
			}
		}

	}

	// 充值支付
	public void pay(HashMap<String,Object > payParams, PayCallback listener, Activity activity) {
		
		LoadingDialog.info("sdk pay start");
		this.payListener= listener;
		this.payParams = payParams;
		// The callback goes into the caller's own map, so the map passed in gains an "SdkCallback"
		// entry. PayInitRunnable later reads these stored params.
		this.payParams.put("SdkCallback",sdkCallback);
		PayLauncher.requestInitPay(payParams,activity,listener);
	}

	// 注销
	public void setSDKLogoutListener(Activity activity, LogoutCallback logoutListener) {

		LoadingDialog.info("sdk logOut");
		this.logoutListener = logoutListener;
		
		if(!AppConfig.thirdLogin) //自有账号退出
		{
			// Own-flow logout happens here at once: floating windows are closed, the account logs
			// out, success is reported and logined is cleared. With no account manager, nothing is
			// reported.
			if (accountManager != null) {
				if (DialogHelper.getFloatWindow() != null) {
					DialogHelper.getFloatWindow().removeAllWindow();
				}
				accountManager.logOut();
				logoutListener.onLogoutSuccess();
				logined = false;
			}
		}	
		else
		{
			// In channel mode the result arrives later through onLogOutCallback, which uses the
			// logoutListener stored above.
			thirdSdk.setSDKLogoutListener(activity, sdkCallback,null);
		}
	}	

	
	public void logOut()
	{
		// isLogined shows a toast when the user is not logged in, so a logged-out call gives that
		// feedback and does nothing else.
		if(!isLogined())	
			return;
		
		if(!AppConfig.thirdLogin) //自有账号退出
		{
			if (accountManager != null) {
				if (DialogHelper.getFloatWindow() != null) {
					DialogHelper.getFloatWindow().removeAllWindow();
				}
				accountManager.logOut();
				// Uses the listener stored by setSDKLogoutListener, which must therefore have been
				// called first.
				logoutListener.onLogoutSuccess();
				logined = false;
			}
		}	
		else
		{
			thirdSdk.SDKLogout();
		}
	}

	// 游戏退出
	public void exitGame(final Activity activity, final ExitListener listener) {
		
		LoadingDialog.info("sdk exitGame");
		this.exitListener= listener;
		GameExit.exitGame(activity, listener,sdkCallback);
	}

	/**
	 * 以下为SDK生命周期函数
	 */

	public void sdkOnStart(Activity activity) {

		LoadingDialog.info("sdk OnStart");
		
		if(!AppConfig.thirdLogin) 
			return;
		
		thirdSdk.onStart(activity);
		
	}

	public void sdkOnCreate(Activity activity) {

		LoadingDialog.info("sdk onCreate");
		
		// Forwarded in both modes, unlike start, pause, resume, restart and new-intent. thirdSdk
		// must therefore already exist from initSdk.
		thirdSdk.onCreate(activity);				
	}

	public void sdkOnPause(Activity activity) {

		LoadingDialog.info("sdk OnPause");
		
		if(!AppConfig.thirdLogin) 
			return;
		
		thirdSdk.onPause(activity);
	}

	public void sdkOnResume(Activity activity) {

		LoadingDialog.info("sdk OnResume");
		
		if(!AppConfig.thirdLogin) 
			return;
		
		thirdSdk.onResume(activity);
	}

	public void sdkOnRestart(Activity activity) {

		LoadingDialog.info("sdk onRestart");
		
		if(!AppConfig.thirdLogin) 
			return;
		
		thirdSdk.onRestart(activity);
	}

	public void sdkOnNewIntent(Activity activity, Intent intent) {

		LoadingDialog.info("sdk OnNewIntent");
		
		if(!AppConfig.thirdLogin) 
			return;
		
		thirdSdk.onNewIntent(activity, intent);
	}

	public void sdkOnStop(Activity activity) {

		LoadingDialog.info("sdk OnStop");
		
		if(!AppConfig.thirdLogin)
		{
			if(accountManager!=null) 
			accountManager.onStop();
		}
		else
		{
			thirdSdk.onStop(activity);	
		}
		
	}

	public void onConfigurationChanged(Configuration newConfig) {

		LoadingDialog.info("sdk onConfigurationChanged");
		
		// Also forwarded in both modes, so it needs thirdSdk from initSdk.
		thirdSdk.onConfigurationChanged(newConfig);
	}

	public void sdkOnDestroy(Activity activity) {

		LoadingDialog.info("sdk OnDestroy");
		
		if(!AppConfig.thirdLogin)
		{
			if(accountManager!=null) 
				accountManager.onDestroy();
		} 
		else
		{
			thirdSdk.onDestroy(activity);	
		}
		
	}


	/**
	 * Activity结果处理，含充值结果
	 * 
	 * requestCode-请求码 resultCode-支付结果 data-返回数据
	 */
	public void handleResult(int requestCode, int resultCode, Intent data) {
		
		if(!AppConfig.thirdLogin)
		{
			if(accountManager!=null) 
				accountManager.handleActivityResult(requestCode, resultCode, data);
		}
		else
		{
			// The account manager or channel SDK sees the result first. The pay result below is
			// handled in both modes and needs payListener from pay.
			thirdSdk.onActivityResult(requestCode, resultCode, data);
		}
		
		
		switch (requestCode) {
		// Request code 1 is the code PayInitRunnable uses to open the web pay window. Result 1
		// reports success and result 2, a closed window, reports failure, both with code 1. Other
		// result codes are ignored.
		case 1:
			switch (resultCode) {
			case 1:// 支付成功
				payListener.onPaySuccess(1, "pay--success");
				LoadingDialog.info("pay--success");
				break;

			case 2://关闭支付窗口
				LoadingDialog.info("pay--close");
				payListener.onPayFailed(1, "pay--close");
				break;

			}
			break;

		default:
			break;
		}

	}

	/**
	 * 玩家数据上传
	 */
	public void uploadUserInfo(int type, Activity activity, String roleId,
			String roleName, String roleLevel, String serverId, String serverName,
			String hasGold, String vipLevel, String createTime) {

		LoadingDialog.info("sdk uploadUserInfo");
		
		if(!isLogined())	
			return;
		
		UserInfoUploader.uploadUserInfo(type, activity, roleId, roleName, roleLevel,
				serverId, serverName, hasGold, vipLevel, createTime,sdkCallback);
		
	}

	/**
	 * 打开个人中心
	 */
	public void showUserCenter(Activity activity) {

		LoadingDialog.info("sdk showUserCenter");
		
		if(!isLogined())	
			return;		
		
		UserCenterDialog.OpenUserCenter(activity,sdkCallback);
		
	}

	/**
	 * 登录状态检查，未登录时提示
	 */
	public boolean isLogined() {
		
		if(logined)
			return true;

		// Each failed check shows a toast, using the activity stored by initSdk.
		ToastUtil.show(activity,
				activity.getString(ResourceUtil.getStringId(activity, "sylavel_need_login")));
		return false;
	}
	
	public String  getGameLogoPath(Context con)
	{
		// The getters only resolve file locations under the game's download path. The setters copy
		// the matching asset to p and return the copier's result.
		return GameDownloadPath.getGameDwPath(con,"shansu/SSQuickPackLogo.png");
	}
	
	public String  getGameLoadingPath(Context con)
	{
		return GameDownloadPath.getGameDwPath(con,"shansu/SSQuickPackLoading.png");	
	}

	public boolean setGameLoadingPath(Context con,String p)
	{
		return  AssetCopier.copyAssetDirToFiles(con, "shansu/SSQuickPackLoading.png", p);
	}
	
	public boolean setGameLogoPath(Context con,String p)
	{
		return  AssetCopier.copyAssetDirToFiles(con, "shansu/SSQuickPackLogo.png", p);
	}  
	
	public LoginCallback getLoginCall(){
		
		// The callback from the most recent login call, or null if login has not been called.
		return loginCallback;
		
	}
}
