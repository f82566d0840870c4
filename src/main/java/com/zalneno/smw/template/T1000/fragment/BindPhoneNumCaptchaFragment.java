/*
 * Screen where the user enters a phone number and an SMS code to bind that number, then either
 * goes on to set a password or finishes a third-party login, depending on loginType. Text watchers
 * enable the next button only while both fields hold text. The code button runs sendCaptcha and
 * the next button runs submitCaptcha. Most network callbacks post numbered messages to handler,
 * which shows toasts, starts the resend countdown, keeps per-type daily send counts in
 * SharedPreferences, opens the password screen or pops back. Only phone login (type 2) leads to
 * password setup; WeChat and Alipay logins finish through loginFragment.
 */
package com.zalneno.smw.template.T1000.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.dfh_sdk.base.app.BaseContext;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.utils.alipay.AuthResult;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.template.T1000.widget.ClearEditText;
import com.zalneno.smw.ui.esteward.api.EstewardLoginApi;
import com.zalneno.smw.ui.esteward.api.ResponseCallback;
import com.zalneno.smw.ui.main.activity.MainActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Acts as the single click listener for the back, send-code and next buttons, which onClick tells
 * apart by identity.
 */
public class BindPhoneNumCaptchaFragment extends BaseFragment implements View.OnClickListener{


    /**
     * The login page: on success it gets loadUserDetail; on other failures its handler gets
     * message 1004. It is also the target fragment, so it can be found again after recreation.
     */
    private LoginFragment loginFragment;
    private LinearLayout contentView;

    private ClearEditText captchaEditText;
    private ClearEditText phoneNumEditText;
    private TextView captchaButton;
    private Button nextButton;

    /**
     * phoneFilled and captchaFilled are recomputed by both text watchers on every change.
     */
    private boolean captchaSent=false;
    private boolean phoneRegist=false;
    private boolean phoneFilled=false,captchaFilled=false;

    //短信验证码倒计时器
    private CaptchaCountDownTimer countDownTimer;

    /**
     * Stays 2 (the phone path) when the no-argument constructor runs and no arguments are set.
     * With any value other than 0, 1 or 2, submitCaptcha does nothing after validation.
     */
    private int loginType = 2;

    /**
     * Read only on the Alipay path (type 1), where its auth code is sent; if it is null there, the
     * submit stops with a toast.
     */
    private AuthResult authResult;

    /**
     * loginFragment and authResult stay null here, unless the system recreates the fragment from the
     * arguments of the three-argument constructor. The WeChat and Alipay paths in submitCaptcha
     * call into loginFragment, so they need those.
     */
    public BindPhoneNumCaptchaFragment(){
    }

    /**
     *
     * @param lf 登录页
     * @param loginType 登录方式，0：微信登录，1：支付宝登录，2：手机登录
     * @param authResult 支付宝授权后的参数，传递auth_code（支付宝）
     */
    public BindPhoneNumCaptchaFragment(LoginFragment lf,int loginType,AuthResult authResult){
        this.loginType = loginType;
        loginFragment = lf;
        this.authResult = authResult;
        // Kept for the fragment that the system recreates with the no-argument constructor.
        Bundle arguments = new Bundle();
        arguments.putInt("loginType", loginType);
        arguments.putSerializable("authResult", authResult);
        setArguments(arguments);
        // Only loginType and authResult go into the arguments, so onCreateView gets the login page
        // back through getTargetFragment.
        setTargetFragment(lf, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Read once per view creation.
        phoneRegist = BaseContext.isPhoneRegist;
        if (getArguments() != null) {
            // getInt returns 0 when the key is missing, so an arguments bundle without loginType
            // would pick the WeChat path.
            loginType = getArguments().getInt("loginType");
            authResult = (AuthResult) getArguments().getSerializable("authResult");
            loginFragment = (LoginFragment) getTargetFragment();
        }
        // The layout is found by name at runtime through ResUtil; contentView is kept for the
        // lookups in findView.
        contentView = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout("bindphonenum_fragment"), container, false);
        return contentView;
    }

