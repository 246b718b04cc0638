/*
 * Click listener that passes each click, with the clicked view, to
 * UserCenterActivity.openPopupWindow for the activity given at construction.
 */
package com.sylavel.usercenter;

import android.view.View;
import android.view.View.OnClickListener;

final class UserCenterClickListener implements OnClickListener {
	private UserCenterActivity activity;

	UserCenterClickListener(UserCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		UserCenterActivity.openPopupWindow(activity, v);
	}
}
