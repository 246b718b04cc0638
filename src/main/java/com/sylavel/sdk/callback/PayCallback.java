/*
 * Implemented by the game to receive the payment result: success or failure, each with a code and
 * message.
 */
package com.sylavel.sdk.callback;

/**
 * 支付结果，由游戏实现
 */
public interface PayCallback {

	void onPaySuccess(int code, String msg);

	void onPayFailed(int code, String msg);
}
