/*
 * Holds the team reply for a customer, filled by Gson from the response JSON: a status, an error
 * message, and two lists, one of shared users and one of shared departments. TeamManager checks
 * status for "success" or "failed", shows errmsg on failure and builds list rows from the two
 * lists.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.customDetail;

import com.google.gson.Gson;

import java.util.List;

public class TeamMemberData {

    /**
     * status : success
     * errmsg :
     * data : {"shareToUser":[{"shareto":"...","realname":"..."}],"shareToDept":[{"shareto":"...","deptname":"..."}]}
     */

    private String status;
    /**
     * Shown to the user only when status is "failed".
     */
    private String errmsg;
    private DataBean data;

    /**
     * Parses the whole reply with a new Gson on each call. Gson returns null for a null or empty
     * string and throws on malformed JSON. Field names must match the JSON keys exactly, such as
     * shareToUser and other_info.
     */
    public static TeamMemberData objectFromData(String str) {

        return new Gson().fromJson(str, TeamMemberData.class);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Either list is null when its key is absent from the reply, and TeamManager checks both
     * before iterating.
     */
    public static class DataBean {
        private List<ShareToUserBean> shareToUser;
        private List<ShareToDeptBean> shareToDept;

        public List<ShareToUserBean> getShareToUser() {
            return shareToUser;
        }

        public void setShareToUser(List<ShareToUserBean> shareToUser) {
            this.shareToUser = shareToUser;
        }

        public List<ShareToDeptBean> getShareToDept() {
            return shareToDept;
        }

        public void setShareToDept(List<ShareToDeptBean> shareToDept) {
            this.shareToDept = shareToDept;
        }

        /**
         * A user the customer is shared with. shareto becomes the row id and the uid in
         * mSelectedUser, realname becomes the row title, and other_info is passed into the
         * ContactsBean.
         */
        public static class ShareToUserBean {
            private String shareto;
            private String realname;
            private String other_info;

            public String getOther_info() {
                return other_info;
            }

            public void setOther_info(String other_info) {
                this.other_info = other_info;
            }

            public String getShareto() {
                return shareto;
            }

            public void setShareto(String shareto) {
                this.shareto = shareto;
            }

            public String getRealname() {
                return realname;
            }

            public void setRealname(String realname) {
                this.realname = realname;
            }
        }

        /**
         * A department the customer is shared with. shareto is its id and deptname is the row
         * title.
         */
        public static class ShareToDeptBean {
            private String shareto;
            private String deptname;
            private String other_info;

            public String getOther_info() {
                return other_info;
            }

            public void setOther_info(String other_info) {
                this.other_info = other_info;
            }

            public String getShareto() {
                return shareto;
            }

            public void setShareto(String shareto) {
                this.shareto = shareto;
            }

            public String getDeptname() {
                return deptname;
            }

            public void setDeptname(String deptname) {
                this.deptname = deptname;
            }
        }
    }
}
