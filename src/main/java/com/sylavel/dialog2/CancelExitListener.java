/*
 * Cancel handler for the exit prompt: it only dismisses the dialog, and the game keeps running.
 */
package com.sylavel.dialog2;

import android.content.DialogInterface;

/*
 * 退出游戏的“取消”按钮事件
 */
final class CancelExitListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
