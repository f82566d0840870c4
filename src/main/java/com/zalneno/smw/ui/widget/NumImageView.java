/*
 * Draws its image itself, moved down and inset on the right to leave room for a red circle badge
 * in the top-right corner, with the count inside when positive. onDraw takes the image drawable
 * or, failing that, the background, sets its bounds from the view size and a 20dp ball, and calls
 * drawBall when showRedBall is set. drawBall resizes the ball for the dot or number case and calls
 * drawNum for positive counts.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.zalneno.dfh_sdk.utils.UIUtil;

/**
 * 一个自定义的带有数字显示的ImageView
 * 
 * 
 */
public class NumImageView extends ImageView {
	String numText;// 显示的String
	Paint countPaint;

	public int viewWidth;
	public int viewHeight;

	private float density;// dpi实际像素比例
	private float textSize;
	private float textWidth;
	private float textHeight;
	private int num = 0;// 显示数字
	private boolean showRedBall = false;// 是否显示红色圈
	public int ballWidth = 40;// 红色圈宽
	public int ballHeight = 40;// 红色圈高
	private int defaultSize = 50;
	public int ballSize = defaultSize;

	private Drawable drawable;

	public int textColor = Color.WHITE;

	private Context context;
    
	
    public NumImageView(Context context) {
        super(context);
		this.context = context;
        init();
    }
    
    public NumImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
		this.context = context;
        init();
        
        
    }
	
	private void init() {
        DisplayMetrics dm = new DisplayMetrics();
        density = getResources().getDisplayMetrics().density;
    }
	
	/**
	 * 设置是否显示红色圈
	 * 
	 * @param showRedBall
	 *            true显示 false不显示
	 */
    public void setShowRedBall(boolean showRedBall) {
		// Redraws only when the flag actually changes.
		if (this.showRedBall != showRedBall) {
			this.showRedBall = showRedBall;
			invalidate();
		}
	}

	/**
	 * 获取当前要显示的数字
	 * 
	 * @return 当前要显示的数字
	 */
	public int getNum() {
		return num;
	}

	/**
	 * 设置要显示的数字
	 * 
	 * @param num
	 *            要显示的数字
	 */
	public void setNum(int num) {
		this.num = num;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		/*
		 * 此处实现了对自身要显示的图像绘制
		 */
		drawable = getDrawable();
		// super.onDraw is not called, so without an image or background nothing is drawn, not even
		// the badge.
		if(drawable==null){
		    drawable = getBackground();
		}
		if (drawable == null)
			return;
		viewWidth = getWidth();
		viewHeight = getHeight();
		ballWidth = UIUtil.dip2px(context, 20);
		ballHeight = ballWidth;
		
		// If the 20dp ball comes to 40 px, the image starts 13 px down and ends 13 px before the
		// right edge.
		drawable.setBounds(0, ballHeight/3, viewWidth - ballWidth/3, viewHeight);

		drawable.draw(canvas);

		/*
		 * 此处实现了对数字标记的绘制
		 */
		if (showRedBall) {
			drawBall(canvas);
		}
	}

	/**
	 * 画红色圈
	 * 
	 * @param canvas
	 */
	private void drawBall(Canvas canvas) {
	    int y;
	    float scale = 1.0f;
	    
        // 没有数字时，单独显示“●”时的处理
        if(num <= 0) {
            // Dividing by the view's scale keeps the ball the same size on screen when the view is
            // scaled, e.g. scaleX 2 gives 5dp, which the scaling doubles back to 10dp.
            ballWidth = UIUtil.dip2px(getContext(), 10 / getScaleX());
            ballHeight = UIUtil.dip2px(getContext(), 10 / getScaleY());
            y = ballHeight;
            scale = 1.5f;
        } else {
            ballWidth = UIUtil.dip2px(getContext(), 15 / getScaleX());
            ballHeight = UIUtil.dip2px(getContext(), 15 / getScaleY());
            y = ballHeight/2 + UIUtil.dip2px(getContext(), 5 / getScaleY());
            scale = 1.05f;
        }
        
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		paint.setColor(Color.RED);
		paint.setDither(true);
		// With a 20 px dot, the center is (viewWidth - 30, 20) and the radius 10; with a 30 px
		// counted ball, y comes to 25 with 5dp as 10 px, and the center x is viewWidth - 31.5 with
		// radius 15.
		canvas.drawCircle(viewWidth - ballWidth*scale, y, ballWidth/2, paint);
		if(num > 0) {
            drawNum(canvas);
        }
	}
	/**
	 * 画那个数字
	 * 
	 * @param canvas
	 */
	private void drawNum(Canvas canvas) {
		if (num <= 99) {
			numText = String.valueOf(num);
		} else {
			numText = "99+";
		}
		if (textSize <= 0) {
			countPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
			countPaint.setColor(textColor);
			// The count uses a fixed 10.1dp text size rather than one fitted to the ball.
			countPaint.setTextSize(UIUtil.dip2px(this.context, 10.1f));
			textWidth = countPaint.measureText(numText);
			textHeight = (int) Math.ceil(countPaint.getFontMetrics().descent
					- countPaint.getFontMetrics().ascent);
		}
		// x takes half the text width, half the ball width and a scaled 9dp off the right edge; y
		// is 80% of the mean of text and ball height plus 3dp.
		float x = viewWidth - (int) countPaint.measureText(numText) / 2 - ballWidth/2 - UIUtil.dip2px(getContext(), 9 / getScaleX());
		float y = ((textHeight + ballHeight) / 2) * 4 / 5 + UIUtil.dip2px(getContext(), 3);

		canvas.drawText(numText, x, y, countPaint);
	}
}
