/*
 * Adapts a view click into the builder's positive DialogInterface listener, passing
 * BindConfirmDialog.instance and BUTTON_POSITIVE.
 */
package com.sylavel.usercenter;

import android.content.DialogInterface;
import android.view.View;

import com.sylavel.init.DialogBuilder;

public final class DialogConfirmListener
implements View.OnClickListener {
    private DialogBuilder builder;

    public DialogConfirmListener(DialogBuilder dialogBuilder) {
        this.builder = dialogBuilder;
    }

    @Override
    public final void onClick(View view) {
        // The dialog passed is whatever the static instance holds, which is null until it is
        // assigned.
        this.builder.positiveListener.onClick(BindConfirmDialog.instance, DialogInterface.BUTTON_POSITIVE);
    }
}
