/*
 * Turns a View click on the cancel button into a call to the DialogInterface listener stored in
 * DialogHelper, passing the shared ConfirmDialog.dialog and BUTTON_NEGATIVE.
 */
package com.sylavel.dialog2;

import android.content.DialogInterface;
import android.view.View;

import com.sylavel.floatingView.dialog.DialogHelper;

/*
 * 取消按钮点击事件
 */
public final class NegativeClickListener implements View.OnClickListener {

	private com.sylavel.floatingView.dialog.DialogHelper dialogBuilder;

	public NegativeClickListener(DialogHelper dialogBuilder) {
		this.dialogBuilder = dialogBuilder;
	}

	@Override
	public final void onClick(View v) {
		// ConfirmDialog.dialog must be assigned before a click, otherwise null is passed as the
		// dialog.
		dialogBuilder.negativeListener.onClick(ConfirmDialog.dialog, DialogInterface.BUTTON_NEGATIVE);
	}

}
