package com.jalvizo.fuwumofang.View.fragment.manage.goalManage;

/**
 * Reply of a goal create, edit or delete.
 */
public class OperatorDatabean {
    private String status;
    private String errmsg;

    public String getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
