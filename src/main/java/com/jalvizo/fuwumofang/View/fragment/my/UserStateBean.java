/*
 * Read-only holder of a user state: a text status and an integer stat, exposed only through
 * getters.
 */
package com.jalvizo.fuwumofang.View.fragment.my;

/**
 * The user's current state.
 */
public class UserStateBean {
    private String status;
    private int stat;

    public String getStatus() {
        return status;
    }

    public int getStat() {
        return stat;
    }
}
