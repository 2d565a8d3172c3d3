/*
 * Holds the order catalogue reply as a list of categories, each with a name and the templates
 * under it; a template is a flow id and a name. Both nested classes are Serializable, so they can
 * be put into an Intent extra or a Bundle.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.workorder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Work order catalogue: categories with their order templates.
 */
public class WoerkOrderCatalogList {
    private ArrayList<DataBean> data;

    public ArrayList<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String cname;
        private List<WorkBean> work;

        public String getCname() {
            return cname;
        }

        public List<WorkBean> getWork() {
            return work;
        }

        public static class WorkBean implements Serializable {
            private int flowid;
            private String name;

            public int getFlowid() {
                return flowid;
            }

            public String getName() {
                return name;
            }
        }
    }
}
