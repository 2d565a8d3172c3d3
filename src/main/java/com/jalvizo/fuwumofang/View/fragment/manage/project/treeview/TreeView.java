/*
 * Builds an expandable tree of rows inside scroll views. getView puts a vertical LinearLayout in a
 * ScrollView, with a HorizontalScrollView between them when 2D scroll is on, then adds one row for
 * each child of the root; the root itself gets no row. Expanding a node rebuilds its child
 * container through the node's view holder and recurses into children marked expanded, while
 * collapsing only hides that container. Holders are created on first need from the default holder
 * class and cached on the node. Each time a holder is fetched it is given this tree and the
 * container style.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.project.treeview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Shows the children of a root TreeNode as a scrolling, expandable tree. Each child container
 * gets the default container style (its indentation); rows are drawn by the nodes' view holders
 * or by a new instance of the default holder class.
 */
public class TreeView {
    private final Context mContext;
    private final TreeNode mRoot;
    /**
     * Off by default; when on, each expansion of a node with children fades its container in.
     */
    private boolean mUseDefaultAnimation = false;
    /**
     * Read only in getView, so it must be set before the view is built.
     */
    private boolean mUse2dScroll = false;
    /**
     * Copied into each holder on every fetch, so a change applies to holders fetched afterwards.
     */
    private int mContainerStyle = 0;
    /**
     * Whenever a node has no holder of its own, this must name a holder class with a public
     * constructor taking a Context.
     */
    private Class<? extends TreeNode.BaseNodeViewHolder> mDefaultViewHolderClass;
    /**
     * Fallback listeners, read at click time, so they can still be set after getView; a node's own
     * listener takes precedence.
     */
    private TreeNode.TreeNodeClickListener mNodeClickListener;
    private TreeNode.TreeNodeLongClickListener mNodeLongClickListener;

    public TreeView(Context context, TreeNode root) {
        mContext = context;
        mRoot = root;
    }

    public void setDefaultAnimation(boolean defaultAnimation) {
        mUseDefaultAnimation = defaultAnimation;
    }

    /**
     * With 2D scroll the tree also scrolls sideways when rows are wider than the screen.
     */
    public void setUse2dScroll(boolean use2dScroll) {
        mUse2dScroll = use2dScroll;
    }

    public void setDefaultContainerStyle(int style) {
        mContainerStyle = style;
    }

    public void setDefaultViewHolder(Class<? extends TreeNode.BaseNodeViewHolder> viewHolder) {
        mDefaultViewHolderClass = viewHolder;
    }

    public void setDefaultNodeClickListener(TreeNode.TreeNodeClickListener listener) {
        mNodeClickListener = listener;
    }

    public void setDefaultNodeLongClickListener(TreeNode.TreeNodeLongClickListener listener) {
        mNodeLongClickListener = listener;
    }

    public View getView() {
        LinearLayout treeItems = new LinearLayout(mContext);
        treeItems.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(mContext);
        if (mUse2dScroll) {
            HorizontalScrollView horizontalScrollView = new HorizontalScrollView(mContext);
            horizontalScrollView.addView(treeItems);
            scrollView.addView(horizontalScrollView);
        } else {
            scrollView.addView(treeItems);
        }
        // Children marked expanded are opened with includeSubnodes false, so below them only
        // descendants also marked expanded open.
        for (TreeNode node : mRoot.getChildren()) {
            addNode(treeItems, node);
            if (node.isExpanded()) {
                expandNode(node, false);
            }
        }
        return scrollView;
    }

    /**
     * Passes includeSubnodes true, so every descendant, however deep, is marked expanded and
     * rebuilt whatever its previous state.
     */
    public void expandAll() {
        for (TreeNode node : mRoot.getChildren()) {
            expandNode(node, true);
        }
    }

    public void toggleNode(TreeNode node) {
        if (node.isExpanded()) {
            collapseNode(node);
        } else {
            expandNode(node, false);
        }
    }

    /**
     * Leaves the child rows in place and only hides them; the next expandNode discards and
     * rebuilds them.
     */
    private void collapseNode(TreeNode node) {
        node.setExpanded(false);
        TreeNode.BaseNodeViewHolder holder = getViewHolderForNode(node);
        holder.getNodeItemsView().setVisibility(View.GONE);
        holder.toggle(false);
    }

    /**
     * Rebuilds the node's child rows, opening the children that are marked expanded (or all of
     * them with includeSubnodes).
     */
    private void expandNode(TreeNode node, boolean includeSubnodes) {
        node.setExpanded(true);
        TreeNode.BaseNodeViewHolder holder = getViewHolderForNode(node);
        ViewGroup items = holder.getNodeItemsView();
        // Clearing first keeps a second expansion from adding each child row twice.
        items.removeAllViews();
        holder.toggle(true);
        for (TreeNode child : node.getChildren()) {
            addNode(items, child);
            // Recursion goes as deep as the tree, and each child rebuilds its own container before
            // this node's container is made visible.
            if (child.isExpanded() || includeSubnodes) {
                expandNode(child, includeSubnodes);
            }
        }
        items.setVisibility(View.VISIBLE);
        // Nodes without children skip the fade because there is nothing to show; the fade runs
        // from transparent to opaque over 200 ms.
        if (mUseDefaultAnimation && node.getChildren().size() > 0) {
            AlphaAnimation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(200);
            items.startAnimation(animation);
        }
    }

    private void addNode(ViewGroup container, final TreeNode node) {
        TreeNode.BaseNodeViewHolder holder = getViewHolderForNode(node);
        container.addView(holder.getView());
        // The listener is chosen at click time: the node's own if set, else the tree default, and
        // nothing happens when both are null.
        holder.getNodeView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TreeNode.TreeNodeClickListener listener = node.getClickListener() != null
                        ? node.getClickListener() : mNodeClickListener;
                if (listener != null) {
                    listener.onItemClick(node, node.getValue());
                }
            }
        });
        holder.getNodeView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                TreeNode.TreeNodeLongClickListener listener = node.getLongClickListener() != null
                        ? node.getLongClickListener() : mNodeLongClickListener;
                // Returns false when there is no listener, leaving the long press unconsumed;
                // otherwise the listener's answer is passed on.
                return listener != null && listener.onLongClick(node, node.getValue());
            }
        });
    }

    private TreeNode.BaseNodeViewHolder getViewHolderForNode(TreeNode node) {
        // A holder already on the node is reused, so each node keeps one holder and one row view.
        TreeNode.BaseNodeViewHolder holder = node.getViewHolder();
        if (holder == null) {
            // Reflection needs a public constructor taking only a Context. Any failure, including
            // an unset default class, surfaces as a RuntimeException naming the class.
            try {
                holder = mDefaultViewHolderClass.getConstructor(Context.class).newInstance(mContext);
            } catch (Exception e) {
                throw new RuntimeException("Could not create " + mDefaultViewHolderClass, e);
            }
            node.setViewHolder(holder);
        }
        // Set on every fetch, cached holders included, so they follow the current container style
        // and point back to this tree.
        holder.containerStyle = mContainerStyle;
        holder.tView = this;
        return holder;
    }
}
