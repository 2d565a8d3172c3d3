/*
 * Holds one page of annual or monthly goals: a status, the page count and goal rows. Each row
 * carries its own planned and actual date strings and the goals it can sit under, and the rows are
 * Serializable down to TasknamesBean so a whole row can be passed to another screen.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.goalManage;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of one page of annual or monthly goals.
 */
public class AnnualGoalListBean {

    private String status;
    private int pages;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public int getPages() {
        return pages;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One annual or monthly goal; CreateAnnualGoalActivity receives it as the "itemData" extra.
     */
    public static class DataBean implements Serializable {

        private String id;
        private String name;
        private String situation;
        private String target;
        /**
         * mark is an int, filled from a number or numeric string, and 0 when the key is missing.
         */
        private int mark;
        private String upid;
        private String yid;
        /**
         * Two pairs of dates are kept: planstart and planend, and separately starttime and
         * endtime. All four are raw strings that nothing here parses.
         */
        private String planstart;
        private String planend;
        private String starttime;
        private String endtime;
        /**
         * Null when the key is absent. Every element must stay Serializable for the enclosing
         * DataBean to serialize.
         */
        private List<TasknamesBean> tasknames;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSituation() {
            return situation;
        }

        public String getTarget() {
            return target;
        }

        public int getMark() {
            return mark;
        }

        public String getUpid() {
            return upid;
        }

        public String getYid() {
            return yid;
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

        public List<TasknamesBean> getTasknames() {
            return tasknames;
        }

        /**
         * A goal this one can be placed under.
         */
        public static class TasknamesBean implements Serializable {

            private String id;
            private String name;

            /**
             * The constructor lets calling code build entries directly. Gson can still create
             * instances without it, so parsing and manual construction coexist.
             */
            public TasknamesBean(String id, String name) {
                this.id = id;
                this.name = name;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
