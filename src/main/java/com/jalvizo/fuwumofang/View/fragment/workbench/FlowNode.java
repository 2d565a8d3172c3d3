/*
 * Serializable pair of a flow id and its display name, held in a CateNode's flow list; toString
 * prints both fields.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench;

import java.io.Serializable;

public class FlowNode implements Serializable
{
    public String flowid;
    public String name;

    /**
     * Both fields are public and can also be changed later through the setters.
     */
    public FlowNode(String flowid, String name) {
        this.flowid = flowid;
        this.name = name;
    }

    public void setFlowid(String flowid) {
        this.flowid = flowid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getFlowid() {
        return flowid;
    }

    @Override
    public String toString() {
        return "FlowNode{" +
                "flowid='" + flowid + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
