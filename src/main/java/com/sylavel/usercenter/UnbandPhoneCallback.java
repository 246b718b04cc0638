/*
 * Handles the reply to a phone-unbinding request from UserCenterUnbandPhone. Code 0 shows the
 * success tip and returns to UserCenterActivity with status usercenter and
 * FLAG_ACTIVITY_CLEAR_TOP. Codes -11, -2 and -1 each show their own string. Any other code, like a
 * transport error, shows the timeout tip.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sylavel.util.ActivityUtil;
import com.sylavel.util.BaseResponseHandler;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.ToastUtil;

final class UnbandPhoneCallback
extends BaseResponseHandler {
    private UserCenterUnbandPhone unbandPhone;

    UnbandPhoneCallback(UserCenterUnbandPhone unbandPhone, Activity activity, String message) {
        super(activity, message);
        this.unbandPhone = unbandPhone;
    }

    @Override
    public final void onSuccess(int code, String msg) {
        // Each handled code returns early, so only one toast is shown per reply.
        if (code == 0) {
            ToastUtil.show(this.unbandPhone.activity, this.unbandPhone.activity.getString(ResourceUtil.getStringId(this.unbandPhone.activity,
                    "sylavel_unband_success_tip")));
            Bundle bundle = new Bundle();
            bundle.putString("status", "usercenter");
            // Navigation passes the page object as the context, while the toast above uses its
            // activity field.
            ActivityUtil.startActivity(this.unbandPhone, UserCenterActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return;
        }
        if (code == -11) {
            ToastUtil.show(this.unbandPhone.activity, this.unbandPhone.activity.getString(ResourceUtil.getStringId(this.unbandPhone.activity,
                    "sylavel_your_account_unbind_phone")));
            return;
        }
        if (code == -2) {
            ToastUtil.show(this.unbandPhone.activity, this.unbandPhone.activity.getString(ResourceUtil.getStringId(this.unbandPhone.activity,
                    "sylavel_find_pwd_param_error")));
            return;
        }
        if (code == -1) {
            ToastUtil.show(this.unbandPhone.activity, this.unbandPhone.activity.getString(ResourceUtil.getStringId(this.unbandPhone.activity,
                    "sylavel_your_send_code_error")));
            return;
        }
        // Fallback for codes not matched above, for example -3 or 1.
        ToastUtil.show(this.unbandPhone.activity, this.unbandPhone.activity.getString(ResourceUtil.getStringId(this.unbandPhone.activity,
                "sylavel_request_time_out_tip")));
    }

    @Override
    public final void onError(int errorCode, String message) {
        ToastUtil.show(this.unbandPhone.activity, this.unbandPhone.activity.getString(ResourceUtil.getStringId(this.unbandPhone.activity,
                "sylavel_request_time_out_tip")));
    }
}
