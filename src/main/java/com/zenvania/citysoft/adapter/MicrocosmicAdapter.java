/*
 * Binds a paged list of case reports into rows showing poster name, title, content, time, address,
 * status label, attention count, avatar and picture thumbnails. Once the list holds at least
 * PAGESIZE items, one extra trailing row acts as a load-more footer. A click on the footer goes to
 * an OnLoadMoreListener unless the list size has reached GloableParams.LOGOUT_TOTAL_COUNT. Callers
 * swap data with setData and keep an in-flight flag through isLoadMoreing, which this adapter only
 * stores. Item rows reuse a ViewHolder and take the avatar from a disk cache, or from an async
 * download that fills that cache.
 */
package com.zenvania.citysoft.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvania.citysoft.R;
import com.zenvania.citysoft.bean.MicrocosmicInfo;
import com.zenvania.citysoft.util.MyTools;
import com.zenvania.citysoft.util.image.AsyncBitmapLoader;
import com.zenvania.citysoft.util.image.LoadImageAsyncTask;
import com.zenvania.citysoft.util.net.GloableParams;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 微观整治
 * 
 */
public class MicrocosmicAdapter extends BaseAdapter {

	/**
	 * Held by reference; its size decides both the item rows and whether the footer appears.
	 */
	private List<MicrocosmicInfo> list;
	private Activity context;
	/**
	 * May be null, in which case a footer click does nothing.
	 */
	private OnLoadMoreListener listener;
	/**
	 * Read and written only through the accessors; getView never consults it.
	 */
	private boolean isLoadMoreing;
	public MicrocosmicAdapter(Activity context, List<MicrocosmicInfo> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Adds one row for the footer when the list is at least one page long. Example: if
		// PAGESIZE were 10, 10 items give 11 rows and 9 items give 9 rows with no footer.
		return list.size() >= GloableParams.PAGESIZE ? list.size() + 1 : list
				.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the footer position and the list element for every other position.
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
		final View view;
		// Same test as getCount, so the footer is exactly the extra trailing row.
		if (position == list.size()
				&& list.size() >= GloableParams.PAGESIZE) {
			// The footer is always inflated fresh and is never taken from convertView.
			view = LayoutInflater.from(context).inflate(
					R.layout.util_loadmore, parent, false);
			Button btn_loadmore = (Button) view
					.findViewById(R.id.btn_loadmore);
			// The label changes only when the size equals the total exactly.
			if (list.size() == GloableParams.LOGOUT_TOTAL_COUNT) {
				btn_loadmore.setText("没有更多数据了");
			}
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Taps that MyTools.isFastDoubleClick reports as rapid repeats are ignored.
					if (!MyTools.isFastDoubleClick()) {
						// No request is made once the list has reached the total; the footer view
						// itself is handed to the listener.
						if (listener != null && list.size()<GloableParams.LOGOUT_TOTAL_COUNT) {
							listener.loadMore(view);
						}
					}

				}
			});

		} else {
			final ViewHolder holder;
			// Only a LinearLayout convertView is reused, on the expectation that it is an item row
			// carrying a ViewHolder tag; anything else is inflated anew.
			if (convertView == null
					|| !(convertView instanceof LinearLayout)) {
				view=View.inflate(context, R.layout.itme_microcosmic, null);
				holder = new ViewHolder();
				holder.iv_userPhoto=(ImageView) view.findViewById(R.id.iv_userPhoto);
				holder.tv_name=(TextView) view.findViewById(R.id.tv_name);
				holder.tv_biaoti=(TextView) view.findViewById(R.id.tv_biaoti);
				holder.tv_content=(TextView) view.findViewById(R.id.tv_content);
				holder.tv_location=(TextView) view.findViewById(R.id.tv_location);
				holder.ll_image=(LinearLayout) view.findViewById(R.id.ll_image);
				holder.tv_time=(TextView) view.findViewById(R.id.tv_time);
				holder.tv_govStatus=(TextView) view.findViewById(R.id.tv_govStatus);
				holder.tv_xin_count=(TextView) view.findViewById(R.id.tv_xin_count);
				view.setTag(holder);
				
			} else {
				view = convertView;
				// Drops any drawing cache left from the row's previous content before it is
				// rebound.
				view.destroyDrawingCache();
 				holder = (ViewHolder) view.getTag();
			}
			MicrocosmicInfo bean=list.get(position);
			String tv_name_text=bean.getLogin();
			// A null or blank login is shown as "匿名用户".
			if(tv_name_text==null||"".equals(tv_name_text.trim())){
				tv_name_text="匿名用户";
			}
			holder.tv_name.setText(tv_name_text);
			holder.tv_biaoti.setText(bean.getCaseTitle());
			holder.tv_content.setText(bean.getCaseContent());
			holder.tv_time.setText(bean.getTime());
			String address=bean.getAddress();
			// A null address is shown as empty text rather than being passed to setText.
			if(bean.getAddress()==null){
				address="";
			}
			holder.tv_location.setText(address);
			String caseStauts;
			if(bean.getCaseStatus()==null){
				caseStauts="";
			}else{
				caseStauts=bean.getCaseStatus().trim();
			}
			// Codes 001 to 004 map to labels. Any other code is shown as its trimmed raw text, and
			// null as empty. Example: " 002 " is trimmed to "002" and shown as "结案".
			if ("001".equals(caseStauts)) {
				caseStauts = "处理中";
			} else if ("002".equals(caseStauts)) {
				caseStauts = "结案";
			}else if ("003".equals(caseStauts)) {
				caseStauts = "作废";
			}else if ("004".equals(caseStauts)) {
				caseStauts = "草稿";
			}
			holder.tv_govStatus.setText(caseStauts);
			holder.tv_xin_count.setText(bean.getAttentionNum());
			
			// The async callback below checks this tag so a late avatar does not land on a
			// recycled row.
			holder.iv_userPhoto.setTag(position);
			String imageUrl = MyTools.getRealPath(bean.getIcon())+"/thumb";
			String cachePath=MyTools.getSDPath()+"/"
					+ GloableParams.USER_PHOTO_CACHE+"thumb/";
			final File temp = new File(cachePath);
			if (!temp.exists()) {
				temp.mkdirs();
			}
			// An empty URL falls back to the default head image.
			if (imageUrl == null || "".equals(imageUrl.trim())) {
				holder.iv_userPhoto.setImageResource(R.drawable.zjg_head);
			} else {
				final File file = new File(cachePath,
						MyTools.getPostfix(imageUrl));
				if (file.exists() && file.isFile()) {
					holder.iv_userPhoto.setImageURI(Uri.fromFile(file));
				} else {
					LoadImageAsyncTask loadImage = new LoadImageAsyncTask(
							new LoadImageAsyncTask.LoadImageAsynTaskCallBack() {
								int mypostion = position;

								@Override
								public void onImageLoaded(Bitmap bitmap) {
									int ll_postion = (Integer) holder.iv_userPhoto
											.getTag();
									// A mismatched tag means the row now shows another item, so
									// the bitmap is not shown and not cached.
									if (mypostion == ll_postion
											&& bitmap != null) {
										holder.iv_userPhoto
												.setImageBitmap(bitmap);

										try {
											// Writes the cache file checked above, so later binds
											// skip the download; write errors are only printed.
											FileOutputStream fos = new FileOutputStream(
													file);
											bitmap.compress(
													Bitmap.CompressFormat.JPEG,
													100, fos);
											fos.close();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}

								@Override
								public void beforeImageLoad() {
									// A placeholder while loading keeps a reused row from showing
									// the previous poster's avatar.
									holder.iv_userPhoto
											.setImageResource(R.drawable.zjg_head);
								}
							});
					loadImage.execute(imageUrl);
				}
			}
			
			
			ArrayList<String> photoUrl=bean.getPicList();
			// Clears thumbnails left over from the row's previous item before adding this item's.
			holder.ll_image.removeAllViews();
			holder.ll_image.setTag(position);
			for (String imagePath : photoUrl) {
				ImageView iv = new ImageView(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						(int) context.getResources().getDimension(
								R.dimen.item_image_width),
						(int) context.getResources().getDimension(
								R.dimen.item_image_hight));
				lp.setMargins(5, 10, 0, 5);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setLayoutParams(lp);
				imagePath = MyTools.getRealPath(imagePath)+"/thumb";
				holder.ll_image.addView(iv);
				// Each thumbnail is loaded on its own through AsyncBitmapLoader, using the
				// thumbnail cache directory.
				new AsyncBitmapLoader(context, true, iv,
						MyTools.getImageThumbCacheDir()).execute(imagePath);
			}
		}
		return view;

	}


	/**
	 * Caches child views per row so lookups run only when a row is inflated.
	 */
	static class ViewHolder {
		ImageView iv_userPhoto;
	      TextView tv_name;
	      TextView tv_biaoti;
	      TextView tv_content;
	      TextView tv_location;
	      LinearLayout ll_image;
	      TextView tv_time;
	      TextView tv_govStatus;
	      TextView tv_xin_count;
	      TextView tv_satisfaction;
	}
	
	/** 设置监听 */
	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.listener = listener;
	}
	
	/** 加载更多监听 */
	public interface OnLoadMoreListener {
		void loadMore(View view);
	}
    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setData(List<MicrocosmicInfo> list){
    	this.list=list;
    }
    public boolean isLoadMoreing() {
		return isLoadMoreing;
	}

	/**
	 * Lets the caller mark a load as running; nothing in this class acts on it.
	 */
	public void setLoadMoreing(boolean isLoadMoreing) {
		this.isLoadMoreing = isLoadMoreing;
	}
}
