/*
 * Parsed directory reply with one row per user and one per department. The outer class and both
 * row types are Serializable, so the whole reply can travel in a Bundle or Intent, as long as
 * every nested field stays serializable.
 */
package com.jalvizo.fuwumofang.View.fragment.contacts;

import java.io.Serializable;
import java.util.List;

/**
 * All users of the company and its departments.
 */
public class UserInfoBean implements Serializable {
    private List<DataBean> data;
    private List<DeptBean> dept;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public List<DeptBean> getDept() {
        return dept;
    }

    /**
     * Gson fills this by reflection. Since there is no no-arg constructor, parsing skips the
     * constructor below and leaves missing keys as null or 0.
     */
    public static class DataBean implements Serializable {
        private String deptname;
        private String email;
        private int isfocus;
        private String landline;
        private String mobile;
        private String posname;
        private String realname;
        private String uid;
        private String avatar_file;
        /**
         * currentstat is not a constructor parameter, so a hand-built row always has 0 here; only
         * parsed rows can carry another value.
         */
        private int currentstat;

        /**
         * Builds a user row by hand from nine values in this order; mixing up the positional
         * String arguments (email, landline, mobile) compiles without error.
         */
        public DataBean(String deptname, String email, int isfocus, String landline, String mobile, String posname, String realname, String uid, String avatar_file) {
            this.deptname = deptname;
            this.email = email;
            this.isfocus = isfocus;
            this.landline = landline;
            this.mobile = mobile;
            this.posname = posname;
            this.realname = realname;
            this.uid = uid;
            this.avatar_file = avatar_file;
        }

        public String getDeptname() {
            return deptname;
        }

        public String getEmail() {
            return email;
        }

        public int getIsfocus() {
            return isfocus;
        }

        public String getLandline() {
            return landline;
        }

        public String getMobile() {
            return mobile;
        }

        public String getPosname() {
            return posname;
        }

        public String getRealname() {
            return realname;
        }

        public String getUid() {
            return uid;
        }

        public String getAvatar_file() {
            return avatar_file;
        }

        public int getCurrentstat() {
            return currentstat;
        }
    }

    public static class DeptBean implements Comparable<DeptBean>, Serializable {
        private String deptid;
        private String deptname;
        private int level;
        private String updeptid;
        /**
         * The only DeptBean field with a setter, so code can fill it in after parsing.
         */
        private String fatherName;

        public String getDeptid() {
            return deptid;
        }

        public String getDeptname() {
            return deptname;
        }

        public int getLevel() {
            return level;
        }

        public String getUpdeptid() {
            return updeptid;
        }

        public String getFatherName() {
            return fatherName;
        }

        public void setFatherName(String fatherName) {
            this.fatherName = fatherName;
        }

        /**
         * Orders by updeptid, so the departments under one parent come together.
         */
        @Override
        public int compareTo(DeptBean bean) {
            // Comparison is lexicographic on the string, so "10" sorts before "9". A null updeptid
            // on either bean throws NullPointerException. Equal parents compare as 0, so a stable
            // sort such as Collections.sort keeps siblings in their input order.
            return updeptid.compareTo(bean.updeptid);
        }
    }
}
