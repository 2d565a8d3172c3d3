/*
 * Parsed list of one department's members: id, user name, position, department, avatar file,
 * phone, landline, email and two int flags per person. The fields are private with getters only,
 * so Gson sets them by reflection and code can't change them afterwards. A missing key leaves a
 * String null and an int 0.
 */
package com.jalvizo.fuwumofang.View.fragment.contacts.department;

import java.util.List;

/**
 * Gson model of a department's members.
 */
public class DepartUserBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String uid;
        /**
         * This reply uses username where UserInfoBean and GroupUserBean use realname. The JSON key
         * must match the field name exactly, or the value stays null.
         */
        private String username;
        private String posname;
        private String deptname;
        private String avatar_file;
        private int isfocus;
        private String mobile;
        private String landline;
        private String email;
        private int currentstat;

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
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

        public String getLandline() {
            return landline;
        }

        public String getEmail() {
            return email;
        }

        public int getCurrentstat() {
            return currentstat;
        }
    }
}
