/*
 * Writes a code from a message whose what is 10000 into BandPhoneDialog's codeEdit. It does so
 * only while awaitingSms is set, then clears the flag so later messages are dropped until the flag
 * is set again.
 */
package com.sylavel.usercenter;

import android.os.Handler;
import android.os.Message;

final class SmsCodeHandler
extends Handler {
    private BandPhoneDialog bandPhoneDialog;

    SmsCodeHandler(BandPhoneDialog bandPhoneDialog) {
        this.bandPhoneDialog = bandPhoneDialog;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 10000: {
                if (!this.bandPhoneDialog.awaitingSms) break;
                // msg.obj must be non-null when the flag is set, or toString throws.
                String code = msg.obj.toString();
                this.bandPhoneDialog.codeEdit.setText(code);
                this.bandPhoneDialog.awaitingSms = false;
                break;
            }
        }
    }
}
