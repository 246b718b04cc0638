/*
 * Shows a full-screen splash image from the app's assets and closes itself after a delay. onCreate
 * inflates the layout, decodes the asset into the static bitmap and sets it on the static
 * ImageView. When a bitmap is available it schedules SplashTimeoutTask after 2500 ms; otherwise it
 * logs and dismisses at once.
 */
package com.sylavel.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sylavel.dialog.LoadingDialog;
import com.sylavel.util.ResourceUtil;

import java.io.InputStream;

/**
 * 启动界面
 */
public final class SplashDialog extends Dialog {
	private Context context;
	private static ImageView splashView;
	private static Bitmap splashBitmap = null;

	public SplashDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public SplashDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(context,
				"sylavel_show_flaninswmix_activity"));
		Window wd = getWindow();
		wd.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		splashView = (ImageView) findViewById(ResourceUtil.getId(context,
				"iv_show_bg"));
		// Any failure here, such as a missing asset, is swallowed and leaves the bitmap unset, so
		// the check below closes the dialog.
		try {
			AssetManager assetManager = context.getAssets();
			InputStream inputStream = assetManager
					.open("sylavel_start_image.jpg");
			splashBitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			splashView.setImageBitmap(splashBitmap);
		} catch (Exception e) {
			// 图片不存在时在下面直接关闭
		}
		// splashBitmap is static, so a bitmap decoded by an earlier instance also passes this
		// check.
		if (splashBitmap != null) {
			// new Handler() binds to the looper of the thread running onCreate, the UI thread, so
			// the task runs there 2.5 seconds later.
			Handler handler = new Handler();
			handler.postDelayed(new SplashTimeoutTask(this), 2500);
		} else {
			LoadingDialog.info("No adding welcomeImage");
			dismiss();
		}
	}

}
