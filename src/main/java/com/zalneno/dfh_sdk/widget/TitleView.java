package com.zalneno.dfh_sdk.widget;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.ui.widget.NumButton;

/**
 * The title bar (layout "title_bar") inside a screen's view: back button, left button with a red
 * dot, title text and right button. Found by the ids titlebar, btn_back, btn_topleft, tv_toptitle
 * and btn_topright; a screen without a title bar gives a TitleView whose calls do nothing.
 */
public class TitleView {
	private View titlebar;
	private View btnBack;
	private NumButton leftButton;
	private TextView titleText;
	private Button rightButton;

	public TitleView(View root) {
		if (root == null) {
			return;
		}
		ResUtil res = ResUtil.getResofR(root.getContext());
		titlebar = root.findViewById(res.getId("titlebar"));
		if (titlebar == null) {
			return;
		}
		btnBack = titlebar.findViewById(res.getId("btn_back"));
		leftButton = (NumButton) titlebar.findViewById(res.getId("btn_topleft"));
		titleText = (TextView) titlebar.findViewById(res.getId("tv_toptitle"));
		rightButton = (Button) titlebar.findViewById(res.getId("btn_topright"));
	}

	public void setTitleText(String text) {
		if (titleText != null) {
			titleText.setText(text);
		}
	}

	public void setVisibility(int visibility) {
		if (titlebar != null) {
			titlebar.setVisibility(visibility);
		}
	}

	public void setTitlebarVisible(int visibility) {
		setVisibility(visibility);
	}

	public View getTitlebar() {
		return titlebar;
	}

	public View getBtnBack() {
		return btnBack;
	}

	public NumButton getLeftButton() {
		return leftButton;
	}

	public Button getRightButton() {
		return rightButton;
	}

	public void setRightButtonEnabled(boolean enabled) {
		if (rightButton != null) {
			rightButton.setEnabled(enabled);
		}
	}
}
