/*
 * Month page that shows a chosen team member's entries instead of the user's own. addTaskHint
 * records the member id on the owning calendar and loads that member's entries. The reply reaches
 * onHintData, which saves it under Constants.TeamCalData, takes the hint days from CalUtils for
 * this page's year and month, and passes the entries to the calendar's data listener. A tap also
 * hands that listener the loaded entries that start on the tapped day.
 */
package com.jalvizo.fuwumofang.View.ui.CustomCalendar.widget.calendar.month;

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
 * A month of a team member's schedule: hints come from that member's entries, which are kept
 * under Constants.TeamCalData and handed to the calendar's data listener.
 */
public class MonthViewForTeam extends MonthView {

    /**
     * Owning calendar; the listener and the member id are kept there so that all of its pages
     * share them.
     */
    private final MonthCalendarViewForTeam mCalendar;

    public MonthViewForTeam(Context context, int year, int month, MonthCalendarViewForTeam calendar) {
        super(context, year, month);
        mCalendar = calendar;
    }

    public void setOnDateClickForDataListener(ClickCalendarGetDataListener listener) {
        // Stored on the calendar, so the listener applies to every page, not only this one.
        mCalendar.mDataListener = listener;
    }

    /** Loads the member's entries of this month and marks their days. */
    public void addTaskHint(Context context, String uid) {
        // Stored on the calendar so that pages turned to later load the same member.
        mCalendar.mSelectUID = uid;
        loadHints(uid);
    }

    @Override
    protected void onHintData(TeamScheduleDetailBean bean) {
        SharePreferenceUtil.saveObject(App.getContext(), Constants.TeamCalData, bean);
        mData = bean.getData();
        List<Integer> days = new ArrayList<>();
        // Hint days come from CalUtils for mActiveFrom's year and month, not from the reply's
        // start times, and this runs after the save above.
        for (DayInfo dayInfo : CalUtils.getInstance(getContext()).getTaskHints(mActiveFrom.get(Calendar.YEAR), mActiveFrom.get(Calendar.MONTH))) {
            days.add(dayInfo.day);
        }
        setHintDays(days);
        if (mCalendar.mDataListener != null) {
            // Hands the member's full list of loaded entries to the listener after every reload.
            mCalendar.mDataListener.onUserStateChange(mData);
        }
    }

    @Override
    protected void onClickDay(int year, int month, int day) {
        // The date goes to the plain click listener first, then the day's entries go to the data
        // listener.
        super.onClickDay(year, month, day);
        if (mCalendar.mDataListener != null) {
            mCalendar.mDataListener.onClickForData(getDayData(year, month, day));
        }
    }
}
