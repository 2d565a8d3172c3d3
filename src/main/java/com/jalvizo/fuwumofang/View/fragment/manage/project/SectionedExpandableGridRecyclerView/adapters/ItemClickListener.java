/*
 * Callback for taps in the sectioned grid: one overload receives a tapped task, the other a
 * section.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.project.SectionedExpandableGridRecyclerView.adapters;

import com.jalvizo.fuwumofang.View.fragment.manage.project.Taskbean;

public interface ItemClickListener {

    void itemClicked(Taskbean task);

    void itemClicked(Section section);
}
