/*
 * Backs a list of notice beans with title, content and date rows, adding a footer row once the
 * list reaches GloableParams.PAGESIZE items. Clicking the footer calls
 * OnLoadMoreListener.noticeLoadMore, but only when the click is not a fast double click and fewer
 * notices are loaded than GloableParams.MY_NOTICE_TOTAL_COUNT. Item rows reuse recycled views
 * through a ViewHolder kept in the view's tag.
 */
package com.zenvania.citysoft.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvania.citysoft.R;
import com.zenvania.citysoft.bean.NoticeBean;
import com.zenvania.citysoft.util.MyTools;
import com.zenvania.citysoft.util.net.GloableParams;

import java.util.List;

public class MyNoticeAdapter extends BaseAdapter {
	private List<NoticeBean> list;
	private Context context;
	private OnLoadMoreListener listener;
	private boolean isLoadMoreing;

	public MyNoticeAdapter(Context context, List<NoticeBean> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// With a page size of 10, 10 notices give 11 rows, the last being the footer, and 9
		// notices give 9 rows.
		return list.size() >= GloableParams.PAGESIZE ? list.size() + 1 : list
				.size();
	}

	@Override
	public Object getItem(int position) {
		// The footer position returns null instead of a bean.
		return position == list.size()
				&& list.size() >= GloableParams.PAGESIZE ? null : list
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view;
		// The footer is inflated new each time and is never taken from convertView.
		if (position == list.size() && list.size() >= GloableParams.PAGESIZE) {
			final View loadMoreView = LayoutInflater.from(context).inflate(
					R.layout.util_loadmore, parent, false);
			Button btn_loadmore = (Button) loadMoreView
					.findViewById(R.id.btn_loadmore);
			// Only when the loaded count equals the total exactly does the footer switch to the
			// fixed label.
			if (list.size() == GloableParams.MY_NOTICE_TOTAL_COUNT) {
				btn_loadmore.setText("没有更多数据了");
			}
			loadMoreView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Clicks are dropped when they come too fast, there is no listener, or
					// everything is already loaded.
					if (!MyTools.isFastDoubleClick()) {
						if (listener != null) {
							if (list.size() < GloableParams.MY_NOTICE_TOTAL_COUNT) {
								listener.noticeLoadMore(loadMoreView);
							}
						}
					}

				}
			});
			view = loadMoreView;
		} else {
			// Only a LinearLayout convertView is reused, and its tag is taken as a ViewHolder;
			// freshly inflated rows get that tag just below.
			if (convertView != null && convertView instanceof LinearLayout) {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			} else {
				view = View.inflate(context, R.layout.itme_notice, null);
				holder = new ViewHolder();
				holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
				holder.tv_content = (TextView) view
						.findViewById(R.id.tv_content);
				holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				view.setTag(holder);
			}

			// Binding happens on both paths, so a recycled row always shows the current position's
			// notice.
			NoticeBean bean = list.get(position);
			holder.tv_title.setText(bean.getTitle());
			holder.tv_content.setText(bean.getContext());
			holder.tv_time.setText(bean.getDate());

		}

		return view;
	}

	static class ViewHolder {
		TextView tv_title, tv_content, tv_time;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.listener = listener;
	}

	public interface OnLoadMoreListener {
		void noticeLoadMore(View loadMoreView);
	}

	public void setData(List<NoticeBean> data) {
		list = data;
	}

	/**
	 * Only stored and returned here; the caller sets and reads it.
	 */
	public boolean isLoadMoreing() {
		return isLoadMoreing;
	}

	public void setLoadMoreing(boolean isLoadMoreing) {
		this.isLoadMoreing = isLoadMoreing;
	}
}
