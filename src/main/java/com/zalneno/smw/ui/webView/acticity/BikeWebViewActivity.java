/*
 * A bike-sharing web page whose title bar has two extra buttons: a scanner launcher and a toggle
 * for a drop-down menu. The menu is created lazily on first show and reused afterwards. Menu
 * choices either load another page into the same web container or open a notice dialog. The menu
 * is closed on pause and before any choice is handled.
 */
package com.zalneno.smw.ui.webView.acticity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalneno.dfh_sdk.common.ui.webview.activity.WebViewActivity;
import com.zalneno.smw.config.UrlConfig;
import com.zalneno.smw.util.IntentHelper;
import com.zalneno.smw.utils.ScreenUtil;
import com.zalneno.smw.map.bicycle.BorrowNoticeDialog;
import com.zalneno.smw.ui.widget.MenuPopupWindow;
import com.zenvania.citysoft.R;

public final class BikeWebViewActivity extends WebViewActivity implements MenuPopupWindow.MenuItemListener {

    /**
     * Stays null until the menu is first opened. The null checks in the helpers rely on this.
     */
    MenuPopupWindow popupMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both buttons get icons and listeners after super.onCreate, which must run first so that
        // the title views exist.
        getTopTitleRightTow().setBackgroundResource(R.drawable.btn_ic_menu);
        getTopTitleRightOne().setBackgroundResource(R.drawable.btn_ic_scanner);

        getTopTitleRightTow().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button both opens and closes the menu, depending on its current state.
                if(isPopupShowing()){
                    dismissPopupMenu();
                }else{
                    showPopupMenu();
                }
            }
        });
        getTopTitleRightOne().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.startScanner(BikeWebViewActivity.this);
            }
        });

        getTopTitleRightOne().setVisibility(View.VISIBLE);
        getTopTitleRightTow().setVisibility(View.VISIBLE);
    }


    private void showPopupMenu(){
        if(popupMenu == null){
            // Width is 8/20 of the screen. On a 1080-pixel-wide screen that gives 1080*8/20 = 432
            // pixels, with height wrapped to the content.
            popupMenu = new MenuPopupWindow(ScreenUtil.getScreenWidth(this)*8/20, ViewGroup.LayoutParams.WRAP_CONTENT, LayoutInflater.from(this).inflate(R.layout.popupwindow_menu, null), this);  // 加载布局文件
            popupMenu.setBackgroundDrawable(new BitmapDrawable());
            popupMenu.setOutsideTouchable(false);
        }
        // Anchored under the scanner button, with an x offset of the full screen width, which
        // pushes the menu toward the right edge.
        popupMenu.showAsDropDown(getTopTitleRightOne(), ScreenUtil.getScreenWidth(this),0);
    }

    private boolean isPopupShowing(){
        // Returns false before the first show, so the first tap goes to showPopupMenu.
        return popupMenu != null && popupMenu.isShowing();
    }

    private void dismissPopupMenu(){
        if(popupMenu != null){
            popupMenu.dismiss();
        }
    }

    @Override
    public void onMenuItemClick(int id) {
        Intent it = new Intent();
        // Closed before acting, so the menu is not left over the page that loads or the dialog
        // that opens.
        dismissPopupMenu();
        // Ids not listed here do nothing beyond closing the menu.
        switch (id) {
            case R.id.tv_borrow_record:
                // Replaces the current page in the same web view, so no new activity is started.
                llMainContainer.loadUrl(UrlConfig.getBorrowRecordUrl());
                break;
            case R.id.tv_borrow_helpTips:
                new BorrowNoticeDialog(this).show();
                break;
            case R.id.tv_borrow_list:
                llMainContainer.loadUrl(UrlConfig.getBorrowListUrl());
                break;
        }
    }

    @Override
    protected void onPause() {
        // Closes the popup before the activity goes to the background.
        dismissPopupMenu();
        super.onPause();
    }

}
