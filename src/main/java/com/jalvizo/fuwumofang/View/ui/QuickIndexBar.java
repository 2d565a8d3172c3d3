/*
 * Draws a vertical index strip and reports which entry the finger is on. The view height is split
 * into one equal box per entry of words. Box 0 is drawn as a five-pointed star path, and every
 * other box is drawn as its letter, centred in the box. onTouchEvent turns the touch y position
 * into a box index, stores it in index, calls the listener when the index changes, and redraws.
 * onDraw then uses index to paint that letter in the press color.
 */
package com.jalvizo.fuwumofang.View.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.global.App;

public class QuickIndexBar extends View {

    /**
     * Entry 0 is never drawn as text because its box shows the star, but a touch on that box still
     * reports "*" to the listener.
     */
    private String[] words = {"*","#","A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};


    private int mMeasuredWidth;
    private int mMeasuredHeight;
    private int mBoxHeight;
    private int COLOR_DEFAULT = Color.parseColor("#0083de");
    private int COLOR_PRESS = Color.BLACK;
    private Paint mPaint;
    private int mDownY;
    private int mDownX;
    private Rect mRect;
    private Bitmap mStartIcon;
    private Rect mSrc;
    private int mTextWidth;
    private int mTextHeight;
    private BitmapFactory.Options mOpts;
    private String TAG = "QuickIndexBar";
    /**
     * Highlighted box, or -1 while no finger is down; onTouchEvent writes it and onDraw reads it
     * to choose the text color.
     */
    private int index = -1;

    public QuickIndexBar(Context context) {
        this(context,null);
    }

    public QuickIndexBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public QuickIndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(COLOR_DEFAULT);
        mPaint.setTextSize(App.getContext().getResources().getDimensionPixelSize(R.dimen.y9));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mRect = new Rect();

        mOpts = new BitmapFactory.Options();
        // Measures "#" so that mTextWidth can set the star's outer radius in drawStart.
        getTextHeight(words[1]);
        mTextWidth = mRect.width();
        mTextHeight = mRect.height();
        mOpts.outHeight = mTextHeight;
        mOpts.outWidth = mTextHeight;
        mStartIcon = BitmapFactory.decodeResource(App.getContext().getResources(), R.mipmap.start,mOpts);
        mSrc = new Rect();
        mSrc.left = 0;
        mSrc.top = 0;

        mSrc.right = mTextWidth;
        mSrc.bottom = mTextHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mMeasuredWidth = getMeasuredWidth();
        mMeasuredHeight = getMeasuredHeight();
        // Integer truncation of the box height, e.g. 570 px / 28 entries = 20 px; the 10 px left
        // over stay empty at the bottom.
        mBoxHeight = (int) (mMeasuredHeight * 1.0 / words.length);
        for (int i = 0; i < words.length; i++) {
            if (i == 0) {
                drawStart(canvas);
            } else {
                getTextHeight(words[i]);
                int textWidth = mRect.width();
                int textHeight = mRect.height();
                Log.e(TAG,"measuredWidth" + mMeasuredWidth + ";textWidth"+ textWidth +
                        ";measuredHeight"+mMeasuredHeight + ";textHeight" +textHeight + ";boxHeight" + mBoxHeight);
                mPaint.setColor( i == index ?  COLOR_PRESS:COLOR_DEFAULT);
                // The baseline sits at the middle of the box plus half the glyph height, so the
                // glyph is vertically centred; with box 20, i = 2 and glyph height 10, y = 40 + 10
                // + 5 = 55. x is the centre because the paint uses Align.CENTER.
                canvas.drawText(words[i],mMeasuredWidth / 2, mBoxHeight * i + mBoxHeight /2 + textHeight/2, mPaint);
            }
        }
    }

    private void drawStart(Canvas canvas) {
        // The inner radius comes from the law of sines (sin18/sin126, about 0.382 of outR), so the
        // inner vertices meet the lines between outer points and give a regular star.
        float outR = mTextWidth / 2 - 4,inR = sin(18) * outR / sin(126);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#0083de"));
        paint.setStrokeWidth(5);
        canvas.translate(getWidth() / 2 - outR, mBoxHeight / 2);
        // Turning by -18 degrees moves the outer vertices to -18, 54, 126, 198 and 270 degrees, so
        // one point faces straight up on the y-down canvas.
        canvas.rotate(-18);
        Path temp = getCompletePath(outR, inR);
        // Stroking and then filling with the same color gives a solid star widened by the 5 px
        // stroke.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(temp,paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(temp,paint);
        canvas.rotate(18);
        canvas.translate(-mMeasuredWidth/2,-(mBoxHeight / 2 - outR));
    }

    /**
     * Both helpers take whole degrees and convert them to radians.
     */
    float cos(int num) {
        return (float) Math.cos(num*Math.PI/180);
    }
    float sin(int num) {
        return (float) Math.sin(num*Math.PI/180);
    }
    /**
     * Builds a closed ten-vertex path around the origin, with outer-radius points at even
     * multiples of 36 degrees and inner-radius points at odd multiples.
     */
    private Path getCompletePath(float outR,float inR) {
        Path path = new Path();
        float startX = cos(0) * outR;
        float startY = sin(0) * outR;
        path.moveTo(startX,startY);
        path.moveTo(cos(0) * outR, sin(0) * outR);
        path.lineTo(cos(36) * inR, sin(36) * inR);
        path.lineTo(cos(72) * outR, sin(72) * outR);
        path.lineTo(cos(108) * inR, sin(108) * inR);
        path.lineTo(cos(144) * outR, sin(144) * outR);
        path.lineTo(cos(180) * inR, sin(180) * inR);
        path.lineTo(cos(216) * outR, sin(216) * outR);
        path.lineTo(cos(252) * inR, sin(252) * inR);
        path.lineTo(cos(288) * outR, sin(288) * outR);
        path.lineTo(cos(324) * inR, sin(324) * inR);
        path.close();
        return path;
    }


    /**
     * Only the first character is measured, into the shared mRect, which each call overwrites;
     * callers read mRect straight afterwards.
     */
    public void getTextHeight(String word) {
        mPaint.getTextBounds(word,0,1,mRect);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                index = -1;
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) event.getY();
                // Maps y to a box, e.g. y = 45 with 20 px boxes gives 2 ("A"). The listener fires
                // only when the box changes, so moving within a box does not repeat the callback.
                if (index != moveY / mBoxHeight) {
                    index = moveY / mBoxHeight;
                    // The range check drops indexes from touches dragged past the bottom or above
                    // the top.
                    if (listner != null && index < words.length && index >= 0) {
                        listner.onLetterChange(words[index],index);
                    }
                }
                break;
        }
        // Redrawing after every event makes the highlight follow the finger and clears it on
        // ACTION_UP; returning true keeps the move and up events coming.
        invalidate();
        return true;
    }



    /**
     * Receives the touched entry and its position in words.
     */
    public interface OnTouchLetterChangeListner{
        void onLetterChange(String letter, int position);
    }

    public void setOnTouchLetterChangeListener(OnTouchLetterChangeListner listener){
        this.listner = listener;
    }
    private OnTouchLetterChangeListner listner;
}
