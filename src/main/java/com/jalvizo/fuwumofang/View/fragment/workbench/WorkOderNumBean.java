/*
 * Wraps a data object holding seven work-order counts for the workbench, each read through a
 * getter with no setters.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench;

/**
 * Counters of the work orders shown on the workbench.
 */
public class WorkOderNumBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Every count is held as a String, so callers must parse it. A count missing from the data
         * stays null rather than 0.
         */
        private String submit;
        private String accept;
        private String before;
        private String deal;
        private String me;
        private String group;
        private String pool;

        public String getSubmit() {
            return submit;
        }

        public String getAccept() {
            return accept;
        }

        public String getBefore() {
            return before;
        }

        public String getDeal() {
            return deal;
        }

        public String getMe() {
            return me;
        }

        public String getGroup() {
            return group;
        }

        public String getPool() {
            return pool;
        }
    }
}
