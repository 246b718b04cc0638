/*
 * Response handler with two roles, chosen by the constructor that built it. Built by
 * requestShowFloatView, it holds an activity and no PayResultHandler: a zero code parses the data
 * as a JSON array of menu item strings, stores them in DialogHelper, and replaces any existing
 * FloatWindow with a newly shown one. Built with a PayResultHandler, it forwards every success to
 * PayResultHandler.onPayResponse, and on error it retries through that handler while resendTimes
 * is below three.
 */
package com.sylavel.floatingView;

import android.app.Activity;

import com.sylavel.dialog.LoadingDialog;
import com.sylavel.floatingView.dialog.DialogHelper;
import com.sylavel.pay.result.PayResultHandler;
import com.sylavel.util.ActivityUtil;
import com.sylavel.util.AppConfig;
import com.sylavel.util.BaseResponseHandler;
import com.sylavel.util.HttpRequests;
import com.sylavel.util.RsaEncryptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 请求用户中心菜单并显示浮窗；也是支付结果查询的回调，查询无应答时重发，最多三次
 */
public final class FloatViewRequest extends BaseResponseHandler {
	private Activity activity;
	private PayResultHandler handler;
	private int resendTimes;
	private HashMap<String, Object> params;

	private FloatViewRequest(Activity activity) {
		// A null activity in super means no loading dialog is shown for this request.
		super(null, null);
		this.activity = activity;
	}

	/** The pay check's handler; url is the check's address, which params keep for a resend. */
	public FloatViewRequest(PayResultHandler handler, String url, int resendTimes, HashMap<String, Object> params) {
		super(null, null);
		this.handler = handler;
		this.resendTimes = resendTimes;
		this.params = params;
	}

	public static void requestShowFloatView(Activity activity) {
		HashMap<String, String> map = new HashMap<String, String>();
		// The game and channel ids are RSA-encrypted and then Base64-encoded into the single form
		// field param.
		map.put("param", ActivityUtil.getBase64(RsaEncryptor.getEncryptedParams(
				new String[] { AppConfig.gameId, AppConfig.channelId })));
		HttpRequests.doPostAsync(1, "user/float_menu", map, new FloatViewRequest(activity));
	}

	@Override
	public void onSuccess(int code, String data) {
		if (handler != null) {
			PayResultHandler.onPayResponse(handler, data, 200, "");
			return;
		}
		if (code != 0) {
			LoadingDialog.error("float menu code=" + code);
			return;
		}
		List<String> items = new ArrayList<String>();
		try {
			JSONArray array = new JSONArray(data);
			for (int i = 0; i < array.length(); i++) {
				items.add(array.get(i).toString());
			}
		} catch (JSONException e) {
			LoadingDialog.error("float menu: " + e);
		}
		DialogHelper.setUrlList(items);
		if (DialogHelper.getFloatWindow() != null) {
			DialogHelper.getFloatWindow().removeAllWindow();
		}
		FloatWindow window = new FloatWindow(activity);
		window.show();
		DialogHelper.setFloatWindow(window);
	}

	@Override
	public void onError(int code, String message) {
		if (handler == null) {
			LoadingDialog.error("float menu code=" + code + ";msg=" + message);
		} else if (resendTimes < 3) {
			// Example: with resendTimes 2, params get resend_times "3" and are posted to the
			// handler as message 1. A handler built with resendTimes 3 reports the failure instead
			// of retrying.
			params.put("resend_times", String.valueOf(resendTimes + 1));
			handler.sendMessage(handler.obtainMessage(1, params));
		} else {
			PayResultHandler.onPayResponse(handler, message, code, message);
		}
	}
}
