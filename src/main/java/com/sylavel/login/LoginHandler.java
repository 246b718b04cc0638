/*
 * Contract for a login flow: login starts it with a parameter map, and the other methods pass
 * activity results, logout and lifecycle events to the implementation.
 */
package com.sylavel.login;

import android.content.Context;
import android.content.Intent;

import com.sylavel.sdk.callback.LoginCallback;

import java.util.HashMap;

/**
 * 登录流程接口
 */
public interface LoginHandler {

	public void login(HashMap<String, Object> params, Context context,
			LoginCallback callback);

	public void handleActivityResult(int requestCode, int resultCode, Intent data);
	
	public void logOut();

	public void onDestroy();

	public void onStop();

}
