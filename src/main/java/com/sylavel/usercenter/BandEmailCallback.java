/*
 * Handles the server reply to an email-binding request made from UserCenterBandEmail. onSuccess
 * logs the code, then codes -9, -8, -7 and 1 each show their own failure string, and any other
 * nonzero code shows the band_email_fail_fu1 string. Code 0 opens a confirm dialog whose positive
 * button is a BandEmailConfirmListener that returns to the user center. onError shows the
 * request-timeout tip. Messages use the page's context field.
 */
package com.sylavel.usercenter;

import android.app.Activity;

import com.sylavel.init.DialogBuilder;
import com.sylavel.util.BaseResponseHandler;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.ToastUtil;

final class BandEmailCallback extends BaseResponseHandler {
    final UserCenterBandEmail bandEmail;

    BandEmailCallback(UserCenterBandEmail bandEmail, Activity activity, String message) {
        // The activity and message go to the base handler; bandEmail is kept because every branch
        // needs its context.
        super(activity, message);
        this.bandEmail = bandEmail;
    }

    @Override
    public final void onSuccess(int code, String msg) {
        System.out.println("code=" + code + ",msg=" + msg);
        // The switch covers five codes; anything else, including codes such as -1 or 2, falls to
        // default.
        switch (code) {
            case -9: {
                ToastUtil.show(this.bandEmail.context, this.bandEmail.context.getString(ResourceUtil.getStringId(this.bandEmail.context,
                        "sylavel_band_email_fail_9")));
                break;
            }
            case -8: {
                ToastUtil.show(this.bandEmail.context, this.bandEmail.context.getString(ResourceUtil.getStringId(this.bandEmail.context,
                        "sylavel_band_email_fail_8")));
                break;
            }
            case -7: {
                ToastUtil.show(this.bandEmail.context, this.bandEmail.context.getString(ResourceUtil.getStringId(this.bandEmail.context,
                        "sylavel_band_email_fail_7")));
                break;
            }
            case 0: {
                // The builder gets the page itself rather than bandEmail.context, while the toasts
                // use the context field.
                DialogBuilder builder = new DialogBuilder(this.bandEmail);
                // The listener receives this callback so it can reach bandEmail when the button is
                // pressed.
                builder.setPositiveButton(new BandEmailConfirmListener(this));
                builder.Create().show();
                break;
            }
            case 1: {
                ToastUtil.show(this.bandEmail.context, this.bandEmail.context.getString(ResourceUtil.getStringId(this.bandEmail.context,
                        "sylavel_band_email_fail_1")));
                break;
            }
            // Last branch, so it needs no break.
            default: {
                ToastUtil.show(this.bandEmail.context, this.bandEmail.context.getString(ResourceUtil.getStringId(this.bandEmail.context,
                        "sylavel_band_email_fail_fu1")));
            }
        }
    }

    @Override
    public final void onError(int errorCode, String message) {
        // Transport failures ignore errorCode and message and always show the same timeout string.
        ToastUtil.show(this.bandEmail.context, this.bandEmail.context.getString(ResourceUtil.getStringId(this.bandEmail.context, "sylavel_request_time_out_tip")));
    }
}
