/*
 * Formats and parses date strings with SimpleDateFormat and works out period boundaries. Most
 * boundary methods build a cleared Calendar, go through dayOfMonth or mondayOfWeek and return
 * "yyyy-MM-dd" strings; half-year and year bounds are built as plain strings. Some methods take
 * months as 1-12 and others as Calendar's 0-11, so check each method's contract before passing a
 * month.
 */
package com.jalvizo.fuwumofang.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日期工具：格式化、比较，周/月/季/年的起止日期（yyyy-MM-dd）
 */
public class TimeUtil {

    private static final String DAY = "yyyy-MM-dd";

    public static String date2Str(Date date, String format) {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads. The default locale and time zone apply.
        return new SimpleDateFormat(format).format(date);
    }

    public static String getCurDateStr(String format) {
        return date2Str(new Date(), format);
    }

    public static String formatTime(Date date) {
        return date2Str(date, "yyyy-MM-dd HH:mm");
    }

    public static String formatTime(Date date, String format) {
        return date2Str(date, format);
    }

    public static String formatTime2(Date date) {
        return date2Str(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * @param time 秒数
     */
    public static String timedate(String time) {
        return timedate(time, "yyyy-MM-dd HH:mm");
    }

    public static String timedate(String time, String format) {
        // Seconds are multiplied by 1000 for the millisecond Date constructor. A non-numeric
        // string throws NumberFormatException, which is not caught here.
        return date2Str(new Date(Long.parseLong(time) * 1000), format);
    }

    /**
     * yyyy-MM-dd HH:mm:ss 转为 yyyy-MM-dd HH:mm，不能解析时原样返回
     */
    public static String changeFormat(String time) {
        try {
            return formatTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
            return time;
        }
    }

    public static Calendar str2Calendar(String str, String format) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat(format).parse(str));
            return c;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * yyyy-MM-dd HH:mm，a晚于b返回1，早于返回-1，相同返回0
     */
    public static int compareDate(String a, String b) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Date.compareTo gives -1, 0 or 1. An unparseable input also gives 0, the same result
            // as equal times.
            return sdf.parse(a).compareTo(sdf.parse(b));
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 开始时间晚于结束时间返回-1，早于返回1，相同返回0
     */
    public static int compareDate(String start, String end, String format) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            // Comparing end against start flips the sign, so an earlier start gives 1.
            return sdf.parse(end).compareTo(sdf.parse(start));
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 同 compareDate(start, end, "yyyy-MM-dd HH:mm:ss")
     */
    public static int compareDate2(String start, String end) {
        return compareDate(start, end, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 当前时间往前推：'6' 一周，'7' 一个月，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getPeriodDate(char type) {
        Calendar c = Calendar.getInstance();
        // Any other type leaves the calendar unchanged, so the current time is returned.
        goBack(c, type);
        return date2Str(c.getTime(), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 指定日期（月份1-12）往前推，格式 yyyy-MM-dd
     */
    public static String getPeriodDate(char type, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        goBack(c, type);
        return date2Str(c.getTime(), DAY);
    }

    private static void goBack(Calendar c, char type) {
        switch (type) {
            case '6':
                c.add(Calendar.DATE, -7);
                break;
            case '7':
                // Calendar clamps the day: the 31st stepped back into a 30-day month becomes the
                // 30th.
                c.add(Calendar.MONTH, -1);
                break;
        }
    }

    /**
     * @param date yyyy-MM-dd
     * @param flag 1 所在周的周一，2 所在周的周日
     */
    public static String getMondayOrSunday(String date, int flag) {
        Calendar c = Calendar.getInstance();
        // With Monday as the first day, setting DAY_OF_WEEK to SUNDAY moves to the end of the same
        // week. For a Wednesday, flag 1 gives the Monday two days earlier and flag 2 the Sunday
        // four days later. Any flag other than 1 gives Sunday.
        c.setFirstDayOfWeek(Calendar.MONDAY);
        try {
            c.setTime(new SimpleDateFormat(DAY).parse(date));
        } catch (ParseException e) {
            // If parsing fails, the calendar keeps today, so the method returns today's week.
            e.printStackTrace();
        }
        c.set(Calendar.DAY_OF_WEEK, flag == 1 ? Calendar.MONDAY : Calendar.SUNDAY);
        return date2Str(c.getTime(), DAY);
    }

    /**
     * c 的 WEEK_OF_YEAR 所属的年份：十二月底落在第1周时算下一年
     */
    public static int getWeekYear(Calendar c) {
        int year = c.get(Calendar.YEAR);
        if (c.get(Calendar.WEEK_OF_YEAR) == 1 && c.get(Calendar.MONTH) == Calendar.DECEMBER) {
            year++;
        }
        return year;
    }

    /**
     * 一年的周数，与 Calendar.WEEK_OF_YEAR 同一算法
     */
    public static int getMaxWeekNumOfYear(int year) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // A mid-year date keeps the calendar away from the weeks shared with the neighbouring
        // years, so the maximum is taken for this year. The result follows the default locale's
        // week rules.
        c.set(year, Calendar.JULY, 1);
        return c.getActualMaximum(Calendar.WEEK_OF_YEAR);
    }

    /**
     * @param week Calendar.WEEK_OF_YEAR 的周数（从1开始）
     * @return 该周的周一
     */
    public static String getFirstDayOfWeek(int year, int week) {
        return date2Str(mondayOfWeek(year, week).getTime(), DAY);
    }

    /**
     * @return 该周的周日（周一之后第6天）
     */
    public static String getLastDayOfWeek(int year, int week) {
        Calendar c = mondayOfWeek(year, week);
        c.add(Calendar.DATE, 6);
        return date2Str(c.getTime(), DAY);
    }

    private static Calendar mondayOfWeek(int year, int week) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Calendar.YEAR, year);
        // With the calendar cleared, year, week and day of week together fix the date. This uses
        // the default locale's first day of week; getMondayOrSunday sets Monday instead.
        c.set(Calendar.WEEK_OF_YEAR, week);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return c;
    }

    /**
     * 月份从0开始（Calendar.MONTH），flag 1 该月第一天，2 该月最后一天
     */
    public static String getCurrentBeginDayorLastDay(int year, int month, int day, int flag) {
        // day is ignored here and in the other period methods that take it.
        return dayOfMonth(year, month, flag);
    }

    /**
     * 月份从1开始，flag 1 该月第一天，2 该月最后一天；传入 Calendar.MONTH 即得上个月
     */
    public static String getSupportBeginDayofMonth(int year, int month, int day, int flag) {
        // For example, month 3 becomes index 2, which is March. Month 0 becomes -1, which the
        // lenient Calendar rolls back to December of the year before.
        return dayOfMonth(year, month - 1, flag);
    }

    /**
     * @param date yyyy-MM-dd，往 list 里加入该月第一天和最后一天
     */
    public static void getFirstAndLastOfMonth(String date, List<String> list) {
        String[] split = date.split("-");
        int year = Integer.parseInt(split[0]);
        // The second part is 1-12, so 1 is subtracted for dayOfMonth. The first day is added to
        // the list before the last.
        int month = Integer.parseInt(split[1]) - 1;
        list.add(dayOfMonth(year, month, 1));
        list.add(dayOfMonth(year, month, 2));
    }

    /**
     * 月份1-12，该月所在季度的第一天
     */
    public static String getCurrentQuarterStartTime(int year, int month, int day) {
        // Integer division picks the first month index of the quarter: month 5 gives (5-1)/3*3 =
        // 3, which is April. The end method adds 2 and so reaches June.
        return dayOfMonth(year, (month - 1) / 3 * 3, 1);
    }

    /**
     * 月份1-12，该月所在季度的最后一天
     */
    public static String getCurrentQuarterEndTime(int year, int month, int day) {
        return dayOfMonth(year, (month - 1) / 3 * 3 + 2, 2);
    }

    /**
     * 月份1-6 上半年，7-12 下半年
     */
    public static String getHalfYearStartTime(int year, int month) {
        return month <= 6 ? year + "-01-01" : year + "-07-01";
    }

    public static String getHalfYearEndTime(int year, int month) {
        return month <= 6 ? year + "-06-30" : year + "-12-31";
    }

    public static String getCurrentYearStartTime(int year) {
        return year + "-01-01";
    }

    public static String getCurrentYearEndTime(int year) {
        return year + "-12-31";
    }

    private static String dayOfMonth(int year, int month, int flag) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Clearing first drops the current time of day, so only the requested year and month
        // remain. Out-of-range months roll over leniently. Any flag other than 2 gives the first
        // day.
        c.set(year, month, 1);
        if (flag == 2) {
            c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
        return date2Str(c.getTime(), DAY);
    }
}
