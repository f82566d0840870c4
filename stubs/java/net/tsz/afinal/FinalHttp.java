// Stand-in for the afinal library's FinalHttp (net.tsz.afinal): file download over HTTP. download() GETs the url
// (HttpURLConnection) on a background thread and writes the body to the target file, resuming a partial file with a
// Range request when asked and the server answers 206; it reports onLoading(total, current) progress, then
// onSuccess(file) or onFailure(error, message), all on the main looper.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {

	private static final int CONNECT_TIMEOUT_MS = 15000;
	private static final int READ_TIMEOUT_MS = 30000;
	/** Least time between two progress reports. */
	private static final long PROGRESS_INTERVAL_MS = 200;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public FinalHttp() {
	}

	public void download(final String url, final String target, final boolean isResume,
			final AjaxCallBack<File> callBack) {
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File file = fetch(url, target, isResume, callBack);
					postSuccess(callBack, file);
				} catch (Throwable t) {
					postFailure(callBack, t, t.getMessage() != null ? t.getMessage() : t.toString());
				}
			}
		}, "FinalHttp-download");
		worker.setDaemon(true);
		worker.start();
	}

	private File fetch(String url, String target, boolean isResume, AjaxCallBack<File> callBack) throws IOException {
		if (url == null || url.trim().length() == 0) {
			throw new IOException("no download url");
		}
		if (target == null || target.length() == 0) {
			throw new IOException("no target file");
		}
		File file = new File(target);
		File parent = file.getParentFile();
		if (parent != null && !parent.isDirectory() && !parent.mkdirs() && !parent.isDirectory()) {
			throw new IOException("cannot create " + parent);
		}
		long existing = isResume && file.isFile() ? file.length() : 0;

		HttpURLConnection conn = (HttpURLConnection) new URL(url.trim()).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
			conn.setReadTimeout(READ_TIMEOUT_MS);
			conn.setRequestMethod("GET");
			conn.setInstanceFollowRedirects(true);
			if (existing > 0) {
				conn.setRequestProperty("Range", "bytes=" + existing + "-");
			}
			int code = conn.getResponseCode();
			if (code == 416 && existing > 0) {
				// The partial file is already whole.
				postLoading(callBack, existing, existing);
				return file;
			}
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " " + (conn.getResponseMessage() != null ? conn.getResponseMessage() : ""));
			}
			boolean append = existing > 0 && code == HttpURLConnection.HTTP_PARTIAL;
			long done = append ? existing : 0;
			long length = conn.getContentLength();
			long total = length >= 0 ? done + length : -1;

			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file, append);
			try {
				byte[] buffer = new byte[8192];
				long lastReport = 0;
				postLoading(callBack, total >= 0 ? total : done, done);
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					long now = System.currentTimeMillis();
					if (now - lastReport >= PROGRESS_INTERVAL_MS) {
						lastReport = now;
						postLoading(callBack, total >= 0 ? total : done, done);
					}
				}
				out.flush();
			} finally {
				try {
					out.close();
				} finally {
					in.close();
				}
			}
			if (total >= 0 && done < total) {
				throw new IOException("download cut short: " + done + " of " + total + " bytes");
			}
			postLoading(callBack, total >= 0 ? total : done, done);
			return file;
		} finally {
			conn.disconnect();
		}
	}

	private void postLoading(final AjaxCallBack<File> callBack, final long count, final long current) {
		if (callBack == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(count, current);
			}
		});
	}

	private void postSuccess(final AjaxCallBack<File> callBack, final File file) {
		if (callBack == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(file);
			}
		});
	}

	private void postFailure(final AjaxCallBack<File> callBack, final Throwable t, final String msg) {
		if (callBack == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, msg);
			}
		});
	}
}
