package com.zalneno.dfh_sdk.common.ui.main.utils.update.download;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads one file into a folder, in the given number of parts at once (HTTP ranges; one part when the server
 * tells no length). The constructor asks the server for the size; the file is named after the URL's last segment.
 * clearThreads() stops a running download.
 */
public class FileDownloader {
	private final String url;
	private final File saveFile;
	private final int threadCount;
	private final int fileSize;
	private final List<Thread> threads = new ArrayList<Thread>();
	private volatile boolean stopped;
	private int downloaded;

	public FileDownloader(Context context, String url, File dir, int threadCount) throws IOException {
		this.url = url;
		this.threadCount = Math.max(1, threadCount);
		String name = url.substring(url.lastIndexOf('/') + 1);
		int query = name.indexOf('?');
		this.saveFile = new File(dir, query >= 0 ? name.substring(0, query) : name);
		HttpURLConnection conn = open(-1, -1);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			fileSize = conn.getContentLength();
		} finally {
			conn.disconnect();
		}
	}

	public int getFileSize() {
		return fileSize;
	}

	public File getSaveFile() {
		return saveFile;
	}

	/** Downloads the file, telling the listener the bytes so far; returns the number of bytes downloaded. */
	public int download(final DownloadProgressListener listener) throws Exception {
		stopped = false;
		downloaded = 0;
		RandomAccessFile out = new RandomAccessFile(saveFile, "rw");
		if (fileSize > 0) {
			out.setLength(fileSize);
		}
		out.close();
		final int parts = fileSize > 0 ? threadCount : 1;
		final int block = fileSize > 0 ? (fileSize + parts - 1) / parts : -1;
		final Exception[] failure = new Exception[1];
		synchronized (threads) {
			threads.clear();
			for (int i = 0; i < parts; i++) {
				final int start = block < 0 ? -1 : i * block;
				final int end = block < 0 ? -1 : Math.min(fileSize, start + block) - 1;
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							downloadPart(start, end, listener);
						} catch (Exception e) {
							failure[0] = e;
						}
					}
				}, "FileDownloader");
				threads.add(t);
				t.start();
			}
		}
		for (Thread t : new ArrayList<Thread>(threads)) {
			t.join();
		}
		if (stopped) {
			throw new IOException("Download stopped: " + url);
		}
		if (failure[0] != null) {
			throw failure[0];
		}
		return downloaded;
	}

	private void downloadPart(int start, int end, DownloadProgressListener listener) throws IOException {
		if (start > end && end >= 0) {
			return;
		}
		HttpURLConnection conn = open(start, end);
		RandomAccessFile out = new RandomAccessFile(saveFile, "rw");
		try {
			if (start > 0) {
				out.seek(start);
			}
			InputStream in = conn.getInputStream();
			byte[] buf = new byte[8192];
			for (int n; !stopped && (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				int size;
				synchronized (this) {
					downloaded += n;
					size = downloaded;
				}
				if (listener != null) {
					listener.onDownloadSize(size);
				}
			}
			in.close();
		} finally {
			out.close();
			conn.disconnect();
		}
	}

	private HttpURLConnection open(int start, int end) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		if (start >= 0 && end >= 0) {
			conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
		}
		return conn;
	}

	/** Stops the running download. */
	public void clearThreads() {
		stopped = true;
		synchronized (threads) {
			threads.clear();
		}
	}

	/** A file beside the given one that does not exist yet: the same name, or with (1), (2), ... before its extension. */
	public static File createSimilarFile(File file) {
		if (!file.exists()) {
			return file;
		}
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		String ext = dot > 0 ? name.substring(dot) : "";
		for (int i = 1;; i++) {
			File candidate = new File(file.getParentFile(), base + "(" + i + ")" + ext);
			if (!candidate.exists()) {
				return candidate;
			}
		}
	}
}
