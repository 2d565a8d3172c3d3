package com.jalvizo.fuwumofang.View.fragment.manage.goalManage.group;

import java.util.List;

/**
 * Gson model of a goal group's weekly plans, per member.
 */
public class GroupWeeklyBean {

    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One member; plan holds 14 half days, Monday morning first.
     */
    public static class DataBean {

        private String realname;
        private List<PlanBean> plan;

        public String getRealname() {
            return realname;
        }

        public List<PlanBean> getPlan() {
            return plan;
        }

        public static class PlanBean {

            private String target;

            public String getTarget() {
                return target;
            }
        }
    }
}
