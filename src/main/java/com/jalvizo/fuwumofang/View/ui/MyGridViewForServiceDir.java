/*
 * GridView that draws gray divider lines over its cells after the children have been drawn.
 */
package com.jalvizo.fuwumofang.View.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * Grid of the service catalogue, with a gray line under every cell and between the columns.
 */
public class MyGridViewForServiceDir extends GridView {
    private Paint mPaint;

    public MyGridViewForServiceDir(Context context) {
        this(context, null);
    }

    public MyGridViewForServiceDir(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyGridViewForServiceDir(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint();
        // Stroke style with the default width, which draws hairlines.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#d1d5d8"));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so that the lines sit on top of them.
        super.dispatchDraw(canvas);
        int numColumns = getNumColumns();
        // Guards the modulo below against a column count of zero or less.
        if (numColumns <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            canvas.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), mPaint);
            // i % numColumns gives the child's column among the drawn children; the last column
            // gets no right-hand line, so with 3 columns, children 2, 5 and 8 are skipped.
            if ((i % numColumns) != numColumns - 1) {
                canvas.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom(), mPaint);
            }
        }
    }
}
