/*
 * Returns how many days a month has, for a date wheel. February gives 29 in a leap year and 28
 * otherwise.
 */
package com.jalvizo.fuwumofang.Utils;

import java.util.Calendar;

/**
 * 日期选择轮的天数
 */
public class GetTimeUtil {

    /**
     * @param month 1-12
     * @return 该年该月的天数
     */
    public static int getDay(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
