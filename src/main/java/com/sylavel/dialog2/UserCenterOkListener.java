/*
 * OK handler for the user-center notice: it only dismisses the dialog it was clicked in.
 */
package com.sylavel.dialog2;

import android.content.DialogInterface;

/*
 * 用户中心提示框的“确定”按钮事件
 */
final class UserCenterOkListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
