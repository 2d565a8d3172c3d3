/*
 * Model of a page of schedule invitations not yet confirmed: data holds a page count and the
 * content rows, each with an event id, calendar id, subject and start time, all as strings.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench.schedule;

import java.util.List;

/**
 * A page of schedule invitations not yet confirmed.
 */
public class UnconfirmCalendarData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Read from the key pagecount, not pages as in TaskListBean.
         */
        private int pagecount;
        private List<ContentBean> content;

        public int getPagecount() {
            return pagecount;
        }

        public List<ContentBean> getContent() {
            return content;
        }
    }

    public static class ContentBean {
        private String eventid;
        private String calendarid;
        private String subject;
        private String starttime;

        public String getEventid() {
            return eventid;
        }

        public String getCalendarid() {
            return calendarid;
        }

        public String getSubject() {
            return subject;
        }

        public String getStarttime() {
            return starttime;
        }
    }
}
