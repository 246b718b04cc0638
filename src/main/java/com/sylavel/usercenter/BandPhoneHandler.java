/*
 * Writes a code from a message whose what is 10000 into UserCenterBandPhone's codeEdit. It does so
 * only while awaitingSms is set, then clears the flag so later messages are ignored until it is
 * set again.
 */
package com.sylavel.usercenter;

import android.os.Handler;
import android.os.Message;

final class BandPhoneHandler
extends Handler {
    private UserCenterBandPhone bandPhone;

    BandPhoneHandler(UserCenterBandPhone bandPhone) {
        this.bandPhone = bandPhone;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 10000: {
                if (!this.bandPhone.awaitingSms) break;
                // msg.obj must be non-null here, or toString throws.
                String code = msg.obj.toString();
                this.bandPhone.codeEdit.setText(code);
                this.bandPhone.awaitingSms = false;
                break;
            }
        }
    }
}
