package com.jalvizo.fuwumofang.View.ui.CustomCalendar.widget.calendar.week;

import android.content.Context;

import com.jalvizo.fuwumofang.View.ui.CustomCalendar.widget.calendar.DayGridView;

import java.util.Calendar;

/**
 * One week, Sunday to Saturday, as a single row of days.
 */
public class WeekView extends DayGridView {

    public WeekView(Context context, Calendar sunday) {
        super(context, sunday, 1, sunday, addDays(sunday, 6));
    }

    /** Reloads which days of the week have entries. */
    public void refreshWeekView(Context context) {
        loadHints("");
    }
}
