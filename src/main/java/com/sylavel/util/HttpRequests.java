/*
 * doPostAsync shows the handler's loading dialog, then runs post on a new thread. post builds the
 * URL, sends the form, reads the body and classifies the result. deliver then hands exactly one
 * outcome to the main looper, calling onFinish before it. HTTP 200 with a parsable JSON code is a
 * success, and that code is passed through even if it is nonzero. Thrown exceptions, other
 * statuses and unparsable bodies become onError.
 */
package com.sylavel.util;

import android.os.Handler;
import android.os.Looper;

import com.sylavel.dialog.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

/**
 * 异步 POST：参数以表单提交到 AppConfig.serverUrl + path，应答 {"code": n, "data": ...} 在主线程交给回调
 */
public final class HttpRequests {

	/**
	 * Bound to the main looper, so replies reach handlers on the UI thread whichever thread posts
	 * them.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/**
	 * @param type 调用方的请求类别，目前不影响请求
	 */
	public static void doPostAsync(int type, final String path, final Map<String, ?> params,
			final BaseResponseHandler handler) {
		// Runs synchronously before the worker starts, so the dialog is already up before any
		// reply can dismiss it.
		handler.onStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				post(path, params, handler);
			}
		}).start();
	}

	private static void post(String path, Map<String, ?> params, final BaseResponseHandler handler) {
		int status = -1;
		String body;
		try {
			// A path that starts with http is used as a full URL; any other path, such as
			// "pay/order", is appended to AppConfig.serverUrl.
			String url = path.startsWith("http") ? path : AppConfig.serverUrl + path;
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(formEncode(params).getBytes("UTF-8"));
			out.close();
			status = conn.getResponseCode();
			// For status 400 and above the error stream is read; it can be null, which gives an
			// empty body.
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			body = in == null ? "" : read(in);
			conn.disconnect();
		} catch (Exception e) {
			LoadingDialog.e("post " + path + " failed: " + e);
			// status stays -1 when the failure comes before a response code is read, for example
			// an unreachable host.
			deliver(handler, false, status, String.valueOf(e.getMessage()));
			return;
		}
		if (status != 200) {
			deliver(handler, false, status, body);
			return;
		}
		try {
			JSONObject answer = new JSONObject(body);
			Object data = answer.opt("data");
			// A missing or JSON-null data becomes "", and an object or array arrives as its JSON
			// text. A missing code makes getInt throw, which reports the reply as an error with
			// status 200.
			deliver(handler, true, answer.getInt("code"),
					data == null || data == JSONObject.NULL ? "" : data.toString());
		} catch (Exception e) {
			deliver(handler, false, status, body);
		}
	}

	private static void deliver(final BaseResponseHandler handler, final boolean success,
			final int code, final String text) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				handler.onFinish();
				if (success) {
					handler.onSuccess(code, text);
				} else {
					handler.onError(code, text);
				}
			}
		});
	}

	private static String formEncode(Map<String, ?> params) {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, ?> entry : params.entrySet()) {
			Object value = entry.getValue();
			// Values that are not scalars, such as Bundles or callbacks, are skipped. For example,
			// {a="x y", b=2} encodes to a=x+y&b=2, in the map's iteration order.
			if (!(value instanceof String || value instanceof Number || value instanceof Boolean)) {
				continue;
			}
			if (form.length() > 0) {
				form.append("&");
			}
			form.append(ActivityUtil.toURLEncoded(entry.getKey())).append("=")
					.append(ActivityUtil.toURLEncoded(String.valueOf(value)));
		}
		return form.toString();
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) != -1) {
			buffer.write(chunk, 0, n);
		}
		in.close();
		return buffer.toString("UTF-8");
	}
}
