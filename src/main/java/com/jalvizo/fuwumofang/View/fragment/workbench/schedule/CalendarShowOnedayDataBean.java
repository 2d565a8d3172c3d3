/*
 * Model of one day's schedule list: data is a list of entries, each with its calendar and event
 * ids, a confirmation state and a base object that holds the entry itself plus its shared users.
 * ScheduleAdapter shows these rows and reads base for the subject, category, start and end time. A
 * tapped entry is put whole into an Intent extra. For that, DataBean and every object it holds are
 * Serializable, including BaseBean and ShareusernameBean; a new nested type that is not
 * Serializable would make putting the entry into the Intent fail.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench.schedule;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of one day's schedule entries.
 */
public class CalendarShowOnedayDataBean {

    /**
     * Null when the reply lacks data; ScheduleAdapter is built around this list and calls size()
     * on it.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One entry of the day; ScheduleDetailInfor receives it as the "calendarBean" extra.
     */
    public static class DataBean implements Serializable {

        /**
         * Two ids per entry: calendarid for this user's copy and eventid for the event that the
         * copy belongs to.
         */
        private String calendarid;
        private String eventid;
        /**
         * Confirmation comes in two forms with two types: isConfirm as a string and needconfirm as
         * an int.
         */
        private String isConfirm;
        private int needconfirm;
        /**
         * ScheduleAdapter calls getBase() without a null check, so every row it shows must carry
         * base.
         */
        private BaseBean base;
        private List<ShareusernameBean> shareusername;

        public String getCalendarid() {
            return calendarid;
        }

        public String getEventid() {
            return eventid;
        }

        public String getIsConfirm() {
            return isConfirm;
        }

        public int getNeedconfirm() {
            return needconfirm;
        }

        public BaseBean getBase() {
            return base;
        }

        public List<ShareusernameBean> getShareusername() {
            return shareusername;
        }

        /**
         * The entry itself; times are epoch seconds.
         */
        public static class BaseBean implements Serializable {

            private String uid;
            private String creator;
            private String creatorname;
            private String creatorAvatarFile;
            private String subject;
            private String description;
            /**
             * ScheduleAdapter.formatTime runs these through Long.parseLong and multiplies by 1000,
             * so they must be digit strings; for example, 1500000000 seconds becomes 1500000000000
             * ms.
             */
            private String starttime;
            private String endtime;
            private String remindtype;
            private String recurringtype;
            private String recurringtime;
            private String recurringend;
            private String isend;
            /**
             * ScheduleAdapter colours an entry red when this contains the substring "important",
             * and green otherwise or when it is null.
             */
            private String category;

            public String getUid() {
                return uid;
            }

            public String getCreator() {
                return creator;
            }

            public String getCreatorname() {
                return creatorname;
            }

            public String getCreatorAvatarFile() {
                return creatorAvatarFile;
            }

            public String getSubject() {
                return subject;
            }

            public String getDescription() {
                return description;
            }

            public String getStarttime() {
                return starttime;
            }

            public String getEndtime() {
                return endtime;
            }

            public String getRemindtype() {
                return remindtype;
            }

            public String getRecurringtype() {
                return recurringtype;
            }

            public String getRecurringtime() {
                return recurringtime;
            }

            public String getRecurringend() {
                return recurringend;
            }

            public String getIsend() {
                return isend;
            }

            public String getCategory() {
                return category;
            }
        }
    }

    /**
     * A user the entry is shared with.
     */
    public static class ShareusernameBean implements Serializable {

        /**
         * Keyed uid here, unlike the id key in CalendarDetail.ShareusernameBean.
         */
        private String uid;
        private String realname;
        private String avatarFile;

        public String getUid() {
            return uid;
        }

        public String getRealname() {
            return realname;
        }

        public String getAvatarFile() {
            return avatarFile;
        }
    }
}
