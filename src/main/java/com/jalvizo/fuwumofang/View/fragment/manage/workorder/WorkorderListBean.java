/*
 * Holds one page of the work order list: the total page count and, for each order, its run id,
 * name, starter, start time, action text, step count, level and step info. OrderForm walks the
 * pages using the page count. It tallies each order by its first step's process id and by its
 * level name.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.workorder;

import java.util.List;

/**
 * A page of work orders.
 */
public class WorkorderListBean {
    /**
     * OrderForm requests more pages while its 1-based page number is below this value; 0 or 1
     * means only one page is fetched.
     */
    private int pages;
    private List<DataBean> data;

    public int getPages() {
        return pages;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int runid;
        private String name;
        private String username;
        private String starttime;
        private String do_action;
        private int countstep;
        private LevelBean level;
        private List<StepinfoBean> stepinfo;

        public int getRunid() {
            return runid;
        }

        public String getName() {
            return name;
        }

        public String getUsername() {
            return username;
        }

        public String getStarttime() {
            return starttime;
        }

        public String getDo_action() {
            return do_action;
        }

        public int getCountstep() {
            return countstep;
        }

        public LevelBean getLevel() {
            return level;
        }

        public List<StepinfoBean> getStepinfo() {
            return stepinfo;
        }

        public static class LevelBean {
            private String name;
            private String category;

            public String getName() {
                return name;
            }

            public String getCategory() {
                return category;
            }
        }

        public static class StepinfoBean {
            /**
             * OrderForm reads only the first step's value, and a 0 there counts the order as done.
             */
            private int processid;

            public int getProcessid() {
                return processid;
            }
        }
    }
}
