package com.android.photoup.imagetools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView whose height is its width times the ratio (0: as measured), e.g. 1.0 for a square. */
public class RatioImageView extends ImageView {
	private float ratio;

	public RatioImageView(Context context) {
		super(context);
	}

	public RatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (ratio > 0) {
			int width = getMeasuredWidth();
			setMeasuredDimension(width, (int) (width * ratio));
		}
	}
}
