/*
 * Parsed reply listing projects. status and errmsg describe the outcome, and data holds each
 * project's id and projectName as strings. A missing data key leaves the list null.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.project;

import java.util.List;

/**
 * The user's projects.
 */
public class ProjectData {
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

    public static class DataBean {
        private String id;
        private String projectName;

        public String getId() {
            return id;
        }

        public String getProjectName() {
            return projectName;
        }
    }
}
