/*
 * Holds the reply for one customer's detail: a status and a single DataBean. The DataBean carries
 * each classification both as a numeric id and as its display text: level, industry, size and
 * source.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.customerinfo;

import java.io.Serializable;

/**
 * Gson model of one customer's detail reply.
 */
public class CustomerInfoBean {

    private String status;
    /**
     * Null when the reply has no data key, so callers check it before reading the customer.
     */
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The customer; EditCustomer receives it as the "dataBean" extra.
     */
    public static class DataBean implements Serializable {

        private String id;
        private String name;
        private String telephone;
        private String address;
        private String fax;
        private String note;
        /**
         * The four classification ids are ints, while GetCustomerParam holds the matching ids as
         * Strings. Matching a choice list to a customer therefore needs a conversion: level id 3
         * here matches the LevelBean whose id is "3". A missing key leaves 0.
         */
        private int customer_level_id;
        private String customer_level_name;
        private int customer_industry_id;
        private String customer_industry_name;
        private int customer_size_id;
        /**
         * Size and source use a _desc text key, while level and industry use _name.
         */
        private String customer_size_desc;
        private int customer_source_id;
        private String customer_source_desc;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getAddress() {
            return address;
        }

        public String getFax() {
            return fax;
        }

        public String getNote() {
            return note;
        }

        public int getCustomer_level_id() {
            return customer_level_id;
        }

        public String getCustomer_level_name() {
            return customer_level_name;
        }

        public int getCustomer_industry_id() {
            return customer_industry_id;
        }

        public String getCustomer_industry_name() {
            return customer_industry_name;
        }

        public int getCustomer_size_id() {
            return customer_size_id;
        }

        public String getCustomer_size_desc() {
            return customer_size_desc;
        }

        public int getCustomer_source_id() {
            return customer_source_id;
        }

        public String getCustomer_source_desc() {
            return customer_source_desc;
        }
    }
}
