package com.jalvizo.fuwumofang.View.fragment.bvd.multiBusiness.bvd2.linechartview;

/**
 * One point of a SuitLines line: its value and the x-axis label under it.
 */
public class Unit {
    private float value;
    private String xValue;

    public Unit(float value, String xValue) {
        this.value = value;
        this.xValue = xValue;
    }

    public float getValue() {
        return value;
    }

    public String getXValue() {
        return xValue;
    }
}
