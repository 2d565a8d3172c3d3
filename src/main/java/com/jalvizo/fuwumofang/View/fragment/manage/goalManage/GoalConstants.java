/*
 * Integer codes for the goal screens; of these, only CODE_PAGE_GROUP is used in the code shown.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.goalManage;

/**
 * 绩效目标操作相关常量类
 */

public class GoalConstants {
    /**
     * GoalGroupPagerFragment passes this minus one (7) for refreshes and 8 itself for load-more.
     */
    public static final int CODE_PAGE_GROUP = 8;
    public static final int CODE_PAGE_WEEK = 3;
    public static final int CODE_PAGE_ANNUAL = 1;
    public static final int CODE_PAGE_MONTH = 2;
    public static final int SELECT_START_TIME = 5;
    public static final int SELECT_END_TIME = 4;
    public static final int SELECT_PLAN_START_TIME = 6;
    public static final int SELECT_PLAN_END_TIME = 7;
}
