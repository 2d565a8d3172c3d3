/*
 * Wraps a data object with three integer counts for the workbench; every field is read-only
 * through getters.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench;

/**
 * Counters of the affairs shown on the workbench.
 */
public class ServiceNumBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Counts missing from the parsed data stay 0, not null.
         */
        private int need;
        private int notSure;
        private int affairsPool;

        public int getNeed() {
            return need;
        }

        public int getNotSure() {
            return notSure;
        }

        public int getAffairsPool() {
            return affairsPool;
        }
    }
}
