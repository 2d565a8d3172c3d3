/*
 * Builds a centred TextView for each number from minValue to maxValue, setting text colour and
 * size on every call. The setters for label, colour and size notify every registered
 * DataSetObserver; WheelView registers one that re-lays out and redraws, so the new look shows at
 * once. getItem and getEmptyItem reuse convertView when it is already a TextView.
 */
package com.jalvizo.fuwumofang.View.ui.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel items for the numbers minValue..maxValue, each shown in a TextView through an optional
 * format and followed by the label.
 */
public class NumericWheelAdapter implements WheelViewAdapter {

    private final Context mContext;
    private final int mMinValue;
    private final int mMaxValue;
    private final String mFormat;
    /**
     * Empty by default, so appending it to the number adds nothing.
     */
    private String mLabel = "";
    private int mTextColor = Color.BLACK;
    private int mTextSize = 20;
    private final List<DataSetObserver> mObservers = new ArrayList<>();

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        mContext = context;
        mMinValue = minValue;
        mMaxValue = maxValue;
        mFormat = format;
    }

    public void setLabel(String label) {
        mLabel = label;
        notifyDataChanged();
    }

    /** Takes a color resource id. */
    public void setTextColor(int textColorResId) {
        // The resource is resolved to a colour value here, so getItem only applies the stored int.
        mTextColor = ContextCompat.getColor(mContext, textColorResId);
        notifyDataChanged();
    }

    /** Size in sp. */
    public void setTextSize(int textSize) {
        mTextSize = textSize;
        notifyDataChanged();
    }

    private void notifyDataChanged() {
        for (DataSetObserver observer : mObservers) {
            observer.onChanged();
        }
    }

    @Override
    public int getItemsCount() {
        // Both ends count, so 0..59 gives 60 items.
        return mMaxValue - mMinValue + 1;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        int value = mMinValue + index;
        // The format, when given, is applied to the number before the label is added: "%02d" with
        // value 5 and label " min" gives "05 min".
        textView.setText((mFormat != null ? String.format(mFormat, value) : Integer.toString(value)) + mLabel);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(mTextColor);
        // TextView.setTextSize with one argument takes sp, which matches the unit of the field.
        textView.setTextSize(mTextSize);
        return textView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return convertView instanceof TextView ? convertView : new TextView(mContext);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservers.remove(observer);
    }
}
