/*
 * Holds a status and a list of superior goals, each an id and a name, which can be built by Gson
 * or by the constructor.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.goalManage;

import java.util.ArrayList;

/**
 * The superior goals a new goal can belong to.
 */
public class SuperiorDatabean {
    private String status;
    /**
     * Declared as ArrayList, not List, so callers get an ArrayList directly; Gson creates one for
     * this field type.
     */
    private ArrayList<DataBean> data;

    public String getStatus() {
        return status;
    }

    public ArrayList<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;

        /**
         * Allows calling code to create entries itself, for example to add an entry to the parsed
         * list.
         */
        public DataBean(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
