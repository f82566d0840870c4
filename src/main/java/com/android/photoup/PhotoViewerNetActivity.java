/*
 * Read-only pager over image URLs from the "url_list" string-list extra, opening at the "position"
 * extra. The title shows the 1-based index and the total and follows page changes. Tapping an
 * image shows or hides the action bar. The adapter mirrors the local viewer's but loads images by
 * URL, and nothing can be deleted.
 */
package com.android.photoup;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.R;
import com.android.base.BaseActivity;
import com.android.base.ImageLoader;

import java.util.ArrayList;

/**
 * 网络图片查看器
 * 
 */
public class PhotoViewerNetActivity extends BaseActivity {
    private NetPhotoPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private RelativeLayout actionbarLayout;
    private ArrayList<String> urls = new ArrayList<String>();
    private int position;
    private ImageView backButton;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_image_preview);
        // Replaces the empty initial list; the extra must be present, since its size is read for
        // the title below.
        urls = getIntent().getStringArrayListExtra("url_list");
        position = getIntent().getIntExtra("position", 0);

        backButton = (ImageView) findViewById(R.id.iv_actionbar_left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        titleText = (TextView) findViewById(R.id.tv_actionbar_left);
        titleText.setText("图片展示(" + (position + 1) + "/" + urls.size() + ")");
        actionbarLayout = (RelativeLayout) findViewById(R.id.rl_actionbar);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        pagerAdapter = new NetPhotoPagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        viewPager.setCurrentItem(position);

        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int selected) {

            position = selected;
            titleText.setText("图片展示(" + (position + 1) + "/" + urls.size() + ")");

        }
    };

    @Override
    public void onBackPressed() {
        // No result is set, so a caller waiting for a result gets RESULT_CANCELED.
        finish();
    }

    class NetPhotoPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // The list never changes here, so POSITION_NONE only means any data-set change would
            // rebuild every page.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }

        /**
         * Each page is inflated without attaching and added to the container by hand, so
         * destroyItem can remove the same view.
         */
        public View createPage(ViewGroup container, int position) {
            String url = urls.get(position);
            View view = getLayoutInflater().inflate(R.layout.image_view, container,
                    false);
            ImageView iv = (ImageView) view.findViewById(R.id.photoView);
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View clicked) {
                    if (actionbarLayout.getVisibility() == View.VISIBLE) {
                        actionbarLayout.setVisibility(View.GONE);
                    } else {
                        actionbarLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Loads by URL rather than from a local file.
            ImageLoader.getInstance(context).displayUrl(url, iv);
            container.addView(view);
            return view;
        }
    }
}
