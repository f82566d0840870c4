/*
 * Confirms and performs a bike borrow for the device ID and SiteBean passed in the intent. The
 * borrow button first makes sure an ID number is known. It fetches one through AppStateUtil when
 * the local copy is empty and prompts the user to bind a card when none exists, then posts the ID
 * number and device ID to BORROW_API. On success a dialog counts down from 60 seconds, driven by
 * countdownHandler re-posting itself each second. The activity closes when the count reaches zero
 * or the user taps OK, and onDestroy clears pending ticks and the dialog.
 */
package com.zalneno.smw.map.bicycle;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.http.HttpClient;
import com.android.http.core.Request;
import com.android.http.core.RequestError;
import com.android.http.core.Response;
import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.util.AppStateUtil;
import com.zalneno.smw.util.ToastUtil;
import com.zalneno.smw.listener.IRequestListener;
import com.zalneno.smw.map.AppConstants;
import com.zalneno.smw.map.net.ActivityRequestCallback;
import com.zalneno.smw.map.net.RequestBuilder;
import com.zalneno.smw.map.model.BorrowReq;
import com.zalneno.smw.map.model.BorrowResp;
import com.zalneno.smw.map.model.RequestBean;
import com.zalneno.smw.map.model.ResultHeadBody;
import com.zalneno.smw.map.model.SiteBean;
import com.zenvania.citysoft.R;

/**
 * 借车确认界面
 */
