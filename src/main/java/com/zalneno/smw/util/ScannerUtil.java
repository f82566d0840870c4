package com.zalneno.smw.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.smw.map.AppConstants;
import com.zalneno.smw.map.bicycle.BorrowSuccessActivity;

/**
 * Scans a bike dock's QR code through the Barcode Scanner app's public SCAN intent and hands the scanned dock on to
 * borrowing (BorrowSuccessActivity).
 */
public class ScannerUtil {
	public static void startScanner(Context context) {
		IntentHelper.startActivity(context, ScanActivity.class);
	}

	/** Has no view: asks the scanner app for a code; its answer (SCAN_RESULT) opens 借车确认, a cancel nothing. */
	public static class ScanActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Intent intent = new Intent("com.google.zxing.client.android.SCAN");
			intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
			try {
				startActivityForResult(intent, 0);
			} catch (ActivityNotFoundException e) {
				DialogUtil.toast(this, "未找到扫码应用");
				finish();
			}
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			if (resultCode == RESULT_OK && data != null) {
				startActivity(new Intent(this, BorrowSuccessActivity.class)
						.putExtra(AppConstants.EXTRA_DEVICE_ID, data.getStringExtra("SCAN_RESULT")));
			}
			finish();
		}
	}
}
