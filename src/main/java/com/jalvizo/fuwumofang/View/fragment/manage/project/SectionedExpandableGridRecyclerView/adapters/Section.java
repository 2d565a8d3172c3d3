/*
 * A grid section header with a fixed name, an optional icon string and a public isExpanded flag
 * that starts false in both constructors. The adapter uses isExpanded to pick the arrow, and uses
 * the icon only when the name matches none of its status keywords.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.project.SectionedExpandableGridRecyclerView.adapters;

public class Section {
    public boolean isExpanded;
    private final String name;
    private String icon;

    public void setIcon(String icon) {
        this.icon = icon;
    }
    public String getIcon() {
        return icon;
    }

    public Section(String name) {
        this.name = name;
        this.isExpanded = false;
    }
    public Section(String name, String icon) {
        this.name = name;
        this.icon=icon;
        this.isExpanded = false;
    }
    public String getName() {
        return name;
    }
}
