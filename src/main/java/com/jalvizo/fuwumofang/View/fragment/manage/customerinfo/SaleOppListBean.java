/*
 * Models a paged reply of sales-opportunity records. The top level has a status, an error message
 * and a data object, and that data object holds a page count and a list of records. Each record
 * keeps ids, display names, amounts and dates, mostly as strings. The class only stores values and
 * does not check or convert them.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.customerinfo;

import java.util.List;

/**
 * Only code in this package can use the class, since it is declared without public.
 */
class SaleOppListBean {

    /**
     * This holds whatever status text was set and is null until then; this class never compares it
     * to any value.
     */
    private String status;
    private String errmsg;
    /**
     * Null until set, so callers must check it before reading the page count or the list.
     */
    private DataBeanX data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX {

        /**
         * An int field, so it reads 0 if it was never set.
         */
        private int pages;
        /**
         * This list is not created by the class, so getData returns null unless setData was
         * called.
         */
        private List<DataBean> data;

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * One opportunity record; each setter only assigns its field, and no two fields are kept
         * in step.
         */
        public static class DataBean {

            private String id;
            private String oppotunity_label;
            /**
             * This is the owning customer's id as a string; customer_name below holds that
             * customer's display name separately.
             */
            private String customer_id;
            /**
             * The stage id, with customer_salestage_name holding its display text; the two are set
             * independently.
             */
            private String customer_salestage_id;
            /**
             * The amount is stored as text, so a caller must parse it for any arithmetic.
             */
            private String money;
            /**
             * This field and saled_day below are separate fields with their own getters, and
             * setting one leaves the other unchanged.
             */
            private String saledday;
            private String note;
            /**
             * A flag kept as a string rather than a boolean, so callers compare its text.
             */
            private String is_promise;
            private String is_del;
            private String oppo_creator;
            private String oppo_createtime;
            /**
             * The owner's id; oppo_owner_name holds that owner's display name and is set
             * separately.
             */
            private String oppo_owner_id;
            private String customer_salestage_name;
            private String customer_name;
            private String saled_day;
            /**
             * This is the only source field kept as text; fromType next to it is an int.
             */
            private String from;
            /**
             * An int field that reads 0 if it was never set, like right_run.
             */
            private int fromType;
            private int right_run;
            private String oppo_owner_name;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getOppotunity_label() {
                return oppotunity_label;
            }

            public void setOppotunity_label(String oppotunity_label) {
                this.oppotunity_label = oppotunity_label;
            }

            public String getCustomer_id() {
                return customer_id;
            }

            public void setCustomer_id(String customer_id) {
                this.customer_id = customer_id;
            }

            public String getCustomer_salestage_id() {
                return customer_salestage_id;
            }

            public void setCustomer_salestage_id(String customer_salestage_id) {
                this.customer_salestage_id = customer_salestage_id;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public String getSaledday() {
                return saledday;
            }

            public void setSaledday(String saledday) {
                this.saledday = saledday;
            }

            public String getNote() {
                return note;
            }

            public void setNote(String note) {
                this.note = note;
            }

            public String getIs_promise() {
                return is_promise;
            }

            public void setIs_promise(String is_promise) {
                this.is_promise = is_promise;
            }

            public String getIs_del() {
                return is_del;
            }

            public void setIs_del(String is_del) {
                this.is_del = is_del;
            }

            public String getOppo_creator() {
                return oppo_creator;
            }

            public void setOppo_creator(String oppo_creator) {
                this.oppo_creator = oppo_creator;
            }

            public String getOppo_createtime() {
                return oppo_createtime;
            }

            public void setOppo_createtime(String oppo_createtime) {
                this.oppo_createtime = oppo_createtime;
            }

            public String getOppo_owner_id() {
                return oppo_owner_id;
            }

            public void setOppo_owner_id(String oppo_owner_id) {
                this.oppo_owner_id = oppo_owner_id;
            }

            public String getCustomer_salestage_name() {
                return customer_salestage_name;
            }

            public void setCustomer_salestage_name(String customer_salestage_name) {
                this.customer_salestage_name = customer_salestage_name;
            }

            public String getCustomer_name() {
                return customer_name;
            }

            public void setCustomer_name(String customer_name) {
                this.customer_name = customer_name;
            }

            public String getSaled_day() {
                return saled_day;
            }

            public void setSaled_day(String saled_day) {
                this.saled_day = saled_day;
            }

            public String getFrom() {
                return from;
            }

            public void setFrom(String from) {
                this.from = from;
            }

            public int getFromType() {
                return fromType;
            }

            public void setFromType(int fromType) {
                this.fromType = fromType;
            }

            public int getRight_run() {
                return right_run;
            }

            public void setRight_run(int right_run) {
                this.right_run = right_run;
            }

            public String getOppo_owner_name() {
                return oppo_owner_name;
            }

            public void setOppo_owner_name(String oppo_owner_name) {
                this.oppo_owner_name = oppo_owner_name;
            }
        }
    }
}
