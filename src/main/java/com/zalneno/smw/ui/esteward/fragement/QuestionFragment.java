/*
 * Hosts the question screen: a title bar with back and search buttons, plus three tabs bound to a
 * pager of TodayFragment, TotalFragment and SolvedFragment. findView builds the title, finds the
 * views, adds the tabs and then sets up the pager. The tab order must match the fragment list
 * order.
 */
package com.zalneno.smw.ui.esteward.fragement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalneno.dfh_sdk.base.dbadapter.DatabaseCallback;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.util.IntentHelper;
import com.zalneno.smw.ui.esteward.adapter.EStewardPagerAdapter;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.zenvania.citysoft.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, DatabaseCallback.ListQueryerCallBack
{

    /**
     * Inflated view, kept so findView can look up children.
     */
    View rootView;

    QMUITabSegment tabSegment;
    QMUIViewPager viewPager;

    
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

    }

    @Override
    public void onClick(View v)
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_report, container, false);
        return rootView;
    }

    @Override
    public void onQueryComplete(List dataList)
    {

    }

    /**
     * Returning false leaves key events unconsumed by this fragment.
     */
    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event)
    {
        return false;
    }

    @Override
    protected void findView()
    {
        // Tabs are added before the pager is set up, so setupWithViewPager links tabs that already
        // exist.
        initTitleBar();
        tabSegment = rootView.findViewById(R.id.topTabSegment);
        viewPager = rootView.findViewById(R.id.contentViewPager);
        initTabSegment();
        initViewPager();
    }

    private void initTitleBar()
    {
        // getView returns the inflated root only after onCreateView has returned, so this must not
        // run before then.
        titleView = new TitleView(getView());
        titleView.setTitleText("e管家");
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Back pops the parent fragment's back stack, then commits an empty transaction
                // with state loss allowed.
                FragmentManager fragmentManager = getParentFragment().getFragmentManager();
                fragmentManager.popBackStack();
                fragmentManager.beginTransaction().commitAllowingStateLoss();

            }
        });
        titleView.setRightButtonEnabled(true);
        titleView.getRightButton().setBackgroundResource(R.drawable.btn_search_selector);
        titleView.getRightButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The right button opens the question search screen.
                IntentHelper.startActivity(getContext(), SearchQuestionActivity.class);
            }
        });
    }

    private void initTabSegment()
    {
        //默认颜色
        tabSegment.setDefaultNormalColor(getResources().getColor(R.color.tab_normal));
        //选中颜色
        tabSegment.setDefaultSelectedColor(getResources().getColor(R.color.login_bg_normal));
        //下划线
        tabSegment.setHasIndicator(true);
        tabSegment.setIndicatorPosition(false);

        tabSegment.setMode(1);

        // Index 0 pairs with TodayFragment, 1 with TotalFragment and 2 with SolvedFragment,
        // following the list in initViewPager.
        tabSegment.addTab(new QMUITabSegment.Tab("今日"));
        tabSegment.addTab(new QMUITabSegment.Tab("全部"));
        tabSegment.addTab(new QMUITabSegment.Tab("已解决"));
        tabSegment.selectTab(0);


    }



    private void initViewPager()
    {
        // The order here fixes which page each tab shows.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new TodayFragment());
        fragments.add(new TotalFragment());
        fragments.add(new SolvedFragment());

        EStewardPagerAdapter adapter = new EStewardPagerAdapter(this, fragments);
        viewPager.setAdapter(adapter);
        // Passing false keeps the three tabs added in initTabSegment instead of building titles
        // from the adapter.
        tabSegment.setupWithViewPager(viewPager, false);
        // Refreshes the segment so the linked tabs are drawn.
        tabSegment.notifyDataChanged();
    }

    @Override
    protected void setListener()
    {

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
