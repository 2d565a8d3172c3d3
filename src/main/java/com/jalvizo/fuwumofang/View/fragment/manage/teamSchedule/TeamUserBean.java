package com.jalvizo.fuwumofang.View.fragment.manage.teamSchedule;

/**
 * Members of the team whose schedule is shown.
 */
public class TeamUserBean {

}
