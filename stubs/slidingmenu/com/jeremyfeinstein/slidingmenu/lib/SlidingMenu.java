// Stand-in for the SlidingMenu library's SlidingMenu: a behind (menu) view that the content slides off to show.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds a menu view behind a content view, and slides the content's x translation by animation or
 * drag to uncover the menu, fading the menu's alpha as it slides; touch interception decides when
 * a horizontal drag starts.
 */
public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private View mBehind;
    private View mAbove;
    private int mMode = LEFT;
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    private int mBehindOffset;
    private float mFadeDegree;
    private boolean mMenuShowing;
    private float mDownX;
    private float mStartTranslation;
    private boolean mDragging;
    private final int mTouchSlop;

    public SlidingMenu(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenu(View view) {
        if (mBehind != null) {
            removeView(mBehind);
        }
        mBehind = view;
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.rightMargin = mBehindOffset;
        addView(mBehind, 0, lp);
        mBehind.setVisibility(mMenuShowing ? VISIBLE : INVISIBLE);
    }

    public void setContent(View view) {
        if (mAbove != null) {
            removeView(mAbove);
        }
        mAbove = view;
        addView(mAbove, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        // The mode is stored but never read: the content always slides right to uncover a menu on
        // its left, whereas the library also supports RIGHT and LEFT_RIGHT menus.
        mMode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    public void setBehindOffset(int offset) {
        mBehindOffset = offset;
        if (mBehind != null) {
            ((LayoutParams) mBehind.getLayoutParams()).rightMargin = offset;
            mBehind.requestLayout();
        }
    }

    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    public void showMenu() {
        slideTo(true);
    }

    public void showContent() {
        slideTo(false);
    }

    public void toggle() {
        slideTo(!mMenuShowing);
    }

    private int openWidth() {
        return getWidth() - mBehindOffset;
    }

    private void slideTo(final boolean open) {
        mMenuShowing = open;
        if (mAbove == null) {
            return;
        }
        if (open && mBehind != null) {
            mBehind.setVisibility(VISIBLE);
        }
        mAbove.animate().translationX(open ? openWidth() : 0).setDuration(250)
                .setUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(android.animation.ValueAnimator animation) {
                        fade();
                    }
                })
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (!mMenuShowing && mBehind != null) {
                            mBehind.setVisibility(INVISIBLE);
                        }
                    }
                });
    }

    // The menu darkens as it is covered: fully open shows it as is, closed fades it by mFadeDegree.
    private void fade() {
        if (mBehind != null && openWidth() > 0) {
            float open = mAbove.getTranslationX() / openWidth();
            mBehind.setAlpha(1 - mFadeDegree * (1 - open));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mAbove == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mStartTranslation = mAbove.getTranslationX();
                mDragging = false;
                // While the menu is open, a touch on the uncovered content closes it.
                return mMenuShowing && ev.getX() >= mStartTranslation;
            case MotionEvent.ACTION_MOVE:
                if (canDrag() && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    return true;
                }
                break;
        }
        return false;
    }

    private boolean canDrag() {
        return mMenuShowing || mTouchModeAbove == TOUCHMODE_FULLSCREEN
                || (mTouchModeAbove == TOUCHMODE_MARGIN && mDownX < getWidth() / 20f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAbove == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return mMenuShowing || canDrag();
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && canDrag() && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    float x = Math.max(0, Math.min(openWidth(), mStartTranslation + ev.getX() - mDownX));
                    mBehind.setVisibility(VISIBLE);
                    mAbove.setTranslationX(x);
                    fade();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    slideTo(mAbove.getTranslationX() > openWidth() / 2f);
                } else if (mMenuShowing) {
                    showContent();
                }
                mDragging = false;
                return true;
        }
        return false;
    }
}
