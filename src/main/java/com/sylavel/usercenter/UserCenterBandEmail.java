/*
 * Binds an email to the current account. onCreate shows AppConfig.userName and wires the commit
 * view. onClick lets the base class handle the click first, then checks that the password and
 * email fields are filled in and posts the account name, password and email to user/mail_bind. If
 * either field is empty, a toast is shown and nothing is sent.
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
 * 绑定邮箱
 *
 */
public class UserCenterBandEmail extends UserCenterBaseActivity {
    private TextView accountEmailView;

    private EditText emailEdit;

    private EditText pwdEdit;

    private TextView commitView;

    /**
     * Set to this at the end of onCreate. onClick uses it for resource lookups and casts it to
     * Activity for the callback.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getRightButton().setVisibility(View.INVISIBLE);

        getTitleView().setText(getString(ResourceUtil.getStringId(this, "sylavel_band_email")));

        baseSetContentView(ResourceUtil.getLayoutId(this, "sylavel_user_band_email"), null);
        accountEmailView = (TextView) findViewById(ResourceUtil.getId(this, "tv_band_account_email"));
        // Shows the account being bound, taken from AppConfig.userName.
        accountEmailView.setText(AppConfig.userName);
        emailEdit = (EditText) findViewById(ResourceUtil.getId(this, "et_email_input"));

        pwdEdit = (EditText) findViewById(ResourceUtil.getId(this, "et_email_pwd_input"));

        commitView = (TextView) findViewById(ResourceUtil.getId(this, "iv_email_band_commit"));

        commitView.setOnClickListener(this);

        context = this;
    }

    @Override
    public void onClick(View v) {
        // Runs first for every click, so views handled by the base class keep their behaviour.
        super.onClick(v);

        if (v.getId() == ResourceUtil.getId(this, "iv_email_band_commit")) {

            String accountPwd = pwdEdit.getEditableText().toString();
            String email = emailEdit.getEditableText().toString();

            if (accountPwd.equals("") || email.equals("")) {
                ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_account_pwd_email_null")));
                return;
            }

            // The three values go in the second array. This screen passes false as the last flag,
            // while the phone and password screens pass true.
            String params = RsaEncryptor.getRegisterAndLoginParams(null, new String[] { AppConfig.userName, accountPwd, email }, null, false);

            HashMap<String, String> body = new HashMap<String, String>();
            // The encrypted string is Base64-encoded and sent as the single "param" field.
            body.put("param", ActivityUtil.getBase64(params));

            HttpRequests.doPostAsync(1, "user/mail_bind", body, new BandEmailCallback(this,
                    (Activity) context, context.getString(ResourceUtil.getStringId(context, "sylavel_band_email_ing"))));

        }

    }

}
