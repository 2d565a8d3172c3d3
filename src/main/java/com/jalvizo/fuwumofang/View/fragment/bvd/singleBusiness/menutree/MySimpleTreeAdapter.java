package com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.menutree;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.View.fragment.workbench.CateNode;

import java.util.List;

/**
 * Catalogue tree rows: the category name with an open or closed arrow for nodes with children.
 */
public class MySimpleTreeAdapter extends TreeListViewAdapter {

    public MySimpleTreeAdapter(ListView mTree, Context context, List<CateNode> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
    }

    @Override
    public View getConvertView(CateNode node, int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.menu_tree_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv = (TextView) convertView.findViewById(R.id.tv);
            viewHolder.arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv.setText("" + node.getCname());
        // INVISIBLE keeps the arrow's space, so leaf names stay aligned with their siblings.
        if (node.isLeaf()) {
            viewHolder.arrow.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.arrow.setVisibility(View.VISIBLE);
            viewHolder.arrow.setImageResource(node.isExpand() ? R.mipmap.open_arrow : R.mipmap.close_arrow);
        }
        return convertView;
    }

    private final class ViewHolder {
        TextView tv;
        ImageView arrow;
    }
}
