package com.jalvizo.fuwumofang.View.ui.newwheelview;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date texts for the wheel pickers.
 */
public class DateUtils {

    /** The current month, "yyyy-MM". */
    public static String currentMonth() {
        return new SimpleDateFormat("yyyy-MM").format(new Date());
    }

    /** Reads a "yyyy-MM-dd HH:mm" text and writes it in the given pattern. */
    public static String formateStringH(String date, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern).format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date));
    }

    /** Reads a "yyyy-MM-dd" text and writes it in the given pattern. */
    public static String formateStringW(String date, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern).format(new SimpleDateFormat("yyyy-MM-dd").parse(date));
    }
}
