/*
 * Handles the server reply to a third-party login. It logs the reply and dismisses the loading
 * dialog. On code 0 it reads uid, which is empty if absent, and the required tokenid, stores the
 * token in AppConfig, reports a UserInfo, marks the SDK as logged in and enables push. Other codes
 * report failure. Request errors show the message and report an error.
 */
package com.sylavel.login;

import android.app.Activity;

import com.sylavel.dialog.LoadingDialog;
import com.sylavel.push.AlarmScheduler;
import com.sylavel.sdk.SdkController;
import com.sylavel.sdk.callback.LoginCallback;
import com.sylavel.util.ActivityUtil;
import com.sylavel.util.AppConfig;
import com.sylavel.util.BaseResponseHandler;
import com.sylavel.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 第三方登回调
 */
final class ThirdLoginCallback extends BaseResponseHandler {
	private LoginCallback callback;
	private Activity hostActivity;

	ThirdLoginCallback(Activity activity, String message, LoginCallback callback, Activity hostActivity) {
		super(activity, message);
		this.callback = callback;
		this.hostActivity = hostActivity;
	}

	@Override
	public final void onSuccess(int code, String msg) {
		LoadingDialog.info("code=" + code + ",msg=" + msg);
		LoadingDialog.dismiss();
		if (code == 0) {
			try {
				JSONObject object = new JSONObject(msg);
				String uid = object.optString("uid", "");
				// getString throws when tokenid is missing, which leads to onLoginError in the
				// catch below.
				String token = object.getString("tokenid");
				AppConfig.tokenId = token;
				UserInfo user = new UserInfo();
				user.setUid(uid);
				user.setToken(token);
				callback.onLoginSuccess(code, user);
				SdkController.getSdkInstance().logined = true;
				ActivityUtil.setSharedPreferences("vellevio", "isPush", "true", hostActivity);
				AlarmScheduler.startBroadcast(false, hostActivity);
			} catch (JSONException e) {
				e.printStackTrace();
				callback.onLoginError(msg);
			}
		} else {
			callback.onLoginFailed(code, msg);
			SdkController.getSdkInstance().logined = false;
		}
	}

	@Override
	public final void onError(int code, String msg) {
		LoadingDialog.error("code=" + code + ";msg=" + msg);
		// The toast uses hostActivity, which thirdLogin sets to the same activity it passes to the
		// base class.
		ToastUtil.show(hostActivity, msg);
		callback.onLoginError(msg);
	}
}
