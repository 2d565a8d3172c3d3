/*
 * Supplies unpadded wheel labels for an inclusive number range. Index i shows minValue + i, and
 * both ends count, so 1..12 gives 12 items.
 */
package com.jalvizo.fuwumofang.View.ui.newwheelview;

/**
 * Wheel items for the numbers minValue..maxValue.
 */
public class NumericWheelAdapter implements WheelAdapter {

    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public int getMaximumLength() {
        // Width in digits of the longer end value, e.g. 1990..2100 gives 4.
        return Math.max(Integer.toString(minValue).length(), Integer.toString(maxValue).length());
    }

    @Override
    public String getItem(int index) {
        return Integer.toString(minValue + index);
    }
}
