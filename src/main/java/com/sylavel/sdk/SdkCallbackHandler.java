/*
 * Receives results from the init, login, pay, logout, exit, upload and user-centre flows and
 * passes them to the listeners stored on SdkController. Most handlers first log exInfo through
 * LoadingDialog. They then either hand the request on to the channel SDK or report the outcome
 * with fixed codes. So each listener field on the controller must be set, by its matching public
 * method, before its result arrives.
 */
package com.sylavel.sdk;

import android.os.Message;

import com.sylavel.dialog.LoadingDialog;
import com.sylavel.login.ThirdPartyLogin;
import com.sylavel.pay.result.PayResultHandler;
import com.sylavel.util.ResourceUtil;
import com.third.base.SdkCallback;

import java.util.HashMap;

final class SdkCallbackHandler implements SdkCallback {

	   final SdkController sdk;

		SdkCallbackHandler(SdkController sdk) {
			this.sdk = sdk;
		}
		
		@Override
		public final void onInitCallback(boolean isSuccess, String exInfo)
		{			
			LoadingDialog.info(exInfo);

			if(isSuccess)
			{
				// Set before either branch runs, so a later login in SdkController goes straight
				// to logging in instead of retrying init.
				sdk.initialized = true;
				if(exInfo == "thirdStartInit"){		
					sdk.thirdSdk.SDKInit(sdk.activity,sdk.sdkCallback,sdk.initCallback);	
					// A positive retry count means login was tapped before init finished, so login
					// starts right after the channel's init.
					if(sdk.initRetryCount>0)
						sdk.thirdSdk.SDKLogin(sdk.activity, sdk.sdkCallback, null);  //初始化前点击过登录时，初始化成功后直接登录
				}
				else
				{
					// The own-flow init reports success with code 0 and a localized message; the
					// failure branch below uses code -100.
					sdk.initCallback.onInitSuccess(0, sdk.activity.getString(ResourceUtil.getStringId(sdk.activity, "sylavel_init_success")));
				}
			}
			else
			{
				sdk.initCallback.onInitFailed(-100, sdk.activity.getString(ResourceUtil.getStringId(sdk.activity, "sylavel_init_fail")));
			}
		}
		
		@Override
		public final void onLoginCallback(boolean open, String exInfo)
		{			
			ThirdPartyLogin.thirdLogin(open, exInfo, sdk.activity,sdk.loginCallback);
		}
		
		@Override
		public final void onLogOutCallback(boolean isLogOut, String exInfo)
		{			
			LoadingDialog.info(exInfo);
			
			if(isLogOut)
				sdk.logoutListener.onLogoutSuccess();
			else
				sdk.logoutListener.onLogoutFailed();
				
		}

		@Override
		public final void onExiGameCallback(boolean isExitGame, String exInfo)
		{			
			LoadingDialog.info(exInfo);
			
			// Nothing is reported when isExitGame is false. The "exitGame" branch hands the exit
			// to the channel SDK; any other value goes to the game's exit listener.
			if(isExitGame)
				if(exInfo == "exitGame"){
					sdk.thirdSdk.SDKExit(sdk.activity, sdk.sdkCallback, null);
				}else{
					sdk.exitListener.onExit(isExitGame);
				}
				
		}
		
		@Override
		public final void onPayInitCallback(boolean isSuccess, String exInfo)
		{			
			LoadingDialog.info(exInfo);
			
			// PayInitRunnable reads the activity's orientation and starts an activity, so it runs
			// on the UI thread. A failed pay init is not reported from here.
			if(isSuccess)
				sdk.activity.runOnUiThread(new PayInitRunnable(this));
						
		}
		
		@Override
		public final void onPayFinishCallback(boolean isSuccess, String exInfo)
		{			
			LoadingDialog.info(exInfo);
			
			if(isSuccess){
				// Success is code 0 and failure is -1, and both carry exInfo as the message.
				sdk.payListener.onPaySuccess(0, exInfo);
			}
			else
			{
				sdk.payListener.onPayFailed(-1, exInfo);
			}

		}		
		
		@Override
		public final void onPayExtParamCallback(boolean open,Object exInfo,String targetUrl)
		{			
			
			Message msg = new Message();
			msg.what = 1;
			// exInfo must be a HashMap<String, Object>, or the cast throws. The target URL is
			// added to it before it goes to PayResultHandler as message 1.
			HashMap<String, Object> params = (HashMap<String, Object>) exInfo;
			params.put("url", targetUrl);
			msg.obj = params;
			PayResultHandler rhandler = new PayResultHandler();
			rhandler.sendMessage(msg);
		}

		@Override
		public final void onUploadInfoCallback(boolean isSuccess, String exInfo)
		{			
			LoadingDialog.info(exInfo);
			
			// A failed upload is handed to the channel SDK again with the same exInfo; a success
			// needs no action.
			if(!isSuccess)
				sdk.thirdSdk.SDKUploadInfo(sdk.activity,sdk.sdkCallback,exInfo);
			
		}
		
		@Override
		public final void onUserCenterCallback(boolean open,String exInfo)
		{			
			LoadingDialog.info(exInfo);	
			
			if(open)
			{
				if(exInfo == "openThirdUserCenter"){
					sdk.thirdSdk.SDKUserCenter(sdk.activity,sdk.sdkCallback,null);	
				}
			}	
		}
		
}
