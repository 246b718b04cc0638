/*
 * Handles the server reply to a password-recovery request made from a FindPasswordPage, reading
 * that page's type, context and loginDialog to decide what to show. onSuccess maps the returned
 * status code to a localized toast, and onError shows a timeout toast whatever the code.
 */
package com.sylavel.usercenter;

import android.app.Activity;

import com.sylavel.util.BaseResponseHandler;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.ToastUtil;

final class FindPasswordCallback extends BaseResponseHandler {

	private FindPasswordPage findPasswordPage;
	FindPasswordCallback(FindPasswordPage findPasswordPage,Activity activity, String loadingMessage) {
		super(activity, loadingMessage);
		this.findPasswordPage=findPasswordPage;
	}

	@Override
	public final void onSuccess(int statusCode, String responseMessage) {
		// The raw code and message go to standard output before any handling.
		System.out.println("code=" + statusCode + ",msg=" + responseMessage);
		// Code 0 is success; -1, -2, -10 and -11 each map to their own error string, and any other
		// code shows nothing.
		if (statusCode == 0) {
			// 成功
			if (findPasswordPage.type.equals("mail")) {
				// After the toast, a mail recovery returns the dialog to the login panel, while
				// the phone branch below only toasts and leaves the page showing.
				ToastUtil.show(findPasswordPage.context,findPasswordPage.context.getString(ResourceUtil.getStringId(findPasswordPage.context, "sylavel_find_pwd_mail")));	
				new LoginPanel(findPasswordPage.loginDialog, ResourceUtil.getLayoutId(findPasswordPage.context,
						"sylavel_login_dialog"));
			} else if (findPasswordPage.type.equals("phone")) {
				ToastUtil.show(findPasswordPage.context,findPasswordPage.context.getString(ResourceUtil.getStringId(findPasswordPage.context, "sylavel_find_pwd_phone")));	
			}
		} else if (statusCode == -1) {
			// 失败
			ToastUtil.show(findPasswordPage.context,findPasswordPage.context.getString(ResourceUtil.getStringId(findPasswordPage.context, "sylavel_find_pwd_fail")));	
		} else if (statusCode == -2) {
			ToastUtil.show(findPasswordPage.context,findPasswordPage.context.getString(ResourceUtil.getStringId(findPasswordPage.context, "sylavel_find_pwd_param_error")));	
		} else if (statusCode == -10) {
			ToastUtil.show(findPasswordPage.context,findPasswordPage.context.getString(ResourceUtil.getStringId(findPasswordPage.context, "sylavel_find_pwd_email_error")));	
		} else if (statusCode == -11) {
			ToastUtil.show(findPasswordPage.context,findPasswordPage.context.getString(ResourceUtil.getStringId(findPasswordPage.context, "sylavel_find_pwd_phone_error")));	
		}
	}

	@Override
	public final void onError(int statusCode, String responseMessage) {
		// 请求超时
		ToastUtil.show(findPasswordPage.context,findPasswordPage.context.getString(ResourceUtil.getStringId(findPasswordPage.context, "sylavel_request_time_out_tip")));	
	}
}
