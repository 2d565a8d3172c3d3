/*
 * Binds the multi-select spinner adapter to CustemObject items and passes the caller's selected
 * list to it.
 */
package com.jalvizo.fuwumofang.View.fragment.bvd.order.customspinner;

import android.content.Context;

import java.util.List;

public class CustemMutilSpinerAdapter extends MultiAbstractSpinerAdapter<CustemObject>{

	public CustemMutilSpinerAdapter(Context context, List<CustemObject> selectedLists) {
		super(context,selectedLists);
	}

}
