// Stand-in for MPAndroidChart's ColorTemplate: a pastel palette, holo blue and hex parsing.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(178, 235, 150), Color.rgb(250, 240, 150), Color.rgb(250, 200, 150),
            Color.rgb(150, 220, 250), Color.rgb(250, 160, 175)
    };

    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }

    /** "#rrggbb" as an opaque colour. */
    public static int rgb(String hex) {
        return Color.parseColor(hex) | 0xff000000;
    }
}
