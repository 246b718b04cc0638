/*
 * Shows a floating user-center launcher as a separate WindowManager view at the top-left of the
 * activity: a text icon that toggles a vertical menu window placed under it. The menu holds a
 * fixed user-center entry plus one entry for each string in DialogHelper's url list, parsed into
 * title, type and url. This object is the click listener for every entry. A tapped menu entry
 * closes the menu and starts UserCenterActivity, with its type as status and its url as url.
 */
package com.sylavel.floatingView;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavel.floatingView.dialog.DialogHelper;
import com.sylavel.usercenter.UserCenterActivity;
import com.sylavel.util.ActivityUtil;
import com.sylavel.util.AppConfig;
import com.sylavel.util.ResourceUtil;

import java.util.List;
import java.util.Map;

/**
 * 自有账号登录后浮在游戏上的用户中心入口：点击图标展开菜单，菜单项打开 UserCenterActivity
 */
public final class FloatWindow implements View.OnClickListener {
	private Activity activity;
	private WindowManager windowManager;
	private TextView icon;
	private LinearLayout menu;
	/**
	 * Localized label used for both the icon and the first menu entry.
	 */
	private String userCenter;

	public FloatWindow(Activity activity) {
		this.activity = activity;
		this.windowManager = activity.getWindowManager();
		this.userCenter = activity.getString(ResourceUtil.getStringId(activity, "sylavel_usercenter"));
		icon = entry(userCenter, null);
		icon.setBackgroundColor(Color.parseColor(AppConfig.accentColor));
	}

	public void show() {
		windowManager.addView(icon, layoutParams(0));
	}

	@Override
	public void onClick(View v) {
		// The icon has a null tag, so it is recognized by identity before any tag is cast; every
		// other click comes from a menu entry.
		if (v == icon) {
			if (menu == null) {
				showMenu();
			} else {
				removeMenu();
			}
			return;
		}
		removeMenu();
		String[] target = (String[]) v.getTag();
		Bundle bundle = new Bundle();
		bundle.putString("status", target[0]);
		bundle.putString("url", target[1]);
		ActivityUtil.startActivity(activity, UserCenterActivity.class, bundle);
	}

	private void showMenu() {
		menu = new LinearLayout(activity);
		menu.setOrientation(LinearLayout.VERTICAL);
		menu.setBackgroundColor(Color.rgb(0x33, 0x33, 0x33));
		menu.addView(entry(userCenter, new String[] { "usercenter", "" }));
		List<String> items = DialogHelper.getUrlList();
		if (items != null) {
			for (String item : items) {
				Map<String, String> info = DialogHelper.getJsonData(item);
				menu.addView(entry(info.get("title"), new String[] { info.get("type"), info.get("url") }));
			}
		}
		// Setting y to the icon's measured height places the menu below the icon. Both windows are
		// not focusable, so key input keeps going to the game.
		windowManager.addView(menu, layoutParams(icon.getHeight()));
	}

	private TextView entry(String text, String[] target) {
		TextView view = new TextView(activity);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setPadding(20, 12, 20, 12);
		view.setTag(target);
		view.setOnClickListener(this);
		return view;
	}

	private WindowManager.LayoutParams layoutParams(int y) {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.y = y;
		return params;
	}

	private void removeMenu() {
		if (menu != null) {
			windowManager.removeView(menu);
			menu = null;
		}
	}

	public void removeAllWindow() {
		removeMenu();
		// The icon has a parent only while it is attached, so this skips an icon that was never
		// shown or was already removed.
		if (icon.getParent() != null) {
			windowManager.removeView(icon);
		}
	}
}
