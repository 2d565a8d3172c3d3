/*
 * Mutable holder for a locally added schedule entry: a title, a state, an optional time in epoch
 * milliseconds, and the year, month and day it belongs to. AddScheduleTask builds the start time
 * from the date fields and the time of day in time; ScheduleAdapter shows the title and leaves the
 * time blank when it is 0.
 */
package com.jalvizo.fuwumofang.View.ui.CustomCalendar.bean;

/**
 * One entry of the day's schedule list.
 */
public class Schedule {
    private String title;
    private int state;
    /**
     * 0 means no time was chosen; otherwise only its hour and minute are used by AddScheduleTask.
     */
    private long time;
    private int year;
    /**
     * Passed straight to Calendar.set, so it is zero-based: 0 is January.
     */
    private int month;
    private int day;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
