/*
 * Checks a server-supplied version record against the installed app and offers an update. The
 * constructor stores the Activity and the map, then calls updata, which compares the local version
 * code with "upVersionCode" and shows either an update prompt or, if asked, a "no new version"
 * notice. Accepting the prompt downloads the APK from "upDownload" into a cache folder while a
 * progress dialog tracks it, then opens the package installer and finishes the Activity. A shared
 * cancel flag links the progress dialog to the download callbacks.
 */
package com.zenvania.citysoft.util.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zenvania.citysoft.R;
import com.zenvania.citysoft.util.DevicesHelper;
import com.zenvania.citysoft.util.MyTools;
import com.zenvania.citysoft.util.PromptManager;
import com.zenvania.citysoft.util.net.GloableParams;

import java.io.File;
import java.util.HashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class UpdataVersionUtil {

	private ProgressDialog pd;
	private Activity context;
	private HashMap<String, String> data;

	/**
	 * isShow only decides whether the up-to-date notice appears; an outdated app always gets the
	 * update prompt.
	 */
	private void updata(boolean isShow) {
		PromptManager.closeLoadDataDialog();
		if (!checkApkVersionCode()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setIcon(R.drawable.zjg_launcher);
			builder.setTitle("提示")
					.setMessage("检测到新版本，是否下载更新？")
					.setPositiveButton("更新", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									downLoadApk();
								}
							}).setNegativeButton("取消",null);
			AlertDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} else if(isShow){
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setIcon(R.drawable.zjg_launcher);
			builder.setTitle("提示")
					.setMessage("没有检测到新版本")
					.setPositiveButton("确定", null);
			AlertDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	/**
	 * Returns true when no update is needed: local 5 and remote 7 gives false, so the prompt
	 * appears. Both strings must be integer text, or parseInt throws.
	 */
	private boolean checkApkVersionCode() {
		String loc_apk_version_str = DevicesHelper.getApkVersion(context);// 获取本地apk应用程序的版本信息
		String remote_apk_version_str = data.get("upVersionCode");// 获取apk服务器版本信息

		/* 将apk版本信息转换为Int类型以便比较大小 */
		int loc_apk_version = Integer.parseInt(loc_apk_version_str);
		// A missing or blank remote code also returns false, so it still prompts.
		if (remote_apk_version_str != null
				&& !"".equals(remote_apk_version_str.trim())) {
			int remote_apk_version = Integer.parseInt(remote_apk_version_str);

			if (loc_apk_version >= remote_apk_version) {// 如果本版版本号高于或等于服务器版本号那么不用更新否则更新
				return true;
			} else {
				return false;
			}
		} else {
			// 服务器未返回版本号时也提示更新
			return false;
		}
	}

	/* 下载apk */
	private void downLoadApk(){
		pd=new ProgressDialog(context);
		pd.setTitle("正在下载");
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(true);
		pd.show();
		// 准备放App的文件
		File dirFile = new File(MyTools.getSDPath()+"/"+ GloableParams.CACHE_PATH+"/download");
		if(!dirFile.exists()){
			dirFile.mkdirs();
		}
		// A fixed name is reused, so any earlier download is deleted first.
		File file=new File(dirFile+"/gcws.apk");
		if(file.exists()){
			file.delete();
		}
		FinalHttp fh = new FinalHttp();
		// A one-element array lets the anonymous callbacks read a flag the cancel listener sets.
		// Cancelling only sets it and does not stop the download.
		final boolean[] canceled = {false};
		fh.download(data.get("upDownload"),dirFile.getAbsolutePath()+"/gcws.apk",true,new AjaxCallBack<File>() {

			@Override
			public void onSuccess(File t) {
				if (canceled[0]) {
					return;
				}
				pd.dismiss();
				Intent intent=new Intent(); 
				intent.setAction(Intent.ACTION_VIEW); 
				intent.addCategory(Intent.CATEGORY_DEFAULT); 
				intent.setDataAndType(Uri.fromFile(t), "application/vnd.android.package-archive"); 
				context.startActivity(intent);
				// Finishing the Activity hands control to the installer.
				context.finish();
				super.onSuccess(t);
			}
			@Override
			public void onLoading(long count, long current) {
				// Both counts are cast to int for the dialog's range.
				pd.setMax((int)count);
				pd.setProgress((int)current);
				super.onLoading(count, current);
			}
			
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				if (canceled[0]) {
					return;
				}
				pd.dismiss();
				PromptManager.showToast(context, "文件下载失败,请检查网络");
			}
		});
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				canceled[0] = true;
			}
		});
	}

	public UpdataVersionUtil(Activity context,
			HashMap<String, String> data,
			boolean isShow) {
		this.context = context;
		this.data = data;
		// With null data nothing is checked or shown.
		if (this.data != null) {
			updata(isShow);
		}
	}
}
