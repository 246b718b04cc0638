/*
 * Binds a phone number to the current account in two steps. sendBindCode posts the account,
 * password and phone to user/phone_bind2 to request an SMS code. The commit click then posts the
 * account, phone and code to user/phone_bind_verify. While the screen is open, an SmsObserver
 * watches the SMS content provider and reports to BandPhoneHandler through mHandler.
 * startCountdown disables the code button for sixty seconds, and onDestroy unregisters the
 * observer and cancels the timer.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylavel.util.ActivityUtil;
import com.sylavel.util.AppConfig;
import com.sylavel.util.HttpRequests;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.RsaEncryptor;
import com.sylavel.util.SmsObserver;
import com.sylavel.util.ToastUtil;

import java.util.HashMap;

/**
 * 绑定手机
 *
 */
public class UserCenterBandPhone extends UserCenterBaseActivity {

    TextView accountView;

    EditText pwdEdit;

    EditText phoneEdit;

    TextView getCodeView;

    EditText codeEdit;

    /**
     * Null until startCountdown runs, so every use is null-checked.
     */
    PhoneCodeTimer codeTimer;

    TextView commitView;

    Context context;

    /**
     * Set by PhoneCodeCallback once a code is sent; BandPhoneHandler then fills in the code.
     */
    boolean awaitingSms = false;

    String phoneToken;

    private SmsObserver smsObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        getRightButton().setVisibility(View.INVISIBLE);

        getTitleView().setText(context.getString(ResourceUtil.getStringId(context, "sylavel_band_phone")));

        baseSetContentView(ResourceUtil.getLayoutId(this, "sylavel_user_band_phone"), null);

        phoneEdit = (EditText) findViewById(ResourceUtil.getId(this, "et_phone_input"));

        codeEdit = (EditText) findViewById(ResourceUtil.getId(this, "et_code_input"));

        pwdEdit = (EditText) findViewById(ResourceUtil.getId(this, "et_pwd_input"));

        getCodeView = (TextView) findViewById(ResourceUtil.getId(this, "tv_get_code"));
        accountView = (TextView) findViewById(ResourceUtil.getId(this, "tv_band_account_number"));
        commitView = (TextView) findViewById(ResourceUtil.getId(this, "iv_phone_band_commit"));
        accountView.setText(AppConfig.userName);

        // Watch incoming SMS so the verification code can be picked up
        if (codeEdit != null) {
            // mHandler is declared at the end of the class, but field initializers run when the
            // object is constructed, so it is already set here.
            smsObserver = new SmsObserver(context, mHandler);

            Uri uri = Uri.parse("content://sms");

            context.getContentResolver().registerContentObserver(uri, true, smsObserver);

        }

        getCodeView.setOnClickListener(this);

        commitView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();

        // 验证码
        if (id == ResourceUtil.getId(this, "tv_get_code")) {

            sendBindCode();

        }

        else if (id == ResourceUtil.getId(this, "iv_phone_band_commit")) {
            // Checks run in this order: account, password present, password length 6 to 15 (a
            // five-character "abc12" fails, fifteen characters pass), phone length 11, phone
            // present, code present. getEditableText().toString() is never null, so only the empty
            // checks can fire.
            String account = AppConfig.userName;

            String pwd = pwdEdit.getEditableText().toString();

            String phone = phoneEdit.getEditableText().toString();
            String code = codeEdit.getEditableText().toString();

            if (account == null || account.equals("")) {
                ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_band_need_account")));
                return;
            }

            if (pwd == null || pwd.equals("")) {
                ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_band_need_pwd")));
                return;
            }
            if (pwd.length() < 6 || pwd.length() > 15) {
                ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_regist_pwd_error")));
                return;
            }

            // This length test comes before the empty-phone test, so an empty phone field gets the
            // sylavel_input_right_pwd_tip toast.
            if (phone.length() != 11) {

                ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_input_right_pwd_tip")));

                return;
            }

            if (phone == null || phone.equals("")) {
                ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_band_need_phone")));
                return;
            }

            if (code == null || code.equals("")) {
                ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_band_need_code")));
                return;
            }

            if (codeTimer != null) {
                // Calling onFinish directly re-enables the code button and restores its text.
                // cancel then stops any further ticks.
                codeTimer.onFinish();
                codeTimer.cancel();
            }

            // The verify request sends the code in place of the password, and unlike the code
            // request it sends no game or channel id.
            String params = RsaEncryptor.getRegisterAndLoginParams(null, new String[] { account, phone, code }, null, true);

            HashMap<String, String> body = new HashMap<String, String>();
            body.put("param", ActivityUtil.getBase64(params));

            HttpRequests.doPostAsync(1, "user/phone_bind_verify", body, new BandPhoneCallback(
                    this, (Activity) context, context.getString(ResourceUtil.getStringId(context, "sylavel_band_phone_ing"))));
        }

    }

    /**
     * Uses the same checks as the commit click, except that an empty phone is caught before the
     * length test. Game and channel ids go in the first array, and the account, password and phone
     * in the second.
     */
    private void sendBindCode() {
        String account = AppConfig.userName;

        String pwd = pwdEdit.getEditableText().toString();

        String phone = phoneEdit.getEditableText().toString();

        if (account == null || account.equals("")) {
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_band_need_account")));
            return;
        }

        if (pwd == null || pwd.equals("")) {
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_band_need_pwd")));
            return;
        }

        if (pwd.length() < 6 || pwd.length() > 15) {
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_regist_pwd_error")));
            return;
        }

        if (phone == null || phone.equals("")) {
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_band_need_phone")));
            return;
        }

        if (phone.length() != 11) {

            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_input_right_pwd_tip")));

            return;
        }

        String params = RsaEncryptor.getRegisterAndLoginParams(
                new String[] { AppConfig.gameId, AppConfig.channelId }, new String[] { account,
                        pwd, phone }, null, true);

        HashMap<String, String> body = new HashMap<String, String>();
        body.put("param", ActivityUtil.getBase64(params));

        HttpRequests.doPostAsync(1, "user/phone_bind2", body, new PhoneCodeCallback(this,
                (Activity) context, context.getString(ResourceUtil.getStringId(context, "sylavel_get_phone_code"))));
    }

    /**
     * 开始倒计时
     */
    final void startCountdown() {

        // The button stays disabled until the timer's onFinish runs, either at the end of the
        // countdown or when the commit click calls it.
        getCodeView.setEnabled(false);

        getCodeView.setText("60s");

        // Runs for 60,000 ms and ticks every 1,000 ms.
        codeTimer = new PhoneCodeTimer(60 * 1000, 1000);
        codeTimer.start();
    }

    /**
     * 手机验证码计时器
     * 
     */
    final class PhoneCodeTimer extends CountDownTimer {

        /**
         * Explicit reference to the enclosing activity, used for its views and resources.
         */
        private UserCenterBandPhone owner = UserCenterBandPhone.this;

        public PhoneCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public final void onFinish() {
            owner.getCodeView.setEnabled(true);

            owner.getCodeView.setText(owner.getString(ResourceUtil.getStringId(owner.context, "sylavel_get_code")));
        }

        @Override
        public final void onTick(long millisUntilFinished) {
            // Integer division floors the remaining time: 42,500 ms left shows the label followed
            // by "42s".
            owner.getCodeView.setText(owner.getString(ResourceUtil.getStringId(owner.context, "sylavel_get_code_time")) + (millisUntilFinished / 1000) + "s");
        }

    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the observer from reporting after the activity is gone. Cancelling
        // stops onTick from touching its views.
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        super.onDestroy();
    }

    private Handler mHandler = new BandPhoneHandler(this);

}
