/*
 * Handles the reply to the role-info upload. Every result is logged, but the game is notified only
 * when the server returns code 0; other codes and request errors are only logged.
 */
package com.sylavel.dialog2;

import android.app.Activity;

import com.sylavel.dialog.LoadingDialog;
import com.sylavel.util.BaseResponseHandler;
import com.third.base.SdkCallback;

/*
 * 上传信息回调
 */
final class UploadInfoCallback extends BaseResponseHandler {
	private SdkCallback callback;

	UploadInfoCallback(Activity activity, String message, SdkCallback callback) {
		// The activity argument is not used; null goes to the base handler together with the
		// progress message.
		super(null, message);
		this.callback = callback;
	}

	@Override
	public final void onSuccess(int code, String msg) {
		LoadingDialog.info("code=" + code + ",msg=" + msg);
		if (code == 0) {
			callback.onUploadInfoCallback(true, "requestUploadUserInfo");
		}
	}

	@Override
	public final void onError(int code, String msg) {
		LoadingDialog.error("code=" + code + ";msg=" + msg);
	}
}
