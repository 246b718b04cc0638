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
    public final void onClick(DialogInterface dialog, int progressStatus) {
        this.builder.dialogDismiss();
        emailCallback.bandEmail.oldPwdEdit.setText(null);
        emailCallback.bandEmail.newPwdEdit.setText(null);
    }
}
