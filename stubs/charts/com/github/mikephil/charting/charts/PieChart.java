// Stand-in for MPAndroidChart's PieChart: draws a PieData as slices and reports the slice a tap selects.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public class PieChart extends View {
    private PieData mData;
    private Description mDescription = new Description();
    private Legend mLegend = new Legend();
    private OnChartValueSelectedListener mListener;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();
    private float[] mOffsets = new float[4];
    private boolean mUsePercentValues;
    private boolean mDrawHole = true;
    private boolean mDrawCenterText = true;
    private boolean mRotationEnabled = true;
    private boolean mHighlightPerTap = true;
    private int mHoleColor = Color.WHITE;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;
    private float mHoleRadius = 50f;
    private float mTransparentCircleRadius = 55f;
    private float mRotationAngle = 270f;
    private int mEntryLabelColor = Color.WHITE;
    private float mEntryLabelTextSize = 13f;
    private String mNoDataText = "No chart data available.";
    private int mNoDataTextColor = Color.BLACK;
    private float mDragDecelerationFrictionCoef = 0.9f;
    private int mHighlighted = -1;
    private float mCx, mCy, mRadius;
    private float mDownX, mDownY, mTouchAngle;
    private boolean mMoved;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        mData = data;
        mHighlighted = -1;
        invalidate();
    }

    /**
     * The description is kept but never drawn by the stub, unlike the library, which draws it on
     * the chart when enabled.
     */
    public Description getDescription() {
        return mDescription;
    }

    /**
     * The legend is kept but never drawn by the stub, unlike the library, which draws a legend by
     * default.
     */
    public Legend getLegend() {
        return mLegend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mListener = listener;
    }

    /** Space around the pie, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mOffsets = new float[]{left, top, right, bottom};
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    /**
     * The coefficient is stored but not used; the stub has no fling. The library keeps a released
     * pie spinning and slows it by this factor.
     */
    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = coef;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextColor(int color) {
        mNoDataTextColor = color;
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTap = enabled;
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
    }

    /** In dp; 0 hides the slice labels. */
    public void setEntryLabelTextSize(float size) {
        mEntryLabelTextSize = size;
    }

    /**
     * This only redraws, ignoring the duration and the easing, whereas the library animates the
     * slices in over the given time.
     */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    /** Selects the slice of the first highlight (its x is the entry index); null clears. */
    public void highlightValues(Highlight[] highlights) {
        mHighlighted = highlights == null || highlights.length == 0 ? -1 : (int) highlights[0].getX();
        invalidate();
    }

    private float[] sweeps(List<PieEntry> entries) {
        float total = 0;
        for (PieEntry e : entries) {
            total += Math.abs(e.getY());
        }
        float[] sweeps = new float[entries.size()];
        for (int i = 0; i < sweeps.length; i++) {
            sweeps[i] = total == 0 ? 0 : Math.abs(entries.get(i).getY()) / total * 360f;
        }
        return sweeps;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = getResources().getDisplayMetrics().density;
        if (mData == null || mData.getDataSet().getEntries().isEmpty()) {
            mPaint.setColor(mNoDataTextColor);
            mPaint.setTextSize(12 * d);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        PieDataSet set = mData.getDataSet();
        List<PieEntry> entries = set.getEntries();
        List<Integer> colors = set.getColors();
        float[] sweeps = sweeps(entries);
        float shift = set.getSelectionShift() * d;
        float left = mOffsets[0] * d + shift, top = mOffsets[1] * d + shift;
        float right = getWidth() - mOffsets[2] * d - shift, bottom = getHeight() - mOffsets[3] * d - shift;
        mCx = (left + right) / 2;
        mCy = (top + bottom) / 2;
        mRadius = Math.max(0, Math.min(right - left, bottom - top) / 2);

        mPaint.setStyle(Paint.Style.FILL);
        float angle = mRotationAngle;
        for (int i = 0; i < sweeps.length; i++) {
            float gap = mRadius == 0 ? 0 : Math.min(sweeps[i], (float) Math.toDegrees(set.getSliceSpace() * d / mRadius));
            float r = mRadius + (i == mHighlighted ? shift : 0);
            mRect.set(mCx - r, mCy - r, mCx + r, mCy + r);
            mPaint.setColor(colors.get(i % colors.size()));
            canvas.drawArc(mRect, angle + gap / 2, sweeps[i] - gap, true, mPaint);
            angle += sweeps[i];
        }
        float inner = 0;
        if (mDrawHole) {
            mPaint.setColor(mTransparentCircleColor);
            mPaint.setAlpha(mTransparentCircleAlpha);
            canvas.drawCircle(mCx, mCy, mRadius * mTransparentCircleRadius / 100f, mPaint);
            mPaint.setColor(mHoleColor);
            inner = mRadius * mHoleRadius / 100f;
            canvas.drawCircle(mCx, mCy, inner, mPaint);
        }

        float labelRadius = (mRadius + inner) / 2;
        mPaint.setTextAlign(Paint.Align.CENTER);
        angle = mRotationAngle;
        for (int i = 0; i < sweeps.length; i++) {
            double mid = Math.toRadians(angle + sweeps[i] / 2);
            float x = mCx + labelRadius * (float) Math.cos(mid);
            float y = mCy + labelRadius * (float) Math.sin(mid);
            PieEntry e = entries.get(i);
            if (set.getValueTextSize() > 0) {
                float value = mUsePercentValues ? sweeps[i] / 3.6f : e.getY();
                mPaint.setColor(set.getValueTextColor());
                mPaint.setTextSize(set.getValueTextSize() * d);
                canvas.drawText(mData.getValueFormatter() != null ? mData.getValueFormatter().getFormattedValue(value)
                        : String.valueOf(value), x, y, mPaint);
                y += mPaint.getTextSize();
            }
            if (mEntryLabelTextSize > 0 && e.getLabel() != null) {
                mPaint.setColor(mEntryLabelColor);
                mPaint.setTextSize(mEntryLabelTextSize * d);
                canvas.drawText(e.getLabel(), x, y, mPaint);
            }
            angle += sweeps[i];
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        float angle = (float) Math.toDegrees(Math.atan2(y - mCy, x - mCx));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mTouchAngle = angle;
                mMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(x - mDownX, y - mDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mMoved = true;
                }
                if (mMoved && mRotationEnabled) {
                    mRotationAngle += angle - mTouchAngle;
                    mTouchAngle = angle;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mMoved && mHighlightPerTap) {
                    selectAt(x, y, angle);
                }
                break;
        }
        return true;
    }

    private void selectAt(float x, float y, float angle) {
        List<PieEntry> entries = mData.getDataSet().getEntries();
        float dist = (float) Math.hypot(x - mCx, y - mCy);
        int index = -1;
        if (dist <= mRadius && !(mDrawHole && dist < mRadius * mHoleRadius / 100f)) {
            float a = ((angle - mRotationAngle) % 360 + 360) % 360;
            float[] sweeps = sweeps(entries);
            float sum = 0;
            for (int i = 0; i < sweeps.length && index < 0; i++) {
                sum += sweeps[i];
                if (a < sum) {
                    index = i;
                }
            }
        }
        if (index < 0 || index == mHighlighted) {
            mHighlighted = -1;
            if (mListener != null) {
                mListener.onNothingSelected();
            }
        } else {
            mHighlighted = index;
            if (mListener != null) {
                PieEntry e = entries.get(index);
                mListener.onValueSelected(e, new Highlight(index, e.getY(), 0));
            }
        }
        invalidate();
    }
}
