package com.sylavel.sdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** The test's own SMS inbox at content://sms: the newest message first. */
public class SmsInbox extends ContentProvider {
	static final List<String> bodies = new ArrayList<String>();

	/** A message arrives: kept and announced, as the phone's SMS app does. */
	static void receive(String body) {
		bodies.add(0, body);
		org.robolectric.RuntimeEnvironment.getApplication().getContentResolver()
				.notifyChange(Uri.parse("content://sms/inbox"), null);
	}

	@Override
	public boolean onCreate() {
		bodies.clear();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(new String[] { "body" });
		for (String body : bodies) {
			cursor.addRow(new Object[] { body });
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
