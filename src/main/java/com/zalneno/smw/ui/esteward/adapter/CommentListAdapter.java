/*
 * List adapter for a question's comments: addData appends and clear empties, each notifying the
 * list view, and getView fills in the user, time and text of one comment plus a count of its
 * pictures.
 */
package com.zalneno.smw.ui.esteward.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.dfh_sdk.manager.proxy.model.QuestionCommentModel;

import java.util.ArrayList;
import java.util.List;

import com.zenvania.citysoft.R;

/** The users' comments on a question: who, when, what, and how many pictures. */
public class CommentListAdapter extends BaseAdapter {
	private final Context context;
	private final List<QuestionCommentModel> comments = new ArrayList<>();

	public CommentListAdapter(Context context) {
		this.context = context;
	}

	public void addData(List<QuestionCommentModel> list) {
		comments.addAll(list);
		notifyDataSetChanged();
	}

	public void clear() {
		comments.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public QuestionCommentModel getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
		}
		QuestionCommentModel comment = comments.get(position);
		((TextView) convertView.findViewById(R.id.tvCommentUser)).setText(comment.getUserName());
		((TextView) convertView.findViewById(R.id.tvCommentTime)).setText(comment.getCreateTime());
		((TextView) convertView.findViewById(R.id.tvCommentContent)).setText(comment.getContent());
		// The image URLs are one comma-separated string: leading and trailing commas are stripped,
		// and a run of commas counts as one separator. For ",a.jpg,,b.jpg," this gives 2, and an
		// empty or null string gives 0.
		int pictures = TextUtils.isEmpty(comment.getImageUrl()) ? 0 : comment.getImageUrl().replaceAll("^,+|,+$", "").split(",+").length;
		TextView picsText = (TextView) convertView.findViewById(R.id.tvCommentPics);
		// The label is hidden when there are no pictures, but its text is still set, so a recycled
		// row never keeps another comment's count.
		picsText.setVisibility(pictures > 0 ? View.VISIBLE : View.GONE);
		picsText.setText("[图片" + pictures + "张]");
		return convertView;
	}
}
