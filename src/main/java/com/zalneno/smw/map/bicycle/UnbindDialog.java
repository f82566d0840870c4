/*
 * Shows a two-button confirmation dialog that is centered, stretched to the full display width,
 * sized in height to its content and closed by a touch outside it. The caller supplies a
 * ConfirmListener at construction; the OK button calls it and then dismisses, while cancel only
 * dismisses.
 */
package com.zalneno.smw.map.bicycle;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.zenvania.citysoft.R;

public class UnbindDialog extends Dialog implements View.OnClickListener {
    private Button okButton, cancelButton;

    ConfirmListener listener;

    public UnbindDialog(final Context context, ConfirmListener cl) {
        super(context, R.style.unbinddialog);
        setContentView(R.layout.dialog_unbind);
        okButton = (Button) findViewById(R.id.btn_ok);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        this.listener = cl;
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        setWindowLayout(context);
    }

    /**
     * Width is the display size in pixels, so a display 1080 pixels wide gives lp.width 1080,
     * while height wraps the content. This runs from the constructor after setContentView has set
     * the layout.
     */
    private void setWindowLayout(Context context) {
        Window window = getWindow(); // 得到对话框
        window.setGravity(Gravity.CENTER);
        Display display = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        Point size = new Point();
        display.getSize(size);
        lp.width = size.x; // 宽度

        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        window.setAttributes(lp);

        this.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            // The listener runs before the dialog is dismissed.
            listener.onConfirm();
            dismiss();
        } else if (v.getId() == R.id.btn_cancel) {
            dismiss();
        }
    }

    public interface ConfirmListener {
        void onConfirm();

    }

}
