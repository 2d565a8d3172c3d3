/*
 * Status and errmsg come alongside the list of pool rows. objectFromData is the only method here
 * that builds an instance from JSON text.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.PublicSea;

import com.google.gson.Gson;

import java.util.List;

/**
 * The public customer pools with their customer counts.
 */
public class PublicSeaBean {
    private String status;
    private String errmsg;
    private List<DataBean> data;

    /**
     * Makes a new Gson on each call. A null or empty string yields null rather than an object, and
     * malformed JSON throws JsonSyntaxException.
     */
    public static PublicSeaBean objectFromData(String str) {
        return new Gson().fromJson(str, PublicSeaBean.class);
    }

    public String getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String group_label;
        private int count;

        public String getId() {
            return id;
        }

        public String getGroup_label() {
            return group_label;
        }

        public int getCount() {
            return count;
        }
    }
}
