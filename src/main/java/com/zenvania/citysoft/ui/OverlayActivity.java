/*
 * Lets the user confirm or edit the current street address. fillData first shows the last stored
 * address, then starts the location client registered in init. Each fix reaches showAddress, which
 * fills the field only while the user has not typed their own text. The submit button stores the
 * trimmed text in the static MyLocation.mNewCurrAddress for the caller to read after RESULT_OK,
 * and onDestroy stops the client.
 */
package com.zenvania.citysoft.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zenvania.citysoft.R;
import com.zenvania.citysoft.location.MyLocation;
import com.zenvania.citysoft.ui.base.BaseActivity;

/**
 * 选择位置：显示当前定位得到的地址，用户可修改，确定后写入 MyLocation.mNewCurrAddress。
 * 没有地图引擎，地图区域只放地址输入框。
 */
public class OverlayActivity extends BaseActivity {

	private EditText et_address;
	private Button btn_submit;
	private LocationClient mLocClient;
	/** 最近一次自动填入的地址；输入框内容与它不同说明用户改过 */
	private String autoText = "";

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_overlay);
	}

	@Override
	protected void init() {
		et_address = (EditText) findViewById(R.id.et_address);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				showAddress(bdLocation);
			}

			@Override
			public void onReceivePoi(BDLocation bdLocation) {
				showAddress(bdLocation);
			}
		});
	}

	@Override
	protected void setListener() {
		btn_submit.setOnClickListener(this);
	}

	@Override
	protected void fillData() {
		// 先显示上次定位的地址，再请求一次新的定位
		String last = location.pointData.get("address");
		if (last != null) {
			autoText = last;
			et_address.setText(last);
		}
		LocationClientOption option = new LocationClientOption();
		// Asks for gcj02 coordinates and, with "all", for a full address string, which showAddress
		// reads.
		option.setCoorType("gcj02");
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
		mLocClient.requestLocation();
	}

	/**
	 * 定位结果只在用户还没有修改地址时填入
	 */
	private void showAddress(final BDLocation bdLocation) {
		if (bdLocation == null || bdLocation.getAddrStr() == null) {
			return;
		}
		// Location callbacks may arrive off the main thread, so the text field is only touched
		// inside runOnUiThread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String current = et_address.getText().toString();
				// Examples with autoText "A": a field showing "A" is replaced by the new address,
				// an empty field is filled, and a field where the user typed "B" is kept. A
				// finishing screen is also left alone.
				if (isFinishing()
						|| (current.length() > 0 && !current.equals(autoText))) {
					return;
				}
				autoText = bdLocation.getAddrStr();
				et_address.setText(autoText);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_submit) {
			// The text is trimmed, so a field holding only spaces stores an empty string.
			MyLocation.mNewCurrAddress = et_address.getText().toString().trim();
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		mLocClient.stop();
		super.onDestroy();
	}
}
