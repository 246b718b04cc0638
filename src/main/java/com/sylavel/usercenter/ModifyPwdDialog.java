/*
 * Password-change page built on BaseUserCenterPage, using that page's dialog, context and
 * modifyPwdButton fields. onShow lays out the page, prefills the account from saved preferences
 * and wires the back link. onClick dispatches by view id to other pages, back to LoginPanel, or to
 * onButtonClick for the commit. onButtonClick validates the form, encrypts and Base64-encodes the
 * fields and posts them asynchronously, leaving the outcome to ModifyPwdCallback.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylavel.init.DialogBuilder;
import com.sylavel.login.LoginDialog;
import com.sylavel.util.ActivityUtil;
import com.sylavel.util.HttpRequests;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.RsaEncryptor;
import com.sylavel.util.ToastUtil;

import java.util.HashMap;

public final class ModifyPwdDialog extends BaseUserCenterPage {

    private EditText accountEdit;
    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private TextView backText;

    /**
     * Checks run in order and stop at the first failure with a toast. The order is: account
     * present, new password of 6 to 15 characters, old password present, new present, confirm
     * present, confirm equal to new. For example, a five-character new password is rejected at the
     * length check before the old password is looked at.
     */
    @Override
	public final void onButtonClick() {
        String account = accountEdit.getEditableText().toString();
        String oldPassword = oldPwdEdit.getEditableText().toString();
        String newPassword = newPwdEdit.getEditableText().toString();
        String confirmPassword = confirmPwdEdit.getEditableText().toString();
        if (account == null || account.equals("")) {
			ToastUtil.show(this.context, context.getString(ResourceUtil.getStringId(this.context,
					"sylavel_band_need_account")));
			return;
		}

        if (newPassword.length() < 6 || newPassword.length() > 15) {
			ToastUtil.show(this.context, context.getString(ResourceUtil.getStringId(this.context,
					"sylavel_regist_pwd_error")));
			return;
		}

        if (oldPassword == null || oldPassword.equals("")) {
			ToastUtil.show(this.context, context.getString(ResourceUtil.getStringId(this.context,
					"sylavel_modify_pwd_old_null")));
			return;
		}

        if (newPassword == null || newPassword.equals("")) {
			ToastUtil.show(this.context, context.getString(ResourceUtil.getStringId(this.context,
					"sylavel_modify_pwd_new_null")));
			return;
		}

        if (confirmPassword == null || confirmPassword.equals("")) {
			ToastUtil.show(this.context, context.getString(ResourceUtil.getStringId(this.context,
					"sylavel_modify_pwd_confirm_null")));
			return;
		}

        if (!confirmPassword.equals(newPassword)) {
			ToastUtil.show(this.context, context.getString(ResourceUtil.getStringId(this.context,
                "sylavel_modify_pwd_confirm_err")));
			return;
		}

        // Only the user-field array is filled, with account, old password and new password in that
        // order. The encrypted string is Base64-encoded into the single param value.
        String params = RsaEncryptor.getRegisterAndLoginParams(
				null,
				new String[] { account, oldPassword, newPassword },
				null, true);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("param", ActivityUtil.getBase64(params));
        // The callback gets newPassword and account so it can update the saved preferences and the
        // user table if the server accepts the change.
        HttpRequests.doPostAsync(1, "user/pwd_change",
				map, new ModifyPwdCallback(
						this, (Activity) context, context.getString(ResourceUtil
								.getStringId(context,
										"sylavel_modify_pwd_ing")),
						newPassword, account));
    }
	
	@Override
	public final void onShow(LoginDialog dialog,int layoutResId) {
		super.onShow(dialog, layoutResId);
		// Starts disabled after the base class lays out the page; the find_pwd, band_email and
		// band_phone branches turn it back on.
		modifyPwdButton.setEnabled(false);

		backText = (TextView) dialog.findViewById(ResourceUtil.getId(this.context, "usercener_back"));
		backText.setOnClickListener(this);
		
		this.accountEdit = (EditText) dialog.findViewById(ResourceUtil.getId(
				this.context, "usercenter_account_edit"));
		this.oldPwdEdit = (EditText) dialog.findViewById(ResourceUtil.getId(
				this.context, "old_pwd_edit"));
		this.newPwdEdit = (EditText) dialog.findViewById(ResourceUtil.getId(
				this.context, "new_pwd_edit"));
		this.confirmPwdEdit = (EditText) dialog.findViewById(ResourceUtil
				.getId(this.context, "confirm_pwd_edit"));
		// Prefills the account with the last username from the "vellevio" preferences. A null or
		// empty value leaves the field as laid out.
		String username = ActivityUtil.getSharedPreferences(this.context,
				"vellevio", "username");
		if (username != null && !username.equals("")) {
			this.accountEdit.setText(username);
		}
	}

    @Override
	public final void onClick(View view) {
        int i = view.getId();
        // Both back ids rebuild the login screen, and usercenter_commit is the only branch that
        // submits the form.
        if (i == ResourceUtil.getId(this.context, "modify_pwd")) {
			new ModifyPwdDialog().onShow(this.dialog, ResourceUtil.getLayoutId(this.context,
					"sylavel_user_center_modify_pwd_dialog"));
		} else if (i == ResourceUtil.getId(this.context, "find_pwd")) {
			modifyPwdButton.setEnabled(true);
			new FindPasswordPage().onShow(this.dialog, ResourceUtil.getLayoutId(this.context,
					"sylavel_user_center_find_pwd_dialog"));
		} else if (i == ResourceUtil.getId(this.context, "usercener_back")) {
			new LoginPanel(this.dialog, ResourceUtil.getLayoutId(this.context,
					"sylavel_login_dialog"));
		} else if (i == ResourceUtil.getId(this.context, "usercener_back1")) {
			new LoginPanel(this.dialog, ResourceUtil.getLayoutId(this.context,
					"sylavel_login_dialog"));
		} else if (i == ResourceUtil.getId(this.context, "band_email")) {
			modifyPwdButton.setEnabled(true);
			DialogBuilder.isShowEmail(this.dialog, this.context);
		} else if (i == ResourceUtil.getId(this.context, "band_phone")) {
			modifyPwdButton.setEnabled(true);
			new BandPhoneDialog().onShow(this.dialog, ResourceUtil
					.getLayoutId(this.context, "sylavel_user_center_band_phone_dialog"));
		} else if (i == ResourceUtil.getId(this.context, "usercenter_commit")) {
			onButtonClick();
		}
    }
}
