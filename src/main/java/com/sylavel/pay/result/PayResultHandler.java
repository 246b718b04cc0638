/*
 * Turns a queued pay request into an asynchronous POST, and turns the server's reply into a
 * success or failure report on the SDK's pay callback. handleMessage expects msg.obj to be a
 * HashMap of POST fields with a "url" entry and an optional "resend_times" entry. It takes the
 * retry count out of the map and passes the URL, count, remaining fields and this handler to
 * FloatViewRequest. onPayResponse logs the body and reports success only for HTTP 200 whose JSON
 * "result" is "0".
 */
package com.sylavel.pay.result;

import android.os.Handler;
import android.os.Message;

import com.sylavel.dialog.LoadingDialog;
import com.sylavel.floatingView.FloatViewRequest;
import com.sylavel.util.HttpRequests;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import third.sdk.ThirdSDK;

public final class PayResultHandler extends Handler {

	/**
	 * Reports the server's answer to a pay request to the SDK callback.
	 */
	public static void onPayResponse(PayResultHandler handler, String response, int code, String message) {
		LoadingDialog.i(response);
		if (code != 200) {
			ThirdSDK.getInstance().getSdkCallback().onPayFinishCallback(false, "http error");
		} else {
			try {
				JSONObject object = new JSONObject(response);
				String result = object.optString("result", "");
				// A missing "result" reads as "", so {"msg":"x"} or {"result":"1","msg":"x"} both
				// report failure with message "x".
				if (result != null && result.equals("0")) {
					ThirdSDK.getInstance().getSdkCallback().onPayFinishCallback(true, "Pay success");
				} else {
					ThirdSDK.getInstance().getSdkCallback().onPayFinishCallback(false, object.optString("msg", ""));
				}
			} catch (JSONException e) {
				// A body that is not valid JSON is a failure, with the body as its message.
				e.printStackTrace();
				ThirdSDK.getInstance().getSdkCallback().onPayFinishCallback(false, response);
			}
		}
	}

	@SuppressWarnings({  "unchecked" })
	@Override
	public final void handleMessage(Message msg) {
		HashMap<String, Object> params = (HashMap<String, Object>) msg.obj;
		String url = (String) params.get("url");
		int resend_times = 0;
		if (params.containsKey("resend_times")) {
			// The count must be stored as a String: an Integer value would throw
			// ClassCastException here, and non-numeric text throws NumberFormatException.
			resend_times = Integer.valueOf((String) params.get("resend_times"));
			// Removing the entry keeps the retry count out of the fields that are posted.
			params.remove("resend_times");
		}

		HttpRequests.doPostAsync(1, url, params, new FloatViewRequest(this,url, resend_times, params));

	}

}
