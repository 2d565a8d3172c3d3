/*
 * Links nodes into a tree with addChild, which also sets each child's parent. Level and path are
 * then computed on demand by walking parent links up to the root. A node may own a
 * BaseNodeViewHolder, and setViewHolder points the holder back at the node. The holder lazily
 * builds a vertical wrapper with the node's row above a hidden container for the children's views.
 * Setters return the node, so calls can be chained. Click listeners are only stored here, for
 * other code to read through their getters.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.project.treeview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the task tree: its value, children, expanded state, listeners and the view holder
 * that draws it. The root made by root() is not drawn; its children are level 1.
 */
public class TreeNode {
    private Object mValue;
    /**
     * Null only for a node not yet added to a parent, such as the root. getLevel and getPath stop
     * walking there.
     */
    private TreeNode mParent;
    /**
     * Insertion order sets each child's 1-based position in getPath.
     */
    private final List<TreeNode> mChildren = new ArrayList<>();
    private BaseNodeViewHolder mViewHolder;
    private TreeNodeClickListener mClickListener;
    private TreeNodeLongClickListener mLongClickListener;
    /**
     * Starts false. setExpanded only records the flag and does not show or hide any view.
     */
    private boolean mExpanded;

    public static TreeNode root() {
        return new TreeNode(null);
    }

    public TreeNode(Object value) {
        mValue = value;
    }

    /**
     * Returns this parent, not the child, so root.addChild(a).addChild(b) adds siblings. Adding
     * the same node twice lists it twice, and getPath then uses the first position.
     */
    public TreeNode addChild(TreeNode childNode) {
        childNode.mParent = this;
        mChildren.add(childNode);
        return this;
    }

    public List<TreeNode> getChildren() {
        return mChildren;
    }

    public TreeNode getParent() {
        return mParent;
    }

    public Object getValue() {
        return mValue;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public TreeNode setExpanded(boolean expanded) {
        mExpanded = expanded;
        return this;
    }

    public TreeNode setViewHolder(BaseNodeViewHolder viewHolder) {
        mViewHolder = viewHolder;
        if (viewHolder != null) {
            // The back link lets getView reach the node and its value. It must be in place before
            // the holder's first getView.
            viewHolder.mNode = this;
        }
        return this;
    }

    public BaseNodeViewHolder getViewHolder() {
        return mViewHolder;
    }

    public TreeNode setClickListener(TreeNodeClickListener listener) {
        mClickListener = listener;
        return this;
    }

    public TreeNodeClickListener getClickListener() {
        return mClickListener;
    }

    public TreeNode setLongClickListener(TreeNodeLongClickListener listener) {
        mLongClickListener = listener;
        return this;
    }

    public TreeNodeLongClickListener getLongClickListener() {
        return mLongClickListener;
    }

    /**
     * Number of steps up to the root: 1 for the root's children.
     */
    public int getLevel() {
        int level = 0;
        TreeNode node = this;
        // Example: a child of one of the root's children walks up twice, so its level is 2.
        while (node.mParent != null) {
            level++;
            node = node.mParent;
        }
        return level;
    }

    /**
     * The 1-based position among its siblings at every level, joined by dots, e.g. "2.1".
     */
    public String getPath() {
        StringBuilder path = new StringBuilder();
        TreeNode node = this;
        while (node.mParent != null) {
            // indexOf compares nodes with equals, which TreeNode does not override, so the node's
            // own position is found by identity.
            String position = String.valueOf(node.mParent.mChildren.indexOf(node) + 1);
            // Example: the second child of the root's first child first yields "2", then "1." is
            // put in front, giving "1.2". The root itself yields an empty string.
            path.insert(0, path.length() > 0 ? position + "." : position);
            node = node.mParent;
        }
        return path.toString();
    }

    public interface TreeNodeClickListener {
        void onItemClick(TreeNode node, Object value);

        void onAddSubTask(TreeNode node, String szTaskID);

        void onAssignTo(TreeNode node, Object value);

        void onDeleteTask(TreeNode node, String szTaskID);

        void onSetProgress(TreeNode node, Object value);

        void onShowMoreOperate(TreeNode node, Object value);
    }

    public interface TreeNodeLongClickListener {
        boolean onLongClick(TreeNode node, Object value);
    }

    /**
     * Draws one node: the row from createNodeView above a container for the children's views.
     * tView is set by the TreeView that shows the node.
     */
    public static abstract class BaseNodeViewHolder<E> {
        protected TreeView tView;
        protected TreeNode mNode;
        protected Context context;
        /**
         * Passed to the children container as its style resource. The default 0 applies no style.
         */
        protected int containerStyle;
        private View mView;
        private View mNodeView;
        private ViewGroup mNodeItemsView;

        public BaseNodeViewHolder(Context context) {
            this.context = context;
        }

        @SuppressWarnings("unchecked")
        public View getView() {
            // Built once per holder, so createNodeView runs only on the first call and later calls
            // return the same wrapper.
            if (mView == null) {
                LinearLayout wrapper = new LinearLayout(context);
                wrapper.setOrientation(LinearLayout.VERTICAL);
                // Reads mNode, so the holder must already be attached by setViewHolder, or this
                // throws a NullPointerException.
                mNodeView = createNodeView(mNode, (E) mNode.getValue());
                wrapper.addView(mNodeView);
                LinearLayout items = new LinearLayout(context, null, 0, containerStyle);
                items.setOrientation(LinearLayout.VERTICAL);
                // The children container starts hidden, so child views stay out of sight until
                // other code makes it visible.
                items.setVisibility(View.GONE);
                wrapper.addView(items, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                mNodeItemsView = items;
                mView = wrapper;
            }
            return mView;
        }

        /**
         * Null until getView has been called once. The same holds for getNodeItemsView.
         */
        public View getNodeView() {
            return mNodeView;
        }

        public ViewGroup getNodeItemsView() {
            return mNodeItemsView;
        }

        public abstract View createNodeView(TreeNode node, E value);

        /**
         * Called when the node opens (true) or closes (false), e.g. to turn its arrow.
         */
        public void toggle(boolean active) {
        }
    }
}
