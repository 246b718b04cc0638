/*
 * A Dialog subclass whose constructor stores the bind_confirm_btn view in a static field and
 * applies DialogBuilder.isShowLogo to itself.
 */
package com.sylavel.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.sylavel.init.DialogBuilder;
import com.sylavel.util.ResourceUtil;

public final class BindConfirmDialog
extends Dialog {
    /**
     * Shared by all instances and null until assigned.
     */
    public static BindConfirmDialog instance = null;
    public static TextView confirmButton;

    public BindConfirmDialog(Context context, int theme) {
        super(context, theme);
        // Static, so each new instance overwrites the button kept by the previous one.
        confirmButton = (TextView)this.findViewById(ResourceUtil.getId(context, "bind_confirm_btn"));
        DialogBuilder.isShowLogo(this, context);
    }

}
