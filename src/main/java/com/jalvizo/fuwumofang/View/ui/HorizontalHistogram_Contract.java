/*
 * Draws a horizontal bar whose track and fill colors can both be set. The track spans the full
 * width over the middle half of the height. Once a fraction has been set, a fill runs from x 0 to
 * the width times that fraction. Both colors are kept as strings and parsed on every onDraw, so
 * setColor and setBgColor take effect at the next redraw.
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
public class HorizontalHistogram_Contract extends View {
    private  Paint paint;
    private int width;
    private int height;
    private Paint mBgPaint;
    private String TAG = "HorizontalHistogram";
    //设置百分比
    private float percent = -1f;
    private String color = "#2da0d2";
    /**
     * Applied to mBgPaint in each drawColumn, replacing the color set in init.
     */
    private String bgColor = "#DDE6E9";

    public HorizontalHistogram_Contract(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public HorizontalHistogram_Contract(Context context) {
        this(context, null);
    }

    public HorizontalHistogram_Contract(Context context, AttributeSet attrs) {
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
        int startY = height/4;
        int endY = height/4*3;
        int startX = 0;
        int endX = width;

        mBgPaint.setStrokeWidth(10);
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, which
        // would fail this draw.
        mBgPaint.setColor(Color.parseColor(bgColor));
        RectF dataRectBg = new RectF(startX,startY,endX,endY);
        canvas.drawRect(dataRectBg,mBgPaint);
        if (percent != -1){
            // For width 300 and percent 0.5, endX is 150. Percent 0 or below would give endX 0 or
            // less, so the next line raises it to 1 for a 1px fill.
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

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }
}
