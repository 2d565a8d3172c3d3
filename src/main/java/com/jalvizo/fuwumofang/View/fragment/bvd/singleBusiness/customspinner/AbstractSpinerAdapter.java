package com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner;

import android.content.Context;

/**
 * The statistics screens' name for the single-choice list of the order package's spinner.
 */
public abstract class AbstractSpinerAdapter<T> extends com.jalvizo.fuwumofang.View.fragment.bvd.order.customspinner.AbstractSpinerAdapter<T> {

	public AbstractSpinerAdapter(Context context) {
		super(context);
	}
}
