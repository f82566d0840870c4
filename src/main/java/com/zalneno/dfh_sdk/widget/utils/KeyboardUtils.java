/*
 * Shows or toggles the soft keyboard through the system input-method service, which each method
 * looks up by a string key at every call; both store the manager in one shared static field and
 * return without action when the lookup yields null.
 */
package com.zalneno.dfh_sdk.widget.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zalneno.dfh_sdk.StringLookup;

public class KeyboardUtils {

    private static InputMethodManager imm;

    /*
     * 弹出软键盘
     */
    public static void showSoftInput(EditText edit) {
        // The field is made focusable and given focus before the show request, because
        // showSoftInput acts on the view that holds input focus.
        edit.setFocusable(true);
        edit.setFocusableInTouchMode(true);
        edit.requestFocus();
        imm = (InputMethodManager) edit.getContext().getSystemService(StringLookup.lookup(""));
        if (imm == null)
            return;
        imm.showSoftInput(edit, 0);
    }

    /*
     * 切换软键盘
     */
    public static void toggleSoftInput(Context context) {
        imm = (InputMethodManager) context.getSystemService(StringLookup.lookup(""));
        if (imm == null)
            return;
        // Flag 2 is InputMethodManager.SHOW_FORCED and 0 means no hide flags, so the keyboard
        // opens if hidden and closes if shown.
        imm.toggleSoftInput(2, 0);
    }


}