public class BorrowSuccessActivity extends BaseActivity implements View.OnClickListener {
    TextView stationNameView; //站点名称
    TextView siteNoView; //车桩号
    TextView devNoView;  //车锁号
    ImageView borrowButton;  //借车按钮
    private String deviceId; //设备号
    private SiteBean site; //站点信息
    private AlertDialog countdownDialog; //借车成功倒计时提示对话框
    /**
     * Read by the dialog's first message and by every handler tick; it is only ever decremented.
     */
    private int countdownSeconds = 60; //初始倒计时60秒

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_borrow_success);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Removing queued messages first stops a pending tick from updating the dialog or calling
        // finish after destruction. Dismissing a showing dialog keeps its window from outliving
        // the activity.
        countdownHandler.removeCallbacksAndMessages(null);
        if (countdownDialog != null && countdownDialog.isShowing()) {
            countdownDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected String statisticalPageCode() {
        return null;
    }

    @Override
    protected String statisticalPageName() {
        return null;
    }

    protected void initView() {
        initTitleView();
        borrowButton = (ImageView) findViewById(R.id.btn_borrow); //借车按钮
        stationNameView = (TextView) findViewById(R.id.tv_bike_station);
        siteNoView = (TextView) findViewById(R.id.tv_bike_site_no);
        devNoView = (TextView) findViewById(R.id.tv_bike_dev_no);

        deviceId = getIntent().getStringExtra(AppConstants.EXTRA_DEVICE_ID);
        // With no SiteBean the info rows keep their layout text, but the borrow button still works
        // using deviceId alone.
        site = (SiteBean) getIntent().getSerializableExtra(AppConstants.EXTRA_SITE);
        if (site != null) {
            showSiteInfo();
        }
        borrowButton.setOnClickListener(this);
    }

    /**
     * 初始化titlebar
     */
    private void initTitleView() {
        titleView = new TitleView(getWindow().getDecorView());
        titleView.setVisibility(View.VISIBLE);
        titleView.setTitleText(getString(R.string.borrow_confirm_title));
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BorrowSuccessActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_borrow: //借车按钮
                checkCardAndBorrow(deviceId);
                break;
        }
    }

    /**
     * 显示站点信息
     */
    private void showSiteInfo() {
        // Each row fills one site field into a string resource that holds a placeholder.
        stationNameView.setText(getString(R.string.borrow_bike_station, site.getSiteName()));
        devNoView.setText(getString(R.string.borrow_bike_dev_no, site.getDevNo()));
        siteNoView.setText(getString(R.string.borrow_bike_site_no, site.getSiteNo()));
    }

    /**
     * 执行借车
     *
     * @param deviceId
     */
    private void checkCardAndBorrow(final String deviceId) {
        //从本地获取身份证号，如果没获取到，重新获取一次
        if (TextUtils.isEmpty(AppStateUtil.getIdNo())) {
            AppStateUtil.requestIdNo(new IRequestListener() {
                @Override
                public void onFinished(String cardNo) {
                    //如果没有绑定过身份证，提示绑定
                    if (TextUtils.isEmpty(cardNo)) {
                        PromptFragment prompt = new PromptFragment(getString(R.string.prompt_content_empty_card), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BorrowSuccessActivity.this.finish();
                            }
                        });
                        prompt.show(getSupportFragmentManager(), "prompt_content_empty_card");
                    } else { //否则执行借车
                        borrowBike(deviceId, cardNo);
                    }
                }
            });
        } else {
            borrowBike(deviceId, AppStateUtil.getIdNo()); //否则执行借车
        }
    }

    /**
     * 借车
     *
     * @param deviceId 设备号
     * @param idNo     身份证号
     */
    private void borrowBike(String deviceId, final String idNo) {
        BorrowReq borrowReq = new BorrowReq();
        borrowReq.setIDNO(idNo);
        borrowReq.setDEVICEID(deviceId);
        RequestBean<BorrowReq> requestBean = new RequestBean<>();
        requestBean.setBody(borrowReq);
        showLoadingDialog();
        HttpClient.send(RequestBuilder.build(AppConstants.BORROW_API, requestBean), new ActivityRequestCallback(this) {
            @Override
            public void onSuccess(Request request, Response response) {
                dismissLoadingDialog();
                ResultHeadBody header = new ResultHeadBody(response.getBody());
                // A well-formed reply has three outcomes: success opens the countdown dialog,
                // result "03" shows the old-card prompt, and anything else toasts the message from
                // the reply. A header error or an unparsable body toasts RTN_MSG instead.
                if (header.isResponseRight()) { //如果请求成功
                    BorrowResp borrowResp = JSON.parseObject(header.getBody(), BorrowResp.class);
                    if (borrowResp != null) {
                        if (borrowResp.isSuccess()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(BorrowSuccessActivity.this)
                                    .setTitle(R.string.tv_borrow_success)
                                    .setMessage(getString(R.string.toast_borrow_success, String.valueOf(countdownSeconds)))  //弹出倒计时60秒的对话框
                                    .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            BorrowSuccessActivity.this.finish();
                                        }
                                    });
                            countdownDialog = builder.create();
                            // The dismiss listener removes pending ticks, so however the dialog
                            // closes, the countdown stops with it.
                            countdownDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    countdownHandler.removeMessages(0);
                                }
                            });
                            countdownDialog.show();
                            // The first tick comes one second later, and each tick schedules the
                            // next. The count runs 60 to 59 after 1 s and reaches 0 after 60 s;
                            // the 61st tick then closes the dialog and the activity.
                            countdownHandler.sendEmptyMessageDelayed(0, 1000);
                        } else if (borrowResp.getResult().equals("03")) { //结果码为03时提示旧卡
                            PromptFragment prompt = new PromptFragment(getString(R.string.prompt_content_old_card), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    BorrowSuccessActivity.this.finish();
                                }
                            });
                            prompt.show(getSupportFragmentManager(), "prompt");
                        } else {
                            ToastUtil.showMessage(String.format(getString(R.string.toast_borrow_fail), borrowResp.getMsg()), BorrowSuccessActivity.this);
                        }
                    } else {
                        ToastUtil.showMessage(header.RTN_MSG, BorrowSuccessActivity.this);
                    }
                } else {
                    ToastUtil.showMessage(header.RTN_MSG, BorrowSuccessActivity.this);
                }
            }

            @Override
            public void onError(Request request, RequestError e) {
                ToastUtil.showMessage("借车失败，请检查网络", BorrowSuccessActivity.this);
                super.onError(request, e);
            }
        });
    }

    /**
     * 倒计时Handler
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (countdownSeconds > 0) {
                countdownSeconds--;
                countdownDialog.setMessage(getString(R.string.toast_borrow_success, String.valueOf(countdownSeconds)));
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            } else {  //倒计时结束，关闭对话框并退出
                // This dismiss also triggers the dismiss listener's removeMessages(0), which has
                // nothing to cancel at this point.
                countdownDialog.dismiss();
                BorrowSuccessActivity.this.finish();
            }
        }
    };
}
