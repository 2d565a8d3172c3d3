/*
 * Grid adapter that shows only the level-0 catalog nodes as folder tiles. The constructor filters
 * the given list once, so later changes to that list do not appear. Tapping a tile with children
 * opens SecondActivity with the node. Otherwise, a tile with flow nodes opens ThirdAvtivity with
 * those flow nodes and the name. Both are started for result with request code 1111, and a node
 * with neither does nothing.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench.servicedir;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.View.fragment.workbench.CateNode;
import com.jalvizo.fuwumofang.View.ui.RoundImageView;
import com.jalvizo.fuwumofang.global.App;

import java.util.ArrayList;
import java.util.List;

public class MyGridAdapterForDir extends BaseAdapter {
    private Activity mContext;
    private final List<CateNode> serviceCatalogList;
    /**
     * Filled once in the constructor and never reassigned, so it is never null.
     */
    private final ArrayList<CateNode> nodes = new ArrayList<>();

    public MyGridAdapterForDir(Activity context, List<CateNode> serviceCatalogList) {
        mContext = context;
        this.serviceCatalogList = serviceCatalogList;
        // Filtering keeps the source order; for example, nodes at levels 0, 1 and 0 yield two
        // tiles.
        for (int i = 0; i < serviceCatalogList.size(); i++) {
            if (serviceCatalogList.get(i).getLevel() == 0) {
                nodes.add(serviceCatalogList.get(i));
            }
        }
    }

    @Override
    public int getCount() {

        // Always equals nodes.size().
        return nodes == null ? 0 : nodes.size() == 0 ? 0 : nodes.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.service_dir_grid_item, parent, false);
        }
        TextView textView = BaseViewHolder.get(convertView, R.id.tv_item);
        View viewById = BaseViewHolder.get(convertView, R.id.root);
        RoundImageView imageView = BaseViewHolder.get(convertView, R.id.iv_item);
        // Every tile gets the same folder image, whatever the node.
        imageView.setBackgroundResource(R.mipmap.folder);

        textView.setText(nodes.get(position).getCname().trim() + "");


        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The node is looked up at click time, using the position captured when this row
                // was last bound.
                CateNode cateNode = nodes.get(position);
                // Children take precedence over flow nodes when a node has both.
                if (cateNode.children != null && cateNode.children.size() > 0) {
                    Intent intent = new Intent(App.getContext(), SecondActivity.class);
                    intent.putExtra("dataBean", cateNode);
                    mContext.startActivityForResult(intent, 1111);
                } else if (cateNode.getFlowNodes() != null && cateNode.getFlowNodes().size() > 0) {
                    Intent intent = new Intent(App.getContext(), ThirdAvtivity.class);
                    intent.putExtra("dataBean", cateNode.getFlowNodes());
                    intent.putExtra("cname", cateNode.getCname());
                    mContext.startActivityForResult(intent, 1111);
                }
            }
        });
        return convertView;
    }

}
