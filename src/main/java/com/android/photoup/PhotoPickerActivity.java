/*
 * Photo picker with two panels: a directory list and a grid for one bucket. It takes a
 * PhotoSelection from the "photos" extra. PhotoDirectoryLoader fills the list through
 * onDirectoriesLoaded. Tapping a directory restarts loader 1 with that bucket's id, and the
 * resulting cursor is swapped into the grid adapter, which shares selectedPhotos. Confirming
 * returns the selection with result code 11, and only if it is not empty. Back from the grid
 * returns to the list. Back from the list also returns the selection with code 11. The activity
 * registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.android.photoup;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.R;
import com.android.base.BaseActivity;
import com.android.base.ImageLoader;
import com.android.utils.ColorUtils;
import com.android.view.ActionbarView;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片页面
 * 
 */
public class PhotoPickerActivity extends BaseActivity implements
		PhotoDirectoryLoader.DirectoryListener {
	private PhotoGridAdapter imageAdapter;
	private PhotoSelection selectedPhotos;
	private ImageDirAdapter dirAdapter;
	private GridView gridView;
	private ListView listView;
	private RelativeLayout imageLayout;
	private RelativeLayout dirLayout;
	private ActionbarView actionbar;

	private ArrayList<PhotoDirectory> photoDirs = new ArrayList<PhotoDirectory>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_picker);
		// Must be present, since setupActionbar reads its size straight away. With 2 chosen of a
		// maximum of 9, the title reads "选择图片(2/9)", set once here.
		selectedPhotos = (PhotoSelection) getIntent().getSerializableExtra(
				"photos");
		setupActionbar();
		listView = (ListView) findViewById(R.id.lv);
		gridView = (GridView) findViewById(R.id.gv);
		dirLayout = (RelativeLayout) findViewById(R.id.rl_image_dir);
		imageLayout = (RelativeLayout) findViewById(R.id.rl_image);
		dirAdapter = new ImageDirAdapter();
		imageAdapter = new PhotoGridAdapter(this, null, selectedPhotos);
		listView.setAdapter(dirAdapter);
		listView.setOnItemClickListener(dirClickListener);
		gridView.setAdapter(imageAdapter);
		PhotoDirectoryLoader.load(context, this);
		EventBus.getDefault().register(this);
	}

	/** 初始化actionbar */
	private void setupActionbar() {
		actionbar = (ActionbarView) findViewById(R.id.actionbar);
		actionbar
				.setActionbarLeftText("选择图片(" + selectedPhotos.size() + "/"
						+ selectedPhotos.getMaxCount() + ")");
		actionbar.setActionbarRightText("确定");
		actionbar.rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedPhotos.size() > 0) {
					Intent intent = new Intent();
					intent.putExtra("photos", selectedPhotos);
					// Code 11 is what BasePhotoUploadActivity requires for request 102.
					setResult(11, intent);
					finish();
				} else {
					ColorUtils
							.showToast("请选择图片", PhotoPickerActivity.this.getApplication());
				}

			}
		});
		actionbar.leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onDirectoriesLoaded(List<PhotoDirectory> dirs) {
		// A null or empty result leaves the directories already shown in place.
		if (dirs != null && !dirs.isEmpty()) {
			photoDirs.clear();
			photoDirs.addAll(dirs);
			dirAdapter.notifyDataSetChanged();
		}

	}

	AdapterView.OnItemClickListener dirClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			loadBucket(photoDirs.get(position).getBucketId());
		}

	};
	LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			onCursorLoaded(loader, data);
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {

			// Loader 1 is the only one created. On reset the grid drops its cursor.
			if (loader.getId() == 1) {
				imageAdapter.swapCursor(null);
			}
		}

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			MediaCursorLoader loader = null;
			switch (id) {
			case 1:
				String selection = null;
				String[] selectionArgs = null;
				// Without a bucket_id argument the selection stays null, so the query spans all
				// media rows, newest first by date_added.
				if (args != null) {

					if (args.containsKey("bucket_id")) {
						selection = "bucket_id = ?";

						selectionArgs = new String[] { args.getString("bucket_id") };
					}

				}

				loader = new MediaCursorLoader(context, MediaQuery.PROJECTION,
						MediaQuery.CONTENT_URI, selection, selectionArgs,
						"date_added desc", false);

				break;
			}
			// Any id other than 1 yields null.
			return loader;
		}

		public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
			if (loader.getId() == 1)
				imageAdapter.swapCursor(data);
		}
	};

	class ImageDirAdapter extends BaseAdapter {

		public PhotoDirectory getDir(int position) {
			return photoDirs.get(position);
		}

		@Override
		public int getCount() {
			return photoDirs.size();
		}

		@Override
		public Object getItem(int position) {
			return getDir(position);
		}

		@Override
		public long getItemId(int position) {
			// All rows report id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated only when no recycled view is passed in.
			if (convertView == null) {
				convertView = LayoutInflater.from(PhotoPickerActivity.this.context).inflate(
						R.layout.imagedir_listview_item, null);
			}
			ImageView iv = (ImageView) convertView
					.findViewById(R.id.image_dir_first);
			TextView tv = (TextView) convertView
					.findViewById(R.id.name_and_count);
			tv.setText(getDir(position).getName() + "("
					+ getDir(position).getCount() + ")");
			ImageLoader.getInstance(convertView.getContext()).displayFile(
					new File(getDir(position).getFirstImagePath()), iv);

			return convertView;
		}

	}

	/**
	 * 重新load BUCKET
	 * 
	 * @param id
	 *            传入null为全部
	 */
	private void loadBucket(String id) {
		// The grid panel is shown at once, before the query completes.
		setPanelVisibility(View.GONE, View.VISIBLE);
		Bundle args = new Bundle();
		if (id != null) {
			args.putString("bucket_id", id);
		}
		try {
			// restartLoader drops the previous bucket's query and starts anew with the new args.
			// An IllegalStateException is only printed, leaving the grid panel visible.
			getSupportLoaderManager().restartLoader(1, args, loaderCallbacks);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {
		// While the grid is shown, back returns to the directory list and releases the cursor
		// instead of leaving.
		if (imageLayout.getVisibility() == View.VISIBLE) {
			setPanelVisibility(View.VISIBLE, View.GONE);
			imageAdapter.swapCursor(null);
			imageAdapter.notifyDataSetInvalidated();
		} else {
			Intent intent = new Intent();
			intent.putExtra("photos", selectedPhotos);
			setResult(11, intent);
			finish();
		}

	}

	private void setPanelVisibility(int dirVisibility, int imageVisibility) {
		dirLayout.setVisibility(dirVisibility);
		imageLayout.setVisibility(imageVisibility);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
