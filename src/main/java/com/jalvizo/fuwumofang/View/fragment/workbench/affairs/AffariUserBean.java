/*
 * Holds a user's department name, user id and user name as public strings.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench.affairs;

public class AffariUserBean {
    public String deptname;
    public String userid;
    public String username;
}
