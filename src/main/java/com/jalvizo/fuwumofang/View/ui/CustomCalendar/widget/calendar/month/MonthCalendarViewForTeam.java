/*
 * Month pager whose pages are MonthViewForTeam views bound to this calendar. The calendar holds
 * the member id and the data listener that all its pages write to and read. Pages load hints only
 * when shown, and only after addTaskHint has set a member id.
 */
package com.jalvizo.fuwumofang.View.ui.CustomCalendar.widget.calendar.month;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvizo.fuwumofang.View.fragment.manage.teamSchedule.ClickCalendarGetDataListener;

import java.util.Calendar;

/**
 * Month calendar of the selected team member: a page shows that member's hints once it is turned to.
 */
public class MonthCalendarViewForTeam extends MonthCalendarView {

    /**
     * Written by MonthViewForTeam.addTaskHint; null or empty means no member has been chosen yet.
     */
    String mSelectUID;
    ClickCalendarGetDataListener mDataListener;

    public MonthCalendarViewForTeam(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected MonthView createView(int position) {
        Calendar month = getMonthOfPage(position);
        return new MonthViewForTeam(getContext(), month.get(Calendar.YEAR), month.get(Calendar.MONTH), this);
    }

    /**
     * Left empty so that new pages do not fetch the user's own hints.
     */
    @Override
    protected void onViewCreated(MonthView view) {
    }

    @Override
    protected void onPageShown(MonthView view) {
        if (mSelectUID != null && !mSelectUID.isEmpty()) {
            ((MonthViewForTeam) view).addTaskHint(getContext(), mSelectUID);
        }
    }

    @Override
    public MonthViewForTeam getCurrentMonthView() {
        return (MonthViewForTeam) super.getCurrentMonthView();
    }
}
