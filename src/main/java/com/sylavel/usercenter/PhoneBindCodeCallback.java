/*
 * Handles the reply to a phone-binding code request. Code 0 marks the dialog as awaiting the SMS
 * and starts its countdown. Codes -1, -7, -8 and -9 each show their own toast, and any other code
 * is ignored. Every request error shows the timeout toast, whatever its code.
 */
package com.sylavel.usercenter;

import android.app.Activity;

import com.sylavel.util.BaseResponseHandler;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.ToastUtil;

/**
 * 登录框中绑定手机：获取验证码的回调
 */
final class PhoneBindCodeCallback extends BaseResponseHandler {
	private BandPhoneDialog dialog;

	PhoneBindCodeCallback(BandPhoneDialog dialog, Activity activity, String message) {
		super(activity, message);
		this.dialog = dialog;
	}

	@Override
	public final void onSuccess(int code, String msg) {
		if (code == 0) {
			dialog.awaitingSms = true;
			BandPhoneDialog.startCountdown(dialog);
		} else if (code == -1) {
			show("sylavel_get_phone_code_fail");
		} else if (code == -7) {
			show("sylavel_band_phone_hasband");
		} else if (code == -8) {
			show("sylavel_band_account_hasband");
		} else if (code == -9) {
			show("sylavel_band_pwd_error");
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
