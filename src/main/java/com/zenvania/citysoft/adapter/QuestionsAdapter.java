/*
 * Backs a list of question beans, with each row showing a title and detail text through a
 * ViewHolder kept on reused views. Once the list holds at least GloableParams.PAGESIZE items, one
 * extra footer row is appended. Every click on the footer is passed straight to
 * OnLoadMoreListener.loadMore, with no total-count limit and no double-click guard.
 */
package com.zenvania.citysoft.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvania.citysoft.R;
import com.zenvania.citysoft.bean.QuestionsBean;
import com.zenvania.citysoft.util.net.GloableParams;

import java.util.List;

public class QuestionsAdapter extends BaseAdapter {
	private List<QuestionsBean> list;
	private Context context;
	private OnLoadMoreListener listener;

	public QuestionsAdapter(Context context, List<QuestionsBean> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The extra row is the footer; with a page size of 10, 10 questions give 11 rows.
		return list.size() >= GloableParams.PAGESIZE ? list.size() + 1 : list
				.size();
	}

	@Override
	public Object getItem(int position) {
		// The footer position maps to a null item.
		return position == list.size()
				&& list.size() >= GloableParams.PAGESIZE ? null : list
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view;
		// The footer is built new on each call and returned at once, so it never goes through the
		// holder logic.
		if (position == list.size() && list.size() >= GloableParams.PAGESIZE) {
			final View loadMoreView = LayoutInflater.from(context).inflate(
					R.layout.util_loadmore, parent, false);
			loadMoreView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Each tap is forwarded while a listener is set, so the listener has to ignore
					// repeated requests itself.
					if (listener != null) {
						listener.loadMore(loadMoreView);
					}

				}
			});
			return loadMoreView;
		} else {
			// A convertView is reused only if it is a LinearLayout, and its tag must then be the
			// ViewHolder set when the row was first inflated.
			if (convertView != null && convertView instanceof LinearLayout) {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			} else {
				view = View.inflate(context, R.layout.itme_questions, null);
				holder = new ViewHolder();
				holder.tv_qtitle = (TextView) view.findViewById(R.id.tv_qtitle);
				holder.tv_qdetail = (TextView) view
						.findViewById(R.id.tv_qdetail);
				view.setTag(holder);
			}

			// Text is bound on every call, so a recycled row shows this position's question.
			QuestionsBean bean = list.get(position);
			holder.tv_qtitle.setText(bean.getQuestTitle());
			holder.tv_qdetail.setText(bean.getQuestContent());

			return view;
		}

	}

	static class ViewHolder {
		TextView tv_qtitle, tv_qdetail;

	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.listener = listener;
	}

	public interface OnLoadMoreListener {
		void loadMore(View loadMoreView);
	}

	/**
	 * Only the reference changes; getCount and getView use the new list from then on.
	 */
	public void setData(List<QuestionsBean> data) {
		list = data;
	}

}
