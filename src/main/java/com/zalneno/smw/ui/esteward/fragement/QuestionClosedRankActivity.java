/*
 * Shows a ranking of case-closing rates for the month up to now, fetched from EstewardApi into
 * RankAdapter. The ranking loads once on creation and again on every pull-down, which clears the
 * adapter first. There is no paging, so pull-up does nothing.
 */
package com.zalneno.smw.ui.esteward.fragement;

import android.os.Bundle;
import android.view.View;

import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.util.ListUtils;
import com.zalneno.smw.map.model.CloseRankBean;
import com.zalneno.smw.model.CaseCloseRankResp;
import com.zalneno.smw.ui.esteward.adapter.RankAdapter;
import com.zalneno.smw.ui.esteward.api.EstewardApi;
import com.zalneno.smw.ui.esteward.api.ResponseCallback;
import com.zenvania.citysoft.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class QuestionClosedRankActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2
{
    private PullToRefreshListView rankListView;

    private RankAdapter rankAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_closed_rank);
        initViews();
        loadRankData();
    }

    /**
     * Cleared before loading, so if the request fails the list stays empty.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView)
    {
        rankAdapter.clear();
        loadRankData();
    }

    /**
     * Never triggered, since the list mode allows only pull-down.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView)
    {

    }
    
    protected void initViews()
    {
        rankListView = findViewById(R.id.pullToRefreshListView);
        // titleView is not declared here, so it is the field inherited from BaseActivity.
        titleView=new TitleView(getWindow().getDecorView());
        titleView.setVisibility(View.VISIBLE);
        titleView.setTitleText("结案率月排名");
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        rankAdapter=new RankAdapter(this);
        rankListView.setAdapter(rankAdapter);
        // Only pull-down is enabled, matching the single unpaged request.
        rankListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        rankListView.setOnRefreshListener(this);
    }

    private void loadRankData()
    {
        showLoadingDialog();
        // Locale.US keeps the digits in the time strings ASCII whatever the device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Calendar calendar = Calendar.getInstance();
        String endTime = format.format(calendar.getTime());
        // The end is now and the start is the same time one calendar month earlier; Calendar
        // clamps the day, so from the 31st the start lands on the last day of a 30-day month.
        calendar.add(Calendar.MONTH, -1);
        String startTime = format.format(calendar.getTime());
        EstewardApi.getInstance().getCaseCloseRank(startTime, endTime, new ResponseCallback<CaseCloseRankResp>()
        {
            @Override
            public void onSuccess(CaseCloseRankResp response)
            {
                // Spinner and refresh end before the response is checked, so they close even on an
                // unsuccessful or empty reply.
                dismissLoadingDialog();
                rankListView.onRefreshComplete();
                if (response != null && response.isSuccess())
                {
                    List<CloseRankBean> closeRankBeans = response.getData();
                    // An empty ranking adds nothing, leaving the list blank.
                    if (!ListUtils.isEmpty(closeRankBeans))
                    {
                        rankAdapter.addData(closeRankBeans);
                    }
                }

            }

            @Override
            public void onFailure(String errorCode, String msg)
            {

                // A failure shows no message and leaves the list as it is.
                dismissLoadingDialog();
                rankListView.onRefreshComplete();
            }
        });

    }



    @Override
    protected String statisticalPageCode()
    {
        return null;
    }

    @Override
    protected String statisticalPageName()
    {
        return null;
    }
}
