/*
 * Positive-button handler for the email-send success dialog. It dismisses the builder's dialog,
 * then empties the page's password and email fields.
 */
package com.sylavel.usercenter;

import android.content.DialogInterface;

import com.sylavel.init.DialogBuilder;

final class ClearFieldsListener
implements DialogInterface.OnClickListener {
    private BandEmailSendCallback emailCallback;
    private DialogBuilder builder;

    ClearFieldsListener(BandEmailSendCallback emailCallback, DialogBuilder dialogBuilder) {
        this.emailCallback = emailCallback;
        this.builder = dialogBuilder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog argument is ignored; the builder stored at construction is what gets
        // dismissed.
        this.builder.dialogDismiss();
        // Setting null text leaves the field empty.
        emailCallback.bandEmail.pwdEdit.setText(null);
        emailCallback.bandEmail.emailEdit.setText(null);
    }
}
