package com.zalneno.smw.ui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A drop-down menu: each clickable view of the content (found by its id) closes nothing by itself
 * and reports its id to the listener.
 */
public class MenuPopupWindow extends PopupWindow {

    public interface MenuItemListener {
        void onMenuItemClick(int id);
    }

    public MenuPopupWindow(int width, int height, View content, final MenuItemListener listener) {
        super(content, width, height, true);
        bind(content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMenuItemClick(v.getId());
            }
        });
    }

    private static void bind(View view, View.OnClickListener click) {
        if (view.getId() != View.NO_ID && view.isClickable()) {
            view.setOnClickListener(click);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                bind(((ViewGroup) view).getChildAt(i), click);
            }
        }
    }
}
