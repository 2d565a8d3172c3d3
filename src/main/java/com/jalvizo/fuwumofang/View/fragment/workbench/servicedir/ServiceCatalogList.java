package com.jalvizo.fuwumofang.View.fragment.workbench.servicedir;

import com.jalvizo.fuwumofang.View.fragment.workbench.CateNode;

import java.util.List;

/**
 * The service catalogue. SecondActivity reads an entry back as a CateNode, so each entry is one.
 */
public class ServiceCatalogList {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends CateNode {
        public static class ServiceItemBeanX {
            public static class FlowItemBean {
            }
        }

        public static class FlowItemBeanX {
        }
    }
}
