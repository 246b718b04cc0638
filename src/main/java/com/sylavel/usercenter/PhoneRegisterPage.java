/*
 * Final step of phone registration. It shows the phone number already entered, collects a
 * password, and posts it to user/phone_register with that phone, the app identifiers and the token
 * from tokenJson. The constructor swaps the shared LoginDialog's content to this page, and
 * PhoneRegisterCallback reads its context and dialog fields to act on the reply. The eye icon
 * toggles the password between masked and plain text.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机注册完成密码设置界面
 */
public final class PhoneRegisterPage implements OnClickListener{
	Context context;
	private EditText passwordEdit;
	private String phone;
	
	/**
	 * JSON string whose token field is sent with the registration.
	 */
	private String tokenJson;
	private Button competeButton;
	private TextView phoneView;
	private ImageView showPwdButton;
	/**
	 * Tracks which transformation the password field shows, so each eye click flips it.
	 */
	private boolean passwordVisible = false;
	LoginDialog dialog;
	
	public PhoneRegisterPage(LoginDialog dialog, int layoutId, String phone, String tokenJson) {
		this.context = dialog.context;
		this.dialog = dialog;
		dialog.setContentView(layoutId);
		
		this.phone = phone;
		this.tokenJson = tokenJson;
		
		passwordEdit = (EditText) dialog.findViewById(ResourceUtil.getId(context, "phone_reg_pwd_edit"));
		competeButton = (Button) dialog.findViewById(ResourceUtil.getId(context, "compete_btn"));
		competeButton.setOnClickListener(this);
		phoneView = (TextView) dialog.findViewById(ResourceUtil.getId(context, "reg_phone_no"));
		phoneView.setText(phone);
		showPwdButton=(ImageView) dialog.findViewById(ResourceUtil.getId(context, "show_pwd_btn"));
		showPwdButton.setOnClickListener(this);
		// The password starts masked, matching passwordVisible = false.
		passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		// 加载登陆对话框logo
		DialogBuilder.isShowLogo(dialog, context);
	}
	
	@Override
	public final void onClick(View v) {
		if(v.getId() == ResourceUtil.getId(context, "compete_btn")) {
			String pwd = passwordEdit.getEditableText().toString();
			// Length must be 6 to 15 characters inclusive: 'abc12' (5) is rejected, a 15-character
			// password passes and 16 characters are rejected.
			if(pwd == null || pwd.equals("") || pwd.length() < 6 || pwd.length() > 15){
				ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sylavel_regist_pwd_error")));
				return;
			}
			
			String token = null;
			// If tokenJson cannot be parsed or lacks token, token stays null and the request is
			// still sent with it.
			try {
				JSONObject obj = new JSONObject(tokenJson);
				token= obj.getString("token");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Phone and password form one array; AppConfig's gameId, channelId, imei and version,
			// with the literal 'android', form the other. The result is Base64-encoded into the
			// 'param' field.
			String param = RsaEncryptor.getPhoneRegistParams(new String[] {phone, pwd},
					new String[] {AppConfig.gameId, AppConfig.channelId, AppConfig.imei, "android", AppConfig.version}, token, false);
			
			HashMap<String, String> postMaps = new HashMap<String, String>();
			postMaps.put("param", ActivityUtil.getBase64(param));
			
			// The password also goes to the callback so it can be saved once the server accepts
			// it.
			final PhoneRegisterCallback phoneRegisterCallback = new PhoneRegisterCallback(this, (Activity) context, 
					context.getString(ResourceUtil.getStringId(context, "sylavel_init_regist_ing")), pwd);
			HttpRequests.doPostAsync(1, "user/phone_register", postMaps, phoneRegisterCallback);
		} else if(v.getId()== ResourceUtil.getId(context, "show_pwd_btn")){
			if(!passwordVisible){
				passwordVisible=true;
				// HideReturnsTransformationMethod shows the characters in plain text, and the icon
				// switches to match.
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
