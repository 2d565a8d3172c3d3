/*
 * Builds the row view for one task node in the task tree. It inflates task_tree_node and shows the
 * task name in the color for its status. The arrow area expands or collapses the node only when
 * the task has child tasks. toggle swaps the arrow image between its open and closed states, using
 * the arrow view that createNodeView stored, so createNodeView must run before toggle.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.project.treeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.View.fragment.manage.project.ProjectManager;
import com.jalvizo.fuwumofang.View.fragment.manage.project.ProjectTaskTreeData;

public class IconTreeItemHolder extends TreeNode.BaseNodeViewHolder<ProjectTaskTreeData.TaskData> {
    private TextView tvName;

    private LinearLayout llExpand;
    private ImageView imgArrow;

    public IconTreeItemHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(final TreeNode node, ProjectTaskTreeData.TaskData value) {
        final View view = LayoutInflater.from(context).inflate(R.layout.task_tree_node, null, false);

        llExpand = view.findViewById(R.id.ll_arrow_icon);
        imgArrow = view.findViewById(R.id.arrow_icon);

        if(value != null) {
            tvName = view.findViewById(R.id.task_name);
            tvName.setText(value.getName());
            // getStatus() is used directly as an index into ProjectManager.mnStatusColors, so it
            // must be in range for that array or this line throws.
            tvName.setTextColor(ProjectManager.mnStatusColors[value.getStatus()]);

            if(value.getChildTasks() != null && value.getChildTasks().size() > 0) {
                llExpand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click asks tView to toggle this same node, which was captured as
                        // final when the view was built.
                        tView.toggleNode(node);
                    }
                });
            } else{
                // INVISIBLE rather than GONE keeps the arrow's space, so names of leaf tasks stay
                // aligned with names of tasks that have children.
                imgArrow.setVisibility(View.INVISIBLE);
            }
        }

        return view;
    }

    @Override
    public void toggle(boolean active) {
        if (active) {
            imgArrow.setImageResource(R.mipmap.open_arrow);
        } else {
            imgArrow.setImageResource(R.mipmap.close_arrow);
        }
    }
}
