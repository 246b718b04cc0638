/*
 * Static helpers for manifest meta-data, URL and Base64 encoding, MD5 hex digests, string
 * SharedPreferences, blank checks, package lookup and starting activities. The helpers that catch
 * exceptions return null, false or an empty string instead of throwing, so callers see a failure
 * only as that value.
 */
package com.sylavel.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.List;

public final class ActivityUtil {

	/**
	 * 读取 AndroidManifest 中 application 的 meta-data，没有时返回 null
	 */
	public static String GetApplicationMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// A non-string value, such as an integer, is turned into text by String.valueOf. A
			// missing key gives null, not "".
			if (info.metaData == null || info.metaData.get(key) == null) {
				return null;
			}
			return String.valueOf(info.metaData.get(key));
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String toURLEncoded(String text) {
		if (text == null) {
			return "";
		}
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public static String getBase64(String text) {
		try {
			// NO_WRAP keeps the output on one line. A null text throws inside the try, so the
			// method returns "".
			return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 32 位小写 MD5
	 */
	public static String getMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns the signed byte into 0..255, so %02x prints two digits.
				// For example, byte -1 becomes "ff", and 16 digest bytes give 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getSharedPreferences(Context context, String file, String key) {
		// A missing key gives "", never null.
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}

	public static String getSharedPreferences(String file, String key, Context context) {
		return getSharedPreferences(context, file, key);
	}

	public static void setSharedPreferences(String file, String key, String value, Context context) {
		// commit writes synchronously and blocks the caller until the value is stored.
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static boolean judgeStrNull(String text) {
		// Null, empty and whitespace-only text all count as blank; for example, "  " returns true.
		return text == null || text.trim().equals("");
	}

	public static boolean getTextIsNull(String text) {
		return judgeStrNull(text);
	}

	public static boolean checkApkExist(Context context, String packageName) {
		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static int getAppIcon(Context context) {
		return context.getApplicationInfo().icon;
	}

	public static void startActivity(Context context, Class<?> target, Bundle bundle) {
		startActivity(context, target, bundle, 0);
	}

	public static void startActivity(Context context, Class<?> target, Bundle bundle, int flags) {
		Intent intent = new Intent(context, target);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// A context that is not an Activity has no task to start into, so NEW_TASK is added to the
		// caller's flags.
		if (!(context instanceof Activity)) {
			flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
		}
		intent.addFlags(flags);
		context.startActivity(intent);
	}

	public static void startActivityForResult(Activity activity, Bundle bundle, Class<?> target, int requestCode) {
		Intent intent = new Intent(activity, target);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 指定的 Activity 是否在最前面
	 */
	public static boolean isForeground(Activity activity, String className) {
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is requested. On newer Android versions this call returns only the
		// caller's own tasks.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
				&& className.equals(tasks.get(0).topActivity.getClassName());
	}
}
