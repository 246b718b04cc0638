/*
 * Runs a two-step phone unbinding flow on top of the base title-bar activity: a get-code tap posts
 * gameId, channelId and tokenId to request a verification code, and a commit tap posts the token
 * with the typed code to confirm the unbind. Replies go to UnbandPhoneCodeCallback and
 * UnbandPhoneCallback, which both receive this activity. startCountdown locks the get-code view
 * for sixty seconds through ResendCodeTimer, and onDestroy cancels that timer.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylavel.util.ActivityUtil;
import com.sylavel.util.AppConfig;
import com.sylavel.util.HttpRequests;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.RsaEncryptor;

import java.util.HashMap;

public class UserCenterUnbandPhone extends UserCenterBaseActivity {

	private TextView getCodeButton, commitButton;
	private EditText codeInput;
	ResendCodeTimer resendTimer;
	/**
	 * Holds the code read from the input at the last commit tap.
	 */
	String pin;
	Activity activity;
	private TextView phoneNumberView, accountNumberView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.getRightButton().setVisibility(View.INVISIBLE);
		super.getTitleView().setText(
				this.getString(ResourceUtil.getStringId(this,
						"sylavel_sure_unband_phone")));

		// 加载布局
		super.baseSetContentView(
				ResourceUtil.getLayoutId(this, "sylavel_user_unbind_phone"),
				null);

		activity = this;

		// 空间加上初始化，定义，设置点击监听
		phoneNumberView = (TextView) findViewById(ResourceUtil.getId(this,
				"tv_unband_phone_number"));
		accountNumberView = (TextView) findViewById(ResourceUtil.getId(this,
				"tv_unband_account_number"));
		getCodeButton = (TextView) findViewById(ResourceUtil.getId(this,
				"tv_unband_get_code"));
		codeInput = (EditText) findViewById(ResourceUtil.getId(this,
				"et_unband_code_input"));
		commitButton = (TextView) findViewById(ResourceUtil.getId(this,
				"usercenter_unband_commit"));
		commitButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		phoneNumberView.setText(AppConfig.boundPhone);
		accountNumberView.setText(AppConfig.userName);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == ResourceUtil.getId(this, "tv_unband_get_code")) {
			getCodeRequest(AppConfig.tokenId);
			return;
		} else if (v.getId() == ResourceUtil.getId(this,
				"usercenter_unband_commit")) {
			requestUnbindPhone(AppConfig.tokenId);
		}

	}

	private void requestUnbindPhone(String userToken) {
		// The code is read at submit time and placed after the token, so the encrypted array is
		// token then code.
		pin = codeInput.getEditableText().toString();
		String[] params = new String[] { userToken, pin };
		String signParams = RsaEncryptor.getEncryptedParams(params);
		// 将上面所有的参数转成Base64，放入POST变量
		HashMap<String, String> valuePairs = new HashMap<String, String>();
		valuePairs.put("param",
				ActivityUtil.getBase64(signParams));
		String url = "userExt/unPhoneVerify";
		HttpRequests.doPostAsync(
				1,
				url,
				valuePairs,
				new UnbandPhoneCallback(this, this, getString(ResourceUtil
						.getStringId(this, "sylavel_band_unphone"))));
	}

	public void getCodeRequest(String userToken) {
		// An empty token stops here with no request and no feedback; the check tests the argument,
		// while the payload reads AppConfig.tokenId directly.
		if (userToken.equals("")) {
			return;
		}

		HashMap<String, String> valuePairs = new HashMap<String, String>();
		String[] params = new String[] { AppConfig.gameId,
				AppConfig.channelId, AppConfig.tokenId };

		valuePairs.put("param",
				ActivityUtil.getBase64(RsaEncryptor.getEncryptedParams(params)));
		String url = "userExt/unPhone2";
		HttpRequests.doPostAsync(
				1,
				url,
				valuePairs,
				new UnbandPhoneCodeCallback(this, this, getString(ResourceUtil
						.getStringId(this, "sylavel_get_phone_code"))));
	}

	/**
	 * Rewrites the get-code view's text on every tick and restores its label and enabled state
	 * when time runs out.
	 */
	final class ResendCodeTimer extends CountDownTimer {
		private UserCenterUnbandPhone owner = UserCenterUnbandPhone.this;

		public ResendCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public final void onTick(long millisUntilFinished) {
			// Integer division drops the remainder, so 45,300 ms left shows the countdown prefix
			// followed by 45s.
			UserCenterUnbandPhone.this.getCodeButton.setText(owner.getString(
					ResourceUtil.getStringId(owner.activity,
							"sylavel_get_code_time"))
					+ millisUntilFinished / 1000 + "s");
		}

		@Override
		public final void onFinish() {
			UserCenterUnbandPhone.this.getCodeButton.setEnabled(true);
			UserCenterUnbandPhone.this.getCodeButton.setText(owner.getString(
					ResourceUtil.getStringId(owner.activity,
							"sylavel_get_code")));
		}
	}

	/**
	 * Disables the get-code view and shows 60s until the first tick replaces it; ticks then come
	 * every 1,000 ms over 60,000 ms.
	 */
	final void startCountdown() {
		getCodeButton.setEnabled(false);
		getCodeButton.setText("60s");
		resendTimer = new ResendCodeTimer(60 * 1000, 1000);
		resendTimer.start();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks from writing into views of a destroyed activity; the null
		// check covers a countdown that was never started.
		if (resendTimer != null) {
			resendTimer.cancel();
		}
		super.onDestroy();
	}
}
