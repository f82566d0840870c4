// Stand-in for QMUI Android's QMUITabSegment (1.x): a row of text tabs, one selected (its colour and an underline),
// tied to a ViewPager: a tap on a tab shows its page and a page change selects its tab.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QMUITabSegment extends LinearLayout {
	public static final int MODE_SCROLLABLE = 0;
	public static final int MODE_FIXED = 1;

	public static class Tab {
		private final CharSequence text;

		public Tab(CharSequence text) {
			this.text = text;
		}

		public CharSequence getText() {
			return text;
		}
	}

	private final List<Tab> tabs = new ArrayList<Tab>();
	private int normalColor = Color.GRAY;
	private int selectedColor = Color.BLUE;
	private boolean hasIndicator = true;
	private boolean indicatorTop;
	private int mode = MODE_SCROLLABLE;
	private int selected = -1;
	private ViewPager viewPager;

	public QMUITabSegment(Context context) {
		this(context, null);
	}

	public QMUITabSegment(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setDefaultNormalColor(int color) {
		normalColor = color;
	}

	public void setDefaultSelectedColor(int color) {
		selectedColor = color;
	}

	public void setHasIndicator(boolean hasIndicator) {
		this.hasIndicator = hasIndicator;
	}

	/** true: the indicator above the text, false: below it. */
	public void setIndicatorPosition(boolean top) {
		indicatorTop = top;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void addTab(Tab tab) {
		tabs.add(tab);
	}

	public void selectTab(int index) {
		if (index < 0 || index >= tabs.size()) {
			return;
		}
		selected = index;
		if (viewPager != null && viewPager.getCurrentItem() != index) {
			viewPager.setCurrentItem(index);
		}
		refresh();
	}

	public int getSelectedIndex() {
		return selected;
	}

	/** Ties the tabs to the pager; with useAdapterTitle the tabs are made from the adapter's page titles. */
	public void setupWithViewPager(ViewPager pager, boolean useAdapterTitle) {
		viewPager = pager;
		if (useAdapterTitle && pager.getAdapter() != null) {
			tabs.clear();
			for (int i = 0; i < pager.getAdapter().getCount(); i++) {
				tabs.add(new Tab(pager.getAdapter().getPageTitle(i)));
			}
		}
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selected = position;
				refresh();
			}
		});
		if (selected < 0) {
			selected = pager.getCurrentItem();
		} else if (pager.getCurrentItem() != selected) {
			pager.setCurrentItem(selected);
		}
		notifyDataChanged();
	}

	/** Rebuilds the tab views from the tabs added. */
	public void notifyDataChanged() {
		removeAllViews();
		for (int i = 0; i < tabs.size(); i++) {
			final int index = i;
			TextView view = new TextView(getContext());
			view.setText(tabs.get(i).getText());
			view.setGravity(Gravity.CENTER);
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			int pad = (int) (10 * getResources().getDisplayMetrics().density);
			view.setPadding(pad, pad, pad, pad);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(index);
				}
			});
			LayoutParams lp = mode == MODE_FIXED ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
					: new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			addView(view, lp);
		}
		refresh();
	}

	private void refresh() {
		for (int i = 0; i < getChildCount(); i++) {
			TextView view = (TextView) getChildAt(i);
			boolean on = i == selected;
			view.setTextColor(on ? selectedColor : normalColor);
			view.setSelected(on);
			if (hasIndicator) {
				view.setBackground(on ? new Underline(selectedColor, indicatorTop) : null);
			}
		}
	}

	/** The selected tab's indicator: a 2 dp bar at the bottom (or top) of the tab. */
	private class Underline extends android.graphics.drawable.ColorDrawable {
		private final boolean top;

		Underline(int color, boolean top) {
			super(color);
			this.top = top;
		}

		@Override
		public void draw(android.graphics.Canvas canvas) {
			int h = (int) (2 * getResources().getDisplayMetrics().density);
			android.graphics.Rect b = getBounds();
			canvas.save();
			canvas.clipRect(b.left, top ? b.top : b.bottom - h, b.right, top ? b.top + h : b.bottom);
			super.draw(canvas);
			canvas.restore();
		}
	}
}
