package com.jalvizo.fuwumofang.View.ui;

import android.animation.ArgbEvaluator;
import android.animation.FloatEvaluator;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Sliding menu: child 0 is the menu, child 1 is the main view.
 */
public class MySlidingMenu extends FrameLayout{
    private static final String TAG = "WangMH_MySlidingMenu";
    private View mMainView;
    private View mMenuView;
    private int mainWidth;
    private int menuWidth;
    private ViewDragHelper dragHelper = null;

    /**
     * Public and writable from outside. openMenu and closeMenu set it without notifying the
     * listener.
     */
    public DragState currentState = DragState.close;
    private int dragRange;

    public static enum DragState{
        open,close;
    }
    public MySlidingMenu(Context context) {
        this(context, null);
    }

    public MySlidingMenu(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MySlidingMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init(){
        evaluator = new FloatEvaluator();
        argbEvaluator = new ArgbEvaluator();
        //CALLBACK, controlling drag
        /**
         * First: Drag several view groups
         * Second: Listen/feedbacks
         * Third: Decides are horizontal drag or vertical drag
         */
        dragHelper = ViewDragHelper.create(this, new MyCallBack());
    }

    //Parsing is over, it is equivalent to the onCreate in the layout
    @Override
    protected void onFinishInflate() {
        // Child order is required: 0 is the menu and 1 is the main view. With fewer than two
        // children these stay null and onSizeChanged fails.
        mMenuView = getChildAt(0);
        mMainView = getChildAt(1);
        super.onFinishInflate();
    }

    //Changes in size
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //width
        mainWidth = mMainView.getMeasuredWidth();
        menuWidth = mMenuView.getMeasuredWidth();
        // The main view can slide right by 70% of this layout's width. For a width of 1080 that is
        // 756.
        dragRange = (int) (getMeasuredWidth()*0.7f);
    }
    private FloatEvaluator evaluator;
    private ArgbEvaluator argbEvaluator;

    /**
     * according to the percentage of views to strengthen lasting animation effect
     *
     * @param fraction
     */
    private void executeDragAnim(float fraction) {// 0.0f-1.0f
        // 平移
        Float transX = evaluator.evaluate(fraction, -menuWidth, 0);
        Log.e(TAG, "executeDragAnim,fraction="+fraction+";transX="+transX);
        mMenuView.layout(transX.intValue(), mMenuView.getTop(), transX.intValue() + menuWidth, mMenuView.getBottom());

    }
    class MyCallBack extends ViewDragHelper.Callback{

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Both children can be grabbed. Drags on the menu are turned into main-view movement
            // in onViewPositionChanged.
            return child == mMainView||child==mMenuView;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);
        }

        //Control the coordinates of the child views, can correct the landscape, child viewcoordinates

        /**
         *
         * @param child drag the view
         * @param left line the left view is left here margin value
         * @param dx
         * @return
         */
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Only the main view is clamped to [0, dragRange]. The menu is snapped back after each
            // move instead.
            if (child == mMainView){


                if (left > dragRange)
                    left = dragRange;
                else if (left < 0)
                    left = 0;
            }
            return left;
        }



        //Returns an integer value of the drag range of child can display, cannot effect the drag
        @Override
        public int getViewHorizontalDragRange(View child) {
            // Must be non-zero for ViewDragHelper to start horizontal drags over children that
            // consume touches.
            return dragRange;
        }

        //		当我们的手指离开view的时候 view如何还原  这个方法是用来还原view
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {

            // Release ignores velocity. Past half of dragRange it settles open, otherwise it
            // settles closed.
            if (mMainView.getLeft() > dragRange/2){//超过一半则移到右边
                dragHelper.smoothSlideViewTo(mMainView, dragRange, 0);
            }else{//否则移回左边
                dragHelper.smoothSlideViewTo(mMainView, 0, 0);
            }
            // Starts the computeScroll loop that drives the settle animation frame by frame.
            ViewCompat.postInvalidateOnAnimation(MySlidingMenu.this);

        }

        //The control should changes in coordinates,
        /**
         * @param changedView  dragging view
         * @param left left line the left margin value
         * @param top
         * @param dx dragging horizontal offset
         * @param dy
         */
        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (changedView == mMenuView){//光是drag 左面板
                // The dragged menu is pinned in place. Its dx moves the main view instead, within
                // the same 0..dragRange limits.
                mMenuView.layout(0, 0, menuWidth, mMenuView.getBottom());

                int newLeft = mMainView.getLeft()+dx;
                if (newLeft < 0)
                    newLeft = 0;
                else if (newLeft > dragRange)
                    newLeft = dragRange;
                mMainView.layout(newLeft, mMainView.getTop(), newLeft+mainWidth, mMainView.getBottom());
            }

            //Drag the distance moves the ratio
            float fraction = mMainView.getLeft() *1f / dragRange;
            //According to the percentage
            executeDragAnim(fraction);

            // State and the open/close callbacks change only when the main view lands exactly on
            // an endpoint, and each fires once per transition.
            if(mMainView.getLeft() == dragRange && currentState != DragState.open){
                //opened
                currentState = DragState.open;
                if (listener != null){
                    listener.open();
                }
            }
            else if(mMainView.getLeft() == 0 && currentState != DragState.close){
                // closed
                currentState = DragState.close;
                if (listener != null){
                    listener.close();
                }
            }
            //Monitor dragging
            if(listener != null)
                listener.onDraging(fraction);
        }

    }
    @Override
    public void computeScroll() {
        super.computeScroll();
        // Keeps requesting frames until settling finishes.
        if ( dragHelper.continueSettling(true)){
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    //Intercepting gestures

    /**
     *
     * @param ev
     * @return Return to true, the intercept, to move the event to their onTouchEvent process. Return false this time after not intercept move event, you cannot use the onTouchEvent
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = dragHelper.shouldInterceptTouchEvent(ev);
        return result;
    }


    /**
     * process the touch event, this time this method is generally is used to move the event
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //parse the touched event
        dragHelper.processTouchEvent(event);

        // Always consumes the event so this layout receives the rest of the gesture after
        // ACTION_DOWN.
        return true;
    }

    /****************************Listening********************************************/
    public interface OnSwipeListener{
        public void onDraging(float fraction);
        public void open();
        public void close();
    }

    private OnSwipeListener listener;
    public void setOnSwipeListener(OnSwipeListener listener){
        this.listener = listener;
    }
    /**
     * Jumps open without animation or listener callbacks. It only sets currentState.
     */
    public void openMenu(){
//        motion main view
        mMainView.layout(dragRange, mMainView.getTop(), dragRange+mainWidth, mMainView.getBottom());
        mMenuView.layout(0, mMenuView.getTop(), menuWidth, mMenuView.getBottom());

        currentState = DragState.open;
    }

    public void closeMenu(){
        mMainView.layout(0, mMainView.getTop(), mainWidth, mMainView.getBottom());
        // Hides the menu at -menuWidth, the same position executeDragAnim uses for fraction 0.
        mMenuView.layout(-menuWidth, mMenuView.getTop(), 0, mMenuView.getBottom());
        currentState = DragState.close;
    }
}
