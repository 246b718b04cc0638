/*
 * Base for HTTP reply handlers. HttpRequests calls the final onStart before a request and onFinish
 * before delivering the reply, which show and dismiss a LoadingDialog only when an activity was
 * given. Subclasses supply the success and error outcomes.
 */
package com.sylavel.util;

import android.app.Activity;

import com.sylavel.dialog.LoadingDialog;

/**
 * 请求回调：请求进行中显示加载框（activity 不为 null 时），应答到达时关闭
 */
public abstract class BaseResponseHandler {
	private Activity activity;
	private String message;

	public BaseResponseHandler(Activity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	final void onStart() {
		if (activity != null) {
			LoadingDialog.show(activity, message);
		}
	}

	final void onFinish() {
		if (activity != null) {
			LoadingDialog.dismiss();
		}
	}

	public abstract void onSuccess(int code, String data);

	public abstract void onError(int code, String message);
}
