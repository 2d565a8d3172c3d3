/*
 * Single callback that hands implementers a list of schedule entries.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.teamSchedule;

import java.util.List;

public interface OnDataReadyListener {

    public void onDataReady(List<TeamScheduleDetailBean.DataBean> beanList);
}
