// Stand-in for MPAndroidChart's LineChart: draws a LineData's sets as polylines over a left and a bottom axis.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DecimalFormat;
import java.util.List;

public class LineChart extends View {
    private static final int Y_LABELS = 5;
    private LineData mData;
    private XAxis mXAxis = new XAxis();
    private YAxis mAxisLeft = new YAxis();
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mXMin, mXMax, mYMin, mYMax;
    private float mLeft, mTop, mRight, mBottom;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    private float px(float x) {
        return mLeft + (x - mXMin) / (mXMax - mXMin) * (mRight - mLeft);
    }

    private float py(float y) {
        return mBottom - (y - mYMin) / (mYMax - mYMin) * (mBottom - mTop);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data the stub draws nothing, whereas MPAndroidChart's chart shows its no-data
        // text in that case.
        if (mData == null) {
            return;
        }
        mXMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        // The y range here always includes zero and gets no padding above or below; the library
        // instead fits its axis to the data range and, by default, adds some space above and below
        // it.
        mYMin = 0;
        float yMax = -Float.MAX_VALUE;
        for (ILineDataSet set : mData.getDataSets()) {
            for (Entry e : set.getEntries()) {
                mXMin = Math.min(mXMin, e.getX());
                mXMax = Math.max(mXMax, e.getX());
                mYMin = Math.min(mYMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (mXMin > mXMax) {
            return;
        }
        mYMax = mAxisLeft.getAxisMaximum(yMax);
        if (mYMax <= mYMin) {
            mYMax = mYMin + 1;
        }
        if (mXMax == mXMin) {
            mXMax = mXMin + 1;
        }

        float d = getResources().getDisplayMetrics().density;
        mPaint.setTextSize(10 * d);
        String[] yLabels = new String[Y_LABELS + 1];
        float labelWidth = 0;
        for (int i = 0; i <= Y_LABELS; i++) {
            yLabels[i] = mAxisLeft.getFormattedLabel(mYMin + (mYMax - mYMin) * i / Y_LABELS);
            labelWidth = Math.max(labelWidth, mPaint.measureText(yLabels[i]));
        }
        mLeft = labelWidth + 8 * d;
        mTop = 10 * d;
        mRight = getWidth() - 10 * d;
        mBottom = getHeight() - mPaint.getTextSize() - 8 * d;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        mPaint.setColor(mAxisLeft.getTextColor());
        for (int i = 0; i <= Y_LABELS; i++) {
            canvas.drawText(yLabels[i], mLeft - 4 * d, py(mYMin + (mYMax - mYMin) * i / Y_LABELS) + mPaint.getTextSize() / 3, mPaint);
        }
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(mXAxis.getTextColor());
        int step = Math.max(1, (int) Math.ceil((mXMax - mXMin + 1) * 48 * d / (mRight - mLeft)));
        for (int x = (int) Math.ceil(mXMin); x <= mXMax; x += step) {
            // The stub puts the x labels under the plot, whereas the library places the x axis at
            // the top by default.
            canvas.drawText(mXAxis.getFormattedLabel(x), px(x), getHeight() - 4 * d, mPaint);
        }
        mPaint.setStrokeWidth(d);
        mPaint.setColor(mAxisLeft.getAxisLineColor());
        // Only a left axis is drawn here; the library also draws a right y axis and grid lines by
        // default.
        canvas.drawLine(mLeft, mTop, mLeft, mBottom, mPaint);
        mPaint.setColor(mXAxis.getAxisLineColor());
        canvas.drawLine(mLeft, mBottom, mRight, mBottom, mPaint);

        for (ILineDataSet set : mData.getDataSets()) {
            drawSet(canvas, set, d);
        }
    }

    private void drawSet(Canvas canvas, ILineDataSet set, float d) {
        List<Entry> entries = set.getEntries();
        if (entries.isEmpty()) {
            return;
        }
        Path line = new Path();
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            if (i == 0) {
                line.moveTo(px(e.getX()), py(e.getY()));
            } else {
                line.lineTo(px(e.getX()), py(e.getY()));
            }
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            fill.lineTo(px(entries.get(entries.size() - 1).getX()), mBottom);
            fill.lineTo(px(entries.get(0).getX()), mBottom);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) mLeft, (int) mTop, (int) mRight, (int) mBottom);
                drawable.draw(canvas);
                canvas.restore();
            } else {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, mPaint);
            }
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(set.getLineWidth() * d);
        mPaint.setColor(set.getColor());
        canvas.drawPath(line, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(set.getValueTextSize() * d);
        DecimalFormat format = new DecimalFormat("0.##");
        for (Entry e : entries) {
            float x = px(e.getX()), y = py(e.getY());
            float r = set.getCircleRadius() * d;
            mPaint.setColor(set.getCircleColor());
            canvas.drawCircle(x, y, r, mPaint);
            if (set.isDrawCircleHoleEnabled()) {
                mPaint.setColor(Color.WHITE);
                canvas.drawCircle(x, y, r / 2, mPaint);
            }
            if (set.getValueTextSize() > 0) {
                mPaint.setColor(set.getValueTextColor());
                canvas.drawText(format.format(e.getY()), x, y - r - 2 * d, mPaint);
            }
        }
    }
}
