/*
 * Checks role data and reports it to the server or to a third-party SDK. uploadUserInfo shows a
 * toast and stops if any of the eight string fields is blank according to
 * ActivityUtil.judgeStrNull. With the SDK's own login it posts the role as Base64 and URL-encoded
 * JSON together with an MD5 signature. With third-party login it passes all fields as JSON to
 * ThirdSDK.
 */
package com.sylavel.dialog2;

import android.app.Activity;

import com.sylavel.dialog.LoadingDialog;
import com.sylavel.util.ActivityUtil;
import com.sylavel.util.AppConfig;
import com.sylavel.util.HttpRequests;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.ToastUtil;
import com.third.base.SdkCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import third.sdk.ThirdSDK;

/*
 * 上传用户信息
 */
public final class UserInfoUploader {

	public static void uploadUserInfo(int type, Activity activity, String roleId, String roleName, String roleLevel, String serverId, String serverName, String hasGold, String vipLevel, String createTime, SdkCallback callback) {
		LoadingDialog.info("sdk uploadUserInfo");
		// All eight fields are required, even though the own-login branch sends only roleId,
		// roleName, roleLevel and serverId.
		if (ActivityUtil.judgeStrNull(roleId)
				|| ActivityUtil.judgeStrNull(roleName)
				|| ActivityUtil.judgeStrNull(roleLevel)
				|| ActivityUtil.judgeStrNull(serverId)
				|| ActivityUtil.judgeStrNull(serverName)
				|| ActivityUtil.judgeStrNull(hasGold)
				|| ActivityUtil.judgeStrNull(vipLevel)
				|| ActivityUtil.judgeStrNull(createTime)) {
			ToastUtil.show(activity, activity.getString(ResourceUtil.getStringId(activity,
					"sylavel_param_miss")));
		} else {
			if (!AppConfig.thirdLogin) {
				// The values 101 to 104 only choose the log text; any other type still uploads,
				// and type is not sent in this branch.
				if (type == 101) {
					LoadingDialog.info("sdk uploadUserInfo--CREATEROLE");
				} else if (type == 102) {
					LoadingDialog.info("sdk uploadUserInfo--ENTERGAME");
				} else if (type == 104) {
					LoadingDialog.info("sdk uploadUserInfo--EXITGAME");
				} else if (type == 103) {
					LoadingDialog.info("sdk uploadUserInfo--LEVELUP");
				}
				String path = "api/role_info.php";
				// Keys are listed alphabetically as key=value pairs joined by & with raw values,
				// for example ...&level=5&role_id=9&role_name=abc&... before hashing with MD5.
				String sign = "channel_code=" + AppConfig.channelId + "&game_code=" + AppConfig.gameId + "&level=" + roleLevel
						+ "&role_id=" + roleId
						+ "&role_name=" + roleName
						+ "&server_id=" + serverId
						+ "&uname=" + AppConfig.userName;
				String md5_sign = ActivityUtil.getMD5(sign);
				JSONObject roleObj = new JSONObject();
				try {
					roleObj.put("game_code", AppConfig.gameId);
					roleObj.put("channel_code", AppConfig.channelId);
					roleObj.put("uname", AppConfig.userName);
					roleObj.put("role_id", roleId);
					roleObj.put("role_name", roleName);
					roleObj.put("server_id", serverId);
					roleObj.put("level", roleLevel);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The JSON text is Base64-encoded first and then URL-encoded, so the Base64
				// characters +, / and = are percent-escaped.
				String role_info = ActivityUtil.toURLEncoded(ActivityUtil.getBase64(roleObj.toString()));
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("role_info", role_info);
				map.put("sign", md5_sign);
				// UploadInfoCallback reports success to callback only when the server code is 0.
				HttpRequests.doPostAsync(2, path, map, new UploadInfoCallback(null, activity.getString(ResourceUtil.getStringId(activity, "sylavel_upload_ing")), callback));
			} else {
				// Unlike the own-login branch, this one also sends type, serverName, hasGold,
				// vipLevel and createTime.
				JSONObject object = new JSONObject();
				try {
					object.put("type", type);
					object.put("roleId", roleId);
					object.put("roleName", roleName);
					object.put("roleLevel", roleLevel);
					object.put("serverId", serverId);
					object.put("serverName", serverName);
					object.put("hasGold", hasGold);
					object.put("vipLevel", vipLevel);
					object.put("createTime", createTime);
					LoadingDialog.info(object.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ThirdSDK.getInstance().SDKUploadInfo(activity, callback, object.toString());
			}
		}
	}
}
