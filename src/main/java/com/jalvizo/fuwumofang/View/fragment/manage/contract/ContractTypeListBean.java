/*
 * Holds a parsed reply that lists contract types: a status, an error message and a list of id and
 * name pairs. It has getters only, and Gson fills the fields by reflection.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.contract;

import java.util.List;

/**
 * Gson model of the contract types.
 */
public class ContractTypeListBean {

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

        /**
         * Gson matches JSON keys to these field names because no annotation renames them, so
         * renaming contract_type_id or contract_type_name would leave them null after parsing.
         */
        private String contract_type_id;
        private String contract_type_name;

        public String getContract_type_id() {
            return contract_type_id;
        }

        public String getContract_type_name() {
            return contract_type_name;
        }
    }
}
