/*
 * Reads screen sizes in pixels and converts dp and sp values to pixels.
 */
package com.jalvizo.fuwumofang.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸与单位换算
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Uses the resources' display metrics, which can leave out a navigation bar. getTotalHeight
     * reads the display's real metrics instead.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 包含虚拟导航栏在内的屏幕高度
     */
    public static int getTotalHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no status bar height resource.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int dip2px(float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: at density 3,
        // 1.5dp gives 4.5 + 0.5 = 5px. Resources.getSystem() needs no Context, so the system's
        // metrics are used.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
