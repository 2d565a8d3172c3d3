/*
 * Holds one page of affairs linked to a customer: the page count and rows of affair id and affair
 * number.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.customDetail;

import java.util.List;

/**
 * Gson model of one page of the affairs related to a customer.
 */
public class CusRelatedAffairListBean {

    private int pages;
    private List<DataBean> data;

    public int getPages() {
        return pages;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String affairs_id;
        /**
         * The affair number is a separate display value from affairs_id, and both are kept as
         * strings.
         */
        private String affairs_number;

        public String getAffairs_id() {
            return affairs_id;
        }

        public String getAffairs_number() {
            return affairs_number;
        }
    }
}
