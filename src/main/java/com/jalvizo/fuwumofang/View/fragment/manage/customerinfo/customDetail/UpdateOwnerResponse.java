/*
 * Holds a status and an error message, parsed from a reply.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.customDetail;

/**
 * Reply of a customer owner change.
 */
public class UpdateOwnerResponse {
    private String status;
    private String errmsg;

    public String getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
