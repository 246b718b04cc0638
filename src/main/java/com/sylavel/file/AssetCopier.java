/*
 * Copies an asset file or a whole asset directory tree to a filesystem path. Any IOException
 * becomes a false return instead of being thrown.
 */
package com.sylavel.file;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class AssetCopier {

	/**
	 * 把 assets 中的文件或目录复制到 dest，完成时返回 true
	 */
	public static boolean copyAssetDirToFiles(Context context, String asset, String dest) {
		try {
			copy(context.getAssets(), asset, new File(dest));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * A path that lists children is treated as a directory and recursed into. A path with no
	 * listed children is opened and streamed as a file, and its parent directories are created
	 * first.
	 */
	private static void copy(AssetManager assets, String asset, File dest) throws IOException {
		String[] children = assets.list(asset);
		if (children != null && children.length > 0) {
			dest.mkdirs();
			for (String child : children) {
				copy(assets, asset + "/" + child, new File(dest, child));
			}
			return;
		}
		File parent = dest.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		InputStream in = assets.open(asset);
		OutputStream out = new FileOutputStream(dest);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
