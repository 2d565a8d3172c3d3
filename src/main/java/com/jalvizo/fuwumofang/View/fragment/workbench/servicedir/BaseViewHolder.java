package com.jalvizo.fuwumofang.View.fragment.workbench.servicedir;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds a child of a recycled adapter row once and keeps it in a SparseArray stored as the row's
 * tag, so later binds of the same row skip findViewById.
 */
public class BaseViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
