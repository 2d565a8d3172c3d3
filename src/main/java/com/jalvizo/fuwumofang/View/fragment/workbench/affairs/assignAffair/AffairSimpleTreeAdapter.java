/*
 * Renders one department row with a checkbox and an expand arrow, and keeps the shared
 * selectedUser list and the position-keyed isSelected map in step with that checkbox. When tag is
 * 1, checking a row clears every other choice, so only one row can be chosen. Any other tag adds
 * or removes the row's node by deptid, so several rows can be chosen. Tapping the row area expands
 * or collapses the node through the base adapter, then rebuilds isSelected from selectedUser for
 * the new set of visible rows. Rows are recycled through a ViewHolder stored in the view's tag.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench.affairs.assignAffair;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.DepartNode;
import com.jalvizo.fuwumofang.View.ui.AuthImageDownloader;
import com.jalvizo.fuwumofang.global.App;

import java.util.HashMap;
import java.util.List;

/**
 * 事务提醒模块的部门列表展示的treeview的适配器
 */

public class AffairSimpleTreeAdapter extends AffairTreeListViewAdapter {
    /**
     * Selection mode from the caller, read inside the checkbox listener: 1 means single choice,
     * any other value means multiple choice.
     */
    private final int tag;

    public AffairSimpleTreeAdapter(ListView mTree, Context context, List<DepartNode> datas,
                                   List<DepartNode> selectedUser, int defaultExpandLevel, int tag)
            throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, selectedUser, defaultExpandLevel);
        this.tag = tag;
    }

    @Override
    public View getConvertView(final DepartNode node, final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.multi_depart_list_item, parent,
                    false);
            viewHolder = new ViewHolder();
            viewHolder.mCheckBox = (CheckBox) convertView
                    .findViewById(R.id.cb_check);
            viewHolder.tv = (TextView) convertView.findViewById(R.id.tv);
            viewHolder.clickItem = (View) convertView.findViewById(R.id.item_click);
            viewHolder.arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only nodes whose bCanChoiceRoot is set show a checkbox; other rows can still be expanded
        // or collapsed but not checked here.
        if (node.bCanChoiceRoot) {
            viewHolder.mCheckBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mCheckBox.setVisibility(View.GONE);
        }

        // The listener reads the position back from this tag, so it is set on every bind, because
        // convertView may be a recycled row that showed another position.
        viewHolder.mCheckBox.setTag(position);
        if (viewHolder.mCheckBox != null) {
            // A new listener replaces the recycled row's listener before setChecked runs below, so
            // any change event fired by setChecked acts on this row's node and position.
            viewHolder.mCheckBox
                    .setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            int pos = (int) buttonView.getTag();
                            //=============如果tag不是1则是多选
                            if (tag != 1) {
                                // Local flag, shadowing the tag field, that is set when a node
                                // with the same deptid is already in selectedUser, so checking a
                                // row twice never adds a duplicate.
                                boolean tag = false;

                                for (int i = 0; i < selectedUser.size(); i++) {
                                    if (selectedUser != null && selectedUser.get(i).getDeptid().equals(node.getDeptid())) {
                                        tag = true;
                                        break;
                                    }
                                }
                                if (isChecked) {
                                    if (!tag) {
                                        selectedUser.add(node);
                                        isSelected.put(pos, true);
                                    }
                                } else {
                                    // Unchecking removes only the first entry with this deptid;
                                    // multiple choice changes only this row, so this branch
                                    // returns without calling notifyDataSetChanged.
                                    for (int i = 0; i < selectedUser.size(); i++) {
                                        if (selectedUser != null && selectedUser.get(i).getDeptid().equals(node.getDeptid())) {
                                            selectedUser.remove(selectedUser.get(i));
                                            isSelected.put(pos, false);
                                            break;
                                        }
                                    }
                                }
                                return;
                            }

                            if (!isChecked) {
                                Log.e(AuthImageDownloader.TAG, "========" + isChecked + pos);
                                for (int i = 0; i < selectedUser.size(); i++) {
                                    if (selectedUser != null && selectedUser.get(i).getDeptid().equals(node.getDeptid())) {
                                        selectedUser.remove(selectedUser.get(i));
                                        break;
                                    }
                                }
                                isSelected.put(pos, false);
                            } else {
                                // Single choice example: with four visible rows and a check at
                                // position 2, selectedUser becomes just this node and isSelected
                                // becomes {0:false, 1:false, 2:true, 3:false};
                                // notifyDataSetChanged then redraws the other rows unchecked.
                                selectedUser.clear();
                                selectedUser.add(node);
                                // Resets keys 0 to size-1, which matches the contiguous keys from
                                // 0 that initSelected builds.
                                for (int i = 0; i < isSelected.size(); i++) {
                                    isSelected.put(i, false);//全部设置为false
                                }
                                isSelected.put(pos, true);//单选  将当前选中的设置为true即可
                            }
                            notifyDataSetChanged();
                        }
                    });
        }

        // Reads the flag that initSelected, remapSelected or the listeners keep for each visible
        // position.
        viewHolder.mCheckBox.setChecked(isSelected.get(position));
        viewHolder.tv.setText("" + node.deptname);
        viewHolder.arrow.setVisibility(View.VISIBLE);

        // Nodes with child departments or users show an open or closed arrow; rows with neither
        // make the arrow INVISIBLE, which keeps its layout space so names stay aligned with
        // sibling rows.
        if (node.getChild().size() > 0 || node.getUsers().size() > 0) {
            if (node.isExpand()) {
                // 展开状态时箭头的图标
                viewHolder.arrow
                        .setImageResource(R.mipmap.open_arrow);
            } else {
                viewHolder.arrow
                        .setImageResource(R.mipmap.close_arrow);// 正常的图标

            }
        } else {
            viewHolder.arrow.setVisibility(View.INVISIBLE);
        }


        viewHolder.clickItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // expandOrCollapse ignores leaves; for other nodes it refilters the rows, remaps
                // isSelected and refreshes the list before the loop below runs.
                expandOrCollapse(position);
                /**
                 * 改变选中项的方法
                 */
                isSelected.clear();
                if (isSelected == null) {
                    isSelected = new HashMap<>();
                }
                for (int i = 0; i < mVisibleNodes.size(); i++) {
                    isSelected.put(i, false);
                    DepartNode departNode = mVisibleNodes.get(i);

                    for (int j = 0; j < selectedUser.size(); j++) {
                        if (selectedUser.get(j).getDeptid().equals(departNode.getDeptid())) {
                            isSelected.put(i, true);
                        }
                    }
                }
            }
        });
        return convertView;
    }


    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    private final class ViewHolder {
        ImageView treeNodeIcon;
        TextView tv = new TextView(App.getContext());
        CheckBox mCheckBox;
        View clickItem;
        ImageView arrow;

    }
}
