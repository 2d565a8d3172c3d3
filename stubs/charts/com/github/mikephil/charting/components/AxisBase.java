// Stand-in for MPAndroidChart's AxisBase: an axis's label colour, line colour, maximum and label formatter.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public class AxisBase {
    private int mTextColor = Color.BLACK;
    private int mAxisLineColor = Color.GRAY;
    private float mAxisMaximum;
    private boolean mAxisMaxSet;
    private IAxisValueFormatter mFormatter;

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    public void setAxisMaxValue(float max) {
        mAxisMaximum = max;
        mAxisMaxSet = true;
    }

    /** The set maximum, or the data's own when none was set. */
    public float getAxisMaximum(float dataMax) {
        return mAxisMaxSet ? mAxisMaximum : dataMax;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mFormatter = formatter;
    }

    public String getFormattedLabel(float value) {
        return mFormatter != null ? mFormatter.getFormattedValue(value, this) : new DecimalFormat("0.##").format(value);
    }
}
