/*
 * Full-screen pager over the local file paths in a PhotoSelection, with an optional delete button.
 * start() packs the selection, the start page and the delete flag and launches for a result. Back
 * returns the possibly shortened selection under "photos" with RESULT_OK. The position field
 * follows the current page through the page-change listener and is the index that confirmDelete
 * removes. Tapping an image shows or hides the action bar.
 */
package com.android.photoup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.R;
import com.android.base.BaseActivity;
import com.android.base.ImageLoader;
import com.android.view.dialog.DialogBuilder;

import java.io.File;

/**
 * 图片查看器
 * 
 * @remark 若显示图片预览，则使用该类
 */
public class PhotoViewerActivity extends BaseActivity {
    private PhotoViewerPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    private RelativeLayout actionbarLayout;

    private PhotoSelection photos;
    private int position;

    private boolean removable = false;
    private ImageView backButton;
    private TextView titleText;
    private TextView deleteButton;

    /**
     * requestCode comes back to the caller's onActivityResult; BasePhotoUploadActivity passes 101.
     */
    public static void start(Activity activity, PhotoSelection selection, int position, boolean showDeleteButton,
                             int requestCode) {
        Intent intent = new Intent(activity, PhotoViewerActivity.class);
        intent.putExtra("photos", selection);
        intent.putExtra("position", position);
        intent.putExtra("ImageRemovable", showDeleteButton);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_image_preview_delete);
        photos = (PhotoSelection) getIntent().getSerializableExtra("photos");
        position = getIntent().getIntExtra("position", 0);
        removable = getIntent().getBooleanExtra("ImageRemovable", false);
        backButton = (ImageView) findViewById(R.id.iv_actionbar_left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        titleText = (TextView) findViewById(R.id.tv_actionbar_left);
        // The title is 1-based: position 0 of 5 photos shows "图片展示(1/5)".
        titleText.setText("图片展示(" + (position + 1) + "/" + photos.size() + ")");
        deleteButton = (TextView) findViewById(R.id.tv_actionbar_right);
        if (removable) {
            deleteButton.setText("删除");
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });

        actionbarLayout = (RelativeLayout) findViewById(R.id.rl_actionbar);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        pagerAdapter = new PhotoViewerPagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        // Set before the listener is attached, so this first jump does not pass through it;
        // position already holds the extra.
        viewPager.setCurrentItem(position);

        viewPager.setOnPageChangeListener(pageChangeListener);

    }

    private void confirmDelete() {
        DialogBuilder db = new DialogBuilder(context);
        db.create().setTitle("确认删除图片？").setNegativeButton("取消", null)
                .setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With more than one photo, the viewer stays open after removal. Deleting
                        // the 2nd of 3 keeps position 1, which now shows the former third photo,
                        // titled "(2/2)".
                        if (photos.size() > 1) {
                            photos.removeAt(position);
                            pagerAdapter.notifyDataSetChanged();
                            titleText.setText("图片展示(" + (position + 1) + "/"
                                    + photos.size() + ")");
                        } else {
                            // Removing the only photo closes the viewer, which returns an empty
                            // selection.
                            photos.removeAt(position);
                            onBackPressed();
                        }
                    }

                }).show();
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
            titleText.setText("图片展示(" + (position + 1) + "/" + photos.size() + ")");

        }
    };

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("photos", photos);
        setResult(RESULT_OK, intent);
        finish();
    }

    class PhotoViewerPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page. This is
            // needed because a removal shifts the indices of later photos.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            // The page key returned by instantiateItem is the view itself.
            return view == object;
        }

        public View createPage(ViewGroup container, int position) {
            String url = photos.getPaths().get(position);
            // Inflated without attaching, then added by hand below, so that destroyItem can remove
            // the same view.
            View view = LayoutInflater.from(context).inflate(R.layout.image_view, container,
                    false);

            ImageView iv = (ImageView) view.findViewById(R.id.photoView);
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (actionbarLayout.getVisibility() == View.VISIBLE) {
                        actionbarLayout.setVisibility(View.GONE);
                    } else {
                        actionbarLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Paths are treated as local files.
            ImageLoader.getInstance(context).displayFile(new File(url), iv);
            container.addView(view);
            return view;
        }
    }

}
