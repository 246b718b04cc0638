/*
 * Password-reset page shown inside the LoginDialog. onShow binds the account and binding fields,
 * prefills the account from the saved username, and disables findPwdButton; only a band_email
 * click enables it again. A commit click validates both fields, sends them encrypted to
 * user/find_pwd, and leaves the reply to FindPasswordCallback. The other click ids switch to the
 * modify-password, phone-binding or login views.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.sylavel.init.DialogBuilder;
import com.sylavel.login.LoginDialog;
import com.sylavel.util.ActivityUtil;
import com.sylavel.util.HttpRequests;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.RsaEncryptor;
import com.sylavel.util.ToastUtil;

import java.util.HashMap;

/**
 * 找回密码：通过账号绑定的邮箱或手机重置密码
 */
public final class FindPasswordPage extends BaseUserCenterPage {
	private EditText accountEdit;
	private EditText bindEdit;
	/**
	 * Set to "mail" or "phone" on each submit. It is package-visible, so other classes in this
	 * package can read the last chosen mode.
	 */
	String type;
	LoginDialog loginDialog;

	@Override
	public final void onButtonClick() {
		String account = accountEdit.getEditableText().toString();
		String bind = bindEdit.getEditableText().toString();
		// Empty fields are rejected with a toast, but whitespace-only input passes, because the
		// check is equals("") and not a trimmed check.
		if (account.equals("") || bind.equals("")) {
			ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_find_pwd_param_error")));
			return;
		}
		// 含 @ 的按邮箱找回，否则按手机找回
		type = bind.contains("@") ? "mail" : "phone";
		String param = RsaEncryptor.getRegisterAndLoginParams(new String[] { type },
				new String[] { account, bind }, null, true);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("param", ActivityUtil.getBase64(param));
		HttpRequests.doPostAsync(1, "user/find_pwd", map, new FindPasswordCallback(this,
				(Activity) context, context.getString(ResourceUtil.getStringId(context, "sylavel_find_pwd_ing"))));
	}

	@Override
	public final void onShow(LoginDialog dialog, int layoutId) {
		super.onShow(dialog, layoutId);
		this.loginDialog = dialog;
		findPwdButton.setEnabled(false);
		accountEdit = (EditText) dialog.findViewById(ResourceUtil.getId(context, "usercenter_account_edit"));
		bindEdit = (EditText) dialog.findViewById(ResourceUtil.getId(context, "find_pwd_edit"));
		// This lookup returns "" and not null for a missing key, so the equals("") check is what
		// skips the prefill.
		String name = ActivityUtil.getSharedPreferences(context, "vellevio", "username");
		if (name != null && !name.equals("")) {
			accountEdit.setText(name);
		}
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();
		if (id == ResourceUtil.getId(context, "modify_pwd")) {
			new ModifyPwdDialog().onShow(dialog, ResourceUtil.getLayoutId(context,
					"sylavel_user_center_modify_pwd_dialog"));
		} else if (id == ResourceUtil.getId(context, "usercener_back")) {
			new LoginPanel(dialog, ResourceUtil.getLayoutId(context, "sylavel_login_dialog"));
		} else if (id == ResourceUtil.getId(context, "band_email")) {
			findPwdButton.setEnabled(true);
			DialogBuilder.isShowEmail(dialog, context);
		} else if (id == ResourceUtil.getId(context, "band_phone")) {
			new BandPhoneDialog().onShow(dialog, ResourceUtil.getLayoutId(context,
					"sylavel_user_center_band_phone_dialog"));
		} else if (id == ResourceUtil.getId(context, "usercenter_commit")) {
			onButtonClick();
		}
	}
}
