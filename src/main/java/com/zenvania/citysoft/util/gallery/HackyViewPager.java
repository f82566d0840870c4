/*
 * ViewPager whose onInterceptTouchEvent carries on after an IllegalArgumentException instead of
 * letting it escape.
 */
package com.zenvania.citysoft.util.gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager 在多点触控缩放时会抛出 IllegalArgumentException（pointerIndex out of range），
 * 这里把它吞掉。
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Returning false lets the event go on to the child view instead of the pager taking
			// it.
			return false;
		}
	}
}
