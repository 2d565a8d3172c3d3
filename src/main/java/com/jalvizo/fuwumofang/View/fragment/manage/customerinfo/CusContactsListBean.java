/*
 * Holds a customer's contacts as a bare list with no status field; Gson skips any JSON keys that
 * have no matching field. Each DataBean has both getters and setters, so a parsed contact can be
 * changed before it is handed to another screen as a Serializable extra.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.customerinfo;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of a customer's contact list.
 */
public class CusContactsListBean {

    /**
     * Null when the reply has no data key or when it is JSON null; an empty array gives an empty
     * list instead.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One contact of a customer; passed to the detail and edit screens as an extra.
     */
    public static class DataBean implements Serializable {

        /**
         * The contact-prefixed camelCase names, including the capitals in contactMailBox and
         * contactQQ, must equal the JSON keys, because Gson maps them one to one.
         */
        private String contactId;
        private String contactName;
        private String contactCellphone;
        private String contactAddress;
        private String contactMailBox;
        private String contactQQ;
        private String contactTelephone;
        private String contactWechat;
        /**
         * Unlike its neighbours this key is snake_case. It can be set, but the class offers no
         * getter for it.
         */
        private String contact_createrid;

        public String getContactId() {
            return contactId;
        }

        /**
         * Each setter only overwrites its one field and does no checks, so null or empty strings
         * are stored as given.
         */
        public void setContactId(String contactId) {
            this.contactId = contactId;
        }

        public String getContactName() {
            return contactName;
        }

        public void setContactName(String contactName) {
            this.contactName = contactName;
        }

        public String getContactCellphone() {
            return contactCellphone;
        }

        public void setContactCellphone(String contactCellphone) {
            this.contactCellphone = contactCellphone;
        }

        public String getContactAddress() {
            return contactAddress;
        }

        public void setContactAddress(String contactAddress) {
            this.contactAddress = contactAddress;
        }

        public String getContactMailBox() {
            return contactMailBox;
        }

        public void setContactMailBox(String contactMailBox) {
            this.contactMailBox = contactMailBox;
        }

        public String getContactQQ() {
            return contactQQ;
        }

        public void setContactQQ(String contactQQ) {
            this.contactQQ = contactQQ;
        }

        public String getContactTelephone() {
            return contactTelephone;
        }

        public void setContactTelephone(String contactTelephone) {
            this.contactTelephone = contactTelephone;
        }

        public String getContactWechat() {
            return contactWechat;
        }

        public void setContactWechat(String contactWechat) {
            this.contactWechat = contactWechat;
        }

        public void setContact_createrid(String contact_createrid) {
            this.contact_createrid = contact_createrid;
        }
    }
}
