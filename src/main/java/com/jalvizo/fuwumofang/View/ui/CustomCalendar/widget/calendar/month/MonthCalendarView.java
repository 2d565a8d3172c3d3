/*
 * Gives each pager page a MonthView; page CENTER shows the month of mBaseDay, and each page away
 * from it moves one month. getPosition and getMonthOfPage map between pages and months in opposite
 * directions. getDateOfPage picks the date that is selected when a page comes into view.
 */
package com.jalvizo.fuwumofang.View.ui.CustomCalendar.widget.calendar.month;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.jalvizo.fuwumofang.View.ui.CustomCalendar.widget.calendar.CalendarPager;
import com.jalvizo.fuwumofang.View.ui.CustomCalendar.widget.calendar.DayGridView;

import java.util.Calendar;

/**
 * Month pages, swiped sideways. Turning the page selects the same day in the new month.
 */
public class MonthCalendarView extends CalendarPager<MonthView> {

    public MonthCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Year and 0-based month of a page, as a Calendar on its first day. */
    protected Calendar getMonthOfPage(int position) {
        // Starting from day 1 keeps month arithmetic from spilling into the next month and puts
        // the page's Calendar on the first of the month.
        Calendar month = DayGridView.day(mBaseDay.get(Calendar.YEAR), mBaseDay.get(Calendar.MONTH), 1);
        month.add(Calendar.MONTH, position - CENTER);
        return month;
    }

    @Override
    protected MonthView createView(int position) {
        Calendar month = getMonthOfPage(position);
        return new MonthView(getContext(), month.get(Calendar.YEAR), month.get(Calendar.MONTH));
    }

    @Override
    protected void onViewCreated(MonthView view) {
        // Loads the user's own hints as each page is built.
        view.refreshMonthView(getContext());
    }

    @Override
    protected int getPosition(int year, int month, int day) {
        // Counting months as year*12+month handles year ends: a base of December and a target of
        // the next February differ by 2, so the position is CENTER + 2.
        return CENTER + (year * 12 + month) - (mBaseDay.get(Calendar.YEAR) * 12 + mBaseDay.get(Calendar.MONTH));
    }

    @Override
    protected Calendar getDateOfPage(int position) {
        Calendar month = getMonthOfPage(position);
        // mSelDay is capped to the month's length, so 31 becomes 30 in a 30-day month and 28 or 29
        // in February.
        month.set(Calendar.DAY_OF_MONTH, Math.min(mSelDay, month.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return month;
    }

    public MonthView getCurrentMonthView() {
        return mViews.get(getCurrentItem());
    }

    public SparseArray<MonthView> getMonthViews() {
        return mViews;
    }
}
