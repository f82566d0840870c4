/*
 * Shows the current point balance and a list of point records filtered by one of three tabs.
 * findView starts loadPoints and loadRecords("0"). Each proxy reply stores its result in a field,
 * points or records, and posts message 1004 or 1003, whose handler branch pushes that field into
 * the views. Tab clicks restyle the three tabs and reload the list with tab code "0", "1" or "2".
 */
package com.zalneno.smw.ui.integral.fragement;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.dfh_sdk.base.dbadapter.DatabaseCallback;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.manager.proxy.newProxy.PointProxy;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.ui.integral.adapter.IntegralDetailAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: 积分明细
 */

public class IntegralDetailFragement extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, DatabaseCallback.ListQueryerCallBack{

    /**
     * Shows the bare number, unlike the prefixed label in IntegralControl.
     */
    private TextView integralText;

    public TextView allTab;
    public TextView unavailableTab;
    public TextView overdueTab;

    public ImageView allImg;
    public ImageView unavailableImg;
    public ImageView overdueImg;

    private PullToRefreshListView listView;
    View rootView;

    private int points;

    /**
     * Replaced wholesale by each loadRecords reply; message 1003 then builds a fresh adapter from
     * it.
     */
    private List<Map<String,Object>> records = new ArrayList<>();

    private IntegralDetailAdapter adapter;

    private Gson gson = new Gson();

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>(){
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
        }
    };

    /**
     * Bound to the Looper of the thread that constructs the fragment. 1003 rebinds the list and
     * stops any refresh animation; 1004 shows the balance.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1003:
                    // A new adapter is built per message; handler is passed along so the adapter
                    // can post back.
                    adapter = new IntegralDetailAdapter(getActivity(),records,handler);
                    listView.setAdapter(adapter);
                    listView.onRefreshComplete();
                    break;
                case 1004:
                    integralText.setText(points + "");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("integral_detail_fragment"), container, false);
        return rootView;
    }

    @Override
    protected void findView() {
        // The title is set up first from getView(); the back button's clicks route to onClick,
        // which reads titleView.
        initTitleView();
        integralText = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("nowIntegral"));
        allTab = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("all"));
        unavailableTab = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("unavailable"));
        overdueTab = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("overdue"));
        allImg = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("all_img"));
        unavailableImg = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("unavailable_img"));
        overdueImg = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("overdue_img"));
        listView = (PullToRefreshListView) rootView.findViewById(ResUtil.getResofR(mContext).getId("pull_refresh_question_list"));
        loadPoints();
        // Tab "0" is the initially selected all tab, matching the allTab branch in onClick.
        loadRecords("0");

    }

    @Override
    protected void setListener() {
        allTab.setOnClickListener(this);
        unavailableTab.setOnClickListener(this);
        overdueTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view == titleView.getBtnBack()){

            getActivity().getSupportFragmentManager().popBackStack();
        }else if(view == allTab){
            // Each branch shows only its own indicator image and highlight colour, grays the other
            // two, then reloads with that tab's code: all 0, unavailable 1, overdue 2.
            allImg.setVisibility(View.VISIBLE);
            allTab.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("login_bg_normal")));
            unavailableImg.setVisibility(View.GONE);
            unavailableTab.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_gray")));
            overdueImg.setVisibility(View.GONE);
            overdueTab.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_gray")));
            loadRecords("0");
        }else if(view == unavailableTab){
            allImg.setVisibility(View.GONE);
            allTab.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_gray")));
            unavailableImg.setVisibility(View.VISIBLE);
            unavailableTab.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("login_bg_normal")));
            overdueImg.setVisibility(View.GONE);
            overdueTab.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_gray")));
            loadRecords("1");
        }else if(view == overdueTab){
            allImg.setVisibility(View.GONE);
            allTab.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_gray")));
            unavailableImg.setVisibility(View.GONE);
            unavailableTab.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_gray")));
            overdueImg.setVisibility(View.VISIBLE);
            overdueTab.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("login_bg_normal")));
            loadRecords("2");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onQueryComplete(List list) {
    }

    /**
     * Same request and caching as in IntegralControl. 1004 is posted even after a parse error and
     * then shows the previous points value, which is 0 if no load has succeeded.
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
     * Requests page 1 with 5 entries for the given tab code. The raw-map Gson parse yields
     * pointsLogInfos as a List of maps. If that key is absent, records becomes null and is handed
     * to the adapter. Each reply overwrites records, so after quick tab switches the list shows
     * whichever reply arrives last.
     */
    public void loadRecords(String tab){

        try {
            PointProxy.getInstance(mContext).getPointDetail(1, 5, tab, new PointProxy.PointsCallback() {
                @Override
                public void onSuccess(String results) {
                    Map<String,Object> maps = gson.fromJson(results,new HashMap<String,Object>().getClass());
                    records = (List<Map<String,Object>>)maps.get("pointsLogInfos");
                    handler.obtainMessage(1003).sendToTarget();

                }

                @Override
                public void onFailed(String statusCode, String error) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void initTitleView() {
        titleView = new TitleView(getView());
        titleView.setTitleText("积分明细");
        titleView.getBtnBack().setVisibility(View.VISIBLE);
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

    /**
     * Takes no action and returns false, so the back key is reported as not consumed.
     */
    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
