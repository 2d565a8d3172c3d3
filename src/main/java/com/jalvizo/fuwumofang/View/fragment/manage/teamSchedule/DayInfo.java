/*
 * Mutable holder for one day's hint; CalUtils sets only day.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.teamSchedule;

/**
 * 某天提示信息
 */
public class DayInfo {
    public int day;
    public int state;
    public boolean isPrio;
}
