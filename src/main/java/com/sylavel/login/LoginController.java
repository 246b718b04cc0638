/*
 * Runs the SDK's own account/password login and the switch to password recovery. login reads
 * uname, pwd and the LoginDialog from the params map and calls doLogin, which checks the game
 * config and the input, encrypts the credentials and starts the request. LoginSuccessHandler
 * handles the reply, and after every third -1 reply it calls gotoFindPwd. gotoFindPwd swaps the
 * dialog layout and sends its two buttons back to onClick here.
 */
package com.sylavel.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.sylavel.dialog.LoadingDialog;
import com.sylavel.init.DialogBuilder;
import com.sylavel.sdk.callback.LoginCallback;
import com.sylavel.usercenter.FindPasswordPage;
import com.sylavel.usercenter.LoginPanel;
import com.sylavel.util.ActivityUtil;
import com.sylavel.util.AppConfig;
import com.sylavel.util.HttpRequests;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.RsaEncryptor;
import com.sylavel.util.ToastUtil;

import java.util.HashMap;

/**
 * 登录控制类
 */
public final class LoginController implements View.OnClickListener,
		LoginHandler {
	/**
	 * These are static, so they hold the buttons from the latest gotoFindPwd call of any instance.
	 */
	private static Button confirmButton;
	private static Button cancelButton;
	LoginDialog loginDialog;
	Context context;
	/**
	 * Static count of -1 login replies shared by all controllers; LoginSuccessHandler sets it back
	 * to 0 when it reaches 3.
	 */
	static int failCount = 0;

	/**
	 * 跳转找回密码框
	 */
	public final void gotoFindPwd() {

		// Replaces the login layout inside the same dialog, so login must already have set
		// loginDialog.
		loginDialog.setContentView(ResourceUtil.getLayoutId(context,
				"sylavel_login_error_tip_dialog"));
		confirmButton = (Button) loginDialog.findViewById(ResourceUtil.getId(
				context, "find_pwd_confirm_btn"));
		cancelButton = (Button) loginDialog
				.findViewById(ResourceUtil.getId(context, "find_pwd_cancel_btn"));
		DialogBuilder.isShowLogo(loginDialog, context);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * 登录
	 */
	@Override
	public final void login(HashMap<String, Object> params, Context context,
			LoginCallback callback) {
		// The map must hold Strings under uname and pwd and a LoginDialog under loginDialog,
		// otherwise these casts throw ClassCastException.
		String userName = (String) params.get("uname");
		String password = (String) params.get("pwd");
		loginDialog = (LoginDialog) params.get("loginDialog");
		this.doLogin(context, callback, userName, password);
		// context is stored after doLogin only starts the request; onClick and gotoFindPwd read
		// this field later.
		this.context = context;
	}

	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void logOut() {
		
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}

	/**
	 * synchronized on the controller, so two calls on the same instance build their requests one
	 * after the other.
	 */
	private synchronized void doLogin(Context context, LoginCallback callback, String userName, String password) {
		String gameId = AppConfig.gameId;
		String channelId = AppConfig.channelId;
		// When AppConfig has no game id, both ids are read from the manifest meta-data, and
		// channelId is replaced even if AppConfig already had one.
		if (gameId == null || gameId.equals("")) {
			gameId = ActivityUtil.GetApplicationMetaData(context, "vellevio_game_id");
			channelId = ActivityUtil.GetApplicationMetaData(context, "vellevio_channel_id");
		}
		LoadingDialog.info("pay---------" + "game_code-" + gameId + "-channel_code-" + channelId
				+ "-" + "ifa-" + AppConfig.imei + "-sys_ver-" + AppConfig.version);
		// If the id is still empty after the fallback, the user only sees a toast; no request is
		// sent and callback is not invoked.
		if (gameId == null || gameId.equals("")) {
			ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_unconfig_params_tip")));
		} else {
			if (ActivityUtil.getTextIsNull(userName) || ActivityUtil.getTextIsNull(password)) {
				ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_account_pwd_login_null")));
			} else {
				// RsaEncryptor combines the credentials with the game and device fields, and the
				// result is Base64-encoded into the single param field.
				String param = RsaEncryptor.getRegisterAndLoginParams(null, new String[] { userName, password }, new String[] { gameId, channelId, AppConfig.imei, "android", AppConfig.version }, true);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("param", ActivityUtil.getBase64(param));
				HttpRequests.doPostAsync(2, "user/login", map, new LoginSuccessHandler(this, (Activity) context, context.getString(ResourceUtil.getStringId(context, "sylavel_login_ing")), context, callback, userName, password));
			}
		}
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();
		// Confirm opens the recovery page inside the same dialog; cancel rebuilds the login panel
		// there.
		if (id == ResourceUtil.getId(context, "find_pwd_confirm_btn")) {
			FindPasswordPage findPasswordPage = new FindPasswordPage();
			findPasswordPage.onShow(loginDialog, ResourceUtil.getLayoutId(context, "sylavel_user_center_find_pwd_dialog"));
		}
		if (id == ResourceUtil.getId(context, "find_pwd_cancel_btn")) {
			new LoginPanel(loginDialog, ResourceUtil.getLayoutId(context,"sylavel_login_dialog"));
		}
	}

}
