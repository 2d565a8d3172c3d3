package com.jalvizo.fuwumofang.View.fragment.bvd.multiBusiness.bvd2;

import java.util.List;

/**
 * Gson model of a report's ranking: the total and one row per group.
 */
public class Bvd2Top10DataBena {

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

        /**
         * One row; click 1 allows drilling down into it. newgrouptype comes only with rows whose
         * drill-down switches to employee grouping; for the others its getter throws, as callers expect.
         */
        public static class GroupBean {

            private String id;
            private String name;
            private float value;
            private String valueshow;
            private float percent;
            private int click;
            private Integer newgrouptype;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public float getValue() {
                return value;
            }

            public String getValueshow() {
                return valueshow;
            }

            public float getPercent() {
                return percent;
            }

            public int getClick() {
                return click;
            }

            public int getNewgrouptype() {
                return newgrouptype;
            }
        }
    }
}
