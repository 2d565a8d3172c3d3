package com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.menutree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.View.fragment.bvd.order.menutree.MyTreeHelper;
import com.jalvizo.fuwumofang.View.fragment.workbench.CateNode;

import java.util.List;

/**
 * Base adapter for the catalogue tree of the statistics menu. mAllNodes holds every node in tree
 * order; positions always index mVisibleNodes.
 */
public abstract class TreeListViewAdapter extends BaseAdapter {

    protected Context mContext;
    protected List<CateNode> mVisibleNodes;
    protected List<CateNode> mAllNodes;
    protected LayoutInflater mInflater;
    private OnTreeNodeClickListener onTreeNodeClickListener;

    public interface OnTreeNodeClickListener {
        void onClick(CateNode node, int position);
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    /**
     * Replaces the ListView's item click listener: a click expands or collapses the row first and
     * then notifies onTreeNodeClickListener.
     */
    public TreeListViewAdapter(ListView mTree, Context context, List<CateNode> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        mContext = context;
        mAllNodes = MyTreeHelper.getSortedNodes(datas, defaultExpandLevel);
        mVisibleNodes = MyTreeHelper.filterVisibleNode(mAllNodes);
        mInflater = LayoutInflater.from(context);

        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CateNode node = mVisibleNodes.get(position);
                expandOrCollapse(position);
                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(node, position);
                }
            }
        });
    }

    /**
     * A leaf row has no effect; otherwise the visible list is rebuilt.
     */
    public void expandOrCollapse(int position) {
        CateNode n = mVisibleNodes.get(position);
        if (n != null && !n.isLeaf()) {
            n.setExpand(!n.isExpand());
            mVisibleNodes = MyTreeHelper.filterVisibleNode(mAllNodes);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mVisibleNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mVisibleNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Indents each row by the x20 dimension per level; the row layout must contain item_container.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CateNode node = mVisibleNodes.get(position);
        convertView = getConvertView(node, position, convertView, parent);
        int padding = mContext.getResources().getDimensionPixelOffset(R.dimen.x20);
        convertView.findViewById(R.id.item_container).setPadding(padding * node.getLevel(), 0, 0, 0);
        return convertView;
    }

    public abstract View getConvertView(CateNode node, int position, View convertView, ViewGroup parent);
}
