/*
 * Holds a reply listing sales stages, each with its id, name, money total and opportunity count,
 * beside a status and an error message.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.saleslead;

import java.util.List;

/**
 * Sales stages with the money and count of opportunities in each.
 */
public class SaleStep {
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
        private String customer_salestage_id;
        private String customer_salestage_name;
        /**
         * Money and count are strings, so they must be parsed before any sum or numeric
         * comparison; as text, "10" sorts before "9".
         */
        private String money;
        private String count;

        public String getCustomer_salestage_id() {
            return customer_salestage_id;
        }

        public String getCustomer_salestage_name() {
            return customer_salestage_name;
        }

        public String getMoney() {
            return money;
        }

        public String getCount() {
            return count;
        }
    }
}
