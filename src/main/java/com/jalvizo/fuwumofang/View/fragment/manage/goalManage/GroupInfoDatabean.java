/*
 * Holds one goal group's detail reply: a status, an error message, and the group's name with two
 * lists, member users (uid and real name) and departments (id and name).
 */
package com.jalvizo.fuwumofang.View.fragment.manage.goalManage;

import java.util.List;

/**
 * Gson model of one goal group: its name, members and departments.
 */
public class GroupInfoDatabean {

    private String status;
    private String errmsg;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        /**
         * Members and departments are separate lists with no link between their entries; each is
         * null when its key is absent.
         */
        private List<RealnameBean> realname;
        private List<DeptnameBean> deptname;

        public String getName() {
            return name;
        }

        public List<RealnameBean> getRealname() {
            return realname;
        }

        public List<DeptnameBean> getDeptname() {
            return deptname;
        }

        public static class RealnameBean {

            private String uid;
            private String realname;

            public String getUid() {
                return uid;
            }

            public String getRealname() {
                return realname;
            }
        }

        public static class DeptnameBean {

            /**
             * The department pair uses deptid and deptname keys, separate from the user uid and
             * realname pair.
             */
            private String deptid;
            private String deptname;

            public String getDeptid() {
                return deptid;
            }

            public String getDeptname() {
                return deptname;
            }
        }
    }
}
