/*
 * Opens the user center. With the SDK's own login it shows an alert whose title, message and
 * single confirm button come from string resources; with third-party login it forwards to the
 * SdkCallback instead.
 */
package com.sylavel.dialog2;

import android.app.Activity;
import android.app.AlertDialog;

import com.sylavel.util.AppConfig;
import com.sylavel.util.ResourceUtil;
import com.third.base.SdkCallback;

/*
 * 打开用户中心
 */
public final class UserCenterDialog {

	public static void OpenUserCenter(Activity activity, SdkCallback callback) {
		if (!AppConfig.thirdLogin) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(activity.getString(ResourceUtil.getStringId(activity,
					"sylavel_usercenter_info")));
			builder.setTitle(activity.getString(ResourceUtil.getStringId(activity,
					"sylavel_usercenter")));
			// UserCenterOkListener handles the only button, because no cancel button is added.
			builder.setPositiveButton(activity.getString(ResourceUtil.getStringId(activity,
					"sylavel_sure")), new UserCenterOkListener());
			builder.create().show();
		} else {
			callback.onUserCenterCallback(true, "openThirdUserCenter");
		}
	}

}
