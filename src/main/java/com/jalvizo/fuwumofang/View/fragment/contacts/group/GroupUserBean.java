/*
 * Parsed list of a group's members, with fewer fields than the department reply: no landline,
 * email or status. Gson maps JSON keys to field names, so a key spelled differently from the field
 * leaves it null, or 0 for isfocus.
 */
package com.jalvizo.fuwumofang.View.fragment.contacts.group;

import java.util.List;

/**
 * Gson model of a group's members.
 */
public class GroupUserBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String uid;
        private String realname;
        private String posname;
        private String deptname;
        private String avatar_file;
        private int isfocus;
        private String mobile;

        public String getUid() {
            return uid;
        }

        public String getRealname() {
            return realname;
        }

        public String getPosname() {
            return posname;
        }

        public String getDeptname() {
            return deptname;
        }

        public String getAvatar_file() {
            return avatar_file;
        }

        public int getIsfocus() {
            return isfocus;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
