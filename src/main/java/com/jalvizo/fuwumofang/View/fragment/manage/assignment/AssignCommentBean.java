/*
 * Parsed list of an assignment's comments: each has an id, text, a time string, a creator block
 * with uid, name and other_info, and a responder block holding only a name.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.assignment;

import java.util.List;

/**
 * Gson model of an assignment's comments.
 */
public class AssignCommentBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One comment; responder is null unless it answers another comment.
     */
    public static class DataBean {

        private String id;
        private String comment;
        /**
         * The time is stored as the server's text; no date parsing happens here.
         */
        private String time;
        private CreatorBean creator;
        private ResponderBean responder;

        public String getId() {
            return id;
        }

        public String getComment() {
            return comment;
        }

        public String getTime() {
            return time;
        }

        public CreatorBean getCreator() {
            return creator;
        }

        public ResponderBean getResponder() {
            return responder;
        }

        /**
         * Same shape as AssignListBean's CreatorBean but a separate type, so one can't be passed
         * where the other is expected without converting it.
         */
        public static class CreatorBean {

            private String uid;
            private String name;
            private String other_info;

            public String getUid() {
                return uid;
            }

            public String getName() {
                return name;
            }

            public String getOther_info() {
                return other_info;
            }
        }

        public static class ResponderBean {

            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
