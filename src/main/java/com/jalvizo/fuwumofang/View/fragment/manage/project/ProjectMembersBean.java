package com.jalvizo.fuwumofang.View.fragment.manage.project;

/**
 * Members of a project: the same users, in the same shape, as the task filter's FilterUserListBean.
 */
public class ProjectMembersBean extends FilterUserListBean {
}
