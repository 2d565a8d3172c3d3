/*
 * Parsed reply of the ranking request that PiePager sends in "top5" mode. PiePager shows errmsg
 * when status is not "success". On success it reads the total and turns each key/value row into a
 * pie slice.
 */
package com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness;

import java.util.List;

/**
 * Gson model of a statistics ranking: the total and the top rows.
 */
public class BvdTop5DataBena {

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

        private String sum;
        private List<DetailBean> detail;

        public String getSum() {
            return sum;
        }

        public List<DetailBean> getDetail() {
            return detail;
        }

        public static class DetailBean {

            private String key;
            /**
             * PiePager.setData casts this double to float for the slice, while the legend prints
             * the double unchanged.
             */
            private double value;

            public String getKey() {
                return key;
            }

            public double getValue() {
                return value;
            }
        }
    }
}
