/*
 * Implemented by the game to receive the init result: success or failure, each with a code and
 * message.
 */
package com.sylavel.sdk.callback;

/**
 * 初始化结果，由游戏实现
 */
public interface InitCallback {

	void onInitSuccess(int code, String msg);

	void onInitFailed(int code, String msg);
}
