/*
 * Exchanges a third-party login result for an SDK session. When success is true it posts the
 * package, game, channel, device id, platform, version and third-party id to package/login.
 * Otherwise it does nothing, and the callback is never called.
 */
package com.sylavel.login;

import android.app.Activity;

import com.sylavel.sdk.callback.LoginCallback;
import com.sylavel.util.ActivityUtil;
import com.sylavel.util.AppConfig;
import com.sylavel.util.HttpRequests;
import com.sylavel.util.ResourceUtil;

import java.util.HashMap;

/*
 * 第三方登录API
 */
public final class ThirdPartyLogin {

	public static void thirdLogin(boolean success, String thirdPartyId, Activity activity, LoginCallback callback) {
		if (success) {
			String game_code = AppConfig.gameId;
			String channel_code = AppConfig.channelId;
			String ifa = AppConfig.imei;
			String sys_ver = AppConfig.version;
			// Each value is URL-encoded before the values are joined with commas, so a comma
			// inside a value is escaped and cannot split a field.
			String param = ActivityUtil.toURLEncoded(AppConfig.packageCode)
					+ "," + ActivityUtil.toURLEncoded(game_code) + ","
					+ ActivityUtil.toURLEncoded(channel_code) + ","
					+ ActivityUtil.toURLEncoded(ifa) + ","
					+ ActivityUtil.toURLEncoded("android") + ","
					+ ActivityUtil.toURLEncoded(sys_ver) + ","
					+ ActivityUtil.toURLEncoded(thirdPartyId);
			// The MD5 of the joined fields plus a fixed salt string is appended as the last field,
			// and the whole string is then Base64-encoded.
			String secret = param + "," + ActivityUtil.getMD5(param + "YOUR_SIGN_SALT");
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("param", ActivityUtil.getBase64(secret));
			HttpRequests.doPostAsync(1, "package/login", map, new ThirdLoginCallback(activity, activity.getString(ResourceUtil.getStringId(activity, "sylavel_login_ing")), callback, activity));
		}
	}
}
