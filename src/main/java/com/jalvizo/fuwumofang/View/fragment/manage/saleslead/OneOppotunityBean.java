/*
 * Holds one sales opportunity reply: a status, an error message and one data object. That object
 * has the opportunity's label, sales stage name, sale day, money, promise flag and note, all kept
 * as strings.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.saleslead;

/**
 * One sales opportunity.
 */
public class OneOppotunityBean {
    private String status;
    private String errmsg;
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

    /**
     * Fields are private with no setters or constructor, so values can only arrive by reflection,
     * as a JSON library sets them.
     */
    public static class DataBean {
        private String oppotunity_label;
        private String customer_salestage_name;
        private String saled_day;
        private String money;
        private String is_promise;
        private String note;

        public String getOppotunity_label() {
            return oppotunity_label;
        }

        public String getCustomer_salestage_name() {
            return customer_salestage_name;
        }

        public String getSaled_day() {
            return saled_day;
        }

        public String getMoney() {
            return money;
        }

        public String getIs_promise() {
            return is_promise;
        }

        public String getNote() {
            return note;
        }
    }
}
