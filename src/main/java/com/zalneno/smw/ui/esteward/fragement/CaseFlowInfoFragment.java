/*
 * A paged case-flow list fetched through EstewardApi for a category string passed as the "PARAM"
 * argument, with "2" as the default. onCreateView builds the list and adapter, then loads page 1.
 * Each successful response appends its rows and turns on pull-up only when a full page arrived,
 * and every response stops the refresh indicator. Pull-down, or a return from request 260 with
 * RESULT_OK, resets to page 1 and clears the list. Pull-up moves to the next page, and a failed
 * fetch steps the page back.
 */
package com.zalneno.smw.ui.esteward.fragement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.smw.util.ListUtils;
import com.zalneno.smw.model.CaseFlowInfoBean;
import com.zalneno.smw.model.CaseFlowInfoResp;
import com.zalneno.smw.ui.esteward.adapter.CaseFlowInfoAdapter;
import com.zalneno.smw.ui.esteward.api.EstewardApi;
import com.zalneno.smw.ui.esteward.api.ResponseCallback;
import com.zenvania.citysoft.R;

import java.util.List;

public class CaseFlowInfoFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    View rootView;
    protected PullToRefreshListView listView;
    CaseFlowInfoAdapter adapter;
    protected final int pageSize = 10;
    /**
     * One-based: page 1 is the starting value and the value every reset uses.
     */
    protected int pageIndex = 1;

    /**
     * Kept as "2" only when no arguments bundle is present.
     */
    private String param = "2";

    /**
     * Stores the value in the arguments bundle, which Android restores when it recreates the
     * fragment, so onCreate can read it again.
     */
    public static CaseFlowInfoFragment newInstance(String param) {
        CaseFlowInfoFragment fragment = new CaseFlowInfoFragment();
        Bundle args = new Bundle();
        args.putString("PARAM", param);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If a bundle exists but has no "PARAM" key, Bundle.getString returns null and param
            // becomes null.
            param = getArguments().getString("PARAM");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_case_flow_info, container, false);
        // initList must run before loadData, because the response callback uses listView and
        // adapter.
        initList();
        loadData();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 when a screen started with request code 260 returns RESULT_OK. The
        // old rows are cleared first, as on pull-down.
        if(requestCode == 260 && resultCode == Activity.RESULT_OK){
            pageIndex = 1;
            adapter.clear();
            loadData();
        }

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
    public void onClick(View view) {

    }

    @Override
    protected void findView() {

    }

    @Override
    protected void setListener() {

    }

    public void loadData() {
        // The page number and page size are sent as strings.
        EstewardApi.getInstance().getCaseFlowInfo(param, pageIndex + "", pageSize + "", new ResponseCallback<CaseFlowInfoResp>() {
            @Override
            public void onSuccess(CaseFlowInfoResp response) {

                if (response != null && response.isSuccess()) {
                    List<CaseFlowInfoBean> data = response.getData();
                    if (!ListUtils.isEmpty(data)) {
                        // A short page is taken as the last page. For example, 7 rows against a
                        // page size of 10 allow only pull-down, while 10 rows switch to BOTH so
                        // pull-up can fetch more. An empty or unsuccessful response adds nothing
                        // and leaves the mode as it was.
                        if (data.size() < pageSize) {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        adapter.addData(data);
                    }
                }
                // Runs for every response that reaches onSuccess, so the refresh indicator always
                // stops.
                listView.onRefreshComplete();
            }

            @Override
            public void onFailure(String msg, String errorCode) {
                // Undoes the increment from a failed pull-up so the next try asks for the same
                // page. For example, a failure at page 3 returns to page 2, and page 1 never drops
                // lower.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                listView.onRefreshComplete();

            }
        });
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        // Clears the old rows before reloading so page 1 is not appended after them.
        adapter.clear();
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Moves to the next page; onSuccess appends its rows after the ones already shown.
        pageIndex++;
        loadData();
    }

    private void initList() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.pullToRefreshListView);
        listView.setOnRefreshListener(this);
        // Starts with pull-down only; a full page in onSuccess switches the list to BOTH.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new CaseFlowInfoAdapter(getContext());
        listView.setAdapter(adapter);
    }


    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        // Returns false, so this fragment handles no key presses itself.
        return false;
    }
}
