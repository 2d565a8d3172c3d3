package com.jalvizo.fuwumofang.View.fragment.workbench.schedule;

/**
 * Reply of a schedule change.
 */
public class ResponseBean {
    private String status;

    public String getStatus() {
        return status;
    }
}
