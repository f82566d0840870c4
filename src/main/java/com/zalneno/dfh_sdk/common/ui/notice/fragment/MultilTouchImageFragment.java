/*
 * Builds a black ViewPager in code with one fit-centred ImageView per bitmap and opens it at the
 * given index. A tap on any picture pops the fragment back stack, so the screen closes that way
 * only when it was added with a back-stack entry.
 */
package com.zalneno.dfh_sdk.common.ui.notice.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/** Shows pictures full screen, one page each, from the given one on; a tap closes it. */
public class MultilTouchImageFragment extends Fragment {
	private final Bitmap[] bitmaps;
	private final int position;

	public MultilTouchImageFragment() {
		// The no-argument form, which the framework uses when it recreates the fragment, shows no
		// pages.
		this(new Bitmap[0], 0);
	}

	public MultilTouchImageFragment(Bitmap[] bitmaps, int position) {
		this.bitmaps = bitmaps;
		this.position = position;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewPager pager = new ViewPager(inflater.getContext());
		pager.setBackgroundColor(Color.BLACK);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return bitmaps.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page key, so identity is the
				// whole test.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int index) {
				ImageView image = new ImageView(container.getContext());
				image.setImageBitmap(bitmaps[index]);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getFragmentManager().popBackStack();
					}
				});
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int index, Object object) {
				// Pages the pager drops are removed from the container, so only the pages it keeps
				// hold views.
				container.removeView((View) object);
			}
		});
		pager.setCurrentItem(position);
		return pager;
	}
}
