package com.vellevio.util;

import android.content.Context;

public final class SdkConfig {
	
	public static String userId;
    public static String gameId;
    public static String gameCode;
    public static String channelId;
    public static String packageCode;
    public static String imei;
    public static String version;
    public static String platform;
    public static String sdkVersion;
    
    public static String serverUrl;
    public static String initUrl;
    public static String loginUrl;
    public static String logUrl;
    public static String payUrl;
    public static String sessionId;
    public static String deviceId;
    public static String token;
    public static String authToken;
    public static String appSecret;
    public static boolean online;
    public static boolean initialized = false;
    public static boolean flagI;
    public static boolean flagJ;
    public static boolean flagK;
    public static boolean flagL;
    public static boolean flagM;
    public static boolean flagN;
    
    public static String errorColor;
    public static String accentColor;
    public static int logLevel;

    static {
        platform = "Android";
        sdkVersion = "1.6.0";
        errorColor = "#e60012";
        accentColor = "#FFA800";
        logLevel = 1;
        online = false;
        flagI = false;
        flagJ = false;
        flagK = false;
        flagL = false;
        flagM = false;
        flagN = false;
    }
	public static void initSetting(Context activity) {
		SdkConfig.gameId = Utils.getParamCnfValuebyKey(activity, "vellevio.cnf", "VELLEVIO_GAME_ID");
		SdkConfig.channelId = Utils.getParamCnfValuebyKey(activity, "vellevio.cnf", "VELLEVIO_CHANNEL_ID");
		SdkConfig.packageCode = Utils.getParamCnfValuebyKey(activity, "param.cnf", "PACKAGE_CODE");
		SdkConfig.imei = Utils.getImei(activity);
		Utils.getLocalMacAddress(activity);
		SdkConfig.version = Utils.getDeviceVersion();
		Utils.getDeviceModel();
		Utils.getImsi(activity);
		Utils.getIccid(activity);
		Utils.getVersionName(activity);
	}
	
}
