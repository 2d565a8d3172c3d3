/*
 * Plain holder of a description and an item type for a workbench cell.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench;

public class WorkBenchBean {
    public String desc;
    public int itemType;


    public WorkBenchBean() {
    }


}
