/*
 * Holds one grid cell: an id that picks the screen it opens, plus its label and icon.
 */
package com.jalvizo.fuwumofang.View.fragment.manage;

public class UserRightBean {
    int id;
    String lable;
    int icon;

    public UserRightBean(int id, String lable, int icon) {
        super();
        this.id = id;
        this.lable = lable;
        this.icon = icon;
    }
}
