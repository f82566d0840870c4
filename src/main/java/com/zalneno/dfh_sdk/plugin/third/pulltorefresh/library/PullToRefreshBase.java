/*
 * Stacks a header text, the wrapped view and a footer text vertically, with both indicators
 * collapsed to height zero until a pull. onInterceptTouchEvent claims a gesture once the finger
 * passes the touch slop in a direction the mode allows and the subclass reports the view at that
 * edge. onTouchEvent then grows the matching indicator by half the finger's travel. A release past
 * the trigger distance starts a refresh and calls a listener; the indicator stays open and touches
 * are ignored until onRefreshComplete.
 */
package com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A view that wraps a scrolling view and lets the user pull it past its start (or end) to ask for a
 * refresh, after the public Android-PullToRefresh API: Mode, OnRefreshListener(2), setMode,
 * onRefreshComplete, getRefreshableView.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Divides the finger's travel, so a 150 px pull opens the indicator by 75 px.
	 */
	private static final float FRICTION = 2.0f;

	private final T refreshableView;
	private final TextView header;
	private final TextView footer;
	private final int touchSlop;
	/**
	 * 60 dp in pixels: at density 2.0 that is 120 px, reached after 240 px of finger travel.
	 */
	private final int triggerDistance;
	private Mode mode = Mode.PULL_FROM_START;
	/**
	 * Both listeners may be set, but startRefresh calls onRefreshListener2 only when this one is
	 * null.
	 */
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	/**
	 * While true, both touch handlers return false, so no new pull starts until onRefreshComplete
	 * clears it.
	 */
	private boolean refreshing;
	private boolean dragging;
	/**
	 * Set on the move that starts the drag and used to pick the header or the footer.
	 */
	private boolean pullingFromStart;
	private float initialY;
	private float lastY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
		header = indicator(context, "下拉刷新");
		footer = indicator(context, "上拉加载更多");
		refreshableView = createRefreshableView(context, attrs);
		// super.addView is needed because this class's addView sends children into the wrapped
		// view; height 0 keeps the indicators closed, and weight 1 gives the wrapped view the
		// rest.
		super.addView(header, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		super.addView(refreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(footer, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	private static TextView indicator(Context context, String text) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setText(text);
		return view;
	}

	/** Makes the wrapped view; child views given in a layout are moved into it. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/**
	 * Children given in a layout go inside the wrapped view, so if that view is not a ViewGroup,
	 * adding any child throws.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (refreshableView instanceof ViewGroup) {
			((ViewGroup) refreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup");
		}
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final Mode getMode() {
		return mode;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	/** The refresh asked for is done: hides the indicator. */
	public final void onRefreshComplete() {
		refreshing = false;
		setIndicatorHeight(header, 0);
		setIndicatorHeight(footer, 0);
		header.setText("下拉刷新");
		footer.setText("上拉加载更多");
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// During a refresh, or in DISABLED mode, every touch goes through to the wrapped view.
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			initialY = lastY = event.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Measured from the DOWN point: with a 16 px slop, a 20 px move down starts a pull
			// from the start if the mode and the view's edge allow it.
			float dy = event.getY() - initialY;
			if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
				dragging = true;
				pullingFromStart = true;
			} else if (dy < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
				dragging = true;
				pullingFromStart = false;
			}
			lastY = event.getY();
			break;
		default:
			// UP, CANCEL and any other action end the claim, so a tap the view handles never
			// starts a pull.
			dragging = false;
			break;
		}
		// Returning true steals the rest of the gesture from the wrapped view and sends it to
		// onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			initialY = lastY = event.getY();
			// Returning true for a DOWN that no child took keeps the later events coming here; it
			// does not start a drag.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				return false;
			}
			lastY = event.getY();
			// For example, 300 px of travel gives 150 px; the height follows the finger both ways,
			// and the text changes once it reaches the trigger distance.
			int distance = (int) (Math.abs(lastY - initialY) / FRICTION);
			TextView indicator = pullingFromStart ? header : footer;
			setIndicatorHeight(indicator, distance);
			indicator.setText(distance >= triggerDistance ? "松开刷新" : pullingFromStart ? "下拉刷新" : "上拉加载更多");
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!dragging) {
				return false;
			}
			dragging = false;
			// Uses the halved distance from the last move: at or past the trigger a refresh
			// starts, otherwise the indicators close.
			if (Math.abs(lastY - initialY) / FRICTION >= triggerDistance) {
				startRefresh(pullingFromStart);
			} else {
				onRefreshComplete();
			}
			return true;
		}
		return false;
	}

	private void startRefresh(boolean fromStart) {
		refreshing = true;
		TextView indicator = fromStart ? header : footer;
		indicator.setText("正在刷新...");
		// Holds the indicator open at exactly the trigger height while the listener works.
		setIndicatorHeight(indicator, triggerDistance);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (fromStart) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	private static void setIndicatorHeight(View indicator, int height) {
		ViewGroup.LayoutParams lp = indicator.getLayoutParams();
		lp.height = height;
		indicator.setLayoutParams(lp);
		// A height of 0 also hides the view, so onRefreshComplete's zero heights set both
		// indicators to GONE.
		indicator.setVisibility(height > 0 ? VISIBLE : GONE);
	}
}
