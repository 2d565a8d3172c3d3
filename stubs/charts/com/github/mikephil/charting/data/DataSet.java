// Stand-in for MPAndroidChart's DataSet: a labelled list of entries with its colours and value text style.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.List;

public class DataSet<T extends Entry> {
    private List<T> mEntries;
    private String mLabel;
    private List<Integer> mColors = new ArrayList<Integer>();
    private int mValueTextColor = 0xff000000;
    private float mValueTextSize = 10f;

    public DataSet(List<T> entries, String label) {
        mEntries = entries;
        mLabel = label;
        mColors.add(ColorTemplate.getHoloBlue());
    }

    public List<T> getEntries() {
        return mEntries;
    }

    public List<Integer> getColors() {
        return mColors;
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    public void setColor(int color) {
        mColors = new ArrayList<Integer>();
        mColors.add(color);
    }

    public int getColor() {
        return mColors.get(0);
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }

    /** In dp. */
    public void setValueTextSize(float size) {
        // The size is kept as given, in dp. MPAndroidChart's DataSet converts it to pixels here,
        // so getValueTextSize gives dp in this stub and pixels in the library.
        mValueTextSize = size;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }
}
