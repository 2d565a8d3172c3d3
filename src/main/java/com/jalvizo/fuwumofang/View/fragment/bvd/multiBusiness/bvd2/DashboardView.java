package com.jalvizo.fuwumofang.View.fragment.bvd.multiBusiness.bvd2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.math.BigDecimal;

/**
 * Dial of a statistics tag: a 240-degree arc split into three coloured bands, a needle at the
 * value and the value's text in the middle.
 */
public class DashboardView extends View {
    /**
     * Band order flags, the values the bvd2 screens pass: error band first, or good band first.
     */
    public static final int ERROR_FIRST = 3;
    public static final int GOOD_FIRST = 44;

    private static final float START_ANGLE = 150f;
    private static final float SWEEP_ANGLE = 240f;
    private static final int COLOR_ERROR = Color.parseColor("#f26a5c");
    private static final int COLOR_WARNING = Color.parseColor("#f7c250");
    private static final int COLOR_GOOD = Color.parseColor("#4ebb7f");

    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mNeedlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();

    private String mValueText = "";
    // Each band as {from, to} fractions of the dial, and its colour.
    private float[][] mBands = new float[0][];
    private int[] mBandColors = new int[0];
    private float mValueFraction = 0f;

    public DashboardView(Context context) {
        this(context, null);
    }

    public DashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mNeedlePaint.setColor(Color.parseColor("#555555"));
        mNeedlePaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setColor(Color.parseColor("#333333"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setValue(String value) {
        mValueText = value;
        invalidate();
    }

    /**
     * The three bands are given in dial order (from, to) each; the dial runs from start to end,
     * which may be the larger number. flag says whether the first band is the error band
     * (ERROR_FIRST) or the good band (GOOD_FIRST).
     */
    public void setArcValue(BigDecimal firstFrom, BigDecimal firstTo, BigDecimal secondFrom, BigDecimal secondTo,
                            BigDecimal thirdFrom, BigDecimal thirdTo, BigDecimal value,
                            BigDecimal end, BigDecimal start, int flag) {
        double s = start.doubleValue();
        double e = end.doubleValue();
        mBands = new float[][]{
                {fraction(firstFrom, s, e), fraction(firstTo, s, e)},
                {fraction(secondFrom, s, e), fraction(secondTo, s, e)},
                {fraction(thirdFrom, s, e), fraction(thirdTo, s, e)}};
        if (flag == GOOD_FIRST) {
            mBandColors = new int[]{COLOR_GOOD, COLOR_WARNING, COLOR_ERROR};
        } else {
            mBandColors = new int[]{COLOR_ERROR, COLOR_WARNING, COLOR_GOOD};
        }
        mValueFraction = fraction(value, s, e);
        invalidate();
    }

    private float fraction(BigDecimal x, double start, double end) {
        if (end == start) {
            return 0f;
        }
        double f = (x.doubleValue() - start) / (end - start);
        return (float) Math.max(0, Math.min(1, f));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(width * 4 / 5, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight() * 5 / 4f);
        float stroke = size / 12f;
        float radius = size / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = stroke + radius;
        mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mArcPaint.setStrokeWidth(stroke);

        mArcPaint.setColor(Color.parseColor("#e3e3e3"));
        canvas.drawArc(mArcRect, START_ANGLE, SWEEP_ANGLE, false, mArcPaint);
        for (int i = 0; i < mBands.length; i++) {
            float from = Math.min(mBands[i][0], mBands[i][1]);
            float to = Math.max(mBands[i][0], mBands[i][1]);
            mArcPaint.setColor(mBandColors[i]);
            canvas.drawArc(mArcRect, START_ANGLE + SWEEP_ANGLE * from, SWEEP_ANGLE * (to - from), false, mArcPaint);
        }

        double angle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * mValueFraction);
        float needle = radius - stroke * 1.5f;
        mNeedlePaint.setStrokeWidth(stroke / 3f);
        canvas.drawLine(cx, cy, cx + (float) (needle * Math.cos(angle)), cy + (float) (needle * Math.sin(angle)), mNeedlePaint);
        canvas.drawCircle(cx, cy, stroke / 2f, mNeedlePaint);

        mTextPaint.setTextSize(size / 9f);
        canvas.drawText(mValueText, cx, cy + radius * 0.6f, mTextPaint);
    }
}
