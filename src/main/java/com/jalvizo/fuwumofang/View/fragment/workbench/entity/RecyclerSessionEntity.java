/*
 * Models one section row for a sectioned recycler list: header rows carry a title, item rows wrap
 * a CateNode, and both kinds can pass a badge flag and count to the parent.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench.entity;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.jalvizo.fuwumofang.View.fragment.workbench.CateNode;

public class RecyclerSessionEntity extends SectionEntity<CateNode> {
    /**
     * Set only by the five-argument header constructor or by setMore; the other constructors leave
     * it false.
     */
    private boolean isMore;

    public RecyclerSessionEntity(boolean isHeader, String header, boolean isMroe,boolean showBadge,int badgeNum) {
        super(isHeader, header, showBadge, badgeNum);
        this.isMore = isMroe;
    }

    public RecyclerSessionEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public RecyclerSessionEntity(CateNode cateNode,boolean showBadge,int badgeNum) {
        super(cateNode, showBadge, badgeNum);
    }

    public boolean isMore() {
        return isMore;
    }

    public void setMore(boolean mroe) {
        isMore = mroe;
    }
}
