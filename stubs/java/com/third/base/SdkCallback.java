/*
 * Stand-in: the callback interface of the channel's login and billing SDK, which is not
 * available here. Methods as SdkCallbackHandler overrides them.
 */
package com.third.base;

public interface SdkCallback {

	void onInitCallback(boolean isSuccess, String exInfo);

	void onLoginCallback(boolean open, String exInfo);

	void onLogOutCallback(boolean isLogOut, String exInfo);

	void onExiGameCallback(boolean isExitGame, String exInfo);

	void onPayInitCallback(boolean isSuccess, String exInfo);

	void onPayFinishCallback(boolean isSuccess, String exInfo);

	void onPayExtParamCallback(boolean open, Object exInfo, String targetUrl);

	void onUploadInfoCallback(boolean isSuccess, String exInfo);

	void onUserCenterCallback(boolean open, String exInfo);
}
