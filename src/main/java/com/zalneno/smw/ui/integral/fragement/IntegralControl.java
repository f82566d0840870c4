/*
 * Shows the user's point balance, a sign-in button and a pull-to-refresh list of coupons built
 * from shop commodities. findView starts three asynchronous requests: balance, sign-in status and
 * commodity list. Their replies reach the views either as handler messages 1004 and 1006 or
 * through DialogHelper.runOnUi. The fields points, pointsCount and signed are shared between those
 * callbacks, the handler and the click paths. A positive pointsCount after a sign-in makes both
 * the title back button and the back key call stateListener.onRefreshContent before the user
 * leaves.
 */
package com.zalneno.smw.ui.integral.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.dfh_sdk.base.dbadapter.DatabaseCallback;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.common.ui.webview.utils.WebViewConstants;
import com.zalneno.dfh_sdk.manager.proxy.model.ShoppingCommodityModel;
import com.zalneno.dfh_sdk.manager.proxy.newProxy.PointProxy;
import com.zalneno.dfh_sdk.manager.proxy.newProxy.ShoppingProxy;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.config.UrlConfig;
import com.zalneno.smw.util.DialogHelper;
import com.zalneno.smw.listener.OnPersonalStateChangedListener;
import com.zalneno.smw.ui.integral.adapter.CouponListAdapter;
import com.zalneno.smw.ui.integral.model.CouponModel;
import com.zalneno.smw.ui.webView.acticity.EPayWebViewActivity;
import com.google.gson.Gson;
import com.zenvania.citysoft.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: 积分
 */

public class IntegralControl extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, DatabaseCallback.ListQueryerCallBack{

    /**
     * Balance label; it is also clickable and opens IntegralDetailFragement on top of this
     * fragment.
     */
    private TextView integralText;

    /**
     * Its visible text doubles as the sign-in state: onClick compares it against the exact
     * unsigned label to choose between signing in and opening SignInFragement.
     */
    public TextView signButton;

    private PullToRefreshListView listView;
    View rootView;

    /**
     * Last known balance, written by loadPoints, signIn and onResume; loadPoints and signIn also
     * write it to the CURRENT_USER_POINTS cache, which onResume and message 1004 read back.
     */
    private int points;

    private CouponListAdapter adapter;

    private Gson gson = new Gson();

    /**
     * Points granted by the latest signIn reply; it stays 0 until a sign-in reply is parsed, and
     * only a value above 0 triggers stateListener when leaving.
     */
    private int pointsCount;

    /**
     * Set from the isSign field by loadSignStatus before message 1006 is posted, and read only in
     * that message's branch.
     */
    private boolean signed;

    /**
     * Notified on leaving only when it is non-null and pointsCount is above 0.
     */
    private OnPersonalStateChangedListener stateListener;

