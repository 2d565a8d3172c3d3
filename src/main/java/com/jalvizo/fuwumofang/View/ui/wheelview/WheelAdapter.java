/*
 * Supplies a wheel's items as strings, with their count and maximum length.
 */
package com.jalvizo.fuwumofang.View.ui.wheelview;

public interface WheelAdapter {

	int getItemsCount();

	String getItem(int index);

	int getMaximumLength();
}
