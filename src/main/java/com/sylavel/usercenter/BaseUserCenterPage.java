/*
 * Common base for user-center pages that share one LoginDialog. onShow replaces the dialog's
 * content with a page layout, looks up the back, tab and commit views, and routes their clicks to
 * the subclass's onClick. Subclasses supply the commit action in onButtonClick.
 */
package com.sylavel.usercenter;

import android.content.Context;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.sylavel.login.LoginDialog;
import com.sylavel.util.ResourceUtil;

/**
 * 用户中心基类，所有绑定都继承此基类
 */
public abstract class BaseUserCenterPage implements OnClickListener {
	private TextView backView;
	public Button modifyPwdButton, findPwdButton, bandEmailButton, bandPhoneButton; 
	private Button commitButton;// 提交
	public LoginDialog dialog;
	public Context context;
	
	/**
	 * The layout must contain all six ids; findViewById returns null for a missing one, and the
	 * matching setOnClickListener call then throws a NullPointerException.
	 */
	public void onShow(LoginDialog dialog, int layoutId) {
		this.dialog = dialog;
		this.dialog.setContentView(layoutId);
		context = dialog.context;
		
		backView = (TextView) this.dialog.findViewById(ResourceUtil.getId(context, "usercener_back"));
		modifyPwdButton = (Button) dialog.findViewById(ResourceUtil.getId(context, "modify_pwd"));
		findPwdButton = (Button) dialog.findViewById(ResourceUtil.getId(context, "find_pwd"));
		bandEmailButton = (Button) dialog.findViewById(ResourceUtil.getId(context, "band_email"));
		bandPhoneButton = (Button) dialog.findViewById(ResourceUtil.getId(context, "band_phone"));
		commitButton = (Button) dialog.findViewById(ResourceUtil.getId(context, "usercenter_commit"));
		modifyPwdButton.setOnClickListener(this);
		findPwdButton.setOnClickListener(this);
		bandEmailButton.setOnClickListener(this);
		bandPhoneButton.setOnClickListener(this);
		backView.setOnClickListener(this);
		commitButton.setOnClickListener(this);
	}
	
	public abstract void onButtonClick();
}
