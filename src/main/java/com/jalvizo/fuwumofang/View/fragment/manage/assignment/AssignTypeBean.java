/*
 * Parsed list of assignment types, each with an int id and a name, plus a status string. Nothing
 * here checks status, so callers should test it before relying on data.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.assignment;

import java.util.List;

/**
 * Gson model of the assignment type list (Assign doList).
 */
public class AssignTypeBean {

    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
