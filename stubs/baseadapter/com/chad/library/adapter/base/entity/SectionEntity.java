// Stand-in for BaseRecyclerViewAdapterHelper's SectionEntity: a list entry that is either a section head or an item t.
package com.chad.library.adapter.base.entity;

public abstract class SectionEntity<T> {
    public boolean isHeader;
    public T t;
    public String header;
    public boolean showBadge;
    public int badgeNum;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public SectionEntity(boolean isHeader, String header, boolean showBadge, int badgeNum) {
        this(isHeader, header);
        this.showBadge = showBadge;
        this.badgeNum = badgeNum;
    }

    public SectionEntity(T t, boolean showBadge, int badgeNum) {
        this.t = t;
        this.showBadge = showBadge;
        this.badgeNum = badgeNum;
    }
}
