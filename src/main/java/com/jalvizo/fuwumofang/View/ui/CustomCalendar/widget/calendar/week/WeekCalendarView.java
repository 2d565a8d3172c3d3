/*
 * Pager of WeekView pages, one week each; page CENTER holds the week of mBaseDay. getSundayOfPage
 * and getPosition map between pages and weeks. getDateOfPage keeps the selected weekday when a
 * page comes into view.
 */
package com.jalvizo.fuwumofang.View.ui.CustomCalendar.widget.calendar.week;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.jalvizo.fuwumofang.View.ui.CustomCalendar.widget.calendar.CalendarPager;
import com.jalvizo.fuwumofang.View.ui.CustomCalendar.widget.calendar.DayGridView;

import java.util.Calendar;

/**
 * Week pages, swiped sideways. Turning the page selects the same weekday in the new week.
 */
public class WeekCalendarView extends CalendarPager<WeekView> {

    /**
     * One day in milliseconds, used to count whole days between two Calendars.
     */
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    public WeekCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected Calendar getSundayOfPage(int position) {
        // Calendar.SUNDAY is 1, so subtracting DAY_OF_WEEK steps back to that week's Sunday; a
        // Thursday (5) goes back 4 days.
        Calendar sunday = DayGridView.addDays(mBaseDay, Calendar.SUNDAY - mBaseDay.get(Calendar.DAY_OF_WEEK));
        sunday.add(Calendar.DAY_OF_MONTH, (position - CENTER) * 7);
        return sunday;
    }

    @Override
    protected WeekView createView(int position) {
        return new WeekView(getContext(), getSundayOfPage(position));
    }

    @Override
    protected void onViewCreated(WeekView view) {
        view.refreshWeekView(getContext());
    }

    @Override
    protected int getPosition(int year, int month, int day) {
        // half a day added so that daylight-saving hours do not change the day count
        long days = Math.floorDiv(DayGridView.day(year, month, day).getTimeInMillis() - getSundayOfPage(CENTER).getTimeInMillis() + DAY_MILLIS / 2, DAY_MILLIS);
        // floorDiv rounds down for dates before the centre week. A date 3 days before its Sunday
        // gives floor(-2.5) = -3 days and week -1, so CENTER - 1; a date 10 days after gives week
        // 1.
        return CENTER + (int) Math.floorDiv(days, 7L);
    }

    @Override
    protected Calendar getDateOfPage(int position) {
        int weekday = DayGridView.day(mSelYear, mSelMonth, mSelDay).get(Calendar.DAY_OF_WEEK);
        // Keeps the selected weekday: a selected Wednesday (4) gives the page's Sunday plus 3
        // days.
        return DayGridView.addDays(getSundayOfPage(position), weekday - Calendar.SUNDAY);
    }

    public WeekView getCurrentWeekView() {
        return mViews.get(getCurrentItem());
    }

    public SparseArray<WeekView> getWeekViews() {
        return mViews;
    }
}
