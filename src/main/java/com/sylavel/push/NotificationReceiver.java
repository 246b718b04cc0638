/*
 * Turns the reminder broadcast scheduled by AlarmScheduler into a status-bar notification. It
 * reads the pushMsg extra and builds an auto-cancelling notification with the app icon and default
 * sound. It records a push flag in shared preferences, then posts the notification so that a tap
 * opens the app's launch activity.
 */
package com.sylavel.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.sylavel.util.ActivityUtil;

public class NotificationReceiver extends BroadcastReceiver {
	private NotificationManager nm;
	private Context context;

	public NotificationReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;

		Bundle b = intent.getExtras();
		// Expects the extras that AlarmScheduler puts on the intent; a broadcast without extras
		// leaves b null here.
		String msg = b.getString("pushMsg");
		
		int iconID = ActivityUtil.getAppIcon(context);
		
		nm = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		// FLAG_AUTO_CANCEL removes the notification when the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.tickerText = msg;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.icon = iconID; // 设置状态栏图标
		try {
			PackageManager packageManager = context.getPackageManager();
			Intent resultIntent = packageManager
					.getLaunchIntentForPackage(context.getPackageName());

			// 记录推送标记
			ActivityUtil.setSharedPreferences("vellevio", "isPush",
					"true", context);

			PendingIntent pi = PendingIntent.getActivity(context, 0,
					resultIntent, 0);

			notification.setLatestEventInfo(context, "", msg, pi);
		} catch (Exception e) {
		}

		// With the fixed id 2, each new reminder replaces the previous one instead of stacking.
		nm.notify(2, notification);
	}

}
