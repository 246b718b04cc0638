/*
 * Handles the reply to the init request posted by SdkInitializer. A status of 0 carries JSON that
 * is copied into AppConfig, and its bswitch value sets the feature flags through ControlKFSwitch;
 * the push alarm may also be started. The SDK callback then learns of success and which follow-up
 * applies. A JSON error reports failure to the callback, any other status shows a failure toast,
 * and a request error shows a timeout toast only once retries exceed three.
 */
package com.sylavel.init;

import android.app.Activity;

import com.sylavel.push.AlarmScheduler;
import com.sylavel.util.ActivityUtil;
import com.sylavel.util.AppConfig;
import com.sylavel.util.BaseResponseHandler;
import com.sylavel.util.ToastUtil;
import com.sylavel.util.ResourceUtil;
import com.sylavel.dialog.LoadingDialog;
import com.third.base.SdkCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class InitCallback extends BaseResponseHandler {
    private Activity hostActivity;
    private SdkCallback callback;
    private int retryCount;
    
    InitCallback(Activity activity, String message, Activity hostActivity, SdkCallback callback, int retryCount) {
        super(activity, message);
        this.hostActivity = hostActivity;
        this.callback = callback;
        this.retryCount = retryCount;
    }
    
    @Override
    public final void onSuccess(int statusCode, String content) {
        if (statusCode == 0) {
            try {
                final JSONObject jsonObject = new JSONObject(content);
                // Missing keys fall back to false or "". A missing or non-integer bswitch throws
                // instead, taking the failure path after the fields above are already written.
                AppConfig.thirdLogin = jsonObject.optBoolean("third_login");
                AppConfig.thirdPay = jsonObject.optBoolean("third_pay");
                AppConfig.phoneRegister = jsonObject.optBoolean("phone_register");
                AppConfig.servicePhone = jsonObject.optString("kf_phone", "");
                AppConfig.serviceQq = jsonObject.optString("kf_qq", "");
                AppConfig.serviceWechat = jsonObject.optString("kf_weixin", "");
                AppConfig.serviceTime = jsonObject.optString("kf_time", "");
                AppConfig.noticeTitle = jsonObject.optString("lb_title", "");
                AppConfig.noticeContent = jsonObject.optString("lb_content", "");
                
                DialogBuilder.ControlKFSwitch(jsonObject.getInt("bswitch"));
                
                String isPush = ActivityUtil.getSharedPreferences("vellevio", "isPush", this.hostActivity);
                if(isPush == null || isPush.equals("false") || isPush.equals("") ){
                	 AlarmScheduler.startBroadcast(true, this.hostActivity);
                }
            }
            catch (JSONException e) {
                LoadingDialog.e("Constant.INIT_FAILED : " + e.toString());
                this.callback.onInitCallback(false, e.toString());
                return;
            }
            // "requestInit" means neither third-party login nor pay is enabled; if either one is,
            // the result is "thirdStartInit".
            if (!AppConfig.thirdLogin && !AppConfig.thirdPay) {
        		this.callback.onInitCallback(true, "requestInit");
        	}else {
        		this.callback.onInitCallback(true, "thirdStartInit");
        	}
        }
        else {
        	
            // On this path the SDK callback is not called.
            ToastUtil.show(hostActivity, hostActivity.getString(ResourceUtil.getStringId(hostActivity, "sylavel_init_fail")));
        }
    }
    
    @Override
    public final void onError(int statusCode, String content) {
        // With retryCount of 3 or less this does nothing, and the callback is not told of the
        // error here.
        if (this.retryCount > 3) {
            ToastUtil.show(hostActivity, hostActivity.getString(ResourceUtil.getStringId(hostActivity, "sylavel_request_time_out_tip")));
        }
    }
}
