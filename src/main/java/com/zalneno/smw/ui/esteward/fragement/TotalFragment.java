/*
 * Lists all questions without any filter, requesting pages of ten through QuestionProxy and
 * appending each page to the inherited adapter. pageIndex, listView and adapter are shared with
 * BaseQuestionFragment. Results are applied on the UI thread through DialogHelper. The size of
 * each page decides whether pull-up stays enabled. A failed request moves pageIndex back by one so
 * the same page is fetched again.
 */
package com.zalneno.smw.ui.esteward.fragement;

import com.zalneno.dfh_sdk.manager.proxy.model.QuestionThreadModel;
import com.zalneno.dfh_sdk.manager.proxy.newProxy.QuestionProxy;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.smw.util.DialogHelper;
import com.zalneno.smw.util.ListUtils;
import com.google.gson.Gson;

import java.util.List;

/**
 * @Description: 所有的问题
 */
public class TotalFragment extends BaseQuestionFragment {


    @Override
    public void loadData() {
        // The dialog is shown only when this tab is currently visible; background loads happen
        // without it.
        if (getUserVisibleHint()) {
            showLoadingDialog();
        }

        // Page number from pageIndex and page size "10"; all nine filter arguments are null, so no
        // filter applies.
        QuestionProxy.getInstance(getContext()).getQuestionList(pageIndex + "", "10", null, null, null, null, null, null, null, new QuestionProxy.QuestionListCallback() {
            @Override
            public void onSuccess(int i, List<QuestionThreadModel> questionThreadModels, final List<QuestionThreadModel> questions) {
                DialogHelper.runOnUiThread(getActivity(), new DialogHelper.UiCallback() {
                    @Override
                    public void run() {
                        if (!ListUtils.isEmpty(questions)) {
                            Gson gson = new Gson();
                            gson.toJson(questions);
                            // A short page, under 10 rows, is treated as the end: pull-up is
                            // disabled. A full page keeps both directions, and a following empty
                            // page adds nothing.
                            if (questions.size() < 10) {
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            adapter.addData(questions);
                        }
                        // Executed for empty and non-empty results alike so the refresh state and
                        // dialog are always cleared.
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
                        // Step back only above zero, so a failure on the first page leaves
                        // pageIndex at 0.
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                        listView.onRefreshComplete();
                        dismissLoadingDialog();
                    }
                });
            }

            // Not used by this list; only the list-returning success overload delivers data.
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
