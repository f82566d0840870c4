/*
 * Shows picture addresses in a swipeable ViewPager, starting at a given index and titling each
 * page "n/total". onCreate reads the ImageModel extra and finishes at once when it holds no
 * pictures. Otherwise it builds the pager, whose adapter makes one ImageView per page and loads it
 * with Glide. url turns a platform path into a full address.
 */
package com.zalneno.smw.ui.esteward.fragement;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.model.ImageModel;
import com.zalneno.smw.util.IntentHelper;
import com.zenvania.citysoft.R;

/** A case's pictures one at a time (swipe), from the ImageModel it is started with; the title counts them. */
public class ImageGalleryActivity extends BaseActivity {
    /**
     * Set once in onCreate before the pager is built; the adapter and showTitle read it.
     */
    private String[] urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageModel model = IntentHelper.getExtra(getIntent(), ImageModel.class);
        if (model == null || model.getImageList() == null || model.getImageList().length == 0) {
            // Returning right after finish skips setContentView and the pager, so a missing or
            // empty list never reaches the adapter.
            finish();
            return;
        }
        urls = model.getImageList();
        setContentView(R.layout.activity_image_gallery);
        titleView = new TitleView(getWindow().getDecorView());
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewPager pager = (ViewPager) findViewById(R.id.galleryPager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // check is enough to match a page to its view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new ImageView is made for each page; destroyItem removes it from the container
                // when the pager drops that page.
                ImageView image = new ImageView(ImageGalleryActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(ImageGalleryActivity.this).load(url(urls[position]))
                        .placeholder(R.drawable.ic_question_place_holder).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        // Clamps the starting index into range: with 3 pictures, a position of 5 becomes 2 and -1
        // becomes 0.
        int position = Math.max(0, Math.min(model.getPosition(), urls.length - 1));
        pager.setCurrentItem(position);
        // For index 0 the pager is already on that page and fires no page-change event, so the
        // title is set here directly.
        showTitle(position);
    }

    private void showTitle(int position) {
        // Counts from one for display: the first of three pictures reads "1/3".
        titleView.setTitleText((position + 1) + "/" + urls.length);
    }

    /** A picture's address: full addresses as they are, platform paths under its pictures' base. */
    static String url(String path) {
        // "http" also matches "https" addresses; any other value is treated as a path and gets the
        // configured picture base in front.
        return path.startsWith("http") ? path : CityConfig.getCityImagelUrl() + path;
    }
}
