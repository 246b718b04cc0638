/*
 * Handles the reply to a phone-code request from UserCenterBandPhone. On code 0 it stores the
 * returned token, sets awaitingSms so an arriving code can fill the form, and starts the page's
 * countdown. Codes -1, -7, -8 and -9 each show their own string. Other codes show nothing, and
 * transport errors show the timeout tip.
 */
package com.sylavel.usercenter;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import com.sylavel.util.BaseResponseHandler;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.ToastUtil;

final class PhoneCodeCallback
extends BaseResponseHandler {
    private UserCenterBandPhone bandPhone;

    PhoneCodeCallback(UserCenterBandPhone bandPhone, Activity activity, String message) {
        super(activity, message);
        this.bandPhone = bandPhone;
    }

    @Override
    public final void onSuccess(int code, String msg) {
        System.out.println("code=" + code + ",msg=" + msg);
        if (code == 0) {
            JSONObject jsonObject;
            try {
                // msg is parsed as JSON only on success. Bad JSON or a missing token key is
                // printed and leaves phoneToken as it was.
                jsonObject = new JSONObject(msg);
                this.bandPhone.phoneToken = jsonObject.getString("token");
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached even when parsing failed, so autofill and the countdown begin regardless of
            // the token.
            this.bandPhone.awaitingSms = true;
            this.bandPhone.startCountdown();
        } else if (code == -1) {
            ToastUtil.show(this.bandPhone.context, this.bandPhone.context.getString(ResourceUtil.getStringId(this.bandPhone.context,
                    "sylavel_get_phone_code_fail")));
        } else if (code == -7) {
            ToastUtil.show(this.bandPhone.context, this.bandPhone.context.getString(ResourceUtil.getStringId(this.bandPhone.context,
                    "sylavel_band_phone_hasband")));
        } else if (code == -8) {
            ToastUtil.show(this.bandPhone.context, this.bandPhone.context.getString(ResourceUtil.getStringId(this.bandPhone.context,
                    "sylavel_band_account_hasband")));
        } else if (code == -9) {
            ToastUtil.show(this.bandPhone.context, this.bandPhone.context.getString(ResourceUtil.getStringId(this.bandPhone.context,
                    "sylavel_band_pwd_error")));
		}
    }

    @Override
    public final void onError(int errorCode, String message) {
        ToastUtil.show(this.bandPhone.context, this.bandPhone.context.getString(ResourceUtil.getStringId(this.bandPhone.context, "sylavel_request_time_out_tip")));
    }
}
