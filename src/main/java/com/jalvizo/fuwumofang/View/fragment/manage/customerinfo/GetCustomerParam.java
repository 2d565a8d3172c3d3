/*
 * Holds the choice lists offered by the customer and opportunity forms. One reply carries five
 * lists, each of id and text pairs, and objectFromData turns the raw JSON string into this tree in
 * one step.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.customerinfo;

import com.google.gson.Gson;

import java.util.List;

/**
 * Gson model of the choice lists for customer and opportunity forms: levels, industries, sizes,
 * sources and sale stages.
 */
public class GetCustomerParam {

    private String status;
    private String errmsg;
    /**
     * All five lists sit in this one object, so a missing data key makes every list unreachable,
     * not just one.
     */
    private DataBean data;

    /**
     * Gson returns null for null or empty input.
     */
    public static GetCustomerParam objectFromData(String str) {

        return new Gson().fromJson(str, GetCustomerParam.class);
    }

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

        /**
         * Each list is null when its key is absent, and empty when the server sends an empty
         * array.
         */
        private List<LevelBean> level;
        private List<IndustryBean> industry;
        private List<SizeBean> size;
        private List<SourceBean> source;
        private List<SalestageBean> salestage;

        public List<LevelBean> getLevel() {
            return level;
        }

        public List<IndustryBean> getIndustry() {
            return industry;
        }

        public List<SizeBean> getSize() {
            return size;
        }

        public List<SourceBean> getSource() {
            return source;
        }

        public List<SalestageBean> getSalestage() {
            return salestage;
        }

        public static class LevelBean {

            /**
             * Ids are Strings here, while CustomerInfoBean and CustomerItemInfo hold the same ids
             * as ints.
             */
            private String customer_level_id;
            private String customer_level_name;

            public String getCustomer_level_id() {
                return customer_level_id;
            }

            public String getCustomer_level_name() {
                return customer_level_name;
            }
        }

        public static class IndustryBean {

            private String customer_industry_id;
            private String customer_industry_name;

            public String getCustomer_industry_id() {
                return customer_industry_id;
            }

            public String getCustomer_industry_name() {
                return customer_industry_name;
            }
        }

        public static class SizeBean {

            private String customer_size_id;
            /**
             * The size label is a _desc key, matching customer_size_desc in CustomerInfoBean.
             */
            private String customer_size_desc;

            public String getCustomer_size_id() {
                return customer_size_id;
            }

            public String getCustomer_size_desc() {
                return customer_size_desc;
            }
        }

        public static class SourceBean {

            private String customer_source_id;
            /**
             * The source label here comes from customer_source_name, while CustomerInfoBean reads
             * it from customer_source_desc; each must match its own reply's key.
             */
            private String customer_source_name;

            public String getCustomer_source_id() {
                return customer_source_id;
            }

            public String getCustomer_source_name() {
                return customer_source_name;
            }
        }

        public static class SalestageBean {

            /**
             * Sale stages appear only in this list, not in the customer models of this package.
             */
            private String customer_salestage_id;
            private String customer_salestage_name;

            public String getCustomer_salestage_id() {
                return customer_salestage_id;
            }

            public String getCustomer_salestage_name() {
                return customer_salestage_name;
            }
        }
    }
}
