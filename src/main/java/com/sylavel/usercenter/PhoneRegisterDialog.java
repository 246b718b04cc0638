/*
 * First step of phone registration: lays out the page on a LoginDialog, requests a verification
 * code for an 11-character phone number, then submits phone and code for checking. Replies go to
 * GetCodeCallback and VerifyPinCallback. These read the package-private fields getCodeBtn,
 * context, dialog and phone, and write pinToken. CodeCountDownTimer, started by GetCodeCallback,
 * relabels getCodeBtn each second and re-enables it when time runs out.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sylavel.init.DialogBuilder;
import com.sylavel.login.LoginDialog;
import com.sylavel.util.ActivityUtil;
import com.sylavel.util.AppConfig;
import com.sylavel.util.HttpRequests;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.RsaEncryptor;
import com.sylavel.util.ToastUtil;

import java.util.HashMap;

public final class PhoneRegisterDialog implements View.OnClickListener {
	LoginDialog dialog;
	Context context;
	private Button backBtn;
	Button getCodeBtn;
	private EditText phoneEdit;
	private EditText codeEdit;
	private Button nextBtn;
	private TextView agreeText;
	/**
	 * Filled by VerifyPinCallback with the server's success message and passed on to the
	 * password-setting page.
	 */
	String pinToken;
	/**
	 * Set from the phone field when next is clicked, before validation, so VerifyPinCallback can
	 * hand it to the next page.
	 */
	String phone;

	public PhoneRegisterDialog(LoginDialog dialog,
			int layoutId) {
		context = dialog.context;
		this.dialog = dialog;
		dialog.setContentView(layoutId);
		backBtn = (Button) dialog.findViewById(ResourceUtil.getId(
				this.context, "reg_phone_back_btn"));
		backBtn.setOnClickListener(this);
		getCodeBtn = (Button) dialog.findViewById(ResourceUtil.getId(
				this.context, "get_regist_code"));
		getCodeBtn.setOnClickListener(this);

		phoneEdit = (EditText) dialog.findViewById(ResourceUtil.getId(
				this.context, "reg_phone_edit"));
		codeEdit = (EditText) dialog.findViewById(ResourceUtil.getId(
				this.context, "reg_code_edit"));
		nextBtn = (Button) dialog.findViewById(ResourceUtil.getId(
				this.context, "phone_phone_next_btn"));
		nextBtn.setOnClickListener(this);
		this.getCodeBtn = ((Button) dialog.findViewById(ResourceUtil.getId(
				this.context, "get_regist_code")));
		DialogBuilder.isShowUserPro(dialog, this.context);
		DialogBuilder.isShowLogo(dialog, this.context);
		this.agreeText = ((TextView) this.dialog.findViewById(ResourceUtil
				.getId(this.context, "reg_agree")));
		this.agreeText.setOnClickListener(this);
		this.dialog.findViewById(ResourceUtil.getId(this.context, "checkbox"));
		String agreeLabel = this.agreeText.getText().toString();
		context.getString(ResourceUtil.getStringId(this.context,
				"sylavel_regist_terms"));
		context.getString(ResourceUtil.getStringId(this.context,
				"sylavel_regist_terms"));
		this.agreeText.setText(new SpannableStringBuilder(agreeLabel));
	}

	@Override
	public final void onClick(View view) {
		int id = view.getId();
		if (id == ResourceUtil.getId(this.context, "reg_phone_back_btn")) {
			new LoginPanel(this.dialog, ResourceUtil.getLayoutId(this.context,
					"sylavel_login_dialog"));
		} else if (id == ResourceUtil.getId(this.context, "get_regist_code")) {
			String phoneString = phoneEdit.getEditableText().toString();
			// Only the trimmed length is checked, so eleven characters with surrounding spaces
			// pass, yet the untrimmed text is what gets sent.
			if (phoneString.trim().length() != 11) {
				ToastUtil.show(this.context,
						context.getString(ResourceUtil.getStringId(this.context,
								"sylavel_input_your_number")));
			} else {
				// Game and channel ids go in the first array, the phone number in the second and
				// the purpose "register" in the third.
				String params = RsaEncryptor.getRegisterAndLoginParams(
						new String[] { AppConfig.gameId,
								AppConfig.channelId },
						new String[] { phoneString },
						new String[] { "register" }, false);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("param", ActivityUtil.getBase64(params));
				HttpRequests.doPostAsync(1, "user/get_pin2", map,
						new GetCodeCallback(this, (Activity) this.context,
								context.getString(ResourceUtil.getStringId(
										this.context,
										"sylavel_get_phone_code"))));
			}
		} else if (id == ResourceUtil.getId(this.context,
				"phone_phone_next_btn")) {
			String phoneString = phoneEdit.getEditableText().toString();
			String codeString = codeEdit.getEditableText().toString();
			// Stored before the checks below, so a rejected attempt still overwrites phone; it is
			// only read after a successful verification.
			phone = phoneString;
			ActivityUtil.getMD5("/api/verify_pin.php"
					+ phoneString + codeString);
			if (phoneString.trim().length() != 11) {
				ToastUtil.show(this.context, "请输入11位手机号码");
			} else {
				// A code made only of spaces counts as missing, as does an empty one.
				if (codeString.equals("")
						|| codeString.trim().length() == 0) {
					ToastUtil.show(this.context, "请输入验证码");
				} else {
					// Unlike the code request, this sends no game or channel ids, and the third
					// array carries the purpose followed by the code.
					String params = RsaEncryptor.getRegisterAndLoginParams(
							null, new String[] { phoneString },
							new String[] { "register", codeString }, false);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("param", ActivityUtil.getBase64(params));
					HttpRequests.doPostAsync(1, "user/verify_pin", map,
							new VerifyPinCallback(this, (Activity) this.context,
									context.getString(ResourceUtil.getStringId(
											this.context,
											"sylavel_get_phone_code"))));
				}
			}
		} else if (id == ResourceUtil.getId(this.context, "reg_agree")) {
			this.dialog.gotoRegistItem();
		}
	}

	/**
	 * Counts down on getCodeBtn; GetCodeCallback starts it with 60000 ms total and 1000 ms ticks.
	 */
	final class CodeCountDownTimer extends CountDownTimer {
		public CodeCountDownTimer(long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public final void onTick(long millisUntilFinished) {
			getCodeBtn.setText(context.getString(ResourceUtil.getStringId(
					PhoneRegisterDialog.this.context, "sylavel_get_code_time"))
					+ millisUntilFinished / 1000L + "s");
		}

		@Override
		public final void onFinish() {
			getCodeBtn.setEnabled(true);
			getCodeBtn.setText("");
			getCodeBtn.setText(ResourceUtil.getStringId(context,
					"sylavel_get_code"));
		}

	}
}
