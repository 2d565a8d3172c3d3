/*
 * Holds the contacts linked to a sales opportunity, nested one level below data under the contact
 * key. Each ContactBean is Serializable so a chosen contact can be passed on to another screen.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.customerinfo;

import java.io.Serializable;
import java.util.List;

/**
 * The contacts of a sales opportunity.
 */
public class SaleContactsListBean {
    /**
     * The contacts sit at data.contact, so both data and its list must be checked for null before
     * iterating.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ContactBean> contact;

        public List<ContactBean> getContact() {
            return contact;
        }

        /**
         * Every field is a String, which keeps Java serialization of this class valid.
         */
        public static class ContactBean implements Serializable {
            private String id;
            /**
             * id and contactid are separate keys; the class does not tie them together, and
             * neither is derived from the other.
             */
            private String contactid;
            /**
             * The key spelling saleoppotunity_id must match the JSON, or this field stays null.
             */
            private String saleoppotunity_id;
            private String name;
            private String cellphone;
            private String telephone;
            private String qq;
            private String wechat;
            private String mailbox;
            private String address;

            public String getId() {
                return id;
            }

            public String getContactid() {
                return contactid;
            }

            public String getSaleoppotunity_id() {
                return saleoppotunity_id;
            }

            public String getName() {
                return name;
            }

            public String getCellphone() {
                return cellphone;
            }

            public String getTelephone() {
                return telephone;
            }

            public String getQq() {
                return qq;
            }

            public String getWechat() {
                return wechat;
            }

            public String getMailbox() {
                return mailbox;
            }

            public String getAddress() {
                return address;
            }
        }
    }
}
