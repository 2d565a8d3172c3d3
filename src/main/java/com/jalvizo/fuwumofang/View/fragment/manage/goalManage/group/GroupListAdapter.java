/*
 * Lays out each member's weekly plan as a grid of 14 half-day cells, morning and afternoon for
 * Monday through Sunday. The two constructors pick different row layouts; only items of type
 * GroupWeeklyBean.DataBean are bound.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.goalManage.group;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvizo.fuwumofang.R;

import java.util.List;

public class GroupListAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    /**
     * Stays -1 when the adapter is built with the no-argument constructor.
     */
    private int pagerIndex = -1;

    public GroupListAdapter() {
        super(R.layout.weekly_group_list_item, null);
    }

    /**
     * Uses the weekly_goal_list_item layout instead of weekly_group_list_item and records the
     * given index.
     */
    public GroupListAdapter(int pagerIndex) {
        super(R.layout.weekly_goal_list_item, null);
        this.pagerIndex = pagerIndex;
    }

    /**
     * Items of any other type are left unbound, so their row keeps whatever text it held before.
     */
    @Override
    protected void convert(BaseViewHolder helper, T item) {
        //强转
        if (item instanceof GroupWeeklyBean.DataBean) {
            GroupWeeklyBean.DataBean bean = (GroupWeeklyBean.DataBean) item;
            helper.setText(R.id.name, bean.getRealname());
            List<GroupWeeklyBean.DataBean.PlanBean> plan = bean.getPlan();
            // The plan list alternates morning and afternoon by day: even indexes are mornings and
            // odd indexes afternoons. For example, index 0 is Monday morning, 1 is Monday
            // afternoon and 13 is Sunday afternoon. A non-empty list needs at least 14 entries, or
            // get throws IndexOutOfBoundsException.
            if (plan != null && plan.size() > 0) {

                helper.setText(R.id.am_mon, plan.get(0).getTarget());
                helper.setText(R.id.am_tues, plan.get(2).getTarget());
                helper.setText(R.id.am_wed, plan.get(4).getTarget());
                helper.setText(R.id.am_thu, plan.get(6).getTarget());
                helper.setText(R.id.am_fri, plan.get(8).getTarget());
                helper.setText(R.id.am_sta, plan.get(10).getTarget());
                helper.setText(R.id.am_sun, plan.get(12).getTarget());

                helper.setText(R.id.pm_mon, plan.get(1).getTarget());
                helper.setText(R.id.pm_tues, plan.get(3).getTarget());
                helper.setText(R.id.pm_wed, plan.get(5).getTarget());
                helper.setText(R.id.pm_thu, plan.get(7).getTarget());
                helper.setText(R.id.pm_fri, plan.get(9).getTarget());
                helper.setText(R.id.pm_sta, plan.get(11).getTarget());
                helper.setText(R.id.pm_sun, plan.get(13).getTarget());
            } else {
                // All 14 cells are blanked when there is no plan, so a recycled row does not keep
                // another member's targets.
                int[] cellIds = {R.id.am_mon, R.id.am_tues, R.id.am_wed, R.id.am_thu, R.id.am_fri,
                        R.id.am_sta, R.id.am_sun, R.id.pm_mon, R.id.pm_tues, R.id.pm_wed,
                        R.id.pm_thu, R.id.pm_fri, R.id.pm_sta, R.id.pm_sun};
                for (int cellId : cellIds) {
                    helper.setText(cellId, "");
                }
            }
        }
    }
}
