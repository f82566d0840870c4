/*
 * Lists bike borrow records in a pull-to-refresh list. initView wires the list and its adapter and
 * starts the first load. A pull from the top and the title bar's right button both go through
 * refreshListener, which calls loadBorrowRecords again. Each load sends one fixed first-page
 * request. Its callback either replaces the adapter's items or switches the adapter to its empty
 * message, then closes the refresh indicator and the loading dialog.
 */
package com.zalneno.smw.map.bicycle;

import android.os.Bundle;
import android.view.View;

import com.android.http.HttpCallback;
import com.android.http.HttpClient;
import com.android.http.core.Request;
import com.android.http.core.RequestError;
import com.android.http.core.Response;
import com.android.util.EmojiManager;
import com.android.util.TimeConfig;
import com.json.util.JsonUtil;
import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.map.adapter.BorrowRecordAdapter;
import com.zalneno.smw.map.AppConstants;
import com.zalneno.smw.map.net.RequestBuilder;
import com.zalneno.smw.map.model.BorrowRecordReq;
import com.zalneno.smw.map.model.BorrowRecordResp;
import com.zalneno.smw.map.model.RequestBean;
import com.zalneno.smw.map.model.ResultHeadBody;
import com.zenvania.citysoft.R;

/**
 * 借车记录
 */
public class BikeBorrowRecordActivity extends BaseActivity {

    PullToRefreshListView listView;
    BorrowRecordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bike_borrow_record);
        initView();
    }

    protected void initView() {
        initTitleBar();
        listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        // Only pulling from the top is enabled, and every load asks for page 0, so no further
        // pages are fetched.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(refreshListener);
        adapter = new BorrowRecordAdapter(this, R.layout.item_borrow_record);
        listView.setAdapter(adapter);
        loadBorrowRecords();
    }

    private void initTitleBar() {
        titleView = new TitleView(getWindow().getDecorView());
        titleView.setTitleText(getString(R.string.title_borrow_record));
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView.setRightButtonEnabled(true);
        titleView.getRightButton().setBackgroundResource(R.drawable.btn_refresh_selector);
        titleView.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling the listener directly makes the button and the pull gesture share one
                // load path.
                refreshListener.onPullDownToRefresh(listView);
            }
        });
    }

    /**
     * As a field initializer this exists before onCreate runs, so initView can register it and the
     * title button can call it.
     */
    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            loadBorrowRecords();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {

        }
    };

    /**
     * 加载借车记录
     */
    private void loadBorrowRecords() {
        showLoadingDialog();
        BorrowRecordReq carAccountReq = new BorrowRecordReq();
        // The paging values are sent as strings and always name the first page of 20 records, so a
        // refresh reloads that same page rather than adding to it.
        carAccountReq.setPageIndex("0");
        carAccountReq.setPageSize("20");
        RequestBean req = new RequestBean();
        req.setBody(carAccountReq);
        HttpClient.send(RequestBuilder.build(AppConstants.BORROW_RECORD_URL, req), new HttpCallback() {
            @Override
            public void onSuccess(Request request, Response response) {
                // ResultHeadBody wraps the raw body, and isResponseRight picks between the
                // parsed-list branch and the empty-message branch.
                ResultHeadBody responseData = new ResultHeadBody(response.getBody());
                if (responseData.isResponseRight()) {
                    BorrowRecordResp borrowRecord = JsonUtil.fromJson(responseData.getBody(),
                            BorrowRecordResp.class);
                    try {
                        // The timeout is read as hours and turned into milliseconds: "2" gives 2 *
                        // 60 * 60 * 1000 = 7,200,000. A null borrowRecord or a non-numeric value
                        // throws here, which is ignored and leaves cacheTimeout unchanged.
                        TimeConfig.cacheTimeout = Integer.parseInt(borrowRecord.getTimeOutLimit()) * 60 * 60 * 1000;
                    } catch (Exception e) {
                    }

                    if (borrowRecord == null || borrowRecord.getList() == null
                            || borrowRecord.getList().size() <= 0) {
                        // emptyFlag marks the adapter as showing the empty message. The items from
                        // an earlier load are not cleared in this branch.
                        adapter.emptyFlag = true;
                        adapter.showEmptyMessage(R.string.listEmpty);
                        adapter.notifyDataSetChanged();
                        EmojiManager.log("BikeBorrowRecordActivity", responseData.RTN_MSG);
                    } else {
                        adapter.items.clear();
                        adapter.items.addAll(borrowRecord.getList());
                        adapter.notifyDataSetChanged();
                        adapter.emptyFlag = false;
                    }
                } else {
                    // A rejected response shows the empty message, but it neither clears the items
                    // nor sets emptyFlag.
                    adapter.showEmptyMessage(R.string.listEmpty);
                    adapter.notifyDataSetChanged();
                    EmojiManager.log("BikeBorrowRecordActivity", responseData.RTN_MSG);
                }
                // Both success branches end here, so the pull indicator and the dialog close
                // whatever the data was.
                listView.onRefreshComplete();
                dismissLoadingDialog();
            }

            @Override
            public void onError(Request request, RequestError e) {
                // On a request error the items are cleared, so records from an earlier load no
                // longer sit behind the empty message.
                dismissLoadingDialog();
                adapter.items.clear();
                adapter.showEmptyMessage(R.string.listEmpty);
                adapter.notifyDataSetChanged();
                listView.onRefreshComplete();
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
}
