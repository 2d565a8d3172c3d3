/*
 * SeekBar that ignores touch while mSupportDrag is off, leaving the progress to be set from code.
 */
package com.jalvizo.fuwumofang.View.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar whose dragging can be switched off, so it can also just show a progress.
 */
public class CustomSeekBar extends SeekBar {
    /**
     * Dragging is on by default, as in a plain SeekBar.
     */
    private boolean mSupportDrag = true;

    public CustomSeekBar(Context context) {
        super(context);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSupportDrag(boolean supportDrag) {
        mSupportDrag = supportDrag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mSupportDrag) {
            // Returning false without calling super means the bar neither moves nor takes the
            // touch, so the gesture goes on to the parent.
            return false;
        }
        return super.onTouchEvent(event);
    }
}
