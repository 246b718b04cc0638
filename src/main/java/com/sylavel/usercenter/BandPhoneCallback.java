/*
 * Handles the reply to a phone-binding request from UserCenterBandPhone. Code 0 shows the success
 * string, then opens UserCenterActivity with status usercenter and FLAG_ACTIVITY_CLEAR_TOP. Code
 * -1 shows the failure string. Any other success code shows nothing, and onError shows the timeout
 * tip.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sylavel.util.ActivityUtil;
import com.sylavel.util.BaseResponseHandler;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.ToastUtil;

final class BandPhoneCallback
extends BaseResponseHandler {
    private UserCenterBandPhone bandPhone;

    BandPhoneCallback(UserCenterBandPhone bandPhone, Activity activity, String message) {
        super(activity, message);
        this.bandPhone = bandPhone;
    }

    @Override
    public final void onSuccess(int code, String msg) {
        System.out.println("code=" + code + ",msg=" + msg);
        // Only 0 and -1 are handled; a reply such as -7 is logged above and then has no visible
        // effect.
        if (code == 0) {
            ToastUtil.show(this.bandPhone.context, this.bandPhone.context.getString(ResourceUtil.getStringId(this.bandPhone.context,
                    "sylavel_band_phone_success")));
            // The toast is shown before the activity starts, using the same page context.
            Bundle bundle = new Bundle();
            bundle.putString("status", "usercenter");
            ActivityUtil.startActivity(this.bandPhone.context, UserCenterActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (code == -1) {
            ToastUtil.show(this.bandPhone.context, this.bandPhone.context.getString(ResourceUtil.getStringId(this.bandPhone.context,
                    "sylavel_band_phone_fail")));
        }
    }

    @Override
    public final void onError(int errorCode, String message) {
        ToastUtil.show(this.bandPhone.context, this.bandPhone.context.getString(ResourceUtil.getStringId(this.bandPhone.context, "sylavel_request_time_out_tip")));
    }
}
