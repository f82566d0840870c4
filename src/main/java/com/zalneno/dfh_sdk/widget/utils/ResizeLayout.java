/*
 * A linear layout that reports whether the soft keyboard is up by watching where the chat input
 * sits on screen after each layout pass. The constructor reads the screen height once. Each
 * onLayout finds the input by id, caching it after the first hit, reads its on-screen top and
 * tells the registered listener, if any, whether that top lies above 70% of the screen height.
 */
package com.zalneno.dfh_sdk.widget.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalneno.dfh_sdk.R;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.utils.UIUtil;

public class ResizeLayout extends LinearLayout {

    private Listener listener = null;
    private final int keyHeight;
    private final int screenHeight;
    /**
     * Reused buffer for getLocationOnScreen; index 0 gets x and index 1 gets y, in pixels.
     */
    private int[] position = new int[2];
    private EditText editText;
    private static int count;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Called from every layout pass, so a listener can receive the same value many times in a row
     * and should tolerate repeats.
     */
    public interface Listener {
        void onSoftKeyboardShown(boolean isShowing);
    }

    public ResizeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        screenHeight = UIUtil.getScreenHeight(context);
        keyHeight = screenHeight / 3;
        Log.w(StringLookup.lookup(""), StringLookup.lookup("") + screenHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The id lookup repeats on each layout until the input is found; after that the cached
        // view is reused.
        if (editText == null) {
            editText = (EditText) findViewById(R.id.chat_edit_input);
        }
        if (editText != null) {
            // Example: on a 1920-pixel screen the threshold is 1344, so an input top at 1000
            // reports true and one at 1700 reports false.
            editText.getLocationOnScreen(position);
            Log.w(StringLookup.lookup(""), StringLookup.lookup("") + position[1]);
            if (listener != null) {
                // the input counts as lifted by the keyboard when it sits above 70% of the screen height
                listener.onSoftKeyboardShown(position[1] < screenHeight * 0.7);
            }
        }
    }
}
