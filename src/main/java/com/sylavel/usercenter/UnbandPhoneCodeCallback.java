/*
 * Handles the reply to a request for a phone-unbinding code. Code 0 starts the page's countdown.
 * Codes -11, -2 and -1 show their own strings, other codes show nothing, and onError shows the
 * timeout tip.
 */
package com.sylavel.usercenter;

import android.app.Activity;

import com.sylavel.util.BaseResponseHandler;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.ToastUtil;

final class UnbandPhoneCodeCallback
extends BaseResponseHandler {
    private UserCenterUnbandPhone unbandPhone;

    UnbandPhoneCodeCallback(UserCenterUnbandPhone unbandPhone, Activity activity, String message) {
        super(activity, message);
        this.unbandPhone = unbandPhone;
    }

    @Override
    public final void onSuccess(int code, String msg) {
        if (code == 0) {
            // Success shows no toast; the countdown on the page is the only feedback.
            this.unbandPhone.startCountdown();
        } else if (code == -11) {
            ToastUtil.show(this.unbandPhone.activity, this.unbandPhone.activity.getString(ResourceUtil.getStringId(this.unbandPhone.activity,
                    "sylavel_your_account_unbind_phone")));
        } else if (code == -2) {
            ToastUtil.show(this.unbandPhone.activity, this.unbandPhone.activity.getString(ResourceUtil.getStringId(this.unbandPhone.activity,
                    "sylavel_find_pwd_param_error")));
        } else if (code == -1) {
            ToastUtil.show(this.unbandPhone.activity, this.unbandPhone.activity.getString(ResourceUtil.getStringId(this.unbandPhone.activity,
                    "sylavel_your_send_code_error")));
        }
    }

    @Override
    public final void onError(int errorCode, String message) {
        ToastUtil.show(this.unbandPhone.activity, this.unbandPhone.activity.getString(ResourceUtil.getStringId(this.unbandPhone.activity,
                "sylavel_request_time_out_tip")));
    }
}
