package com.zalneno.dfh_sdk.widget;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.ui.widget.NumButton;

/**
 * The title bar (layout "title_bar") inside a screen's view: back button, left button with a red
 * dot, title text and two right buttons. Found by the ids titlebar, btn_back, btn_topleft, tv_toptitle,
 * btn_topright2 and btn_topright (and search_panel, a search field in place of the title); a screen without a title bar gives a TitleView whose calls do nothing.
 */
public class TitleView {
	private View titlebar;
	private View btnBack;
	private NumButton leftButton;
	private TextView titleText;
	private Button rightButton;
	private Button rightButton2;
	private View driver;
	private View searchPanel;

	public TitleView(View root) {
		if (root == null) {
			return;
		}
		ResUtil res = ResUtil.getResofR(root.getContext());
		driver = root.findViewById(res.getId("title_driver"));
		titlebar = root.findViewById(res.getId("titlebar"));
		if (titlebar == null) {
			return;
		}
		btnBack = titlebar.findViewById(res.getId("btn_back"));
		leftButton = (NumButton) titlebar.findViewById(res.getId("btn_topleft"));
		titleText = (TextView) titlebar.findViewById(res.getId("tv_toptitle"));
		rightButton = (Button) titlebar.findViewById(res.getId("btn_topright"));
		rightButton2 = (Button) titlebar.findViewById(res.getId("btn_topright2"));
		searchPanel = titlebar.findViewById(res.getId("search_panel"));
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

	/** The second right button, left of the first (hidden until shown). */
	public Button getRightButton2() {
		return rightButton2;
	}

	/** Shows and enables the right button, or hides and disables it. */
	public void setRightButtonEnabled(boolean enabled) {
		if (rightButton != null) {
			rightButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
			rightButton.setEnabled(enabled);
		}
	}

	/** Shows the left button with the given background. */
	public void setLeftResource(int resId) {
		if (leftButton != null) {
			leftButton.setBackgroundResource(resId);
			leftButton.setVisibility(View.VISIBLE);
		}
	}

	public void setLeftText(String text) {
		if (leftButton != null) {
			leftButton.setText(text);
		}
	}

	public void setLeftOnClicklistener(View.OnClickListener listener) {
		if (leftButton != null) {
			leftButton.setOnClickListener(listener);
		}
	}

	/** The line under the title bar (id "title_driver" in the screen's layout), where it has one. */
	public void setDriverVisibility(int visibility) {
		if (driver != null) {
			driver.setVisibility(visibility);
		}
	}

	/** The search field's panel in place of the title (id "search_panel", hidden until shown). */
	public View getSearchPanel() {
		return searchPanel;
	}

	/** Shows the right button as a text button. */
	public void setRightText(String text) {
		if (rightButton != null) {
			rightButton.setText(text);
			rightButton.setBackgroundColor(0);
			rightButton.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			rightButton.setVisibility(View.VISIBLE);
		}
	}
}
