/*
 * Holds a server reply's status and error text; getMsg and setMsg read and write the errmsg field.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.customerinfo;

public class ResponseBean1 {

    private String errmsg;
    private String status;

    public String getMsg() {
        return errmsg;
    }

    public void setMsg(String msg) {
        this.errmsg = msg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
