package com.jalvizo.fuwumofang.View.fragment.manage.assignment;

/**
 * Gson model of the reply to creating or editing an assignment; data is the assignment's id.
 */
public class CreateAssignBean {

    private String status;
    private String errmsg;
    private String data;

    public String getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public String getData() {
        return data;
    }
}
