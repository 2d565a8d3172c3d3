/*
 * Binds goal rows for a BaseQuickAdapter in one of two shapes, chosen in convert by the item's
 * runtime type. The no-argument constructor uses the annual item layout and the pagerIndex
 * constructor the weekly one, so the caller must match the constructor to the item type it adds.
 * Annual items show name, target and a status label from marks; anything else is treated as a
 * weekly item with morning and afternoon task fields.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.goalManage;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvizo.fuwumofang.R;

public class GoalListAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder>
{
    /**
     * Indexed by getMark(), which must be 0 to 4; 0 and 1 give the same label.
     */
    String[] marks={"临时保存","临时保存","提交审批","被退回","审批完成"};
    /**
     * Stays -1 unless the second constructor sets it.
     */
    private int pagerIndex=-1;
    public GoalListAdapter()
    {
        super(R.layout.annulgoal_list_item, null);
    }

    public GoalListAdapter(int pagerIndex)
    {
        super(R.layout.weekly_goal_list_item, null);
        this.pagerIndex = pagerIndex;

    }


    @Override
    protected void convert(BaseViewHolder helper, T item)
    {
        if(item instanceof AnnualGoalListBean.DataBean)
        {
            AnnualGoalListBean.DataBean dataBean = (AnnualGoalListBean.DataBean) item;
            helper.setText(R.id.task_name,dataBean.getName());
            helper.setText(R.id.task_description,dataBean.getTarget());
            helper.setText(R.id.task_progress,marks[dataBean.getMark()]);

        }else
        {
            // Any non-annual item is cast here, so an item of a third type would throw
            // ClassCastException.
            WeeklyGoalListBean.DataBean dataBean = (WeeklyGoalListBean.DataBean) item;
            // Shown as week then day in parentheses, e.g. week W and day D give W(D).
            helper.setText(R.id.tv_date,dataBean.getWeek()+"("+dataBean.getDay()+")");
            WeeklyGoalListBean.DataBean.TaskBean task = dataBean.getTask();
            // All eight fields are blanked first because recycled holders keep the previous row's
            // text.
            helper.setText(R.id.tv_task_goal,"");
            helper.setText(R.id.tv_month_plan,"");
            helper.setText(R.id.tv_situation,"");
            helper.setText(R.id.tv_note,"");
            helper.setText(R.id.tv_pm_task_goal,"");
            helper.setText(R.id.tv_pm_month_plan,"");
            helper.setText(R.id.tv_pm_situation,"");
            helper.setText(R.id.tv_pm_note,"");
            if(task!=null)
            {
                WeeklyGoalListBean.DataBean.TaskBean.MorningBean morningBean = task.getMorning();
                WeeklyGoalListBean.DataBean.TaskBean.AfternoonBean afternoonBean = task.getAfternoon();
                // A null half leaves its views empty.
                if(morningBean!=null)
                {
                    helper.setText(R.id.tv_task_goal,morningBean.getTarget());
                    // A null or empty monthly name shows a placeholder instead.
                    helper.setText(R.id.tv_month_plan,TextUtils.isEmpty(morningBean.getMonthlyname()) ? "暂无对应月度计划" : morningBean.getMonthlyname());
                    helper.setText(R.id.tv_situation,morningBean.getCompletion());//完成情况
                    helper.setText(R.id.tv_note,morningBean.getNote());
                }
                if(afternoonBean!=null)
                {
                    helper.setText(R.id.tv_pm_task_goal,afternoonBean.getTarget());
                    helper.setText(R.id.tv_pm_month_plan,TextUtils.isEmpty(afternoonBean.getMonthlyname()) ? "暂无对应月度计划" : afternoonBean.getMonthlyname());
                    helper.setText(R.id.tv_pm_situation,afternoonBean.getCompletion());
                    helper.setText(R.id.tv_pm_note,afternoonBean.getNote());
                }
            }

        }
    }




}
