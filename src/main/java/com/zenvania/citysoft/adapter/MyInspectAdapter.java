/*
 * Binds inspection tasks into rows that show the task description and a colored status label. Once
 * at least PAGESIZE items are present, a trailing load-more footer is added. The constructor
 * chooses the total at which loading stops: MY_INSPECT_TOTAL_COUNT by default, or
 * MY_VERIFICATION_TOTAL_COUNT when tag is "002". Checkbox state is not stored here; it is read
 * from the activity's recodeStatu map, shared by reference and keyed by position. The public
 * isShow field switches selection mode, and the list must be refreshed for a change to show.
 */
package com.zenvania.citysoft.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvania.citysoft.R;
import com.zenvania.citysoft.bean.InspectDetailBean;
import com.zenvania.citysoft.ui.MyInspectActivity;
import com.zenvania.citysoft.util.MyTools;
import com.zenvania.citysoft.util.net.GloableParams;

import java.util.List;
import java.util.Map;

/**
 * 我的核查
 * 
 */
public class MyInspectAdapter extends BaseAdapter {

	private List<InspectDetailBean> list;
	private MyInspectActivity context;
	private OnLoadMoreListener listener;
	private boolean isLoadMoreing;
	/**
	 * When true, eligible rows show a checkbox; it takes effect on the next bind.
	 */
	public boolean isShow = false;
	/**
	 * The list size at which the footer stops requesting more data.
	 */
	private int totalCount;
	/**
	 * The same map object as the activity's, so changes there are seen here. A key being present
	 * means that position is checked.
	 */
	private Map<Integer, InspectDetailBean> recodeStatu;

	public MyInspectAdapter(MyInspectActivity context,
			List<InspectDetailBean> list, String tag) {
		this.list = list;
		this.context = context;
		this.totalCount = GloableParams.MY_INSPECT_TOTAL_COUNT;
		this.recodeStatu = context.recodeStatu;
		if ("002".equals(tag)) {
			this.totalCount = GloableParams.MY_VERIFICATION_TOTAL_COUNT;
		}
	}

	@Override
	public int getCount() {
		// One extra footer row once the list is at least a page long, the same way as the other
		// paged lists.
		return list.size() >= GloableParams.PAGESIZE ? list.size() + 1 : list
				.size();
	}

	@Override
	public Object getItem(int position) {
		return position == list.size() && list.size() >= GloableParams.PAGESIZE ? null
				: list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View view;
		if (position == list.size() && list.size() >= GloableParams.PAGESIZE) {
			view = LayoutInflater.from(context).inflate(R.layout.util_loadmore,
					parent, false);
			Button btn_loadmore = (Button) view.findViewById(R.id.btn_loadmore);
			// Exact equality with totalCount switches the footer to the "no more data" text.
			if (list.size() == totalCount) {
				btn_loadmore.setText("没有更多数据了");
			}
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!MyTools.isFastDoubleClick()) {
						// Ignores rapid repeat taps, and makes no request when there is no
						// listener or the total has been reached.
						if (listener != null && list.size() < totalCount) {
							listener.loadMore(view);
						}
					}

				}
			});

		} else {
			final ViewHolder holder;
			// Only a LinearLayout convertView is reused, on the expectation that it is an item row
			// with a ViewHolder tag.
			if (convertView == null || !(convertView instanceof LinearLayout)) {
				view = View.inflate(context, R.layout.itme_inspect, null);
				holder = new ViewHolder();
				holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
				holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
				holder.cb = (CheckBox) view.findViewById(R.id.cb);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			InspectDetailBean bean = list.get(position);
			// An isRead of "1" renders bold; any other value, including null, renders in the
			// regular face.
			if ("1".equals(bean.getIsRead())) {
				holder.tv_title.setTypeface(Typeface.DEFAULT_BOLD);
				holder.tv_status.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				holder.tv_title.setTypeface(Typeface.DEFAULT);
				holder.tv_status.setTypeface(Typeface.DEFAULT);
			}
			holder.tv_title.setText(bean.getTaskDescription());
			setText(bean.getStatus(), holder.tv_status);
			// Checkboxes appear only in selection mode and only for status 002 or 004. Example:
			// with isShow true, a 004 item at position 4 whose key is in recodeStatu shows
			// checked.
			if (isShow && ("002".equals(bean.getStatus()) || "004".equals(bean.getStatus()))) {
				holder.cb.setVisibility(View.VISIBLE);
				InspectDetailBean flag = recodeStatu.get(position);
				if (flag == null) {
					holder.cb.setChecked(false);
				} else {
					holder.cb.setChecked(true);
				}
			} else {
				holder.cb.setVisibility(View.GONE);
			}
		}
		return view;

	}

	static class ViewHolder {
		TextView tv_title, tv_status;
		CheckBox cb;
	}

	/** 设置监听 */
	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.listener = listener;
	}

	/** 加载更多监听 */
	public interface OnLoadMoreListener {
		void loadMore(View view);
	}

	public void setData(List<InspectDetailBean> list) {
		this.list = list;
	}

	public boolean isLoadMoreing() {
		return isLoadMoreing;
	}

	public void setLoadMoreing(boolean isLoadMoreing) {
		this.isLoadMoreing = isLoadMoreing;
	}

	/**
	 * Null, 001 and 003 show "待核查" in blue, and 002 and 004 show "已核查" in red. Any other code
	 * leaves the view's existing text and color untouched.
	 */
	private void setText(String statu, TextView tv) {

		if (statu == null || "001".equals(statu)) {
			tv.setText("待核查");
			tv.setTextColor(Color.BLUE);
		} else if ("002".equals(statu)) {
			tv.setText("已核查");
			tv.setTextColor(Color.RED);
		} else if ("003".equals(statu)) {
			tv.setText("待核查");
			tv.setTextColor(Color.BLUE);
		} else if ("004".equals(statu)) {
			tv.setText("已核查");
			tv.setTextColor(Color.RED);
		}
	}
}
