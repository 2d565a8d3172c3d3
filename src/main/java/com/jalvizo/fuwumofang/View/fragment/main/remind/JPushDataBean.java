/*
 * A Serializable holder for a push message's badge count and work item, so it can be passed in an
 * Intent. WorkBean keeps number, t_id and title but offers getters only for type and work_type.
 */
package com.jalvizo.fuwumofang.View.fragment.main.remind;

import java.io.Serializable;

/**
 * Extras of a push message: the badge count and the work item it is about.
 */
public class JPushDataBean implements Serializable {
    private int badge;
    /**
     * Public as well as returned by getWork, so other code can read or replace it without the
     * getter.
     */
    public WorkBean work;

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public WorkBean getWork() {
        return work;
    }

    public static class WorkBean implements Serializable {
        private int number;
        private String t_id;
        private String title;
        private int type;
        private int work_type;

        public WorkBean(int number, String t_id, String title, int type, int work_type) {
            this.number = number;
            this.t_id = t_id;
            this.title = title;
            this.type = type;
            this.work_type = work_type;
        }

        public int getType() {
            return type;
        }

        public int getWork_type() {
            return work_type;
        }
    }
}
