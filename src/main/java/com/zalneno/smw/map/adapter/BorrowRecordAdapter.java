/*
 * Feeds a ListView from the public items list and emptyFlag, which callers change directly.
 * getCount, getItem, getItemViewType and getView all go through the same empty() test, so the list
 * shows either every record or exactly one message row, never both. Message rows and record rows
 * report different view types, so a recycled record row is never handed to EmptyRow and a recycled
 * TextView never reaches the inflate-and-fill branch.
 */
package com.zalneno.smw.map.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.smw.map.model.BorrowRecord;
import com.zenvania.citysoft.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Borrow records (taken at/when, returned at/when or "未还车", fee); with emptyFlag or no records, one row with the
 * empty message (the activity sets the flag on an empty answer and clears the records on a failed one).
 */
public class BorrowRecordAdapter extends BaseAdapter {
    public List<BorrowRecord> items = new ArrayList<BorrowRecord>();
    public boolean emptyFlag;
    private final Context context;
    private final int layout;
    /**
     * String resource for the message row. showEmptyMessage only stores the new id and does not
     * notify the list, so the new text appears on the next redraw.
     */
    private int emptyMessage = R.string.listEmpty;

    public BorrowRecordAdapter(Context context, int layout) {
        this.context = context;
        this.layout = layout;
    }

    public void showEmptyMessage(int resId) {
        emptyMessage = resId;
    }

    /**
     * Either condition is enough: a set emptyFlag hides the records even while items still holds
     * some.
     */
    private boolean empty() {
        return emptyFlag || items.isEmpty();
    }

    @Override
    public int getCount() {
        return empty() ? 1 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return empty() ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the message row and 0 a record row; getViewTypeCount must stay at 2 to cover
        // both.
        return empty() ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (empty()) {
            return EmptyRow.of(context, view, emptyMessage);
        }
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        BorrowRecord record = items.get(position);
        ((TextView) view.findViewById(R.id.tv_borrow_site)).setText(record.getBorrowSite());
        ((TextView) view.findViewById(R.id.tv_borrow_time)).setText(record.getBorrowTime());
        // An empty or null return time marks a bike still out. The return site then shows "未还车"
        // and the time is set to "", so a recycled row keeps no earlier time.
        boolean out = TextUtils.isEmpty(record.getReturnTime());
        ((TextView) view.findViewById(R.id.tv_return_site)).setText(out ? "未还车" : record.getReturnSite());
        ((TextView) view.findViewById(R.id.tv_return_time)).setText(out ? "" : record.getReturnTime());
        ((TextView) view.findViewById(R.id.tv_fee)).setText(record.getFee() + "元");
        return view;
    }
}
