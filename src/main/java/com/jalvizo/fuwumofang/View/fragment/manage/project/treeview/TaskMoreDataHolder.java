/*
 * Builds the detailed row for one task node: name, assignee and progress percentage, all tinted
 * with the color for the task's status. The row also carries action views for assigning, adding a
 * subtask, deleting, more options and setting progress. None of them act on their own; each click
 * is passed to the listener returned by node.getClickListener(), along with the node and either
 * the task object or its ID as a string. The arrow expands or collapses the node only when the
 * task has children, and toggle swaps the arrow image using the view captured in createNodeView.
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

/**
 * The expand and arrow fields are overwritten on every createNodeView call, so toggle always acts
 * on the most recently built view.
 */
public class TaskMoreDataHolder extends TreeNode.BaseNodeViewHolder<ProjectTaskTreeData.TaskData> {
    private ImageView imgArrow;
    private LinearLayout llExpand;

    public TaskMoreDataHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(final TreeNode node, final ProjectTaskTreeData.TaskData data) {
        final View view = LayoutInflater.from(context).inflate(R.layout.project_task_detail_item, null, false);

        TextView txtName = view.findViewById(R.id.task_name);
        TextView txtUser = view.findViewById(R.id.task_assignee);
        TextView txtSchedule = view.findViewById(R.id.task_schedule);
        TextView txtAddSub = view.findViewById(R.id.task_add_subtask);
        TextView txtDeleteTask = view.findViewById(R.id.task_delete);
        TextView txtMoreOpt = view.findViewById(R.id.task_more_opt);

        llExpand = view.findViewById(R.id.ll_arrow_icon);
        imgArrow = view.findViewById(R.id.arrow_icon);
        if(data != null) {
            txtName.setText(data.getName());
            txtUser.setText(data.getAssigneeName());
            // The schedule is shown as a percentage by appending "%", for example a schedule of 40
            // displays as "40%".
            txtSchedule.setText(data.getSchedule() + "%");

            // getStatus() indexes ProjectManager.mnStatusColors directly, so the status must be a
            // valid index; the same color is applied to name, assignee and schedule.
            txtName.setTextColor(ProjectManager.mnStatusColors[data.getStatus()]);
            txtUser.setTextColor(ProjectManager.mnStatusColors[data.getStatus()]);
            txtSchedule.setTextColor(ProjectManager.mnStatusColors[data.getStatus()]);

            // Only tasks with at least one child get a working expand area; for a null or empty
            // child list the arrow is hidden but still takes up its space.
            if(data.getChildTasks() != null && data.getChildTasks().size() > 0) {
                llExpand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tView.toggleNode(node);
                    }
                });
            } else {
                imgArrow.setVisibility(View.INVISIBLE);
            }

            // The listeners call node.getClickListener() when the click happens, not when the view
            // is built, so a listener must be set on the node before the user taps.
            txtUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    node.getClickListener().onAssignTo(node, data);
                }
            });

            txtAddSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The numeric task ID is turned into a string by concatenating it with "", so
                    // a task ID of 15 is passed as "15".
                    node.getClickListener().onAddSubTask(node, data.getTaskID() + "");
                }
            });

            txtDeleteTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    node.getClickListener().onDeleteTask(node, data.getTaskID() + "");
                }
            });

            txtMoreOpt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    node.getClickListener().onShowMoreOperate(node, data);
                }
            });

            txtSchedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    node.getClickListener().onSetProgress(node, data);
                }
            });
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
