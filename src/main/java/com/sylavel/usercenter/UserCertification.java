/*
 * Opens a web page in the base title-bar shell, taking the address from the launching intent's url
 * extra and showing it in the gift layout's web view. It inflates that layout itself instead of
 * calling baseSetContentView, so no tokenid parameter is appended and the base class's back-key
 * history handling, which uses its own webView field, is not engaged.
 */
package com.sylavel.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.sylavel.floatingView.view.ProgressWebView;
import com.sylavel.util.ResourceUtil;

public class UserCertification extends UserCenterBaseActivity {
	private WebSettings webSettings;
	private ProgressWebView webView;

	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.getRightButton().setVisibility(View.INVISIBLE);

		Bundle data = getIntent().getExtras();
		url = data.getString("url");

		LinearLayout ll_content = (LinearLayout) findViewById(ResourceUtil.getId(this, "ll_content"));
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View inflaterView = mInflater.inflate(
				ResourceUtil.getLayoutId(this, "sylavel_user_gift"), null);
		ll_content.removeAllViews();
		ll_content.addView(inflaterView);

		webView = (ProgressWebView) findViewById(ResourceUtil.getId(this,
				"wb_user_info"));
		webSettings = webView.getSettings();
		// Together with the multi-window settings below, this lets page scripts open extra
		// windows.
		webSettings.setJavaScriptEnabled(true);

		webSettings.setAllowFileAccess(false);

		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 关闭webview中缓存

		// 移除缩放按钮
		webSettings.setBuiltInZoomControls(false);

		// 启用DOM存储
		webSettings.setDomStorageEnabled(true);

		// 在js中调用window.open启动多窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		// 多窗口时前后窗口之间的数据传递,启用支持多窗口
		webSettings.setSupportMultipleWindows(true);

		// 设置webviewClient
		webView.setWebViewClient(new WebViewClient());
		webView.setDownloadListener(new BrowserDownloadListener(this));
		webView.loadUrl(url);
	}

}
