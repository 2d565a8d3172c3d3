/*
 * Model of the detail reply for one schedule entry: data holds the event id, owner uid, creator
 * name and avatar, subject and description, start and end times, reminder and recurrence settings,
 * an end flag, a category and the users the entry is shared with. Every scalar comes back as a
 * string, even the times and flags, so callers parse them before doing any arithmetic. There are
 * no setters, and field names must stay equal to the JSON keys for Gson to fill them.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench.schedule;

import java.util.List;

/**
 * Gson model of one schedule entry's detail reply.
 */
public class CalendarDetail {

    /**
     * Null when the reply lacks a data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The schedule entry; times are epoch seconds.
     */
    public static class DataBean {

        /**
         * The id that names this event; CalendarShowOnedayDataBean rows carry the same key
         * alongside a separate calendarid.
         */
        private String eventid;
        private String uid;
        private String creatorname;
        private String creatorAvatarFile;
        private String subject;
        private String description;
        /**
         * Strings of epoch seconds; multiply by 1000 after parsing to get the milliseconds that
         * Date and Calendar expect.
         */
        private String starttime;
        private String endtime;
        private String remindtype;
        private String recurringtype;
        private String recurringtime;
        private String recurringend;
        private String isend;
        private String category;
        /**
         * Null or empty when the entry is not shared.
         */
        private List<ShareusernameBean> shareusername;

        public String getEventid() {
            return eventid;
        }

        public String getUid() {
            return uid;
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

        public List<ShareusernameBean> getShareusername() {
            return shareusername;
        }
    }

    /**
     * A user the entry is shared with.
     */
    public static class ShareusernameBean {

        /**
         * The shared user's key here is id, while CalendarShowOnedayDataBean.ShareusernameBean
         * reads uid.
         */
        private String id;
        private String realname;
        private String avatarFile;

        public String getId() {
            return id;
        }

        public String getRealname() {
            return realname;
        }

        public String getAvatarFile() {
            return avatarFile;
        }
    }
}
