// Stand-in for MPAndroidChart's Easing: names the easing curves the charts' animate calls accept.
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption {
        EaseInOutQuad
    }
}
