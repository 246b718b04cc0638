/*
 * Runs once on the Timer thread that QuickLoginDialog schedules. It closes the quick-login dialog,
 * installs a new LoginController as the SDK's account manager, and logs in with the saved name and
 * password, reporting through the login dialog's callback.
 */
package com.sylavel.usercenter;

import android.os.Looper;

import com.sylavel.login.LoginController;
import com.sylavel.sdk.SdkController;

import java.util.HashMap;
import java.util.TimerTask;

final class AutoLoginTask extends TimerTask {
	private QuickLoginDialog owner;
	
	
	AutoLoginTask(QuickLoginDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		// Timer threads have no Looper, so prepare gives this one a message queue the login call
		// can use; loop at the end blocks and keeps serving that queue.
		Looper.prepare();
		owner.dialog.dismiss();
		
		// 使用本地保存的账号自动登陆
		owner.loginService = new LoginController();
		SdkController.getSdkInstance().accountManager = owner.loginService;
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uname", owner.name);  //用户名
		params.put("pwd", owner.password);  //用户密码
		params.put("loginType", 1 + ""); //登陆类型
		params.put("loginDialog", owner.loginDialog);
		owner.loginService.login(params, owner.context, owner.loginDialog.loginCallback); // 自动登录
		Looper.loop();
	}
}
