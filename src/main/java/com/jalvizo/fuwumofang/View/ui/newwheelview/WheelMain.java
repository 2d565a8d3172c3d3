/*
 * Binds year, month and day wheels found in a layout, plus hour and minute wheels when
 * hasSelectTime is set, and reads them back as a date string. initDateTimePicker must run first:
 * it finds the wheels, gives them adapters and starting positions, and hooks year and month
 * changes to updateDays, which rebuilds the day wheel for that month. getTime turns the wheel
 * indices back into values. screenheight must be set before initDateTimePicker, since the text
 * size is derived from it.
 */
package com.jalvizo.fuwumofang.View.ui.newwheelview;

import android.view.View;

import com.jalvizo.fuwumofang.R;

import java.util.Calendar;

/**
 * Date (and, with hasSelectTime, time) picker made of the wheels year, month, day, hour and min
 * found in the given view. getTime returns "yyyy-MM-dd" or "yyyy-MM-dd HH:mm".
 */
public class WheelMain {

    private static final int START_YEAR = 1990, END_YEAR = 2100;

    private final View view;
    private final boolean hasSelectTime;
    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    private WheelView wv_hours;
    private WheelView wv_mins;
    public int screenheight;

    public WheelMain(View view, boolean hasSelectTime) {
        this.view = view;
        this.hasSelectTime = hasSelectTime;
    }

    public void initDateTimePicker(int year, int month, int day) {
        initDateTimePicker(year, month, day, 0, 0);
    }

    /** month is 0-based. */
    public void initDateTimePicker(int year, int month, int day, int h, int m) {
        wv_year = (WheelView) view.findViewById(R.id.year);
        wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
        wv_year.setCyclic(true);
        wv_year.setLabel("年");
        // The year index is an offset from START_YEAR, e.g. 2024 gives index 34.
        wv_year.setCurrentItem(year - START_YEAR);

        wv_month = (WheelView) view.findViewById(R.id.month);
        wv_month.setAdapter(new NumericWheelAdapter(1, 12));
        wv_month.setCyclic(true);
        wv_month.setLabel("月");
        wv_month.setCurrentItem(month);

        wv_day = (WheelView) view.findViewById(R.id.day);
        wv_day.setCyclic(true);
        wv_day.setLabel("日");
        // The day adapter must exist before setCurrentItem so the index is normalised against that
        // month's day count.
        updateDays();
        wv_day.setCurrentItem(day - 1);

        OnWheelChangedListener dayCountListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        // The listener is added after the initial positions are set, so setup itself does not
        // rebuild the day wheel; afterwards every year or month change does. When the new month is
        // shorter, setAdapter pulls the day index back inside it, e.g. day 31 becomes 29 on moving
        // to February 2024.
        wv_year.addChangingListener(dayCountListener);
        wv_month.addChangingListener(dayCountListener);

        // The division by 140 is done first: a screenheight of 1280 gives 9 * 4 = 36 px text and
        // 72 px rows, and a screenheight left at 0 gives size 0.
        int textSize = (screenheight / 140) * 4;
        wv_year.TEXT_SIZE = textSize;
        wv_month.TEXT_SIZE = textSize;
        wv_day.TEXT_SIZE = textSize;

        if (hasSelectTime) {
            wv_hours = (WheelView) view.findViewById(R.id.hour);
            wv_hours.setAdapter(new MinutesAdapter(0, 23));
            wv_hours.setCyclic(true);
            wv_hours.setLabel("时");
            wv_hours.setCurrentItem(h);

            wv_mins = (WheelView) view.findViewById(R.id.min);
            wv_mins.setAdapter(new MinutesAdapter(0, 59));
            wv_mins.setCyclic(true);
            wv_mins.setLabel("分");
            wv_mins.setCurrentItem(m);

            wv_hours.TEXT_SIZE = textSize;
            wv_mins.TEXT_SIZE = textSize;
        }
    }

    /** The day wheel holds the days of the month shown on the year and month wheels. */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear drops the current time fields so only the year, the month and day 1 count. The
        // month index is 0-based, as Calendar expects, so index 1 of 2024 yields a maximum of 29.
        calendar.set(wv_year.getCurrentItem() + START_YEAR, wv_month.getCurrentItem(), 1);
        wv_day.setAdapter(new NumericWheelAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    public String getTime() {
        // Month and day are stored 0-based, so 1 is added to each. Hour and minute indices equal
        // their values because their adapters start at 0.
        String time = String.format("%d-%02d-%02d", wv_year.getCurrentItem() + START_YEAR,
                wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1);
        if (hasSelectTime) {
            time += String.format(" %02d:%02d", wv_hours.getCurrentItem(), wv_mins.getCurrentItem());
        }
        return time;
    }
}
