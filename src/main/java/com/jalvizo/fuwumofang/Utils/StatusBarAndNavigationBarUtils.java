/*
 * Wraps one Activity's window to colour the status bar, switch to full screen or hide the
 * navigation bar. Each call changes the window at once.
 */
package com.jalvizo.fuwumofang.Utils;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;

/**
 * 状态栏颜色、全屏和隐藏导航栏
 */
public class StatusBarAndNavigationBarUtils {
    private Activity mActivity;

    public StatusBarAndNavigationBarUtils(Activity activity) {
        mActivity = activity;
    }

    public void setBarColor(int colorRes) {
        // The status bar colour API exists only from Lollipop on, so on older versions this does
        // nothing. The window needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS for the colour to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            mActivity.getWindow().setStatusBarColor(ContextCompat.getColor(mActivity, colorRes));
        }
    }

    public void fullScreen() {
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void hideNavigationBar() {
        // This replaces any system UI flags already set. In sticky immersive mode a swipe shows
        // the bars for a moment before they hide again.
        mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
