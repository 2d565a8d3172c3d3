/*
 * Shared integer and string constants for the task screens: page kinds, board types, flags for
 * showing empty-task users and parent nodes, a detail request code and an edit result code.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.project;

/**
 * 任务相关常量类
 */

public class ProjectConstants {
    public final static int MYTASK = 0;   //我的任务分配
    public final static int TASKBOARD = 2;

    public final static int TASKBOARDSTATUSTYPE = 1;  //任务看板类型
    public final static int TASKBOARDSASSIGNEETYPE = 2;

    public final static int TASKASSIGNEEBOARD = 3; //责任人任务看板
    public final static int TASKTREE = 1;    //我的任务列表

    /**
     * Used as the uid of the synthetic all-people row that the person filter puts at the top of
     * its list.
     */
    public final static String TASKASSIGNALL="-1";   //全部人员

    public final static int TASKNOTSHOWEMPTYTASKUSER = 0;
    public final static int TASKSHOWEMPTYTASKUSER = 1;

    public final static int TASKNOTSHOWPARENTNODE = 0;  //当前节点只显示子任务   不显示本身   筛选时需要
    public final static int TASKSHOWPARENTNODE = 1;     //显示本身  加载下级任务需要


    public final static int TASKDETAIL = 0;    //任务详情
    public final static int EDITRESULTCODE=100;
}
