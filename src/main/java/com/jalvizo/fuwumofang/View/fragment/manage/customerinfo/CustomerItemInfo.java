/*
 * Holds one page of customers, as used by several list screens: a status, the page count as a
 * string and the customer rows. Each row carries ownership, creator and time details beside the
 * contact fields, and is Serializable so it can be passed on as an extra.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.customerinfo;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of one page of a customer list (own customers, search, public pool).
 */
public class CustomerItemInfo {

    private String status;
    /**
     * Unlike the other page models, pages is a String here, so callers must parse it before using
     * it as a number; for example "5" becomes 5 through Integer.parseInt. A missing key gives
     * null, not 0.
     */
    private String pages;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public String getPages() {
        return pages;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One customer of the list; passed to the detail and edit screens as an extra.
     */
    public static class DataBean implements Serializable {

        private String id;
        private String name;
        /**
         * type is kept as a String, while fromType is an int that Gson reads from a number or
         * numeric string; fromType defaults to 0 when absent.
         */
        private String type;
        private int fromType;
        private String telephone;
        private String address;
        private String fax;
        private String note;
        /**
         * The owner is described by three keys: a new_owner flag or value, the owner's id and the
         * owner's extra info. All are raw strings, with no parsing.
         */
        private String new_owner;
        private String customer_owner_id;
        private String ownerName;
        private String owner_other_info;
        private String createrName;
        /**
         * Both times stay as the server's strings, and nothing here parses them into dates.
         */
        private String customer_createtime;
        private String customer_gettime;
        /**
         * These int ids correspond to the String ids in GetCustomerParam's lists. Each is 0 when
         * the key is missing, which also matches no entry with a real id.
         */
        private int customer_level_id;
        private int customer_industry_id;
        private int customer_size_id;
        private int customer_source_id;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public int getFromType() {
            return fromType;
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

        public String getNew_owner() {
            return new_owner;
        }

        public String getCustomer_owner_id() {
            return customer_owner_id;
        }

        public String getOwnerName() {
            return ownerName;
        }

        public String getOwner_other_info() {
            return owner_other_info;
        }

        public String getCreaterName() {
            return createrName;
        }

        public String getCustomer_createtime() {
            return customer_createtime;
        }

        public String getCustomer_gettime() {
            return customer_gettime;
        }

        public int getCustomer_level_id() {
            return customer_level_id;
        }

        public int getCustomer_industry_id() {
            return customer_industry_id;
        }

        public int getCustomer_size_id() {
            return customer_size_id;
        }

        public int getCustomer_source_id() {
            return customer_source_id;
        }
    }
}
