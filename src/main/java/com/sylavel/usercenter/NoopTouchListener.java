/*
 * Touch listener that never consumes an event, because returning false lets the view's own
 * handling go on; the activity passed in is ignored.
 */
package com.sylavel.usercenter;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

final class NoopTouchListener implements OnTouchListener {
	NoopTouchListener(UserCenterActivity activity) {
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
