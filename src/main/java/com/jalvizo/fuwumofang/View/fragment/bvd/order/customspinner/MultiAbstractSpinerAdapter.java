/*
 * Backs a multi-select list in which each row shows an item's text next to a check box. Checking
 * or unchecking a box adds or removes that CustemObject, matched by key, in the caller's
 * selectedLists. refreshData must run before any row is drawn, because it builds the static
 * position-to-checked map that getView reads and the check-box listener updates.
 */
package com.jalvizo.fuwumofang.View.fragment.bvd.order.customspinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MultiAbstractSpinerAdapter<T> extends BaseAdapter {
	/**
	 * Shared by every instance of every subclass. initSelected overwrites keys 0 to size-1 but
	 * never clears the map, so keys beyond a shorter new list keep their old values.
	 */
	public static Map<Integer, Boolean> isSelected;
	/**
	 * The caller's own list, not a copy: the listener adds to it and removes from it, and
	 * getSelectedLists returns the same instance.
	 */
	List<CustemObject> selectedLists = new ArrayList<>();
	private Context mContext;
	private List<T> mObjects = new ArrayList<T>();
	private LayoutInflater mInflater;
	private int mSelectItem = 0;

	public interface IOnItemSelectListener {
		public void onItemClick(int pos);
	}

	public MultiAbstractSpinerAdapter(Context context,List<CustemObject> selectedLists) {
		this.selectedLists=selectedLists;
		init(context);
	}

	/**
	 * Stores the given list without copying it and clamps selIndex into range. For example,
	 * selIndex 5 with 3 items becomes 2, and any index on an empty list ends at 0 - 1 = -1.
	 */
	public void refreshData(List<T> objects, int selIndex) {
		mObjects = objects;
		if (selIndex < 0) {
			selIndex = 0;
		}
		if (selIndex >= mObjects.size()) {
			selIndex = mObjects.size() - 1;
		}
		mSelectItem = selIndex;
		initSelected(mObjects.size());
	}

	private void init(Context context) {
		this.mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public List<CustemObject> getSelectedLists(){
		return selectedLists;
	}

	private void initSelected(int size){
		if(isSelected==null) {
			isSelected = new HashMap<>();
		}
		for (int i = 0; i < size; i++) {
			isSelected.put(i, false);
			// Each element is cast to CustemObject, so the list must hold only CustemObject. A row
			// starts checked when any selected entry has an equal key.
			CustemObject custemObject = (CustemObject) mObjects.get(i);
			for(int j=0;j<selectedLists.size();j++){
				if (selectedLists.get(j).getKey().equals(custemObject.getKey())) {
					isSelected.put(i, true);
				}
			}
		}
	}

	public int getCount() {
		return mObjects.size();
	}

	public Object getItem(int pos) {
		return mObjects.get(pos).toString();
	}
	
	public Object getObjectItem(int pos) {
		return mObjects.get(pos);
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(final int pos, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.multi_depart_list_item,null);
			viewHolder = new ViewHolder();
			viewHolder.mTextView = (TextView) convertView.findViewById(R.id.tv);
			viewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.cb_check);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final CustemObject item = (CustemObject) getObjectItem(pos);
		// The new listener is installed before setChecked, so the change event fired on a recycled
		// row runs with this row's item and position rather than the previous row's.
		viewHolder.mCheckBox.setTag(pos);
		viewHolder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				int pos = (Integer) buttonView.getTag();
				int j=0;
				boolean isTag = false;
				// On a match, j keeps that entry's index, and the removal below uses it; only the
				// first entry with an equal key is removed.
				for(j=0;j<selectedLists.size();j++){
					if(item != null && selectedLists.get(j).getKey().equals(item.getKey())){
						isTag=true;
						break;
					}
				}
				if(isChecked){
					if(!isTag){
						selectedLists.add(item);
						isSelected.put(pos, true);
					}
				}else{
					if(isTag){
						selectedLists.remove(selectedLists.get(j));
						isSelected.put(pos, false);
					}
				}
			}
		});
		viewHolder.mCheckBox.setChecked(isSelected.get(pos));
		viewHolder.mTextView.setText(item.toString());
		return convertView;
	}
	public static class ViewHolder {
		public TextView mTextView;
		CheckBox mCheckBox;
	}

}
