/*
 * Shows the pay page URL from the extras in a WebView, locked to portrait when the orientation
 * extra is "portrait" and to landscape otherwise. It finishes with result code 1 when the page
 * calls paySuccess on the injected bridge, and with 2 when back is pressed, so the caller can tell
 * the two apart in onActivityResult.
 */
package com.sylavel.pay;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;

import com.sylavel.floatingView.view.ProgressWebView;

/**
 * 网页支付：显示 bundle 的 url；页面报告支付完成时以结果 1 结束，关闭时以结果 2 结束
 */
public class PayVellevioWithWebViewWindow extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Bundle bundle = getIntent().getExtras();
		if ("portrait".equals(bundle.getString("orientation"))) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		ProgressWebView webView = new ProgressWebView(this, null);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		// 支付页完成付款后调用 window.vellevio.paySuccess()
		webView.addJavascriptInterface(new PayBridge(), "vellevio");
		setContentView(webView);
		webView.loadUrl(bundle.getString("url"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(2);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	final class PayBridge {
		@JavascriptInterface
		public void paySuccess() {
			setResult(1);
			finish();
		}
	}
}
