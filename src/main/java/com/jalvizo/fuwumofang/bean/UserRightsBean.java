/*
 * Parses the user's rights JSON with Gson into a list of DataBean entries. Each entry has a string
 * right_id and two int fields, right_view and right_op.
 */
package com.jalvizo.fuwumofang.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * The user's rights per module; kept in the preferences as "alluserrights".
 */
public class UserRightsBean implements Serializable {
    private List<DataBean> data;

    /**
     * Gson returns null rather than an object for null or empty input.
     */
    public static UserRightsBean objectFromData(String str) {
        return new Gson().fromJson(str, UserRightsBean.class);
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String right_id;
        private int right_view;
        private int right_op;

        public String getRight_id() {
            return right_id;
        }

        public int getRight_view() {
            return right_view;
        }

        public int getRight_op() {
            return right_op;
        }
    }
}
