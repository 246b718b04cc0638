/*
 * Provides the shared title-bar shell for the user-center screens: onCreate installs a common
 * title layout with back and close buttons and a title label, and subclasses then call
 * baseSetContentView to put their own layout into its content area. Given a URL, that method also
 * configures the page's web view and loads the URL with the session token attached. The hardware
 * Back key walks web history only when a web view was set up here.
 */
package com.sylavel.usercenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavel.floatingView.view.ProgressWebView;
import com.sylavel.util.AppConfig;
import com.sylavel.util.ResourceUtil;

public class UserCenterBaseActivity extends Activity implements OnClickListener {
	private ImageButton leftButton, rightButton;

	private TextView titleView;
	private ProgressWebView webView;
	private WebSettings webSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(ResourceUtil.getLayoutId(this,
				"sylavel_common_title"));
		leftButton = (ImageButton) this.findViewById(ResourceUtil.getId(this,
				"ib_center_back"));
		rightButton = (ImageButton) this.findViewById(ResourceUtil.getId(this,
				"ib_center_close"));

		titleView = (TextView) this.findViewById(ResourceUtil.getId(this,
				"iv_center_title"));

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}

	/**
	 * With url null the layout is only swapped into ll_content; with a url, the inflated layout
	 * must contain a ProgressWebView with id wb_user_info, since it is looked up right after being
	 * added.
	 */
	public void baseSetContentView(int layoutResID, String url) {

		if (url == null) {
			LinearLayout ll_content = (LinearLayout) findViewById(ResourceUtil
					.getId(this, "ll_content"));
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View inflaterView = mInflater.inflate(layoutResID, null);
			// Clearing first means repeated calls replace the content instead of stacking layouts.
			ll_content.removeAllViews();
			ll_content.addView(inflaterView);
		} else {
			LinearLayout ll_content = (LinearLayout) findViewById(ResourceUtil
					.getId(this, "ll_content"));
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View inflaterView = mInflater.inflate(layoutResID, null);
			ll_content.removeAllViews();
			ll_content.addView(inflaterView);

			webView = (ProgressWebView) findViewById(ResourceUtil.getId(this,
					"wb_user_info"));
			webSettings = webView.getSettings();
			webSettings.setAllowFileAccess(false);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 关闭webview中缓存

			// 移除缩放按钮
			webSettings.setBuiltInZoomControls(false);

			// 启用DOM存储
			webSettings.setDomStorageEnabled(true);

			// 设置webviewClient
			webView.setWebViewClient(new WebViewClient());
			webView.setDownloadListener(new BrowserDownloadListener(this));
			// The token is appended as a query string, so a url of user/info with token abc loads
			// user/info?tokenid=abc.
			String base = url + "?tokenid=" + AppConfig.tokenId;
			webView.loadUrl(base);
		}

	}

	public ImageButton getLeftButton() {
		return leftButton;
	}

	public ImageButton getRightButton() {
		return rightButton;
	}

	public TextView getTitleView() {
		return titleView;
	}

	@Override
	public void onClick(View v) {
		// Only the back id finishes the activity; clicks on the close button, also registered in
		// onCreate, do nothing here.
		if (v.getId() == ResourceUtil.getId(this, "ib_center_back")) {
			this.finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// webView is set only by baseSetContentView with a non-null url, so other screens take the
		// default Activity path. With history, Back steps back and consumes the key; without it
		// the activity finishes.
		if (webView != null && keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
				// 重写此方法表明点击返回按钮时将触发goBack,
				// 而不是触发默认的点击事件(即结束此activiy)
				ret = true;
			} else {
				this.finish();
				ret = false;
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

}
