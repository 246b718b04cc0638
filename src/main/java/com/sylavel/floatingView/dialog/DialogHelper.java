/*
 * Builds the exit-confirmation dialog and holds process-wide state for the floating window. Create
 * inflates the exit layout into a ConfirmDialog kept in ConfirmDialog's static fields, finds its
 * two buttons, and hands this helper to the click listener classes; the helper's public listener
 * fields hold the button callbacks. The float window and URL list are static, so every instance
 * shares them, and SdkController reads the float window on logout to close its windows.
 * getJsonData stands apart as a parser for a four-key JSON object.
 */
package com.sylavel.floatingView.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sylavel.dialog2.ConfirmDialog;
import com.sylavel.dialog2.NegativeClickListener;
import com.sylavel.dialog2.PositiveClickListener;
import com.sylavel.floatingView.FloatWindow;
import com.sylavel.init.DialogBuilder;
import com.sylavel.util.ResourceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogHelper {
	public Context context;

	public DialogInterface.OnClickListener positiveListener;

	public DialogInterface.OnClickListener negativeListener;

	/**
	 * Static, so one float window is shared by every helper. It is null until setFloatWindow runs,
	 * and callers such as SdkController check for null before using it.
	 */
	private static FloatWindow floatWindow = null;
	
	private static List<String> urlList = null;

	public static FloatWindow getFloatWindow() {
		return floatWindow;
	}

	public static void setFloatWindow(FloatWindow window) {
		floatWindow = window;
	}

	public static List<String> getUrlList() {
		return urlList;
	}

	public static void setUrlList(List<String> list) {
		urlList = list;
	}

	public DialogHelper() {
	}

	/**
	 * 解析json
	 */
	public static Map<String, String> getJsonData(String json) {
		// The map is returned even on failure. Invalid JSON throws in the JSONObject constructor
		// before any put, so the caller gets an empty map. Missing keys come back as empty strings
		// from optString: {"name":"a"} yields name=a, with title, type and url empty.
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject obj = new JSONObject(json);
			String name = obj.optString("name");
			String title = obj.optString("title");
			String type = obj.optString("type");
			String url = obj.optString("url");
			map.put("name", name);
			map.put("title", title);
			map.put("type", type);
			map.put("url", url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	public DialogHelper(Context context) {
		this.context = context;
	}

	/**
	 * 确定按钮
	 */
	public DialogHelper setPositiveButton(DialogInterface.OnClickListener listener) {
		positiveListener = listener;
		return this;
	}

	/**
	 * 取消按钮
	 */
	public DialogHelper setnegativeButton(DialogInterface.OnClickListener listener) {
		negativeListener = listener;
		return this;
	}

	/**
	 * 取消dialog
	 */
	public void dialogDismiss() {
		// Dismisses whatever dialog Create last stored in the static ConfirmDialog.dialog, not one
		// tied to this helper instance.
		ConfirmDialog.dialog.dismiss();
	}

	/**
	 * 创建退出确认dialog，布局为 sylavel_exit_game_dialog
	 */
	public ConfirmDialog Create() {
		// 实例化dialog
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Needs a non-null context, which the no-argument constructor leaves unset. The dialog is
		// stored statically, so each Create replaces the dialog that dialogDismiss acts on.
		ConfirmDialog.dialog = new ConfirmDialog(context, ResourceUtil.getStyleId(context, "sylavel_dialog"));
		
		// 实例化一个layout
		View layout = inflater.inflate(ResourceUtil.getLayoutId(context, "sylavel_exit_game_dialog"), null);
		// 设置layout
		ConfirmDialog.dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		DialogBuilder.isShowLogo(ConfirmDialog.dialog, context);
		
		// 获取按钮
		ConfirmDialog.positiveButton = (Button) ConfirmDialog.dialog
				.findViewById(ResourceUtil.getId(context, "find_pwd_confirm_btn"));
		ConfirmDialog.negativeButton = (Button) ConfirmDialog.dialog
				.findViewById(ResourceUtil.getId(context, "find_pwd_cancel_btn"));

		// 监听确定按钮
		if (ConfirmDialog.positiveButton != null) {
			ConfirmDialog.positiveButton
					.setOnClickListener(new PositiveClickListener(this));
		}
		// 监听取消按钮
		if (ConfirmDialog.negativeButton != null) {
			ConfirmDialog.negativeButton
					.setOnClickListener(new NegativeClickListener(this));
		}
		
		return ConfirmDialog.dialog;
	}
}
