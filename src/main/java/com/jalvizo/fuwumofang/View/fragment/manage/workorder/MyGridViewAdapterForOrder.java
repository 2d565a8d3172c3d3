/*
 * Grid adapter that shows each catalog entry of a WoerkOrderCatalogList as a cell with the same
 * fixed icon and the entry's cname.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.workorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.View.fragment.workbench.servicedir.BaseViewHolder;
import com.jalvizo.fuwumofang.View.ui.RoundImageView;

import java.util.List;

/**
 * The data list is read once, in the constructor, so the catalog passed in must not be null, and
 * the adapter keeps showing that one list object.
 */
public class MyGridViewAdapterForOrder extends BaseAdapter {
    private final WoerkOrderCatalogList serviceCatalogList;
    private  Context mContext;
    private  final  List<WoerkOrderCatalogList.DataBean> mDataBeen;

    public MyGridViewAdapterForOrder(Context applicationContext, WoerkOrderCatalogList serviceCatalogList) {
        mContext = applicationContext;
        this.serviceCatalogList = serviceCatalogList;
        this.mDataBeen = this.serviceCatalogList.getData();
    }

    @Override
    public int getCount() {

        // A null or empty data list gives 0 cells.
        return mDataBeen != null && mDataBeen.size() != 0 ? mDataBeen.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Both getItem and getItemId return the position itself rather than the bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false lets the grid's layout params
            // apply; a recycled view is reused as it is.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.service_dir_grid_item, parent, false);
        }
        TextView tv = BaseViewHolder.get(convertView, R.id.tv_item);
        RoundImageView riv = BaseViewHolder.get(convertView, R.id.iv_item);
        riv.setImageResource(R.mipmap.other);
        // Concatenating with "" shows a null cname as the text "null".
        tv.setText(mDataBeen.get(position).getCname() + "");
        return convertView;

    }
}
