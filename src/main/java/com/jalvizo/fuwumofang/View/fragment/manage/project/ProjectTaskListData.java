/*
 * Parsed reply whose data is a flat list of Taskbean beside a status string, with no page count.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.project;

import java.util.List;

/**
 * Tasks of a project.
 */
public class ProjectTaskListData {
    private String status;
    private List<Taskbean> data;

    public String getStatus() {
        return status;
    }

    public List<Taskbean> getData() {
        return data;
    }
}
