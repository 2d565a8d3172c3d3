/*
 * Holds one page of goal groups: a status, the page count and rows with group id, name, creation
 * time, creator and an int permission value.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.goalManage;

import java.util.List;

/**
 * Gson model of one page of goal groups.
 */
public class GroupGoalListBean {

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
     * One goal group; right_run 2 or 3 allows editing and deleting it.
     */
    public static class DataBean {

        private String gid;
        private String name;
        private String createtime;
        private String creator;
        /**
         * Read as an int, with 0 when missing, which is neither 2 nor 3 and so does not grant
         * editing.
         */
        private int right_run;

        public String getGid() {
            return gid;
        }

        public String getName() {
            return name;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getCreator() {
            return creator;
        }

        public int getRight_run() {
            return right_run;
        }
    }
}
