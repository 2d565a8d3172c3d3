package com.jalvizo.fuwumofang.View.fragment.contacts.detail;

import java.util.List;

/**
 * Gson model of a colleague's detail reply: a list of values (index 2 phone, 3 landline, 4 email).
 */
public class DatasBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String value;

        public String getValue() {
            return value;
        }
    }
}
