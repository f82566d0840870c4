/*
 * An EditText that can show a clear icon in its right-hand drawable slot and empties its text when
 * a touch ends over that icon. The constructors build the icon and hide it straight away. A tap
 * clears the text only after a caller has used setClearIconVisible(true) to show the icon.
 */
package com.zalneno.smw.template.T1000.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.zalneno.dfh_sdk.utils.ResUtil;

public class ClearEditText extends EditText {

    /**
     * Kept after init so setClearIconVisible can put the icon back once it has been taken out of
     * the right slot.
     */
    private Drawable clearIcon;
    private Context context;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.context = context;
        initClearIcon();
    }

    private void initClearIcon() {
        // Index 2 is the right drawable; the array is ordered left, top, right, bottom. An icon
        // set in XML is used first, and the named resource is only a fallback.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(ResUtil.getResofR(context).getDrawable("delete_all_content_icon"));
        }
        // setCompoundDrawables draws with the bounds already on the drawable, so without this the
        // icon would have zero size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // clear the text when the touch lifts over the right-hand clear icon
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A hidden icon leaves this slot null, so touches are ignored unless the icon is
            // showing.
            if (getCompoundDrawables()[2] != null) {
                boolean isInnerWidth;
                // The hit zone is the strip between the drawable's left edge and the right
                // padding. For example, with width 400, total right padding 60 and plain right
                // padding 10, x must fall between 340 and 390.
                isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight())) &&
                        (event.getX() < (getWidth() - getPaddingRight()));
                if (isInnerWidth) {
                    setText("");
                }
            }
        }

        // The event still goes to super, so focus and cursor handling work as usual after a clear.
        return super.onTouchEvent(event);
    }

    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        // The other three slots are read back and passed unchanged, so only the right drawable is
        // swapped.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right,
                getCompoundDrawables()[3]);
    }
}
