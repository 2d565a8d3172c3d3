/*
 * Holds the reply for a single contact: a status, an error message and one DataBean with the
 * contact's phones, addresses, messaging ids and owning customer's name.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.customerinfo;

/**
 * Gson model of one contact's detail reply.
 */
public class ContactsInfoDetailBean {

    private String status;
    private String errmsg;
    /**
     * A single object rather than a list. It is null when the reply has no data key, so callers
     * must check it before reading fields.
     */
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private String cellphone;
        private String telephone;
        private String mailbox;
        private String qq;
        private String wechat;
        private String address;
        /**
         * The key here is customerName, while the list model ContactsInfoBean uses contomerName
         * for the same kind of value.
         */
        private String customerName;

        public String getName() {
            return name;
        }

        public String getCellphone() {
            return cellphone;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getMailbox() {
            return mailbox;
        }

        public String getQq() {
            return qq;
        }

        public String getWechat() {
            return wechat;
        }

        public String getAddress() {
            return address;
        }

        public String getCustomerName() {
            return customerName;
        }
    }
}
