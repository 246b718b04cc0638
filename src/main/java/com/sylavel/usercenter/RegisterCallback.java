/*
 * Handles the reply to the account registration posted by RegisterPage. On status 0 it shows a
 * success message and saves the returned user name and a password in the vellevio preferences. It
 * then records the account with a millisecond timestamp in the local user table through
 * DatabaseHelper and returns the dialog to the login panel. Status -4 reports an existing user;
 * request failures show a timeout message and go to the login dialog's loginCallback.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.sylavel.util.BaseResponseHandler;
import com.sylavel.util.DatabaseHelper;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册回调函数
 */
final class RegisterCallback extends BaseResponseHandler {
	private RegisterPage page;
	private String password;
	
	RegisterCallback(RegisterPage page, Activity activity, String promptMsg, String password) {
		super(activity, promptMsg);
		this.page = page;
		this.password = password;
	}

	@Override
	public final void onSuccess(int statusCode, String responseString) {
		System.out.println("code=" + statusCode + ",msg=" + responseString);
		
		try {
			// Any other status code leaves the page as it is.
			if(statusCode == 0){
				ToastUtil.show(page.context, page.context.getString(ResourceUtil.getStringId(page.context, "sylavel_regist_suc")));
				JSONObject json = new JSONObject(responseString);
				String uid = json.getString("uid");
				String name = json.getString("uname");
				
				// 注册成功后把用户名和密码保存
				SharedPreferences.Editor editor = page.context.getSharedPreferences("vellevio", Context.MODE_PRIVATE).edit();
				editor.putString("username", name);
				// The preference copy is read from the page's password field when the reply
				// arrives, while the database row uses the password captured when the request was
				// sent.
				editor.putString("password", page.passwordEdit.getText().toString()) ;
				editor.commit();
				
				// System.currentTimeMillis as a decimal string, stored as the row's time value.
				String regDate = "" + System.currentTimeMillis();
				// 单引号转义，避免破坏SQL语句
				String sql = "insert into user(name,pwd,time) values('"+name.replace("'", "''")+"','" + password.replace("'", "''") + "','"+regDate+"')";
				DatabaseHelper.executeSql(page.context, sql);
				
				// 跳转到登录
				new LoginPanel(page.dialog, ResourceUtil.getLayoutId(page.context, "sylavel_login_dialog"));
			}else if(statusCode == -4){
				//用户已存在
				ToastUtil.show(page.context, page.context.getString(ResourceUtil.getStringId(page.context, "sylavel_user_exited")));
			}
		} catch (JSONException e) {
			// Reached when the reply lacks uid or uname; by then the success toast has already
			// shown, but nothing has been saved.
			Toast.makeText(page.context, "注册失败！error=" + e.toString(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		
	}

	@Override
	public final void onError(int statusCode, String responseString) {
		ToastUtil.show(page.context, page.context.getString(ResourceUtil.getStringId(page.context, "sylavel_request_time_out_tip")));
		page.dialog.loginCallback.onLoginError(responseString);
	}
}
