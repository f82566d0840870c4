/*
 * Checks a remote server for a newer app version, asks the user through dialogs whether to update,
 * and then downloads and installs the APK. checkVersion posts the current versionCode and city
 * code through RemotePostService, and its callback parses the status JSON and an UpdateResponse,
 * stores the server's version id, and shows either a forced dialog (isupload == 1) or an optional
 * one. The forced path calls download, which runs FileDownloader on a worker thread and relays
 * progress to the main-thread handler that fills the progress dialog, installs the APK and exits.
 * The optional path hands off to DownloadManager through startApkDownload. An update-in-progress
 * flag kept in shared preferences by setUpdateState is set when a download starts and cleared on
 * failure, refusal or when no update is found.
 */
package com.zalneno.dfh_sdk.common.ui.main.utils.update;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.base.app.BaseContext;
import com.zalneno.dfh_sdk.common.ui.main.utils.update.download.DownloadProgressListener;
import com.zalneno.dfh_sdk.common.ui.main.utils.update.download.FileDownloader;
import com.zalneno.dfh_sdk.common.ui.main.utils.update.model.UpdateResponse;
import com.zalneno.dfh_sdk.common.ui.main.utils.update.notification_update.manager.DownloadManager;
import com.zalneno.dfh_sdk.common.ui.main.utils.update.utils.ApkUtil;
import com.zalneno.dfh_sdk.common.ui.main.utils.update.utils.RemotePostService;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.FileUtil;
import com.zalneno.dfh_sdk.utils.LogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 升级
 */
public class UpdateUtil {

	public static final int UPDATE_SINGLE_FILE = 0; // 单文件分段下载策略
	public static final int UPDATE_MULTI_FILE = 1; // 多文件多点下载策略
	/**
	 * Because this is a constant equal to UPDATE_SINGLE_FILE, download always takes the
	 * single-file branch; with UPDATE_MULTI_FILE its worker thread would only clear the state
	 * flag.
	 */
	public final static int UPDATE_STRAGE = UPDATE_SINGLE_FILE; // 当前下载策略为单文件分段下载
	public final static String SHARE_NAME = StringLookup.decode("");
	public static final String TAG = UpdateUtil.class.getSimpleName();
	/**
	 * Built by createProgressDialog together with progressBar and progressText; the worker thread
	 * in download reads the bar's maximum while the handler updates all three.
	 */
	private Dialog progressDialog; // 进度条对话框
	private Dialog updateDialog;
	private static final String stateKey = StringLookup.decode("");
	private Dialog forceUpdateDialog = null;
	private ProgressBar progressBar; // 进度条
	private TextView progressText;
	private Gson gson = new Gson();
	/**
	 * Assigned on the download worker thread; setUpdateState(false) uses it to clear its threads.
	 */
	private FileDownloader fileDownloader;
	/**
	 * Static and replaced on every startApkDownload, after the previous singleton is released.
	 */
	private static  DownloadManager downloadManager;
	
	/**
	 * Static, so it is shared by all instances and read later inside the server callbacks;
	 * getCurrentVersion overwrites it, but on lookup failure it keeps its previous value.
	 */
	public static String currentVersion = "";

	/**
	 * Message codes; the three-argument checkVersion posts noVersion, networkError and
	 * requreUpdate to the caller's Handler with sendEmptyMessage.
	 */
	public static final int routeVersion = 23443565;
	public static final int networkError = 254653445;
	public static final int noVersion = 254653565;
	public static final int requreUpdate = 32153565;

	/**
	 * commit() writes synchronously and MODE_MULTI_PROCESS lets other processes reading these
	 * preferences see the flag; clearing it also clears the threads of any running single-file
	 * download.
	 */
	public void setUpdateState(Context context,boolean state){
		context.getSharedPreferences(SHARE_NAME, Context.MODE_MULTI_PROCESS).edit().putBoolean(stateKey, state).commit();
		if(fileDownloader!=null && state == false){
			fileDownloader.clearThreads();
		}
	}
	
	/**
	 * Refreshes currentVersion and compares it numerically with the version id checkVersion
	 * stored; a non-numeric value on either side yields false.
	 */
	public boolean haveNewVersion(Context context){
		currentVersion = this.getCurrentVersion(context);
		String versionId = SpUtils.getStringToSp(context, StringLookup.decode(""));
		return UpdateUtil.compareVersion(currentVersion, versionId);
	}

