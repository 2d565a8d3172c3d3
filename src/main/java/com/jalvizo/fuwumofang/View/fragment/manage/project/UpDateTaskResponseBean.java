/*
 * Parsed reply of a task update, holding only status and errmsg strings.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.project;

/**
 * Reply of a task update.
 */
public class UpDateTaskResponseBean {
    private String status;
    private String errmsg;

    public String getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
