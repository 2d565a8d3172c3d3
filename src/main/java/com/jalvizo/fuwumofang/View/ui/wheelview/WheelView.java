/*
 * Gives AbstractWheelView rows built as views by a WheelViewAdapter. drawItem asks the adapter for
 * each row's view, passing back the view from the previous row so it can be reused, then measures,
 * lays out and draws it at the row's top. A DataSetObserver registered on the adapter calls
 * onAdapterChanged whenever the adapter reports a change. Change and scroll events go to the
 * listeners in the order they were added.
 */
package com.jalvizo.fuwumofang.View.ui.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.jalvizo.fuwumofang.View.ui.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Scroll wheel whose items are views from a WheelViewAdapter.
 */
public class WheelView extends AbstractWheelView {

    private WheelViewAdapter mViewAdapter;
    private View mItemView;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onAdapterChanged();
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // The observer is removed from the old adapter so that adapter's changes no longer
        // re-layout this wheel.
        if (mViewAdapter != null) {
            mViewAdapter.unregisterDataSetObserver(mObserver);
        }
        mViewAdapter = viewAdapter;
        // Cleared so a view built by the old adapter is not handed to the new one as convertView.
        mItemView = null;
        mViewAdapter.registerDataSetObserver(mObserver);
        onAdapterChanged();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    @Override
    protected int getItemsCount() {
        return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
    }

    @Override
    protected int getItemHeight() {
        // A fixed 40 dp row, e.g. 80 px at density 2.
        return (int) (40 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void drawItem(Canvas canvas, int index, int top, int height, boolean center) {
        mItemView = mViewAdapter.getItem(index, mItemView, null);
        // Exact specs give every row the wheel's width and the row height, whatever the view asks
        // for.
        mItemView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        mItemView.layout(0, 0, getWidth(), height);
        canvas.save();
        // The view is laid out at 0,0, so the canvas is moved down to the row's slot; save and
        // restore undo that for the next row.
        canvas.translate(0, top);
        mItemView.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onItemChanged(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : mChangingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    @Override
    protected void onScrollStarted() {
        for (OnWheelScrollListener listener : mScrollingListeners) {
            listener.onScrollingStarted(this);
        }
    }

    @Override
    protected void onScrollFinished() {
        for (OnWheelScrollListener listener : mScrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }
}
