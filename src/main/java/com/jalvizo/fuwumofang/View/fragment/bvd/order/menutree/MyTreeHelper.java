/*
 * Flattens CateNode trees into one depth-first list and then picks out the rows that should show.
 * getSortedNodes starts from every root at level 1 and appends each node before its children.
 * Every node at a level up to defaultExpandLevel is marked expanded. filterVisibleNode then keeps
 * roots and nodes whose parent is expanded.
 */
package com.jalvizo.fuwumofang.View.fragment.bvd.order.menutree;

import com.jalvizo.fuwumofang.View.fragment.workbench.CateNode;

import java.util.ArrayList;
import java.util.List;

public class MyTreeHelper {
    private static final String TAG = "treetest";

    public static List<CateNode> getSortedNodes(List<CateNode> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        List<CateNode> result = new ArrayList<CateNode>();
        List<CateNode> rootNodes = getRootNodes(datas);
        for (CateNode node : rootNodes) {
            // Roots count as level 1, so defaultExpandLevel 1 expands only roots and 0 expands
            // nothing.
            addNode(result, node, defaultExpandLevel, 1);
        }
        return result;
    }

    public static List<CateNode> filterVisibleNode(List<CateNode> nodes) {

        List<CateNode> result = new ArrayList<>();
        for (CateNode node : nodes) {
            if (node.isRoot() || node.isParentExpand()) {
                setNodeIcon(node);
                result.add(node);
            }
        }
        return result;
    }

    private static void setNodeIcon(CateNode node) {
    }

    public static List<CateNode> convetData2Node(List<CateNode> datas)
            throws IllegalArgumentException, IllegalAccessException {
        return datas;
    }

    private static List<CateNode> getRootNodes(List<CateNode> nodes) {
        List<CateNode> root = new ArrayList<>();
        for (CateNode node : nodes) {
            if (node.isRoot()) {
                root.add(node);
            }
        }
        return root;
    }

    private static void addNode(List<CateNode> nodes, CateNode node, int defaultExpandLeval,
                                int currentLevel) {
        // Each descendant is added whatever its expansion state; hiding collapsed branches is left
        // to filterVisibleNode.
        nodes.add(node);
        if (defaultExpandLeval >= currentLevel) {
            node.setExpand(true);
        }
        if (node.isLeaf())
            return;
        for (int i = 0; i < node.getChildren().size(); i++) {
            addNode(nodes, (CateNode) node.getChildren().get(i), defaultExpandLeval, currentLevel + 1);
        }
    }

}
