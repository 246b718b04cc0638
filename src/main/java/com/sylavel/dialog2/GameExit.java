/*
 * Chooses how exit is confirmed. With the SDK's own login it shows a confirm/cancel dialog; with
 * third-party login it hands exit to the SdkCallback at once.
 */
package com.sylavel.dialog2;

import android.app.Activity;

import com.sylavel.floatingView.dialog.DialogHelper;
import com.sylavel.sdk.callback.ExitListener;
import com.sylavel.util.AppConfig;
import com.third.base.SdkCallback;

/**
 * 退出游戏工具类
 */
public final class GameExit {

	public static void exitGame(Activity activity, ExitListener listener,
			SdkCallback callback) {
		if (!AppConfig.thirdLogin) {
			DialogHelper dialog = new DialogHelper(activity);
			dialog.setPositiveButton(new ExitConfirmListener(listener));
			dialog.setnegativeButton(new CancelExitListener());
			dialog.Create().show();
		} else {
			// No dialog is shown in this branch, and listener is not used.
			callback.onExiGameCallback(true, "exitGame");
		}
	}
}
