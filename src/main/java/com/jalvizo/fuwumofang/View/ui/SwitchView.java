/*
 * Draws a rounded track with a round knob at one end and turns taps into state changes. The click
 * listener set in the two-argument constructor reads isOpened first. With no
 * OnStateChangedListener it flips the state through setOpened. Otherwise it calls toggleToOff or
 * toggleToOn and leaves mState alone, so the listener must call setState or setOpened for the view
 * to change. Every state change goes through setState, which stores the value and invalidates so
 * onDraw repaints.
 */
package com.jalvizo.fuwumofang.View.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch. With an OnStateChangedListener a tap only asks the listener, which sets the new
 * state itself (setState or setOpened); without one a tap toggles the switch.
 */
public class SwitchView extends View {
    public static final int STATE_SWITCH_OFF = 1;
    public static final int STATE_SWITCH_ON = 4;

    /**
     * Starts off. Any value other than STATE_SWITCH_ON, including one passed to setState, reads as
     * off in isOpened and in onDraw.
     */
    private int mState = STATE_SWITCH_OFF;
    private OnStateChangedListener mListener;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();

    public interface OnStateChangedListener {
        void toggleToOn(View view);

        void toggleToOff(View view);
    }

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean opened = isOpened();
                if (mListener == null) {
                    setOpened(!opened);
                } else if (opened) {
                    mListener.toggleToOff(SwitchView.this);
                } else {
                    mListener.toggleToOn(SwitchView.this);
                }
            }
        });
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mListener = listener;
    }

    public void setState(int state) {
        mState = state;
        invalidate();
    }

    public boolean isOpened() {
        return mState == STATE_SWITCH_ON;
    }

    public void setOpened(boolean opened) {
        setState(opened ? STATE_SWITCH_ON : STATE_SWITCH_OFF);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // A default of 50 by 30 dp goes through resolveSize, so an exact or smaller parent spec
        // wins; at density 2 the wish is 100 by 60 px.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float radius = h / 2f;
        boolean opened = isOpened();
        mRect.set(0, 0, w, h);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(opened ? Color.parseColor("#4ebb7f") : Color.parseColor("#e3e3e3"));
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // The knob is inset by a fifteenth of the height: with h = 90 the track radius is 45 and
        // the knob radius is 45 - 6 = 39.
        float knobRadius = radius - h / 15f;
        // The knob centre sits one track radius from the right end when on and from the left end
        // when off, so it lines up with the rounded cap.
        float cx = opened ? w - radius : radius;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, radius, knobRadius, mPaint);
    }
}
