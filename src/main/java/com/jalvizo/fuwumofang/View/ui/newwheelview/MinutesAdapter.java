/*
 * Supplies wheel labels for a whole-number range padded to two digits by %02d, so index 0 with
 * minValue 0 gives "00". WheelMain uses it for hours 0 to 23 and minutes 0 to 59.
 */
package com.jalvizo.fuwumofang.View.ui.newwheelview;

/**
 * Wheel items for minutes (or hours), always two digits: 00, 01 ... 59.
 */
public class MinutesAdapter implements WheelAdapter {

    private final int minValue;
    private final int maxValue;

    public MinutesAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public int getMaximumLength() {
        return 2;
    }

    @Override
    public String getItem(int index) {
        return String.format("%02d", minValue + index);
    }
}
