/*
 * Runs each Request's POST on a shared pool of worker threads and posts the outcome back through a
 * main-looper Handler, so the HttpCallback methods always run on the main thread. send queues the
 * work, and post makes the blocking connection and returns the reply text. Any exception,
 * including a status other than 200, becomes onError.
 */
package com.android.http;

import android.os.Handler;
import android.os.Looper;

import com.android.http.core.Request;
import com.android.http.core.RequestError;
import com.android.http.core.Response;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends a Request on a worker thread: an HTTP POST of its body (UTF-8 JSON) to its address. The
 * reply text (HTTP 200) or the error reaches the callback on the main thread.
 */
public class HttpClient {
	/**
	 * A cached pool reuses idle threads and starts a new one when none is free; the threads are
	 * daemons named "HttpClient", so they don't keep the process alive.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpClient");
			t.setDaemon(true);
			return t;
		}
	});
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static void send(final Request request, final HttpCallback callback) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final String reply = post(request);
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(request, new Response(reply));
						}
					});
				} catch (final Exception e) {
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							// String.valueOf turns a null exception message into the text "null"
							// rather than passing null on.
							callback.onError(request, new RequestError(String.valueOf(e.getMessage())));
						}
					});
				}
			}
		});
	}

	private static String post(Request request) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
		// The connect waits at most 10 s and each read 20 s; after that a SocketTimeoutException
		// reaches onError.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(request.getBody().getBytes("UTF-8"));
		out.close();
		// Any status other than 200 throws, e.g. "HTTP 404", so even a 204 counts as an error.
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
	}
}
