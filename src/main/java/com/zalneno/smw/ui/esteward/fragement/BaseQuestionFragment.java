/*
 * An abstract base for paged question lists. findView inflates a pull-to-refresh list, attaches a
 * QuestionListAdapter and calls loadData. Subclasses implement loadData using pageIndex and
 * pageSize. Pull-down resets to page 0 and clears the adapter; pull-up advances one page. The list
 * starts in pull-from-start mode, so pull-up fires only if a subclass changes the mode.
 */
package com.zalneno.smw.ui.esteward.fragement;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.smw.ui.esteward.adapter.QuestionListAdapter;
import com.zenvania.citysoft.R;

public abstract class BaseQuestionFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{
    View rootView;
    protected PullToRefreshListView listView;
    QuestionListAdapter adapter;
    /**
     * Rows per page for the subclasses' requests.
     */
    protected final int pageSize = 10;
    /**
     * Zero-based: the first load and every pull-down request page 0.
     */
    protected int pageIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_today, container, false);
        return rootView;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void findView() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.pullToRefreshListView);
        listView.setOnRefreshListener(refreshListener);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new QuestionListAdapter(getContext());

        listView.setAdapter(adapter);
        // The first load runs here, after the adapter is attached, so a subclass's loadData can
        // rely on listView and adapter being set.
        loadData();
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    protected void setTopTitleVisible(int visible){
        rootView.findViewById(R.id.top_title).setVisibility(visible);
    }

    public abstract void loadData();

    @Override
    protected void setListener() {

    }

    /**
     * Created when the fragment is constructed and attached to the list in findView.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Advances the page before loadData, which reads pageIndex to pick the next page.
            pageIndex++;
            loadData();
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            pageIndex = 0;
            // Clears the old rows first so page 0 does not get appended after them.
            adapter.clear();
            loadData();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
