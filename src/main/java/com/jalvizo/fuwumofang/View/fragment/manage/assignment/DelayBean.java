package com.jalvizo.fuwumofang.View.fragment.manage.assignment;

/**
 * Gson model of the status reply to an assignment action.
 */
public class DelayBean {

    private String status;
    private String errmsg;

    public String getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
