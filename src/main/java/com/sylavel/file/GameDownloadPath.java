/*
 * Turns a path relative to the app's private files directory into an absolute path string, without
 * creating anything on disk.
 */
package com.sylavel.file;

import android.content.Context;

import java.io.File;

public final class GameDownloadPath {

	/**
	 * 应用 files 目录下该相对路径的绝对路径
	 */
	public static String getGameDwPath(Context context, String relative) {
		return new File(context.getFilesDir(), relative).getAbsolutePath();
	}
}
