/*
 * Carries filter choices between project screens: the current page, the project id and,
 * optionally, an assignee id and name and an array of boolean flags.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.project;

/**
 * 筛选条件
 */

public class ProjectFilterEvent {
    /**
     * 当前页数
     */
     int mnCurrentPage;

     String mszProjectId;
     public boolean[] mArrayFilter;
     String mszAssigneeId;
     String mszAssigneeName;

    /**
     * With this constructor the assignee fields and mArrayFilter stay null;
     * FilterFragmentSelectPserson reads only mszProjectId from the event.
     */
    public ProjectFilterEvent(int mnCurrentPage, String szProjectId) {
        this.mnCurrentPage = mnCurrentPage;
        this.mszProjectId = szProjectId;
    }
    public ProjectFilterEvent(int mnCurrentPage, String szProjectId,String mszAssigneeId,String mszAssigneeName) {
        this.mnCurrentPage = mnCurrentPage;
        this.mszProjectId = szProjectId;

        this.mszAssigneeId = mszAssigneeId;
        this.mszAssigneeName = mszAssigneeName;
    }
    public ProjectFilterEvent(int mnCurrentPage, String szProjectId,String mszAssigneeId,String mszAssigneeName,boolean[] mArrayFilter) {
        this.mnCurrentPage = mnCurrentPage;
        this.mszProjectId = szProjectId;

        this.mszAssigneeId = mszAssigneeId;
        this.mszAssigneeName = mszAssigneeName;
        this.mArrayFilter = mArrayFilter;
    }
}
