// Stand-in for QMUI Android's QMUIRadiusImageView (1.x): an ImageView (the round corners are not drawn).
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class QMUIRadiusImageView extends ImageView {
	public QMUIRadiusImageView(Context context) {
		super(context);
	}

	public QMUIRadiusImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
