// Stand-in for BaseRecyclerViewAdapterHelper's OnItemClickListener: a RecyclerView touch listener reporting taps and long presses on list items.
package com.chad.library.adapter.base.listener;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetectorCompat mGestureDetector;
    private RecyclerView mRecyclerView;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (mGestureDetector == null) {
            mRecyclerView = rv;
            mGestureDetector = new GestureDetectorCompat(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    View child = findItem(e);
                    if (child != null) {
                        // This fires even when the tap lands on a view given addOnClickListener,
                        // because this stub has no child-click callback; the library's listener
                        // sends such taps to onItemChildClick instead.
                        onSimpleItemClick(getAdapter(), child, getPosition(child));
                    }
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = findItem(e);
                    if (child != null) {
                        onItemLongClick(getAdapter(), child, getPosition(child));
                    }
                }
            });
        }
        mGestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private BaseQuickAdapter getAdapter() {
        return (BaseQuickAdapter) mRecyclerView.getAdapter();
    }

    // Header, empty view and load-more footer are not items.
    private View findItem(MotionEvent e) {
        View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child == null) {
            return null;
        }
        int type = mRecyclerView.getChildViewHolder(child).getItemViewType();
        if (type == BaseQuickAdapter.HEADER_VIEW || type == BaseQuickAdapter.EMPTY_VIEW || type == BaseQuickAdapter.LOADING_VIEW) {
            return null;
        }
        return child;
    }

    private int getPosition(View child) {
        return mRecyclerView.getChildViewHolder(child).getLayoutPosition() - getAdapter().getHeaderLayoutCount();
    }
}
