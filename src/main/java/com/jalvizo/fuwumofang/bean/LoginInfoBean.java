/*
 * Holds the login reply, with version fields at the top level and the user's profile in the nested
 * DataBean. No code here sets the fields, so they stay null or 0 unless a reflection-based JSON
 * reader such as Gson fills them. Such a reader matches these exact field names, including
 * versionNmae and avatar_file.
 */
package com.jalvizo.fuwumofang.bean;

/**
 * Reply of the login request.
 */
public class LoginInfoBean {
    private String versionNmae;
    private int versionCode;
    private String apk;
    private DataBean data;

    public String getVersionNmae() {
        return versionNmae;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getApk() {
        return apk;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The user's profile. Every field, even isadmin and userstatus, is a String, so callers
     * compare text rather than numbers or booleans.
     */
    public static class DataBean {
        private String uid;
        private String username;
        private String realname;
        private String isadmin;
        private String departname;
        private String postname;
        private String mobile;
        private String mailbox;
        private String avatar_file;
        private String userstatus;

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getRealname() {
            return realname;
        }

        public String getIsadmin() {
            return isadmin;
        }

        public String getDepartname() {
            return departname;
        }

        public String getPostname() {
            return postname;
        }

        public String getMobile() {
            return mobile;
        }

        public String getMailbox() {
            return mailbox;
        }

        public String getAvatar_file() {
            return avatar_file;
        }

        public String getUserstatus() {
            return userstatus;
        }
    }
}
