/*
 * Holds a week's duty roster grouped by person. It has column headers, shift settings and the user
 * list. It also has userdateview, lists nested three deep whose innermost level holds entries with
 * a uid, name, day time, plan type, title and an integer type.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.scheduleTable;

import java.util.List;

/**
 * Duty roster of a week by person: days, users and each user's entries.
 */
public class ScheduleDataBean2 {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<TheadBean> thead;
        private List<SettingBean> setting;
        /**
         * Users carry uid and username, while entries carry uid and realname, so the two name
         * fields are separate strings.
         */
        private List<UserlistBean> userlist;
        /**
         * The nesting mirrors the JSON; no size relation with userlist or thead is checked here.
         */
        private List<List<List<UserdateviewBean>>> userdateview;

        public List<TheadBean> getThead() {
            return thead;
        }

        public List<SettingBean> getSetting() {
            return setting;
        }

        public List<UserlistBean> getUserlist() {
            return userlist;
        }

        public List<List<List<UserdateviewBean>>> getUserdateview() {
            return userdateview;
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

        /**
         * Same shape as the settings in ScheduleDataBean but a separate class, so the two do not
         * convert into each other.
         */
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

        public static class UserlistBean {
            private String uid;
            private String username;

            public String getUid() {
                return uid;
            }

            public String getUsername() {
                return username;
            }
        }

        public static class UserdateviewBean {
            private String uid;
            private String realname;
            private String daytime;
            private String plantype;
            private String title;
            /**
             * The only numeric field; it reads 0 when the reply omits it, which cannot be told
             * apart from an explicit 0.
             */
            private int type;

            public String getUid() {
                return uid;
            }

            public String getRealname() {
                return realname;
            }

            public String getDaytime() {
                return daytime;
            }

            public String getPlantype() {
                return plantype;
            }

            public String getTitle() {
                return title;
            }

            public int getType() {
                return type;
            }
        }
    }
}
