/*
 * Starts SDK initialization. It gathers game, channel, device and version values, signs them,
 * shows a splash image if one is bundled, and posts an activation request whose reply goes to
 * InitCallback.
 */
package com.sylavel.init;

import android.app.Activity;

import com.sylavel.dialog.LoadingDialog;
import com.sylavel.dialog2.SplashDialog;
import com.sylavel.util.ActivityUtil;
import com.sylavel.util.AppConfig;
import com.sylavel.util.HttpRequests;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.ToastUtil;
import com.third.base.SdkCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public final class SdkInitializer {
    
    public static boolean requestInit(Activity activity, final SdkCallback sdkCallback, int retryCount) {
        String gameId = AppConfig.gameId;
        String channelId = AppConfig.channelId;
        String imei = AppConfig.imei;
        String sysVer = AppConfig.version;
        
        // Without a configured game id, both ids come from manifest meta-data, replacing any
        // channel id already in AppConfig.
        if (gameId == null || gameId.equals("")) {
        	gameId = ActivityUtil.GetApplicationMetaData(activity, "vellevio_game_id");
            channelId = ActivityUtil.GetApplicationMetaData(activity, "vellevio_channel_id");
        }
        
        LoadingDialog.i("---------package_code-" + AppConfig.packageCode + "---------game_code-" + gameId + "-channel_code-" + channelId + "-ifa-" + imei + "-sys_ver-" + sysVer);
        // false means nothing was sent; true only means the request was posted, and the result
        // arrives later through sdkCallback.
        if (gameId == null || gameId.equals("")) {
        	ToastUtil.show(activity, activity.getString(ResourceUtil.getStringId(activity, "sylavel_unconfig_params_tip")));
        	return false;
        }       
        final String gameIdEncoded = ActivityUtil.toURLEncoded(gameId);
        final String channelIdEncoded = ActivityUtil.toURLEncoded(channelId);
        final String imeiEncoded = ActivityUtil.toURLEncoded(imei);
        final String platformEncoded = ActivityUtil.toURLEncoded("android");
        final String versionEncoded = ActivityUtil.toURLEncoded(sysVer);
        // Five URL-encoded values joined by commas, for example "g,c,i,android,v". The check value
        // appends a comma and the MD5 digest, and the whole string is Base64-encoded into the
        // single "param" field.
        String param = gameIdEncoded + "," + channelIdEncoded + "," + imeiEncoded + "," + platformEncoded + "," + versionEncoded;
        // The parameters are signed with the MD5 of themselves plus the shared salt
        String check = param + "," + ActivityUtil.getMD5(param + "SIGN_SALT_PLACEHOLDER");
        final HashMap<String, String> data = new HashMap<String, String>();
        data.put("param", ActivityUtil.getBase64(check));
        final InputStream is;
        final SplashDialog splash;
        // A missing asset makes open throw, so the splash is skipped and the request is still
        // sent.
        try {
            is = activity.getAssets().open("sylavel_start_image.jpg");
             {
            	
            	if(null != is){
            		splash = new SplashDialog(activity, ResourceUtil.getStyleId(activity, "welcome_dialog"));
            		splash.show();
            	}
            	is.close();
                 
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
       
        // retryCount passes through unchanged; InitCallback uses it only to decide on the timeout
        // toast.
        final InitCallback listener = new InitCallback(activity, activity.getString(ResourceUtil.getStringId(activity, "sylavel_init_ing")), activity, sdkCallback, retryCount);
        HttpRequests.doPostAsync(1, "index/activate", data, listener);
        
        return true;
    }
   
}
