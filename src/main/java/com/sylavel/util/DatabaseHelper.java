/*
 * SQLite helper for a version-1 database with one user table of text columns. Each static helper
 * opens a new writable connection, runs one statement and closes it. updateSqlPwd binds the name
 * and password as parameters, so their contents are not parsed as SQL.
 */
package com.sylavel.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 记住的账号表 user(name, pwd, time, realname)
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		super(context, "vellevio.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists user(name text, pwd text, time text, realname text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public static void executeSql(Context context, String sql) {
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		db.execSQL(sql);
		db.close();
	}

	public static void updateSqlPwd(String name, String pwd, Context context) {
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		db.execSQL("update user set pwd = ? where name = ?", new Object[] { pwd, name });
		db.close();
	}
}
