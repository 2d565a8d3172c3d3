/*
 * Gson fills each field from the JSON key of the same name; a page of reports missing from the
 * reply leaves data or report null.
 */
package com.jalvizo.fuwumofang.View.fragment.bvd.multiBusiness.bvd2;

import java.util.List;

/**
 * Gson model of one page of statistics reports.
 */
public class Bvd2ListItemInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * pages is the page count the server reports, read as an int.
         */
        private int pages;
        private List<ReportBean> report;

        public int getPages() {
            return pages;
        }

        public List<ReportBean> getReport() {
            return report;
        }

        public static class ReportBean {

            /**
             * id and creattime are kept as text exactly as the server sends them.
             */
            private String id;
            private String label;
            private String owner_name;
            private String creattime;

            public String getId() {
                return id;
            }

            public String getLabel() {
                return label;
            }

            public String getOwner_name() {
                return owner_name;
            }

            public String getCreattime() {
                return creattime;
            }
        }
    }
}
