/*
 * Fragment form of the two-tab published/drafts page, for use inside another screen rather than as
 * its own activity. onCreateView inflates the layout and keeps rootView. findView first requires
 * login, then finds the tab segment and pager inside rootView and runs title, tab and pager setup
 * in that order. Compared with MyPublicationActivity, back pops only this fragment, the pager
 * adapter is tied to the fragment, and the pager keeps both pages alive offscreen.
 */
package com.zalneno.smw.ui.esteward.fragement;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalneno.dfh_sdk.base.dbadapter.DatabaseCallback;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.util.AppStateUtil;
import com.zalneno.smw.util.IntentHelper;
import com.zalneno.smw.ui.esteward.adapter.EStewardPagerAdapter;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.zenvania.citysoft.R;

import java.util.ArrayList;
import java.util.List;

public class MyPublicationControl extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, DatabaseCallback.ListQueryerCallBack {

    View rootView;
    QMUITabSegment tabSegment;
    QMUIViewPager viewPager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set here before findView, because every view lookup below goes through
        // it.
        rootView = inflater.inflate(R.layout.fragment_report, container, false);
        return rootView;
    }

    @Override
    protected void findView() {
        // Without login, the fragment pops itself and opens login, returning before tabSegment and
        // viewPager are assigned. Those fields then stay null, so nothing else may use them on
        // this path.
        if (!AppStateUtil.isLoggedIn()) {
            popBack();
            IntentHelper.gotoLogin(getContext());
            return;
        }
        tabSegment = (QMUITabSegment) rootView.findViewById(R.id.topTabSegment);
        viewPager = (QMUIViewPager) rootView.findViewById(R.id.contentViewPager);

        initTitleBar();
        initTabSegment();
        initViewPager();
    }

    private void initTabSegment() {
        tabSegment.setDefaultNormalColor(getResources().getColor(R.color.tab_normal));
        tabSegment.setDefaultSelectedColor(getResources().getColor(R.color.login_bg_normal));
        tabSegment.setHasIndicator(true);
        tabSegment.setIndicatorPosition(false);
        // Fixed mode splits the width evenly between the two tabs. Tab 0 (published) starts
        // selected, matching the first pager page.
        tabSegment.setMode(QMUITabSegment.MODE_FIXED);
        tabSegment.addTab(new QMUITabSegment.Tab("已发表"));
        tabSegment.addTab(new QMUITabSegment.Tab("暂存"));

        tabSegment.selectTab(0);
    }


    /**
     * 初始化标题栏UI
     */
    private void initTitleBar() {
        // getView() returns the root inflated in onCreateView, so the title bar comes from this
        // fragment's layout.
        titleView = new TitleView(getView());
        titleView.setTitleText("我发表的");
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back pops only this fragment, leaving the host activity open, unlike the
                // activity version, which finishes itself.
                popBack();
            }
        });
    }

    private void initViewPager() {
        List<Fragment> fragments = new ArrayList<>();
        // Page order must match the tab order: published at index 0, drafts at index 1.
        fragments.add(new PublishedFragment());
        fragments.add(new DraftFragment());

        // The adapter is built with this fragment rather than an activity, so the two pages are
        // tied to this fragment's lifecycle.
        EStewardPagerAdapter adapter = new EStewardPagerAdapter(MyPublicationControl.this, fragments);
        viewPager.setAdapter(adapter);
        // A limit of 2 covers both pages, so switching tabs does not tear down either fragment or
        // lose its list state.
        viewPager.setOffscreenPageLimit(2);

        // The false argument keeps the labels added in initTabSegment instead of reading titles
        // from the adapter. notifyDataChanged then redraws the segment.
        tabSegment.setupWithViewPager(viewPager, false);
        tabSegment.notifyDataChanged();

    }

    @Override
    public void onClick(View v) {


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onQueryComplete(List questions) {

    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    protected void setListener() {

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
