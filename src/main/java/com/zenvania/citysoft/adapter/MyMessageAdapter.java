/*
 * Backs a list of message beans, adding one footer row once the list holds at least
 * GloableParams.PAGESIZE items. A click on that footer reaches the OnLoadMoreListener only if it
 * is not a fast double click and fewer items are loaded than GloableParams.MY_MESSAGE_TOTAL_COUNT.
 * Each message row shows the same text in a short and a long TextView, and only one of them is
 * visible at a time. The btnClick map holds the expanded or collapsed state for each position.
 * getView reads that map when it builds a row, and the row's toggle listener writes to it, so the
 * state survives scrolling.
 */
package com.zenvania.citysoft.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvania.citysoft.R;
import com.zenvania.citysoft.bean.MyMessageBean;
import com.zenvania.citysoft.util.MyTools;
import com.zenvania.citysoft.util.net.GloableParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMessageAdapter extends BaseAdapter {
	private List<MyMessageBean> list;
	private Context context;
	private OnLoadMoreListener listener;
	private boolean isLoadMoreing;
	/**
	 * Maps position to whether the short text is showing; a position with no entry counts as
	 * showing the short text.
	 */
	private Map<Integer, Boolean> btnClick = new HashMap<Integer, Boolean>();

	public MyMessageAdapter(Context context, List<MyMessageBean> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The extra row is the footer; with a page size of 10, 10 items give 11 rows while 9 items
		// give 9 rows and no footer.
		return list.size() >= GloableParams.PAGESIZE ? list.size() + 1 : list
				.size();
	}

	@Override
	public Object getItem(int position) {
		// The footer position returns null, so callers of getItem must allow for a null item.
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
		View view;
		// This is the same test getCount uses, so the footer is always the last row and appears
		// only when there is at least a full page.
		if (position == list.size() && list.size() >= GloableParams.PAGESIZE) {
			final View loadMoreView = LayoutInflater.from(context).inflate(
					R.layout.util_loadmore, parent, false);
			Button btn_loadmore = (Button) loadMoreView
					.findViewById(R.id.btn_loadmore);
			// Only an exact match with the total changes the label; any other count keeps the
			// layout's default text.
			if (list.size() == GloableParams.MY_MESSAGE_TOTAL_COUNT) {
				btn_loadmore.setText("没有更多数据了");
			}
			loadMoreView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The double-click guard runs first, so a rapid second tap is dropped even
					// when more data remains.
					if (!MyTools.isFastDoubleClick()) {
						if (listener != null) {
							if (list.size() < GloableParams.MY_MESSAGE_TOTAL_COUNT) {
								listener.loadMore(loadMoreView);
							}
						}
					}

				}
			});
			view = loadMoreView;
		} else {
			final TextView tv_time, tv_desc_short, tv_desc_long, bt_more;
			final ImageView newsState;
			// A fresh row is inflated on every call, so text colour and the drawable set for an
			// earlier item never carry over to this one.
			view = View.inflate(context, R.layout.itme_my_msg, null);
			tv_time = (TextView) view.findViewById(R.id.tv_time);

			tv_desc_short = (TextView) view.findViewById(R.id.tv_desc_short);
			tv_desc_long = (TextView) view.findViewById(R.id.tv_desc_long);
			bt_more = (TextView) view.findViewById(R.id.bt_more);
			newsState=(ImageView) view.findViewById(R.id.iv_userPhoto);
			MyMessageBean bean = list.get(position);

			tv_time.setText(bean.getTime());
			String content = bean.getMsgContent();
			
			tv_desc_short.setText(content);
			tv_desc_long.setText(content);

			// Trimming means " 0 " also matches; a null or blank flag leaves the default colours
			// and background.
			if (bean.getIsRead() != null
					&& !"".equals(bean.getIsRead().trim())&&"0".equals(bean.getIsRead().trim()))
			{
				tv_desc_short.setTextColor(Color.GRAY);
				tv_desc_long.setTextColor(Color.GRAY);	
				newsState.setBackground(context.getResources().getDrawable(R.drawable.news_read));
			}
				boolean isFlag;
				// A position with no entry yet defaults to true, which starts the row collapsed
				// with label_more.
				if (btnClick.get(position) == null) {
					isFlag = true;
				} else {
					isFlag = btnClick.get(position);
				}
				if (isFlag) {
					tv_desc_short.setVisibility(View.VISIBLE);
					tv_desc_long.setVisibility(View.GONE);
					bt_more.setText(context.getString(R.string.label_more));
				} else {
					tv_desc_long.setVisibility(View.VISIBLE);
					tv_desc_short.setVisibility(View.GONE);
					bt_more.setText(context.getString(R.string.label_less));
				}

				// The listener looks the state up again rather than using the isFlag value above,
				// so repeated taps keep toggling correctly.
				bt_more.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						boolean isFlag;
						if (btnClick.get(position) == null) {
							isFlag = true;
						} else {
							isFlag = btnClick.get(position);
						}
						if (!isFlag) {
							tv_desc_short.setVisibility(View.VISIBLE);
							tv_desc_long.setVisibility(View.GONE);
							bt_more.setText(context
									.getString(R.string.label_more));
						} else {
							tv_desc_long.setVisibility(View.VISIBLE);
							// Animations are attached before the visibility change so that the
							// long text fades in while the short text fades out.
							in(tv_desc_long, tv_desc_short);
							tv_desc_short.setVisibility(View.GONE);
							bt_more.setText(context
									.getString(R.string.label_less));

						}
						// The inverted state is stored by position, so a row rebuilt after
						// scrolling opens in the same mode; setData does not clear this map.
						btnClick.put(position, !isFlag);

					}
				});
			
		}

		return view;
	}

	/**
	 * The view fields are grouped for a holder object; getView here looks its views up directly on
	 * each call.
	 */
	static class ViewHolder {
		TextView tv_time, tv_desc_short, tv_desc_long, bt_more;
		FrameLayout fl_desc;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.listener = listener;
	}

	public interface OnLoadMoreListener {
		void loadMore(View loadMoreView);
	}

	/**
	 * Only the reference is replaced; getCount and getView read the new list from then on.
	 */
	public void setData(List<MyMessageBean> data) {
		list = data;
	}

	/**
	 * This flag is only stored and returned; nothing in this class reads it.
	 */
	public boolean isLoadMoreing() {
		return isLoadMoreing;
	}

	public void setLoadMoreing(boolean isLoadMoreing) {
		this.isLoadMoreing = isLoadMoreing;
	}

	/**
	 * Loads alpha_in for the view being shown and alpha_out for the view being hidden; each call
	 * loads new Animation objects.
	 */
	private void in(TextView in, TextView out) {
		Animation inAnimation = AnimationUtils.loadAnimation(context,
				R.anim.alpha_in);
		in.setAnimation(inAnimation);
		Animation outAnimation = AnimationUtils.loadAnimation(context,
				R.anim.alpha_out);
		out.setAnimation(outAnimation);
	}
}
