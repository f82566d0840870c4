/*
 * Shows the active user's coupons in a pull-to-refresh list, filtered by one of three tabs.
 * findView binds the views, loads status "0" and builds the title bar, and each tab click restyles
 * the tabs and reloads with its own status code. The CouponProxy callback parses the JSON reply
 * into couponList and posts message 1003. The handler then converts that list to CouponModel rows
 * and installs a fresh adapter. setListener relies on findView having already assigned the tab
 * views it registers.
 */
package com.zalneno.smw.ui.integral.fragement;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.dfh_sdk.base.dbadapter.DatabaseCallback;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.manager.proxy.newProxy.CouponProxy;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.ui.integral.adapter.CouponListAdapter;
import com.zalneno.smw.ui.integral.model.CouponModel;
import com.zalneno.smw.ui.integral.model.OldCouponModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class MyExchangeFragement extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, DatabaseCallback.ListQueryerCallBack {

    /**
     * Tab labels and their marker images; onClick keeps exactly one tab highlighted at a time.
     */
    public TextView available, unavailable, overdue;
    public ImageView availableImg, unavailableImg, overdueImg;
    View rootView;
    private PullToRefreshListView listView;

    private CouponListAdapter adapter;
    /**
     * Replaced as a whole by each successful load and read only inside the handler's 1003 branch.
     */
    private List<OldCouponModel> couponList = new ArrayList<>();

    /**
     * Paging values are sent as strings: start "0" with size "5" asks for the first five coupons,
     * and neither value changes in this class.
     */
    private String startIndex = "0";
    private String pageSize = "5";
    protected final Gson gson = new Gson();

    /**
     * Bound to the looper of the thread that constructs the fragment, so proxy callbacks reach the
     * views through messages instead of touching them directly.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1001:
                    // Limits the list to pull-from-end gestures only.
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    break;

                // 获得优惠列表的结果，并改变列表内容
                case 1003:
                    // Copies each OldCouponModel field by field into a CouponModel: cpName feeds
                    // both commodityName and cpName, serviceName feeds commodityDes and
                    // cpServiceName, cpCount becomes price and discountText becomes
                    // favourablePrice. An empty couponList gives an empty adapter.
                    List<CouponModel> list = new ArrayList<>();
                    for (int i = 0; i < couponList.size(); i++) {
                        CouponModel model = new CouponModel();
                        model.setCommodityName(couponList.get(i).getCpName());
                        model.setCommodityDes(couponList.get(i).getServiceName());
                        model.setCpExpiryDateStart(couponList.get(i).getExpiryDateStart());
                        model.setCpExpiryDateEnd(couponList.get(i).getExpiryDateEnd());
                        model.setFavourablePrice(couponList.get(i).getDiscountText());
                        model.setPrice(couponList.get(i).getCpCount());
                        model.setCpRule(couponList.get(i).getRule());
                        model.setCpDiscount(couponList.get(i).getDiscount().toString());
                        model.setCpMinimumText(couponList.get(i).getMinimumText());
                        model.setCpId(couponList.get(i).getCpId());
                        model.setCpNum(couponList.get(i).getCpNum());
                        model.setServiceUrl(couponList.get(i).getServiceUrl());
                        model.setCpServiceName(couponList.get(i).getServiceName());
                        model.setServiceImage(couponList.get(i).getServiceImage());
                        model.setCpName(couponList.get(i).getCpName());
                        list.add(model);
                    }
                    // A new adapter is built on every load rather than updating the old one, and
                    // it is given this handler. onRefreshComplete then stops any running pull
                    // indicator.
                    adapter = new CouponListAdapter(getActivity(), list, handler);
                    listView.setAdapter(adapter);
                    listView.onRefreshComplete();
                    break;

                default:
                    break;
            }
        }

        ;
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id is looked up by name through ResUtil at runtime instead of through a
        // generated R constant.
        rootView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("exchange_fragment"), container, false);

        return rootView;
    }

    @Override
    protected void findView() {
        available = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("available"));
        unavailable = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("unavailable"));
        overdue = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("overdue"));
        availableImg = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("available_img"));
        unavailableImg = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("unavailable_img"));
        overdueImg = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("overdue_img"));
        listView = (PullToRefreshListView) rootView.findViewById(ResUtil.getResofR(mContext).getId("pull_refresh_question_list"));
        // The first load uses "0", which matches the tab shown as selected.
        loadCoupons("0");
        setupTitle();
    }

    /**
     * cpIsUsed is the tab code that onClick passes: "0" for available, "1" for unavailable and "2"
     * for overdue. The failure callbacks do nothing, so the list keeps its previous rows and no
     * refresh is completed.
     */
    public void loadCoupons(String cpIsUsed) {
        UserModel user = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
        CouponProxy.getInstance(mContext).getCouponList(user.getmUserid(), "", cpIsUsed, startIndex, pageSize, new CouponProxy.CouponCallback() {
            @Override
            public void onSuccess(Object obj) {
                // The TypeToken keeps the generic element type so Gson builds OldCouponModel
                // objects. couponList is assigned before message 1003 is posted, so the handler
                // reads the new data.
                couponList = gson.fromJson(obj.toString(), new TypeToken<List<OldCouponModel>>() {
                }.getType());
                handler.obtainMessage(1003).sendToTarget();
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(int code, String msg) {


            }

            @Override
            public void onFailed(String func, String msg) {

            }
        });
    }

    @Override
    protected void setListener() {
        available.setOnClickListener(this);
        unavailable.setOnClickListener(this);
        overdue.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        // titleView is created in setupTitle; the back button pops this fragment off the
        // activity's back stack.
        if (v == titleView.getBtnBack()) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (v == available) {
            // Each tab branch shows its own marker, colours its label with login_bg_normal, greys
            // the other two tabs, then reloads with its code.
            availableImg.setVisibility(View.VISIBLE);
            available.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("login_bg_normal")));
            unavailableImg.setVisibility(View.GONE);
            unavailable.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_gray")));
            overdueImg.setVisibility(View.GONE);
            overdue.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_gray")));
            loadCoupons("0");

        } else if (v == unavailable) {
            availableImg.setVisibility(View.GONE);
            available.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_gray")));
            unavailableImg.setVisibility(View.VISIBLE);
            unavailable.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("login_bg_normal")));
            overdueImg.setVisibility(View.GONE);
            overdue.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_gray")));
            loadCoupons("1");

        } else if (v == overdue) {
            availableImg.setVisibility(View.GONE);
            available.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_gray")));
            unavailableImg.setVisibility(View.GONE);
            unavailable.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_gray")));
            overdueImg.setVisibility(View.VISIBLE);
            overdue.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("login_bg_normal")));
            loadCoupons("2");
        }
    }

    private void setupTitle() {
        // getView() returns a view only after onCreateView has returned, so this must run after
        // the view exists, as it does from findView.
        titleView = new TitleView(getView());
        titleView.setTitleText("我的兑换");
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(this);
    }

    @Override
    protected String statisticalPageCode() {
        // Both statistics hooks return null, so this page supplies no page code or name.
        return null;
    }

    @Override
    protected String statisticalPageName() {
        return null;
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves the key event unconsumed.
        return false;
    }

    @Override
    public void onQueryComplete(List datas) {

    }
}
