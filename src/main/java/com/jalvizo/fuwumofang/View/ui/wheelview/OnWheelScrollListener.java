/*
 * Callbacks sent when a WheelView's scrolling starts and when it finishes.
 */
package com.jalvizo.fuwumofang.View.ui.wheelview;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
