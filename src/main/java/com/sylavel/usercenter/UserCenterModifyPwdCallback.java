/*
 * Handles the reply to a password change. On code 0 it shows success, saves the new password under
 * password in the vellevio preferences, updates the local database record for the username, and
 * returns to UserCenterActivity. Codes -1, -2 and -9 show their own strings. Every message and
 * write goes through the static UserCenterModifyPwd.context.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sylavel.util.ActivityUtil;
import com.sylavel.util.BaseResponseHandler;
import com.sylavel.util.DatabaseHelper;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.ToastUtil;

final class UserCenterModifyPwdCallback
extends BaseResponseHandler {
    /**
     * Both values are captured at request time so the success branch can store them without
     * reading the form again.
     */
    private String newPassword;
    private String username;

    /**
     * The page argument is not stored; later calls reach the page only through its static context.
     */
    UserCenterModifyPwdCallback(UserCenterModifyPwd page, Activity activity, String message, String newPassword, String username) {
        super(activity, message);
        this.newPassword = newPassword;
        this.username = username;
    }

    @Override
    public final void onSuccess(int code, String msg) {
        if (code == 0) {
            ToastUtil.show(UserCenterModifyPwd.context, UserCenterModifyPwd.context.getString(ResourceUtil.getStringId(UserCenterModifyPwd.context,
                    "sylavel_modify_pwd_success")));
            // commit writes synchronously, so the preference holds the new password before the
            // database update and navigation that follow.
            SharedPreferences.Editor editor = UserCenterModifyPwd.context.getSharedPreferences("vellevio", Context.MODE_PRIVATE).edit();
            editor.putString("password", this.newPassword);
            editor.commit();
            // The row is keyed by the username given at request time, so a changed field on the
            // page does not affect which row is updated.
            DatabaseHelper.updateSqlPwd(this.username, this.newPassword, UserCenterModifyPwd.context);
            Bundle bundle = new Bundle();
            bundle.putString("status", "usercenter");
            ActivityUtil.startActivity(UserCenterModifyPwd.context, UserCenterActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (code == -1) {
            ToastUtil.show(UserCenterModifyPwd.context, UserCenterModifyPwd.context.getString(ResourceUtil.getStringId(UserCenterModifyPwd.context,
                    "sylavel_modify_pwd_fail")));
        } else if (code == -2) {
            ToastUtil.show(UserCenterModifyPwd.context, UserCenterModifyPwd.context.getString(ResourceUtil.getStringId(UserCenterModifyPwd.context,
                    "sylavel_http_param_error")));
        } else if (code == -9) {
            ToastUtil.show(UserCenterModifyPwd.context, UserCenterModifyPwd.context.getString(ResourceUtil.getStringId(UserCenterModifyPwd.context,
                    "sylavel_input_wrong_pwd")));
        }
    }

    @Override
    public final void onError(int errorCode, String message) {
        ToastUtil.show(UserCenterModifyPwd.context, UserCenterModifyPwd.context.getString(ResourceUtil.getStringId(UserCenterModifyPwd.context,
                "sylavel_request_time_out_tip")));
    }
}
