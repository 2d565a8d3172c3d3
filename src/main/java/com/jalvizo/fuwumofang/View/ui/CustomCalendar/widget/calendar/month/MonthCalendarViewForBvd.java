package com.jalvizo.fuwumofang.View.ui.CustomCalendar.widget.calendar.month;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Month calendar for picking a statistics date: no schedule hints.
 */
public class MonthCalendarViewForBvd extends MonthCalendarView {

    public MonthCalendarViewForBvd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onViewCreated(MonthView view) {
    }
}
