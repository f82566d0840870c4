/*
 * Shows a checkout screen for one order and takes payment through Alipay or WeChat. The order
 * comes from the launching intent, and two payment rows are built by hand into a LinearLayout
 * through PaywayAdapter. Tapping pay fetches an access ticket and asks PayProxy for a charge on
 * the chosen channel; mHandler then sends the reply to the Alipay PayTask on a worker thread or to
 * a WeChat PayReq. Alipay results come back to the same handler, where PayResult parses them. On
 * success they are reported with the trade number kept in BaseContext, a broadcast goes out and
 * the activity closes.
 */
package com.zalneno.dc_pay.ui.cashier.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zalneno.dc_pay.ui.cashier.adapter.PaywayAdapter;
import com.zalneno.dc_pay.ui.cashier.model.PaywayModel;
import com.zalneno.dfh_sdk.base.app.BaseContext;
import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.manager.proxy.AccessTicketProxy;
import com.zalneno.dfh_sdk.manager.proxy.newProxy.PayProxy;
import com.zalneno.dfh_sdk.plugin.webview.model.NewPayModel;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.LogUtil;
import com.zalneno.dfh_sdk.utils.MD5Util;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CashierPayActivity extends BaseActivity implements View.OnClickListener {
	/** 支付宝支付 */
	public static final int PAYWAY_ZHIFUBAO = 1;
	/** 微信支付 */
	public static final int PAYWAY_WEIXIN = 2;

	private static final String TAG = "CashierPayActivity";

	TitleView titleView;
	
	LinearLayout payStyle;
	
	private PaywayAdapter adapter;
	
	TextView tv_to_pay;
	
	TextView tv_order_count;
	
	TextView tv_order_content;
	
	TextView tv_order_time;
	
	TextView tv_total_price;
	
	NewPayModel payModel;
	
	public final static String WX_APP_ID = "__WX_APP_ID";
	
	public final static String IND_NO = "__ind_no";
	
	private String ind_no;
	
	/**
	 * Set in onClick when pay is tapped and read later by mHandler when REQUEST_PAY arrives, so
	 * the charge reply is routed to the channel chosen at click time.
	 */
	int selectedType;
	
	/**
	 * Both are written only by getPayCharge's success callback.
	 */
	String tradeno;
	
	String paytoken;
	
	final Gson gson = new Gson();
	
	/**
	 * Static handle to the live screen, set in onCreate and cleared in onDestroy; it is null
	 * whenever no instance is showing.
	 */
	public static CashierPayActivity instance;
	
	public static String key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		
		// The order number is copied into the shared BaseContext.tradeno because paymentResponse
		// later reads it from there, not from payModel.
		payModel = (NewPayModel) this.getIntent().getSerializableExtra(
				"model");
		if (payModel != null) {
			((BaseContext)this.getApplicationContext()).tradeno = payModel.order_no;
			LogUtil.log("Pay", payModel.toString());
		} else {
			// Without a model extra, placeholder text is shown so setupViews never reads null
			// fields. The empty pay_token would then be sent as-is if the user pays.
			payModel = new NewPayModel();
			payModel.order_no = "XXXXXXXX";
			payModel.order_title = "XXX";
			payModel.order_amt = "--.--";
			payModel.order_time = "----/--/-- --:--:--";
			payModel.pay_token = "";
		}
		instance = this;
		this.setupViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Greys out and disables the pay button only while no adapter exists. setupViews builds
		// one during onCreate, before the first onResume.
		if (adapter == null) {
			tv_to_pay.setClickable(false);
			tv_to_pay.setBackgroundColor(Color.GRAY);
		}
	}

	final void setupViews() {
		// Layouts, ids and drawables are looked up by resource name through ResUtil rather than R
		// constants, so these names must match the resources packaged with the app.
		View contentView = View.inflate(this, ResUtil.getResofR(this).getLayout("cashier_layout"), null);
		this.setContentView(contentView);
		//titleView //
		titleView = new TitleView(contentView);
		titleView.setTitleText("在线支付");
		titleView.setLeftResource(ResUtil.getResofR(this).getDrawable("btn_back"));
		titleView.setLeftText("");
		titleView.setLeftOnClicklistener(this);
		titleView.getRightButton().setVisibility(View.INVISIBLE);
		titleView.setDriverVisibility(View.VISIBLE);
		//payStyle//
		payStyle = (LinearLayout) contentView.findViewById(ResUtil.getResofR(this).getId("pay_style"));
		tv_to_pay = (TextView) contentView.findViewById(ResUtil.getResofR(this).getId("tv_to_pay"));
		tv_to_pay.setOnClickListener(this);
		//other info//
		tv_order_count = (TextView) contentView.findViewById(ResUtil.getResofR(this).getId("tv_order_count"));
		tv_order_count.setText("订单号：" + payModel.order_no);
		tv_order_content = (TextView) contentView
				.findViewById(ResUtil.getResofR(this).getId("tv_order_content"));
		tv_order_content.setText(payModel.order_title);
		tv_order_time = (TextView) contentView
				.findViewById(ResUtil.getResofR(this).getId("tv_order_time"));
		tv_order_time.setText(payModel.order_time);
		tv_total_price = (TextView) contentView
				.findViewById(ResUtil.getResofR(this).getId("tv_total_price"));
		if (payModel != null)
			tv_total_price.setText(payModel.order_amt);

		this.fillFakeData();
	}

	/**
	 * Each model is resolved before being handed to a fresh adapter. The rows are then inflated
	 * one by one into payStyle, replacing any earlier rows, instead of using a ListView.
	 */
	final void fillPayways(List<PaywayModel> list) {
		for (PaywayModel model: list) {
			model.resolve();
		}
		payStyle.removeAllViews();
		adapter = new PaywayAdapter(this);
		adapter.setData(list);

		// One LayoutParams object is shared by every row. The 1-pixel bottom margin leaves a thin
		// gap between consecutive rows.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = 1;
		int size = adapter.getCount();
		for (int i = 0; i < size; i++) {
			View view = adapter.getView(i, null, null);
			view.setLayoutParams(params);
			payStyle.addView(view);
		}
	}

	/**
	 * The payment list is fixed at two entries, Alipay with code "01" and WeChat with code "02",
	 * in that display order.
	 */
	final void fillFakeData() {
		List<PaywayModel> list = new ArrayList<PaywayModel>();
		list.add(new PaywayModel(ResUtil.getResofR(this).getDrawable("pay_icon_zhifubao"), "支付宝", "alipay", "01"));
		list.add(new PaywayModel(ResUtil.getResofR(this).getDrawable("pay_weixing_icon"), "微信", "wechatpay", "02"));
		this.fillPayways(list);
	}

	@Override
	public void onClick(View v) {
		if (v == titleView.getLeftButton()) {
			finish();
		} else if (v == tv_to_pay) {
			if(adapter.isCanPay()) {
				this.selectedType = adapter.getCurrentItem().getPayType();
				// The channel code sent to the server is the reverse of the local constant:
				// PAYWAY_ZHIFUBAO (1) sends bank_no "2", and PAYWAY_WEIXIN (2) sends "1". Any
				// other type does nothing.
				switch (selectedType) {
				case PAYWAY_ZHIFUBAO:
					thirdpayCharge("2");
					break;
				case PAYWAY_WEIXIN:
					thirdpayCharge("1");
					break;
				default:
					break;
				}
			}else{
				DialogUtil.toast(this, "请选择支付方式");
				
			}
			
		
		
		}
	}
	
	/**
	 * Requests a charge with a fixed amount and title, signed with the local IP address and the
	 * cached access ticket read directly from SharedPreferences.
	 */
	private void getPayCharge(){
		String signindex =CommonUtil.getLocalIpAddress();
		String access_ticket = SpUtils.getStringToSp(this, CachConstants.CURRENT_ACCESS_TICKET);
		PayProxy.getInstance(this).getPayCharge("0.01", "测试订单", signindex, access_ticket, new PayProxy.PayCallback() {

			@Override
			public void onSuccess(Object obj) {
				
			}

			public void onSuccess(String xml) {
				if (!TextUtils.isEmpty(xml)) {
					try{
						JSONObject jsonObject = new JSONObject(xml);
						// optString returns an empty string for missing keys, so a reply without
						// tradeno clears BaseContext.tradeno. paymentResponse then skips
						// reporting.
						tradeno = jsonObject.optString("tradeno");
						paytoken = jsonObject.optString("paytoken");
						((BaseContext) CashierPayActivity.this
								.getApplicationContext()).tradeno = tradeno;
					}catch(JSONException e){
						e.printStackTrace();
					}
					
				}
				
			}

			@Override
			public void onSuccess() {
				
			}

			@Override
			public void onFailed(String msg) {
				
			}

			@Override
			public void onFailed(int errCode, String msg) {
				
			}

			@Override
			public void onFailed(String rtnCode, String rtnMessage) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("rtncode", rtnCode);
					jsonObject.put("rtnmsg", rtnMessage);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 5 is PAY_FINISHED, so this failure path also sends the broadcast and closes the
				// screen.
				mHandler.sendEmptyMessage(5);
			}
		});
		
	}

	final void thirdpayCharge(String bank_no){
		LogUtil.log(TAG, "paymentRequest::bank_no = " + bank_no);
		final String final_bank_no = bank_no;
		final String termid = CommonUtil.getDeviceID(this);
		final String termip = CommonUtil.getLocalIpAddress();

		// The ticket arrives asynchronously. The charge request is built only inside the callback,
		// so it always carries a current ticket.
		AccessTicketProxy.getAccessTicket(this, new AccessTicketProxy.OnAccessTicketAvaible() {

			@Override
			public void onTakenTicket(String access_ticket) {
				PayProxy.getInstance(CashierPayActivity.this).thirdpayCharge(final_bank_no, payModel.pay_token, termid, termip, access_ticket,
						new PayProxy.PayCallback() {

							@Override
							public void onSuccess(Object obj) {

								// Handing the reply to mHandler moves further work onto the thread
								// that created the handler. The reply object is later cast to
								// String, so it must be the JSON text.
								mHandler.obtainMessage(REQUEST_PAY, obj)
										.sendToTarget();
							}

							@Override
							public void onFailed(String msg) {

							}

							@Override
							public void onFailed(String rtnCode, String rtnMessage) {
								// 7 is GET_PAY_CODE_FAIL, which shows a retry toast. The other
								// failure variants are silently ignored.
								mHandler.sendEmptyMessage(7);

							}

							@Override
							public void onFailed(int rtnCode, String rtnMessage) {
							}

							@Override
							public void onSuccess() {
							}
						});
			}
		});
	}

	/**
	 * Reports the encoded Alipay result to the server against the trade number in BaseContext. If
	 * that number is empty, nothing is sent. All callback outcomes are ignored.
	 */
	final void paymentResponse(String result_str){
		final String final_result_str = result_str;
		String tradeno = ((BaseContext) this
				.getApplicationContext()).tradeno;
		final String tradeno_str = tradeno;
		if(TextUtils.isEmpty(tradeno_str)){
			return;
		}
		AccessTicketProxy.getAccessTicket(this, new AccessTicketProxy.OnAccessTicketAvaible() {
			@Override
			public void onTakenTicket(String access_ticket) {
				PayProxy.getInstance(CashierPayActivity.this).alipayNotify(tradeno_str, final_result_str, access_ticket,
						new PayProxy.PayCallback() {

							@Override
							public void onSuccess(Object obj) {

							}

							public void onSuccess(String xml) {
							}

							@Override
							public void onSuccess() {
							}

							@Override
							public void onFailed(String msg) {

							}

							@Override
							public void onFailed(String rtnCode, String rtnMessage) {

							}

							@Override
							public void onFailed(int rtnCode, String rtnMessage) {
							}
						});
			}
		});
	}

	/**
	 * 微信支付
	 */
	private void toPayByWX(String info) {
		PayReq request = null;

		LogUtil.log(TAG, "json = " + info);
		IWXAPI wx = null;
		request = new PayReq();
		try {
			JSONObject json = new JSONObject(info);
			// getString throws JSONException for any missing key. In that case no request is sent,
			// and the catch block sets operateType to 1 instead of 3.
			String APP_ID = json.getString("appid");
			String MCH_ID = json.getString("partnerid");
			String PERPAY_ID = json.getString("prepayid");
			String NONCESTR = json.getString("noncestr");
			String TIMESTAMP = json.getString("timestamp");
			String SIGN = json.getString("sign");
			String PACKAGE = json.getString("package");

			wx = WXAPIFactory.createWXAPI(this, null);
			((BaseContext)this.getApplicationContext()).operateType =3;
			request.appId = APP_ID; // 应用id
			request.partnerId = MCH_ID; // 商家id
			request.prepayId = PERPAY_ID; // 预支付id
			request.packageValue = PACKAGE; // package
			request.nonceStr = NONCESTR; // 随机串
			request.timeStamp = TIMESTAMP; // 时间戳
			request.sign = SIGN; // sign

			// The app id from the reply is registered right before sendReq, because the API object
			// was created with a null id.
			wx.registerApp(APP_ID);
			wx.sendReq(request);

		} catch (JSONException e1) {
			e1.printStackTrace();
			((BaseContext)this.getApplicationContext()).operateType =1;
		}

	}

	/**
	 * Joins the pairs in the given order as name=value&, drops the trailing '&', and returns the
	 * upper-case MD5. For example, [(a,1),(b,2)] gives "a=1&b=2&", which is hashed as "a=1&b=2".
	 */
	private String genAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		String appSign;
		try {
			// For an empty list, substring(0, -1) throws. The catch below turns that into an empty
			// string.
			appSign = MD5Util.md5Digest(sb.substring(0, sb.length() - 1))
					.toUpperCase();

			LogUtil.logE("orion", appSign);
			return appSign;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	final void toPayByZFB(String info) {
		try {
			JSONObject json = new JSONObject(info);
			// The signed Alipay order string is expected under "result". If it is absent or empty,
			// or the JSON does not parse, the method returns without any message to the user.
			final String payInfo = json.optString("result");
			
			if (TextUtils.isEmpty(payInfo)) {
				return;
			}
			// PayTask.pay blocks while the Alipay flow runs, so it runs on a new thread. Its raw
			// result comes back to the UI thread as an SDK_PAY_FLAG message.
			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(CashierPayActivity.this);
					// 调用支付接口
					String result = alipay.pay(payInfo, true);

					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};
			// 在子线程中调用
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} catch (JSONException e) {
		}
		
		
	}

	/**
	 * Message codes for mHandler. getPayCharge and thirdpayCharge send 5 and 7 as bare literals,
	 * so those two values must stay in step with PAY_FINISHED and GET_PAY_CODE_FAIL.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private static final int REQUEST_PAY = 4;
	private static final int ALERT = 6;
	private static final int PAY_FINISHED = 5;
	private static final int GET_PAY_CODE_FAIL = 7;

	@SuppressLint("HandlerLeak")
	final Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);

				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					DialogUtil.toast(CashierPayActivity.this, "支付成功");
					//上报支付结果
					String result = new String(Base64.encode(((String)msg.obj).getBytes(), Base64.DEFAULT));
					paymentResponse(result);
					Message message = new Message();
					message.what = PAY_FINISHED;
					message.obj = "支付宝支付成功";
					// Success is reported first; then PAY_FINISHED is queued, so the broadcast and
					// finish happen on a later pass of the handler.
					mHandler.sendMessage(message);
				} else {
					// “8000”代表支付结果确认中
					if (TextUtils.equals(resultStatus, "8000")) {

						DialogUtil.toast(CashierPayActivity.this, "支付结果确认中");

					} else {
						LogUtil.logD(TAG, "resultStatus="+resultStatus);
						// 其他值视为支付失败
						DialogUtil.toast(CashierPayActivity.this, "支付失败");

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				DialogUtil.toast(CashierPayActivity.this, "检查结果为：" + msg.obj);
				break;
			}
			case REQUEST_PAY:
				switch (selectedType) {
				case PAYWAY_ZHIFUBAO:
					toPayByZFB((String) msg.obj);
					break;
				case PAYWAY_WEIXIN:
					toPayByWX((String) msg.obj);
					break;
				default:
					break;
				}
				break;
			case PAY_FINISHED:
				Intent intent2 = new Intent();
				// Echoes loadtype (default 3) and amt from the launching intent in an "smw"
				// broadcast, so receivers get back the values they started the screen with.
				intent2.putExtra("loadtype", getIntent().getIntExtra("loadtype", 3));
				intent2.putExtra("amt", getIntent().getStringExtra("amt"));
				intent2.setAction("smw");
				sendBroadcast(intent2);
				CashierPayActivity.this.finish();
				break;
			case ALERT: {
				DialogUtil.toast(CashierPayActivity.this, (String) msg.obj);
				break;
			}
			case GET_PAY_CODE_FAIL:
				DialogUtil.toast(CashierPayActivity.this, "支付异常，请稍后再试");
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	/**
	 * Parses the raw Alipay result, a ';'-separated list of key={value} segments. An empty input
	 * leaves all three fields null, which the handler treats as a failure.
	 */
	private static final class PayResult {
		private String resultStatus;
		private String result;
		private String memo;

		public PayResult(String rawResult) {
			if (TextUtils.isEmpty(rawResult))
				return;

			String[] resultParams = rawResult.split(";");
			for (String resultParam : resultParams) {
				if (resultParam.startsWith("resultStatus")) {
					resultStatus = gatValue(resultParam, "resultStatus");
				}
				if (resultParam.startsWith("result")) {
					result = gatValue(resultParam, "result");
				}
				if (resultParam.startsWith("memo")) {
					memo = gatValue(resultParam, "memo");
				}
			}
		}

		@Override
		public String toString() {
			return "resultStatus={" + resultStatus + "};memo={" + memo
					+ "};result={" + result + "}";
		}

		/**
		 * Returns the text between key={ and the last }. For example, "memo={abc}" with key memo
		 * gives prefix length 6 and substring(6, 9), which is "abc". A segment with no closing
		 * brace makes substring throw.
		 */
		private String gatValue(String content, String key) {
			String prefix = key + "={";
			return content.substring(content.indexOf(prefix) + prefix.length(),
					content.lastIndexOf("}"));
		}

		/**
		 * @return the resultStatus
		 */
		public String getResultStatus() {
			return resultStatus;
		}

		/**
		 * @return the memo
		 */
		public String getMemo() {
			return memo;
		}

		/**
		 * @return the result
		 */
		public String getResult() {
			return result;
		}
	}

	@Override
	protected String statisticalPageCode() {
		// Hooks for BaseActivity's page statistics. The page code is left null and only the name
		// is supplied.
		return null;
	}

	@Override
	protected String statisticalPageName() {
		return "网关支付";
	}
}
