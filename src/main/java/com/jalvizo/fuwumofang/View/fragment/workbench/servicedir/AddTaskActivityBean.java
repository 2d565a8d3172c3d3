package com.jalvizo.fuwumofang.View.fragment.workbench.servicedir;

/**
 * Gson model of the reply that starts a service task; data.runid is the new run.
 */
public class AddTaskActivityBean {

    private String errmsg;
    private DataBean data;

    public String getErrmsg() {
        return errmsg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String runid;

        public String getRunid() {
            return runid;
        }
    }
}
