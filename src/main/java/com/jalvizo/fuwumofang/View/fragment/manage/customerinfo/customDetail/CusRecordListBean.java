/*
 * Holds one page of follow-up records: a page count and the record rows. Each row gives the
 * author's name and avatar path, a display time, the text and a list of attached files.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.customDetail;

import java.util.List;

/**
 * Gson model of one page of follow-up records (of a customer or an opportunity).
 */
public class CusRecordListBean {

    /**
     * The page count key is pagecount here, while the other page models use pages.
     */
    private int pagecount;
    private List<DataBean> data;

    public int getPagecount() {
        return pagecount;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One follow-up record; content_type 1 is text only, other values carry pictures.
     */
    public static class DataBean {

        private int content_type;
        private String username;
        private String avatar_file;
        private String creatshowtime;
        private String content;
        /**
         * A list of file entries; it is null when the key is absent, so read it guarded whatever
         * the content_type.
         */
        private List<FileBean> attachment;

        public int getContent_type() {
            return content_type;
        }

        public String getUsername() {
            return username;
        }

        public String getAvatar_file() {
            return avatar_file;
        }

        public String getCreatshowtime() {
            return creatshowtime;
        }

        public String getContent() {
            return content;
        }

        public List<FileBean> getAttachment() {
            return attachment;
        }

        public static class FileBean {

            /**
             * The spelling filepach must match the JSON key. It holds the file's path string as
             * sent.
             */
            private String filepach;

            public String getFilepach() {
                return filepach;
            }
        }
    }
}
