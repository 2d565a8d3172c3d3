/*
 * Parses a JSON page of sales opportunities with Gson. objectFromData reads the text into an outer
 * object whose data holds the page count and the list of opportunities. Each opportunity keeps its
 * fields as strings. Some fields have setters, so an opportunity can be changed after parsing, and
 * it is Serializable so it can travel in an Intent or Bundle.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.saleslead;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * A page of sales opportunities.
 */
public class SaleOppotunityData {
    private DataBeanX data;

    /**
     * Gson matches JSON keys to field names, so the text looks like
     * {"data":{"pages":3,"data":[...]}}. Missing keys leave fields null or pages 0, null input
     * returns null, and malformed text throws a JsonSyntaxException.
     */
    public static SaleOppotunityData objectFromData(String str) {
        return new Gson().fromJson(str, SaleOppotunityData.class);
    }

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private int pages;
        private List<DataBean> data;

        public int getPages() {
            return pages;
        }

        public List<DataBean> getData() {
            return data;
        }

        /**
         * Only the label, stage id and name, money, sale day, promise flag and note have setters;
         * the id, customer and owner fields are set only by parsing.
         */
        public static class DataBean implements Serializable {
            private String id;
            private String oppotunity_label;
            private String customer_id;
            private String customer_name;
            private String customer_salestage_id;
            private String customer_salestage_name;
            private String money;
            private String saled_day;
            private String is_promise;
            private String note;
            private String oppo_owner_name;

            public String getId() {
                return id;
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

            public String getCustomer_name() {
                return customer_name;
            }

            public String getCustomer_salestage_id() {
                return customer_salestage_id;
            }

            public void setCustomer_salestage_id(String customer_salestage_id) {
                this.customer_salestage_id = customer_salestage_id;
            }

            public String getCustomer_salestage_name() {
                return customer_salestage_name;
            }

            public void setCustomer_salestage_name(String customer_salestage_name) {
                this.customer_salestage_name = customer_salestage_name;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public String getSaled_day() {
                return saled_day;
            }

            public void setSaled_day(String saled_day) {
                this.saled_day = saled_day;
            }

            public String getIs_promise() {
                return is_promise;
            }

            public void setIs_promise(String is_promise) {
                this.is_promise = is_promise;
            }

            public String getNote() {
                return note;
            }

            public void setNote(String note) {
                this.note = note;
            }

            public String getOppo_owner_name() {
                return oppo_owner_name;
            }
        }
    }
}
