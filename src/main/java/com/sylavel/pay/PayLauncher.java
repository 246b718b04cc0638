/*
 * Creates a pay order on the server and returns the outcome through the caller's map and
 * callbacks, not through a return value. On a zero code, the url and order_id from the reply go
 * into a Bundle stored under "bundle" in payParams, and the SdkCallback found in payParams is
 * notified. A nonzero code, a reply without those fields, or a request error goes to
 * PayCallback.onPayFailed.
 */
package com.sylavel.pay;

import android.app.Activity;
import android.os.Bundle;

import com.sylavel.sdk.callback.PayCallback;
import com.sylavel.util.AppConfig;
import com.sylavel.util.BaseResponseHandler;
import com.sylavel.util.HttpRequests;
import com.sylavel.util.ResourceUtil;
import com.third.base.SdkCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单：把游戏的订单交给服务器，成功后把支付页地址和订单号放进 payParams 的 "bundle"
 */
public final class PayLauncher {

	public static void requestInitPay(final HashMap<String, Object> payParams, Activity activity,
			final PayCallback callback) {
		HashMap<String, Object> order = new HashMap<String, Object>();
		for (Map.Entry<String, Object> entry : payParams.entrySet()) {
			// Only String and Number values are copied into the order, so objects such as the
			// SdkCallback or an earlier bundle are never posted.
			if (entry.getValue() instanceof String || entry.getValue() instanceof Number) {
				order.put(entry.getKey(), entry.getValue());
			}
		}
		// These are put after the copy, so they override any same-named keys the game supplied.
		order.put("game_code", AppConfig.gameId);
		order.put("channel_code", AppConfig.channelId);
		order.put("tokenid", AppConfig.tokenId);
		HttpRequests.doPostAsync(1, "pay/order", order, new BaseResponseHandler(activity,
				activity.getString(ResourceUtil.getStringId(activity, "sylavel_pay_ing"))) {
			@Override
			public void onSuccess(int code, String data) {
				if (code != 0) {
					callback.onPayFailed(code, data);
					return;
				}
				try {
					JSONObject object = new JSONObject(data);
					Bundle bundle = new Bundle();
					bundle.putString("url", object.getString("url"));
					bundle.putString("order", object.getString("order_id"));
					payParams.put("bundle", bundle);
					((SdkCallback) payParams.get("SdkCallback")).onPayInitCallback(true, "requestInitPay");
				} catch (JSONException e) {
					callback.onPayFailed(code, data);
				}
			}

			@Override
			public void onError(int code, String message) {
				callback.onPayFailed(code, message);
			}
		});
	}
}
