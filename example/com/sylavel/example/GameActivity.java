/*
 * Connects a game Activity to the SDK singleton. onCreate starts SDK init, and login is chained
 * from the init success callback, so login runs only after init reports success and never after it
 * reports failure. Each lifecycle override forwards to the matching SDK hook, as do new intents,
 * configuration changes and activity results. Every init, login and pay callback goes through
 * answer, which appends to the public answers list and prints the text, so a caller can poll that
 * list to see whether the SDK replied.
 */
package com.sylavel.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sylavel.sdk.SdkController;
import com.sylavel.login.UserInfo;
import com.sylavel.sdk.callback.InitCallback;
import com.sylavel.sdk.callback.LoginCallback;
import com.sylavel.sdk.callback.PayCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The game's side: inits the SDK in onCreate and hands it the lifecycle and activity results.
 * Every answer of the SDK is kept in {@link #answers} and printed.
 */
public class GameActivity extends Activity {

	/**
	 * Public so that StartGame can poll it: it stays empty until the first SDK callback reaches
	 * answer.
	 */
	public final List<String> answers = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SdkController sdk = SdkController.getSdkInstance();
		// Login is not called here; it is started from onInitSuccess so that it waits for a
		// successful init.
		sdk.initSdk(this, false, new InitCallback() {
			@Override
			public void onInitSuccess(int code, String msg) {
				answer("onInitSuccess " + code + " " + msg);
				login();
			}

			@Override
			public void onInitFailed(int code, String msg) {
				answer("onInitFailed " + code + " " + msg);
			}
		}, true);
		sdk.sdkOnCreate(this);
	}

	/** The game's login call, as it makes it once init has succeeded. */
	public void login() {
		SdkController.getSdkInstance().login(this, new LoginCallback() {
			@Override
			public void onLoginSuccess(int code, UserInfo user) {
				// On success the UserInfo is dereferenced without a null check.
				answer("onLoginSuccess " + code + " uid=" + user.getUid() + " token=" + user.getToken());
			}

			@Override
			public void onLoginFailed(int code, String msg) {
				answer("onLoginFailed " + code + " " + msg);
			}

			@Override
			public void onLoginError(String msg) {
				answer("onLoginError " + msg);
			}
		});
	}

	/** The game's pay call: its order goes to the SDK with a PayCallback. */
	public void pay(HashMap<String, Object> order) {
		SdkController.getSdkInstance().pay(order, new PayCallback() {
			@Override
			public void onPaySuccess(int code, String msg) {
				answer("onPaySuccess " + code + " " + msg);
			}

			@Override
			public void onPayFailed(int code, String msg) {
				answer("onPayFailed " + code + " " + msg);
			}
		}, this);
	}

	void answer(String text) {
		answers.add(text);
		System.out.println("SDK answered: " + text);
	}

	@Override
	protected void onStart() {
		super.onStart();
		SdkController.getSdkInstance().sdkOnStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SdkController.getSdkInstance().sdkOnRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SdkController.getSdkInstance().sdkOnResume(this);
	}

	@Override
	protected void onPause() {
		// On the teardown side the SDK hook runs before super, while onStart, onRestart and
		// onResume call super first, so the SDK sees this Activity before the framework pauses,
		// stops or destroys it.
		SdkController.getSdkInstance().sdkOnPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		SdkController.getSdkInstance().sdkOnStop(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		SdkController.getSdkInstance().sdkOnDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SdkController.getSdkInstance().sdkOnNewIntent(this, intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SdkController.getSdkInstance().onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// No request code is filtered out; every result goes to the SDK, whichever request code it
		// carries.
		SdkController.getSdkInstance().handleResult(requestCode, resultCode, data);
	}
}
