/*
 * Parsed detail of one notice: a single data object with title, role name, content, creation time,
 * type name and type id as strings. It also holds two lists whose entries carry only a name. The
 * member and query lists share a shape but use separate classes, so each JSON array maps to its
 * own type. Any missing key leaves its field null.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.notice;

import java.util.List;

/**
 * Gson model of one notice's detail reply.
 */
public class AnnDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String title;
        private String rolename;
        private String content;
        private String createtime;
        private String typename;
        private String typeid;
        private List<MemberBean> member;
        private List<QueryBean> query;

        public String getTitle() {
            return title;
        }

        public String getRolename() {
            return rolename;
        }

        public String getContent() {
            return content;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getTypename() {
            return typename;
        }

        public String getTypeid() {
            return typeid;
        }

        public List<MemberBean> getMember() {
            return member;
        }

        public List<QueryBean> getQuery() {
            return query;
        }

        public static class MemberBean {

            private String name;

            public String getName() {
                return name;
            }
        }

        public static class QueryBean {

            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
