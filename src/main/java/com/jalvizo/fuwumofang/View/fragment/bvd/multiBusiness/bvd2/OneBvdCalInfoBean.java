/*
 * Gson fills the nested classes from the reply's JSON, matching keys to field names. Fields absent
 * from the reply stay null, or 0 for sumtype.
 */
package com.jalvizo.fuwumofang.View.fragment.bvd.multiBusiness.bvd2;

import java.math.BigDecimal;
import java.util.List;

/**
 * Result of one report: its value and the report's bands and labels.
 */
public class OneBvdCalInfoBean {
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
        /**
         * BigDecimal keeps the value's decimal digits exactly as sent, the same type
         * DashboardView.setArcValue takes.
         */
        private BigDecimal value;
        private String valueshow;
        private ReportBean report;

        public BigDecimal getValue() {
            return value;
        }

        public String getValueshow() {
            return valueshow;
        }

        public ReportBean getReport() {
            return report;
        }

        public static class ReportBean {
            private int sumtype;
            /**
             * Error, warning and good each get a min and a max. Together these six bounds are
             * BigDecimals, matching the band arguments of DashboardView.setArcValue.
             */
            private BigDecimal errormin;
            private BigDecimal errormax;
            private BigDecimal warnningmin;
            private BigDecimal warnningmax;
            private BigDecimal goodmin;
            private BigDecimal goodmax;
            /**
             * left and right are two separate label lists; either stays null if its key is missing
             * from the reply.
             */
            private List<LabelBean> left;
            private List<LabelBean> right;

            public int getSumtype() {
                return sumtype;
            }

            public BigDecimal getErrormin() {
                return errormin;
            }

            public BigDecimal getErrormax() {
                return errormax;
            }

            public BigDecimal getWarnningmin() {
                return warnningmin;
            }

            public BigDecimal getWarnningmax() {
                return warnningmax;
            }

            public BigDecimal getGoodmin() {
                return goodmin;
            }

            public BigDecimal getGoodmax() {
                return goodmax;
            }

            public List<LabelBean> getLeft() {
                return left;
            }

            public List<LabelBean> getRight() {
                return right;
            }

            public static class LabelBean {
                private String tag_id;
                private String label;
                /**
                 * A label's value is kept as text, unlike the report's own numeric value.
                 */
                private String value;

                public String getTag_id() {
                    return tag_id;
                }

                public String getLabel() {
                    return label;
                }

                public String getValue() {
                    return value;
                }
            }
        }
    }
}
