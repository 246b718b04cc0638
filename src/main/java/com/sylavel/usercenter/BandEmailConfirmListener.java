/*
 * Positive-button handler for the email-binding success dialog: a press opens UserCenterActivity
 * with a status extra of usercenter and FLAG_ACTIVITY_CLEAR_TOP, using the callback's bandEmail
 * page as the context.
 */
package com.sylavel.usercenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.sylavel.util.ActivityUtil;

final class BandEmailConfirmListener
implements DialogInterface.OnClickListener {
    private BandEmailCallback emailCallback;

    BandEmailConfirmListener(BandEmailCallback emailCallback) {
        this.emailCallback = emailCallback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Bundle bundle = new Bundle();
        bundle.putString("status", "usercenter");
        // Neither the dialog nor which is read, so any button index leads to the same navigation.
        ActivityUtil.startActivity(this.emailCallback.bandEmail, UserCenterActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