	/**
	 * Returns the versionCode as a decimal string; on NameNotFoundException the user sees a toast
	 * and the caller gets an empty string.
	 */
	public  String getCurrentVersion(Context context) {
		try {
			currentVersion = String.valueOf(context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode);
			return currentVersion;
		} catch (PackageManager.NameNotFoundException e) {
			DialogUtil.toast(context, StringLookup.decode(""));
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Called for its side effect of filling the static currentVersion before it goes into the
	 * request parameters.
	 */
	public void checkVersion(final Context context,boolean showLoading){
		// 获取当前版本号
		getCurrentVersion(context);
		// json参数
		Map<String, String> params = new HashMap<String, String>();
		params.put(StringLookup.decode(""), currentVersion);
		params.put(StringLookup.decode(""), CityConfig.getCityCode());
		
		new RemotePostService(context, new RemotePostService.IPostTask() {
			@Override
			public void callBack(String status, String result) {
				try {
					// Both keys must be present in the status JSON; a missing one throws
					// JSONException and falls to the catch, which clears the state flag.
					JSONObject jo = new JSONObject(status);
					String versionStates = jo.getString(StringLookup.decode(""));
					jo.getString(StringLookup.decode(""));
					if (StringLookup.decode("").equals(versionStates)) {
						// A result matching the looked-up marker means no update is available; a
						// null result throws here and also ends in the catch.
						if (result.equalsIgnoreCase(StringLookup.decode(""))) {
							DialogUtil.toast(context, StringLookup.decode(""));
							setUpdateState(context, false);
						}else{
							final UpdateResponse response = gson.fromJson(result, UpdateResponse.class);
							String des = response.upgrand_desc;
							String lastVersionId = response.version_id;
							// 记录当前版本库版本号
							SpUtils.putValueToSp(context, StringLookup.decode(""), lastVersionId);
							// Versions are compared as strings ignoring case, not numerically, so
							// any difference starts an update; "12" and "12.0" count as different.
							if (!currentVersion.equalsIgnoreCase(lastVersionId)) {
								// A forced update: declining exits the process, so the app cannot
								// run on the old version.
								if(response.isupload == 1){
									forceUpdateDialog = DialogUtil
											.confirm(
													context,
													StringLookup.decode(""),
													StringLookup.decode("")+ des,
													new View.OnClickListener() {

														@Override
														public void onClick(
																View paramView) {
															BaseContext.haveNewVersion = true;
															forceUpdateDialog.dismiss();
															// The download target is this directory, so it is
															// created first when it does not exist.
															File file = new File (FileUtil.getSavedFileDir(context));
															if (!file.exists()
																	&& !file.isDirectory()) {
																file.mkdirs(); // 建立目录
																
															}
															File apkFile = new File (FileUtil.getSavedFileDir(context) + File.separatorChar +StringLookup.decode(""));
															setUpdateState(context, true);
															download(
																	context,
																	CityConfig.getUpdateServer() + response.download_path,
																	file);
														}
													},
													new View.OnClickListener() {

														@Override
														public void onClick(
																View paramView) {
															setUpdateState(context, false);
															System.exit(0);
														}
													});
									// With back key and outside touch disabled, the user can only
									// pick one of the two buttons.
									forceUpdateDialog.setCancelable(false);
									forceUpdateDialog.setCanceledOnTouchOutside(false);
								}else{
									// Marks in preferences that an optional update was offered
									// before the dialog is shown.
									SpUtils.putValueToSp(context, StringLookup.decode(""), 1);
									BaseContext.haveNewVersion = true;
									updateDialog = DialogUtil.confirm(context, StringLookup.decode(""),des,
											new View.OnClickListener() {
												
												@Override
												public void onClick(View paramView) {
													updateDialog.dismiss();
													setUpdateState(context, true);
													// The optional path uses DownloadManager instead of
													// the in-app progress dialog, so the app keeps
													// running while it downloads.
													startApkDownload(CityConfig.getUpdateServer() + response.download_path, context);
												}
											},
											new View.OnClickListener() {
												
												@Override
												public void onClick(View paramView) {
													updateDialog.dismiss();
													setUpdateState(context, false);
												}
											});
									updateDialog.setCancelable(false);
									updateDialog.setCanceledOnTouchOutside(false);
								}
							} else {
								DialogUtil.toast(context, StringLookup.decode(""));
								setUpdateState(context, false);
							}
						}
					}else{
						DialogUtil.toast(context, StringLookup.decode(""));
						setUpdateState(context, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					setUpdateState(context, false);
				}
			}
		} , false ,showLoading  , 0).execute(CityConfig.getCspUrl50() ,StringLookup.decode(""), StringLookup.decode(""),
				gson.toJson(params));
	}

	/**
	 * Same request as the two-argument version, but every outcome is also reported to
	 * callbackHandler, and a null or empty result is treated like the no-update marker.
	 */
	public void checkVersion(final Context context,boolean showLoading,  final Handler callbackHandler){
		// 获取当前版本号
		getCurrentVersion(context);
		// json参数
		Map<String, String> params = new HashMap<String, String>();
		params.put(StringLookup.decode(""), currentVersion);
		params.put(StringLookup.decode(""), CityConfig.getCityCode());
		new RemotePostService(context, new RemotePostService.IPostTask() {
			@Override
			public void callBack(String status, String result) {
				try {

					JSONObject jo = new JSONObject(status);
					String versionStates = jo.getString(StringLookup.decode(""));
					jo.getString(StringLookup.decode(""));
					if (StringLookup.decode("").equals(versionStates)) {
						if (result != null && !result.isEmpty() && !result.equals(StringLookup.decode(""))) {
							final UpdateResponse response = gson.fromJson(result, UpdateResponse.class);
							LogUtil.log(StringLookup.decode(""), response.toString());
							String des = response.upgrand_desc;
							String lastVersionId = response.version_id;
							// 记录当前版本库版本号
							SpUtils.putValueToSp(context, StringLookup.decode(""), lastVersionId);
							if (!currentVersion.equalsIgnoreCase(lastVersionId)) {
								if(response.isupload == 1){
									forceUpdateDialog = DialogUtil
											.confirm(
													context,
													StringLookup.decode(""),
													StringLookup.decode("")+ des,
													new View.OnClickListener() {

														@Override
														public void onClick(
																View paramView) {
															LogUtil.log(UpdateUtil.class.getSimpleName(), StringLookup.decode("") + forceUpdateDialog.toString());
															BaseContext.haveNewVersion = true;
															forceUpdateDialog.dismiss();
															File file = new File (FileUtil.getSavedFileDir(context));
															if (!file.exists()
																	&& !file.isDirectory()) {
																file.mkdirs(); // 建立目录
															}
															setUpdateState(context, true);
															download(
																	context,
																	CityConfig.getUpdateServer() + response.download_path,
																	file);
														}
													},
													new View.OnClickListener() {

														@Override
														public void onClick(
																View paramView) {
															setUpdateState(context, false);
															System.exit(0);
														}
													});
									LogUtil.log(UpdateUtil.class.getSimpleName(), StringLookup.decode("") + forceUpdateDialog.toString());
									forceUpdateDialog.setCancelable(false);
									forceUpdateDialog.setCanceledOnTouchOutside(false);
								}else{
									// 提示更新升级
									int isUpdate = SpUtils.getIntToSp(context, StringLookup.decode(""));
									// The optional dialog is built only while
									// BaseContext.haveNewVersion is false; the flag is set just
									// after, so later checks in the same process build no new
									// dialog.
									if(!BaseContext.haveNewVersion){
										updateDialog = DialogUtil.confirm(context, StringLookup.decode(""),des,
												new View.OnClickListener() {
											
													@Override
													public void onClick(View paramView) {
														// The caller is told an update was accepted before
														// the dialog closes and the download begins.
														callbackHandler.sendEmptyMessage(requreUpdate);
														updateDialog.dismiss();
														setUpdateState(context, true);
														startApkDownload(CityConfig.getUpdateServer() + response.download_path, context);
													}
												},
												new View.OnClickListener() {

													@Override
													public void onClick(View paramView) {
														updateDialog.dismiss();
														callbackHandler.sendEmptyMessage(noVersion);
														setUpdateState(context, false);
													}
												});
									}
									BaseContext.haveNewVersion = true;
									updateDialog.setCancelable(false);
									updateDialog.setCanceledOnTouchOutside(false);
								}
							} else {
								callbackHandler.sendEmptyMessage(noVersion);
								setUpdateState(context, false);
							}
						} else {
							callbackHandler.sendEmptyMessage(noVersion);
							setUpdateState(context, false);
						}
					}else{
						// 不能访问更新服务器
						callbackHandler.sendEmptyMessage(networkError);
						setUpdateState(context, false);
					}

				} catch (Exception e) {
					// Any exception, including malformed JSON or a failed parse of the response,
					// is reported as networkError.
					callbackHandler.sendEmptyMessage(networkError);
					e.printStackTrace();
					setUpdateState(context, false);
				}
			}
		} , false ,showLoading  , 0).execute(CityConfig.getCspUrl50() ,StringLookup.decode(""), StringLookup.decode(""),
				gson.toJson(params));
	}

	/**
	 * @param currentVer 当前版本号
	 * @param newVer 新版本号
	 */
	public static boolean compareVersion(String currentVer, String newVer) {
		// Parsing both as Float makes the comparison numeric: "9" against "10" gives 9.0 < 10.0
		// and returns true, where a string comparison would not; unparseable input returns false.
		try {
			Float cVer = Float.valueOf(currentVer);
			Float nVer = Float.valueOf(newVer);
			if (cVer < nVer) {
				return true;
			} else {
				return false;
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 显示下载进度对话框
	 *
	 * @param context
	 */
	private void createProgressDialog(final Context context) {
		// 构造软件下载对话框
		progressDialog = new Dialog(context,ResUtil.getResofR(context).getStyle(StringLookup.decode("")));
		// Only outside touches are blocked here; the dialog is still cancelable with the back key.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setContentView(ResUtil.getResofR(context).getLayout(StringLookup.decode("")));
		progressBar = (ProgressBar) progressDialog
				.findViewById(ResUtil.getResofR(context).getId(StringLookup.decode("")));
		// Starts empty; the maximum is set later by the download thread once the file size is
		// known.
		progressBar.setProgress(0);
		progressText = (TextView) progressDialog
				.findViewById(ResUtil.getResofR(context).getId(StringLookup.decode("")));
		Button dialog_sure = (Button) progressDialog
				.findViewById(ResUtil.getResofR(context).getId(StringLookup.decode("")));
		// The dialog's button abandons the update by clearing the flag and exiting the whole
		// process.
		dialog_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				setUpdateState(context, false);
				System.exit(0);
			}
		});
	}

	/*
	 * 下载文件
	 *
	 * @param context
	 *
	 * @param path
	 */
	public void download(final Context context, final String path,
			final File file) {
		//显示下载进度条
		createProgressDialog(context);
		// Shown on the calling thread before the worker starts, so download must be called from
		// the UI thread.
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if(UPDATE_STRAGE == UPDATE_SINGLE_FILE){
						//单文件分段下载
						fileDownloader = new FileDownloader(context ,path ,file ,1);
						// The file size becomes the bar's maximum, so sizes from onDownloadSize
						// are measured against it in the same units.
						int filesize = fileDownloader.getFileSize();
						progressBar.setMax(filesize);
						// 下载
						fileDownloader.download(new DownloadProgressListener() {

							@Override
							public void onDownloadSize(int size) {
								// The context travels in msg.obj so the handler can install the
								// APK or show a toast; what = 1 marks a progress update.
								Message msg = new Message();
								msg.obj = context;
								msg.what = 1;
								msg.getData().putInt(StringLookup.decode(""), size);
								// Sizes past the maximum are dropped so the bar never overshoots.
								if (size <= progressBar.getMax()) {
									handler.sendMessage(msg);
								}
							}
						});
					}
				} catch (final Exception e) {
					LogUtil.logE(TAG ,e.getMessage() ,e);
					// Any failure, including getFileSize, is turned into a what = -1 message for
					// the handler.
					Message msg = new Message();
					msg.obj = context;
					msg.what = -1;
					handler.sendMessage(msg);
				}
				// Runs once download() returns or throws, clearing the flag and the downloader's
				// threads.
				setUpdateState(context, false);
			}
		}).start();
	}

