/*
 * Lets the user type feedback of up to 300 characters and submit it. A text watcher keeps a
 * remaining-character counter and trims input past the limit. The submit button rejects blank
 * text; otherwise it sends the content with the access ticket through DataManager. The handler
 * then closes the screen on success or shows a failure toast, and fillData relies on the views
 * assigned in init.
 */
package com.zenvania.citysoft.ui;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvania.citysoft.R;
import com.zenvania.citysoft.engine.SettingEngine;
import com.zenvania.citysoft.engine.impl.SettingEngineImpl;
import com.zenvania.citysoft.manager.DataManager;
import com.zenvania.citysoft.util.PromptManager;
import com.zenvania.citysoft.util.net.GloableParams;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends HideSoftKeyBaseActivity {

	private Button btn_back,btn_right;
	private TextView tv_title,et_count;
	private EditText et_comment;
	
	private SettingEngine engine;
	
	private Map<String, Object> reqParam = new HashMap<String, Object>();
	
	private static final int SUBMIT_COMMENT_SUCCESS = 5;
	private static final int SUBMIT_COMMENT_FAIL = 6;
	/**
	 * On the success code the screen closes with the same slide the back button uses; on failure
	 * it stays open with the typed text, so the user can submit again.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String obj = (String) msg.obj;
			switch (msg.what) {
			case SUBMIT_COMMENT_SUCCESS:
				finish();
				FeedbackActivity.this.overridePendingTransition(R.anim.zjg_slider_out_2, R.anim.zjg_slider_in_2);
				break;
			case SUBMIT_COMMENT_FAIL:
				PromptManager.showToastAtPostion(FeedbackActivity.this, "反馈失败");
				break;
			}
		};
	};
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_feedback);
	}

	@Override
	protected void init() {
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_right = (Button) findViewById(R.id.btn_right);
		et_comment = (EditText) findViewById(R.id.et_comment);
		et_count = (TextView) findViewById(R.id.et_count);
		et_comment.addTextChangedListener(new TextWatcher() {
			
			private int selectionStart;
			private int selectionEnd;
			// Holds the whole text as reported by onTextChanged, which runs before
			// afterTextChanged, so the length check below sees the new text.
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s ;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Remaining count, so 250 typed characters give 50; the toast fires only when
				// exactly 300 have been typed.
				int number = 300 - s.length();
				if(number == 0){
					PromptManager.showToastAtPostion(getApplicationContext(), "字符数量太多");
				}
				et_count.setText( "您还可以输入"+number+"个字符");
				
				selectionStart = et_comment.getSelectionStart();
				selectionEnd = et_comment.getSelectionEnd();
				// Over the 300 character limit: drop the last typed character
				if (temp.length() > 300) {
					// Removes the character just before the cursor, so typing a 301st character at
					// the end deletes index 300. setText then re-enters this watcher, so the
					// counter is recomputed from the shortened text. The selection is clamped to
					// the new length.
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart - 1;
					et_comment.setText(s);
					et_comment.setSelection(Math.max(0, Math.min(tempSelection, et_comment.getText().length())));
				}
			}
		});
		engine = new SettingEngineImpl();
	}

	@Override
	protected void setListener() {
		btn_back.setOnClickListener(this);
		btn_right.setOnClickListener(this);
	}

	@Override
	protected void fillData() {
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(R.string.feedback);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText(R.string.microcosmic_submit);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_back) {
			finish();
			this.overridePendingTransition(R.anim.zjg_slider_out_2, R.anim.zjg_slider_in_2);
		}else if(v.getId() == R.id.btn_right) {
			String content = et_comment.getText().toString();
			// Whitespace-only content counts as empty and sends no request.
			if(content == null || "".equals(content.trim())){
				PromptManager.showToastAtPostion(this, "反馈内容不能为空");
			}else{
				reqParam.clear();
				reqParam.put("url", GloableParams.SUBMIT_FEEDBACK);
				reqParam.put("backContent", ""+content);
				// The ticket is copied onto the engine right before each submit, so the value held
				// in GloableParams at that moment is used.
				engine.setAccessTicket(GloableParams.ACCESSTICKET);
				DataManager.getInstance().getServiceData(this, engine, handler, 
						reqParam, SUBMIT_COMMENT_SUCCESS, SUBMIT_COMMENT_FAIL, "正在提交...", null);
			}
		}
	}

}
