/*
 * Week pager whose pages are WeekViewForTeam views tied to this calendar. The calendar holds the
 * member id and the data listener that its pages share. Hints load only as a page is shown, once
 * addTaskHint has set a member id.
 */
package com.jalvizo.fuwumofang.View.ui.CustomCalendar.widget.calendar.week;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvizo.fuwumofang.View.fragment.manage.teamSchedule.ClickCalendarGetDataListener;

/**
 * Week calendar of the selected team member: a page shows that member's hints once it is turned to.
 */
public class WeekCalendarViewForTeam extends WeekCalendarView {

    /**
     * Set by WeekViewForTeam.addTaskHint; while it is null or empty, shown pages load nothing.
     */
    String mSelectUID;
    ClickCalendarGetDataListener mDataListener;

    public WeekCalendarViewForTeam(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected WeekView createView(int position) {
        return new WeekViewForTeam(getContext(), getSundayOfPage(position), this);
    }

    /**
     * Left empty so that new pages do not fetch the user's own hints.
     */
    @Override
    protected void onViewCreated(WeekView view) {
    }

    @Override
    protected void onPageShown(WeekView view) {
        if (mSelectUID != null && !mSelectUID.isEmpty()) {
            ((WeekViewForTeam) view).addTaskHint(getContext(), mSelectUID);
        }
    }

    @Override
    public WeekViewForTeam getCurrentWeekView() {
        return (WeekViewForTeam) super.getCurrentWeekView();
    }
}
