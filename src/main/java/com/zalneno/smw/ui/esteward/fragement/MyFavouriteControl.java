/*
 * Shows the signed-in user's followed questions as a paged list, built on the list, adapter,
 * pageIndex and titleView fields inherited from BaseQuestionFragment. findView first checks login:
 * without it the fragment removes itself and opens login, otherwise it builds the title bar.
 * loadData asks QuestionProxy for page pageIndex, 10 items at a time. On success it appends the
 * items and picks the pull mode from the page size; on failure it steps pageIndex back. Both
 * branches update views only inside DialogHelper.runOnUiThread.
 */
package com.zalneno.smw.ui.esteward.fragement;

import android.content.Context;
import android.view.View;

import com.zalneno.dfh_sdk.manager.proxy.model.QuestionThreadModel;
import com.zalneno.dfh_sdk.manager.proxy.newProxy.QuestionProxy;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.util.AppStateUtil;
import com.zalneno.smw.util.DialogHelper;
import com.zalneno.smw.util.IntentHelper;
import com.zalneno.smw.util.ListUtils;

import java.util.List;

public class MyFavouriteControl extends BaseQuestionFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected void findView() {
        super.findView();
        // Without login, the fragment pops itself and closes the host when that is
        // MyFavouriteActivity, so no empty page stays behind. It then opens login and returns
        // before initTitleBar runs.
        if (!AppStateUtil.isLoggedIn()) {
            popBack();
            if (getActivity() instanceof MyFavouriteActivity) {
                getActivity().finish();
            }
            IntentHelper.gotoLogin(getContext());
            return;
        }

        initTitleBar();
    }

    protected void initTitleBar() {
        setTopTitleVisible(View.VISIBLE);
        titleView = new TitleView(getView());
        titleView.setTitleText("我关注的");
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBack();
                if (getActivity() instanceof MyFavouriteActivity) {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void loadData() {
        showLoadingDialog();
        // The page size goes out as the string "10" and is tested again as the number 10 below, so
        // the two must be changed together.
        QuestionProxy.getInstance(getContext()).getFavouriteQuestion(pageIndex + "", "10", new QuestionProxy.FavouriteQuestionCallback() {
            @Override
            public void onSuccess(int code, final List<QuestionThreadModel> questions) {

                // Result handling touches listView and adapter, so it is posted through
                // DialogHelper.runOnUiThread with the current activity.
                DialogHelper.runOnUiThread(getActivity(), new DialogHelper.UiCallback() {
                    @Override
                    public void run() {
                        if (!ListUtils.isEmpty(questions)) {
                            // A short page means no more data, so only pull-from-start (refresh)
                            // is left. For example, 7 items gives PULL_FROM_START, while exactly
                            // 10 gives BOTH so pulling up can load the next page.
                            if (questions.size() < 10)
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            else
                                listView.setMode(PullToRefreshBase.Mode.BOTH);

                            // Items are appended, so pages pile up in the adapter. A null or empty
                            // result skips this block and leaves both the mode and the list as
                            // they were.
                            adapter.addData(questions);
                        }
                        // This runs for empty results too, so the refresh indicator and the
                        // loading dialog are closed on every success.
                        listView.onRefreshComplete();
                        dismissLoadingDialog();
                    }
                });

            }

            @Override
            public void onFailed(int code) {
                DialogHelper.runOnUiThread(getActivity(), new DialogHelper.UiCallback() {
                    @Override
                    public void run() {
                        // Rolling pageIndex back makes the next load ask for the same page again.
                        // The guard keeps the index from going below 0.
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                        listView.onRefreshComplete();
                        dismissLoadingDialog();
                    }
                });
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
