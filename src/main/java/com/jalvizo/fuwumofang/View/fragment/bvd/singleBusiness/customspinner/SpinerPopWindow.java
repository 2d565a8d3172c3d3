package com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner;

import android.content.Context;

/**
 * The statistics screens' name for the order package's drop-down list under a spinner-like view.
 */
public class SpinerPopWindow extends com.jalvizo.fuwumofang.View.fragment.bvd.order.customspinner.SpinerPopWindow {

	public SpinerPopWindow(Context context) {
		super(context);
	}
}
