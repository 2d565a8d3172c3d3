/*
 * Gson fills each field from the JSON key of the same name, so a renamed field stops receiving its
 * value.
 */
package com.jalvizo.fuwumofang.View.fragment.bvd.multiBusiness.bvd2;

import java.util.List;

/**
 * Gson model of a report's line chart: the total and one point per day.
 */
public class Bvd2LineChartDataBena {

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

        private String value;
        private String unit;
        private List<GroupBean> group;

        public String getValue() {
            return value;
        }

        public String getUnit() {
            return unit;
        }

        public List<GroupBean> getGroup() {
            return group;
        }

        public static class GroupBean {

            private String day;
            /**
             * The day's value is parsed as a number, while valueshow keeps the server's display
             * text, so the two can be used separately.
             */
            private float value;
            private String valueshow;

            public String getDay() {
                return day;
            }

            public float getValue() {
                return value;
            }

            public String getValueshow() {
                return valueshow;
            }
        }
    }
}
