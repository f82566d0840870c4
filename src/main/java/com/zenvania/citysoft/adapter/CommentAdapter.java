/*
 * Feeds a list of comment beans into list rows that show the commenter's avatar, login, time, text
 * and a horizontal strip of attached picture thumbnails. getView inflates a row or reuses one, and
 * caches the row's child views in a ViewHolder stored as the view's tag. It sets the texts
 * directly and takes the avatar from a local thumbnail cache, or from an async task that also
 * writes that cache. The picture strip is rebuilt on every bind. The bound position is stored as a
 * tag on the avatar and on the strip, so late callbacks and clicks can find the item the row
 * currently shows.
 */
package com.zenvania.citysoft.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvania.citysoft.R;
import com.zenvania.citysoft.bean.CommentBean;
import com.zenvania.citysoft.ui.ViewPagerActivity;
import com.zenvania.citysoft.util.MyTools;
import com.zenvania.citysoft.util.image.AsyncBitmapLoader;
import com.zenvania.citysoft.util.image.LoadImageAsyncTask;
import com.zenvania.citysoft.util.net.GloableParams;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied, so changes the caller makes to this list show up on the next
	 * getCount or getView.
	 */
	private List<CommentBean> data;
     private Activity context;
    public CommentAdapter(Activity context,
            List<CommentBean> data) {
        this.data = data;
        this.context=context;
    }

    @Override
    public int getCount() {
        return data.size() ;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
            final ViewGroup parent) {
        final View view;
            final ViewHolder holder;
            // Only a RelativeLayout convertView is reused, because the code expects such a view to
            // carry a ViewHolder tag; any other view is inflated anew.
            if (convertView == null || !(convertView instanceof RelativeLayout)) {
                view =View.inflate(context, R.layout.itme_comment, null);
                holder = new ViewHolder();
                holder.iv_photo=(ImageView) view.findViewById(R.id.iv_photo);
                holder.tv_login=(TextView) view.findViewById(R.id.tv_login);
                holder.tv_time=(TextView) view.findViewById(R.id.tv_time);
                holder.tv_content=(TextView) view.findViewById(R.id.tv_content);
                holder.ll_image=(LinearLayout) view.findViewById(R.id.ll_image);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            CommentBean bean=data.get(position);
            // The async callback below compares this position with its own, so a bitmap that
            // arrives after the row was rebound is not shown.
            holder.iv_photo.setTag(position);
			// The avatar thumbnail URL is the path from MyTools.getRealPath with "/thumb"
			// appended.
			String imageUrl = MyTools.getRealPath(bean.getIcon())+"/thumb";
			String cachePath=MyTools.getSDPath()+"/"
					+ GloableParams.USER_PHOTO_CACHE+"thumb/";
			// The cache directory is created on demand, before a file can be written into it; the
			// result of mkdirs is not checked.
			final File temp = new File(cachePath);
			if (!temp.exists()) {
				temp.mkdirs();
			}
			if (imageUrl == null || "".equals(imageUrl.trim())) {
				holder.iv_photo.setImageResource(R.drawable.zjg_head);
			} else {
				// The cache file name comes from MyTools.getPostfix applied to the URL.
				final File file = new File(cachePath,
						MyTools.getPostfix(imageUrl));
				// On a cache hit the local file is shown at once and no download starts.
				if (file.exists() && file.isFile()) {
					holder.iv_photo.setImageURI(Uri.fromFile(file));

				} else {
					LoadImageAsyncTask loadImage = new LoadImageAsyncTask(
							new LoadImageAsyncTask.LoadImageAsynTaskCallBack() {
								// Captures the position at bind time; the holder it is compared
								// against may be rebound to another position later.
								int mypostion = position;

								@Override
								public void onImageLoaded(Bitmap bitmap) {
									int ll_postion = (Integer) holder.iv_photo
											.getTag();
									// If the tag now holds another position, the row was recycled.
									// The bitmap belongs to an older item, so it is neither shown
									// nor cached.
									if (mypostion == ll_postion
											&& bitmap != null) {
										holder.iv_photo.setImageBitmap(bitmap);

										try {
											// Saving the bitmap as a quality-100 JPEG lets the
											// next bind take the cache path. A write failure is
											// only printed, and the bitmap stays on screen.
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
									// Shows the default head while loading, so a reused row does
									// not keep the previous item's avatar.
									holder.iv_photo
											.setImageResource(R.drawable.zjg_head);
								}
							});
					loadImage.execute(imageUrl);
				}
			}
			
			holder.tv_login.setText(bean.getLogin());
			holder.tv_content.setText(bean.getEvalContent());
			holder.tv_time.setText(bean.getEvalTime());
			ArrayList<String> photoUrl=bean.getPicList();
			// Reused rows still hold the old thumbnails; without clearing them, images from
			// earlier items would pile up.
			holder.ll_image.removeAllViews();
			// Click listeners read this tag to find the item the row shows now.
			holder.ll_image.setTag(position);
			for (String imagePath : photoUrl) {
				ImageView iv = new ImageView(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						(int) context.getResources().getDimension(
								R.dimen.item_image_width),
						(int) context.getResources().getDimension(
								R.dimen.item_image_hight));
				// setMargins takes pixels, so these margins do not scale with screen density.
				lp.setMargins(5, 10, 0, 5);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setLayoutParams(lp);
				imagePath = MyTools.getRealPath(imagePath)+"/thumb";
				holder.ll_image.addView(iv);
				iv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The position is read at click time rather than captured. Example: a row
						// first bound at 3 and then reused for 10 has tag 10, so the click opens
						// item 10's pictures.
						int pos = (Integer) holder.ll_image.getTag();
						Intent intent = new Intent(context,
								ViewPagerActivity.class);
						// The item's whole picture list is passed, not only the tapped picture.
						intent.putExtra("imagePaths", data.get(pos).getPicList());
						context.startActivity(intent);
						context.overridePendingTransition(R.anim.zjg_slider_in, R.anim.zjg_slider_out);
					}
				});
				// Each thumbnail loads on its own through AsyncBitmapLoader, which is given the
				// thumbnail cache directory.
				new AsyncBitmapLoader(context, true, iv,
						MyTools.getImageThumbCacheDir()).execute(imagePath);
			}
        return view;
    }


    /**
     * Holds the row's child views so that findViewById runs only once per inflated row.
     */
    static class ViewHolder {
    	ImageView iv_photo;
        TextView tv_login;
        TextView tv_time;
        TextView tv_content;
        LinearLayout ll_image;
    }
}
