package com.jalvizo.fuwumofang.View.ui.CustomCalendar.widget.calendar.month;

import android.content.Context;

import com.jalvizo.fuwumofang.View.ui.CustomCalendar.widget.calendar.DayGridView;

import java.util.Calendar;

/**
 * One month as six weeks of days; the days of the neighbouring months are grey.
 */
public class MonthView extends DayGridView {

    public MonthView(Context context, int year, int month) {
        super(context, firstCell(year, month), 6, day(year, month, 1), lastDay(year, month));
    }

    private static Calendar firstCell(int year, int month) {
        Calendar first = day(year, month, 1);
        return addDays(first, Calendar.SUNDAY - first.get(Calendar.DAY_OF_WEEK));
    }

    private static Calendar lastDay(int year, int month) {
        Calendar first = day(year, month, 1);
        return day(year, month, first.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** Reloads which days of the month have entries. */
    public void refreshMonthView(Context context) {
        loadHints("");
    }
}
