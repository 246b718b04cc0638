/*
 * Handles the server reply to the phone code check. On code 0 the message is kept as the owner's
 * pinToken, and the password-setting page opens with the saved phone and token. -7, -8 and any
 * other code each show a toast.
 */
package com.sylavel.usercenter;

import android.app.Activity;

import com.sylavel.util.BaseResponseHandler;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.ToastUtil;

final class VerifyPinCallback extends BaseResponseHandler {
	private PhoneRegisterDialog owner;

	VerifyPinCallback(PhoneRegisterDialog dialog,
			Activity activity, String message) {
		super(activity, message);
		this.owner = dialog;
	}

	@Override
	public final void onSuccess(int code, String msg) {
		// the success message carries the verification token, so it is not printed
		System.out.println("code=" + code);
		if (code == 0) {
			// Stored on the owner before the next page is built, and that page also receives it as
			// an argument.
			this.owner.pinToken = msg;
			new PhoneRegisterPage(this.owner.dialog, ResourceUtil.getLayoutId(this.owner.context,
					"sylavel_phone_regist_set_pwd"), this.owner.phone, this.owner.pinToken);
		} else if (code == -7) {
			ToastUtil.show(this.owner.context, this.owner.context
					.getString(ResourceUtil.getStringId(this.owner.context,
							"sylavel_phone_has_band")));
		} else if (code == -8) {
			ToastUtil.show(this.owner.context, this.owner.context
					.getString(ResourceUtil.getStringId(this.owner.context,
							"sylavel_account_has_band")));
		} else {
			ToastUtil.show(this.owner.context, this.owner.context
					.getString(ResourceUtil.getStringId(this.owner.context,
							"sylavel_input_phone_code_fail")));
		}
	}

	@Override
	public final void onError(int code, String msg) {
		// A failed request shows the raw msg text from the handler rather than a resource string.
		ToastUtil.show(this.owner.context, "msg=" + msg);
	}
}
