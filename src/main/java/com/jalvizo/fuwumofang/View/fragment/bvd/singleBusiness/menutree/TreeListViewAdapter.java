package com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.menutree;

import android.content.Context;
import android.widget.ListView;

import com.jalvizo.fuwumofang.View.fragment.workbench.CateNode;

import java.util.List;

/**
 * The statistics menu's name for the order package's catalogue tree adapter (and its click listener).
 */
public abstract class TreeListViewAdapter extends com.jalvizo.fuwumofang.View.fragment.bvd.order.menutree.TreeListViewAdapter {

    public TreeListViewAdapter(ListView mTree, Context context, List<CateNode> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
    }
}
