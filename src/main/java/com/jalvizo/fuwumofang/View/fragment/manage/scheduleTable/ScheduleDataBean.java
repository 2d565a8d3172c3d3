/*
 * Holds a week's duty roster filled reflectively. It has column headers with date and weekday and
 * the shift settings with id, name and colour. It also has timedateview, lists nested three deep
 * whose innermost level holds the duty entries.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.scheduleTable;

import java.util.List;

/**
 * Duty roster of a week by shift: days, shifts and the people on each.
 */
public class ScheduleDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<TheadBean> thead;
        private List<SettingBean> setting;
        /**
         * The nesting follows the JSON arrays as given; nothing here checks that the outer sizes
         * match thead or setting.
         */
        private List<List<List<DateViewBean>>> timedateview;

        public List<TheadBean> getThead() {
            return thead;
        }

        public List<SettingBean> getSetting() {
            return setting;
        }

        public List<List<List<DateViewBean>>> getTimedateview() {
            return timedateview;
        }

        public static class TheadBean {
            private String date;
            private String week;

            public String getDate() {
                return date;
            }

            public String getWeek() {
                return week;
            }
        }

        public static class SettingBean {
            private String id;
            private String name;
            private String color;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getColor() {
                return color;
            }
        }

        /**
         * plantype is a plain string with no link to SettingBean enforced here; matching it to a
         * setting is left to the caller.
         */
        public static class DateViewBean {
            private String realname;
            private String daytime;
            private String plantype;

            public String getRealname() {
                return realname;
            }

            public String getDaytime() {
                return daytime;
            }

            public String getPlantype() {
                return plantype;
            }
        }
    }
}
