/*
 * Runs a two-stage card binding screen, where each stage is a chain of asynchronous proxy
 * callbacks that hop back onto the UI thread through DialogHelper.runOnUiThread. Pressing the
 * get-code button validates the phone and sends name and card number to AuthProxy.authCard. Only a
 * passing result stores the returned ID-card code with the checked name and card number, and then
 * asks UserProxy for an SMS code. Pressing submit validates all four inputs, verifies the SMS
 * code, then sends a real-name request built from those stored fields. On success it updates the
 * shared user model and saves it as the database profile, so the submit stage depends on state
 * left by the code stage.
 */
package com.zalneno.smw.map.bicycle;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalneno.dfh_sdk.base.app.BaseContext;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.UserModelHolder;
import com.zalneno.dfh_sdk.manager.proxy.AuthProxy;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.request.AuthCardRequest;
import com.zalneno.dfh_sdk.manager.proxy.model.request.VerifyRealNameRequest;
import com.zalneno.dfh_sdk.manager.proxy.model.response.AuthCardResponse;
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.smw.util.DialogHelper;
import com.zalneno.smw.util.IntentHelper;
import com.zalneno.smw.util.ToastUtil;
import com.zalneno.smw.map.CountDownButton;
import com.zalneno.smw.template.T1000.model.MsgCode;
import com.zenvania.citysoft.R;

