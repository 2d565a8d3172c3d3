/*
 * Parsed reply for one page of articles. pages is the total page count that a pager can compare
 * against, and data lists the articles. Each article keeps its HTML body in template, ready for a
 * web view, and postdate and reading stay plain strings.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.knowledgebase;

import java.util.List;

/**
 * A page of knowledge articles.
 */
public class KnowledgeListBean {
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
        private String tab;
        private String template;
        /**
         * userid maps to a nested object, not a plain string, so that JSON key must hold an object
         * with a name field.
         */
        private UseridBean userid;
        private String postdate;
        private String reading;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTab() {
            return tab;
        }

        public String getTemplate() {
            return template;
        }

        public UseridBean getUserid() {
            return userid;
        }

        public String getPostdate() {
            return postdate;
        }

        public String getReading() {
            return reading;
        }

        public static class UseridBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
