/*
 * Parsed page of notices: pages is the total page count a pager compares against before asking for
 * more. data holds each notice's id, title, role name and creation time as strings. A missing
 * pages key leaves 0.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.notice;

import java.util.List;

/**
 * A page of notices.
 */
public class NoticeListBean {
    private String status;
    private int pages;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public int getPages() {
        return pages;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String rolename;
        private String createtime;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getRolename() {
            return rolename;
        }

        public String getCreatetime() {
            return createtime;
        }
    }
}
