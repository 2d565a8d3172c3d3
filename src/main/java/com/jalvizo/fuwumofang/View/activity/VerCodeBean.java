package com.jalvizo.fuwumofang.View.activity;

/**
 * Reply of the verification code and register requests.
 */
public class VerCodeBean {
    private String status;
    private String errmsg;

    public String getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
