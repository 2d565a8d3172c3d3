package com.jalvizo.fuwumofang.View.ui.newwheelview;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when scrolling started.
 * <p>The onScrollingFinished() method is called then scrolling was finished.
 */
public interface OnWheelScrollListener {

    /**
     * Callback method to be invoked when scrolling started
     * @param wheel the wheel view who's state has changed.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling finished.
     * @param wheel the wheel view whose state has changed.
     * 这个方法在每次WheelView滚动停止时调用
     */
    void onScrollingFinished(WheelView wheel);

}