    @Override
    protected void findView() {
        // initTitleView builds from getView(), so this needs the view returned by onCreateView to
        // be in place.
        initTitleView();

        // Ids are looked up by name, so the layout must define etCaptcha, etPhoneNum,
        // btnGetCaptcha and btnNext.
        captchaEditText = (ClearEditText) contentView.findViewById(ResUtil.getResofR(mContext).getId("etCaptcha"));
        phoneNumEditText=(ClearEditText)contentView.findViewById(ResUtil.getResofR(mContext).getId("etPhoneNum"));
        captchaButton = (TextView) contentView.findViewById(ResUtil.getResofR(mContext).getId("btnGetCaptcha"));
        nextButton=(Button)contentView.findViewById(ResUtil.getResofR(mContext).getId("btnNext"));

    }

    @Override
    protected void setListener() {
        captchaEditText.addTextChangedListener(captchaTextWatcher);
        phoneNumEditText.addTextChangedListener(phoneTextWatcher);
        captchaButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    // 获得焦点时把hint暂存到tag并清空，失去焦点时从tag恢复hint
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean isFocus) {
            // Both branches do the same thing. Restoring the hint on focus loss reads the tag, so
            // it relies on an earlier focus gain through this listener having stored the hint
            // there.
            EditText etFocus = (EditText) v;
            if (v == phoneNumEditText) {
                if (!isFocus) {
                    etFocus.setHint(etFocus.getTag().toString());
                } else {
                    etFocus.setTag(etFocus.getHint().toString());
                    etFocus.setHint("");
                }
            } else {
                if (!isFocus) {
                    etFocus.setHint(etFocus.getTag().toString());
                } else {
                    etFocus.setTag(etFocus.getHint().toString());
                    etFocus.setHint("");
                }
            }
        }
    };

    /**
     * The enable rule reads both fields, not cs, so the other field is checked again too. For
     * example, phone "138" with an empty code leaves the button disabled, and typing "1" as the
     * code enables it. Spaces count as content here; trimming and format checks happen only in
     * submitCaptcha.
     */
    TextWatcher captchaTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence cs, int start, int before,
                                  int count) {

            phoneFilled=phoneNumEditText.getText().length()>0;
            captchaFilled=captchaEditText.getText().length()>0;
            if(phoneFilled&&captchaFilled){
                nextButton.setEnabled(true);
            }else{
                nextButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The clear icon shows only while the field is not empty.
            captchaEditText.setClearIconVisible(editable.length() > 0);
        }
    };

    /**
     * Same enable rule as captchaTextWatcher, so typing in either field gives the same button
     * state.
     */
    TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence cs, int start, int before,
                                  int count) {

            phoneFilled=phoneNumEditText.getText().length()>0;
            captchaFilled=captchaEditText.getText().length()>0;
            if(phoneFilled&&captchaFilled){
                nextButton.setEnabled(true);
            }else{
                nextButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            phoneNumEditText.setClearIconVisible(editable.length() > 0);
        }
    };


    @Override
    public void onClick(View v) {

        // The keyboard is hidden for both fields on every click, before the click is dispatched.
        UIUtil.hideSoftInput(mContext, captchaEditText);
        UIUtil.hideSoftInput(mContext, phoneNumEditText);
        if(v==titleView.getBtnBack()){

            // The timer is cancelled before the pop so that no tick touches captchaButton
            // afterwards.
            if(countDownTimer!=null)
                countDownTimer.cancel();
            popBack();
        }else if(v==captchaButton){
            sendCaptcha();

        }else if (v == nextButton) {
            // 下一步
            submitCaptcha();
        }
    }



    /**
     * Checks the number, then asks for a code. Phone login first calls verifyTelphoneNum and
     * requests a code with purpose "01" only when the reply is not "-1"; other types request
     * purpose "03" at once. The result comes back later through GetCaptchaCallback.
     */
    private void sendCaptcha() {

        String phoneNum = phoneNumEditText.getText().toString().trim();
        // 是否为空
        if (TextUtils.isEmpty(phoneNum)) {
            DialogUtil.toast(getActivity(), "请输入手机号码");
            return;
        }
        // 是否为手机号
        if (!CommonUtil.isMobileNO(phoneNum)) {
            DialogUtil.toast(getActivity(), "您输入的手机号有误，请重新输入");
            return;
        }
        // The daily-limit check at the end of this method reads the counters that message 2 keeps
        // for this login type.
        String send_time = loginType == 2 ? "01" : loginType == 1 ? "02" : "03";
        // The key suffix follows the same mapping as handler case 2: type 2 gives "01", type 1
        // gives "02", anything else gives "03".
        if (loginType == 2) {
            UserProxy.getInstance(mContext).verifyTelphoneNum(phoneNum, new UserProxy.VertifyLoginCallback() {
                @Override
                public void onSuccess(String xmlStr) {
                    // A reply of "-1" from either callback means the number is already bound
                    // (message 5); other failures show the generic submit error (message 6).
                    if(xmlStr.equals("-1")){
                        handler.obtainMessage(5).sendToTarget();
                    }else {
                        UserProxy.getInstance(mContext).getCaptcha(phoneNum, "01", new GetCaptchaCallback());
                    }
                }

                @Override
                public void onFailed(String xmlStr) {
                    if(xmlStr.equals("-1")){
                        handler.obtainMessage(5).sendToTarget();
                    }else {
                        handler.obtainMessage(6).sendToTarget();
                    }
                }
            });
        } else {
            UserProxy.getInstance(mContext).getCaptcha(phoneNum, "03", new GetCaptchaCallback());
        }
        // 同日发送已达10次时提示
        String lastSendTime = SpUtils.getStringToSp(getActivity(), "login_verify_send_time_" + send_time);
        // This runs right after the request is started, not after its reply, so it sees the count
        // before this send is recorded. For example, a stored count of 10 from today shows the
        // toast while the request has already gone out.
        if (DateUtil.isSameDay(lastSendTime) && SpUtils.getIntToSp(getActivity(), "login_verify_send_count_" + send_time, 0) >= 10) {
            DialogUtil.toast(mContext, "您已超出尝试次数，请明天再试");
        }

    }

    /**
     * Shows the seconds left on captchaButton and resets it at the end; both callbacks check
     * captchaButton for null first.
     */
    class CaptchaCountDownTimer extends CountDownTimer {
        public CaptchaCountDownTimer(long millisInFuture,long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // onStop also calls onFinish directly, so it cancels the timer itself to stop any
            // further ticks.
            if(countDownTimer!=null)
                countDownTimer.cancel();
            if(captchaButton!=null)
                resetCaptchaButton();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 99,400 ms left shows 已发送(99).
            if(captchaButton!=null)
                captchaButton.setText("已发送("+millisUntilFinished/1000+")");
        }
    }

    @Override
    public void onStop() {
        // Stops ticks while the fragment is not visible, and frees the button to send again.
        if(countDownTimer!=null)
            countDownTimer.onFinish();
        super.onStop();
    }

    private void resetCaptchaButton(){

        // Calls getResources(), so the fragment must be attached when this runs.
        captchaButton.setEnabled(true);
        captchaButton.setTextColor(getResources().getColor(
                ResUtil.getResofR(mContext).getColor("white")));
        captchaButton.setText("重新发送" );
    }

    /**
     * Uses the same number checks as sendCaptcha. The code is passed as typed, without trimming,
     * and the path taken depends on loginType.
     */
    private void submitCaptcha(){

        String phoneNum = phoneNumEditText.getText().toString().trim();
        // 是否为空
        if (TextUtils.isEmpty(phoneNum)) {
            DialogUtil.toast(getActivity(), "请输入手机号码");
            return;
        }
        // 是否为手机号
        if (!CommonUtil.isMobileNO(phoneNum)) {
            DialogUtil.toast(getActivity(), "您输入的手机号有误，请重新输入");
            return;
        }

        String captcha = captchaEditText.getText().toString();
        // Phone login checks the code with purpose "01"; VerifyCaptchaCallback then sends handler
        // message 3 or 4.
        if (loginType == 2) {
            UserProxy.getInstance(mContext).vertifyCaptchaCode(phoneNum, "01", captcha, new VerifyCaptchaCallback());
        } else if (loginType == 0) {

            // 微信登录
            String weixinToken=SpUtils.getStringToSp(mContext, "WEIXIN_TOKEN");
            // The token, open id and selected city code are read from SharedPreferences and sent
            // to the server together with the phone number and code.
            String weixinOpenId=SpUtils.getStringToSp(mContext, "WEIXIN_OPENID");
            UserProxy.getInstance(mContext).getWeiXinLoginAccessTicket(weixinToken, weixinOpenId,SpUtils.getStringToSp(mContext, CachConstants.SELECTED_CITY_CODE), phoneNum,captcha, new UserProxy.VertifyLoginCallback() {

                @Override
                public void onSuccess(String xmlStr) {


                    // On success it stores USER_INFO03 = 2 and the platform name WEIXIN, loads
                    // user details through the login page, then pops this screen (message 7).
                    SpUtils.putValueToSp(mContext, CachConstants.USER_INFO03, 2);
                    SpUtils.putValueToSp(mContext, "third_platform", SHARE_MEDIA.WEIXIN.name());
                    loginFragment.loadUserDetail(xmlStr);
                    handler.sendEmptyMessage(7);
                }


                @Override
                public void onFailed(String xmlStr) {
                    // 999996 maps to message 5 (number already bound) and 999997 to message 4
                    // (wrong code). Any other code pops this screen and sends 1004 to the login
                    // page's handler.
                    if(xmlStr.equals("999996")){
                        handler.sendEmptyMessage(5);
                    }else if(xmlStr.equals("999997")){
                        handler.sendEmptyMessage(4);
                    }else {
                        handler.sendEmptyMessage(7);
                        loginFragment.handler.obtainMessage(1004).sendToTarget();
                    }
                }
            });
        } else if (loginType == 1) {
            // A null authResult ends the attempt at once and sends 1004 to the login page, as
            // unmapped failures do.
            if (authResult == null) {
                DialogUtil.toast(mContext, "授权参数不能为空！");
                loginFragment.handler.obtainMessage(1004).sendToTarget();
                return;
            }
            EstewardLoginApi.getInstance().loginByAlipay(authResult.getAuthCode(), CityConfig.getCityCode(), phoneNum, captcha, new ResponseCallback<String>() {
                @Override
                public void onSuccess(String accessTicket) {
                    // The access ticket is saved under CURRENT_ACCESS_TICKET in the application
                    // context before the login page loads user details.
                    SpUtils.putValueToSp(AppContext.appContext, CachConstants.CURRENT_ACCESS_TICKET, accessTicket);
                    loginFragment.loadUserDetail(accessTicket);
                    handler.sendEmptyMessage(7);
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    // Same error mapping as the WeChat branch.
                    if(errorCode.equals("999996")){
                        handler.sendEmptyMessage(5);
                    }else if(errorCode.equals("999997")){
                        handler.sendEmptyMessage(4);
                    }else {
                        handler.sendEmptyMessage(7);
                        loginFragment.handler.obtainMessage(1004).sendToTarget();
                    }
                }
            });
        }
    }

    /**
     * Turns the code-request result into handler messages. Success gives 2 (countdown and
     * counters), error 500501 gives 8 (daily limit toast), and any other error gives 1.
     */
    private class GetCaptchaCallback implements UserProxy.getCaptchaCallback{

        @Override
        public void onSuccess() {
            handler.obtainMessage(2).sendToTarget();
        }

        @Override
        public void onFailed(int errorCode) {
            if(errorCode==500501){
                handler.obtainMessage(8).sendToTarget();
            }else
                handler.obtainMessage(1).sendToTarget();
        }

    }

    /**
     * Handler() binds to the looper of the thread that creates the fragment, so handleMessage runs
     * there even when callbacks post from other threads. Values of what outside 1 to 8 are
     * ignored.
     */
    public Handler handler =new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    DialogUtil.toast(mContext, "验证码发送失败，请重新发送或更换手机号");
                    break;
                case 2:
                    DialogUtil.toast(mContext, "验证码已发送，请注意查收");
                    // The user may have left this screen before the reply came.
                    if (!isAdded())
                        break;
                    // The button stays disabled until the countdown finishes, the fragment stops
                    // or its view is recreated.
                    captchaSent = true;
                    captchaButton.setEnabled(false);
                    captchaButton.setTextColor(getResources().getColor(
                            ResUtil.getResofR(mContext).getColor("white")));
                    // 100000 ms with 1000 ms ticks keeps the button disabled for about 100
                    // seconds.
                    countDownTimer = new CaptchaCountDownTimer(100000, 1000);
                    countDownTimer.start();

                    // 按登录方式记录当日发送时间和次数
                    String className = null;
                    if (loginType == 2)className = "01";
                    else if(loginType == 1)className = "02";
                    else className = "03";

                    String key = SpUtils.getStringToSp(getActivity(), "login_verify_send_time_"+className);
                    // An empty stored date writes today with count 1. The same day adds one, for
                    // example 3 becomes 4. A different day resets to today with count 1.
                    if(key.isEmpty()){
                        SpUtils.putValueToSp(getActivity(), "login_verify_send_time_"+className, DateUtil.getCurrentDateStr());
                        SpUtils.putValueToSp(getActivity(), "login_verify_send_count_"+className, 1);
                    }else {
                        if (DateUtil.isSameDay(key)) {
                            int count = SpUtils.getIntToSp(getActivity(), "login_verify_send_count_"+className, 0);
                            SpUtils.putValueToSp(getActivity(), "login_verify_send_count_"+className, count + 1);
                        } else {
                            SpUtils.putValueToSp(getActivity(), "login_verify_send_time_"+className, DateUtil.getCurrentDateStr());
                            SpUtils.putValueToSp(getActivity(), "login_verify_send_count_"+className, 1);
                        }
                    }
                    break;
                // The host activity must be MainActivity. The phone number and code are handed to
                // it as typed, before the switch to the password screen.
                case 3:
                    ((MainActivity)getActivity()).bindCaptcha = captchaEditText.getText().toString();
                    ((MainActivity)getActivity()).bindPhoneNum = phoneNumEditText.getText().toString();
                    goToSetPassword();
                    break;
                case 4:
                    DialogUtil.toast(mContext, "验证码错误");
                    break;
                case 5:
                    DialogUtil.toast(mContext, "该手机号已经被绑定，请选择其他手机号");
                    break;
                case 6:
                    DialogUtil.toast(mContext, "提交失败，请稍后重新提交");
                    break;
                case 7:
                    // Used by both third-party paths, after success or after an unmapped failure.
                    popBack();
                    break;
                case 8:
                    DialogUtil.toast(mContext, "您已超出尝试次数，请明天再试");
                    break;
            }
        }
    };



    /**
     * The countdown is cancelled first so that its ticks stop once this screen is replaced.
     */
    private void goToSetPassword() {
        if(countDownTimer!=null)
            countDownTimer.cancel();
        SettingpasswordFragment settingpasswordFragment =new SettingpasswordFragment();
        FragmentTransaction fragmentTransaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        // The back stack entry means pressing back on the password screen returns here.
        fragmentTransaction.addToBackStack("BindPhoneNumCaptchaFragment");
        fragmentTransaction.replace(
                ResUtil.getResofR(mContext).getId("fragment_container"),
                settingpasswordFragment);
        // commitAllowingStateLoss lets the switch go through even after the activity saved its
        // state, but the transaction is then lost if the activity is recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * A false result means the server rejected the code (message 4); true moves on to password
     * setup (message 3).
     */
    private class VerifyCaptchaCallback implements UserProxy.vertifyCaptchaCallback{

        @Override
        public void onSuccess(boolean success) {
            if (success) {
                handler.obtainMessage(3).sendToTarget();
            } else {
                handler.obtainMessage(4).sendToTarget();
            }
        }

        @Override
        public void onFailed(int errorCode) {
            // Errors show a toast straight from the callback, without going through handler.
            DialogUtil.toast(mContext, "服务器异常");
        }

    }






    /**
     * Builds the title bar from the fragment's root view, so getView() must already return the
     * inflated layout.
     */
    private void initTitleView(){
        titleView=new TitleView(getView());
        titleView.setTitleText("绑定手机号");
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        // A back click goes to onClick, which cancels the countdown before popBack.
        titleView.getBtnBack().setOnClickListener(this);
    }



    /**
     * Only calls the base class.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key code and event.
        return false;
    }

    @Override
    protected String statisticalPageCode() {
        // Page code and name are returned to the base class for statistics.
        return "m051002";
    }

    /**
     * 统计 - 界面名称
     */
    @Override
    protected String statisticalPageName() {
        return "绑定手机号码";
    }
}
