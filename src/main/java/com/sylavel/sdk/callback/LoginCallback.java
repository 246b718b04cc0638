/*
 * Implemented by the game to receive the login result: a UserInfo on success, a code and message
 * on failure, a message on error.
 */
package com.sylavel.sdk.callback;

import com.sylavel.login.UserInfo;

/**
 * 登录结果，由游戏实现
 */
public interface LoginCallback {

	void onLoginSuccess(int code, UserInfo user);

	void onLoginFailed(int code, String msg);

	void onLoginError(String msg);
}
