/*
 * Email-binding page of the user center. onShow loads the layout, marks the email tab disabled and
 * pre-fills the account from saved preferences. onClick either switches the same dialog to another
 * page or, for commit, runs onButtonClick, which checks the inputs and posts them asynchronously
 * to user/mail_bind; BandEmailSendCallback handles the reply.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.sylavel.login.LoginDialog;
import com.sylavel.util.ActivityUtil;
import com.sylavel.util.HttpRequests;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.RsaEncryptor;
import com.sylavel.util.ToastUtil;

import java.util.HashMap;

/**
 * 邮箱绑定
 */
public final class EmailBindPage extends BaseUserCenterPage {
	private EditText accountEdit;
	EditText pwdEdit;
	EditText emailEdit;
	
	@Override
	public final void onButtonClick() {
		String account = accountEdit.getEditableText().toString();
		String pwd = pwdEdit.getEditableText().toString();
		String email = emailEdit.getEditableText().toString();
		// Only the password and email are required; an empty account is still sent.
		if(pwd.equals("") || email.equals("")) {
			ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_account_pwd_email_null")));
			return;
		}
		
		// Account, password and email go in as the second array; the result is Base64-encoded and
		// sent as the single 'param' form field.
		String param = RsaEncryptor.getRegisterAndLoginParams(null, new String[] {account, pwd, email},
				null, false);
		
		HashMap<String, String> postMaps = new HashMap<String, String>();
		postMaps.put("param", ActivityUtil.getBase64(param));
		
		final BandEmailSendCallback callback = new BandEmailSendCallback(this, (Activity) context, 
				context.getString(ResourceUtil.getStringId(context, "sylavel_band_email_ing")));
		HttpRequests.doPostAsync(1, "user/mail_bind", postMaps, callback);
	}
	
	@Override
	public final void onShow(LoginDialog dialog, int layoutId) {
		super.onShow(dialog, layoutId);
		// Disabling the button of the page being shown marks it as the current tab.
		bandEmailButton.setEnabled(false);
		
		accountEdit = (EditText) dialog.findViewById(ResourceUtil.getId(context, "usercenter_account_edit"));
		// This layout reuses the old_pwd_edit and new_pwd_edit ids for the password and email
		// fields.
		pwdEdit = (EditText) dialog.findViewById(ResourceUtil.getId(context, "old_pwd_edit"));
		emailEdit = (EditText) dialog.findViewById(ResourceUtil.getId(context, "new_pwd_edit"));
		
		// Pre-fills the account with the username stored in the vellevio preferences and leaves it
		// blank when none is saved.
		String name = ActivityUtil.getSharedPreferences(context, "vellevio", "username");
		if(name != null && !name.equals(""))
			accountEdit.setText(name);
	}
	
	@Override
	public final void onClick(View v) {
		int vId = v.getId();
		if(vId == ResourceUtil.getId(context, "modify_pwd")){
			bandEmailButton.setEnabled(true);
			// Each tab replaces this page by building the target page and calling onShow on the
			// same dialog, which swaps its content view.
			BaseUserCenterPage pageRes = new ModifyPwdDialog();
			pageRes.onShow(dialog,
					ResourceUtil.getLayoutId(context, "sylavel_user_center_modify_pwd_dialog"));
		}else if(vId == ResourceUtil.getId(context, "find_pwd")){
			bandEmailButton.setEnabled(true);
			BaseUserCenterPage pageRes = new FindPasswordPage();
			pageRes.onShow(dialog,
					ResourceUtil.getLayoutId(context, "sylavel_user_center_find_pwd_dialog"));
		}else if(vId == ResourceUtil.getId(context, "usercener_back")){
			new LoginPanel(dialog, ResourceUtil.getLayoutId(context, "sylavel_login_dialog"));
		}
		else if(vId==ResourceUtil.getId(context, "band_email")){
			// Clicking the email tab again rebuilds this page, which resets its fields.
			BaseUserCenterPage pageRes = new EmailBindPage();
			pageRes.onShow(dialog,
					ResourceUtil.getLayoutId(context, "sylavel_user_center_band_email_dialog"));
		}
		else if(vId==ResourceUtil.getId(context, "band_phone")){
			bandEmailButton.setEnabled(true);
			BaseUserCenterPage pageRes = new BandPhoneDialog();
			pageRes.onShow(dialog,
					ResourceUtil.getLayoutId(context, "sylavel_user_center_band_phone_dialog"));
		}else if(vId==ResourceUtil.getId(context, "usercenter_commit")){
			onButtonClick();
		}
	}
}
