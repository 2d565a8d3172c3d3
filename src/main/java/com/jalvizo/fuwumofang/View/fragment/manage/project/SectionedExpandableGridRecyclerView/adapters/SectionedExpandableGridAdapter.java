/*
 * Shows one list that mixes Section headers and Taskbean rows in a RecyclerView grid. Whether a
 * position is a header depends only on whether its element is a Section. Headers span the full row
 * through the span lookup that each constructor installs on the given GridLayoutManager, while
 * each task takes one cell. The layout resource ids double as view types, so onCreateViewHolder
 * inflates the type directly and ViewHolder looks up only that layout's views. onBindViewHolder
 * fills rows from the shared list, forwards taps and long presses to the caller's listeners, and
 * turns priority and status strings into colors through ProjectManager's color arrays.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.project.SectionedExpandableGridRecyclerView.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.View.fragment.manage.project.ProjectManager;
import com.jalvizo.fuwumofang.View.fragment.manage.project.Taskbean;
import com.jalvizo.fuwumofang.net.BaseHttpConnection;

import java.util.ArrayList;

public class SectionedExpandableGridAdapter extends RecyclerView.Adapter<SectionedExpandableGridAdapter.ViewHolder> {

    private static final String TAG = "GridAdapter";
    /**
     * Called without a null check for task taps, so callers must pass a non-null listener.
     */
    private final ItemClickListener mItemClickListener;
    private final SectionStateChangeListener mSectionStateChangeListener;
    /**
     * Layout ids are used as view type constants, so the same value both selects the row kind and
     * names the layout to inflate.
     */
    private static final int VIEW_TYPE_ITEM = R.layout.layout_item;
    private static final int VIEW_TYPE_SECTION = R.layout.recycclerview_layout_section;
    /**
     * This is the caller's own list, not a copy. Every element that is not a Section is cast to
     * Taskbean when bound, so only those two types may be stored.
     */
    private ArrayList<Object> mDataArrayList;
    private final Context mContext;
    private RecyclerViewOnItemLongClickListener mOnItemLongClickListener;
    /**
     * When this stays null, task rows get no long-click handler.
     */
    private ItemLongClickListener mItemLongClickListener =null;

    /**
     * The span lookup is installed on the manager passed in, so that manager must be the one
     * attached to the RecyclerView. Example: with a span count of 3, a Section at position 0 gets
     * 3 cells (a whole row), and the following tasks get 1 cell each, three per row.
     */
    public SectionedExpandableGridAdapter(Context context, ArrayList<Object> dataArrayList, final GridLayoutManager gridLayoutManager,
                                          ItemClickListener itemClickListener,ItemLongClickListener longClickListener,
                                          SectionStateChangeListener sectionStateChangeListener) {
        mContext = context;
        mItemClickListener = itemClickListener;
        mItemLongClickListener=longClickListener;
        this.mSectionStateChangeListener = sectionStateChangeListener;
        this.mDataArrayList = dataArrayList;
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // isSection reads the list at query time, so span sizes follow later changes to
                // the list.
                return isSection(position) ? gridLayoutManager.getSpanCount() : 1;
            }
        });

    }

    /**
     * Same as the other constructor, but with no long-click listener: mItemLongClickListener keeps
     * its null initial value.
     */
    public SectionedExpandableGridAdapter(Context context, ArrayList<Object> dataArrayList, final GridLayoutManager gridLayoutManager,
                                          ItemClickListener itemClickListener,
                                          SectionStateChangeListener sectionStateChangeListener) {
        mContext = context;
        mItemClickListener = itemClickListener;
        this.mSectionStateChangeListener = sectionStateChangeListener;
        this.mDataArrayList = dataArrayList;
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return isSection(position) ? gridLayoutManager.getSpanCount() : 1;
            }
        });

    }
    @Override
    public int getItemViewType(int position) {
        // Returns a layout id, which onCreateViewHolder then inflates as is.
        return isSection(position) ? VIEW_TYPE_SECTION : VIEW_TYPE_ITEM;
    }

    private boolean isSection(int position) {
        // Anything that is not a Section counts as a task row. The position must lie inside the
        // list.
        return mDataArrayList.get(position) instanceof Section;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The switch uses the type fixed when the holder was created, so it matches the views that
        // holder looked up.
        switch (holder.viewType) {
            case VIEW_TYPE_ITEM:
                final Taskbean item = (Taskbean) mDataArrayList.get(position);
                // For a task, the row shows the name, the assignee after the "分配给:" prefix, and
                // the schedule followed by a percent sign (schedule "40" shows "40%"). String
                // concatenation turns a null schedule into "null%".
                if(!item.isGoal()){
                    holder.mtxtTaskName.setText(item.getTaskName());
                    holder.mtxtTaskDesciption.setText("分配给:"+item.getTaskAssigneeName());
                    holder.mtxtTaskProgress.setText(item.getTaskSchedule()+"%");
                }else{
                    // For a goal, the name slot shows the planned begin and end joined by "---",
                    // and the description slot shows the task name. Progress is set to an empty
                    // string so a recycled holder does not keep an earlier task's percentage.
                    holder.mtxtTaskName.setText(item.getTaskPlanBegintime()+"---"+item.getTaskPlanEndtime());
                    holder.mtxtTaskDesciption.setText(""+item.getTaskName());
                    holder.mtxtTaskProgress.setText("");
                }
                // getStatusColor returns null only when ProjectManager.mnStatusColors is null. In
                // that case the text colors and the importance bar keep whatever a recycled holder
                // last had.
                ColorStateList nColor=getStatusColor(item.getTaskStatus());
                if(nColor!=null){
                    holder.mtxtTaskName.setTextColor(nColor);
                    holder.mtxtTaskProgress.setTextColor(nColor);
                    holder.mViewImportance.setBackgroundColor(getImportanceColor(item.getTaskPriority()));
                }
                // The check area is hidden on every task row this adapter binds.
                holder.mllCheckArea.setVisibility(View.GONE);
                // A new listener is made on each bind so that it captures the task now in this
                // holder, not the one bound before recycling.
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemClickListener.itemClicked(item);
                    }
                });
                if (mItemLongClickListener != null) {
                    holder.view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            mItemLongClickListener.itemLongClicked(item);
                            // Returning true consumes the long press, so it does not also count as
                            // a tap.
                            return true;
                        }
                    });
                }

                break;

            case VIEW_TYPE_SECTION:

                final Section section = (Section) mDataArrayList.get(position);

                holder.sectionTextView.setText(section.getName());

                holder.sectionTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemClickListener.itemClicked(section);
                    }
                });
                // The icon is picked by substring, checked in this order: unassigned, not started,
                // in progress, completed. The first keyword found in the name wins. Names with
                // none of them go to BaseHttpConnection.loadPic with the section's icon string.
                if(section.getName().contains("未分配")){
                    holder.mIvAssigneeIcon.setImageResource(R.mipmap.icon_unassign);
                }else if(section.getName().contains("未开始")){
                    holder.mIvAssigneeIcon.setImageResource(R.mipmap.icon_unstart);
                }else if(section.getName().contains("进行中")){
                    holder.mIvAssigneeIcon.setImageResource(R.mipmap.icon_underway);
                }else if(section.getName().contains("已完成")){
                    holder.mIvAssigneeIcon.setImageResource(R.mipmap.icon_completed);
                }else{
                    BaseHttpConnection.loadPic(section.getIcon(), holder.mIvAssigneeIcon);
                }

                // The arrow shows isExpanded as it is at bind time. After the flag changes, the
                // row must be rebound before the arrow updates.
                if (section.isExpanded) {
                    holder.sectionToggleButton.setImageResource(R.mipmap.arrow_upward);
                } else {
                    holder.sectionToggleButton.setImageResource(R.mipmap.arrow_downward);
                }

                // Both the title and the arrow report true whatever isExpanded is, so the receiver
                // has to read section.isExpanded itself.
                holder.sectionTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSectionStateChangeListener.onSectionStateChanged(section, true);
                    }
                });
                holder.sectionToggleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSectionStateChangeListener.onSectionStateChanged(section, true);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The count includes header rows as well as task rows.
        return mDataArrayList.size();
    }
    public void setOnItemLongClickListener(RecyclerViewOnItemLongClickListener onItemLongClickListener){
        this.mOnItemLongClickListener=onItemLongClickListener;
    }
    public interface RecyclerViewOnItemLongClickListener{
        boolean onItemLongClickListener(View view, Taskbean data);
    }
    /**
     * Only the fields for the holder's own viewType are looked up; the others stay null. Binding
     * code must therefore touch only the views of holder.viewType.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {

        TextView sectionTextView;
        ImageView sectionToggleButton;
        ImageView mIvAssigneeIcon;
        TextView mtxtTaskName;
        TextView mtxtTaskDesciption;
        TextView mtxtTaskProgress;
        LinearLayout mllCheckArea;
        CheckBox mchkSelected;
        View mViewImportance;
        View view;
        View mSessionRoot;
        /**
         * Kept so that onBindViewHolder can switch on the kind this holder was built for.
         */
        int viewType;

        public ViewHolder(View view, int viewType) {
            super(view);
            this.viewType = viewType;
            this.view = view;

            if (viewType == VIEW_TYPE_ITEM)
            {
                mtxtTaskName= (TextView) view.findViewById(R.id.task_name);
                mtxtTaskDesciption= (TextView) view.findViewById(R.id.task_description);
                mtxtTaskProgress= (TextView) view.findViewById(R.id.task_progress);
                mllCheckArea= (LinearLayout) view.findViewById(R.id.ll_check);
                mchkSelected= (CheckBox) view.findViewById(R.id.item_check);
                mViewImportance=view.findViewById(R.id.task_importance);
            }else{
                sectionTextView = (TextView) view.findViewById(R.id.text_section);
                sectionToggleButton = (ImageView) view.findViewById(R.id.toggle_button_section);
                mSessionRoot = view.findViewById(R.id.session_root);
                mIvAssigneeIcon=(ImageView)view.findViewById(R.id.taskassignee_iv_icon);
            }
        }

    }
    /**
     * Priority is a 1-based index into ProjectManager.mnImportanceColors: "2" selects index 1, and
     * null or empty selects index 0, the same as "1". Text that is not a number throws
     * NumberFormatException. "0", or a value above the array length, throws
     * ArrayIndexOutOfBoundsException.
     */
    public int getImportanceColor(String szValue){
        int nColor=0;
        if(szValue!=null&&!szValue.isEmpty()){
            int nImportance=Integer.parseInt(szValue);
            nColor=ProjectManager.mnImportanceColors[nImportance-1];
        }else{
            nColor=ProjectManager.mnImportanceColors[0];
        }
        return nColor;
    }
    /**
     * Status is a 0-based index into ProjectManager.mnStatusColors, unlike priority: "2" selects
     * index 2, and null or empty selects index 0. The color is wrapped by ColorStateList.valueOf
     * into a single-color list for setTextColor. The method returns null only when the array
     * itself is null.
     */
    public ColorStateList getStatusColor(String szValue){
        ColorStateList nColor=null;
        if(ProjectManager.mnStatusColors==null){
            return null;
        }
        if(szValue!=null&&!szValue.isEmpty()){
            int nStatus=Integer.parseInt(szValue);
            nColor=ColorStateList.valueOf(ProjectManager.mnStatusColors[nStatus]);
        }else{
            nColor=ColorStateList.valueOf(ProjectManager.mnStatusColors[0]);
        }
        return nColor;
    }
}
