/*
 * Holds one page of contacts: a status, the page count and the contacts on that page. Gson fills
 * the fields by name, and each DataBean can travel between screens because it is Serializable.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.customerinfo;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of one page of the contact list (and of a contact search).
 */
public class ContactsInfoBean {

    private String status;
    /**
     * pages is an int here, so Gson accepts a JSON number or a numeric string, and leaves 0 when
     * the key is missing.
     */
    private int pages;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public int getPages() {
        return pages;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One contact; passed between screens as the "dataBean" extra.
     */
    public static class DataBean implements Serializable {

        /**
         * Every field is a String, so Java serialization of the extra needs nothing more. Adding a
         * field of a non-serializable type would make passing the bean fail at run time.
         */
        private String id;
        private String name;
        /**
         * The spelling contomerName must match the JSON key exactly, or the field stays null.
         */
        private String contomerName;
        private String cellphone;
        private String qq;
        private String address;
        private String telephone;
        private String mailbox;
        private String wechat;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getContomerName() {
            return contomerName;
        }

        public String getCellphone() {
            return cellphone;
        }

        public String getQq() {
            return qq;
        }

        public String getAddress() {
            return address;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getMailbox() {
            return mailbox;
        }

        public String getWechat() {
            return wechat;
        }
    }
}
