/*
 * Schedules or cancels one reminder broadcast to NotificationReceiver. The current time of day
 * picks the next slot and its message: noon today, six in the evening today, or noon the next day.
 * The alarm is then set two seconds past that slot.
 */
package com.sylavel.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 *	推送消息设置-定时
 */
public final class AlarmScheduler {

	/**
	 * 启动定时消息推送
	 * @param isOpen 开关
	 * @param context
	 */
	public static void startBroadcast(boolean isOpen, Context context) {
		String msg = null;
		long triggerAtTime = 0L;
		String currentHM = new SimpleDateFormat("HHmm").format(new Date(
				System.currentTimeMillis()));
		String currentY = new SimpleDateFormat("yyyyMMdd").format(new Date(
				System.currentTimeMillis()));
		// HHmm is read as a number, so 09:30 becomes 930 and 18:05 becomes 1805. The three
		// branches below cover every value, so msg is always set.
		int currentHMint = Integer.valueOf(currentHM);
		int currentYint = Integer.valueOf(currentY);

		SimpleDateFormat simFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");

		// At exactly 1200 the target is today's 12:00:00. The alarm time, two seconds later, may
		// then already be past, and AlarmManager fires a past alarm right away.
		if (currentHMint <= 1200) {
			try {
				Date nextDay = simFormat.parse(currentYint + " 12:00:00");
				// If parsing fails, triggerAtTime stays 0 and the alarm is still set two seconds
				// after that instant.
				triggerAtTime = nextDay.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			msg = "你冷落我了...其实我要的并不多...只愿你不忙时能想起我...";

		} else if (currentHMint >= 1800) {
			try {
				String nextDate = (currentYint + 1) + "";
				Date nextDay = simFormat.parse(nextDate + " 12:00:00");
				triggerAtTime = nextDay.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			msg= "你冷落我了...其实我要的并不多...只愿你不忙时能想起我...";

		} else if (currentHMint > 1200 && currentHMint < 1800) {
			try {
				Date nextDay = simFormat.parse(currentYint + " 18:00:00");
				triggerAtTime = nextDay.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			msg = "主人别不理我...我孤单时，希望你能多陪陪我..";
		}

		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// 设置广播接收者
		Intent launchIntent = new Intent(context, NotificationReceiver.class);
		Bundle bundle = new Bundle();
		bundle.putString("pushMsg", msg);
		launchIntent.putExtras(bundle);
		
		// Request code 0 and the same target make this the same PendingIntent each call, so a new
		// set replaces the old alarm, with the new message, and cancel removes it.
		PendingIntent pendIntent = PendingIntent.getBroadcast(context, 0,
				launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// When isOpen is false, the computed time and message go unused and only the cancel takes
		// effect.
		if (isOpen){
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(triggerAtTime);// 设置触发时间
			cal.add(Calendar.SECOND, 2);

			// RTC works in wall-clock time and does not wake the device, so a sleeping device
			// delivers the broadcast once it wakes.
			am.set(AlarmManager.RTC, cal.getTimeInMillis(), pendIntent);
		} else {
			am.cancel(pendIntent);
		}
	}
	

}
