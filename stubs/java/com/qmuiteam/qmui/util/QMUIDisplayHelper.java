// Stand-in for QMUI Android's QMUIDisplayHelper (1.x): dp to px and the screen width, from the display metrics.
package com.qmuiteam.qmui.util;

import android.content.Context;

public class QMUIDisplayHelper {
	public static int dp2px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
