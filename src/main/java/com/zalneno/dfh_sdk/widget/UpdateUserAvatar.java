/*
 * A full-width popup of three stacked buttons on white: take a picture, choose from the album, or
 * cancel. All three share the one click listener, which tells them apart by the clicked view, e.g.
 * against these public fields.
 */
package com.zalneno.dfh_sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/** Bottom popup to take a picture, pick one from the gallery or cancel; the listener gets the clicks. */
public class UpdateUserAvatar extends PopupWindow {
	public final Button capture_pic_bt;
	public final Button select_pic_bt;
	public final Button close_update_avatar;
	/** The gallery choice's row (hidden for accounts that may only take pictures). */
	public final View choose_picture;

	public UpdateUserAvatar(Context context, View.OnClickListener listener) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		capture_pic_bt = add(root, "拍照", listener);
		select_pic_bt = add(root, "从相册选择", listener);
		// choose_picture is the same button as select_pic_bt, so hiding either hides both.
		choose_picture = select_pic_bt;
		close_update_avatar = add(root, "取消", listener);
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the popup receives key events such as back.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Appends a full-width button below the previous ones, so the order of calls sets the order on
	 * screen.
	 */
	private static Button add(LinearLayout root, String text, View.OnClickListener listener) {
		Button button = new Button(root.getContext());
		button.setText(text);
		button.setOnClickListener(listener);
		root.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return button;
	}
}
