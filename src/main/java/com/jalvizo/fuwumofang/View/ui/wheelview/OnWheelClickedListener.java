/*
 * Callback for a tap on a WheelView item, given its index.
 */
package com.jalvizo.fuwumofang.View.ui.wheelview;

public interface OnWheelClickedListener {

	void onItemClicked(WheelView wheel, int itemIndex);
}
