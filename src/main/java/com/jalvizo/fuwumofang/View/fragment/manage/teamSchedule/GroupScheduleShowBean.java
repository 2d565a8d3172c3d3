/*
 * Holds a reply with a status and a list of groups, each with its id, label and users given by uid
 * and real name.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.teamSchedule;

import java.util.List;

/**
 * Gson model of the groups whose schedules can be shown.
 */
public class GroupScheduleShowBean {

    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One schedule group and its users.
     */
    public static class DataBean {

        /**
         * groupid and label are strings; no uniqueness is checked, so two groups may share a
         * label.
         */
        private String groupid;
        private String label;
        private List<UserBean> user;

        public String getGroupid() {
            return groupid;
        }

        public String getLabel() {
            return label;
        }

        public List<UserBean> getUser() {
            return user;
        }

        /**
         * Nothing here stops one user from appearing in several groups' lists.
         */
        public static class UserBean {

            private String uid;
            private String realname;

            public String getUid() {
                return uid;
            }

            public String getRealname() {
                return realname;
            }
        }
    }
}
