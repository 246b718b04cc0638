/*
 * Process-wide settings and session values, held in static fields that the whole SDK reads and
 * writes. The static block sets fixed defaults. initSetting fills the ids, server address and
 * device data from the bundled cnf files and device queries. Response handlers such as
 * InitCallback later overwrite the server-driven flags and service contacts.
 */
package com.sylavel.util;

import android.content.Context;

public final class AppConfig {
	
	public static String noticeTitle;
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
    /**
     * Booleans not set here or in the static block start false, so showLogo, showEmailBind and the
     * other display flags stay off until ControlKFSwitch turns them on.
     */
    public static boolean thirdLogin = false;
    public static boolean flagI;
    public static boolean flagJ;
    public static boolean flagK;
    public static boolean flagL;
    public static boolean flagM;
    public static boolean flagN;
    
    public static String errorColor;
    public static String accentColor;
    public static int logLevel;

    // Filled from the server's answers to init, login and the user-info request.
    public static boolean debugMode;
    public static boolean thirdPay;
    public static boolean phoneRegister;
    public static String servicePhone;
    public static String serviceQq;
    public static String serviceWechat;
    public static String serviceTime;
    public static String noticeContent;
    public static boolean showLogo;
    public static boolean showEmailBind;
    public static boolean showUserProtocol;
    public static boolean showCustomerService;
    public static String userName;
    public static String uid;
    public static String tokenId;
    public static boolean mailBound;
    public static boolean phoneBound;
    public static String boundPhone;
    public static String boundMail;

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
	/**
	 * If this has not set gameId, SdkInitializer.requestInit falls back to the manifest meta-data
	 * for both ids.
	 */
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
