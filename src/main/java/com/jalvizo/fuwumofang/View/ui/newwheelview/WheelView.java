/*
 * Gives AbstractWheelView text rows from a WheelAdapter. getItemsCount and drawItem read the
 * adapter, and row height is twice TEXT_SIZE. onItemChanged forwards every current-item change to
 * the listeners in the order they were added. Only the centre row gets the label appended and the
 * darker colour.
 */
package com.jalvizo.fuwumofang.View.ui.newwheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.jalvizo.fuwumofang.View.ui.wheelview.AbstractWheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Scroll wheel drawing the strings of a WheelAdapter, the centre one followed by the label.
 */
public class WheelView extends AbstractWheelView {

    /** Text size in pixels; the item height is twice this. */
    public int TEXT_SIZE;
    private WheelAdapter mAdapter;
    private String mLabel;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default of 20 sp is turned into pixels with scaledDensity, so the user's font scale
        // changes it.
        TEXT_SIZE = (int) (20 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        onAdapterChanged();
    }

    public void setLabel(String label) {
        mLabel = label;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    @Override
    protected int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    @Override
    protected int getItemHeight() {
        return TEXT_SIZE * 2;
    }

    @Override
    protected void drawItem(Canvas canvas, int index, int top, int height, boolean center) {
        String text = mAdapter.getItem(index);
        if (center && mLabel != null) {
            text += mLabel;
        }
        mPaint.setTextSize(TEXT_SIZE);
        mPaint.setColor(center ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
        // This baseline centres the glyphs in the row: ascent is negative, so subtracting half of
        // descent + ascent moves the baseline below the row's middle by half the text height.
        float y = top + height / 2f - (mPaint.descent() + mPaint.ascent()) / 2;
        canvas.drawText(text, getWidth() / 2f, y, mPaint);
    }

    @Override
    protected void onItemChanged(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : mChangingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }
}
