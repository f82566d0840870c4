/*
 * Makes a finite PagerAdapter look endless by wrapping it in an inner adapter that reports a very
 * large page count and maps each virtual position back to a real one with modulo. setAdapter
 * builds the wrapper, which registers an observer on the client adapter, and then jumps to a start
 * position near the middle, so the user can swipe a long way in either direction. setCurrentItem
 * adds that start offset to a real index, while getCurrentItem and the page-change callbacks
 * convert virtual positions back to real ones. The constructors install one internal listener, and
 * setOnPageChangeListener only stores the client's listener, which receives real positions.
 */
package com.zalneno.dfh_sdk.template.T004.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zalneno.dfh_sdk.StringLookup;

/**
 * 无限制循环ViewPaer
 */
public class T004CircleViewPager extends ViewPager {
	private CircleAdapter adapter;
	/**
	 * Client listener, fed by the internal listener installed in setupPageListener; null means
	 * callbacks are dropped.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener;

	public T004CircleViewPager(Context context) {
		super(context);
		setupPageListener();
	}

	public T004CircleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupPageListener();
	}

	/**
	 * 初始化监听
	 */
	private void setupPageListener() {
		// Uses super so this internal listener is never replaced by the overridden setter below.
		super.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				if (pageChangeListener != null) {
					pageChangeListener.onPageScrollStateChanged(state);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (pageChangeListener != null) {
					pageChangeListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				if (pageChangeListener != null) {
					pageChangeListener.onPageSelected(toRealPosition(position));
				}
			}
		});
	}

	/**
	 * Maps a virtual position to a client index; with 3 pages, virtual 1073741824 gives 1073741824
	 * % 3 = 1. The zero-count guard avoids division by zero, and without a wrapper the position
	 * passes through unchanged.
	 */
	int toRealPosition(int position) {
		if (adapter != null) {
			int count = adapter.wrappedAdapter.getCount();
			if (count == 0) {
				return 0;
			}
			return position % count;
		} else {
			return position;
		}
	}

	public void nextPage() {
		// Advances the raw virtual position, so going from real page count-1 to the next page
		// lands on real page 0 without a backward jump.
		super.setCurrentItem(super.getCurrentItem() + 1);
	}

	@Override
	public void setCurrentItem(int item) {
		if (adapter != null) {
			setItemDirect(adapter.startPosition + item);
		} else {
			setItemDirect(item);
		}
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		if (adapter != null) {
			setItemDirectAnimated(adapter.startPosition + item, smoothScroll);
		} else {
			setItemDirectAnimated(item, smoothScroll);
		}
	}

	@Override
	public int getCurrentItem() {
		return toRealPosition(super.getCurrentItem());
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		if (this.adapter != null) {
			// Unregisters the old wrapper's observer so changes to the previous client adapter no
			// longer recalculate it.
			this.adapter.detach();
		}
		this.adapter = new CircleAdapter(adapter);
		super.setAdapter(this.adapter);
		setCurrentItem(0);
	}

	@Override
	public PagerAdapter getAdapter() {
		// Returns the client adapter, not the wrapper, so callers see only the real pages.
		if (adapter != null) {
			return adapter.wrappedAdapter;
		}
		return null;
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	void setItemDirect(int item) {
		super.setCurrentItem(item);
	}

	void setItemDirectAnimated(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}

	/**
	 * Presents the client adapter with virtualCount pages and forwards every position-based call
	 * through toWrappedPosition, so the client adapter only ever sees indices from 0 to count-1.
	 */
	private final class CircleAdapter extends PagerAdapter {
		PagerAdapter wrappedAdapter;
		int virtualCount;
		int startPosition;

		final DataSetObserver dataObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				recalculate();
				if (adapter == CircleAdapter.this) {
					adapter.notifyDataSetChanged();
				}
			}
		};

		public CircleAdapter(PagerAdapter wrapped) {
			wrappedAdapter = wrapped;
			// Registered before recalculate; during construction the outer adapter field does not
			// yet point here, so recalculate skips the notify and jump.
			wrapped.registerDataSetObserver(dataObserver);
			recalculate();
		}

		int toWrappedPosition(int position) {
			int count = wrappedAdapter.getCount();
			if (count == 0) {
				return 0;
			}
			return position % count;
		}

		void detach() {
			wrappedAdapter.unregisterDataSetObserver(dataObserver);
		}

		void recalculate() {
			int count = wrappedAdapter.getCount();
			if (count < 0) {
				// A negative count from the client adapter is rejected.
				throw new IllegalArgumentException(StringLookup.get(""));
			}
			if (count > 1) {
				// Rounds the range down to a multiple of count so the last virtual page maps to
				// count-1. For count 3, 2147483647 % 3 = 1, giving 2147483646 pages, and
				// startPosition is 1073741823, which divides by 3 and so maps to real page 0.
				virtualCount = Integer.MAX_VALUE - Integer.MAX_VALUE % count;
				startPosition = (Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2) % count;
			} else if (count == 0) {
				startPosition = 0;
				virtualCount = 0;
			} else {
				startPosition = 0;
				// A single page is not repeated, so it cannot be swiped.
				virtualCount = 1;
			}
			// Only the wrapper currently installed updates the pager; after a data change the
			// pager returns to startPosition, which is real page 0.
			if (adapter == this) {
				// 先让 ViewPager 知道新的页数，再回到中间位置
				notifyDataSetChanged();
				setItemDirect(startPosition);
			}
		}

		@Override
		public int getCount() {
			return virtualCount;
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return wrappedAdapter.isViewFromObject(view, o);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			wrappedAdapter.destroyItem(container, toWrappedPosition(position), object);
		}

		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			wrappedAdapter.destroyItem(view, toWrappedPosition(position), object);
		}

		@Override
		public boolean equals(Object object) {
			return wrappedAdapter.equals(object);
		}

		@Override
		public void finishUpdate(View container) {
			wrappedAdapter.finishUpdate(container);
		}

		@Override
		public void finishUpdate(ViewGroup view) {
			wrappedAdapter.finishUpdate(view);
		}

		@Override
		public int getItemPosition(Object object) {
			return wrappedAdapter.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return wrappedAdapter.getPageTitle(toWrappedPosition(position));
		}

		@Override
		public float getPageWidth(int position) {
			return wrappedAdapter.getPageWidth(toWrappedPosition(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			return wrappedAdapter.instantiateItem(container, toWrappedPosition(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return wrappedAdapter.instantiateItem(container, toWrappedPosition(position));
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			wrappedAdapter.restoreState(state, loader);
		}

		@Override
		public Parcelable saveState() {
			return wrappedAdapter.saveState();
		}

		@Override
		public void setPrimaryItem(View container, int position, Object object) {
			wrappedAdapter.setPrimaryItem(container, toWrappedPosition(position), object);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			wrappedAdapter.setPrimaryItem(container, toWrappedPosition(position), object);
		}

		@Override
		public void startUpdate(View container) {
			wrappedAdapter.startUpdate(container);
		}

		@Override
		public void startUpdate(ViewGroup container) {
			wrappedAdapter.startUpdate(container);
		}

		@Override
		public String toString() {
			return wrappedAdapter.toString();
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			wrappedAdapter.unregisterDataSetObserver(observer);
		}
	}
}
