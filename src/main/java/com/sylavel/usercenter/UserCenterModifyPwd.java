/*
 * Changes the account password. onCreate shows AppConfig.userName and wires the commit view.
 * onClick lets the base class handle the click first, validates the old, new and confirmation
 * fields, and posts the account, old password and new password to user/pwd_change.
 * UserCenterModifyPwdCallback also receives the new password and the account name.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylavel.util.ActivityUtil;
import com.sylavel.util.AppConfig;
import com.sylavel.util.HttpRequests;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.RsaEncryptor;
import com.sylavel.util.ToastUtil;

import java.util.HashMap;

/**
 * 修改密码
 *
 */
public class UserCenterModifyPwd extends UserCenterBaseActivity {

    private TextView accountView;

    private EditText oldPwdEdit;

    private EditText newPwdEdit;

    private EditText confirmPwdEdit;

    private TextView commitView;

    /**
     * Static, so it holds the most recently created instance. onCreate sets it before the title
     * lookup, and onClick later uses it for toasts and as the callback's Activity.
     */
    static Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getRightButton().setVisibility(View.INVISIBLE);
        context = this;
        getTitleView().setText(context.getString(ResourceUtil.getStringId(context, "sylavel_modify_pwd_ing")));

        baseSetContentView(ResourceUtil.getLayoutId(this, "sylavel_user_modify_pwd"), null);

        oldPwdEdit = (EditText) findViewById(ResourceUtil.getId(this, "et_pwd_input"));

        newPwdEdit = (EditText) findViewById(ResourceUtil.getId(this, "et_new_pwd_input"));

        confirmPwdEdit = (EditText) findViewById(ResourceUtil.getId(this, "et_confirm_new_pwd_input"));

        commitView = (TextView) findViewById(ResourceUtil.getId(this, "iv_usercenter_commit"));

        accountView = (TextView) findViewById(ResourceUtil.getId(this, "tv_account_number"));

        accountView.setText(AppConfig.userName);

        commitView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == ResourceUtil.getId(this, "iv_usercenter_commit")) {

            String account = AppConfig.userName;
            String oldPwd = oldPwdEdit.getEditableText().toString();
            String newPwd = newPwdEdit.getEditableText().toString();
            String confirmPwd = confirmPwdEdit.getEditableText().toString();

            // Checks run in order: old password present, new password present, new password 6 to
            // 15 characters, confirmation present, confirmation equal to the new password. The old
            // password's length is not checked.
            if (oldPwd == null || oldPwd.equals("")) {
                ToastUtil.show(this, getString(ResourceUtil.getStringId(this, "sylavel_modify_pwd_old_null")));
                return;
            }

            if (newPwd == null || newPwd.equals("")) {
                ToastUtil.show(this, getString(ResourceUtil.getStringId(this, "sylavel_modify_pwd_new_null")));
                return;
            }
            if (newPwd.length() < 6 || newPwd.length() > 15) {
                ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_regist_pwd_error")));
                return;
            }

            if (confirmPwd == null || confirmPwd.equals("")) {
                ToastUtil.show(this, getString(ResourceUtil.getStringId(this, "sylavel_modify_pwd_confirm_null")));
                return;
            }

            // The comparison is exact and case-sensitive: new "secret1" with confirmation
            // "secret2" gives the confirm_err toast and sends nothing.
            if (!confirmPwd.equals(newPwd)) {
                ToastUtil.show(this, getString(ResourceUtil.getStringId(this, "sylavel_modify_pwd_confirm_err")));
                return;
            }

            // The account, old password and new password go in the second array with the flag set
            // to true, as on the phone screen.
            String params = RsaEncryptor.getRegisterAndLoginParams(null, new String[] { account, oldPwd, newPwd }, null, true);

            HashMap<String, String> body = new HashMap<String, String>();
            body.put("param", ActivityUtil.getBase64(params));

            // The callback is given the new password and account name on top of the activity and
            // progress text.
            HttpRequests.doPostAsync(1, "user/pwd_change", body, new UserCenterModifyPwdCallback(this,
                    (Activity) context, context.getString(ResourceUtil.getStringId(context, "sylavel_modify_pwd_ing")), newPwd, account));

        }
    }

}
