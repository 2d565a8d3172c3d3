/*
 * Draws a horizontal bar. A light grey track runs across the middle half of the view's height, and
 * once a fraction has been set, a filled bar is drawn over it whose right edge is the width times
 * that fraction. onSizeChanged caches the size that drawColumn reads. setPercent and setColor only
 * store values, which the next onDraw picks up.
 */
package com.jalvizo.fuwumofang.View.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * 水平进度条
 *
 */
public class HorizontalHistogram extends View {
    private  Paint paint;
    private int width;
    private int height;
    private Paint mBgPaint;
    private String TAG = "HorizontalHistogram";
    //设置百分比
    private float percent = -1f;
    /**
     * Parsed with Color.parseColor on every draw, so it must be a string that method accepts, such
     * as #RRGGBB, or drawing throws IllegalArgumentException.
     */
    private String color = "#2da0d2";

    public HorizontalHistogram(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public HorizontalHistogram(Context context) {
        this(context, null);
    }

    public HorizontalHistogram(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs){
        paint = new Paint();
        paint.setColor(Color.parseColor("#666666"));

        mBgPaint = new Paint();
        mBgPaint.setColor(Color.parseColor("#DDE6E9"));
        mBgPaint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = getWidth();
        height = getHeight();
        Log.e(TAG, "width:"+width+";height:"+height +";w:"+w+";h:"+h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawColumn(canvas);
    }

    private void drawColumn(Canvas canvas){
        // Integer division: for height 50, startY is 12 and endY is 36, so the track and bar cover
        // the middle half.
        int startY = height/4;
        int endY = height/4*3;
        int startX = 10;
        int endX = width;

        mBgPaint.setStrokeWidth(10);
        RectF dataRectBg = new RectF(startX,startY,endX,endY);
        canvas.drawRect(dataRectBg,mBgPaint);
        // A percent of -1 means none has been set, so only the track is drawn.
        if (percent != -1){
            // The bar's right edge is measured from 0, not from startX: width 400 and percent 0.25
            // give endX 100, so the bar spans 10 to 100. Percent 0 would give endX 0, so the next
            // line widens it to 11 to keep a 1px sliver visible.
            endX = (int) (width * percent);
            if (endX <= startX)
                endX = startX + 1;
            paint.setStrokeWidth(10);
            paint.setColor(Color.parseColor(color));
            RectF dataRectF = new RectF(startX,startY,endX,endY);
            canvas.drawRect(dataRectF,paint);
        }

    }
    public void setPercent(float percent) {
        this.percent = percent;
    }
    public void setColor(String color){
        this.color = color;
    }

}
