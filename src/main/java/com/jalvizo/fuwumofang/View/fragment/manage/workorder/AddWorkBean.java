package com.jalvizo.fuwumofang.View.fragment.manage.workorder;

/**
 * Gson model of the reply to creating a work order; data is the new order's runid.
 */
public class AddWorkBean {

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
