// Stand-in for QMUI Android's QMUIStatusBarHelper (1.x): translucent(Activity) lays the window under a see-through status bar;
// getStatusbarHeight(Context) is the platform's "status_bar_height" dimension (25dp when there is none).
package com.qmuiteam.qmui.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

public class QMUIStatusBarHelper {
	public static void translucent(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}

	public static int getStatusbarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0) {
			return context.getResources().getDimensionPixelSize(id);
		}
		return (int) (25 * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
