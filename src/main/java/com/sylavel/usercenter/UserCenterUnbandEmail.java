/*
 * Shows a confirmation screen for removing the bound email: it puts the unbind-email layout in the
 * base activity's content area, hides the close button, shows AppConfig.boundMail and the user
 * name, and posts an unbind request when the commit view is tapped. The reply goes to
 * UnbandEmailCallback, built with this activity and a sending-message string.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sylavel.util.ActivityUtil;
import com.sylavel.util.AppConfig;
import com.sylavel.util.HttpRequests;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.RsaEncryptor;

import java.util.HashMap;

public class UserCenterUnbandEmail extends UserCenterBaseActivity {

	private TextView mailView, accountNumberView, commitView;
	Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 加载布局
		super.baseSetContentView(
				ResourceUtil.getLayoutId(this, "sylavel_user_unbind_email"),
				null);
		super.getRightButton().setVisibility(View.INVISIBLE);
		// UnbandEmailCallback shows its timeout toast through this field.
		activity = this;

		// 空间加上初始化，定义，设置点击监听
		mailView = (TextView) findViewById(ResourceUtil.getId(this,
				"tv_unband_phone_number"));
		accountNumberView = (TextView) findViewById(ResourceUtil.getId(this,
				"tv_unband_account_number"));
		commitView = (TextView) findViewById(ResourceUtil.getId(this,
				"usercenter_unband_email_commit"));
		mailView.setText(AppConfig.boundMail);
		accountNumberView.setText(getString(ResourceUtil.getStringId(this, "sylavel_your_account_number")) + AppConfig.userName);
		commitView.setOnClickListener(this);

		super.getTitleView().setText(
				this.getString(ResourceUtil.getStringId(this,
						"sylavel_sure_unband_email")));
	}

	// 设置好点击事件以供调用
	@Override
	public void onClick(View v) {
		// The base handler runs first so the back button still finishes the activity; the check
		// below then matches only the commit view.
		super.onClick(v);

		if(v.getId()==ResourceUtil.getId(this, "usercenter_unband_email_commit")){
			requestUnbindEmail(AppConfig.tokenId);
		}
	}

	private void requestUnbindEmail(String userToken) {
		// The only payload is the token, RSA-encrypted by RsaEncryptor and Base64-encoded into the
		// single POST field named param.
		HashMap<String, String> valuePairs = new HashMap<String, String>();
		String[] params = new String[] { userToken };
		valuePairs.put("param",
				ActivityUtil.getBase64(RsaEncryptor.getEncryptedParams(params)));
		String url = "userExt/unMail";
		HttpRequests.doPostAsync(
				1,
				url,
				valuePairs,
				new UnbandEmailCallback(this, this, getString(ResourceUtil
						.getStringId(this, "sylavel_sending_email_tip"))));
	}

}
