package com.jalvizo.fuwumofang.View.fragment.manage.project.treeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.jalvizo.fuwumofang.R;

/**
 * First row of the detailed task tree: the column titles above the TaskMoreDataHolder rows.
 */
public class HeaderHolder extends TreeNode.BaseNodeViewHolder<Object> {

    public HeaderHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, Object value) {
        return LayoutInflater.from(context).inflate(R.layout.task_tree_header, null, false);
    }
}
