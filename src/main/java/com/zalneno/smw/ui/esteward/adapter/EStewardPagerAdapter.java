package com.zalneno.smw.ui.esteward.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** The pages of an e-steward tab bar: fragments kept by the host fragment (child pages) or the host activity. */
public class EStewardPagerAdapter extends FragmentPagerAdapter {
	private final List<Fragment> fragments;

	public EStewardPagerAdapter(Fragment host, List<Fragment> fragments) {
		super(host.getChildFragmentManager());
		this.fragments = fragments;
	}

	public EStewardPagerAdapter(FragmentActivity host, List<Fragment> fragments) {
		super(host.getSupportFragmentManager());
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
