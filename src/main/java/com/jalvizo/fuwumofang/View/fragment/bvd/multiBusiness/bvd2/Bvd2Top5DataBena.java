/*
 * Gson fills each field from the JSON key of the same name, so a renamed field stops receiving its
 * value.
 */
package com.jalvizo.fuwumofang.View.fragment.bvd.multiBusiness.bvd2;

import java.util.List;

/**
 * Gson model of a report's pie chart: the total and one slice per group.
 */
public class Bvd2Top5DataBena {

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

            private String name;
            /**
             * Each slice's value is a double for sizing, while valueshow holds the text to display
             * for it.
             */
            private double value;
            private String valueshow;

            public String getName() {
                return name;
            }

            public double getValue() {
                return value;
            }

            public String getValueshow() {
                return valueshow;
            }
        }
    }
}
