/*
 * Parsed list of the user's groups, each an id and a name. Only the name has a setter, so a group
 * can be renamed locally while its id stays as parsed.
 */
package com.jalvizo.fuwumofang.View.fragment.contacts.group;

import java.util.List;

/**
 * Gson model of the user's groups.
 */
public class GroupNameBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
