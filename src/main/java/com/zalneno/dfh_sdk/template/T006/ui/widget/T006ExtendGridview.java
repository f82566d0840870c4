/*
 * A GridView meant to sit inside a scrolling parent. onMeasure lets it grow to the full height of
 * its content, and dispatchTouchEvent reports drag moves as handled without passing them to the
 * grid. Setters store grid-line mode, width and color, and redraw only when a value changes. draw
 * sets up the paint after normal drawing, but only when the mode is non-zero and the grid has
 * children.
 */
package com.zalneno.dfh_sdk.template.T006.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import com.zalneno.dfh_sdk.StringLookup;

/**
 * 自定义Grid View，解决嵌套问题
 */
public class T006ExtendGridview extends GridView {

	private Paint gridPaint = new Paint();
	private float gridLineWidth = 1f;
	private int gridMode = 0;
	/**
	 * Opaque light gray as an ARGB value.
	 */
	private int gridColor = 0xfff1f1f1;
	private boolean skipFirstRowBorder;

	public T006ExtendGridview(Context context) {
		super(context);
	}

	public T006ExtendGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public T006ExtendGridview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, so with AT_MOST
		// every row is measured and none is left for the grid to scroll.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setGridMode(int mode) {
		if (gridMode == mode) {
			return;
		}
		// Accepts 0 to 3, and 0 turns the grid-line work in draw off; passing the current mode
		// returns before this check.
		if (mode < 0 || mode > 3) {
			throw new IllegalArgumentException(StringLookup.get("") + mode);
		}
		gridMode = mode;
		invalidate();
	}

	public void setGridLineWidth(float width) {
		if (gridLineWidth == width) {
			return;
		}
		gridLineWidth = width;
		invalidate();
	}

	public void setGridColor(int color) {
		if (gridColor == color) {
			return;
		}
		gridColor = color;
		invalidate();
	}

	public void setSkipFirstRowBorder(boolean skip) {
		// Unlike the other setters, this does not invalidate, so the change shows at the next
		// redraw.
		skipFirstRowBorder = skip;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (gridMode == 0) {
			return;
		}
		if (getChildCount() == 0) {
			return;
		}
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		gridPaint.setColor(gridColor);
		gridPaint.setStrokeWidth(gridLineWidth);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true for moves keeps drags from reaching the grid and its children, so the
		// grid does not scroll itself.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}
}
