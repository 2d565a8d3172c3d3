/*
 * Parsed board reply in which each data entry is one group with a name, an avatar file and its
 * list of Taskbean. One shape serves any grouping. right_run is read as an int, and a missing key
 * gives 0.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.project;

import java.util.List;

/**
 * A project's tasks grouped by assignee or by state.
 */
public class ProjectTaskBoardBean {
    private String status;
    private String errmsg;
    private int right_run;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public int getRight_run() {
        return right_run;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String avatar_file;
        private List<Taskbean> task;

        public String getName() {
            return name;
        }

        public String getAvatar_file() {
            return avatar_file;
        }

        public List<Taskbean> getTask() {
            return task;
        }
    }
}
