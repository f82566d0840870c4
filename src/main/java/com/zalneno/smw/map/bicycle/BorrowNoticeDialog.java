/*
 * Shows the borrowing notice as a dialog pinned to the bottom of the screen, spanning the full
 * display width with its height wrapped to its content. It closes when the close icon is tapped or
 * the user touches outside it.
 */
package com.zalneno.smw.map.bicycle;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenvania.citysoft.R;

/**
 * 借车须知对话框
 */
public class BorrowNoticeDialog extends Dialog implements View.OnClickListener {
    ImageView closeButton; //关闭按钮

    public BorrowNoticeDialog(Context context) {
        super(context, R.style.borrowDialog);
        setContentView(R.layout.dialog_borrow_notice);
        closeButton = (ImageView) findViewById(R.id.iv_close); //关闭按钮
        closeButton.setOnClickListener(this);
        setupWindowLayout(context);
    }

    /**
     * Width comes from the display size in pixels, for example 1080 on a 1080x1920 screen, so the
     * dialog runs edge to edge.
     */
    private void setupWindowLayout(Context context) {
        Window window = this.getWindow();
        // 设置弹出的位置
        window.setGravity(Gravity.BOTTOM);
        // 窗口的高度和宽度
        Display display = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        Point size = new Point();
        display.getSize(size);
        lp.width = size.x;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // 点击其他地方时消失
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
