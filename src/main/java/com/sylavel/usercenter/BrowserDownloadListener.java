/*
 * WebView download hook that does not download: it opens the file URL with an ACTION_VIEW intent,
 * so whichever app handles that URL takes over. The user agent, content type and length are
 * ignored.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 网页中的下载交给系统浏览器
 */
final class BrowserDownloadListener implements DownloadListener {
	private Activity activity;

	BrowserDownloadListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
