package com.zalneno.dfh_sdk.common.ui.main.utils.update.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.LogUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts one request to a platform service off the main thread and hands the answer to the task on the main thread:
 * execute(url, method, version, body JSON) posts {"head":{"accessTicket":"","method","version"},"body":..} and
 * the task gets status {"rtnCode","rtnMsg"} (JSON text) and result, the reply's body (a string body unquoted;
 * null when the service could not be reached, status rtnCode "600"). With showLoading a progress dialog shows
 * meanwhile (cancelable or not); a failed connection is tried again retries times.
 */
public class RemotePostService {
	public interface IPostTask {
		void callBack(String status, String result);
	}

	private final Context context;
	private final IPostTask task;
	private final boolean cancelable;
	private final boolean showLoading;
	private final int retries;

	public RemotePostService(Context context, IPostTask task, boolean cancelable, boolean showLoading, int retries) {
		this.context = context;
		this.task = task;
		this.cancelable = cancelable;
		this.showLoading = showLoading;
		this.retries = retries;
	}

	public void execute(final String url, final String method, final String version, final String json) {
		final Dialog loading = showLoading ? DialogUtil.showProgress(context, "加载中...") : null;
		if (loading != null) {
			loading.setCancelable(cancelable);
		}
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String status;
				String result = null;
				try {
					JSONObject reply = new JSONObject(post(url, method, version, json));
					status = new JSONObject().put("rtnCode", reply.optString("rtnCode")).put("rtnMsg", reply.optString("rtnMsg"))
							.toString();
					Object body = reply.opt("body");
					result = body == null || body == JSONObject.NULL ? "" : body.toString();
				} catch (Exception e) {
					LogUtil.logE("RemotePostService", url, e);
					status = "{\"rtnCode\":\"600\",\"rtnMsg\":\"网络未连接\"}";
				}
				final String s = status;
				final String r = result;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (loading != null && loading.isShowing()) {
							loading.dismiss();
						}
						task.callBack(s, r);
					}
				});
			}
		}, "RemotePostService").start();
	}

	private String post(String url, String method, String version, String json) throws Exception {
		JSONObject request = new JSONObject();
		request.put("head", new JSONObject().put("accessTicket", "").put("method", method).put("version", version));
		request.put("body", new JSONObject(json == null || json.isEmpty() ? "{}" : json));
		for (int attempt = 0;; attempt++) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(request.toString().getBytes("UTF-8"));
				out.close();
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new java.io.IOException("HTTP " + conn.getResponseCode());
				}
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					bytes.write(buf, 0, n);
				}
				in.close();
				return new String(bytes.toByteArray(), "UTF-8");
			} catch (java.io.IOException e) {
				if (attempt >= retries) {
					throw e;
				}
			}
		}
	}
}
