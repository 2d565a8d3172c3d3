/*
 * Parsed page of records nested one level down. data holds pages, the total page count, and
 * comments, each with id, uid_name, content and createtime as strings. Unlike its sibling replies,
 * this one has no top-level status or errmsg.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.project;

import java.util.List;

/**
 * A page of a task's records.
 */
public class TaskRecodeBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int pages;
        private List<CommentsBean> comments;

        public int getPages() {
            return pages;
        }

        public List<CommentsBean> getComments() {
            return comments;
        }

        public static class CommentsBean {
            private String id;
            private String uid_name;
            private String content;
            private String createtime;

            public String getId() {
                return id;
            }

            public String getUid_name() {
                return uid_name;
            }

            public String getContent() {
                return content;
            }

            public String getCreatetime() {
                return createtime;
            }
        }
    }
}
