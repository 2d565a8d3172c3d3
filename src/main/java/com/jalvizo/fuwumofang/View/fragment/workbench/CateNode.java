/*
 * Node of a category tree: each node links to its parent and children, carries flow entries, and
 * tracks whether it is expanded. Collapsing a node collapses its whole subtree, while expanding
 * changes only that node. As a result, isParentExpand turns false for every descendant of a
 * collapsed node.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CateNode implements Serializable {
    public String cname;
    public String cid;
    public int level;
    public String icon;
    public String color;
    public String pid;
    /**
     * -1 means no drawable resource; SectionAdapter then leaves the item's image as the layout has
     * it.
     */
    public int iconForFunction=-1;
    public boolean isExpand = false;

    public ArrayList<FlowNode> mFlowNodes = new ArrayList<>();
    public ArrayList<CateNode> children = new ArrayList<>();
    public CateNode parent;

    public int getIconForFunction() {
        return iconForFunction;
    }

    public void setIconForFunction(int iconForFunction) {
        this.iconForFunction = iconForFunction;
    }

    public CateNode() {
    }

    /**
     * Builds a node with a name, an id and a drawable resource id, leaving parent, children and
     * level at their defaults.
     */
    public CateNode(String myCname, String myCid, int iconId) {
        cname=myCname;
        cid=myCid;
        iconForFunction=iconId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getIcon() {
        return icon;
    }

    public String getColor() {
        return color;
    }

    public String getPid() {
        return pid;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setFlowNodes(ArrayList<FlowNode> mFlowNodes) {
        this.mFlowNodes = mFlowNodes;
    }

    public void setChildren(ArrayList<CateNode> children) {
        this.children = children;
    }

    public void setParent(CateNode parent) {
        this.parent = parent;
    }

    public String getCname() {
        return cname;
    }

    public String getCid() {
        return cid;
    }

    public int getLevel() {
        return level;
    }

    public ArrayList<FlowNode> getFlowNodes() {
        return mFlowNodes;
    }

    public List<CateNode> getChildren() {
        return children;
    }

    public CateNode getParent() {
        return parent;
    }

    @Override
    public String toString() {
        // Prints only the parent's cid, since printing the parent itself would print its children
        // again and recurse without end.
        return "CateNode{" +
                "cname='" + cname + '\'' +
                ", cid='" + cid + '\'' +
                ", level=" + level +
                ", mFlowNodes=" + mFlowNodes +
                ", children=" + children +
                ", parent=" + (parent == null ? null : parent.cid) +
                '}';
    }

    public boolean isRoot() {
        return parent == null;
    }

    /**
     * A root has no parent and counts as not being under an expanded parent.
     */
    public boolean isParentExpand() {
        if (parent == null)
            return false;
        return parent.isExpand();
    }

    public boolean isLeaf() {
        return children.size() == 0;
    }

    /**
     * Only collapsing recurses: setExpand(false) clears every descendant, so a node expanded again
     * later shows its children collapsed.
     */
    public void setExpand(boolean expand) {
        isExpand = expand;
        if (!expand) {
            for (CateNode child: children) {
                child.setExpand(expand);
            }
        }
    }
}
