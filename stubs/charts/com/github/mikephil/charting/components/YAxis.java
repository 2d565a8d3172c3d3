// Stand-in for MPAndroidChart's YAxis: a chart's vertical axis, and the side a data set is scaled to.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency {
        LEFT
    }
}
