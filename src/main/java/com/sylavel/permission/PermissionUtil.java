/*
 * At runtime, asks only for those of the two listed permissions that are not yet granted, under
 * the caller's request code. Below Android 6.0 it returns at once, because permissions there are
 * granted at install. When both are already granted, no request is made, so no
 * onRequestPermissionsResult arrives.
 */
package com.sylavel.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时申请 SDK 用到的危险权限：读取设备信息（READ_PHONE_STATE）与读取验证码短信（READ_SMS）
 */
public final class PermissionUtil {

	private static final String[] PERMISSIONS = { Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.READ_SMS };

	public static void requestPermission(Activity activity, int requestCode) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		List<String> missing = new ArrayList<String>();
		for (String permission : PERMISSIONS) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (!missing.isEmpty()) {
			activity.requestPermissions(missing.toArray(new String[missing.size()]), requestCode);
		}
	}
}
