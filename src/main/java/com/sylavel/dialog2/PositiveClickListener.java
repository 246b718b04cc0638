/*
 * Turns a View click on the confirm button into a call to the DialogInterface listener stored in
 * DialogHelper, passing the shared ConfirmDialog.dialog and BUTTON_POSITIVE.
 */
package com.sylavel.dialog2;

import android.content.DialogInterface;
import android.view.View;

import com.sylavel.floatingView.dialog.DialogHelper;

/*
 * 确认按钮点击事件
 */
public final class PositiveClickListener implements View.OnClickListener {

	private com.sylavel.floatingView.dialog.DialogHelper dialogBuilder;

	public PositiveClickListener(DialogHelper dialogBuilder) {
		this.dialogBuilder = dialogBuilder;
	}

	@Override
	public final void onClick(View v) {
		// ConfirmDialog.dialog must be assigned before a click, otherwise null is passed as the
		// dialog.
		dialogBuilder.positiveListener.onClick(ConfirmDialog.dialog, DialogInterface.BUTTON_POSITIVE);
	}

}
