package com.jalvizo.fuwumofang.View.fragment.contacts.department;

import java.util.List;

/**
 * Gson model of the department list reply.
 */
public class DepartBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One department.
     */
    public static class DataBean {
    }
}
