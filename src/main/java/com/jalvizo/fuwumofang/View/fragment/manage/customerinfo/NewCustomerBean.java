/*
 * Holds a status and two counts, all and new, as parsed strings.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.customerinfo;

/**
 * Counts of all and of new customers (or contacts).
 */
public class NewCustomerBean {
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Both counts stay strings, so they must be parsed before any arithmetic; a missing key
         * gives null.
         */
        private String count;
        private String newCount;

        public String getCount() {
            return count;
        }

        public String getNewCount() {
            return newCount;
        }
    }
}
