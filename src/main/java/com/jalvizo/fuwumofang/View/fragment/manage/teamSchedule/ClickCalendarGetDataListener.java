/*
 * Declares two callbacks, each handing a list of TeamScheduleDetailBean.DataBean entries to the
 * implementer.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.teamSchedule;

import java.util.List;

public interface ClickCalendarGetDataListener {
    public void onClickForData(List<TeamScheduleDetailBean.DataBean> beanList);
    public void onUserStateChange(List<TeamScheduleDetailBean.DataBean> beanList);
}
