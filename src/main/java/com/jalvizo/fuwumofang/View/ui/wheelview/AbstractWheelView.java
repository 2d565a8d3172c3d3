/*
 * Keeps a current item index and a pixel offset, and draws the rows around the centre slot shifted
 * by that offset. Touch moves pass deltas to moveBy, which turns offset past half a row into a
 * change of mCurrentItem and reports it through onItemChanged. On release the Scroller either
 * flings or justifies, and computeScroll keeps feeding its deltas to moveBy until the offset is 0.
 * Subclasses supply the row count, row height and drawing, and onScrollStarted and
 * onScrollFinished bracket each gesture.
 */
package com.jalvizo.fuwumofang.View.ui.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * Vertical scroll wheel shared by both WheelView classes. Dragging or flinging moves the items, the
 * item nearest the centre becomes the current one and the wheel settles on it.
 */
public abstract class AbstractWheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    protected int mCurrentItem;
    protected boolean mCyclic;
    /** How far, in pixels, the items are moved down from their rest position. */
    private int mOffset;
    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mLastY;
    private int mLastScrollerY;
    private boolean mTouching;
    private boolean mScrolling;
    private boolean mFlinging;
    private final Paint mLinePaint = new Paint();

    public AbstractWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mLinePaint.setColor(Color.parseColor("#DDDDDD"));
        mLinePaint.setStrokeWidth(2);
    }

    protected abstract int getItemsCount();

    protected abstract int getItemHeight();

    protected abstract void drawItem(Canvas canvas, int index, int top, int height, boolean center);

    protected abstract void onItemChanged(int oldValue, int newValue);

    protected void onScrollStarted() {
    }

    protected void onScrollFinished() {
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count > 0) {
            // A cyclic wheel wraps any index, e.g. -1 with 5 rows becomes 4; otherwise the index
            // is clamped to 0..count-1. With no rows the index is kept as given.
            index = mCyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
        }
        mOffset = 0;
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            onItemChanged(old, index);
        }
        invalidate();
    }

    /** A new adapter may hold fewer items: the current one is kept inside it. */
    protected void onAdapterChanged() {
        int count = getItemsCount();
        if (count > 0 && mCurrentItem >= count) {
            mCurrentItem = count - 1;
        }
        requestLayout();
        invalidate();
    }

    private void moveBy(int dy) {
        int count = getItemsCount();
        int h = getItemHeight();
        mOffset += dy;
        // Rounding changes the item once the offset passes half a row. With h = 80 and a drag of
        // 50 from offset 0, steps = 1, the previous item becomes current, and the offset becomes
        // 50 - 80 = -30.
        int steps = Math.round((float) mOffset / h);
        int index = mCurrentItem - steps;
        if (mCyclic) {
            index = (index % count + count) % count;
        } else if (index < 0 || index >= count) {
            index = index < 0 ? 0 : count - 1;
            steps = mCurrentItem - index;
            mScroller.forceFinished(true);
        }
        mOffset -= steps * h;
        // At either end the rows cannot be pulled further outward, so the leftover offset in that
        // direction is dropped.
        if (!mCyclic && ((index == 0 && mOffset > 0) || (index == count - 1 && mOffset < 0))) {
            mOffset = 0;
        }
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            onItemChanged(old, index);
        }
        invalidate();
    }

    private void startScrolling() {
        if (!mScrolling) {
            mScrolling = true;
            onScrollStarted();
        }
    }

    private void justify() {
        mFlinging = false;
        mLastScrollerY = 0;
        // Scrolls the remaining offset back to 0 over 300 ms. The Scroller starts at 0, so
        // mLastScrollerY is reset for computeScroll to take deltas from it, and clearing mFlinging
        // lets computeScroll end the gesture once this finishes.
        mScroller.startScroll(0, 0, 0, -mOffset, 300);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking the drag, and stops any fling or justify in
                // progress.
                getParent().requestDisallowInterceptTouchEvent(true);
                mScroller.forceFinished(true);
                mTouching = true;
                mLastY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                startScrolling();
                moveBy((int) event.getY() - mLastY);
                mLastY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                // Velocity is in pixels per second. The tracker is recycled and nulled so the next
                // ACTION_DOWN obtains a new one.
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                startScrolling();
                mLastScrollerY = 0;
                if (Math.abs(velocity) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
                    mFlinging = true;
                    // Bounds of plus or minus 1,000,000 leave the distance to the velocity alone;
                    // moveBy enforces the ends instead.
                    mScroller.fling(0, 0, 0, velocity, 0, 0, -1000000, 1000000);
                } else {
                    justify();
                }
                invalidate();
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // Scroller motion is applied only after release; while a finger is down, only touch drives
        // moveBy.
        if (!mScrolling || mTouching) {
            return;
        }
        if (mScroller.computeScrollOffset()) {
            moveBy(mScroller.getCurrY() - mLastScrollerY);
            mLastScrollerY = mScroller.getCurrY();
        } else if (mFlinging || mOffset != 0) {
            justify();
            invalidate();
        } else {
            mScrolling = false;
            onScrollFinished();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = getItemHeight();
        // Default size is two rows wide and VISIBLE_ITEMS rows high, e.g. 160 by 400 px for 80 px
        // rows.
        setMeasuredDimension(resolveSize(h * 2, widthMeasureSpec), resolveSize(h * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int h = getItemHeight();
        int centerTop = (getHeight() - h) / 2;
        // Rows drawn on each side of the centre, with one extra so that partly shifted rows at the
        // edges are drawn: a height of 400 and h of 80 give 400 / 80 / 2 + 1 = 3.
        int half = getHeight() / h / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem + i;
            if (mCyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            drawItem(canvas, index, centerTop + i * h + mOffset, h, i == 0);
        }
        canvas.drawLine(0, centerTop, getWidth(), centerTop, mLinePaint);
        canvas.drawLine(0, centerTop + h, getWidth(), centerTop + h, mLinePaint);
    }
}
