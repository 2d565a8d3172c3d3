/*
 * Parsed page of assignments plus the total page count. Each row nests status (int id and name),
 * creator, transfer and assignee blocks. Because the blocks are objects, a block missing from the
 * JSON makes its getter return null, so chaining such as getStatus().getName() then throws
 * NullPointerException.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.assignment;

import java.util.List;

/**
 * Gson model of one page of assignments.
 */
public class AssignListBean {

    /**
     * The number of pages available; 0 when the key is missing.
     */
    private int pages;
    private List<DataBean> data;

    public int getPages() {
        return pages;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One assignment; do_action lists the allowed actions, comma separated.
     */
    public static class DataBean {

        /**
         * Parsed into an int, so the JSON value must be a whole number within int range.
         */
        private int tid;
        private String title;
        /**
         * begintime is a number while endtime is text, so comparing or displaying them needs
         * different handling for each.
         */
        private long begintime;
        private String endtime;
        private String do_action;
        private String evaluate;
        private StatusBean status;
        private CreatorBean creator;
        private TransferBean transfer;
        private AssignedtoBean assignedto;

        public int getTid() {
            return tid;
        }

        public String getTitle() {
            return title;
        }

        public long getBegintime() {
            return begintime;
        }

        public String getEndtime() {
            return endtime;
        }

        public String getDo_action() {
            return do_action;
        }

        public String getEvaluate() {
            return evaluate;
        }

        public StatusBean getStatus() {
            return status;
        }

        public CreatorBean getCreator() {
            return creator;
        }

        public TransferBean getTransfer() {
            return transfer;
        }

        public AssignedtoBean getAssignedto() {
            return assignedto;
        }

        public static class StatusBean {

            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        public static class CreatorBean {

            private String uid;
            private String name;
            private String other_info;

            public String getUid() {
                return uid;
            }

            public String getName() {
                return name;
            }

            public String getOther_info() {
                return other_info;
            }
        }

        public static class TransferBean {

            private String name;

            public String getName() {
                return name;
            }
        }

        public static class AssignedtoBean {

            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
