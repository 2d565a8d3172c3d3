/*
 * Replaces the Gallery's fling with a single arrow-key step, so a swipe of any speed moves one
 * card.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.scheduleTable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery of duty cards in which a fling moves by exactly one card.
 */
public class WorkScheduleInfoGallery extends Gallery {

    public WorkScheduleInfoGallery(Context context) {
        super(context);
    }

    public WorkScheduleInfoGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WorkScheduleInfoGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A swipe to the right (e2 right of e1) maps to DPAD_LEFT, the previous card; any other
        // swipe, including zero distance, maps to DPAD_RIGHT.
        int keyCode = e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
        onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        return true;
    }
}
