/*
 * Names of the three SQLite tables that MySQLiteOpenHelper creates in onCreate.
 */
package com.jalvizo.fuwumofang.database;

public class TableConfig {
    public static final String TABLE_CUSTOMER = "userList";
    public static final String TABLE_HIS = "searchHisList";
    public static final String TABLE_TEAM_CALENDAR_TEMPLATE = "CalendarTemplate";
}
