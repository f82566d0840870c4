/*
 * Shows the stored city card number and lets the user unbind it. The card number is read from
 * AppStateUtil when the screen is built. The unbind button opens UnbindDialog, whose onConfirm
 * callback into this activity starts the unbind request. A confirmed unbind clears the card fields
 * on the shared user model, writes the model to the accounts database and closes the screen.
 */
package com.zalneno.smw.map.bicycle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.common.UserModelHolder;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.response.UnbindResponse;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.util.AppStateUtil;
import com.zenvania.citysoft.R;

/**
 * 用户已经认证过的Activity
 */
public class CitycardAuthActivity extends BaseActivity implements View.OnClickListener, UnbindDialog.ConfirmListener {
    private TextView resultView;
    private TextView cardNoView; //卡号
    private TextView appTimeView;
    private TextView resultIconView; //认证状态
    UnbindDialog unbindDialog;
    private Button unbindButton; //解绑按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citycard_auth);
        initView();
    }

    protected void initView() {
        titleView = new TitleView(getWindow().getDecorView());
        titleView.setVisibility(View.VISIBLE);
        titleView.setTitleText(getString(R.string.title_auth_finish));
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CitycardAuthActivity.this.finish();
            }
        });
        resultView = (TextView) findViewById(R.id.tv_result);
        cardNoView = (TextView) findViewById(R.id.tv_cardno);
        appTimeView = (TextView) findViewById(R.id.tv_apptime);
        resultIconView = (TextView) findViewById(R.id.iv_result);
        unbindButton = (Button) findViewById(R.id.btn_unbind);

        // The unbind button is only made visible when a card number exists. Otherwise it keeps its
        // layout visibility and the card row shows a not-found message.
        if (!TextUtils.isEmpty(AppStateUtil.getCardNo())) { //如果获取到卡号，显示解绑按钮
            resultIconView.setVisibility(View.VISIBLE);
            cardNoView.setText(AppStateUtil.getCardNo());
            unbindButton.setVisibility(View.VISIBLE);
        } else {
            resultIconView.setVisibility(View.GONE);
            cardNoView.setText("未获取到您的卡号");
        }
        unbindButton.setOnClickListener(this);
    }

    @Override
    protected String statisticalPageCode() {
        return null;
    }

    @Override
    protected String statisticalPageName() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_unbind: //解绑按钮
                showUnbindDialog();
                break;
        }
    }

    /**
     * The dialog is built once and reused, with this activity passed as its ConfirmListener.
     */
    private void showUnbindDialog() {
        if (unbindDialog == null) {
            unbindDialog = new UnbindDialog(this, this);
        }
        unbindDialog.show();
    }

    /**
     * An unbind only counts when the response's unbind flag is true. A false flag or the failure
     * callback just shows a failure toast and leaves the stored profile unchanged.
     */
    private void unbindAuth2() {
        UserProxy proxy = UserProxy.getInstance(this);
        proxy.unbindAuth(new UserProxy.UnbindAuthCallback(){
            @Override
            public void onSuccess(UnbindResponse unbindResponse) {
                if (unbindResponse.isUnbindFlag()) {
                    DialogUtil.toast(CitycardAuthActivity.this, "解绑成功");
                    // Sets level "01" and blanks the card number and ID code on the shared model,
                    // then writes that same model back so the database matches what is in memory.
                    UserModelHolder.getInstance().getUserModel().setmLevel("01");
                    UserModelHolder.getInstance().getUserModel().setCardnum("");
                    UserModelHolder.getInstance().getUserModel().setmIdCardCode("");
                    AccountsDbAdapter.getInstance(CitycardAuthActivity.this).insertOrUpdateProfile(CitycardAuthActivity.this, UserModelHolder.getInstance().getUserModel());
                    CitycardAuthActivity.this.finish();
                } else {
                    DialogUtil.toast(CitycardAuthActivity.this, "解绑失败");
                }
            }

            @Override
            public void onFailed(String s, String s1) {
                DialogUtil.toast(CitycardAuthActivity.this, "解绑失败");
            }
        });
    }

    @Override
    public void onConfirm() {
        unbindAuth2();
    }
}
