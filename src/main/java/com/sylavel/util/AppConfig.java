package com.sylavel.util;

import android.content.Context;

public final class AppConfig {
	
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

    // Names as their callers use them; InitCallback and the login handlers fill most of them.
    public static boolean debugMode;
    public static boolean loggedIn;
    public static boolean paymentEnabled;
    public static String appName;
    public static String appVersionCode;
    public static String osVersion;
    public static String deviceModel;
    public static String userToken;
    public static boolean upgradeRequired;
    public static boolean verified;
    public static boolean offlineMode;
    public static boolean mailEnabled;
    public static String adChannel;
    public static String clientId;
    public static String sdkName;
    public static boolean debugLogging;
    public static boolean showFloatWindow;
    public static String simSerial;
    public static String macAddress;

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
		AppConfig.gameId = Utils.getParamCnfValuebyKey(activity, "vellevio.cnf", "VELLEVIO_GAME_ID");
		AppConfig.channelId = Utils.getParamCnfValuebyKey(activity, "vellevio.cnf", "VELLEVIO_CHANNEL_ID");
		AppConfig.packageCode = Utils.getParamCnfValuebyKey(activity, "param.cnf", "PACKAGE_CODE");
		AppConfig.serverUrl = Utils.getParamCnfValuebyKey(activity, "vellevio.cnf", "VELLEVIO_SERVER_URL");
		AppConfig.imei = Utils.getImei(activity);
		Utils.getLocalMacAddress(activity);
		AppConfig.version = Utils.getDeviceVersion();
		Utils.getDeviceModel();
		Utils.getImsi(activity);
		Utils.getIccid(activity);
		Utils.getVersionName(activity);
	}
	
}
