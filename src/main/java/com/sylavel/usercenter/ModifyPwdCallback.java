/*
 * Handles the server reply to a password change sent from ModifyPwdDialog. It carries the account
 * and the new password so that a success can update the local copies. Codes -1, -2 and -9 each
 * show their own toast, other nonzero codes show nothing, and a failed request shows a timeout
 * toast.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.sylavel.util.BaseResponseHandler;
import com.sylavel.util.DatabaseHelper;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.ToastUtil;

final class ModifyPwdCallback extends BaseResponseHandler {
	private String account;
	private String newPassword;
	private ModifyPwdDialog parent;

	ModifyPwdCallback(ModifyPwdDialog parent, Activity activity,
			String message, String newPassword, String account) {
		super(activity, message);
		this.parent = parent;
		this.newPassword = newPassword;
		this.account = account;
	}

	@Override
	public final void onSuccess(int code, String msg) {
		if (code == 0) {
			ToastUtil.show(
					parent.context,
					parent.context.getString(ResourceUtil.getStringId(
							parent.context, "sylavel_modify_pwd_success")));
			// The new password goes into "vellevio" and the user table before the login panel is
			// rebuilt, because the LoginPanel constructor reads both. commit writes synchronously,
			// so the new panel sees the value.
			SharedPreferences.Editor editor = parent.context
					.getSharedPreferences("vellevio", Context.MODE_PRIVATE).edit();
			editor.putString("password", this.newPassword);
			editor.commit();
			DatabaseHelper.updateSqlPwd(this.account, this.newPassword,
					parent.context);
			// Returns to the login screen on the same dialog.
			new LoginPanel(parent.dialog, ResourceUtil.getLayoutId(
					parent.context, "sylavel_login_dialog"));
		} else if (code == -1) {
			ToastUtil.show(
					parent.context,
					parent.context.getString(ResourceUtil.getStringId(
							parent.context, "sylavel_modify_pwd_fail")));
		} else if (code == -2) {
			ToastUtil.show(
					parent.context,
					parent.context.getString(ResourceUtil.getStringId(
							parent.context, "sylavel_http_param_error")));
		} else if (code == -9) {
			ToastUtil.show(
					parent.context,
					parent.context.getString(ResourceUtil.getStringId(
							parent.context, "sylavel_input_wrong_pwd")));
		}
	}

	@Override
	public final void onError(int code, String msg) {
		ToastUtil.show(
				parent.context,
				parent.context.getString(ResourceUtil.getStringId(
						parent.context, "sylavel_request_time_out_tip")));
	}
}
