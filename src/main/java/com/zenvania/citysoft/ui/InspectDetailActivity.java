/*
 * Shows a read-only detail of one inspection case, passed in as a serialized InspectDetailBean
 * under the "bean" extra. fillData copies the bean's text fields into labels and shows
 * placeholders for missing reply fields. It builds one thumbnail ImageView per case picture and
 * per task picture, loads each one asynchronously and opens ViewPagerActivity when a thumbnail is
 * tapped. fillData relies on init having read the bean and the views, and the back button closes
 * the screen with a slide animation.
 */
package com.zenvania.citysoft.ui;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.zenvania.citysoft.R;
import com.zenvania.citysoft.bean.InspectDetailBean;
import com.zenvania.citysoft.ui.base.BaseActivity;
import com.zenvania.citysoft.util.MyTools;
import com.zenvania.citysoft.util.image.AsyncBitmapLoader;

import java.util.LinkedList;

public class InspectDetailActivity extends BaseActivity {

	private Button btn_back;
	private TextView tv_title;
	
	private TextView et_address,et_caseContent,et_caseTitle,et_number,tv_re_address,tv_describe,tv_result;
	
	private LinearLayout ll_case_image,ll_case_image_parent,ll_task_image,ll_task_image_parent;
	private View view_imge;
	
	private InspectDetailBean bean;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_inspect_detail);
	}

	@Override
	protected void init() {
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_address = (TextView) findViewById(R.id.et_address);
		et_caseContent = (TextView) findViewById(R.id.et_caseContent);
		et_caseTitle = (TextView) findViewById(R.id.et_caseTitle);
		et_number = (TextView) findViewById(R.id.et_number);
		ll_case_image = (LinearLayout) findViewById(R.id.ll_case_image);
		ll_case_image_parent = (LinearLayout) findViewById(R.id.ll_case_image_parent);
		ll_task_image = (LinearLayout) findViewById(R.id.ll_task_image);
		ll_task_image_parent = (LinearLayout) findViewById(R.id.ll_task_image_parent);
		view_imge = (View) findViewById(R.id.view_imge);
		tv_re_address = (TextView) findViewById(R.id.tv_re_address);
		tv_describe = (TextView) findViewById(R.id.tv_describe);
		tv_result = (TextView) findViewById(R.id.tv_result);
		
		// Read here so fillData can use it; fillData dereferences it with no null check, so the
		// extra is required.
		bean = (InspectDetailBean) getIntent().getSerializableExtra("bean");
		
	}

	@Override
	protected void setListener() {
		btn_back.setOnClickListener(this);
	}

	@Override
	protected void fillData() {
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(R.string.inspect_detail);
		et_address.setText(bean.getCaseAddress());
		et_caseContent.setText(bean.getCaseContent());
		et_caseTitle.setText(bean.getCaseTitle());
		et_number.setText(bean.getOutName());
		
		// A null, blank or whitespace-only reply address shows "无" (none) instead of an empty
		// label.
		if(bean.getReAddress()!=null && !"".equals(bean.getReAddress().trim())){
			tv_re_address.setText(bean.getReAddress());
		}else{
			tv_re_address.setText("无");
		}
		if(bean.getReContent()!=null && !"".equals(bean.getReContent().trim())){
			tv_describe.setText(bean.getReContent());
		}else{
			// Only this placeholder gets an explicit black text colour.
			tv_describe.setTextColor(Color.BLACK);
			tv_describe.setText("无");
		}
		// Only the status code "002" shows "属实" (true); any other value, including null, shows
		// "不属实" (not true).
		if("002".equals(bean.getReStatus())){
			tv_result.setText("属实");
		}else{
			tv_result.setText("不属实");
		}
		
		final LinkedList<String> caseImages = bean.getCasePicList();
		// With no case pictures, both the case image block and the view_imge view are hidden; the
		// task block below hides only its own parent.
		if(caseImages.size() == 0){
			ll_case_image_parent.setVisibility(View.GONE);
			view_imge.setVisibility(View.GONE);
		}else{
			// Cleared before adding so that a repeated fillData does not duplicate thumbnails.
			ll_case_image.removeAllViews();
			for (final String imagePath : caseImages) {
				final String tmepImagePath = imagePath;
				ImageView iv = new ImageView(this);
				// The dimension values are in pixels and are truncated by the int cast; the
				// margins below are raw pixels.
				LayoutParams lp = new LayoutParams((int)getResources().getDimension(R.dimen.item_image_width),
						(int)getResources().getDimension(R.dimen.item_image_hight));
				lp.setMargins(5, 10, 10, 5);
				iv.setScaleType(ScaleType.CENTER_CROP);
				iv.setLayoutParams(lp);
				ll_case_image.addView(iv);
				// The thumbnail is fetched from the resolved path with "/thumb" appended, while a
				// tap passes the unmodified paths on to the pager.
				String path = MyTools.getRealPath(imagePath)+"/thumb";
				iv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(InspectDetailActivity.this,ViewPagerActivity.class);
						// The pager receives the whole case list as returned by MyTools.sortList
						// for the tapped path, not just the tapped image.
						intent.putExtra("imagePaths", MyTools.sortList(caseImages, tmepImagePath));
						startActivity(intent);
						InspectDetailActivity.this.overridePendingTransition(R.anim.zjg_slider_in, R.anim.zjg_slider_out);
					}
				});
				// Each thumbnail loads in its own AsyncBitmapLoader task using the thumbnail cache
				// directory, so the views are added at once and filled in later.
				new AsyncBitmapLoader(this, true, iv, MyTools.getImageThumbCacheDir()).execute(path);
			}
		}
		
		// Task pictures are built the same way as case pictures, into their own container and with
		// their own list passed to the pager.
		final LinkedList<String> taskImages = bean.getTaskPicList();
		if(taskImages.size() == 0){
			ll_task_image_parent.setVisibility(View.GONE);
		}else{
			ll_task_image.removeAllViews();
			for (final String imagePath : taskImages) {
				final String tmepImagePath = imagePath;
				ImageView iv = new ImageView(this);
				LayoutParams lp = new LayoutParams((int)getResources().getDimension(R.dimen.item_image_width),
						(int)getResources().getDimension(R.dimen.item_image_hight));
				lp.setMargins(5, 10, 10, 5);
				iv.setScaleType(ScaleType.CENTER_CROP);
				iv.setLayoutParams(lp);
				ll_task_image.addView(iv);
				String path = MyTools.getRealPath(imagePath)+"/thumb";
				iv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(InspectDetailActivity.this,ViewPagerActivity.class);
						intent.putExtra("imagePaths", MyTools.sortList(taskImages, tmepImagePath));
						startActivity(intent);
						InspectDetailActivity.this.overridePendingTransition(R.anim.zjg_slider_in, R.anim.zjg_slider_out);
					}
				});
				new AsyncBitmapLoader(this, true, iv, MyTools.getImageThumbCacheDir()).execute(path);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_back) {
			finish();
			this.overridePendingTransition(R.anim.zjg_slider_out_2, R.anim.zjg_slider_in_2);
		}
	}

}
