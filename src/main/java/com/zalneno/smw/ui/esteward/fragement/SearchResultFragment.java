/*
 * Shows a fixed list of questions handed in as a JSON string argument instead of fetching pages
 * from the server, so loadData does nothing. setArguments decodes the list with Gson, and onResume
 * turns pull-to-refresh off and pushes that list into the inherited adapter.
 */
package com.zalneno.smw.ui.esteward.fragement;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zalneno.dfh_sdk.manager.proxy.model.QuestionThreadModel;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.smw.ui.esteward.adapter.QuestionListAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends BaseQuestionFragment {
    List<QuestionThreadModel> questions = new ArrayList<>();
    /**
     * Remembers which adapter instance has already received the questions, so repeated onResume
     * calls don't append the same list twice; a different adapter instance gets filled again.
     */
    private QuestionListAdapter filledAdapter;
    @Override
    public void loadData() {

    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        // Expects a JSON array of question models stored under SearchQuestionActivity's result
        // key; the decoded list replaces the empty initial list.
        String results = args.getString(SearchQuestionActivity.SEARCH_RESULT_KEY);
        Gson gson = new Gson();
        questions = gson.fromJson(results, new TypeToken<List<QuestionThreadModel>>() {
        }.getType());
    }

    @Override
    public void onResume() {
        super.onResume();
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        // Reference comparison: true on the first resume and whenever the inherited adapter has
        // been replaced since the last fill.
        if (filledAdapter != adapter) {
            adapter.addData(questions);
            filledAdapter = adapter;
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
}
