/*
 * Holds a work order's comment reply: a status and one entry per comment giving its author, time,
 * opinion and text. All fields are set only by deserialization, so an entry missing from the reply
 * reads back as null.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.workorder;

import java.util.List;

/**
 * Comments of a work order.
 */
public class OrderComentBean {
    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String username;
        private String time;
        private String opinion;
        private String comment;

        public String getUsername() {
            return username;
        }

        public String getTime() {
            return time;
        }

        public String getOpinion() {
            return opinion;
        }

        public String getComment() {
            return comment;
        }
    }
}
