/*
 * Lists questions created today, page by page, through QuestionProxy. The current date goes in as
 * both the fourth and the fifth arguments, with ten rows per page. Each page is appended to the
 * inherited adapter on the UI thread via DialogHelper. The pull mode is chosen from the page size.
 * On failure pageIndex is stepped back, so the same page is requested again by the next load.
 */
package com.zalneno.smw.ui.esteward.fragement;

import com.zalneno.dfh_sdk.manager.proxy.model.QuestionThreadModel;
import com.zalneno.dfh_sdk.manager.proxy.newProxy.QuestionProxy;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.smw.util.DateFormatUtil;
import com.zalneno.smw.util.DialogHelper;
import com.zalneno.smw.util.ListUtils;

import java.util.List;

public class TodayFragment extends BaseQuestionFragment {

    @Override
    public void loadData() {
        // Only shows the loading dialog while this tab is visible to the user.
        if (getUserVisibleHint()) {
            showLoadingDialog();
        }
        // Formatted as year/month/day with four-digit year. Passing it as both bounds limits the
        // query to the single current day.
        String date = DateFormatUtil.getCurrentDate("yyyy/MM/dd");
        QuestionProxy.getInstance(getContext()).getQuestionList(pageIndex + "", "10", date, date, null, null, null, null, null, new QuestionProxy.QuestionListCallback() {
            @Override
            public void onSuccess(int i, List<QuestionThreadModel> questionThreadModels, final List<QuestionThreadModel> questions) {
                DialogHelper.runOnUiThread(getActivity(), new DialogHelper.UiCallback() {
                    @Override
                    public void run() {
                        if (!ListUtils.isEmpty(questions)) {
                            // Fewer than 10 rows means no further page, so only pull-down stays
                            // enabled; a full page of 10 keeps both directions.
                            if (questions.size() < 10) {
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            adapter.addData(questions);
                        }
                        // Reached whether or not any rows came back, so the spinner and dialog are
                        // always dismissed after success.
                        listView.onRefreshComplete();
                        dismissLoadingDialog();
                    }
                });
            }

            @Override
            public void onFailed(int i) {
                DialogHelper.runOnUiThread(getActivity(), new DialogHelper.UiCallback() {
                    @Override
                    public void run() {

                        // Undoes the page step for this failed request, never going below zero, so
                        // a retry asks for the same page.
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                        listView.onRefreshComplete();
                        dismissLoadingDialog();
                    }
                });
            }

            // The two-int overload isn't used by this screen.
            @Override
            public void onSuccess(int i, int i1, List<QuestionThreadModel> questionThreadModels) {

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
}
