/*
 * Shows a small dialog with the saved account name and logs in automatically unless the user taps
 * switch-user within 1.5 seconds. The constructor reads the saved name and password, shows the
 * dialog and schedules AutoLoginTask on a Timer; that task and BackKeyListener read this object's
 * package-private fields. Switching user cancels the timer, closes this dialog and opens the login
 * panel in the main LoginDialog.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnKeyListener;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.sylavel.login.LoginDialog;
import com.sylavel.login.LoginHandler;
import com.sylavel.util.ResourceUtil;

import java.util.Timer;

/**
 * 用户保存的账号登陆的弹出框
 */
public final class QuickLoginDialog implements OnClickListener{
	Context context;
	Dialog dialog;
	private TextView loggingInTipView;
	/**
	 * While true, BackKeyListener consumes back presses, so back cannot close the dialog.
	 */
	boolean backKeyEnabled=false;
	
	/**
	 * Field initializers run before the constructor body, so the listener gets this before the
	 * fields it reads are set; it reads them only when a key event arrives.
	 */
	private OnKeyListener keyListener = new BackKeyListener(this);
	private TextView switchUserView;
	LoginHandler loginService;
	String name, password;
	LoginDialog loginDialog;
	private Timer timer;//提供延时登陆
	
	public QuickLoginDialog(LoginDialog dialog, int layoutId) {
		this.context = dialog.context;
		this.loginDialog = dialog;
		this.dialog = new Dialog(context, ResourceUtil.getStyleId(context, "quick_login_dialog"));
		this.dialog.setContentView(layoutId);
		Window dialogWindow = this.dialog.getWindow();
		LayoutParams lp = dialogWindow.getAttributes(); 
		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
		lp.width = LayoutParams.WRAP_CONTENT;//宽高可设置具体大小
		lp.height = LayoutParams.WRAP_CONTENT;
		// Moves the window up by 30 percent of the display height; for a 1920-pixel display, lp.y
		// becomes -576.
		lp.y = -(int) (((Activity)context).getWindowManager().getDefaultDisplay().getHeight() * 0.3);
		dialogWindow.setAttributes(lp);
		
		SharedPreferences sharedPreferences = context.getSharedPreferences("vellevio", Context.MODE_PRIVATE);
		// Missing entries default to empty strings, which are then used for the automatic login.
		name = sharedPreferences.getString("username", "");
		password = sharedPreferences.getString("password", "");
		backKeyEnabled=true;
		
		switchUserView = (TextView) this.dialog.findViewById(ResourceUtil.getId(context, "tv_swtich_user"));
		switchUserView.setOnClickListener(this);
		
		loggingInTipView = (TextView) this.dialog.findViewById(ResourceUtil.getId(context, "tv_account_logining_tip"));
		loggingInTipView.setText(name);
		
		this.dialog.show();
		this.dialog.setOnKeyListener(keyListener);
		// 自动登录
		timer = new Timer();
		// Runs AutoLoginTask once, after 1500 ms, on the timer's background thread.
		timer.schedule(new AutoLoginTask(this), 1500);
	}
	
	@Override
	public final void onClick(View v) {
		if(v.getId() == ResourceUtil.getId(context, "tv_swtich_user")){
			// The timer is cancelled first, so a task not yet run cannot log in after the user
			// chose to switch; a task already running is not stopped.
			timer.cancel();
			// Back handling is turned off before dismissing, so the key listener no longer
			// swallows it.
			backKeyEnabled=false;
			dialog.dismiss();
			new LoginPanel(loginDialog, ResourceUtil.getLayoutId(context, "sylavel_login_dialog"));
			loginDialog.show();
		}
	}
}
