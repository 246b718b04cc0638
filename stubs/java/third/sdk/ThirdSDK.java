/*
 * Stand-in for a channel's login and billing SDK, which is not available here. It answers
 * through the SdkCallback it was handed: init, login (a channel user kept on this device),
 * logout, exit and role upload report done; the user center is only a toast. Pay answers
 * unpaid, unless a test's own call to setPaysForTest(true) lets it report the payment, which
 * the SDK then has the server check. Lifecycle calls do nothing.
 */
package third.sdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sylavel.sdk.callback.InitCallback;
import com.sylavel.util.AppConfig;
import com.sylavel.util.ToastUtil;
import com.third.base.BaseSDK;
import com.third.base.SdkCallback;

import java.util.HashMap;
import java.util.UUID;

public final class ThirdSDK extends BaseSDK {
	private static final ThirdSDK INSTANCE = new ThirdSDK();

	private SdkCallback callback;
	private SdkCallback logoutCallback;
	private boolean paysForTest = false;

	public static ThirdSDK getInstance() {
		return INSTANCE;
	}

	/** Only a test calls this: lets SDKPay report a payment instead of answering unpaid. */
	public void setPaysForTest(boolean pays) {
		paysForTest = pays;
	}

	@Override
	public SdkCallback getSdkCallback() {
		return callback;
	}

	@Override
	public void SDKInit(Activity activity, SdkCallback callback, InitCallback initCallback) {
		this.callback = callback;
		callback.onInitCallback(true, "thirdInitDone");
	}

	@Override
	public void SDKLogin(Activity activity, SdkCallback callback, Object exInfo) {
		this.callback = callback;
		SharedPreferences prefs = activity.getSharedPreferences("third_sdk", Activity.MODE_PRIVATE);
		String channelUser = prefs.getString("channel_user", "");
		if (channelUser.equals("")) {
			channelUser = "ch" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
			prefs.edit().putString("channel_user", channelUser).commit();
		}
		callback.onLoginCallback(true, channelUser);
	}

	@Override
	public void setSDKLogoutListener(Activity activity, SdkCallback callback, Object exInfo) {
		this.logoutCallback = callback;
	}

	@Override
	public void SDKLogout() {
		SdkCallback target = logoutCallback != null ? logoutCallback : callback;
		target.onLogOutCallback(true, "thirdLogoutDone");
	}

	@Override
	public void SDKExit(Activity activity, SdkCallback callback, Object exInfo) {
		callback.onExiGameCallback(true, "thirdExitDone");
	}

	@Override
	public void SDKPay(Activity activity, HashMap<String, Object> payParams, SdkCallback callback) {
		this.callback = callback;
		if (!paysForTest) {
			callback.onPayFinishCallback(false, "unpaid");
			return;
		}
		HashMap<String, Object> order = new HashMap<String, Object>();
		Bundle bundle = (Bundle) payParams.get("bundle");
		order.put("order_id", bundle == null ? "" : bundle.getString("order"));
		callback.onPayExtParamCallback(true, order, AppConfig.serverUrl + "pay/check");
	}

	@Override
	public void SDKUploadInfo(Activity activity, SdkCallback callback, String info) {
		callback.onUploadInfoCallback(true, "thirdUploadDone");
	}

	@Override
	public void SDKUserCenter(Activity activity, SdkCallback callback, Object exInfo) {
		ToastUtil.show(activity, "渠道用户中心（替身）");
	}
}
