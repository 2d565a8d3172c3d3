/*
 * Orders department nodes for the tree list and decides which of them are shown. getSortedNodes
 * walks each root depth-first, places every node right after its parent, and expands the nodes
 * that lie within the requested depth. filterVisibleNode then keeps the roots and the nodes whose
 * parent is expanded, in sorted order.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench.affairs.assignAffair;

import com.jalvizo.fuwumofang.Utils.DepartNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理tree树操作的帮助类
 */

public class AffairTreeHelper {
    private static final String TAG = "treetest";

    /**
     * 对给定的list进行解析，返回排序后的所有节点
     *
     * @param datas
     * @param defaultExpandLevel
     * @return
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */
    public static List<DepartNode> getSortedNodes(List<DepartNode> datas,
                                                  int defaultExpandLevel) throws IllegalArgumentException,
            IllegalAccessException {
        // Only nodes reachable from a root through getChild end up in the result; input order
        // decides the order of the roots, and each child list decides the order below its root.
        List<DepartNode> result = new ArrayList<DepartNode>();
        // 将用户的数据转化为List<Node>
        List<DepartNode> nodes = convetData2Node(datas);

        // 先拿到根节点
        List<DepartNode> rootNodes = getRootNodes(nodes);

        // 对根节点进行递归遍历
        for (DepartNode node : rootNodes) {
            addNode(result, node, defaultExpandLevel, 1);
        }
        return result;
    }

    /**
     * 从所有节点中，过滤出需要显示的节点
     *
     * @param nodes
     * @return
     */
    public static List<DepartNode> filterVisibleNode(List<DepartNode> nodes) {
        List<DepartNode> result = new ArrayList<DepartNode>();
        for (DepartNode node : nodes) {
            // A node is kept only if it is a root or isParentExpand() returns true, so the result
            // preserves the depth-first order of the input.
            if (node.isRoot() || node.isParentExpand()) {
                setNodeIcon(node);
                result.add(node);
            }
        }
        return result;
    }

    private static void setNodeIcon(DepartNode node) {
    }

    /**
     * 将我们的数据转化为树的节点
     *
     * @param datas
     * @return
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */
    public static List<DepartNode> convetData2Node(List<DepartNode> datas) throws IllegalArgumentException,
            IllegalAccessException {
        // Returns the given list itself, so getRootNodes scans the caller's list directly.
        return datas;
    }

    /**
     * 过滤出所有的根节点
     *
     * @param nodes
     * @return
     */
    private static List<DepartNode> getRootNodes(List<DepartNode> nodes) {
        List<DepartNode> root = new ArrayList<DepartNode>();
        for (DepartNode node : nodes) {
            if (node.isRoot())
                root.add(node);
        }
        return root;
    }

    /**
     * 把一个节点上的所有的内容都挂上去
     */
    private static void addNode(List<DepartNode> nodes, DepartNode node,
                                int defaultExpandLeval, int currentLevel) {

        nodes.add(node);
        // Roots enter at level 1, so defaultExpandLevel 0 expands nothing, 1 expands only the
        // roots, and 10 expands every node down to depth 10. This method only sets expansion to
        // true and never clears it.
        if (defaultExpandLeval >= currentLevel) {
            node.setExpand(true);
        }

        // Leaves end the recursion; children are added in their list order, each one level deeper
        // than its parent.
        if (node.isLeaf())
            return;
        for (int i = 0; i < node.getChild().size(); i++) {//遍历节点
            addNode(nodes, (DepartNode) node.getChild().get(i), defaultExpandLeval, currentLevel + 1);
        }
    }
}
