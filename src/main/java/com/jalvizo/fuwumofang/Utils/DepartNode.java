package com.jalvizo.fuwumofang.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Department tree node. A null parent marks a root. In the statistics trees (isBvd) users are
 * nodes too, with isUser set; elsewhere a department's users are kept in users.
 */
public class DepartNode implements Serializable {
    public String deptid;
    public String deptname;
    public int level;
    public String pid;
    public boolean isUser;
    public boolean isBvd;
    // Every node below the root can be chosen; the server says whether the root itself can.
    public boolean bCanChoiceRoot = true;
    public boolean isExpand = false;
    public ArrayList<DepartNode> child = new ArrayList<>();
    public ArrayList<UserNode> users = new ArrayList<>();
    public DepartNode parent;

    public DepartNode() {
    }

    public DepartNode(String deptid, String deptname) {
        this.deptid = deptid;
        this.deptname = deptname;
    }

    public String getDeptid() {
        return deptid;
    }

    public void setDeptid(String deptid) {
        this.deptid = deptid;
    }

    public String getDeptname() {
        return deptname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<DepartNode> getChild() {
        return child;
    }

    public List<UserNode> getUsers() {
        return users;
    }

    public boolean isbCanChoiceRoot() {
        return bCanChoiceRoot;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * Collapsing recurses through the whole subtree, but expanding changes only this node.
     */
    public void setExpand(boolean expand) {
        isExpand = expand;
        if (!expand) {
            for (DepartNode node : child) {
                node.setExpand(expand);
            }
        }
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isParentExpand() {
        if (parent == null)
            return false;
        return parent.isExpand();
    }

    public boolean isLeaf() {
        return child.size() == 0;
    }
}
