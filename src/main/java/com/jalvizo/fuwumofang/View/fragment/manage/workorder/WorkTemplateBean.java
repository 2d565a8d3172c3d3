package com.jalvizo.fuwumofang.View.fragment.manage.workorder;

import java.util.List;

/**
 * Gson model of a work order template (Work getInfo): its name, the number the new order gets and
 * the fields to fill.
 */
public class WorkTemplateBean {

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
        private String name;
        private String numbers;
        private List<FieldBean> field;

        public String getName() {
            return name;
        }

        public String getNumbers() {
            return numbers;
        }

        public List<FieldBean> getField() {
            return field;
        }

        public static class FieldBean {
            private String key;
            private String name;
            private int required;

            public String getKey() {
                return key;
            }

            public String getName() {
                return name;
            }

            /** 1 when the field must be filled. */
            public int getRequired() {
                return required;
            }
        }
    }
}
