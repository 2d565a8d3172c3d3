package com.jalvizo.fuwumofang.View.fragment.manage.goalManage.treeview;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of the users that can be put in a goal group.
 */
public class GoalGroupPersonList {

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
        private String realname;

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

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }
    }
}
