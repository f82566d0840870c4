/*
 * Activity listing the user's own questions in two tabs, published and drafts, each backed by a
 * fragment in a QMUIViewPager. onCreate sets the layout and calls initViews, which finds the tab
 * segment and pager and then sets up the title bar, the tabs and the pager, in that order. The
 * tabs are added by hand before the pager is bound. Binding with false keeps those labels instead
 * of taking titles from the adapter. The click, item-click and query callbacks it implements have
 * empty bodies.
 */
package com.zalneno.smw.ui.esteward.fragement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.zalneno.dfh_sdk.base.dbadapter.DatabaseCallback;
import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.ui.esteward.adapter.EStewardPagerAdapter;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.zenvania.citysoft.R;

import java.util.ArrayList;
import java.util.List;

public class MyPublicationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, DatabaseCallback.ListQueryerCallBack {

    QMUITabSegment tabSegment;
    QMUIViewPager viewPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_publication);
        initViews();

    }

    /**
     * Both fields must be assigned here before the init calls, because initTabSegment and
     * initViewPager use them directly.
     */
    protected void initViews() {
        tabSegment = (QMUITabSegment) findViewById(R.id.topTabSegment);
        viewPager = (QMUIViewPager) findViewById(R.id.contentViewPager);

        initTitleBar();
        initTabSegment();
        initViewPager();
    }

    /**
     * 初始化标题栏UI
     */
    private void initTitleBar() {
        // The title bar is looked up from the window's decor view, so it comes from the activity
        // layout set in onCreate.
        titleView = new TitleView(getWindow().getDecorView());
        titleView.setVisibility(View.VISIBLE);
        titleView.setTitleText("我发表的");
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyPublicationActivity.this.finish();
            }
        });
    }

    private void initTabSegment() {
        tabSegment.setDefaultNormalColor(getResources().getColor(R.color.tab_normal));
        tabSegment.setDefaultSelectedColor(getResources().getColor(R.color.login_bg_normal));
        tabSegment.setHasIndicator(true);
        tabSegment.setIndicatorPosition(false);
        // MODE_FIXED shares the width evenly between the tabs, which suits a fixed count of two.
        tabSegment.setMode(QMUITabSegment.MODE_FIXED);
        tabSegment.addTab(new QMUITabSegment.Tab("已发表"));
        tabSegment.addTab(new QMUITabSegment.Tab("暂存"));

        // Tab 0 (published) starts selected, matching the pager's first page.
        tabSegment.selectTab(0);
    }

    private void initViewPager() {
        // List order must match the tab order: index 0 is the published list and index 1 is
        // drafts.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new PublishedFragment());
        fragments.add(new DraftFragment());

        EStewardPagerAdapter adapter = new EStewardPagerAdapter(MyPublicationActivity.this, fragments);
        viewPager.setAdapter(adapter);

        tabSegment.setupWithViewPager(viewPager, false);
        // Refreshes the segment after binding so it redraws against the pager it is now tied to.
        tabSegment.notifyDataChanged();

    }

    /**
     * Nothing in this class registers the activity as a listener or query callback, so these three
     * bodies stay empty.
     */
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
    protected String statisticalPageCode() {
        return null;
    }

    @Override
    protected String statisticalPageName() {
        return null;
    }

}
