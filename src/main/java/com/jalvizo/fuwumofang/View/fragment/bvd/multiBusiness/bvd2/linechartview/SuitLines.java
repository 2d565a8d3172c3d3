/*
 * Stores the lists passed to feedWithAnim as given and redraws on each animation frame. mProgress,
 * running from 0 to 1, tells onDraw how much of the line and how many points to draw. Before any
 * feed the unit list is empty and onDraw returns at once. Values are scaled so the smallest sits
 * on the axis band's bottom and the largest at its top.
 */
package com.jalvizo.fuwumofang.View.fragment.bvd.multiBusiness.bvd2.linechartview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Line chart of one series: a point per Unit, its x label under the axis and its own text above
 * the point. feedWithAnim draws the line growing from left to right.
 */
public class SuitLines extends View {
    private List<Unit> mUnits = new ArrayList<>();
    private List<String> mPointTexts = new ArrayList<>();
    /**
     * Starts at 1, so a chart drawn without an animation is drawn complete.
     */
    private float mProgress = 1f;
    private ValueAnimator mAnimator;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public SuitLines(Context context) {
        this(context, null);
    }

    public SuitLines(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(dp(2));
        mLinePaint.setColor(Color.parseColor("#5b9bd5"));
        mPointPaint.setColor(Color.parseColor("#5b9bd5"));
        mAxisPaint.setColor(Color.parseColor("#d1d5d8"));
        mTextPaint.setColor(Color.parseColor("#666666"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        setXySize(10f);
    }

    /**
     * Text size, in sp, of the axis labels and point texts.
     */
    public void setXySize(float size) {
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
        invalidate();
    }

    public void feedWithAnim(List<Unit> units, List<String> pointTexts) {
        mUnits = units;
        mPointTexts = pointTexts;
        // Cancelling the running animator first stops two animators from writing mProgress at once
        // when data is fed again quickly.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(800);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mUnits.size();
        if (count == 0) {
            return;
        }
        float textHeight = mTextPaint.getTextSize();
        // Two text heights are kept free above and below the plot for point texts and x labels.
        float top = getPaddingTop() + textHeight * 2;
        float bottom = getHeight() - getPaddingBottom() - textHeight * 2;
        float left = getPaddingLeft();
        // Each point sits in the middle of an equal slot: 300 px wide with no padding and 3 units
        // gives slot 100 and x at 50, 150 and 250.
        float slot = (getWidth() - left - getPaddingRight()) / (float) count;

        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (Unit unit : mUnits) {
            min = Math.min(min, unit.getValue());
            max = Math.max(max, unit.getValue());
        }
        // With all values equal the range would be zero and the division below would fail to place
        // the points; widening it by 1 each way (5 becomes 4..6) puts the line halfway up.
        if (max == min) {
            max += 1;
            min -= 1;
        }

        canvas.drawLine(left, bottom, getWidth() - getPaddingRight(), bottom, mAxisPaint);
        float[] xs = new float[count];
        float[] ys = new float[count];
        for (int i = 0; i < count; i++) {
            xs[i] = left + slot * (i + 0.5f);
            // min maps to bottom and max to top, since screen y grows downward.
            ys[i] = bottom - (mUnits.get(i).getValue() - min) / (max - min) * (bottom - top);
            canvas.drawText("" + mUnits.get(i).getXValue(), xs[i], bottom + textHeight * 1.5f, mTextPaint);
        }

        // The line reaches the point at progress * (count - 1), the last segment drawn in part.
        float reach = mProgress * (count - 1);
        mPath.reset();
        mPath.moveTo(xs[0], ys[0]);
        // With 5 units and progress 0.6, reach is 2.4: segments 1 and 2 are drawn whole and
        // segment 3 only 40% of the way.
        for (int i = 1; i < count && i - 1 < reach; i++) {
            float part = Math.min(1f, reach - (i - 1));
            mPath.lineTo(xs[i - 1] + (xs[i] - xs[i - 1]) * part, ys[i - 1] + (ys[i] - ys[i - 1]) * part);
        }
        canvas.drawPath(mPath, mLinePaint);

        // Points and their texts appear only once the line has reached them; at reach 2.4 points
        // 0, 1 and 2 show. A single unit gives reach 0, so its point shows but no line.
        for (int i = 0; i <= reach && i < count; i++) {
            canvas.drawCircle(xs[i], ys[i], dp(3), mPointPaint);
            // The point texts may be shorter than the units; points past their end get no text.
            if (i < mPointTexts.size()) {
                canvas.drawText("" + mPointTexts.get(i), xs[i], ys[i] - textHeight * 0.6f, mTextPaint);
            }
        }
    }
}
