/*
 * A Dialog subclass built with an explicit theme, whose static fields hold one shared dialog and
 * its two buttons; the click listeners read ConfirmDialog.dialog.
 */
package com.sylavel.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;

/*
 * 对话框具体实现
 */
public final class ConfirmDialog extends Dialog {
	public static ConfirmDialog dialog;
	public static Button negativeButton;
	public static Button positiveButton;

	public ConfirmDialog(Context context, int theme) {
		super(context, theme);
	}
}
