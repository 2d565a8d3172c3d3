/*
 * Callback the grid adapter calls with the task whose row was long-pressed.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.project.SectionedExpandableGridRecyclerView.adapters;

import com.jalvizo.fuwumofang.View.fragment.manage.project.Taskbean;

public interface ItemLongClickListener {
    void itemLongClicked(Taskbean task);
}
