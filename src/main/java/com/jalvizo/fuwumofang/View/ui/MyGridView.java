/*
 * Draws grey divider lines between grid cells after the GridView's own drawing. Each child gets a
 * line under it, and each child outside the last column also gets a vertical line on its right.
 * Column count and child count are read again in each onDraw, so the lines follow the children
 * currently laid out.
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
 * 1.绘制本身
 * 2.绘制子孩子
 */
public class MyGridView extends GridView {
    private int mNumColumns;
    private int mChildCount;
    private int mRownum;

    public MyGridView(Context context) {
        this(context, null);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init(){

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mNumColumns = getNumColumns();
        mChildCount = getChildCount();
        // Ceiling division for the row count: 7 children in 3 columns give 7 / 3 = 2, plus 1, so 3
        // rows.
        if (mChildCount % mNumColumns == 0) {
            mRownum = mChildCount / mNumColumns;
        } else {
            mRownum = mChildCount / mNumColumns + 1;
        }
        Paint localPaint = new Paint();
        localPaint.setStyle(Paint.Style.STROKE);
        int grayColor = Color.parseColor("#d1d5d8");
        localPaint.setColor(grayColor);

        View localView1 = getChildAt(0);
        View localView2 = getChildAt(mNumColumns - 1);
        View lastRowView = getChildAt(mNumColumns * (mRownum - 1));

        for (int i = 0; i < mChildCount; i++) {
            View localView = getChildAt(i);
            //第一列画线
            if ((i % mNumColumns) == 0) {
                canvas.drawLine(15 + localView.getLeft(),
                        localView.getBottom(), localView.getRight(),
                        localView.getBottom(), localPaint);
            } else if ((i % mNumColumns) == (mNumColumns - 1)) {
                canvas.drawLine(localView.getLeft(), localView.getBottom(),
                        localView.getRight() - 15, localView.getBottom(),
                        localPaint);
            } else {
                canvas.drawLine(localView.getLeft(), localView.getBottom(),
                        localView.getRight(), localView.getBottom(), localPaint);
            }

            // Vertical dividers are inset 20px from the top and bottom of the cell and skipped in
            // the last column, so a single column gets none.
            if ((i % mNumColumns) != mNumColumns - 1) {
                canvas.drawLine(localView.getRight(), 20 + localView.getTop(),
                        localView.getRight(), localView.getBottom() - 20,
                        localPaint);
            }

        }
    }
}
