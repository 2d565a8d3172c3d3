/*
 * Turns cached team schedule data into day-of-month hint markers for a calendar. A lazily created
 * singleton rebuilds one shared DayInfo list from the stored bean on each getTaskHints call.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.teamSchedule;

import android.content.Context;

import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.global.Constants;

import java.util.ArrayList;
import java.util.List;

public class CalUtils {
    private static CalUtils sUtils;

    /**
     * 日期提示信息
     */
    public List<DayInfo> mDayInfos = new ArrayList<>();

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    static synchronized public CalUtils getInstance(Context context) {
        if (null == sUtils) {
            sUtils = new CalUtils();
        }
        return sUtils;
    }

    /**
     * Returns the shared list itself, so callers see it change on the next call. When nothing is
     * cached, the previous contents come back unchanged.
     */
    public List<DayInfo> getTaskHints(int year, int month) {
        TeamScheduleDetailBean teamScheduleDetailBean = (TeamScheduleDetailBean) SharePreferenceUtil.readObject(App.getContext(), Constants.TeamCalData);//拿到最新的日程数据
        if (teamScheduleDetailBean != null) {
            getDay(teamScheduleDetailBean.getData());
        }

        return mDayInfos;
    }

    /**
     * 根据日程开始时间取出日期（"yyyy-MM-dd HH:mm" 中的 dd）
     *
     * @param data
     */
    private void getDay(List<TeamScheduleDetailBean.DataBean> data) {
        mDayInfos.clear();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {

                DayInfo dayInfo = new DayInfo();
                String starttime = data.get(i).getStarttime();
                if (starttime == null) {
                    continue;
                }
                // The third dash-separated piece, such as "07 09:30", is cut at the space and
                // parsed to 7. A start time in any other shape throws.
                dayInfo.day = Integer.parseInt(starttime.split("-")[2].split(" ")[0]);
                mDayInfos.add(dayInfo);
            }
        }

    }


}
