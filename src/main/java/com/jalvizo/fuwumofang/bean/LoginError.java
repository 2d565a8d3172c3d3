package com.jalvizo.fuwumofang.bean;

/**
 * Reply of a refused login or request.
 */
public class LoginError {
    private String errmsg;

    public String getErrmsg() {
        return errmsg;
    }
}
