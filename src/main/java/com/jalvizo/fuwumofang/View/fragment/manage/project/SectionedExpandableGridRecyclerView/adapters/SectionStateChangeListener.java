/*
 * Callback the adapter fires, always with isOpen true, when a section's title or arrow is tapped.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.project.SectionedExpandableGridRecyclerView.adapters;

public interface SectionStateChangeListener {
    void onSectionStateChanged(Section section, boolean isOpen);
}
