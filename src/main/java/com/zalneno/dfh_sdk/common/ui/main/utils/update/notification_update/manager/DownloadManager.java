/*
 * Runs one install-package download on a background thread and mirrors it in a notification.
 * download() reads the fields set by the chained setters, so they must be set first. It creates a
 * FileDownloader with a single part and updates the notification as the percent grows. It then
 * renames the file to apkName and posts the install to the main thread. getInstance(context)
 * replaces the shared instance on each call, and release() stops the downloader but clears the
 * instance only while it is still this one.
 */
package com.zalneno.dfh_sdk.common.ui.main.utils.update.notification_update.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.zalneno.dfh_sdk.common.ui.main.utils.update.download.DownloadProgressListener;
import com.zalneno.dfh_sdk.common.ui.main.utils.update.download.FileDownloader;
import com.zalneno.dfh_sdk.common.ui.main.utils.update.utils.ApkUtil;
import com.zalneno.dfh_sdk.utils.LogUtil;

import java.io.File;

/**
 * Downloads an install package in the background with its progress in a notification, then hands it to the
 * installer. Set up with getInstance(context) and the setters, started with download(); release() stops it.
 */
public class DownloadManager {
	private static final String CHANNEL = "download";
	private static final int NOTIFICATION_ID = 0x646c;
	/**
	 * Set by each getInstance(context) call; the no-argument getInstance returns it as it stands.
	 */
	private static DownloadManager instance;

	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private String apkName;
	private String apkUrl;
	private String downloadPath;
	private int smallIcon;
	private FileDownloader downloader;

	private DownloadManager(Context context) {
		// Keeps the application context, so the notifications and the installer start do not
		// depend on a screen that may close meanwhile.
		this.context = context.getApplicationContext();
	}

	/** The manager set up last (null when there is none). */
	public static DownloadManager getInstance() {
		return instance;
	}

	public static synchronized DownloadManager getInstance(Context context) {
		instance = new DownloadManager(context);
		return instance;
	}

	public DownloadManager setApkName(String apkName) {
		this.apkName = apkName;
		return this;
	}

	public DownloadManager setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
		return this;
	}

	public DownloadManager setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
		return this;
	}

	public DownloadManager setSmallIcon(int smallIcon) {
		this.smallIcon = smallIcon;
		return this;
	}

	public void download() {
		final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26) {
			// From API 26 a notification needs a channel; creating one again with the same id does
			// no harm.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, "下载", NotificationManager.IMPORTANCE_LOW));
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File dir = new File(downloadPath);
					dir.mkdirs();
					// The constructor already contacts the server for the size, so it runs here on
					// the worker thread.
					downloader = new FileDownloader(context, apkUrl, dir, 1);
					final int total = downloader.getFileSize();
					showProgress(nm, 0);
					downloader.download(new DownloadProgressListener() {
						private int shown;

						@Override
						public void onDownloadSize(int size) {
							// Multiplies in long so large files don't overflow int: 30,000,000 of
							// 50,000,000 bytes gives 60. The percent stays 0 when the server gave
							// no length.
							int percent = total > 0 ? (int) (size * 100L / total) : 0;
							// Only a higher percent re-posts the notification, so it changes at
							// most about 100 times whatever the number of pieces.
							if (percent > shown) {
								shown = percent;
								showProgress(nm, percent);
							}
						}
					});
					nm.cancel(NOTIFICATION_ID);
					final File apk = downloader.getSaveFile();
					File named = new File(dir, apkName);
					// When the rename fails, the package is installed under the name taken from
					// the URL.
					final File done = apk.renameTo(named) ? named : apk;
					main.post(new Runnable() {
						@Override
						public void run() {
							ApkUtil.installApk(context, done);
						}
					});
				} catch (Exception e) {
					LogUtil.logE("DownloadManager", apkUrl, e);
					// Any failure, including a stop by release(), only logs and removes the
					// progress notification; no install follows.
					nm.cancel(NOTIFICATION_ID);
				}
			}
		}, "DownloadManager").start();
	}

	private void showProgress(NotificationManager nm, int percent) {
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, CHANNEL)
				: new Notification.Builder(context);
		builder.setSmallIcon(smallIcon != 0 ? smallIcon : android.R.drawable.stat_sys_download)
				.setContentTitle(apkName).setContentText(percent + "%").setProgress(100, percent, false).setOngoing(true);
		nm.notify(NOTIFICATION_ID, builder.build());
	}

	/** Stops the download, if any, and forgets this manager. */
	public void release() {
		if (downloader != null) {
			downloader.clearThreads();
		}
		synchronized (DownloadManager.class) {
			// A newer getInstance(context) call may have replaced the instance; that one is left
			// in place.
			if (instance == this) {
				instance = null;
			}
		}
	}
}
