/*
 * Extends ScheduleLayout with a team layout whose month and week calendars are the team variants,
 * and reloads schedule hints for one selected member. setSelectUID must be called before initDate,
 * which otherwise does nothing.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.teamSchedule;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.View.ui.CustomCalendar.widget.calendar.month.MonthCalendarViewForTeam;
import com.jalvizo.fuwumofang.View.ui.CustomCalendar.widget.calendar.schedule.ScheduleLayout;
import com.jalvizo.fuwumofang.View.ui.CustomCalendar.widget.calendar.week.WeekCalendarViewForTeam;

/**
 * Team schedule calendars and list: the month and week calendars show the selected member's
 * schedule hints.
 */
public class AddScheduleLayoutForTeam extends ScheduleLayout {

    public MonthCalendarViewForTeam mcvCalendar;
    public WeekCalendarViewForTeam wcvCalendar;
    private String mSelectUID;

    public AddScheduleLayoutForTeam(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.team_schedule_layout_content);
        // The casts require team_schedule_layout_content to hold the team calendar classes, or
        // construction throws ClassCastException.
        mcvCalendar = (MonthCalendarViewForTeam) getMonthCalendar();
        wcvCalendar = (WeekCalendarViewForTeam) getWeekCalendar();
    }

    public void setSelectUID(String uid) {
        mSelectUID = uid;
    }

    /** Reloads the selected member's hints on the shown month and week. */
    public void initDate() {
        if (mSelectUID == null || mSelectUID.isEmpty()) {
            return;
        }
        // A calendar may not have a current view yet; a null one is skipped while the other still
        // loads its hints.
        if (mcvCalendar.getCurrentMonthView() != null) {
            mcvCalendar.getCurrentMonthView().addTaskHint(getContext(), mSelectUID);
        }
        if (wcvCalendar.getCurrentWeekView() != null) {
            wcvCalendar.getCurrentWeekView().addTaskHint(getContext(), mSelectUID);
        }
    }
}
