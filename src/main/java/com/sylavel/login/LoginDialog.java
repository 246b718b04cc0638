/*
 * A dialog that hosts the login screens by swapping its content view. Both constructors install
 * LoginPanel with the login layout straight away, and initLogin shows the dialog. gotoRegistItem
 * switches to a registration layout whose back button leads to RegisterPage through onClick.
 */
package com.sylavel.login;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.sylavel.init.DialogBuilder;
import com.sylavel.sdk.callback.LoginCallback;
import com.sylavel.usercenter.LoginPanel;
import com.sylavel.usercenter.RegisterPage;
import com.sylavel.util.ResourceUtil;

public final class LoginDialog extends Dialog implements View.OnClickListener {

	/**
	 * Public so that panels and controllers can resolve resources and reach the callback. Only the
	 * themed constructor sets loginCallback; the plain one leaves it null.
	 */
	public Context context;
	private Button backButton;
	public LoginCallback loginCallback;

	public LoginDialog(Context context) {
		super(context);
		this.context = context;
		new LoginPanel(this, ResourceUtil.getLayoutId(context,
				"sylavel_login_dialog"));

	}

	public LoginDialog(Context context, int theme, LoginCallback callback) {
		super(context, theme);
		this.context = context;
		this.loginCallback = callback;
		new LoginPanel(this, ResourceUtil.getLayoutId(context,
				"sylavel_login_dialog"));

	}

	public final void initLogin() {
		this.show();
	}

	@Override
	public final void onClick(View v) {
		if (v.getId() == ResourceUtil.getId(context, "reg_item_back_btn")) {
			new RegisterPage(this, ResourceUtil.getLayoutId(context,
					"sylavel_regist_dialog"));
		}
	}

	public final void gotoRegistItem() {
		setContentView(ResourceUtil.getLayoutId(context,
				"sylavel_regist_item"));
		DialogBuilder.isShowLogo(this, context);
		// findViewById searches only the current content view, so the button must be looked up
		// after setContentView.
		backButton = (Button) findViewById(ResourceUtil.getId(context,
				"reg_item_back_btn"));
		backButton.setOnClickListener(this);
	}
}