	/**
	 * A no-argument Handler binds to the Looper of the thread that builds this object, so
	 * UpdateUtil must be created on the main thread for these UI updates to work.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1 :
					int size = msg.getData().getInt(StringLookup.decode(""));
					progressBar.setProgress(size);
					// Integer percent, truncated: 512 of 2048 gives 0.25 and shows 25; 2047 of
					// 2048 still shows 99.
					double result = (double) (size)
							/ (double) (progressBar.getMax());
					int percent = (int) (result * 100);
					progressText.setText(StringLookup.decode("") + percent + StringLookup.decode(""));
					// Completion is detected only when progress equals the maximum exactly; the
					// APK is then installed from the saved-file directory and the process exits.
					if (progressBar.getProgress() == progressBar.getMax()) {
						progressDialog.dismiss();
						setUpdateState((Context) msg.obj,false);
						ApkUtil.installApk(
								(Context) msg.obj,
								new File(FileUtil.getSavedFileDir((Context) msg.obj),
										StringLookup.decode("")));
						System.exit(0);
					}
					break;
				case -1 :
					// Failure path: the progress dialog closes, the flag is cleared and a toast is
					// shown.
					progressDialog.dismiss();
					setUpdateState((Context) msg.obj,false);
					DialogUtil.toast((Context) msg.obj, StringLookup.decode(""));
					break;
			}
		}
	};
	
	/**
	 * Releases any earlier DownloadManager singleton first; errors there are only logged, so a
	 * fresh instance is always requested.
	 */
	private static void startApkDownload(String path, Context context){
        try{
            DownloadManager.getInstance().release();
        }catch(Exception e){
            e.printStackTrace();
        }
        downloadManager = DownloadManager.getInstance(context);
        // The APK name is the last piece of the URL after splitting on the looked-up separator;
        // the file goes under the external storage root.
        String[] arr = path.split(StringLookup.decode(""));
        downloadManager.setApkName(arr[arr.length-1])
                .setApkUrl(path)
                .setDownloadPath(Environment.getExternalStorageDirectory() + StringLookup.decode(""))
                .setSmallIcon(ResUtil.getResofR(context).getDrawable(CityConfig.getAppIcon()))
                .download();
    }
}
