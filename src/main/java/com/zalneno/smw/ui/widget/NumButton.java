/*
 * Draws a badge in the top-right corner of a Button: a dot image when the count is zero or less,
 * or a notice background with the count text when it is positive. onDraw records the view size
 * and, only when showRedBall is set, calls drawBadge, which picks and places the bitmap and then
 * calls drawNum for positive counts. drawNum calls fitTextSize to shrink the text until it fits
 * the ball, so the ball size fields, text metrics and countPaint are state shared across draws.
 */
package com.zalneno.smw.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.Button;

import com.zalneno.dfh_sdk.utils.LogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.UIUtil;

/**
 * 为按钮标注数字的自定义Button
 *
 */
@SuppressLint("AppCompatCustomView")
public class NumButton extends Button {
    String numText;//显示的String
    Paint countPaint;

    public int viewWidth;
    public int viewHeight;

    private float density;//dpi实际像素比例
    private float textSize;
    private float textWidth;
    private float textHeight;
    private int num = 0;//显示数字
    private boolean showRedBall = false;//是否显示红色圈
    public int ballWidth = 20;//红色圈宽
    public int ballHeight = 20;//红色圈高
    public int marginTop = 0;//距离顶部的距离
    public int marginRight = 0;//距离右边的距离
    private int baseTextSize = 18;
    public int textColor= Color.WHITE;
    private Context context;

    public NumButton(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * padding_right is stored as the initial num.
     */
    public NumButton(Context context,int padding_right) {
        super(context);
        this.num = padding_right;
        this.context = context;
        init();
    }

    public NumButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        DisplayMetrics dm = new DisplayMetrics();
        density = getResources().getDisplayMetrics().density;

        // The ball starts at 18dp and the base text size at 28dp, both converted to pixels; the
        // dot branch of drawBadge later overwrites the ball size.
        ballWidth = UIUtil.dip2px(context, 18);
        ballHeight = ballWidth;
        baseTextSize = UIUtil.dip2px(context, 28);
    }

    public void setShowRedBall(boolean showRedBall) {
        this.showRedBall = showRedBall;
        // postInvalidate can be called off the UI thread and schedules a redraw.
        postInvalidate();
    }

    /**
     * Moves the red dot in from the right and down from the top, in dp.
     */
    public void setRedBallMagin(float right, float top) {
        marginRight = UIUtil.dip2px(context, right);
        marginTop = UIUtil.dip2px(context, top);
        postInvalidate();
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        // Only stores the count; it shows at the next redraw.
        this.num = num;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = getWidth();
        viewHeight = getHeight();

        if (showRedBall) {
            drawBadge(canvas);
        }
    }

    /*
    * 在按钮上添加提示标签：标签有两种，一种是传递数字显示数字标签，另外一种是标记显示小红点。（优先显示数字标签）
    */
    private void drawBadge(Canvas canvas) {
        /*
            画提示信息
        */
        Bitmap src;
        Rect rect;

        //是否显示新消息数字
        if(num<=0){
            src = BitmapFactory.decodeResource(context.getResources(), ResUtil.getResofR(context).getDrawable("newnotice"));
            // The dot is drawn at two thirds of its bitmap size, e.g. a 30x30 bitmap gives a 20x20
            // ball, inset by the margins from setRedBallMagin; these sizes stay in the fields for
            // later draws.
            ballHeight = src.getHeight() * 2/3;
            ballWidth = src.getWidth() * 2/3;
            rect = new Rect(viewWidth - ballWidth - marginRight, marginTop, viewWidth - marginRight, marginTop + ballHeight);
        }else{
            // 新消息提示背景
            src = BitmapFactory.decodeResource(context.getResources(), ResUtil.getResofR(context).getDrawable("notice_num"));
            // The number background ignores the margins and sits flush in the top-right corner.
            rect = new Rect(viewWidth - ballWidth, 0, viewWidth, ballHeight);
        }

        Paint paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(src, null, rect, paint);

        if(num > 0) {
            drawNum(canvas);
        }
    }

    /*
    * 画右上角提示的数字
    */
    private void drawNum(Canvas canvas) {
        if (num <= 99) {
            numText = String.valueOf(num);
        } else {
            numText = "99+";
        }

        // Rebuild the paint and refit the size when no size has been fitted yet or the current
        // text, e.g. after a change from "9" to "99+", is wider than the ball minus 4 px.
        if (textSize <= 0 || countPaint.measureText(numText) > ballWidth - 4) {
            countPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            countPaint.setColor(textColor);
            countPaint.setTypeface(Typeface.DEFAULT_BOLD);

            fitTextSize(numText, countPaint);

            LogUtil.logE("NUMImageVIEW", "textHight is " + textHeight, null);
            LogUtil.logE("NUMImageVIEW", "textwidth is " + textWidth, null);
            LogUtil.logE("NUMImageVIEW", "ballWidth is " + ballWidth, null);
            LogUtil.logE("NUMImageVIEW", "ballHight is " + ballHeight, null);
            LogUtil.logE("NUMImageVIEW", "textsize is " + textSize, null);
        }
        // Integer halves are used: with viewWidth 100, text width 21 and ballWidth 54, x = 100 -
        // 10 - 27 = 63. The baseline is 80% of the mean of text and ball height, e.g. (30 + 54) /
        // 2 * 4 / 5 = 33.6.
        float x = viewWidth - (int) countPaint.measureText(numText) / 2 - ballWidth / 2;
        float y = ((textHeight + ballHeight) / 2) * 4 / 5;
        LogUtil.logE("NUMImageVIEW", "countPaint textsize is " + countPaint.getTextSize(), null);
        canvas.drawText(numText, x, y, countPaint);
    }

    /**
     * 改变字体大小
     *
     * @param text  需要写的数字
     * @param paint 画笔
     */
    public void fitTextSize(String text, Paint paint) {
        // Starts at baseTextSize and lowers the size by 1 px per step until both the measured
        // width and the ascent-to-descent height fit within the ball minus 4 px; textSize is
        // written only when at least one step is taken.
        paint.setTextSize(baseTextSize);
        textWidth = paint.measureText(text);
        textHeight = (int) Math.ceil(paint.getFontMetrics().descent
                - paint.getFontMetrics().ascent);

        boolean flag = true;

        while (flag) {
            if ((textWidth > ballWidth - 4) || (textHeight > ballHeight - 4)) {

                textSize = (float) paint.getTextSize();
                textSize = textSize - 1;
                paint.setTextSize(textSize);
                textWidth = paint.measureText(text);
                textHeight = (int) Math.ceil(paint.getFontMetrics().descent
                        - paint.getFontMetrics().ascent);
            } else {
                flag = false;
            }
        }
    }
}
