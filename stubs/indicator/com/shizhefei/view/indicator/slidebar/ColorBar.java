// Stand-in for the Indicator library's ColorBar: the coloured underline under the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class ColorBar {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mHeight;
    private final int mWidth;

    public ColorBar(Context context, int color, int height) {
        this(context, color, height, 0);
    }

    // A width of 0 makes the bar as wide as the tab.
    public ColorBar(Context context, int color, int height, int width) {
        mPaint.setColor(color);
        mHeight = height;
        mWidth = width;
    }

    public void draw(Canvas canvas, int left, int right, int bottom) {
        int width = mWidth > 0 ? Math.min(mWidth, right - left) : right - left;
        int start = left + (right - left - width) / 2;
        canvas.drawRect(start, bottom - mHeight, start + width, bottom, mPaint);
    }
}
