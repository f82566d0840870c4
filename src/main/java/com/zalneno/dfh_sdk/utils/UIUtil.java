/*
 * View helpers: converting dp to pixels, reading the screen height, and hiding or showing the soft
 * keyboard through the InputMethodManager.
 */
package com.zalneno.dfh_sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class UIUtil {
	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: at density 1.5, 10 dp gives 15.0
		// + 0.5, which is 15 px, and 3 dp gives 4.5 + 0.5, which is 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static void hideSoftInput(Context context, View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden for the window holding the view, so any view in that window
		// serves.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showSoftInputFromWindow(Activity activity, EditText editText) {
		if (activity == null || editText == null) {
			return;
		}
		// The field is made focusable and focused first, since showSoftInput acts on the focused
		// view.
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, 0);
	}
}
