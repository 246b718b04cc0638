/*
 * Implemented by the game to receive the logout result, which carries no data.
 */
package com.sylavel.sdk.callback;

/**
 * 注销结果，由游戏实现
 */
public interface LogoutCallback {

	void onLogoutSuccess();

	void onLogoutFailed();
}
