/*
 * Makes the order package's catalogue tree adapter available under this package, passing the
 * ListView, context, CateNode list and default expand level straight to it.
 */
package com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.menutree;

import android.content.Context;
import android.widget.ListView;

import com.jalvizo.fuwumofang.View.fragment.workbench.CateNode;

import java.util.List;

/**
 * The statistics menu's name for the order package's catalogue tree rows.
 */
public class MySimpleTreeAdapter extends com.jalvizo.fuwumofang.View.fragment.bvd.order.menutree.MySimpleTreeAdapter {

    /**
     * Callers must catch or rethrow the two checked exceptions this constructor declares.
     */
    public MySimpleTreeAdapter(ListView mTree, Context context, List<CateNode> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
    }
}
