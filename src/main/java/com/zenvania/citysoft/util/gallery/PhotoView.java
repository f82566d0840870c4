/*
 * Image view that fits its picture in the centre and zooms on double tap. The gesture detector
 * built in the constructor turns touches into double taps and drags. toggleZoom switches between
 * the fit-centre layout and a scaled matrix, and the zoomed flag decides whether drags move the
 * image and whether the parent may intercept touches.
 */
package com.zenvania.citysoft.util.gallery;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可缩放的图片视图：默认居中适应，双击在原大小和两倍之间切换。
 */
public class PhotoView extends ImageView {

	private static final float ZOOM_SCALE = 2.0f;

	private GestureDetector gestureDetector;
	private boolean zoomed = false;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		gestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDown(MotionEvent e) {
						// Claiming the down event makes the detector receive the rest of the
						// gesture, which double-tap and scroll detection need.
						return true;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						toggleZoom(e.getX(), e.getY());
						return true;
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						if (!zoomed) {
							return false;
						}
						Matrix m = new Matrix(getImageMatrix());
						// distanceX/Y are the previous position minus the current one, so they are
						// negated to move the image with the finger.
						m.postTranslate(-distanceX, -distanceY);
						setImageMatrix(m);
						return true;
					}
				});
	}

	/** 是否处于放大状态 */
	public boolean isZoomed() {
		return zoomed;
	}

	private void toggleZoom(float x, float y) {
		if (zoomed) {
			zoomed = false;
			// Going back to FIT_CENTER makes the view rebuild its fit matrix, which undoes both
			// the zoom and any drag.
			setScaleType(ScaleType.FIT_CENTER);
		} else {
			// 以当前的居中适应矩阵为基础，围绕双击点放大
			Matrix m = new Matrix(getImageMatrix());
			// Scaling about the tap point keeps that point fixed. With a tap at (100, 200), a
			// pixel at (150, 200) moves to (200, 200).
			m.postScale(ZOOM_SCALE, ZOOM_SCALE, x, y);
			zoomed = true;
			setScaleType(ScaleType.MATRIX);
			setImageMatrix(m);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no drawable there is nothing to zoom, so the normal view handling applies.
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		if (zoomed && getParent() != null) {
			// 放大时拖动图片，不让外层翻页
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// The detector's result wins; the default handling runs only when the detector does not
		// consume the event.
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
