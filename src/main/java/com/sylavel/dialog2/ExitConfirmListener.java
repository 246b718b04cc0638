/*
 * Handles the confirm button of the exit prompt by dismissing the dialog and then telling the game
 * that exit was confirmed.
 */
package com.sylavel.dialog2;

import android.content.DialogInterface;

import com.sylavel.sdk.callback.ExitListener;

/*
 * 退出游戏的“确定”按钮事件
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener {
	private ExitListener callback = null;

	ExitConfirmListener(ExitListener callback) {
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Always reports true; callback is used without a null check, so the constructor must
		// receive a non-null listener.
		callback.onExit(true);
	}

}