    /**
     * Only the pull-up gesture reloads the commodity list; pull-down just logs. The list starts in
     * DISABLED mode and is switched to PULL_FROM_END after each load, so pull-up is the only
     * gesture it offers.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>(){
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
            System.out.println("下拉");
            loadCommodities();
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
            System.out.println("上提");
        }
    };

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this fragment;
     * handleMessage touches views, so that must be the UI thread. The handler is also passed to
     * CouponListAdapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // No code in this class sends 1001; the adapter, which receives handler, can post
                // it to switch pulling back on.
                case 1001:
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    break;
                case 1004:
                    // onResume may overwrite points between the reply's two writes, so take the cached value.
                    points = SpUtils.getIntToSp(mContext, CachConstants.CURRENT_USER_POINTS);
                    integralText.setText("可用积分："+points);
                    break;
                // Nothing in this class sends 1005, so only holders of handler, such as the
                // adapter, can trigger this toast.
                case 1005:
                    DialogUtil.toast(mContext,"签到成功");
                    break;
                // Redraws signButton from signed: gray signed label when true, blue unsigned label
                // otherwise. The unsigned text must match the string onClick compares against.
                case 1006:
                    if(signed){
                        signButton.setText("已签到");
                        signButton.setBackgroundResource(R.drawable.btn_gray_fillet_with_corner);
                    }else{
                        signButton.setText("签到领积分");
                        signButton.setBackgroundResource(R.drawable.btn_blue_fillet_with_corner);
                    }
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is resolved by name through ResUtil rather than R; rootView is kept because
        // findView looks up every child view from it.
        rootView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("integral_fragment"), container, false);
        return rootView;
    }

    @Override
    protected void findView() {
        integralText = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("nowIntegral"));
        signButton = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("tvToSign"));
        listView = (PullToRefreshListView) rootView.findViewById(ResUtil.getResofR(mContext).getId("pull_refresh_question_list"));
        listView.setOnRefreshListener(refreshListener);
        // Pulling stays off until the first commodity load succeeds, so the user cannot pull
        // before the initial list is set.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The requests are asynchronous; their results come back through handler or on the UI thread.
        loadPoints();
        loadSignStatus();
        loadCommodities();
        // initTitleView builds titleView, which onClick reads to tell the back button apart from
        // other views.
        initTitleView();
    }

    @Override
    protected void setListener() {
        integralText.setOnClickListener(this);
        signButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Leaving through the title back button mirrors onkeyDown: the listener is told to refresh
        // only if a sign-in on this page granted points, then this fragment is popped.
        if(view == titleView.getBtnBack()){
            if(pointsCount>0&& stateListener !=null){
                stateListener.onRefreshContent();
            }
            getActivity().getSupportFragmentManager().popBackStack();
        }else if(view==titleView.getRightButton()){
            MyExchangeFragement fragment = new MyExchangeFragement();
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.addToBackStack("MyExchangeFragement");
            transaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), fragment);
            transaction.commitAllowingStateLoss();
        }else if(view==integralText){
            IntegralDetailFragement fragment = new IntegralDetailFragement();
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.addToBackStack("IntegralDetailFragement");
            transaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), fragment);
            transaction.commitAllowingStateLoss();
        }else if(view==signButton){
           // Exact text match after trimming: any other label, including the signed one, falls to
           // the else branch.
           if(signButton.getText().toString().trim().equals("签到领积分")){
                signIn();
            }else{
               try {
                   // Reads the bottom back-stack entry. If it is named SignInFragement, popping
                   // returns to that page instead of stacking another copy. An empty back stack
                   // makes getBackStackEntryAt throw; the catch prints it and no navigation
                   // happens.
                   FragmentManager.BackStackEntry entry = getActivity().getSupportFragmentManager().getBackStackEntryAt(0);
                   if(entry!=null&&!TextUtils.isEmpty(entry.getName())&&entry.getName().equals("SignInFragement")){
                       getActivity().getSupportFragmentManager().popBackStack();
                   }else{
                       SignInFragement fragment = new SignInFragement();
                       FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                       transaction.addToBackStack("SignInFragement");
                       transaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), fragment);
                       transaction.commitAllowingStateLoss();
                   }
               } catch (Exception e) {
                   e.printStackTrace();
               }

           }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    /**
     * Requests the commodity list with fixed arguments. On success, on the UI thread, each
     * ShoppingCommodityModel is copied field by field into a CouponModel, with the images URL
     * becoming the service image. Each success replaces the adapter and list contents rather than
     * appending, then ends the refresh animation and enables pull-from-end. Failures are ignored.
     */
    public void loadCommodities(){

        ShoppingProxy.getInstance(mContext).getCommodityList(new ShoppingProxy.ShoppingCommodityCallback() {
            @Override
            public void onSuccess(final List<ShoppingCommodityModel> commodities) {
                DialogHelper.runOnUi(getActivity(), new DialogHelper.UiCallback() {
                    @Override
                    public void run() {
                        List<CouponModel> models = new ArrayList<CouponModel>();
                        for(ShoppingCommodityModel model:commodities){
                            CouponModel couponModel = new CouponModel();
                            couponModel.setCpMinimumText(model.getCpMinimumText());
                            couponModel.setCpMinimum(model.getCpMinimum());
                            couponModel.setPriceUnit(model.getPriceUnit());
                            couponModel.setPrice(model.getPrice());
                            couponModel.setAttribute(model.getAttribute());
                            couponModel.setBrandName(model.getBrandName());
                            couponModel.setCommodityDes(model.getCommodityDes());
                            couponModel.setCommodityId(model.getCommodityId());
                            couponModel.setCommodityName(model.getCommodityName());
                            couponModel.setCpDiscount(model.getCpDiscount());
                            couponModel.setCpExpiryDateStart(model.getCpExpiryDateStart());
                            couponModel.setCpExpiryDateEnd(model.getCpExpiryDateEnd());
                            couponModel.setFavourablePrice(model.getFavourablePrice());
                            couponModel.setCpRule(model.getCpRule());
                            couponModel.setCpName(model.getCpName());
                            couponModel.setCpServiceName(model.getCpServiceName());
                            couponModel.setServiceImage(model.getImagesUrl());
                            models.add(couponModel);
                        }
                        // A new adapter is built for every load; handler is handed over so the
                        // adapter can post messages back to handleMessage.
                        adapter = new CouponListAdapter(getActivity(),models,handler);
                        listView.setAdapter(adapter);
                        listView.onRefreshComplete();
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                });
            }

            @Override
            public void onFailed(int statusCode) {

            }
        },"1","01","0","5");

    }

    @Override
    public void onQueryComplete(List list) {
        System.out.println(list);
    }

    /**
     * Fetches the balance, caches it under CURRENT_USER_POINTS, then posts 1004. The message is
     * posted even when parsing fails, so 1004 then shows whatever the cache already holds. A proxy
     * failure posts nothing.
     */
    public void loadPoints(){
        PointProxy.getInstance(mContext).getPointBySiteid(new PointProxy.PointsCallback() {
            @Override
            public void onSuccess(String results) {
                try {
                    JSONObject object = new JSONObject(results);
                    points = object.getInt("points");
                    SpUtils.putValueToSp(getActivity(), CachConstants.CURRENT_USER_POINTS,points);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                handler.obtainMessage(1004).sendToTarget();
            }

            @Override
            public void onFailed(String statusCode, String error) {

            }
        });
    }

    /**
     * Calls productPoint with the same fixed code that loadSignStatus queries. The reply carries
     * points_count (points gained) and points (new balance). Example:
     * {"points_count":5,"points":120} sets pointsCount to 5, caches and shows 120, toasts success
     * and later triggers stateListener on back. A points_count of 0 toasts the already-signed
     * message instead. Either way the button turns gray with the signed label.
     */
    public void signIn(){
        PointProxy.getInstance(mContext).productPoint("PT00000000001001", new PointProxy.PointsCallback() {
            @Override
            public void onSuccess(final String results) {
                DialogHelper.runOnUi(getActivity(), new DialogHelper.UiCallback() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(results);
                            pointsCount = object.getInt("points_count");
                            points = object.getInt("points");
                            SpUtils.putValueToSp(getActivity(), CachConstants.CURRENT_USER_POINTS,points);
                            integralText.setText("可用积分："+points);
                            if(pointsCount>0){
                                DialogUtil.toast(mContext,"签到成功");
                            }else{
                                DialogUtil.toast(mContext,"已签到");
                            }
                            signButton.setText("已签到");
                            signButton.setBackgroundResource(R.drawable.btn_gray_fillet_with_corner);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });



            }

            @Override
            public void onFailed(String statusCode, String error) {
                // A failure only toasts; the button keeps its unsigned label, so tapping it calls
                // signIn again.
                DialogHelper.runOnUi(getActivity(), new DialogHelper.UiCallback() {
                    @Override
                    public void run() {
                        DialogUtil.toast(mContext,"签到失败");
                    }
                });


            }
        });
    }

    /**
     * Parses the reply with Gson into a raw HashMap, so JSON booleans arrive as Boolean and
     * numbers as Double; the casts depend on that. isSign and continuity_count must both be
     * present, because unboxing a null throws before 1006 is posted.
     */
    public void loadSignStatus(){
        PointProxy.getInstance(mContext).getPointStatus("PT00000000001001", new PointProxy.PointsCallback() {
            @Override
            public void onSuccess(String results) {
                Map<String,Object> maps = gson.fromJson(results,new HashMap<String,Object>().getClass());
                signed =(boolean)maps.get("isSign");
                double count = (double)maps.get("continuity_count");
                handler.obtainMessage(1006).sendToTarget();
            }

            @Override
            public void onFailed(String statusCode, String error) {

            }
        });
    }

    @Override
    protected String statisticalPageCode() {
        return null;
    }

    @Override
    protected String statisticalPageName() {
        return null;
    }

    /**
     * The back key gets the same listener notification as the title back button. Returning false
     * reports the key as not consumed.
     */
    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if(pointsCount>0&& stateListener !=null){
                stateListener.onRefreshContent();
            }
        }
        return false;
    }

    /**
     * Shows the cached balance each time the fragment resumes, for example after returning from
     * the detail page, whose loadPoints refreshes the same cache. This runs before the base
     * onResume.
     */
    @Override
    public void onResume() {
        points = SpUtils.getIntToSp(getActivity(),CachConstants.CURRENT_USER_POINTS);
        integralText.setText("可用积分："+points);
        super.onResume();
    }

    /**
     * Back clicks go to onClick. The right button gets its own listener, which opens
     * EPayWebViewActivity with UrlConfig's exchange URL and the right-hand button shown, but the
     * button itself is hidden with GONE.
     */
    private void initTitleView() {
        titleView = new TitleView(getView());
        titleView.setTitleText("积分商城");
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(this);
        titleView.getRightButton().setText("    我的兑换");
        titleView.getRightButton().setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("white")));
        titleView.getRightButton().setVisibility(View.GONE);
        titleView.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, EPayWebViewActivity.class);
                intent.putExtra("url", UrlConfig.getMyExchangeUrl());
                intent.putExtra("title", "我的兑换");
                intent.putExtra(WebViewConstants.WV_IS_HIDE_RIGHT_ONE_KEY,false);
                mContext.startActivity(intent);
            }
        });
        titleView.getRightButton().setTextSize(16.0f);
    }

}
