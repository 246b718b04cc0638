/*
 * Handles the server reply to a request for a phone verification code sent from
 * PhoneRegisterDialog. Code 0 locks the owner's get-code button and starts its countdown. -4 and
 * every other code show a toast, and a failed request shows a timeout toast.
 */
package com.sylavel.usercenter;

import android.app.Activity;

import com.sylavel.util.BaseResponseHandler;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.ToastUtil;

final class GetCodeCallback extends BaseResponseHandler {
	private PhoneRegisterDialog owner;

	GetCodeCallback(PhoneRegisterDialog dialog, Activity activity,
			String message) {
		super(activity, message);
		this.owner = dialog;
	}

	@Override
	public final void onSuccess(int code, String msg) {
		System.out.println("code=" + code + ",msg=" + msg);
		if (code == 0) {
			// Stays disabled until CodeCountDownTimer.onFinish turns it back on after the 60000 ms
			// countdown started below.
			this.owner.getCodeBtn.setEnabled(false);
			this.owner.getCodeBtn.setText("60s");
			this.owner.new CodeCountDownTimer(60000L,
					1000L).start();
		} else if (code == -4) {
			ToastUtil.show(this.owner.context, this.owner.context
					.getString(ResourceUtil.getStringId(this.owner.context,
							"sylavel_phone_have_registered")));
		} else {
			ToastUtil.show(this.owner.context, this.owner.context
					.getString(ResourceUtil.getStringId(this.owner.context,
							"sylavel_get_phone_code_fail")));
		}
	}

	@Override
	public final void onError(int code, String msg) {
		ToastUtil.show(this.owner.context,
				this.owner.context.getString(ResourceUtil.getStringId(this.owner.context,
						"sylavel_reRquest_time_out_tip")));
	}
}
