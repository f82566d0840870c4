package com.zalneno.smw.map.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** The one row of an empty list: its message, centred. */
class EmptyRow {
    static View of(Context context, View view, int message) {
        TextView text = view instanceof TextView ? (TextView) view : new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, 60, 0, 60);
        text.setText(message);
        return text;
    }
}
