/*
 * Watches for SMS changes and, on each notification, reads the body of the newest inbox message.
 * It extracts the first four-to-six-digit code and posts it to the handler as message 10000, with
 * the code string as obj.
 */
package com.sylavel.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听短信：收到新短信时取出其中的验证码，以 what=10000 发给 handler
 */
public final class SmsObserver extends ContentObserver {
	/**
	 * The look-behind and look-ahead forbid a neighbouring digit. So "1234567" yields no code,
	 * while "code 4821, valid 5 minutes" yields 4821 and skips the lone 5.
	 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

	private Context context;
	private Handler handler;

	public SmsObserver(Context context, Handler handler) {
		// The handler given to super also decides which thread onChange runs on.
		super(handler);
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
					new String[] { "body" }, null, null, "date desc");
			// With the date descending, the first row is the newest message, and only that row is
			// examined.
			if (cursor != null && cursor.moveToFirst()) {
				Matcher matcher = CODE.matcher(cursor.getString(0));
				if (matcher.find()) {
					handler.sendMessage(handler.obtainMessage(10000, matcher.group(1)));
				}
			}
		} catch (Exception e) {
			// 没有短信提供者或无权读取时不处理
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
