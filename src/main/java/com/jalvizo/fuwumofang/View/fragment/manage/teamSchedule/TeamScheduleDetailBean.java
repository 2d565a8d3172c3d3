/*
 * Holds schedule entries of team members, each with a uid, a start time string and an integer tag;
 * both levels are Serializable so the list can be passed in an Intent.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.teamSchedule;

import java.io.Serializable;
import java.util.List;

/**
 * Schedule entries of the team's members.
 */
public class TeamScheduleDetailBean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String uid;
        private String starttime;
        private int tag;

        public String getUid() {
            return uid;
        }

        public String getStarttime() {
            return starttime;
        }

        public int getTag() {
            return tag;
        }
    }
}