public class RegisterWithCard extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private View rootView;
    private EditText realNameInput;
    private EditText cardNoInput;
    private EditText phoneInput;
    private TextView getCodeButton;
    private EditText verifyCodeInput;
    private Button submitButton;
    private CheckBox agreementCheckBox;
    private TextView agreementText;
    private ImageButton phoneHintButton;
    private CountDownButton countDownButton;
    /**
     * ID-card code returned by a passing card check. It is written, together with checkedName and
     * checkedCardNo, only in the success branch inside verifyIdCard and is read by submitRealName,
     * so it stays null until a check passes.
     */
    private String idCard;
    /** Name and card number that the last passing card check was made with. */
    private String checkedName;
    private String checkedCardNo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without attaching because the framework adds the returned view to the container
        // itself; initViews must run after this because it finds every widget inside rootView.
        rootView = inflater.inflate(R.layout.fragment_have_card, container,
                false);
        initViews();
        return rootView;
    }

    private void initViews() {
        realNameInput = (EditText) rootView.findViewById(R.id.et_real_name);
        cardNoInput = (EditText) rootView.findViewById(R.id.et_card_no);
        phoneInput = (EditText) rootView.findViewById(R.id.et_phone);
        phoneHintButton = (ImageButton) rootView
                .findViewById(R.id.ib_phone_hint);
        getCodeButton = (TextView) rootView.findViewById(R.id.btn_get_vcode);
        verifyCodeInput = (EditText) rootView.findViewById(R.id.et_verify_code);
        submitButton = (Button) rootView.findViewById(R.id.btn_submit);
        agreementCheckBox = (CheckBox) rootView.findViewById(R.id.cb_agreement);
        agreementText = (TextView) rootView.findViewById(R.id.tv_agreement);
        // Submit starts enabled whatever the checkbox shows, because the listener is registered
        // afterwards and does not fire for the initial state; only a later change of the box
        // toggles it.
        submitButton.setEnabled(true);
        agreementCheckBox.setOnCheckedChangeListener(this);
        agreementText.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        phoneHintButton.setOnClickListener(this);
        // The countdown is bound to the get-code view and is started only after the server
        // confirms an SMS send.
        countDownButton = new CountDownButton(getActivity(), getCodeButton);
    }

    @Override
    public void onClick(View v) {
        // Two chains start here: get-code runs checkPhone, then the card check, which leads to the
        // SMS send; submit runs checkInput, then code verification, which leads to the real-name
        // request.
        switch (v.getId()) {
            case R.id.btn_get_vcode:
                if (checkPhone()) {
                    verifyIdCard();
                }
                break;
            case R.id.btn_submit:
                if (checkInput()) {
                    checkVerifyCode();
                }
                break;
            case R.id.ib_phone_hint:
                PromptFragment promptFragment = new PromptFragment(
                        getString(R.string.prompt_content));
                promptFragment.show(getFragmentManager(), "prompt");
                break;
            case R.id.tv_agreement:// 服务协议
                IntentHelper.startActivityWithExtra(getActivity(), AgreementActivity.class,
                        "agreement_type", "2");
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Submit is enabled exactly when the agreement box is checked, so unchecking and
        // rechecking returns the button to enabled.
        if (!isChecked) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    /**
     * Checks the fields in screen order and stops at the first failure with a single toast, so a
     * missing name hides a bad phone number. Name, card number and code are tested untrimmed, so a
     * field holding only spaces passes here, while the phone is trimmed before the mobile-number
     * test.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(realNameInput.getText().toString())) {
            ToastUtil.showToast(getString(R.string.input_real_name_hint),
                    getActivity());
            return false;
        }
        if (TextUtils.isEmpty(cardNoInput.getText().toString())) {
            ToastUtil.showToast(getString(R.string.input_card_no_hint), getActivity());
            return false;
        }
        if (!ToastUtil.isMobileNumber(phoneInput.getText().toString().trim())) {
            ToastUtil.showToast(getString(R.string.input_phone_no_err),
                    getActivity());
            return false;
        }

        if (TextUtils.isEmpty(verifyCodeInput.getText().toString())) {
            ToastUtil.showToast(getString(R.string.tv_htverify), getActivity());
            return false;
        }
        return true;

    }

    /**
     * Only the phone format gates the get-code button here; name and card number are checked
     * afterwards in verifyIdCard, which gives each its own empty-field message.
     */
    private boolean checkPhone() {
        if (!ToastUtil.isMobileNumber(phoneInput.getText().toString().trim())) {
            ToastUtil.showToast(getString(R.string.input_phone_no_err),
                    getActivity());
            return false;
        }
        return true;

    }

    @Override
    protected void findView() {

    }

    @Override
    protected void setListener() {

    }

    /**
     * 市民卡验证
     */
    private void verifyIdCard() {
        // Inputs are trimmed here, unlike in checkInput, so a name of only spaces is rejected at
        // this stage. name and smk are final because the callback stores them as the checked
        // values.
        final String name = realNameInput.getText().toString().trim();
        final String smk = cardNoInput.getText().toString().trim();
        String mobile = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToastRes(R.string.input_real_name_empty, getActivity());
            return;
        }

        if (TextUtils.isEmpty(smk)) {
            ToastUtil.showToastRes(R.string.input_smk_empty, getActivity());
            return;
        }

        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showToastRes(R.string.input_mobile_empty, getActivity());
            return;
        }
        // Disabled before the request so repeated taps cannot start parallel card checks; each
        // failure branch below re-enables it, and on success it stays disabled while the SMS code
        // is requested.
        getCodeButton.setEnabled(false);
        AuthCardRequest authCardRequest = new AuthCardRequest();
        authCardRequest.setCardNo(smk);
        authCardRequest.setName(name);
        AuthProxy.getInstance(getContext()).authCard(authCardRequest,
                new AuthProxy.AuthCardCallback() {
                    @Override
                    public void onSuccess(final AuthCardResponse response) {

                        DialogHelper.runOnUiThread((FragmentActivity) mContext,
                                new DialogHelper.UiCallback() {
                                    @Override
                                    public void run() {
                                        // Only a passing result records the checked name and card
                                        // number. These, not the current field contents, are what
                                        // submitRealName sends, so editing the fields after the
                                        // check does not change the submitted identity.
                                        if (response.getCheckResult()) {
                                            idCard = response.getIdCard();
                                            checkedName = name;
                                            checkedCardNo = smk;
                                            sendVerifyCode();
                                        } else {
                                            ToastUtil.showMessage(mContext, "市民卡校验失败");
                                            getCodeButton.setEnabled(true);
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onFailed(String json) {
                        DialogHelper.runOnUiThread((FragmentActivity) mContext,
                                new DialogHelper.UiCallback() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showMessage(mContext, "市民卡校验失败");
                                        getCodeButton.setEnabled(true);
                                    }
                                });
                    }
                });
    }

    private void sendVerifyCode() {
        String mobile = phoneInput.getText().toString().trim();
        MsgCode mc = new MsgCode();
        // The business type keys both the daily counters read from SharedPreferences and the
        // captcha request; checkVerifyCode passes the same literal "10", so the two must change
        // together.
        mc.BUSINESS_TYPE = "10";
        // Blocks the send only when the stored last-send time falls on the current day and the
        // stored count is already 10 or more. For example, a count of 10 recorded today stops
        // here, while the same count recorded on an earlier day lets the send go ahead.
        if (DateUtil.isSameDay(SpUtils.getStringToSp(getActivity(),
                "login_verify_send_time_" + mc.BUSINESS_TYPE))
                && SpUtils.getIntToSp(getActivity(),
                        "login_verify_send_count_" + mc.BUSINESS_TYPE, 0) >= 10) {
            DialogUtil.toast(mContext, "您已超出尝试次数，请明天再试");
            return;
        }
        UserProxy.getInstance(mContext).getCaptcha(mobile, mc.BUSINESS_TYPE,
                new UserProxy.getCaptchaCallback() {
                    @Override
                    public void onSuccess() {
                        DialogHelper.runOnUiThread((FragmentActivity) mContext,
                                new DialogHelper.UiCallback() {
                                    @Override
                                    public void run() {
                                        // The countdown begins only once the send is confirmed; a
                                        // failed send leaves the get-code button enabled instead.
                                        countDownButton.start();
                                        DialogUtil.toast(mContext, "验证码已发送，请注意查收");
                                    }
                                });
                    }

                    @Override
                    public void onFailed(final int resultCode) {
                        DialogHelper.runOnUiThread((FragmentActivity) mContext,
                                new DialogHelper.UiCallback() {
                                    @Override
                                    public void run() {
                                        // allow another attempt after a failed send
                                        getCodeButton.setEnabled(true);
                                        // This result code gets the same over-limit message as the
                                        // local daily check, and any other failure code suggests
                                        // resending or using another number.
                                        if (resultCode == 500501) {
                                            DialogUtil.toast(mContext,
                                                    "您已超出尝试次数，请明天再试");
                                        } else {
                                            DialogUtil.toast(mContext,
                                                    "验证码发送失败，请重新发送或更换手机号");
                                        }
                                    }
                                });
                    }
                });
    }

    private void checkVerifyCode() {
        String mobile = phoneInput.getText().toString().trim();
        // The entered code is kept in the static BaseContext.vcode as well as sent for checking.
        BaseContext.vcode = verifyCodeInput.getText().toString().trim();
        UserProxy.getInstance(mContext).vertifyCaptchaCode(mobile, "10",
                BaseContext.vcode, new UserProxy.vertifyCaptchaCallback() {
                    @Override
                    public void onSuccess(final boolean success) {
                        DialogHelper.runOnUiThread((FragmentActivity) mContext,
                                new DialogHelper.UiCallback() {
                                    @Override
                                    public void run() {
                                        // Only a true result moves on to the real-name request; a
                                        // false result and a failed call both show the same
                                        // wrong-code message, and the user must submit again.
                                        if (success) {
                                            submitRealName();
                                        } else {
                                            ToastUtil.showMessage(mContext,
                                                    "验证码校验错误");
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onFailed(final int resultCode) {
                        DialogHelper.runOnUiThread((FragmentActivity) mContext,
                                new DialogHelper.UiCallback() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showMessage(mContext, "验证码校验错误");
                                    }
                                });
                    }
                });
    }

    private void submitRealName() {
        // Builds the request from the values stored at the last passing card check rather than
        // from the inputs, with card type fixed at "01". The same type and values are copied into
        // the user model on success, so the local profile matches what was submitted.
        VerifyRealNameRequest request = new VerifyRealNameRequest();

        /** 证件类型 */
        request.setCardType("01");
        /** 证件号码 */
        request.setCardNum(checkedCardNo);
        /** 真实姓名 */
        request.setName(checkedName);
        /** 证件识别码 **/
        request.setIdCardCode(idCard);

        UserProxy.getInstance(mContext).verifyRealName(request,
                new UserProxy.VertifyLoginCallback() {
                    @Override
                    public void onSuccess(String jsonObj) {
                        DialogHelper.runOnUiThread((FragmentActivity) mContext,
                                new DialogHelper.UiCallback() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showMessage(mContext, "认证成功！");
                                        // The user model is changed in memory first and then saved
                                        // with insertOrUpdateProfile, so the saved profile carries
                                        // the new level, card number, ID-card code and card type.
                                        UserModelHolder.getInstance()
                                                .getUserModel().setmLevel("02");
                                        UserModelHolder.getInstance()
                                                .getUserModel()
                                                .setCardnum(checkedCardNo);
                                        UserModelHolder.getInstance()
                                                .getUserModel()
                                                .setmIdCardCode(idCard);
                                        UserModelHolder.getInstance()
                                                .getUserModel().setCardtype("01");
                                        AccountsDbAdapter.getInstance(mContext)
                                                .insertOrUpdateProfile(mContext,
                                                        UserModelHolder
                                                                .getInstance()
                                                                .getUserModel());

                        // Navigation happens only inside RegistBorrowActivity: when it was not
                        // opened from the user center the success screen is started, and in either
                        // case the host activity is finished. In any other host the fragment stays
                        // on screen after the toast.
                        if (getActivity() instanceof RegistBorrowActivity) {
                            if (!((RegistBorrowActivity) getActivity())
                                    .isFromUserCenter()) {
                                IntentHelper.startActivity(getActivity(),
                                        AuthSuccessActivity.class);
                            }

                            getActivity().finish();
                        }
                    }
                });
            }

            @Override
            public void onFailed(String json) {
                DialogHelper.runOnUiThread((FragmentActivity) mContext,
                        new DialogHelper.UiCallback() {
                            @Override
                            public void run() {
                                // A failure only shows a toast; the stored checked values are
                                // kept, so another submit reuses them without a new card check.
                                ToastUtil.showMessage(mContext, "认证失败！");
                            }
                        });
            }
        });
    }

    @Override
    protected String statisticalPageName() {
        return null;
    }

    @Override
    protected String statisticalPageCode() {
        return null;
    }

    @Override
    public boolean onkeyDown(int key, KeyEvent event) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        countDownButton.cancel();
    }
}
