/*
 * Loads questions page by page through QuestionProxy, asking for ten per page with only the fifth
 * filter argument set, to "8", and appends each page to the inherited adapter. pageIndex and
 * listView come from BaseQuestionFragment. Callbacks hop to the UI thread through DialogHelper
 * before touching views. A success adjusts the pull mode from the page size. A failure steps
 * pageIndex back so the same page is asked for again.
 */
package com.zalneno.smw.ui.esteward.fragement;

import com.zalneno.dfh_sdk.manager.proxy.model.QuestionThreadModel;
import com.zalneno.dfh_sdk.manager.proxy.newProxy.QuestionProxy;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.smw.util.DialogHelper;
import com.zalneno.smw.util.ListUtils;

import java.util.List;

public class SolvedFragment extends BaseQuestionFragment {

    @Override
    public void loadData() {
        // The loading dialog appears only while the fragment is visible to the user, so loading a
        // hidden tab stays silent.
        if (getUserVisibleHint()) {
            showLoadingDialog();
        }

        // Arguments are strings: the page number, page size "10", and nine filters of which only
        // the fifth is non-null.
        QuestionProxy.getInstance(getContext()).getQuestionList(pageIndex + "", "10", null, null, "8", null, null, null, null, new QuestionProxy.QuestionListCallback() {
            @Override
            public void onSuccess(int i, List<QuestionThreadModel> questionThreadModels, final List<QuestionThreadModel> questions) {
                DialogHelper.runOnUiThread(getActivity(), new DialogHelper.UiCallback() {
                    @Override
                    public void run() {
                        if (!ListUtils.isEmpty(questions)) {
                            // A page shorter than 10 is taken as the last one, so pull-up is
                            // switched off. Exactly 10 rows keep BOTH even when nothing follows,
                            // and the next pull-up then returns an empty page.
                            if (questions.size() < 10) {
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            adapter.addData(questions);
                        }
                        // Runs whether or not rows arrived, so the refresh indicator and dialog
                        // always close.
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
                        // Clamped at zero so a failed first page can't drive the index negative;
                        // e.g. a failure at pageIndex 3 leaves 2.
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                        listView.onRefreshComplete();
                        dismissLoadingDialog();
                    }
                });
            }

            // The overload carrying two ints isn't used by this screen.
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
