/*
 * Binds each list item, read as a GroupGoalListBean.DataBean, into an annulgoal_list_item row that
 * shows the name, a "创建时间:" label followed by the creation time, and the creator.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.goalManage;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvizo.fuwumofang.R;

public class GroupGoalListAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    String[] marks = {"临时保存", "临时保存", "提交审批", "被退回", "审批完成"};


    public GroupGoalListAdapter() {
        super(R.layout.annulgoal_list_item, null);
    }


    /**
     * Every item must really be a GroupGoalListBean.DataBean, whatever T is, because the unchecked
     * cast throws ClassCastException otherwise. The creator's name goes into the task_progress
     * view.
     */
    @Override
    protected void convert(BaseViewHolder helper, T item) {
        //强转
        GroupGoalListBean.DataBean bean = (GroupGoalListBean.DataBean) item;
        helper.setText(R.id.task_name, bean.getName());
        helper.setText(R.id.task_description, "创建时间:" + bean.getCreatetime());
        helper.setText(R.id.task_progress, bean.getCreator());

    }
}
