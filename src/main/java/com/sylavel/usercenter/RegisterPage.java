/*
 * Account registration page shown inside the shared LoginDialog. The constructor swaps in its
 * layout and binds the back, phone-registration, submit, agreement and eye views. onClick either
 * moves the dialog to another page or, on submit, checks the terms box and password length and
 * posts the password with the app identifiers to user/register. RegisterCallback reads
 * passwordEdit, dialog and context from this page when the reply arrives.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavel.login.LoginDialog;
import com.sylavel.init.DialogBuilder;
import com.sylavel.util.ActivityUtil;
import com.sylavel.util.AppConfig;
import com.sylavel.util.HttpRequests;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.RsaEncryptor;
import com.sylavel.util.ToastUtil;

import java.util.HashMap;

/**
 * 注册界面
 */
public final class RegisterPage implements OnClickListener{
	private Button competeButton, backButton, phoneRegButton;
	/**
	 * Package-private because RegisterCallback reads it to save the password.
	 */
	EditText passwordEdit;
	LoginDialog dialog;
	Context context;
	private CheckBox agreeCheckBox;
	private TextView agreeView;
	private boolean passwordVisible = false;
	
	private ImageView showPwdButton;
	
	/**
	 * The layout must hold every id looked up here; a missing view is null, and the listener setup
	 * below then throws.
	 */
	public RegisterPage(LoginDialog dialog, int layoutId) {
		this.context = dialog.context;
		this.dialog = dialog;
		dialog.setContentView(layoutId);
		backButton = (Button) dialog.findViewById(ResourceUtil.getId(context, "reg_back_btn"));
		phoneRegButton = (Button) dialog.findViewById(ResourceUtil.getId(context, "phone_reg_btn"));
		competeButton = (Button) dialog.findViewById(ResourceUtil.getId(context, "reg_compete_btn"));
		passwordEdit = (EditText) dialog.findViewById(ResourceUtil.getId(context, "reg_pwd_edit"));
		showPwdButton=(ImageView) dialog.findViewById(ResourceUtil.getId(context, "show_pwd_btn"));
		// 加载深度定制
		DialogBuilder.isShowUserPro(dialog, context);
		// 加载登陆对话框logo
		DialogBuilder.isShowLogo(dialog, context);
		dialog.findViewById(ResourceUtil.getId(context, "tv_logo"));
			
		backButton.setOnClickListener(this);
		phoneRegButton.setOnClickListener(this);
		competeButton.setOnClickListener(this);
		showPwdButton.setOnClickListener(this);
		passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		agreeView = (TextView) this.dialog.findViewById(ResourceUtil.getId(context, "reg_agree"));
		agreeView.setOnClickListener(this);
		
		agreeCheckBox = (CheckBox) this.dialog.findViewById(ResourceUtil.getId(context, "checkbox"));
		
		// SpannableStringBuilder accepts spans for styling parts of the agreement text; the
		// characters themselves are set back unchanged.
		String content = agreeView.getText().toString();
		//提供注册协议，协议文字根据项目自定义
		//Create a span string
		SpannableStringBuilder builder=new SpannableStringBuilder(content);
		//Set the textview
		agreeView.setText(builder);
	}
	
	@Override
	public final void onClick(View v) {
		int vId = v.getId();
		if(vId== ResourceUtil.getId(context, "reg_back_btn")){
			new LoginPanel(dialog, ResourceUtil.getLayoutId(context, "sylavel_login_dialog"));
		}
		else if(vId==ResourceUtil.getId(context, "phone_reg_btn")){
			// Hands the dialog to the phone registration flow.
			new PhoneRegisterDialog(dialog, ResourceUtil.getLayoutId(context, "sylavel_regist_phone_dialog"));
		} else if(vId==ResourceUtil.getId(context, "reg_compete_btn")){
			String pwd = passwordEdit.getText().toString();
			// The terms check comes first, so an unchecked box reports the terms message even when
			// the password is also invalid.
			if(!agreeCheckBox.isChecked()){
				ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_should_agree_regist_terms")));
				return;
			}
			// Accepts 6 to 15 characters: 6 passes, while 5 and 16 fail.
			if(pwd.length()<6||pwd.length()>15){
				ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_regist_pwd_error")));
				return;
			}
			
			// The account slot is an empty string, so only the password is supplied in the first
			// array; the last argument is true here, unlike the email binding call.
			String param = RsaEncryptor.getRegisterAndLoginParams(null, new String[] {"", pwd}, 
				new String[] {AppConfig.gameId, AppConfig.channelId, AppConfig.imei, "android", AppConfig.version}, true);
			HashMap<String, String> postMaps = new HashMap<String, String>();
			postMaps.put("param", ActivityUtil.getBase64(param));
			
			// The password is passed to the callback for its local database record.
			final RegisterCallback registerCallback = new RegisterCallback(this, (Activity) context, 
					context.getString(ResourceUtil.getStringId(context, "sylavel_init_regist_ing")), pwd);
			HttpRequests.doPostAsync(1, "user/register", postMaps, registerCallback);
		} else if(v.getId()==ResourceUtil.getId(context, "reg_agree")){
			// 跳转到注册条款页面
			dialog.gotoRegistItem();
		} else if(v.getId()==ResourceUtil.getId(context, "show_pwd_btn")){
			// Flips between plain and masked password text and swaps the eye icon to match.
			if(!passwordVisible){
				passwordVisible=true;
				passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				showPwdButton.setImageResource(ResourceUtil.getDrawableId(context, "sylavel_show_pwd"));
			}else{
				passwordVisible=false;
				passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				showPwdButton.setImageResource(ResourceUtil.getDrawableId(context, "sylavel_hide_pwd"));
			}
		}
	}
}
