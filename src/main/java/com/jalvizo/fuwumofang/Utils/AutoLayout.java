/*
 * Keeps a view's height equal to the bottom edge of the window's visible display frame, so the
 * view resizes whenever that frame changes, for example when the soft keyboard opens.
 * checkDeviceHasNavigationBar stands apart and reads the platform's own navigation-bar setting.
 */
package com.jalvizo.fuwumofang.Utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 有虚拟导航栏时，让内容高度跟随可见区域
 */
public class AutoLayout {

    public static boolean checkDeviceHasNavigationBar(Context context) {
        // getIdentifier returns 0 when the platform has no such resource, and that case reads as
        // no navigation bar.
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && context.getResources().getBoolean(id);
    }

    public static void assistActivity(final View content) {
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int usableHeightPrevious;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                content.getWindowVisibleDisplayFrame(r);
                int usableHeight = r.bottom;
                // Skipping unchanged heights stops requestLayout from starting a layout pass that
                // fires this listener again for the same value. The remembered height starts at 0,
                // so the first positive reading is always applied.
                if (usableHeight > 0 && usableHeight != usableHeightPrevious) {
                    ViewGroup.LayoutParams params = content.getLayoutParams();
                    params.height = usableHeight;
                    content.requestLayout();
                    usableHeightPrevious = usableHeight;
                }
            }
        });
    }
}
