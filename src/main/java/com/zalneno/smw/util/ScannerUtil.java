package com.zalneno.smw.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.zalneno.dfh_sdk.utils.DialogUtil;

/** Starts a QR-code scan through the Barcode Scanner app's public SCAN intent. */
public class ScannerUtil {
	public static void startScanner(Context context) {
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			DialogUtil.toast(context, "未找到扫码应用");
		}
	}
}
