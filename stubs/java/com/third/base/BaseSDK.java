/*
 * Stand-in: the base class of the channel's login and billing SDK, which is not available here.
 * Only the methods that SdkController and its helpers call.
 */
package com.third.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.sylavel.sdk.callback.InitCallback;

import java.util.HashMap;

public abstract class BaseSDK {

	public abstract void SDKInit(Activity activity, SdkCallback callback, InitCallback initCallback);

	public abstract void SDKLogin(Activity activity, SdkCallback callback, Object exInfo);

	public abstract void setSDKLogoutListener(Activity activity, SdkCallback callback, Object exInfo);

	public abstract void SDKLogout();

	public abstract void SDKExit(Activity activity, SdkCallback callback, Object exInfo);

	public abstract void SDKPay(Activity activity, HashMap<String, Object> payParams, SdkCallback callback);

	public abstract void SDKUploadInfo(Activity activity, SdkCallback callback, String info);

	public abstract void SDKUserCenter(Activity activity, SdkCallback callback, Object exInfo);

	public abstract SdkCallback getSdkCallback();

	public void onCreate(Activity activity) {
	}

	public void onStart(Activity activity) {
	}

	public void onRestart(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	public void onNewIntent(Activity activity, Intent intent) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}
}
