/*
 * Week page for a chosen team member. addTaskHint records the member id on the owning calendar and
 * fetches that member's entries for this week. onHintData saves the reply under
 * Constants.TeamCalData, marks the hint days given by CalUtils and reports the entries to the
 * calendar's data listener. A tap passes the entries that start on that day to the same listener.
 */
package com.jalvizo.fuwumofang.View.ui.CustomCalendar.widget.calendar.week;

import android.content.Context;

import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.View.fragment.manage.teamSchedule.CalUtils;
import com.jalvizo.fuwumofang.View.fragment.manage.teamSchedule.ClickCalendarGetDataListener;
import com.jalvizo.fuwumofang.View.fragment.manage.teamSchedule.DayInfo;
import com.jalvizo.fuwumofang.View.fragment.manage.teamSchedule.TeamScheduleDetailBean;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.global.Constants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A week of a team member's schedule; see MonthViewForTeam.
 */
public class WeekViewForTeam extends WeekView {

    /**
     * Owning calendar, where the shared listener and member id are kept.
     */
    private final WeekCalendarViewForTeam mCalendar;

    public WeekViewForTeam(Context context, Calendar sunday, WeekCalendarViewForTeam calendar) {
        super(context, sunday);
        mCalendar = calendar;
    }

    public void setOnDateClickForDataListener(ClickCalendarGetDataListener listener) {
        // Stored on the calendar, so the listener applies to all of its pages.
        mCalendar.mDataListener = listener;
    }

    /** Loads the member's entries of this week and marks their days. */
    public void addTaskHint(Context context, String uid) {
        // Stored on the calendar so that pages shown later load the same member.
        mCalendar.mSelectUID = uid;
        loadHints(uid);
    }

    @Override
    protected void onHintData(TeamScheduleDetailBean bean) {
        SharePreferenceUtil.saveObject(App.getContext(), Constants.TeamCalData, bean);
        mData = bean.getData();
        List<Integer> days = new ArrayList<>();
        // CalUtils is asked by the year and month of this week's Sunday, mActiveFrom; setHintDays
        // then marks the returned days by day of month.
        for (DayInfo dayInfo : CalUtils.getInstance(getContext()).getTaskHints(mActiveFrom.get(Calendar.YEAR), mActiveFrom.get(Calendar.MONTH))) {
            days.add(dayInfo.day);
        }
        setHintDays(days);
        if (mCalendar.mDataListener != null) {
            mCalendar.mDataListener.onUserStateChange(mData);
        }
    }

    @Override
    protected void onClickDay(int year, int month, int day) {
        super.onClickDay(year, month, day);
        // Sent after the plain date click; the list is empty when no loaded entry starts on that
        // day.
        if (mCalendar.mDataListener != null) {
            mCalendar.mDataListener.onClickForData(getDayData(year, month, day));
        }
    }
}
