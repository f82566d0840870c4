/*
 * Runs file downloads as an Android service. Each start request gets a notification id, a custom
 * progress notification and a NotifyData record kept in a static map under that id, and then a
 * background thread streams the HTTP body into a file in the saved-file directory. The worker
 * thread never touches views: it writes progress, file and status into the shared NotifyData and
 * posts UPDATE, INSTALL or ERROR messages carrying the id to MyHandler, which runs on the looper
 * of the thread that called onStartCommand. MyHandler redraws or cancels the notification, starts
 * the install on success, and stops the service once no active downloads remain. When
 * UpdateUtil.UPDATE_STRAGE is 0, static flags keep a second TYPE_QQ or TYPE_WEIXIN download from
 * starting while one of the same type is running.
 */
package com.zalneno.dfh_sdk.common.ui.main.utils.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.RemoteViews;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.common.ui.main.utils.update.download.FileDownloader;
import com.zalneno.dfh_sdk.common.ui.main.utils.update.utils.ApkUtil;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.FileUtil;
import com.zalneno.dfh_sdk.utils.LogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateService extends Service {

    /**
     * Intent extra keys read in onStartCommand; callers must fill the start Intent with these
     * exact constants.
     */
    public static final String DOWNLOAD_FROM = StringLookup.lookup("");
    public static final String DOWNLOAD_ICON = StringLookup.lookup("");
    public static final String DOWNLOAD_TYPE = StringLookup.lookup("");
    private static final String defaultKey = StringLookup.lookup("");
    /**
     * Values of the DOWNLOAD_TYPE extra. TYPE_UNKOWN is the default when the extra is missing, and
     * it matches no switch case, so such downloads set and clear no flag.
     */
    public static final int TYPE_UNKOWN = -1;
    public static final int TYPE_UPDATE = 0;
    public static final int TYPE_QQ = 1;
    public static final int TYPE_WEIXIN = 2;
    public static final String TAG = UpdateService.class.getSimpleName();
    /**
     * These keys are the fully qualified class name plus a suffix.
     */
    public static final String DOWNLOAD_URL = UpdateService.class.getName()
            + StringLookup.lookup("");
    public static final String DOWNLOAD_FILE_NAME = UpdateService.class.getName()
            + StringLookup.lookup("");
    public static final String DOWNLOAD_APP_NAME = UpdateService.class.getName()
            + StringLookup.lookup("");
    /**
     * Static, so they hold across all start requests. They are set in onStartCommand and cleared
     * by the worker on success or by MyHandler on ERROR, and only while UPDATE_STRAGE is 0.
     */
    private static transient boolean qqDownloading = false;
    private static transient boolean weixinDownloading = false;
    /**
     * Downloads started and not yet ended by INSTALL or ERROR; the service stops itself when this
     * count returns to zero.
     */
    private static int activeCount = 0;
    public static final int ACTION_FROM_LOGINNING = 1;
    /**
     * Maps a notification id to its download state. Entries are added in onStartCommand and
     * removed by MyHandler on INSTALL or ERROR.
     */
    private static final SparseArray<NotifyData> notifyDataMap = new SparseArray<NotifyData>();
    /**
     * Next notification id, starting at 0 and only ever growing, so each download in the process
     * gets a different id.
     */
    private static int notificationId = 0;
    private NotificationManager notificationManager;
    private MyHandler handler;
    private UpdateUtil updateUtil;
    // 取消下载标志，为 true 时中止下载并删除文件
    private boolean cancelled = false;

    /**
     * Per-download state shared by the worker thread, which writes progress, file and status, and
     * MyHandler, which reads them to redraw or finish the notification.
     */
    class NotifyData {
        int updateType;
        Notification notification;
        RemoteViews views;
        int progress;
        File file;
        String status;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 服务被系统重启时 intent 为空，没有要下载的内容
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }

        // An icon of 0 means none was given, and the layout's own image is kept.
        int iconRes = intent.getIntExtra(DOWNLOAD_ICON, 0);
        int updateType = intent.getIntExtra(DOWNLOAD_TYPE, TYPE_UNKOWN);
        LogUtil.log(TAG, StringLookup.lookup("") + updateType);
        updateUtil = new UpdateUtil();
        // Only strategy 0 limits duplicates; under any other strategy every request starts a new
        // download.
        boolean b = UpdateUtil.UPDATE_STRAGE == 0;
        if (b) {
            // 限制一下这种情况：QQ与微信同时下载
            switch (updateType) {
                case TYPE_UPDATE:
                    // 没有限制
                    LogUtil.log(TAG, StringLookup.lookup(""));
                    break;
                case TYPE_QQ:
                    // 已经下载了，重新下载的话，提示用户
                    if (qqDownloading) {
                        DialogUtil.toast(this, StringLookup.lookup(""));
                        // Returning here creates no notification or map entry and leaves
                        // activeCount unchanged, so the running download keeps its own
                        // bookkeeping.
                        return super.onStartCommand(intent, flags, startId);
                    }
                    qqDownloading = true;
                    break;
                case TYPE_WEIXIN:
                    if (weixinDownloading) {
                        DialogUtil.toast(this, StringLookup.lookup(""));
                        return super.onStartCommand(intent, flags, startId);
                    }
                    weixinDownloading = true;
                    break;
            }
        }
        // The id is taken before the counter is bumped at the end: the first download uses 0, the
        // next one 1, and so on.
        int notificationBaseId = notificationId;
        notificationManager = (NotificationManager) getSystemService(StringLookup.lookup(""));
        Notification notification = new Notification();
        // FLAG_NO_CLEAR keeps the user from swiping the progress notification away; it goes only
        // through cancel on INSTALL or ERROR.
        notification.flags = Notification.FLAG_NO_CLEAR;
        notification.icon = android.R.drawable.stat_sys_download;
        String appName = intent.getStringExtra(DOWNLOAD_APP_NAME);
        // Falls back to the configured header name when the app name extra is missing or empty.
        if (TextUtils.isEmpty(appName)) {
        	appName = CityConfig.getProtocoalHeadName();
        }
        notification.tickerText = appName + StringLookup.lookup("");
        // 去掉震动，防止打扰到用户
        notification.when = System.currentTimeMillis();
        notification.defaults = Notification.DEFAULT_LIGHTS;
        // Layout and view ids are resolved by name at runtime through ResUtil, not through
        // generated R constants.
        RemoteViews views = new RemoteViews(getPackageName(), ResUtil.getResofR(this).getLayout(StringLookup.lookup("")));
        views.setTextViewText(ResUtil.getResofR(this).getId(StringLookup.lookup("")), appName);
        notification.contentView = views;

        if (iconRes != 0) {
            views.setImageViewResource(ResUtil.getResofR(this).getId(StringLookup.lookup("")), iconRes);
        }
        // Creates an Intent for the Activity
        int intentFrom = intent.getIntExtra(DOWNLOAD_FROM, -1);
        Class<?> clazz = null;
        try {
            // Picks the activity class by the DOWNLOAD_FROM extra; a failed lookup is only logged
            // and leaves clazz null.
            if (intentFrom == ACTION_FROM_LOGINNING) {
                clazz = Class.forName(StringLookup.lookup(""));
            } else {
                clazz = Class.forName(StringLookup.lookup(""));
            }
        } catch (Exception e) {
            LogUtil.logE(TAG, e.toString(), e);
        }
        Intent notificationIntent = new Intent(this, clazz);
        PendingIntent.getActivity(this, 0//
                , notificationIntent, 0);
        // Shows the notification before any bytes arrive; the UPDATE message sent below then draws
        // it with progress 0.
        notificationManager.notify(notificationBaseId, notification);
        // Created once per service instance on the current looper, which for onStartCommand is the
        // main thread, and reused by later downloads.
        if (handler == null) {
            // 更新UI的handler
            handler = new MyHandler(Looper.myLooper(), this);
        }
        NotifyData notifyData = new NotifyData();
        notifyData.notification = notification;
        notifyData.views = views;
        notifyData.updateType = updateType;
        // The map entry must exist before the first message is posted and before the thread
        // starts, because MyHandler finds the data by id.
        notifyDataMap.put(notificationBaseId, notifyData);
        Message message = handler.obtainMessage(MyHandler.UPDATE, notificationBaseId);
        handler.sendMessage(message);
        // 从intent中获取下载路径
        startDownload(intent.getStringExtra(DOWNLOAD_URL)//
                , intent.getStringExtra(DOWNLOAD_FILE_NAME)//
                , notificationBaseId//
                , notifyData);
        // Both counters change on the main thread, the same thread that runs their decrements in
        // MyHandler.
        notificationId += 1;
        activeCount += 1;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Starts one worker thread per download. The thread reports back only through data and through
     * messages tagged with id, and any exception before suc is set ends in an ERROR message from
     * the finally block.
     */
    private void startDownload(final String urlStr, final String fileName, final int id
            , final NotifyData data) {
        LogUtil.logD(TAG, StringLookup.lookup("") + urlStr);
        new Thread() {
            @Override
            public void run() {
                long total = 0;
                int progress = 0;
                int lastProgress;
                // status is set only here, so it is the text MyHandler shows in the toast on
                // ERROR.
                data.status = StringLookup.lookup("");
                InputStream is = null;
                BufferedInputStream in = null;
                FileOutputStream fout = null;
                BufferedOutputStream out = null;
                File file = null;
                boolean suc = false;
                try {
                    HttpGet hg = new HttpGet(urlStr);
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpResponse resp = httpClient.execute(hg);
                    // 错误页面不能当作安装包保存
                    if (resp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                        throw new IOException("HTTP " + resp.getStatusLine().getStatusCode());
                    }
                    HttpEntity entity = resp.getEntity();
                    // The content length drives the percentage below. For a 2,000,000-byte body,
                    // after 20,480 bytes the percentage is (int)(20480 / 2000000 * 100) = 1.
                    long contentLength = entity.getContentLength();
                    is = entity.getContent();
                    if (is != null) {
                        LogUtil.logD(TAG, StringLookup.lookup(""));
                        String realFileName = fileName;
                        // Both checks test the same value, so a null or empty name gets the
                        // default file name.
                        if (TextUtils.isEmpty(fileName)
                                || TextUtils.isEmpty(realFileName)) {
                            realFileName = StringLookup.lookup("");
                        }
                        File fileDir = new File(FileUtil.getSavedFileDir(getApplicationContext()));
                        // A failed mkdirs is only logged; in the strategy-0 path createNewFile
                        // then throws an IOException, which leads to ERROR.
                        if (!fileDir.exists() && !fileDir.isDirectory()) {
                            if (!fileDir.mkdirs()) {
                                LogUtil.logE(TAG, StringLookup.lookup(""));
                            }
                        }
                        file = new File(FileUtil.getSavedFileDir(getApplicationContext())
                                , realFileName);
                        if (UpdateUtil.UPDATE_STRAGE == 1) {
                            // 创建不与已有文件重名的文件
                            file = FileDownloader.createSimilarFile(file);
                        } else {
                            // 删除同名文件后重新创建
                            deleteRecursively(file);
                            // createNewFile returns false rather than throwing if a file is still
                            // there, and the FileOutputStream below truncates it in either case.
                            file.createNewFile();
                        }
                        LogUtil.logD(TAG, StringLookup.lookup("") + file);
                        // Stored before writing, so that MyHandler can install the file on
                        // INSTALL.
                        data.file = file;
                        in = new BufferedInputStream(is);
                        fout = new FileOutputStream(file);
                        out = new BufferedOutputStream(fout);
                        byte[] buffer = new byte[1024];
                        lastProgress = 0;
                        int len;
                        // Read runs before the cancelled check, so the buffer read in the round
                        // that sees cancelled is dropped unwritten.
                        while ((len = in.read(buffer)) != -1 && !cancelled) {
                            out.write(buffer, 0, len);
                            total += len;
                            progress = (int) ((double) total / contentLength * 100.0);
                            // Messages go out only when the percentage rises by at least one
                            // point: a 10 MB body is read in about 10,240 chunks but produces only
                            // about 100 UPDATE messages.
                            if (progress - lastProgress >= 1) {
                                lastProgress = progress;
                                data.progress = lastProgress;
                                Message msg = handler.obtainMessage(MyHandler.UPDATE, id);
                                handler.sendMessage(msg);
                            }
                        }
                        // 关闭输入输出流
                        out.flush();
                        out.close();
                        fout.flush();
                        fout.close();
                        is.close();
                        in.close();
                    }
                    // A finished download is handed to MyHandler for install; a cancelled one only
                    // has its partial file deleted here.
                    if (!cancelled) {
                        Message message = handler.obtainMessage(MyHandler.INSTALL, id);
                        handler.sendMessage(message);
                    } else {
                        file.delete();
                    }
                    // 下载结束，重置下载状态
                    if (UpdateUtil.UPDATE_STRAGE == 0) {
                        // Clears the flag that onStartCommand set for this type so another
                        // download of it can start; TYPE_UPDATE instead resets the state kept
                        // through UpdateUtil.
                        switch (data.updateType) {
                            case TYPE_UPDATE:
                                updateUtil.setUpdateState(UpdateService.this, false);
                                break;
                            case TYPE_QQ:
                                qqDownloading = false;
                                break;
                            case TYPE_WEIXIN:
                                weixinDownloading = false;
                                break;
                        }
                    }
                    // Reached only after the whole success path; any exception before it leaves
                    // suc false.
                    suc = true;
                } catch (ClientProtocolException e) {
                    LogUtil.logE(TAG, e.toString());
                } catch (IOException e) {
                    LogUtil.logE(TAG, e.toString());
                } catch (Exception e) {
                    LogUtil.logE(TAG, e.toString());
                } finally {
                    if (!suc) {
                        // 下载失败
                        Message message = handler.obtainMessage(MyHandler.ERROR, id);
                        handler.sendMessage(message);
                    }
                }
            }
        }.start();
    }

    /**
     * 递归删除文件，防止普通删除，产生文件夹残留，导致后续无法添加同名文件的问题
     * 
     * @param f
     */
    private static void deleteRecursively(File f) {
        // Handles a plain file first, then a directory; a path that does not exist matches neither
        // check and is left alone.
        if (f.isFile()) {
            deleteFileSafely(f);
            return;
        }
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            // A null listing, as well as an empty one, is treated as an empty directory and
            // deleted directly.
            if (files == null || files.length == 0) {
                deleteFileSafely(f);
                return;
            }
            // Children are deleted first, because a directory can be deleted only once it is
            // empty.
            for (int i = 0; i < files.length; i++) {
                // 递归删除文件夹中的所有文件和子文件夹
                deleteRecursively(files[i]);
            }
            // 递归删除完后，删除自身文件夹
            deleteFileSafely(f);
            return;
        }

    }

    /**
     * 先把文件重命名为带当前时间的名字，再删除重命名后的文件
     */
    public static boolean deleteFileSafely(File file) {
        // The file is renamed to its own path with the current millisecond count appended, and
        // that new path is deleted. If renameTo fails, the new path does not exist, so this
        // returns false and the original stays.
        if (file != null) {
            // 这里不判断重命名是否成功
            File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
            // 重命名文件
            file.renameTo(to);
            // 返回重命名后文件的删除结果
            return to.delete();
        }
        // A null file returns false without touching the file system.
        return false;
    }

    /**
     * Handles the messages posted by the worker threads on the looper given at construction; for
     * UPDATE, INSTALL and ERROR, obj is the Integer notification id.
     */
    class MyHandler extends Handler {

        static final int UPDATE = 3;
        static final int ERROR = 4;
        static final int INSTALL = 2;
        static final int IN_ERROR = 0;

        private Context context;

        public MyHandler(Looper looper, Context context) {
            super(looper);
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                int id = (Integer) msg.obj;
                NotifyData notifyData = notifyDataMap.get(id);
                switch (msg.what) {
                    case UPDATE:
                        // Reads only the newest progress the worker wrote, so several UPDATE
                        // messages that queue up all show the latest percentage.
                        int progress = notifyData.progress;
                        RemoteViews views = notifyData.views;
                        Notification notification = notifyData.notification;
                        views.setTextViewText(ResUtil.getResofR(context).getId(StringLookup.lookup("")), StringLookup.lookup("") + progress
                                + StringLookup.lookup(""));
                        // A maximum of 100 matches the percentage scale; false makes the bar
                        // determinate.
                        views.setProgressBar(ResUtil.getResofR(context).getId(StringLookup.lookup("")), 100, progress, false);
                        notification.contentView = views;
                        notificationManager.notify(id, notification);
                        break;
                    case INSTALL:
                        File file = notifyData.file;
                        // Cancelled before the install starts, because the FLAG_NO_CLEAR
                        // notification could not be removed by the user.
                        notificationManager.cancel(id);
                        ApkUtil.installApk(context, file);// 安装程序
                        notifyDataMap.remove(id);
                        // stopSelf() with no start id stops the service at once, so it is called
                        // only when no download remains.
                        activeCount -= 1;
                        if (activeCount == 0) {
                            stopSelf();
                        }
                        break;
                    case ERROR:
                        // Repeats the reset done at the end of the worker's success path, for
                        // downloads that failed before they reached it.
                        if (UpdateUtil.UPDATE_STRAGE == 0) {
                            // 下载失败
                            switch (notifyData.updateType) {
                                case TYPE_UPDATE:
                                    updateUtil.setUpdateState(UpdateService.this, false);
                                    break;
                                case TYPE_QQ:
                                    qqDownloading = false;
                                    break;
                                case TYPE_WEIXIN:
                                    weixinDownloading = false;
                                    break;
                            }
                        }
                        String errorMessage = notifyData.status;
                        notificationManager.cancel(id);
                        notifyDataMap.remove(id);
                        DialogUtil.toast(UpdateService.this, errorMessage);
                        activeCount -= 1;
                        if (activeCount == 0) {
                            stopSelf();
                        }
                        break;
                    case IN_ERROR:
                        // Unlike the other cases, obj is shown as text here rather than used as an
                        // id.
                        DialogUtil.toast(context, msg.obj.toString());
                        break;
                }
            }
        }
    }
}
