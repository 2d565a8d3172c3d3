/*
 * Holds a parsed paged-statistics reply: a status string and a data block with the total, the page
 * count, the labels for the statistic and key columns, and the detail rows. Gson fills the private
 * fields by matching JSON keys to field names, and there are no setters, so the values stay as
 * parsed.
 */
package com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness;

import java.util.List;

/**
 * Gson model of one page of statistics detail rows.
 */
public class BvdDataBena {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The total is kept as the text the server sent, not as a number.
         */
        private String sum;
        private int pagecount;
        private String staticslabel;
        private String keylabel;
        private List<DetailBean> detail;

        public String getSum() {
            return sum;
        }

        public int getPagecount() {
            return pagecount;
        }

        public String getStaticslabel() {
            return staticslabel;
        }

        public String getKeylabel() {
            return keylabel;
        }

        public List<DetailBean> getDetail() {
            return detail;
        }

        public static class DetailBean {

            private String staticsvalue;
            private String keyvalue;
            private String showtime;
            /**
             * A missing percent key leaves 0.0, which looks the same as a real zero share.
             */
            private double percent;

            public String getStaticsvalue() {
                return staticsvalue;
            }

            public String getKeyvalue() {
                return keyvalue;
            }

            public String getShowtime() {
                return showtime;
            }

            public double getPercent() {
                return percent;
            }
        }
    }
}
