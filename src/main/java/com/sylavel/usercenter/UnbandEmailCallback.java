/*
 * Handles the reply to an email-unbinding request. Code 0 shows the send_email_tip string and
 * returns to UserCenterActivity with status usercenter and FLAG_ACTIVITY_CLEAR_TOP. Every other
 * success code shows nothing.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sylavel.util.ActivityUtil;
import com.sylavel.util.BaseResponseHandler;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.ToastUtil;

final class UnbandEmailCallback
extends BaseResponseHandler {
    private UserCenterUnbandEmail unbandEmail;

    UnbandEmailCallback(UserCenterUnbandEmail unbandEmail, Activity activity, String message) {
        super(activity, message);
        this.unbandEmail = unbandEmail;
    }

    @Override
    public final void onSuccess(int code, String msg) {
        if (code == 0) {
            // On success, the page object itself supplies the context for the toast, string lookup
            // and navigation.
            ToastUtil.show(this.unbandEmail, this.unbandEmail.getString(ResourceUtil.getStringId(this.unbandEmail, "sylavel_send_email_tip")));
            Bundle bundle = new Bundle();
            bundle.putString("status", "usercenter");
            ActivityUtil.startActivity(this.unbandEmail, UserCenterActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }

    @Override
    public final void onError(int errorCode, String message) {
        // Errors use the page's activity field as the context instead of the page object.
        ToastUtil.show(this.unbandEmail.activity, this.unbandEmail.activity.getString(ResourceUtil.getStringId(this.unbandEmail.activity, "sylavel_request_time_out_tip")));
    }
}
