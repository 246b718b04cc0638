/*
 * Reads key=value settings from an asset file and collects device and app identifiers. Each getter
 * that calls a system service catches any exception and maps null to "", so callers can
 * concatenate the results without null checks. The two Build getters return the platform fields
 * directly.
 */
package com.sylavel.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.sylavel.dialog.LoadingDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 读取配置文件与设备信息；系统拒绝提供的信息返回 ""
 */
public final class Utils {

	/**
	 * 读取 assets 中 key=value 格式文件的值，找不到时返回 ""
	 */
	public static String getParamCnfValuebyKey(Context context, String assetFile, String key) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open(assetFile), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					int eq = line.indexOf('=');
					// eq > 0 skips lines without '=' and lines that start with it. Keys and values
					// are trimmed and the first matching line wins, so " channel = 12 " gives "12"
					// for the key channel.
					if (eq > 0 && line.substring(0, eq).trim().equals(key)) {
						return line.substring(eq + 1).trim();
					}
				}
			} finally {
				// The reader is closed even when a match returns early.
				reader.close();
			}
		} catch (Exception e) {
			// A missing file or read error is logged here and falls through to the same "" result
			// as an absent key.
			LoadingDialog.e("read " + assetFile + " failed: " + e);
		}
		return "";
	}

	public static String getImei(Context context) {
		try {
			// Any exception from the telephony call, such as one raised for a missing permission,
			// yields "".
			String imei = telephony(context).getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getLocalMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getDeviceVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getImsi(Context context) {
		try {
			String imsi = telephony(context).getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getIccid(Context context) {
		try {
			String iccid = telephony(context).getSimSerialNumber();
			return iccid == null ? "" : iccid;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Shared by the IMEI, IMSI and ICCID getters and cast without a null check. A missing service
	 * therefore fails inside their try blocks and returns "".
	 */
	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
