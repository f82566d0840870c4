/*
 * Read-only detail screen for one inspection record, passed in the intent extra "bean". fillData
 * needs init to have found the views and read the bean. It writes the text fields and a processed
 * or unprocessed label, then builds two thumbnail rows: one for the case pictures and one for the
 * task pictures. Each thumbnail is loaded asynchronously from its path with "/thumb" appended, and
 * tapping one opens ViewPagerActivity with the list reordered around the tapped picture. An empty
 * list hides its whole section.
 */
package com.zenvania.citysoft.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvania.citysoft.R;
import com.zenvania.citysoft.bean.InspectDetailBean;
import com.zenvania.citysoft.ui.base.BaseActivity;
import com.zenvania.citysoft.util.MyTools;
import com.zenvania.citysoft.util.image.AsyncBitmapLoader;

import java.util.LinkedList;

public class VerificationDetailActivity extends BaseActivity {
	private Button btn_back;
	private TextView tv_title;
	private InspectDetailBean bean;
	private TextView et_address, et_caseContent, et_caseTitle, et_number,
			tv_result;
	private LinearLayout ll_case_image, ll_case_image_parent, ll_task_image,
			ll_task_image_parent;
	private View view_imge;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_verification_detail);
	}

	@Override
	protected void init() {
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_address = (TextView) findViewById(R.id.et_address);
		et_caseContent = (TextView) findViewById(R.id.et_caseContent);
		et_caseTitle = (TextView) findViewById(R.id.et_caseTitle);
		et_number = (TextView) findViewById(R.id.et_number);
		tv_result = (TextView) findViewById(R.id.tv_result);
		ll_case_image = (LinearLayout) findViewById(R.id.ll_case_image);
		ll_case_image_parent = (LinearLayout) findViewById(R.id.ll_case_image_parent);
		ll_task_image = (LinearLayout) findViewById(R.id.ll_task_image);
		ll_task_image_parent = (LinearLayout) findViewById(R.id.ll_task_image_parent);
		view_imge = (View) findViewById(R.id.view_imge);

		// fillData reads the bean's fields directly, so this extra has to be present when the
		// screen starts.
		bean = (InspectDetailBean) getIntent().getSerializableExtra("bean");

	}

	@Override
	protected void setListener() {
		btn_back.setOnClickListener(this);

	}

	@Override
	protected void fillData() {
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(R.string.verification_detail);

		et_address.setText(bean.getCaseAddress());
		et_caseContent.setText(bean.getCaseContent());
		et_caseTitle.setText(bean.getCaseTitle());
		et_number.setText(bean.getOutName());

		// Only status "004" shows as processed; any other value, including null, shows as
		// unprocessed.
		if ("004".equals(bean.getReStatus())) {
			tv_result.setText("已处理");
		} else {
			tv_result.setText("未处理");
		}

		// 添加问题图片显示
		final LinkedList<String> caseImages = bean.getCasePicList();
		// With no case pictures, both the case image section and the view_imge view are hidden;
		// the task section below hides only its own parent.
		if (caseImages.size() == 0) {
			// 隐藏问题图片的显示和理由
			ll_case_image_parent.setVisibility(View.GONE);
			view_imge.setVisibility(View.GONE);
		} else {
			// Clears any thumbnails left from an earlier fill, so calling fillData again does not
			// add duplicates.
			ll_case_image.removeAllViews();

			for (String imagePath : caseImages) {
				// 将遍历到图片路径传递到内部类中
				final String tmepImagePath = imagePath;
				ImageView iv = new ImageView(VerificationDetailActivity.this);
				// Width and height come from dimension resources and are cast from float to int
				// pixels; the margins below are raw pixel values.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						(int) VerificationDetailActivity.this.getResources()
								.getDimension(R.dimen.item_image_width),
						(int) VerificationDetailActivity.this.getResources()
								.getDimension(R.dimen.item_image_hight));
				lp.setMargins(5, 10, 10, 5);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setLayoutParams(lp);
				ll_case_image.addView(iv);
				// For example, a path p becomes MyTools.getRealPath(p) + "/thumb", and that is
				// what the loader fetches.
				imagePath = MyTools.getRealPath(imagePath) + "/" + "thumb";

				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 点击跳转到ViewPagerActivity
						Intent intent = new Intent(
								VerificationDetailActivity.this,
								ViewPagerActivity.class);
						// MyTools.sortList receives the full list and the original path of the
						// tapped picture, and its result is what the pager gets.
						intent.putExtra("imagePaths",
								MyTools.sortList(caseImages, tmepImagePath));
						startActivity(intent);
						overridePendingTransition(R.anim.zjg_slider_in,
								R.anim.zjg_slider_out);
					}
				});
				// 设置图片
				new AsyncBitmapLoader(VerificationDetailActivity.this, true,
						iv, MyTools.getImageThumbCacheDir()).execute(imagePath);
			}
		}

		// 处理结果图片的显示
		final LinkedList<String> taskImages = bean.getTaskPicList();
		// Task pictures go through the same steps as the case pictures above.
		if (taskImages.size() == 0) {
			// 隐藏处理结果图片的显示
			ll_task_image_parent.setVisibility(View.GONE);
		} else {
			ll_task_image.removeAllViews();
			for (String imagePath : taskImages) {
				// 将遍历到图片路径传递到内部类中
				final String tmepImagePath = imagePath;
				ImageView iv = new ImageView(VerificationDetailActivity.this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						(int) VerificationDetailActivity.this.getResources()
								.getDimension(R.dimen.item_image_width),
						(int) VerificationDetailActivity.this.getResources()
								.getDimension(R.dimen.item_image_hight));
				lp.setMargins(5, 10, 10, 5);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setLayoutParams(lp);
				ll_task_image.addView(iv);
				// Same rewrite as for the case pictures; the original path stays in tmepImagePath
				// for the click.
				imagePath = MyTools.getRealPath(imagePath) + "/" + "thumb";

				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 点击跳转到ViewPagerActivity
						Intent intent = new Intent(
								VerificationDetailActivity.this,
								ViewPagerActivity.class);
						intent.putExtra("imagePaths",
								MyTools.sortList(taskImages, tmepImagePath));
						startActivity(intent);
						overridePendingTransition(R.anim.zjg_slider_in,
								R.anim.zjg_slider_out);
					}
				});
				// 设置图片
				new AsyncBitmapLoader(VerificationDetailActivity.this, true,
						iv, MyTools.getImageThumbCacheDir()).execute(imagePath);
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_back) {// 返回
			finish();
			overridePendingTransition(R.anim.zjg_slider_out_2,
					R.anim.zjg_slider_in_2);

		}
	}
}
