/*
 * WebView that draws a thin horizontal progress bar over the page while it loads. The constructor
 * adds the bar as a child view at the top-left and installs a chrome client. The client shows and
 * updates the bar from load progress and hides it once loading is done. onScrollChanged keeps the
 * bar at the top of the visible area.
 */
package com.sylavel.floatingView.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.sylavel.util.ResourceUtil;

public class ProgressWebView extends WebView {
	
	private static final String TAG = ProgressWebView.class.getSimpleName();
	
	private ProgressBar progressBar;
	
	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		// The bar is full width and 20 pixels high, placed at x=0, y=0 in the WebView's absolute
		// layout. onScrollChanged casts back to these same params.
		progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.FILL_PARENT, 20, 0, 0));
		Drawable drawable = getResources().getDrawable(
				ResourceUtil.getDrawableId(context, "sylavel_wevbview_progressbar"));
		progressBar.setProgressDrawable(drawable);
		addView(progressBar);
		setWebChromeClient(new ProgressChromeClient());
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
		// Child positions are in content coordinates, so the bar moves with the scroll offset.
		// Scrolling down 300 pixels sets y to 300, which keeps the bar at the visible top.
		lp.x = l;
		lp.y = t;
		progressBar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	public final class ProgressChromeClient extends WebChromeClient {

		private ProgressWebView webView;

		public ProgressChromeClient() {
			webView = ProgressWebView.this;
		}

		@Override
		public final void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				webView.progressBar.setVisibility(View.GONE);
			} else {
				// A new load after one reached 100 brings the hidden bar back.
				if (webView.progressBar.getVisibility() == View.GONE) {
					webView.progressBar.setVisibility(View.VISIBLE);
				}
				webView.progressBar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		}

		@Override
		public final boolean onConsoleMessage(ConsoleMessage message) {
			Log.d(TAG, "webview console " + message.lineNumber() + " of "
					+ message.sourceId() + " : " + message.message());
			// Returning true marks the message as handled after it is logged here.
			return true;
		}

		@Override
		public final boolean onJsAlert(WebView view, String url,
				String message, JsResult result) {
			// The alert is dismissed at once and nothing is shown. Returning true stops the
			// WebView from showing its default dialog.
			result.cancel();
			return true;
		}
	}
}
