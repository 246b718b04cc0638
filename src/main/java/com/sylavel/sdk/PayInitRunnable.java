package com.sylavel.sdk;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.sylavel.pay.PayVellevioWithWebViewWindow;
import com.sylavel.util.ActivityUtil;
import com.sylavel.util.AppConfig;

/**
 * Starts payment on the UI thread: the web pay page when the channel does not take pay
 * (AppConfig.thirdPay), and the third-party pay otherwise.
 */
final class PayInitRunnable implements Runnable{
		private SdkCallbackHandler callback;
		
		PayInitRunnable(SdkCallbackHandler callback){
			this.callback = callback;
		}

		public final void run() {

			if (!AppConfig.thirdPay) {
				Bundle bundle = (Bundle) callback.sdk.payParams.get("bundle");
				int direction = callback.sdk.activity.getRequestedOrientation();
				// With no "bundle" in the pay params, nothing is launched.
				if (bundle != null) {
					// Every portrait variant counts as portrait; all other orientations, including
					// unspecified, are sent as landscape.
					if (direction == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
							|| direction == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
							|| direction == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
							|| direction == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
						bundle.putString("orientation", "portrait");
					} else {
						bundle.putString("orientation", "landscape");
					}
					String name = PayVellevioWithWebViewWindow.class.getName();
					// Skips the launch if the pay page is already in front, so it never opens
					// twice.
					if (!ActivityUtil
							.isForeground(callback.sdk.activity, name)) {
						ActivityUtil.startActivityForResult(
								callback.sdk.activity, bundle,
								PayVellevioWithWebViewWindow.class,
								1);
					}
				}

			} else {
				//唤起第三方充值

				callback.sdk.payParams.put("tl", AppConfig.thirdLogin);
				// The channel login and pay flags go with the params so the third-party SDK can see
				// which mode is active.
				callback.sdk.payParams.put("tp", AppConfig.thirdPay);
				callback.sdk.thirdSdk.SDKPay(callback.sdk.activity,
						callback.sdk.payParams, callback.sdk.sdkCallback);
			}

		}

	}
