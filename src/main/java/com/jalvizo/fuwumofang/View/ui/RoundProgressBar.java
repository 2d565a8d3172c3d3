/*
 * Draws a circular progress indicator. It has a light grey full ring, a colored arc from twelve
 * o'clock clockwise sized by currProgress/max, centred text showing the progress or "- -", and a
 * dot at the progress angle. setProgress stores the target (clamped to max) and schedules a
 * redraw. startProgress animates currProgress toward that target on a Timer thread, redrawing
 * through postInvalidate. The ring geometry (centre, radius, mRectF) is set only in onSizeChanged,
 * so drawing relies on layout having happened first.
 */
package com.jalvizo.fuwumofang.View.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.jalvizo.fuwumofang.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 正在加载的动线
 */
public class RoundProgressBar extends View {

    private static final String TAG = "RoundProgressBar";
    private Paint paint;
    private int roundColor;
    private int roundProgressColor;
    /**
     * Arc color taken from the roundProgressColor attribute; drawPragress uses it.
     */
    private int roundProgressColorColor;
    private int textColor;
    private float textSize;
    private float roundWidth;
    private int max;
    private int progress;
    private boolean textIsDisplayable;
    private int style;


    public static final int STROKE = 0;
    public static final int FILL = 1;
    //外圆圆心位置 半径
    private int centerX;
    private int centerY;
    private int radius;
    private RectF mRectF;
    private float endVertexWidth;//端点半径
    private int verTexColor;
    private String describeText;
    /**
     * Set by setProgress for negative values; the text then shows "- -" and the arc has zero
     * sweep.
     */
    private boolean isLessZero  = false; //是否没有进度

    public String getDescribeText() {
        return describeText;
    }

