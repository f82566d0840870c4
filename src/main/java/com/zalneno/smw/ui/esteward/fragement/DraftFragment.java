/*
 * Shows the user's saved drafts as a paged pull-to-refresh list and opens a tapped draft again for
 * editing. Pages of 10 are requested by a zero-based index. Pull-down calls reload, which resets
 * the index and clears the list; pull-up moves to the next index; both end in loadData. Each
 * result is appended on the UI thread, and the list mode is switched by whether that page was
 * full. When a draft opened in PublishActivity comes back with RESULT_OK, the list reloads.
 */
package com.zalneno.smw.ui.esteward.fragement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.manager.proxy.model.QuestionDraftModel;
import com.zalneno.dfh_sdk.manager.proxy.newProxy.QuestionProxy;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.smw.util.DialogHelper;
import com.zalneno.smw.util.ListUtils;
import com.zenvania.citysoft.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The "暂存" tab of "我发表的": the user's drafts, 10 a page (pull down reloads, pull up pages on). A tap opens the
 * draft in PublishActivity; when it is published or saved there the list reloads.
 */
public class DraftFragment extends BaseFragment {
    /**
     * Request code that links the PublishActivity result back to onActivityResult.
     */
    private static final int EDIT_DRAFT = 0x104;

    View rootView;
    private PullToRefreshListView listView;
    private final List<QuestionDraftModel> drafts = new ArrayList<>();
    private DraftAdapter adapter;
    /**
     * Zero-based page index sent with each request; a failed pull-up moves it back by one.
     */
    private int pageIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_today, container, false);
        return rootView;
    }

    @Override
    protected void findView() {
        // Reads rootView, so it needs onCreateView to have run first.
        listView = (PullToRefreshListView) rootView.findViewById(R.id.pullToRefreshListView);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                reload();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for the next page and appends it; earlier pages stay in the list.
                pageIndex++;
                loadData();
            }
        });
        adapter = new DraftAdapter();
        listView.setAdapter(adapter);
        loadData();
    }

    private void reload() {
        pageIndex = 0;
        // The old rows are cleared and the empty list is shown before the request, so the first
        // page is not added on top of them.
        drafts.clear();
        adapter.notifyDataSetChanged();
        loadData();
    }

    private void loadData() {
        // The page size "10" must match the 10 tested on the result below, or the last-page check
        // would judge wrongly.
        QuestionProxy.getInstance(getContext()).getDraftList(pageIndex + "", "10", new QuestionProxy.DraftListCallback() {
            @Override
            public void onSuccess(final List<QuestionDraftModel> page) {
                DialogHelper.runOnUiThread(getActivity(), new DialogHelper.UiCallback() {
                    @Override
                    public void run() {
                        // An empty or null page adds nothing and leaves the mode as it was.
                        if (!ListUtils.isEmpty(page)) {
                            // A short page is the last one, so pull-up is turned off, while a full
                            // page keeps it on. With 23 drafts, pages 0 and 1 bring 10 each (BOTH)
                            // and page 2 brings 3 (PULL_FROM_START).
                            listView.setMode(page.size() < 10 ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
                            drafts.addAll(page);
                            adapter.notifyDataSetChanged();
                        }
                        // Runs on every success, added rows or not, so the refresh indicator
                        // always stops.
                        listView.onRefreshComplete();
                    }
                });
            }

            @Override
            public void onFailed(int errorCode) {
                DialogHelper.runOnUiThread(getActivity(), new DialogHelper.UiCallback() {
                    @Override
                    public void run() {
                        // Undoes the pull-up step, so the next pull-up asks for the same page
                        // again; at 0 there is nothing to undo.
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                        listView.onRefreshComplete();
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a finished edit reloads the list; a cancelled PublishActivity leaves it as it is.
        if (requestCode == EDIT_DRAFT && resultCode == Activity.RESULT_OK) {
            reload();
        }
    }

    private void openDraft(QuestionDraftModel draft) {
        Intent intent = new Intent(getContext(), PublishActivity.class);
        // The draft is passed under the model's class name as its key.
        intent.putExtra(QuestionDraftModel.class.getName(), draft);
        startActivityForResult(intent, EDIT_DRAFT);
    }

    private class DraftAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return drafts.size();
        }

        @Override
        public QuestionDraftModel getItem(int position) {
            return drafts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_question, parent, false);
            }
            final QuestionDraftModel draft = drafts.get(position);
            ((TextView) convertView.findViewById(R.id.tvQuestionTitle)).setText(draft.getTitle());
            ((TextView) convertView.findViewById(R.id.tvQuestionStatus)).setText("暂存");
            ((TextView) convertView.findViewById(R.id.tvQuestionContent)).setText(draft.getContent());
            ((TextView) convertView.findViewById(R.id.tvQuestionTime)).setText(draft.getCreateTime());
            ((TextView) convertView.findViewById(R.id.tvQuestionAddress)).setText(draft.getAddress());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is set on each bind, so a recycled row opens the draft it shows
                    // now.
                    openDraft(draft);
                }
            });
            return convertView;
        }
    }
}
