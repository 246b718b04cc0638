/*
 * Runs the phone-binding page of the user center. onShow finds the form views, fills in the
 * account from saved preferences and, when a code field exists, registers an SMS content observer
 * that is wired to SmsCodeHandler. A get_code click checks the fields and posts account, password
 * and phone to user/phone_bind2. A commit click checks the fields and posts account, phone and
 * code to user/phone_bind_verify. CodeCountDownTimer and the static startCountdown keep the
 * get-code button disabled for 60 seconds. awaitingSms tells the handler whether an incoming code
 * may still be written into codeEdit.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import com.sylavel.dialog.LoadingDialog;
import com.sylavel.init.DialogBuilder;
import com.sylavel.login.LoginDialog;
import com.sylavel.util.ActivityUtil;
import com.sylavel.util.AppConfig;
import com.sylavel.util.HttpRequests;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.RsaEncryptor;
import com.sylavel.util.SmsObserver;
import com.sylavel.util.ToastUtil;

public final class BandPhoneDialog
extends BaseUserCenterPage {
    /**
     * Package-visible, and written by both startCountdown and CodeCountDownTimer.
     */
    TextView getCodeButton;
    private EditText accountEdit;
    private EditText phoneEdit;
    private EditText pwdEdit;
    EditText codeEdit;
    private SmsObserver smsObserver;
    /**
     * This is built during field initialization with the no-argument Handler constructor. It is
     * therefore bound to the Looper of the thread that constructs this page, and handleMessage
     * runs there.
     */
    private Handler mHandler = new SmsCodeHandler(this);
    /**
     * SmsCodeHandler reads this flag and clears it; while it is false, incoming code messages are
     * dropped.
     */
    boolean awaitingSms = false;
    /**
     * Null until startCountdown runs, which is why onButtonClick checks it before stopping the
     * timer.
     */
    CodeCountDownTimer codeTimer;

    // Disables the get-code button and starts a 60-second countdown on it
    static void startCountdown(BandPhoneDialog dialog) {
        dialog.getCodeButton.setEnabled(false);
        // The label is set up front so the button reads 60s before the timer's first tick.
        dialog.getCodeButton.setText("60s");
        // The qualified creation binds the timer to this dialog, which the timer keeps as its
        // owner. It ticks every 1000 ms across 60000 ms.
        dialog.codeTimer = dialog.new CodeCountDownTimer(60000L, 1000L);
        dialog.codeTimer.start();
    }

    @Override
    public final void onButtonClick() {
        String account = this.accountEdit.getEditableText().toString();
        String pwd = this.pwdEdit.getEditableText().toString();
        String phone = this.phoneEdit.getEditableText().toString();
        String verifyCode = this.codeEdit.getEditableText().toString();
        
        // Fields are checked in the order account, password, phone, code. The first empty one
        // shows its own toast, and nothing is sent.
        if (account != null && !account.equals("")) {
        	
 		    if (pwd != null && !pwd.equals("")) {
            
           	    if (phone != null && !phone.equals("")) {
                
               	    if (verifyCode != null && !verifyCode.equals("")) {
                	        
                   	    // CountDownTimer.cancel does not call onFinish. onFinish is therefore
                   	    // called directly first to re-enable the button and restore its label, and
                   	    // then cancel stops any further ticks.
                   	    if (codeTimer != null) {
                       	    codeTimer.onFinish();
                       	    codeTimer.cancel();
                       	    
                       	}
                        
                        // 绑定手机的参数
                        String param = RsaEncryptor.getRegisterAndLoginParams(null, new String[]{account, phone, verifyCode}, null, true);
                        // Only account, phone and code go into the encrypted string, with no
                        // leading id array. The result is Base64-encoded into the single param
                        // entry.
                        HashMap<String, String> paramMap = new HashMap<String, String>();
                        paramMap.put("param", ActivityUtil.getBase64(param)); // 参数 base64
                        LoadingDialog.info(" param ----" + ActivityUtil.getBase64(param));
                        
                        // The request is asynchronous; PhoneBindVerifyCallback receives the reply,
                        // and the sylavel_band_phone_ing text is its message.
                        HttpRequests.doPostAsync(1, "user/phone_bind_verify", paramMap, 
                            new PhoneBindVerifyCallback(this, 
                                (Activity)this.context, 
                                this.context.getString(ResourceUtil.getStringId(this.context, "sylavel_band_phone_ing"))));
                        
                        return;
                        
                    } else {
                        
                        ToastUtil.show(this.context, this.context.getString(ResourceUtil.getStringId(this.context, "sylavel_band_need_code")));
                        
                    }
                } else {
                	
                	ToastUtil.show(this.context, this.context.getString(ResourceUtil.getStringId(this.context, "sylavel_band_need_phone")));
                }
            } else {
            	
            	ToastUtil.show(this.context, this.context.getString(ResourceUtil.getStringId(this.context, "sylavel_band_need_pwd")));
            }
        } else {
        	
        	ToastUtil.show(this.context, this.context.getString(ResourceUtil.getStringId(this.context, "sylavel_band_need_account")));
        }
        
    }

    @Override
    public final void onShow(LoginDialog usercenterLoginDialog, int layoutId) {
        super.onShow(usercenterLoginDialog, layoutId);
        // This page's own nav button is disabled while it is shown. The modify_pwd, find_pwd and
        // band_email branches in onClick re-enable it before switching.
        super.bandPhoneButton.setEnabled(false);
        this.accountEdit = (EditText)usercenterLoginDialog.findViewById(ResourceUtil.getId(this.context, "usercenter_account_edit"));
        // The layout's ids are reused: old_pwd_edit holds the account password and new_pwd_edit
        // holds the phone number.
        this.pwdEdit = (EditText)usercenterLoginDialog.findViewById(ResourceUtil.getId(this.context, "old_pwd_edit"));
        this.phoneEdit = (EditText)usercenterLoginDialog.findViewById(ResourceUtil.getId(this.context, "new_pwd_edit"));
        this.codeEdit = (EditText)usercenterLoginDialog.findViewById(ResourceUtil.getId(this.context, "code_edit"));
        this.getCodeButton = (TextView)usercenterLoginDialog.findViewById(ResourceUtil.getId(this.context, "get_code"));
        this.getCodeButton.setOnClickListener(this);
        
        if (this.codeEdit != null) {
            
            this.smsObserver = new SmsObserver(this.context, this.mHandler);
            
            Uri uri = Uri.parse("content://sms");
            
            this.context.getContentResolver().registerContentObserver(uri, true, this.smsObserver);
            
        }
        
        String usernamePref = ActivityUtil.getSharedPreferences(this.context, "vellevio", "username"); // 获取 username 
        
        // A saved username fills in the account field; a null or empty value leaves the field as
        // the layout has it.
        if (usernamePref != null && !usernamePref.equals("")) {
        	
            this.accountEdit.setText(usernamePref);
        }
        
    }

    @Override
    public final void onClick(View view) {
        int viewId = view.getId(); // 获取绑定手机的界面的 view ID 
        
        // Each branch compares the id against one resolved at click time. The navigation branches
        // show another page on the same dialog instead of opening a new one.
        if (viewId == ResourceUtil.getId(this.context, "modify_pwd")) { // 获得修改密码 id
        	
            super.bandPhoneButton.setEnabled(true);
            new ModifyPwdDialog().onShow(super.dialog, ResourceUtil.getLayoutId(this.context, "sylavel_user_center_modify_pwd_dialog")); // 显示修改密码的对话框
            
        } else if (viewId == ResourceUtil.getId(this.context, "find_pwd")) { // 获得找回密码  find_pwd 
        	
            super.bandPhoneButton.setEnabled(true);
            new FindPasswordPage().onShow(super.dialog, ResourceUtil.getLayoutId(this.context, "sylavel_user_center_find_pwd_dialog"));
            
        } else if (viewId == ResourceUtil.getId(this.context, "usercener_back")){  // 获得 usercener_back
        	
            // Going back builds a LoginPanel on the shared dialog and leaves bandPhoneButton as it
            // is.
            new LoginPanel(super.dialog, ResourceUtil.getLayoutId(super.context, "sylavel_login_dialog"));
            
        } else if (viewId == ResourceUtil.getId(this.context, "band_email")) {
        	
            super.bandPhoneButton.setEnabled(true);
            DialogBuilder.isShowEmail(super.dialog, this.context); // 绑定到邮箱验证
            
        } else if (viewId == ResourceUtil.getId(this.context, "band_phone")) {
            
            // Clicking band_phone while on this page shows a fresh BandPhoneDialog on the same
            // dialog.
            new BandPhoneDialog().onShow(super.dialog, ResourceUtil.getLayoutId(this.context, "sylavel_user_center_band_phone_dialog")); // 绑定手机
            
        } else if (viewId == ResourceUtil.getId(this.context, "usercenter_commit")) {
        	
            this.onButtonClick();  // 如果点击的是确定
            
        } else if (viewId == ResourceUtil.getId(this.context, "get_code")) {
        	// 获取验证码
        	
            String account = this.accountEdit.getEditableText().toString();
            String pwd = this.pwdEdit.getEditableText().toString();
            String phone = this.phoneEdit.getEditableText().toString();
            
            
            // A code request needs account, password and phone but not the code field. A null
            // account and an empty account both lead to the need_account toast.
            if (account != null) {
                
                if (!account.equals("")) {
                    
                    if (pwd != null && !pwd.equals("")) {
                        
                        if (phone != null && !phone.equals("")) {
                            
                            // Unlike the verify request, this one also sends AppConfig's game and
                            // channel ids as the first array.
                            String param = RsaEncryptor.getRegisterAndLoginParams(new String[]{AppConfig.gameId, AppConfig.channelId},
                                new String[]{account, pwd, phone}, null, true);	

                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("param", ActivityUtil.getBase64(param));

                            // PhoneBindCodeCallback handles the reply; this method neither starts
                            // the countdown nor sets awaitingSms itself.
                            HttpRequests.doPostAsync(1, "user/phone_bind2", params,
                                new PhoneBindCodeCallback(this, (Activity)this.context, this.context.getString(ResourceUtil.getStringId(this.context, "sylavel_get_phone_code"))));
                            return;
                        } else {
                            ToastUtil.show(this.context, this.context.getString(ResourceUtil.getStringId(this.context, "sylavel_band_need_phone")));
                        }
                    } else {
                        ToastUtil.show(this.context, this.context.getString(ResourceUtil.getStringId(this.context, "sylavel_band_need_pwd")));
                    }
                } else {
                    ToastUtil.show(this.context, this.context.getString(ResourceUtil.getStringId(this.context, "sylavel_band_need_account")));
                }
            } else {
                ToastUtil.show(this.context, this.context.getString(ResourceUtil.getStringId(this.context, "sylavel_band_need_account")));
            }
        }
        
    }

    /**
     * Counts down on the get-code button; owner is the enclosing dialog, captured when the timer
     * is constructed.
     */
    final class CodeCountDownTimer
    extends CountDownTimer  {
        private BandPhoneDialog owner;

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.owner = BandPhoneDialog.this;
        }

        @Override
        public final void onTick(long millisUnitFinished) {
            // Integer division gives whole seconds: 59400 ms left shows 59s, and 999 ms left shows
            // 0s.
            this.owner.getCodeButton.setText(millisUnitFinished / 1000 + "s");
        }

        @Override
        public final void onFinish() {
            // Restores the button whether the countdown ran out or onButtonClick called this
            // directly.
            this.owner.getCodeButton.setEnabled(true);
            this.owner.getCodeButton.setText(this.owner.context.getString(ResourceUtil.getStringId(this.owner.context, "sylavel_get_code")));
        }
    }

}
