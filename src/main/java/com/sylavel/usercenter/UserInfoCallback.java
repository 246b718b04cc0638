/*
 * Applies the user-info reply to the shared AppConfig fields and sets the user center's email and
 * phone icons to match. Only status 0 changes anything. Other codes, unparseable JSON and request
 * errors leave AppConfig and the icons as they were.
 */
package com.sylavel.usercenter;

import android.app.Activity;

import com.sylavel.util.AppConfig;
import com.sylavel.util.BaseResponseHandler;
import com.sylavel.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class UserInfoCallback extends BaseResponseHandler {
	private UserCenterActivity activity;
	
	UserInfoCallback(UserCenterActivity activity, Activity hostActivity, String promptMsg) {
		super(null, promptMsg);
		this.activity = activity;
	}

	@Override
	public final void onSuccess(int statusCode, String responseString) {
		try {
			if(statusCode==0){
				JSONObject json = new JSONObject(responseString);
				// uid and uname keep their current values when absent; the two flags fall back to
				// false, and phone and mail fall back to empty strings.
				AppConfig.uid = json.optString("uid", AppConfig.uid);
				AppConfig.userName = json.optString("uname", AppConfig.userName);
				AppConfig.phoneBound= json.optBoolean("bPhoneBind");
				AppConfig.mailBound = json.optBoolean("bMailBind");
				AppConfig.boundPhone = json.optString("phone");
				AppConfig.boundMail = json.optString("mail");

				//设置获取到的绑定邮箱和绑定手机图标状态
				if (AppConfig.mailBound)
					activity.bandEmailIcon.setBackgroundResource(ResourceUtil.getDrawableId(activity.getApplicationContext(), "sylavel_unband_email"));
				else
					activity.bandEmailIcon.setBackgroundResource(ResourceUtil.getDrawableId(activity.getApplicationContext(), "sylavel_user_band_email"));

				// A bound phone gets the sylavel_unband_phone drawable and an unbound one gets
				// sylavel_user_band_phone; the email icon above follows the same rule.
				if(AppConfig.phoneBound)
					activity.bandPhoneIcon.setBackgroundResource(ResourceUtil.getDrawableId(activity.getApplicationContext(), "sylavel_unband_phone"));
				else
					activity.bandPhoneIcon.setBackgroundResource(ResourceUtil.getDrawableId(activity.getApplicationContext(), "sylavel_user_band_phone"));

			}
		} catch (JSONException e) {
		}

	}

	@Override
	public final void onError(int statusCode, String responseString) {
	}
}
