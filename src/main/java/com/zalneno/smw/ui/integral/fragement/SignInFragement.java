/*
 * Sign-in page that shows the user's point total, a seven-day streak strip and the rule text, and
 * lets the user sign in once. findView shows the points cached in SpUtils, binds the title and day
 * views, then requests the point total and the sign status. Each PointProxy callback stores its
 * result in fields and posts message 1004, 1005 or 1006; the handler applies those fields to the
 * views. A successful sign-in posts 1005, which reloads the status. pointsGained decides whether
 * leaving by the back button or back key tells stateListener to refresh.
 */
package com.zalneno.smw.ui.integral.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.dfh_sdk.base.dbadapter.DatabaseCallback;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.common.ui.webview.utils.WebViewConstants;
import com.zalneno.dfh_sdk.manager.proxy.newProxy.PointProxy;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.config.UrlConfig;
import com.zalneno.smw.util.DialogHelper;
import com.zalneno.smw.listener.OnPersonalStateChangedListener;
import com.zalneno.smw.ui.webView.acticity.IntegralWebViewActivity;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInFragement extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, DatabaseCallback.ListQueryerCallBack {

    public Button signButton;
    public TextView mallText, integralText;
    public TextView ruleText;
    View rootView;
    private OnPersonalStateChangedListener stateListener;
    /**
     * Slots 0 to 6 hold the seven days, but only six connector lines exist, so dayLineImages[6]
     * stays null and every use of it is guarded by i != 6.
     */
    private ImageView[] dayTopImages = new ImageView[7];
    public TextView[] dayTexts = new TextView[7];
    private ImageView[] dayLineImages = new ImageView[7];
    /**
     * These are written by proxy callbacks and read by the handler after the matching message
     * arrives.
     */
    private int continuityCount;
    private boolean signed;
    private String ruleDesc;
    /**
     * points is the current total; pointsGained is what the last sign-in awarded and stays 0 until
     * signIn succeeds.
     */
    private int points, pointsGained;
    private Gson gson = new Gson();
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1004:
                    // Concatenating with "" turns the int into text, so setText(CharSequence) is
                    // used rather than the resource-id overload.
                    integralText.setText("" + points);
                    break;

                case 1005:
                    // The button switches to the signed text either way, and the toast tells a
                    // real award (pointsGained > 0) apart from an earlier sign-in.
                    signButton.setText("已签到");
                    if (pointsGained > 0) {
                        DialogUtil.toast(mContext, "签到成功");
                    } else {
                        DialogUtil.toast(mContext, "已签到");
                    }

                    integralText.setText("" + points);
                    // Reloading the status makes 1006 redraw the streak with the count that
                    // includes today.
                    loadPointStatus();
                    break;

                case 1006:
                    // The label is only ever changed to the signed text; when signed is false it
                    // keeps whatever text the layout gives it.
                    if (signed) {
                        signButton.setText("已签到");
                    }

                    ruleText.setText(ruleDesc);
                    refreshDayViews(continuityCount);
                    break;

                default:
                    break;
            }
        }

        ;
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("signin_fragment"), container, false);

        return rootView;
    }

    @Override
    protected void findView() {
        signButton = (Button) rootView.findViewById(ResUtil.getResofR(mContext).getId("btnSign"));
        mallText = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("tvToMall"));
        integralText = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("nowIntegral"));
        ruleText = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("rule_desc"));

        // The cached total is shown at once, before the network value arrives through 1004.
        points = SpUtils.getIntToSp(getContext(), CachConstants.CURRENT_USER_POINTS);
        integralText.setText("" + points);

        setupTitle();
        // The day views must be bound here before any 1006 message reaches refreshDayViews.
        initDayViews();
        loadPoints();
        loadPointStatus();
    }

    @Override
    protected void setListener() {
        integralText.setOnClickListener(this);
        signButton.setOnClickListener(this);
        mallText.setOnClickListener(this);
    }

    public void setStateChangedListener(OnPersonalStateChangedListener stateChangedListener) {
        this.stateListener = stateChangedListener;
    }

    @Override
    public void onClick(View v) {
        if (v == titleView.getBtnBack()) {
            // Listeners are notified only when this visit actually earned points.
            if (pointsGained > 0) {
                if (null != stateListener) {
                    stateListener.onRefreshContent();
                }
            }

            getActivity().getSupportFragmentManager().popBackStack();
        } else if (v == mallText) {
            try {
                // Entry 0 is the bottom of the back stack. If it is named "IntegralControl", the
                // mall page lies underneath, so popping is enough. Any exception thrown here is
                // caught and printed, and the click then does nothing more.
                FragmentManager.BackStackEntry backStackEntry = getActivity().getSupportFragmentManager().getBackStackEntryAt(0);

                if (backStackEntry != null && !TextUtils.isEmpty(backStackEntry.getName())
                        && backStackEntry.getName().equals("IntegralControl")) {
                    // 只需要关闭自己
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    // 跳转到积分商城页面
                    Intent intent = new Intent(mContext, IntegralWebViewActivity.class);
                    intent.putExtra("url", UrlConfig.getIntegralMallUrl());
                    intent.putExtra(WebViewConstants.WV_IS_HIDE_RIGHT_ONE_KEY, false);
                    intent.putExtra("title", "积分商城");
                    mContext.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == integralText) {
            // The detail page replaces the content of fragment_container and is pushed onto the
            // back stack under its class name. commitAllowingStateLoss still commits after the
            // activity has saved its state.
            IntegralDetailFragement fragement = new IntegralDetailFragement();
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.addToBackStack("IntegralDetailFragement");
            transaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), fragement);
            transaction.commitAllowingStateLoss();
        } else if (v == signButton) {
            // A sign-in starts only while the button shows the sign label; after 1005 sets the
            // signed label, further taps do nothing.
            if (signButton.getText().toString().trim().equals("签到领积分")) {
                signIn();
            }
        }
    }

    public void initDayViews() {
        for (int i = 0; i < dayTopImages.length; i++) {
            // View ids are built from the index: dayt_0 to dayt_6, day_0 to day_6, and dayd_0 to
            // dayd_5.
            dayTopImages[i] = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("dayt_" + i));
            dayTexts[i] = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("day_" + i));

            if (i != 6) {
                dayLineImages[i] = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("dayd_" + i));
            }
        }
    }

    public void refreshDayViews(int count) {
        // Streaks longer than a week wrap around: 9 becomes 2 and 14 becomes 0, which greys every
        // day. A count of exactly 7 stays 7 and fills all seven days.
        if (count > 7) {
            count = count % 7;
        }
        for (int i = 0; i < dayTopImages.length; i++) {
            // The top marker goes only on the latest day, index count-1; for example, count 3
            // marks index 2, and count 0 marks none.
            if (count != 0 && i == count - 1) {
                dayTopImages[i].setImageResource(ResUtil.getResofR(mContext).getDrawable("day_top"));
            } else {
                dayTopImages[i].setImageResource(ResUtil.getResofR(mContext).getColor("integral_day"));
            }

            if (i < count) {
                dayTexts[i].setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("day_blue"));
                if (i != 6) {
                    dayLineImages[i].setImageResource(ResUtil.getResofR(mContext).getDrawable("day_line"));
                }
            } else {
                dayTexts[i].setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("day_gray"));
                if (i != 6) {
                    dayLineImages[i].setImageResource(ResUtil.getResofR(mContext).getDrawable("day_line_gray"));
                }
            }
        }
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        // The hardware back key repeats the back button's notification, and returning false lets
        // the event continue.
        if (pointsGained > 0) {
            if (null != stateListener) {
                stateListener.onRefreshContent();
            }
        }
        return false;
    }

    public void loadPointStatus() {
        PointProxy.getInstance(mContext).getPointStatus("PT00000000001001", new PointProxy.PointsCallback() {

            @Override
            public void onSuccess(String result) {
                Map<String, Object> params = new HashMap<>();
                // Gson maps untyped JSON numbers to Double, so continuity_count is read as a
                // double and then truncated to int. isSign and point_rule are read as Boolean and
                // String.
                params = gson.fromJson(result, params.getClass());
                signed = (boolean) params.get("isSign");
                double numsignIn = (double) params.get("continuity_count");
                continuityCount = (int) numsignIn;
                ruleDesc = (String) params.get("point_rule");

                handler.obtainMessage(1006).sendToTarget();
            }

            @Override
            public void onFailed(String func, String msg) {
                // On failure, a dialog is shown whose action displays the error toast.
                DialogHelper.showDialog(getActivity(), new DialogHelper.UiCallback() {
                    @Override
                    public void onAction() {
                        DialogUtil.toast(getActivity(), "获取积分信息失败");
                    }
                });
            }

        });
    }

    public void loadPoints() {
        PointProxy.getInstance(mContext).getPointBySiteid(new PointProxy.PointsCallback() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jb = new JSONObject(result);
                    // If parsing fails, points keeps its previous value, but 1004 is still posted
                    // and shows that value again.
                    points = jb.getInt("points");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                handler.obtainMessage(1004).sendToTarget();
            }

            @Override
            public void onFailed(String func, String msg) {
            }

        });
    }

    public void signIn() {
        PointProxy.getInstance(mContext).productPoint("PT00000000001001", new PointProxy.PointsCallback() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jb = new JSONObject(result);
                    // points_count is the award for this sign-in and points is the new total. The
                    // total is cached in SpUtils so onResume and other screens read the same
                    // figure.
                    pointsGained = jb.getInt("points_count");
                    points = jb.getInt("points");
                    SpUtils.putValueToSp(getActivity(), CachConstants.CURRENT_USER_POINTS, points);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Posted even after a parse failure, so the button still switches to the signed
                // state.
                handler.obtainMessage(1005).sendToTarget();
            }

            @Override
            public void onFailed(String func, String msg) {
                DialogHelper.showDialog(getActivity(), new DialogHelper.UiCallback() {
                    @Override
                    public void onAction() {
                        DialogUtil.toast(getActivity(), "签到失败");
                    }
                });
            }

        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onResume() {
        // The cached total is read again on every resume, so changes stored elsewhere appear when
        // the user returns to this page.
        points = SpUtils.getIntToSp(getActivity(), CachConstants.CURRENT_USER_POINTS);
        integralText.setText("" + points);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void setupTitle() {
        titleView = new TitleView(getView());
        titleView.setTitleText("签到");
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        // The back button is routed to onClick, where pointsGained decides whether to notify
        // before popping.
        titleView.getBtnBack().setOnClickListener(this);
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
    public void onQueryComplete(List datas) {

    }
}
