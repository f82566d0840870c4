/*
 * Full-screen, swipeable viewer for the image paths in the "imagePaths" extra, built entirely in
 * setContentView from a HackyViewPager and a SamplePagerAdapter using the image cache directory.
 * The other lifecycle hooks are empty.
 */
package com.zenvania.citysoft.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenvania.citysoft.adapter.SamplePagerAdapter;
import com.zenvania.citysoft.ui.base.BaseActivity;
import com.zenvania.citysoft.util.MyTools;
import com.zenvania.citysoft.util.gallery.HackyViewPager;

import java.util.ArrayList;

/**
 * 左右滑动浏览图片
 */

public class ViewPagerActivity extends BaseActivity {

	private ViewPager mViewPager;
	private SamplePagerAdapter adapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void setContentView() {
		mViewPager = new HackyViewPager(this);
		setContentView(mViewPager);
		ArrayList<String> imagePaths = (ArrayList<String>) getIntent().getSerializableExtra("imagePaths");
		adapter = new SamplePagerAdapter(this, imagePaths, MyTools.getImageNatureCacheDir());
		mViewPager.setAdapter(adapter);
	}

	@Override
	protected void init() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void fillData() {

	}

	@Override
	public void onClick(View v) {

	}
	@Override
	protected void  onDestroy(){
		super.onDestroy();
		if(SamplePagerAdapter.pd != null){
			SamplePagerAdapter.pd.dismiss();
		}
		// Dismisses the adapter's static dialog if one exists, then has the adapter release this
		// activity's bitmaps.
		adapter.releaseCurrActivityImageBitmap();
	}

}
