package com.jalvizo.fuwumofang.View.fragment.manage.project;

/**
 * Gson model of the status reply to adding or editing a task record.
 */
public class CommenResponseBean {

    private String status;
    private String errmsg;

    public String getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
