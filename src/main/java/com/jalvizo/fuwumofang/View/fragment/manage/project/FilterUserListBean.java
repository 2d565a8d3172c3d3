package com.jalvizo.fuwumofang.View.fragment.manage.project;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of the users a project's tasks can be filtered by.
 */
public class FilterUserListBean {

    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One user; the selection goes back as the "selectedUser" extra.
     */
    public static class DataBean implements Serializable {

        private String uid;
        private String username;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
