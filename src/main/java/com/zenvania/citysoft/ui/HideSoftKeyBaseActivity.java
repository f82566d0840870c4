/*
 * Base for screens where a tap outside the focused text field closes the keyboard.
 * dispatchTouchEvent checks each ACTION_DOWN before any view sees it, then always passes the event
 * on, so the tap still reaches its target.
 */
package com.zenvania.citysoft.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zenvania.citysoft.ui.base.BaseActivity;

/**
 * 点击输入框以外的区域时隐藏软键盘。
 */
public abstract class HideSoftKeyBaseActivity extends BaseActivity {

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 焦点在 EditText 上且触点落在它之外时返回 true。
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v instanceof EditText) {
			Rect rect = new Rect();
			v.getGlobalVisibleRect(rect);
			// getGlobalVisibleRect and getRawX/getRawY both use screen coordinates, so they can be
			// compared directly.
			return !rect.contains((int) event.getRawX(), (int) event.getRawY());
		}
		return false;
	}

	private void hideSoftInput(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// A view not attached to a window has no token, and then nothing is hidden.
		if (imm != null && v.getWindowToken() != null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
