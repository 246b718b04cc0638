/*
 * Handles the reply to the submitted phone-binding code. Code 0 shows a success toast and rebuilds
 * the login panel in the same dialog, -1 shows a failure toast, and other codes do nothing. Every
 * request error shows the timeout toast.
 */
package com.sylavel.usercenter;

import android.app.Activity;

import com.sylavel.util.BaseResponseHandler;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.ToastUtil;

/**
 * 登录框中绑定手机：提交验证码的回调，成功后回到登录面板
 */
final class PhoneBindVerifyCallback extends BaseResponseHandler {
	private BandPhoneDialog dialog;

	PhoneBindVerifyCallback(BandPhoneDialog dialog, Activity activity, String message) {
		super(activity, message);
		this.dialog = dialog;
	}

	@Override
	public final void onSuccess(int code, String msg) {
		if (code == 0) {
			show("sylavel_band_phone_success");
			new LoginPanel(dialog.dialog, ResourceUtil.getLayoutId(dialog.context, "sylavel_login_dialog"));
		} else if (code == -1) {
			show("sylavel_band_phone_fail");
		}
	}

	@Override
	public final void onError(int code, String msg) {
		show("sylavel_request_time_out_tip");
	}

	private void show(String name) {
		ToastUtil.show(dialog.context, dialog.context.getString(ResourceUtil.getStringId(dialog.context, name)));
	}
}
