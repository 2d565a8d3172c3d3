/*
 * Base list adapter that flattens a department tree into rows and tracks which rows are checked.
 * The constructor sorts all nodes depth-first, filters the visible ones, builds isSelected from
 * selectedUser and hooks the ListView's item clicks. That order matters because initSelected reads
 * both mVisibleNodes and selectedUser. Expanding or collapsing rebuilds mVisibleNodes and remaps
 * isSelected, whose keys are row positions, so each flag follows its node when rows shift. getView
 * leaves row content to the subclass's getConvertView and indents each row by its node's level.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench.affairs.assignAffair;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.DepartNode;
import com.jalvizo.fuwumofang.global.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事务提醒模块的部门列表展示的treeview的适配器
 */

public abstract class AffairTreeListViewAdapter extends BaseAdapter {

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    /**
     * Optional; item clicks still expand or collapse rows when no listener is set.
     */
    protected OnTreeNodeClickListener onTreeNodeClickListener;


    protected Context mContext;

    /**
     * 存储所有可见的Node
     */
    protected List<DepartNode> mVisibleNodes;
    /**
     * Every node in depth-first order, each parent before its children; mVisibleNodes is a
     * filtered subsequence of it in the same order.
     */
    protected List<DepartNode> mAllNodes;
    protected LayoutInflater mInflater;
    /**
     * List owned by the caller and changed by the subclass's checkbox listener, so the caller sees
     * the current choice without a callback.
     */
    protected List<DepartNode> selectedUser;
    /**
     * Maps a row position to its checked flag; because it is static, one map is shared by every
     * adapter instance and keeps its entries from one instance to the next.
     */
    public static Map<Integer, Boolean> isSelected;

    /**
     * 相应ListView的点击事件
     *
     * @param mTree
     * @param context
     * @param datas
     * @param defaultExpandLevel 默认展开几级树
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */

    public AffairTreeListViewAdapter(ListView mTree, Context context, List<DepartNode> datas,
                                     List<DepartNode> selectedUser, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        mContext = context;
        this.selectedUser = selectedUser;
        /**
         * 对所有的Node进行排序
         */
        mAllNodes = AffairTreeHelper.getSortedNodes(datas, defaultExpandLevel);
        /**
         * 过滤出可见的Node
         */
        mVisibleNodes = AffairTreeHelper.filterVisibleNode(mAllNodes);

        initSelected(mVisibleNodes.size());

        mInflater = LayoutInflater.from(context);

        /**
         * 设置节点点击时，可以展开以及关闭；并且将ItemClick事件继续往外公布
         */
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Expanding or collapsing only adds or removes rows after the clicked one, so
                // position still names the same node when it is passed to the listener.
                expandOrCollapse(position);

                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(mVisibleNodes.get(position),
                            position);
                }
            }
        });

    }

    /**
     * Fills positions 0 to size-1, first with false and then with true if any selectedUser entry
     * has an equal deptid; for example, visible [A, B, C] with B selected gives {0:false, 1:true,
     * 2:false}.
     */
    private void initSelected(int size) {
        if (isSelected == null) {
            isSelected = new HashMap<>();
        }
        for (int i = 0; i < size; i++) {
            isSelected.put(i, false);
            DepartNode departNode = mVisibleNodes.get(i);
            for (int j = 0; j < selectedUser.size(); j++) {
                if (selectedUser.get(j).getDeptid().equals(departNode.getDeptid())) {
                    isSelected.put(i, true);
                }
            }
        }
    }

    /**
     * 相应ListView的点击事件 展开或关闭某节点
     *
     * @param position
     */
    public void expandOrCollapse(int position) {
        final DepartNode n = mVisibleNodes.get(position);

        if (n != null) {//排除传入参数错误异常
            if (!n.isLeaf()) {
                // The old list is kept because its positions are needed to move the existing flags
                // onto the new rows.
                List<DepartNode> oldVisible = mVisibleNodes;
                n.setExpand(!n.isExpand());
                mVisibleNodes = filterVisibleNode(mAllNodes);
                remapSelected(oldVisible);
                notifyDataSetChanged();// 刷新视图
            }
        }
    }

    /**
     * Rebuilds isSelected for the current mVisibleNodes, carrying each node's flag over from
     * its position in oldVisible, or from selectedUser when it was not visible before.
     */
    private void remapSelected(List<DepartNode> oldVisible) {
        // Example: visible [A, B, C] with B checked at position 1; expanding A to show A1 and A2
        // gives [A, A1, A2, B, C], and B's flag moves to position 3. Rows new to the list take
        // their flag from selectedUser through initSelected.
        Map<DepartNode, Boolean> carried = new HashMap<>();
        for (int i = 0; i < oldVisible.size(); i++) {
            if (isSelected.get(i) != null) {
                carried.put(oldVisible.get(i), isSelected.get(i));
            }
        }
        // Clearing first drops keys beyond the new size, for example after a collapse shrinks the
        // list.
        isSelected.clear();
        initSelected(mVisibleNodes.size());
        for (int i = 0; i < mVisibleNodes.size(); i++) {
            Boolean checked = carried.get(mVisibleNodes.get(i));
            if (checked != null) {
                isSelected.put(i, checked);
            }
        }
    }

    /**
     * 过滤出可见的Node
     */
    public static List<DepartNode> filterVisibleNode(List<DepartNode> nodes) {
        List<DepartNode> result = new ArrayList<DepartNode>();
        for (DepartNode node : nodes) {
            // 如果为跟节点，或者上层目录为展开状态
            if (node.isRoot() || node.isParentExpand()) {
                result.add(node);
            }
        }
        return result;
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
        // Positions double as ids, so an id changes whenever rows above it are expanded or
        // collapsed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DepartNode node = mVisibleNodes.get(position);
        convertView = getConvertView(node, position, convertView, parent);
        // 设置内边距
        int padding = App.getContext().getResources().getDimensionPixelOffset(R.dimen.x20);
        View setPadding = convertView
                .findViewById(R.id.item_container);

        // These values are raw pixels, unlike the indent below, which comes from a dimension
        // resource.
        convertView.setPadding(0, 3, 3, 3);

        // The indent grows with depth: a level 2 node is pushed right by twice the x20 dimension.
        // It is applied to the inner container, so the row's own padding stays fixed.
        setPadding.setPadding(padding * node.getLevel(), 0,
                0, 0);
        return convertView;
    }

    /**
     * Subclasses return the row view for the node; that view must contain item_container, which
     * getView looks up to apply the indent.
     */
    public abstract View getConvertView(DepartNode node, int position, View convertView,
                                        ViewGroup parent);


    public interface OnTreeNodeClickListener {
        void onClick(DepartNode node, int position);
    }
}
