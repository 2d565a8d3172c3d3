/*
 * Parsed reply listing a flow's key fields (grouped by) and statistic fields (counted). Each entry
 * is a field key, a display name and a parent. KeyBean and StaticsBean have the same three fields
 * but are separate types, so a list of one can't be used where the other is expected. Both are
 * Serializable and have setters, so an instance can be put into a Bundle or Intent and changed
 * after parsing.
 */
package com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness;

import java.io.Serializable;
import java.util.List;

/**
 * The fields a flow's statistics can be grouped by (key) and counted on (statics).
 */
public class KeyAndStaticBean {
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

    public static class DataBean {
        private List<KeyBean> key;
        private List<StaticsBean> statics;

        public List<KeyBean> getKey() {
            return key;
        }

        public List<StaticsBean> getStatics() {
            return statics;
        }

        /**
         * Serializable holds only while every field is serializable. All three are Strings today,
         * so adding a field of a non-serializable type would make writing it out fail at run time.
         * The same rule applies to StaticsBean.
         */
        public static class KeyBean implements Serializable {
            private String field_key;
            private String field_name;
            private String parent;

            public String getField_key() {
                return field_key;
            }

            public void setField_key(String field_key) {
                this.field_key = field_key;
            }

            public String getField_name() {
                return field_name;
            }

            public void setField_name(String field_name) {
                this.field_name = field_name;
            }

            public String getParent() {
                return parent;
            }

            public void setParent(String parent) {
                this.parent = parent;
            }
        }

        public static class StaticsBean implements Serializable {
            private String field_key;
            private String field_name;
            private String parent;

            public String getField_key() {
                return field_key;
            }

            public void setField_key(String field_key) {
                this.field_key = field_key;
            }

            public String getField_name() {
                return field_name;
            }

            public void setField_name(String field_name) {
                this.field_name = field_name;
            }

            public String getParent() {
                return parent;
            }

            public void setParent(String parent) {
                this.parent = parent;
            }
        }
    }
}
