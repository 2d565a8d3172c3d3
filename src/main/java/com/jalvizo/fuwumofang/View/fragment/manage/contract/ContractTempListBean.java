/*
 * Holds a parsed reply that lists templates: a status string, an error message and a list of
 * entries, each with an id and a display name. Only getters exist, so Gson fills the private
 * fields directly by reflection.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.contract;

import java.util.List;

/**
 * Gson model of the templates of one contract type.
 */
public class ContractTempListBean {

    private String status;
    private String errmsg;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
