/*
 * Shows a white vertical panel holding a single ListView of titles. The list is built from either
 * a String[] or a list of ViewLeftBean: each constructor fills one source and leaves the other
 * null, and TitleAdapter reads the String[] whenever it is set. A tap stores the row position,
 * redraws so that row turns blue and the others grey, then calls the listener that matches the
 * source. show() and hide() toggle visibility, and show() also refreshes the rows so the mark is
 * current.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.assignment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvizo.fuwumofang.View.fragment.manage.contract.ViewLeftBean;

import java.util.List;

/**
 * The list of a screen's filter popup (menu pages, projects, templates...). A tap marks the row
 * and reports it: OnSelectListener gets the 1-based position and the title of a String[] menu,
 * OnSelectedListener the 0-based position and the bean of a ViewLeftBean menu.
 */
public class ViewLeft extends LinearLayout implements ViewBaseAction {
    private ListView mListView;
    private String[] mTitles;
    private List<ViewLeftBean> mBeans;
    /**
     * Starts at 0, so the first row is marked before any tap. hide and show never reset it.
     */
    private int mSelectedPosition = 0;
    private BaseAdapter mAdapter;
    private OnSelectListener mOnSelectListener;
    private OnSelectedListener mOnSelectedListener;

    public interface OnSelectListener {
        void getValue(String distance, String showText);
    }

    public interface OnSelectedListener {
        void getValue(String distance, ViewLeftBean selectedBean);
    }

    public ViewLeft(Context context, String[] titles) {
        super(context);
        mTitles = titles;
        init(context);
    }

    public ViewLeft(Context context, List<ViewLeftBean> beans) {
        super(context);
        mBeans = beans;
        init(context);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        mOnSelectedListener = onSelectedListener;
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        mListView = new ListView(context);
        mListView.setDivider(new ColorDrawable(Color.parseColor("#e5e5e5")));
        mListView.setDividerHeight(1);
        mAdapter = new TitleAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelectedPosition = position;
                mAdapter.notifyDataSetChanged();
                // The two listener checks run independently. With a String[] source only the first
                // can fire, because mBeans is null, and with a bean source only the second.
                if (mTitles != null && mOnSelectListener != null) {
                    mOnSelectListener.getValue(String.valueOf(position + 1), mTitles[position]);
                }
                if (mBeans != null && mOnSelectedListener != null) {
                    mOnSelectedListener.getValue(String.valueOf(position), mBeans.get(position));
                }
            }
        });
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
        // Refreshing on show makes the highlight and the row texts reflect mSelectedPosition and
        // any change to the source since the panel was last shown.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    private class TitleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // mTitles takes precedence when set; otherwise mBeans must be non-null.
            return mTitles != null ? mTitles.length : mBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return mTitles != null ? mTitles[position] : mBeans.get(position).getTitle();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are plain TextViews, so a recycled convertView can be cast directly. Padding
            // and size are set only on a new view because they are the same for every row.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(getContext());
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                        getResources().getDisplayMetrics());
                textView.setPadding(padding, padding, padding, padding);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            // Text and colour are set on every call because a recycled view may have shown another
            // row. The "" + also prints a null title as "null".
            textView.setText("" + getItem(position));
            textView.setTextColor(position == mSelectedPosition ? Color.parseColor("#3d8ff0") : Color.parseColor("#333333"));
            return textView;
        }
    }
}
