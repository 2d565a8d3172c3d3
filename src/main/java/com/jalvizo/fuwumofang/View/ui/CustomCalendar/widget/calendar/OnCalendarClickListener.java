package com.jalvizo.fuwumofang.View.ui.CustomCalendar.widget.calendar;

/**
 * Told the date picked on a calendar; month is 0-based.
 */
public interface OnCalendarClickListener {
    void onClickDate(int year, int month, int day);
}
