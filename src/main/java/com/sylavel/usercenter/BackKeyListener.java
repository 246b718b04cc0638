/*
 * Decides whether the quick-login dialog swallows the back key, based on the owner's
 * backKeyEnabled flag.
 */
package com.sylavel.usercenter;

import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;

/**
 * 按返回键监听
 */
final class BackKeyListener implements OnKeyListener {
	private QuickLoginDialog owner;

	BackKeyListener(QuickLoginDialog owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// The key is consumed only for an unrepeated back press while backKeyEnabled is true;
		// returning false lets the dialog handle the key normally and close.
		if (keyCode != KeyEvent.KEYCODE_BACK || event.getRepeatCount() != 0 || !owner.backKeyEnabled )
			return false;
		else
			return true;
	}
}
