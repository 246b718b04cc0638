/*
 * Handles the server reply to an email-binding request from EmailBindPage. It maps codes -9, -8,
 * -7 and 1 to their own strings and any other nonzero code to the fail_fu1 string. On code 0 it
 * shows a dialog whose positive button, a ClearFieldsListener, dismisses that dialog and empties
 * the password and email fields, so the user stays on the page. onError always shows the timeout
 * tip.
 */
package com.sylavel.usercenter;

import android.app.Activity;

import com.sylavel.init.DialogBuilder;
import com.sylavel.util.BaseResponseHandler;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.ToastUtil;

final class BandEmailSendCallback
extends BaseResponseHandler {
    /**
     * Package-visible so ClearFieldsListener can reach the page's pwdEdit and emailEdit.
     */
    final EmailBindPage bandEmail;
    
    BandEmailSendCallback(EmailBindPage bandEmail, Activity activity, String message) {
        super(activity, message);
        this.bandEmail = bandEmail;
    }

    @Override
    public final void onSuccess(int code, String msg) {
        System.out.println("code=" + code + ",msg=" + msg);
        
        // Codes reach this switch after logging, so every reply is printed whatever its value.
        switch (code) {
            case -9: {
                ToastUtil.show(bandEmail.context, bandEmail.context.getString(ResourceUtil.getStringId(bandEmail.context, "sylavel_band_email_fail_9")));
                break;
            }
            case -8: {
                ToastUtil.show(bandEmail.context, bandEmail.context.getString(ResourceUtil.getStringId(bandEmail.context, "sylavel_band_email_fail_8")));
                break;
            }
            case -7: {
                ToastUtil.show(bandEmail.context, bandEmail.context.getString(ResourceUtil.getStringId(bandEmail.context, "sylavel_band_email_fail_7")));
                break;
            }
            case 0: {
                // The builder uses the page's context field, unlike BandEmailCallback, which
                // passes its page object.
                DialogBuilder builder = new DialogBuilder(bandEmail.context);
                // The same builder is handed to the listener so that it dismisses this dialog and
                // not another one.
                builder.setPositiveButton(new ClearFieldsListener(this, builder));
                builder.Create().show();
                break;
            }
            
            case 1: {
            	ToastUtil.show(bandEmail.context, bandEmail.context.getString(ResourceUtil.getStringId(bandEmail.context, "sylavel_band_email_fail_1")));
                break;
            }
            
            // Any code not listed, including positive values other than 1, shows the generic
            // failure string.
            default: {
                ToastUtil.show(bandEmail.context, bandEmail.context.getString(ResourceUtil.getStringId(bandEmail.context, "sylavel_band_email_fail_fu1")));
            }
        }
    }

    @Override
    public final void onError(int errorCode, String message) {
        ToastUtil.show(bandEmail.context, bandEmail.context.getString(ResourceUtil.getStringId(bandEmail.context, "sylavel_request_time_out_tip")));
    }
}
