package com.jalvizo.fuwumofang.View.ui.newwheelview;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {
	int getItemsCount();

	/**
	 * Gets maximum item length.
	 * @return the maximum item length
	 */
	int getMaximumLength();

	/**
	 * The index should lie from 0 to getItemsCount() minus one.
	 */
	String getItem(int index);

}
