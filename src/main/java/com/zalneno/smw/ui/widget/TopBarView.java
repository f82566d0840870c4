/*
 * Builds a top navigation bar by inflating a layout, looking up its child views and adding that
 * layout to itself with extra room for the status bar. Every constructor stores the context and
 * then calls initView. initView sizes a spacer view to the status bar height. Callers fill the bar
 * through the public view fields or through setters that make each text view visible before
 * setting its text.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.zenvania.citysoft.R;

/**
 * 自定义顶部导航栏
 */
public class TopBarView extends LinearLayout {
    /**
     * Assigned before initView in every constructor, because initView inflates with it.
     */
    private Context context;

    /**
     * Public so callers can set icons and listeners directly; initView fills these fields during
     * construction.
     */
    public ImageView actionbarLeftIcon;
    public TextView actionbarLeftText;
    public TextView actionbarTitle;
    public TextView actionbarRightText;
    public ImageView actionbarRightIcon;
    public ImageView actionbarRightLeftIcon;
    private View rootView;
    private RelativeLayout leftLayout;
    private RelativeLayout rightLayout;
    private RelativeLayout searchLayout;
    private EditText searchInput;

    public TopBarView(Context context) {
        super(context);
        this.context = context;
        this.initView();
    }

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initView();
    }

    public TopBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.initView();
    }

    protected void initView() {
        // Inflating with a null parent means the layout root's own layout params are not applied,
        // so the addView call below sets the size.
        rootView = inflate(context, R.layout.view_top_bar, null);
        leftLayout = (RelativeLayout) rootView.findViewById(R.id.rl_left);
        rightLayout = (RelativeLayout) rootView.findViewById(R.id.rl_right);
        actionbarLeftIcon = (ImageView) rootView.findViewById(R.id.iv_actionbar_left);
        actionbarLeftText = (TextView) rootView.findViewById(R.id.tv_actionbar_left);
        actionbarTitle = (TextView) rootView.findViewById(R.id.tv_actionbar_title);
        actionbarRightText = (TextView) rootView.findViewById(R.id.tv_actionbar_right);
        actionbarRightIcon = (ImageView) rootView.findViewById(R.id.iv_actionbar_right);
        actionbarRightLeftIcon = (ImageView) rootView.findViewById(R.id.iv_actionbar_right_left);

        searchLayout = (RelativeLayout) rootView.findViewById(R.id.rlSearch);
        searchInput = (EditText) rootView.findViewById(R.id.et_search_input);
        // For example, a 24 px status bar and a 48 px main_title_height give the bar a total
        // height of 72 px.
        int statusBarHeight = QMUIStatusBarHelper.getStatusbarHeight(this.getContext());
        // 用状态栏高度撑开顶部占位视图
        rootView.findViewById(R.id.space).getLayoutParams().height = statusBarHeight;
        // The height is main_title_height plus the height the spacer above was given.
        this.addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.main_title_height) + statusBarHeight));
    }

    /**
     * 设置左侧文本框的文字
     */
    public void setActionbarLeftText(String content) {
        // The view is shown on every call, so it stays visible even when content is null or empty.
        actionbarLeftText.setVisibility(View.VISIBLE);
        actionbarLeftText.setText(content);
    }

    /**
     * 设置右侧文本框的文字
     */
    public void setActionbarRightText(String content) {
        actionbarRightText.setVisibility(View.VISIBLE);
        actionbarRightText.setText(content);
    }

    /**
     * 设置标题文本的文字
     */
    public void setActionbarTitle(String content) {
        actionbarTitle.setVisibility(View.VISIBLE);
        actionbarTitle.setText(content);
    }

    /**
     * Exposes the input so callers can attach listeners; this class never changes the visibility
     * of searchLayout.
     */
    public EditText getSearchView() {
        return searchInput;
    }

}
