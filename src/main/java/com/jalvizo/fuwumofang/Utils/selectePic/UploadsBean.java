package com.jalvizo.fuwumofang.Utils.selectePic;

/**
 * Gson model of the reply to uploading record pictures; data is the attachment value a quick
 * record carries.
 */
public class UploadsBean {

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
