/*
 * Holds a parsed reply in which status and errmsg sit beside a list of members. Each member
 * carries a real name, an avatar file and a list of plans. Every plan keeps its id, name, create,
 * planstart, planend, starttime and endtime as raw strings, so any date parsing or comparison is
 * left to the caller. The classes expose only getters, so the deserializer fills the private
 * fields, and a missing key leaves its field null.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.goalManage.group;

import java.util.List;

/**
 * Gson model of a goal group's monthly plans, per member.
 */
public class GroupMonthlyBean {

    private String status;
    private String errmsg;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One member of the group with his plans.
     */
    public static class DataBean {

        private String realname;
        private String avatar_file;
        /**
         * Null when the reply has no plan key, so check it before iterating.
         */
        private List<PlanBean> plan;

        public String getRealname() {
            return realname;
        }

        public String getAvatar_file() {
            return avatar_file;
        }

        public List<PlanBean> getPlan() {
            return plan;
        }

        public static class PlanBean {

            private String id;
            private String name;
            private String create;
            private String planstart;
            private String planend;
            private String starttime;
            private String endtime;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getCreate() {
                return create;
            }

            public String getPlanstart() {
                return planstart;
            }

            public String getPlanend() {
                return planend;
            }

            public String getStarttime() {
                return starttime;
            }

            public String getEndtime() {
                return endtime;
            }
        }
    }
}
