// Stand-in for the BubbleView library's BubblePopupWindow: a popup in a speech bubble whose arrow points at an anchor view.
package com.yuyh.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public class BubblePopupWindow extends PopupWindow {
    private final BubbleLayout mBubbleLayout;

    public BubblePopupWindow(Context context) {
        super(context);
        mBubbleLayout = new BubbleLayout(context);
        setContentView(mBubbleLayout);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setBubbleView(View view) {
        mBubbleLayout.removeAllViews();
        mBubbleLayout.addView(view);
    }

    public void setParam(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    // Shows the bubble below (Gravity.BOTTOM) or above (Gravity.TOP) the anchor, its arrow bubbleOffset
    // pixels from the bubble's left edge and pointing at the anchor's centre.
    public void show(View parent, int gravity, float bubbleOffset) {
        // Any gravity except TOP puts the bubble below the anchor, including LEFT and RIGHT,
        // whereas the library also places the bubble beside the anchor with a side arrow.
        boolean below = gravity != Gravity.TOP;
        mBubbleLayout.setArrow(below, bubbleOffset);
        int x = parent.getWidth() / 2 - (int) bubbleOffset;
        int y = below ? 0 : -(parent.getHeight() + getHeight());
        showAsDropDown(parent, x, y);
    }

    private static class BubbleLayout extends FrameLayout {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();
        private final float mArrowSize;
        private final float mRadius;
        private boolean mArrowTop = true;
        private float mArrowX;

        BubbleLayout(Context context) {
            super(context);
            float density = context.getResources().getDisplayMetrics().density;
            mArrowSize = 8 * density;
            mRadius = 6 * density;
            mPaint.setColor(Color.WHITE);
            setWillNotDraw(false);
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setArrow(true, 0);
        }

        void setArrow(boolean top, float arrowX) {
            mArrowTop = top;
            mArrowX = arrowX;
            int arrow = (int) mArrowSize;
            setPadding(0, top ? arrow : 0, 0, top ? 0 : arrow);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            float x = Math.max(mRadius + mArrowSize, Math.min(w - mRadius - mArrowSize, mArrowX));
            RectF body = new RectF(0, mArrowTop ? mArrowSize : 0, w, mArrowTop ? h : h - mArrowSize);
            mPath.reset();
            mPath.addRoundRect(body, mRadius, mRadius, Path.Direction.CW);
            float base = mArrowTop ? body.top : body.bottom;
            float tip = mArrowTop ? 0 : h;
            mPath.moveTo(x - mArrowSize, base);
            mPath.lineTo(x, tip);
            mPath.lineTo(x + mArrowSize, base);
            mPath.close();
            canvas.drawPath(mPath, mPaint);
        }
    }
}
