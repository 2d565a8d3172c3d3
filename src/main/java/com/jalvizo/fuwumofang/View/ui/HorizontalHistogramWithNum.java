/*
 * Draws a horizontal bar that starts at x 0, then writes a text label near its right end on top of
 * it, because onDraw paints the column before the text. If data parses as a float, it is formatted
 * by StringUtil.formatTosepara and drawn center-aligned. Otherwise the trimmed raw text is drawn
 * left-aligned. The setters only store values, and width and height come from onSizeChanged.
 */
package com.jalvizo.fuwumofang.View.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.StringUtil;

/**
 * 水平进度条
 *
 */
public class HorizontalHistogramWithNum extends View {
    private  Paint paint;
    private int width;
    private int height;
    private Paint mBgPaint;
    private Paint mPaintText;
    private String TAG = "HorizontalHistogram";
    //设置百分比
    private float percent = -1f;
    private String color = "#009760";
    //文字
    private String data;

    public HorizontalHistogramWithNum(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public HorizontalHistogramWithNum(Context context) {
        this(context, null);
    }

    public HorizontalHistogramWithNum(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs){
        paint = new Paint();
        mBgPaint = new Paint();
        mBgPaint.setColor(Color.parseColor("#DDE6E9"));
        mBgPaint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#666666"));
        mPaintText = new Paint();
        mPaintText.setColor(Color.parseColor("#333333"));
        mPaintText.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawColumn(canvas);
        drawText(canvas);
    }

    /**
     * 绘制文字
     *
     * @param canvas
     */
    private void drawText(Canvas canvas) {
        // Null or empty data draws no label.
        if (data == null || data.length() <= 0) {
            return;
        }
        Rect rect = new Rect();
        mPaintText.setTextSize(getResources().getDimensionPixelSize(R.dimen.x10));
        // Reset on every call, because the fallback branch switches this shared paint to LEFT.
        mPaintText.setTextAlign(Paint.Align.CENTER);
        Log.e(TAG, "data" + data);
        Log.e(TAG, "width=====" + width);
        try {
            float value = Float.parseFloat(data);
            // Bounds are measured on the float's own string form over all but its last character,
            // while realValue is what is drawn. With CENTER alignment, the x below is the text's
            // center, placed rect.width() plus the x10 dimension left of the right edge.
            mPaintText.getTextBounds("" + value, 0, ("" + value).length() - 1, rect);
            String realValue = StringUtil.formatTosepara(value);


            Log.e(TAG, "width+++++++" + width);


            // The baseline y is (height + text height) / 2, e.g. height 40 and text height 10 give
            // y 25.
            canvas.drawText(realValue, width - rect.width() - getResources().getDimensionPixelSize(R.dimen.x10), (height + rect.height()) / 2, mPaintText);
        } catch (Exception e) {
            // Any exception from parsing lands here. The trim is stored back into the field, so
            // later draws use the trimmed text.
            data = data.trim();
            Rect rectText = new Rect();
            mPaintText.getTextBounds(data, 0, data.length(), rectText);
            mPaintText.setTextAlign(Paint.Align.LEFT);
            int textHeight = rectText.height();
            int textWidth = rectText.width();
            // Left-aligned, so the text ends the x15 dimension before the right edge.
            canvas.drawText(data, width - textWidth - getResources().getDimensionPixelSize(R.dimen.x15), (height + textHeight) / 2, mPaintText);
            e.printStackTrace();
        }

    }

    private void drawColumn(Canvas canvas){
        int startY = height/4;
        int endY = height/4*3;
        int startX = 0;
        int endX = width;

        mBgPaint.setStrokeWidth(10);
        RectF dataRectBg = new RectF(startX,startY,endX,endY);
        canvas.drawRect(dataRectBg,mBgPaint);
        if (percent != -1){
            // There is no minimum width here: percent 0 gives endX 0 and an empty rect.
            endX = (int) (width * percent);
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

    public void setData(String data) {
        this.data = data;
    }
}
