/*
 * Spinner adapter of the statistics screens, typed to CustemObject choices, adding no behaviour.
 */
package com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner;

import android.content.Context;

public class CustemSpinerAdapter extends AbstractSpinerAdapter<CustemObject> 
{
	public CustemSpinerAdapter(Context context) {
		super(context);
	}
}
