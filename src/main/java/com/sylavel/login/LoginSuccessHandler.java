/*
 * Handles the server reply to an own-account login. Code 0 parses the JSON, stores uid, token and
 * username in AppConfig, reports a UserInfo to the game, marks the SDK as logged in, remembers the
 * credentials, closes the dialog and updates the saved-account table. Codes -1 and -2 only show
 * toasts, and -1 counts toward the recovery prompt. Other codes and request errors report failure
 * to the callback.
 */
package com.sylavel.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;

import com.sylavel.floatingView.FloatViewRequest;
import com.sylavel.push.AlarmScheduler;
import com.sylavel.sdk.SdkController;
import com.sylavel.sdk.callback.LoginCallback;
import com.sylavel.util.AppConfig;
import com.sylavel.util.BaseResponseHandler;
import com.sylavel.util.DatabaseHelper;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 登录回调处理
 */
final class LoginSuccessHandler extends BaseResponseHandler {

	private Context context;
	private String username, password;
	private LoginCallback callback;
	private LoginController controller;

	LoginSuccessHandler(LoginController controller, Activity activity, String message, Context context, LoginCallback callback, String username, String password) {
		super(activity, message);
		this.controller = controller;
		this.context = context;
		this.callback = callback;
		this.username = username;
		this.password = password;
	}

	@Override
	public final void onSuccess(int code, String msg) {
		if (code == 0) {
			// Requested before parsing, so the float view is requested even when the reply cannot
			// be parsed.
			FloatViewRequest.requestShowFloatView((Activity) context);
			try {
				JSONObject obj = new JSONObject(msg);
				String uid = obj.getString("uid");
				String timestamp = System.currentTimeMillis() + "";
				String token = obj.getString("tokenid");
				// This local username is the server's uname and hides the field; the preferences
				// below use the typed values through this.
				String username = obj.getString("uname");
				obj.optString("realname");
				AppConfig.userName = username;
				AppConfig.uid = uid;
				AppConfig.tokenId = token;
				UserInfo user = new UserInfo(uid, timestamp, token, username);
				callback.onLoginSuccess(code, user);
				SdkController.getSdkInstance().logined = true;
				// The typed credentials are saved under these keys, and DeleteItemListener removes
				// them when the matching account is deleted.
				SharedPreferences preference = context.getSharedPreferences("vellevio", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = preference.edit();
				edit.putString("username", this.username);
				edit.putString("password", this.password);
				edit.putString("isPush", "true");
				edit.commit();
				controller.loginDialog.dismiss();
				AlarmScheduler.startBroadcast(false, context);
				// Deleting first and then inserting leaves exactly one fresh row for this name.
				// sqlEscapeString wraps each value in quotes and doubles inner quotes, for example
				// a'b becomes 'a''b'.
				String delSQL = "delete from user where name = " + DatabaseUtils.sqlEscapeString(username);
				String saveSQL = "insert into user(name,pwd,time,realname) values(" + DatabaseUtils.sqlEscapeString(username) + "," + DatabaseUtils.sqlEscapeString(this.password) + "," + DatabaseUtils.sqlEscapeString(timestamp) + ",'1')";
				DatabaseHelper.executeSql(controller.context, delSQL);
				DatabaseHelper.executeSql(controller.context, saveSQL);
			} catch (JSONException e) {
				e.printStackTrace();
				callback.onLoginError(msg);
			}
		} else if (code == -1) {
			ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context,"sylavel_account_login_error")));
			controller.failCount++;
			if (controller.failCount == 3) {
				controller.failCount = 0;
				controller.gotoFindPwd();
			}
		} else if (code == -2) {
			ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context,"sylavel_account_pwd_login_null")));
		} else {
			ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_login_fail")));
			callback.onLoginFailed(code, msg);
			SdkController.getSdkInstance().logined = false;
		}
	}

	@Override
	public final void onError(int code, String msg) {
		// Every request failure shows the timeout toast, whatever the code.
		ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_request_time_out_tip")));
		callback.onLoginError(msg);
	}
}
