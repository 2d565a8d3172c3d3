/*
 * Model of one page of the affairs list, which HistoryAffari parses with Gson: data holds the page
 * count and that page's rows. Each row carries the affair's ids, template name, creator and
 * creation time, level, permission flags and the nodes now handling it. There are no setters, so
 * Gson fills the private fields by reflection, and each field name must match its JSON key.
 * Renaming a field therefore leaves it at its default after parsing.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench.affairs;

import java.util.List;

/**
 * A page of affairs.
 */
public class TaskListBean {
    /**
     * Gson leaves this null when the reply has no data key.
     */
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        /**
         * HistoryAffari keeps requesting more pages while its next page number is at most this
         * value.
         */
        private int pages;
        /**
         * Rows of this page only; HistoryAffari appends each later page to the list from page 1.
         */
        private List<DataBean> data;

        public int getPages() {
            return pages;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            /**
             * Kept as a string, but HistoryAffari runs it through Integer.parseInt for the
             * mark-read call, so a non-numeric id throws there; it is also passed on as the runid
             * extra.
             */
            private String affairs_id;
            private String affairs_number;
            private String flow_id;
            private String affairs_template_name;
            private String key;
            private String creater;
            private String createtime;
            /**
             * Primitive fields such as this one and the flags below come out as 0 or false when
             * the key is absent from the JSON.
             */
            private int level;
            private int pro_deptprocesstype;
            private boolean canSure;
            private boolean candel;
            private boolean cancel;
            private boolean canprocess;
            /**
             * Nodes the affair is waiting on; each node carries only its key_name.
             */
            private List<CurrentDealNodeBean> currentDealNode;

            public String getAffairs_id() {
                return affairs_id;
            }

            public String getAffairs_number() {
                return affairs_number;
            }

            public String getFlow_id() {
                return flow_id;
            }

            public String getAffairs_template_name() {
                return affairs_template_name;
            }

            public String getKey() {
                return key;
            }

            public String getCreater() {
                return creater;
            }

            public String getCreatetime() {
                return createtime;
            }

            public int getLevel() {
                return level;
            }

            public int getPro_deptprocesstype() {
                return pro_deptprocesstype;
            }

            public boolean isCanSure() {
                return canSure;
            }

            public boolean isCandel() {
                return candel;
            }

            public boolean isCancel() {
                return cancel;
            }

            public boolean isCanprocess() {
                return canprocess;
            }

            public List<CurrentDealNodeBean> getCurrentDealNode() {
                return currentDealNode;
            }

            public static class CurrentDealNodeBean {
                private String key_name;

                public String getKey_name() {
                    return key_name;
                }
            }
        }
    }
}
