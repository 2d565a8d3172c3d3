/*
 * Holds the reply for one work order: a status, an error text and a data block. The data block has
 * the order's name, number, starter and start time, its filled fields as name and value pairs, and
 * its attachments. OrderDetail reads only the data block.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.workorder;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of one work order (Work mouldinfo): its header, the template's filled fields and its
 * attachments.
 */
public class OrderDetailBean {

    private String status;
    private String errmsg;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String numbers;
        private String username;
        private String starttime;
        /**
         * Either list may be missing from the reply; OrderDetail checks each one for null before
         * drawing rows.
         */
        private List<FieldBean> field;
        private List<AttachmentidBean> attachmentid;

        public String getName() {
            return name;
        }

        public String getNumbers() {
            return numbers;
        }

        public String getUsername() {
            return username;
        }

        public String getStarttime() {
            return starttime;
        }

        public List<FieldBean> getField() {
            return field;
        }

        public List<AttachmentidBean> getAttachmentid() {
            return attachmentid;
        }

        public static class FieldBean {
            private String name;
            private String value;

            public String getName() {
                return name;
            }

            /**
             * OrderDetail shows each field as its name, a full-width colon, then this value.
             */
            public String getValue() {
                return value;
            }
        }

        /** Passed to FileShow as the "attachmentidBean" extra. */
        public static class AttachmentidBean implements Serializable {
            private String name;
            private String path;

            public String getName() {
                return name;
            }

            public String getPath() {
                return path;
            }
        }
    }
}
