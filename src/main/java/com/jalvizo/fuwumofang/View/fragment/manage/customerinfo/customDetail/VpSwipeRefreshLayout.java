/*
 * Lets a ViewPager inside a pull-to-refresh layout keep its sideways swipes. Touch events enter
 * through onInterceptTouchEvent: a down records the start point, each move compares the horizontal
 * and vertical distance against the system touch slop, and once a gesture counts as horizontal it
 * stays with the pager until the finger lifts or the gesture is cancelled. Every other case falls
 * back to SwipeRefreshLayout's own interception.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.customDetail;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * SwipeRefreshLayout holding a ViewPager: a mainly horizontal drag is left to the pager instead
 * of being taken as a pull to refresh.
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * The system touch slop in pixels for this context's display. Smaller movements are not
     * classed as a drag.
     */
    private final int mTouchSlop;
    private float mStartX;
    private float mStartY;
    /**
     * Set once a gesture is judged horizontal, so later moves in the same gesture skip the
     * distance test.
     */
    private boolean mIsPagerDragging;

    public VpSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read once per view, because the slop depends on display density, not on the gesture.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                // Resetting here stops a previous gesture's decision from carrying into the new
                // one.
                mIsPagerDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsPagerDragging) {
                    // Returning false leaves every remaining move of this gesture to the child
                    // pager.
                    return false;
                }
                float distanceX = Math.abs(ev.getX() - mStartX);
                float distanceY = Math.abs(ev.getY() - mStartY);
                // Both conditions must hold. With a slop of 16, a move of 20 across and 5 down
                // goes to the pager, while 20 across and 30 down falls through so the layout can
                // treat it as a pull.
                if (distanceX > mTouchSlop && distanceX > distanceY) {
                    mIsPagerDragging = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clears the flag when the gesture ends, so the next gesture starts undecided.
                mIsPagerDragging = false;
                break;
        }
        // Reached for down, up, cancel and undecided moves, letting the parent class run its own
        // refresh logic.
        return super.onInterceptTouchEvent(ev);
    }
}
