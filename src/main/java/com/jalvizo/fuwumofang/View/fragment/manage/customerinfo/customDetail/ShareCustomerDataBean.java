/*
 * Holds the users a customer is shared with, nested at data.shareToUser, each with a user id, real
 * name and extra info.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.customDetail;

import java.util.List;

/**
 * The users a customer is shared with.
 */
public class ShareCustomerDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ShareToUserBean> shareToUser;

        public List<ShareToUserBean> getShareToUser() {
            return shareToUser;
        }

        public static class ShareToUserBean {
            /**
             * shareto holds the id of the user receiving the share, kept as a string.
             */
            private String shareto;
            private String realname;
            private String other_info;

            public String getShareto() {
                return shareto;
            }

            public String getRealname() {
                return realname;
            }

            public String getOther_info() {
                return other_info;
            }
        }
    }
}
