/*
 * Loads the user's own question threads ten per page into the list and adapter inherited from
 * BaseQuestionFragment. The loading dialog and refresh state close on every result. When an
 * activity started from here returns RESULT_OK, the list restarts from page 0.
 */
package com.zalneno.smw.ui.esteward.fragement;

import android.app.Activity;
import android.content.Intent;

import com.zalneno.dfh_sdk.manager.proxy.model.QuestionThreadModel;
import com.zalneno.dfh_sdk.manager.proxy.newProxy.QuestionProxy;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.smw.util.DialogHelper;
import com.zalneno.smw.util.ListUtils;

import java.util.List;

public class PublishedFragment extends BaseQuestionFragment
{

    @Override
    public void loadData()
    {

        showLoadingDialog();
        // The page index and a page size of 10 are sent as strings.
        QuestionProxy.getInstance(getContext()).getMyQuestionList(pageIndex + "", "10", new QuestionProxy.QuestionListCallback()
        {
            @Override
            public void onSuccess(int errorCode, int total, final List<QuestionThreadModel> threads)
            {
                DialogHelper.runOnUiThread(getActivity(), new DialogHelper.UiCallback()
                {
                    @Override
                    public void run()
                    {
                        if (!ListUtils.isEmpty(threads))
                        {
                            // A short page, such as 7 threads, allows only pull-down; a full page
                            // of 10 enables pull-up for the next page. An empty result changes
                            // neither the mode nor the list.
                            if (threads.size() < 10)
                            {
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }else {
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            adapter.addData(threads);
                        }
                        listView.onRefreshComplete();
                        dismissLoadingDialog();
                    }
                });
            }

            // This overload has no effect on this screen.
            @Override
            public void onSuccess(int errorCode, List<QuestionThreadModel> resquestThreads, List<QuestionThreadModel> readThreads)
            {

            }

            @Override
            public void onFailed(int errorCode)
            {

                DialogHelper.runOnUiThread(getActivity(), new DialogHelper.UiCallback()
                {
                    @Override
                    public void run()
                    {
                        // Steps pageIndex back by one, never below 0.
                        if (pageIndex > 0)
                        {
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
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK restarts at page 0 with an emptied adapter, so the list is reloaded from the
        // server.
        if(resultCode ==Activity.RESULT_OK){
            pageIndex=0;
            adapter.clear();
            loadData();
        }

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