    public void setDescribeText(String describeText) {
        this.describeText = describeText;
    }

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);

    }

    private void init(Context context, AttributeSet attrs){
        paint = new Paint();

        // Every attribute falls back to a default, e.g. max 100, roundWidth 5 px, textSize 15 px,
        // and the dot radius 10 px.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

        //获取自定义属性和默认值

        roundColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor, Color.parseColor("#D1D1D1"));

        roundProgressColorColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.parseColor("#dc95ff"));

        textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_textColor, Color.parseColor("#dc95ff"));

        textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_textSize, 15);

        roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);

        max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);

        textIsDisplayable = mTypedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);

        style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, 0);

        endVertexWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_endVertex, 10);

        verTexColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundVerTexColor, Color.parseColor("#dc95ff"));

        describeText = mTypedArray.getString(R.styleable.RoundProgressBar_describeText);

    }



    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);

        centerX = w/2;
        centerY = h/2;


       radius = (int) ((centerX<centerY?centerX:centerY-roundWidth/2)*0.9);

        // Square bounding box of the circle, shared by the background ring and the progress arc.
        mRectF = new RectF();

        mRectF.left = centerX-radius;
        mRectF.top = centerY-radius;
        mRectF.right = centerX+radius;
        mRectF.bottom = centerY+radius;

    }

    @Override
    protected void onDraw(Canvas canvas) {


        super.onDraw(canvas);
        //画进度背景
        drawProgressBg(canvas);
        //画进度
        drawPragress(canvas);
        /**
         * 绘制进度文字*/

        drawProgressText(canvas);

        // The end dot appears only once the animated counter equals the target. If startProgress
        // is never called, currProgress stays 0, so the dot shows only for progress 0.
        if (currProgress == progress){
            drawEndVertex(canvas);
        }

    }


    /**
     * 画结束处的端点
     * @param canvas
     */
    private void drawEndVertex(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(verTexColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(40);


       // Canvas angles start at three o'clock, so subtracting 90 moves zero progress to twelve
       // o'clock; e.g. 25/100 gives 0 degrees and the dot at (centerX + radius, centerY).
       float angle = (float) progress / (float) max * 360 -90;
       float x = (float) (centerX+radius*Math.cos(Math.toRadians((float) progress / (float) max * 360 -90)));
       float y = (float) (centerY+radius*Math.sin(Math.toRadians((float) progress / (float) max * 360 -90)));
        Log.e(TAG, "progress:" + progress);

        Log.e(TAG, "angle:" + angle);
        Log.e(TAG, "centerX:" + centerX);
        Log.e(TAG, "centerY:" + centerY);
        canvas.drawCircle(x, y, endVertexWidth, paint);
    }


    /**
     * 绘制进度文字
     * @param canvas canvas
     */
    private void drawProgressText(Canvas canvas) {
        String text = "";
        if(isLessZero){
            text = "- -";
        }else {
            text = progress + "%";
        }
        // The shared paint is reset on every draw; the text is drawn 17 px larger than textSize.
        // Subtracting half the measured width centres it horizontally.
        paint.setTextSize(textSize+17);
        paint.setColor(textColor);
        int textWidth = (int) paint.measureText(text, 0, text.length());

        paint.setStyle(Paint.Style.FILL);//设置填充
        canvas.drawText(text, centerX - textWidth / 2, centerY + textSize/2 , paint);
    }


    /**
     * 画进度
     * @param canvas canvas
     */
    private void drawPragress(Canvas canvas) {
        paint.setAntiAlias(true);
        paint.setColor(roundProgressColorColor);
        paint.setStrokeWidth(roundWidth);
        paint.setStyle(Paint.Style.STROKE);
        if (isLessZero) {
            canvas.drawArc(mRectF, -90, 0, false, paint);
        }else {
            // Sweep is 360 × currProgress/max, e.g. 30 of 120 gives a 90 degree quarter arc; float
            // division keeps fractions from truncating to 0.
            canvas.drawArc(mRectF, -90, 360 * ((float) currProgress / max), false, paint);
        }

    }


    /**
     * 画进度背景
     * @param canvas
     */
    private void drawProgressBg(Canvas canvas) {

        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(233, 233, 233));//设置进度条颜色
        canvas.drawColor(Color.TRANSPARENT);
        paint.setStrokeWidth(roundWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(mRectF, -90, 360, false, paint); //画底环

    }

    /**
     * 设置进度开始
     */
    public void startProgress() {
        // Each call creates its own Timer whose task runs off the UI thread, hence postInvalidate.
        // After 20 ms it steps once every 40 ms, so 0 to 75 takes about 3 s. currProgress is never
        // reset or decreased here, so a later call continues from the last value, and it stops at
        // once if already at or past progress.
        Timer timer = new Timer();
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                if (currProgress >= progress) {
                    timer.cancel();
                    postInvalidate();
                } else {
                    currProgress++;
                    postInvalidate();
                }
            }
        };
        timer.schedule(tt, 20, 40);
    }
    private int currProgress;

    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public int getRoundColor() {
        return roundColor;
    }


    public int getRoundProgressColor() {
        return roundProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     * @param max max
     */
    public synchronized void setMax(int max) {
        // Zero is accepted; only negative values are rejected.
        if(max < 0){

            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 获取进度
     * @return  progress
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度
     * @param progress
     */
    public synchronized void setProgress(int progress) {
        // A negative value is still stored, because it is never above max; only the flag changes
        // how it is drawn.
        if(progress < 0){
            isLessZero = true;
        }else {
            isLessZero = false;
        }
        // Clamps the value to max, e.g. 150 with max 100 stores 100; after this the following
        // check always passes, so every call stores and redraws.
        if(progress > max){
            progress = max;
        }
        if(progress <= max){
            this.progress = progress;
            postInvalidate();
        }

    }

    public boolean isTextIsDisplayable() {
        return textIsDisplayable;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }


    public static int getSTROKE() {
        return STROKE;
    }

    public static int getFILL() {
        return FILL;
    }

    public int getVerTexColor() {
        return verTexColor;
    }

    public void setVerTexColor(int verTexColor) {
        this.verTexColor = verTexColor;
    }
}
