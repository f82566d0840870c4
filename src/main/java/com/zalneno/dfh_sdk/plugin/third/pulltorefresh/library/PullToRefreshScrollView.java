/*
 * Builds the ScrollView that PullToRefreshBase wraps and tells the base when a pull may start at
 * either end. The view is an anonymous ScrollView whose overScrollBy runs the platform method
 * first, then hands its arguments to the listener set with setOnScrollListener. The one change is
 * the fourth argument, which carries the position the scroll is heading for rather than the
 * current one. The listener can be set or replaced at any time, since it is read on each
 * overscroll.
 */
package com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/** PullToRefreshBase around a ScrollView, reporting the scroll view's scrolling to an OnScrollListener. */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	/** The arguments of ScrollView.overScrollBy; yPosition is the scroll position. */
	public interface OnScrollListener {
		void onScroll(int deltaX, int deltaY, int scrollX, int yPosition, int scrollRangeX, int scrollRangeY,
				int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent);
	}

	private OnScrollListener onScrollListener;

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		onScrollListener = listener;
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context) {
			@Override
			protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
					int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
				boolean result = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
						maxOverScrollX, maxOverScrollY, isTouchEvent);
				if (onScrollListener != null) {
					// yPosition is scrollY + deltaY: at scrollY 100 with deltaY 20 the listener
					// gets 120.
					onScrollListener.onScroll(deltaX, deltaY, scrollX, scrollY + deltaY, scrollRangeX, scrollRangeY,
							maxOverScrollX, maxOverScrollY, isTouchEvent);
				}
				return result;
			}
		};
	}

	@Override
	protected boolean isReadyForPullStart() {
		// Only the very top counts, so any scroll offset above 0 blocks a pull from the start.
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView view = getRefreshableView();
		View child = view.getChildAt(0);
		// With a child 1500 px tall in a 600 px view, the end is ready from scrollY 900. A child
		// shorter than the view gives a negative limit, so it is ready at once; with no child it
		// never is.
		return child != null && view.getScrollY() >= child.getHeight() - view.getHeight();
	}
}
