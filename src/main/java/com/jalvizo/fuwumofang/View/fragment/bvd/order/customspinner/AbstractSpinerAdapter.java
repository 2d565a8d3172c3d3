/*
 * refreshData stores the list as given and the selected index, and getView reads both, but
 * refreshData does not redraw by itself; the list changes on its next layout or after
 * notifyDataSetChanged. Rows show getItem's text, so the element type's toString is the display
 * text.
 */
package com.jalvizo.fuwumofang.View.fragment.bvd.order.customspinner;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice list shown by SpinerPopWindow; each row shows the item's toString() and the
 * selected row is highlighted.
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

	public interface IOnItemSelectListener {
		public void onItemClick(int pos);
	}

	private Context mContext;
	private List<T> mObjects = new ArrayList<T>();
	private LayoutInflater mInflater;
	private int mSelectItem = 0;

	public AbstractSpinerAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * selIndex is clamped to 0..size-1 like MultiAbstractSpinerAdapter does.
	 */
	public void refreshData(List<T> objects, int selIndex) {
		mObjects = objects;
		// Out-of-range indexes are clamped: -2 becomes 0 and 7 on a three-item list becomes 2. On
		// an empty list 0 becomes -1, so no row is highlighted.
		if (selIndex < 0) {
			selIndex = 0;
		}
		if (selIndex >= mObjects.size()) {
			selIndex = mObjects.size() - 1;
		}
		mSelectItem = selIndex;
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int pos) {
		// getItem returns the element's toString(), which getView casts back to String.
		return mObjects.get(pos).toString();
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Rows are created once and then reused, with the TextView held in the tag to save
			// repeated lookups.
			convertView = mInflater.inflate(R.layout.spiner_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.mTextView = (TextView) convertView.findViewById(R.id.textView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.mTextView.setText((String) getItem(pos));
		// Only the selected row is drawn in blue; every other row is dark grey.
		viewHolder.mTextView.setTextColor(pos == mSelectItem ? Color.parseColor("#3d8ff0") : Color.parseColor("#333333"));
		return convertView;
	}

	public static class ViewHolder {
		public TextView mTextView;
	}
}
