/*
 * Replaces a LoginDialog's content with a notice layout whose title and body come from
 * AppConfig.noticeTitle and noticeContent, listening only on the back button.
 */
package com.sylavel.usercenter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.sylavel.login.LoginDialog;
import com.sylavel.util.AppConfig;
import com.sylavel.util.ResourceUtil;

public final class NoticeDialog implements OnClickListener {
	private TextView titleView, contentView;
	private Button backButton;
	private LoginDialog dialog;
	private Context context;

	public NoticeDialog(LoginDialog dialog, int layoutId) {
		this.dialog = dialog;
		this.context = dialog.context;
		// Set first so the lookups below find the notice views.
		dialog.setContentView(layoutId);
		this.titleView = (TextView) dialog.findViewById(ResourceUtil.getId(context,
				"tv_lb_title"));
		titleView.setText(AppConfig.noticeTitle);
		this.contentView = (TextView) dialog.findViewById(ResourceUtil.getId(context,
				"tv_lb_content"));
		contentView.setText(AppConfig.noticeContent);

		this.backButton = (Button) dialog.findViewById(ResourceUtil.getId(context, "bt_back"));
		backButton.setOnClickListener(this);
	}

	@Override
	public final void onClick(View v) {
		if (v.getId() == ResourceUtil.getId(context, "bt_back")) {
			// Back reuses the same dialog object, handing it to a new LoginPanel with the login
			// layout instead of dismissing it.
			new LoginPanel(dialog, ResourceUtil.getLayoutId(context, "sylavel_login_dialog"));
		}
	}
}
