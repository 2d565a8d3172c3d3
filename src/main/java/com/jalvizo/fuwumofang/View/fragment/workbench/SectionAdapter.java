/*
 * Renders a sectioned list of workbench functions. Header rows show a title and an optional more
 * button. Item rows show the CateNode's icon, its name and a count badge.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.View.fragment.workbench.entity.RecyclerSessionEntity;

import java.util.List;

public class SectionAdapter extends BaseSectionQuickAdapter<RecyclerSessionEntity, BaseViewHolder> {


    public SectionAdapter(int layoutResId, int sectionHeadResId, List<RecyclerSessionEntity> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, RecyclerSessionEntity item) {
        helper.setText(R.id.header, item.header);
        helper.setVisible(R.id.more, item.isMore());
        // Registering the more button lets its clicks reach the adapter's item-child click
        // listener with the header's position.
        helper.addOnClickListener(R.id.more);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecyclerSessionEntity item) {
    CateNode waterEntity = item.t;
        if (waterEntity.getIconForFunction()!=-1)
        helper.setImageResource(R.id.iv, waterEntity.getIconForFunction());

        helper.setText(R.id.tv, waterEntity.getCname());
        try {
            // The badge shows only when the count is nonzero and showBadge is set; any error while
            // binding it is swallowed so the row still shows.
            if (item.badgeNum != 0&&item.showBadge) {
                helper.setVisibleOrGone(R.id.tv_badge, item.showBadge);
                helper.setText(R.id.tv_badge, item.badgeNum + "");
            }else {
                helper.setVisibleOrGone(R.id.tv_badge, false);
            }
        }catch (Exception ignored){}
    }
}
