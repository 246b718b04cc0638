/*
 * Shows customer-service contact details inside an existing LoginDialog by replacing that dialog's
 * content view instead of opening a window of its own. The constructor fills the phone, QQ, WeChat
 * and hours labels from AppConfig and listens for clicks on the QQ label and the back button. A
 * back click hands the same dialog to a new LoginPanel with the login layout, and a QQ click opens
 * a chat with the configured number or shows a toast.
 */
package com.sylavel.usercenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.sylavel.init.DialogBuilder;
import com.sylavel.login.LoginDialog;
import com.sylavel.util.ActivityUtil;
import com.sylavel.util.AppConfig;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.ToastUtil;

public final class CustomerServiceDialog implements OnClickListener {
	private TextView serviceTelView, qqView, wechatView, timeView;
	private Button backButton;
	private LoginDialog dialog;
	private Context context;

	public CustomerServiceDialog(LoginDialog dialog, int layoutId) {
		this.dialog = dialog;
		this.context = dialog.context;
		// The layout must be set before any findViewById below, since each lookup searches the
		// dialog's current content.
		dialog.setContentView(layoutId);
		this.serviceTelView = (TextView) dialog.findViewById(ResourceUtil.getId(context,
				"tv_kf_phone"));
		serviceTelView.setText("客服电话：" + AppConfig.servicePhone);
		this.qqView = (TextView) dialog.findViewById(ResourceUtil.getId(context, "tv_kf_QQ"));
		qqView.setText("客服Q Q：" + AppConfig.serviceQq);
		qqView.setOnClickListener(this);
		// Only text is set for the WeChat label; it gets no click listener, so tapping it does
		// nothing.
		this.wechatView = (TextView) dialog.findViewById(ResourceUtil.getId(context, "tv_kf_WX"));
		wechatView.setText("客服微信：" + AppConfig.serviceWechat);
		this.timeView = (TextView) dialog.findViewById(ResourceUtil.getId(context, "tv_kf_time"));
		timeView.setText("服务时间：" + AppConfig.serviceTime);

		this.backButton = (Button) dialog.findViewById(ResourceUtil.getId(context, "bt_back"));
		backButton.setOnClickListener(this);
		DialogBuilder.isShowLogo(dialog, context);
	}

	@Override
	public final void onClick(View v) {
		if (v.getId() == ResourceUtil.getId(context, "bt_back")) {
			new LoginPanel(dialog, ResourceUtil.getLayoutId(context, "sylavel_login_dialog"));
		} else if (v.getId() == ResourceUtil.getId(context, "tv_kf_QQ")) {
			// The chat intent is started only when the checked package is installed, because
			// otherwise no activity may handle its URI and startActivity would throw; the user
			// gets a localized toast instead.
			if (ActivityUtil.checkApkExist(context, "com.tencent.mobileqq")) {
				context.startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin="
								+ AppConfig.serviceQq + "&version=1")));
			} else {
				ToastUtil.show(context,
						context.getString(ResourceUtil.getStringId(context, "sylavel_uninstall_qq")));
			}
		}
	}
}
