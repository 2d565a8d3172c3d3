/*
 * Holds a work-order list reply: a status and error message at the top, then a page count and the
 * rows of one page. OrderListAdapter reads each DataBean to fill a row from its theme, creation
 * time, assignee, creator name, status code and level name. Every field goes through a plain
 * getter and setter with no checks, so any of them can be null or zero until set. The nested types
 * are static, so each can be created without an outer instance.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench.order;

import java.util.List;

/**
 * 工单列表Bean
 */
class OrderListBean {

    /**
     * The reply status, kept as text; nothing here interprets it.
     */
    private String status;
    /**
     * Message text that goes with the status.
     */
    private String errmsg;
    /**
     * Null until setData runs; the rows sit two levels down at getData().getData().
     */
    private DataBeanX data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    /**
     * The inner payload, pairing the total page count with the current page's rows.
     */
    public static class DataBeanX {

        /**
         * Stays 0 if never set, as for any int field.
         */
        private int pages;
        /**
         * Stored and returned as the same list object, so changes made through one reference show
         * through the other.
         */
        private List<DataBean> data;

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * One work order; the adapter uses only a few fields, and the rest are kept as given.
         */
        public static class DataBean {

            private String affairs_id;
            private String affairs_number;
            private String affairs_template_id;
            private String form_id;
            private String flow_id;
            private String creater;
            private String sponsor;
            /**
             * Expected as a date and a time separated by a space; the adapter splits on that
             * space.
             */
            private String createtime;
            private String endtime;
            private String assigns_time;
            /**
             * A string code rather than a number; the adapter labels "0" to "3" and leaves other
             * values unlabelled.
             */
            private String status;
            private String is_affairs_start;
            /**
             * This field and evaluate are typed Object, so their content keeps whatever shape it
             * was given, with no conversion.
             */
            private Object start_step_key;
            private Object evaluate;
            /**
             * A numeric level; the row displays levelname instead.
             */
            private int level;
            private String workflowid;
            private String service_dir_id;
            private String is_delete;
            private String is_confirm;
            private String last_edit_time;
            private String type;
            /**
             * Shown as the row's main text, with an empty string appended so a null shows as text
             * instead of throwing.
             */
            private String affairs_theme;
            private String desc;
            private String event_type;
            private String assign_deptid;
            private String assign_deptid_time;
            private String typename;
            private String time_;
            /**
             * Shown after the initiator label unless the assignee line takes its place.
             */
            private String createname;
            private String acceptname;
            /**
             * Assignee names as one string; on tag 1 a non-empty value replaces the creator line.
             */
            private String assigns;
            /**
             * Shown inside square brackets on the row.
             */
            private String levelname;
            /**
             * Integers with no meaning assigned anywhere here.
             */
            private List<Integer> powers;
            private String current_key;

            public String getCurrent_key() {
                return current_key;
            }

            public void setCurrent_key(String current_key) {
                this.current_key = current_key;
            }

            public void setPowers(List<Integer> powers) {
                this.powers = powers;
            }

            /**
             * Returns the stored list itself, so changes through it reach this bean.
             */
            public List<Integer> getPowers(){
                return powers;
            }


            public String getLevelname() {
                return levelname;
            }

            public void setLevelname(String levelname) {
                this.levelname = levelname;
            }

            public String getAffairs_id() {
                return affairs_id;
            }

            public void setAffairs_id(String affairs_id) {
                this.affairs_id = affairs_id;
            }

            public String getAffairs_number() {
                return affairs_number;
            }

            public void setAffairs_number(String affairs_number) {
                this.affairs_number = affairs_number;
            }

            public String getAffairs_template_id() {
                return affairs_template_id;
            }

            public void setAffairs_template_id(String affairs_template_id) {
                this.affairs_template_id = affairs_template_id;
            }

            public String getForm_id() {
                return form_id;
            }

            public void setForm_id(String form_id) {
                this.form_id = form_id;
            }

            public String getFlow_id() {
                return flow_id;
            }

            public void setFlow_id(String flow_id) {
                this.flow_id = flow_id;
            }

            public String getCreater() {
                return creater;
            }

            public void setCreater(String creater) {
                this.creater = creater;
            }

            public String getSponsor() {
                return sponsor;
            }

            public void setSponsor(String sponsor) {
                this.sponsor = sponsor;
            }

            /**
             * A null here makes the adapter fall back to showing the raw value.
             */
            public String getCreatetime() {
                return createtime;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }

            public String getEndtime() {
                return endtime;
            }

            public void setEndtime(String endtime) {
                this.endtime = endtime;
            }

            public String getAssigns_time() {
                return assigns_time;
            }

            public void setAssigns_time(String assigns_time) {
                this.assigns_time = assigns_time;
            }

            /**
             * Matched with equals against exact code strings, so extra spaces or another format
             * match no label.
             */
            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getIs_affairs_start() {
                return is_affairs_start;
            }

            public void setIs_affairs_start(String is_affairs_start) {
                this.is_affairs_start = is_affairs_start;
            }

            public Object getStart_step_key() {
                return start_step_key;
            }

            public void setStart_step_key(Object start_step_key) {
                this.start_step_key = start_step_key;
            }

            public Object getEvaluate() {
                return evaluate;
            }

            public void setEvaluate(Object evaluate) {
                this.evaluate = evaluate;
            }

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public String getWorkflowid() {
                return workflowid;
            }

            public void setWorkflowid(String workflowid) {
                this.workflowid = workflowid;
            }

            public String getService_dir_id() {
                return service_dir_id;
            }

            public void setService_dir_id(String service_dir_id) {
                this.service_dir_id = service_dir_id;
            }

            public String getIs_delete() {
                return is_delete;
            }

            public void setIs_delete(String is_delete) {
                this.is_delete = is_delete;
            }

            public String getIs_confirm() {
                return is_confirm;
            }

            public void setIs_confirm(String is_confirm) {
                this.is_confirm = is_confirm;
            }

            public String getLast_edit_time() {
                return last_edit_time;
            }

            public void setLast_edit_time(String last_edit_time) {
                this.last_edit_time = last_edit_time;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getAffairs_theme() {
                return affairs_theme;
            }

            public void setAffairs_theme(String affairs_theme) {
                this.affairs_theme = affairs_theme;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getEvent_type() {
                return event_type;
            }

            public void setEvent_type(String event_type) {
                this.event_type = event_type;
            }

            public String getAssign_deptid() {
                return assign_deptid;
            }

            public void setAssign_deptid(String assign_deptid) {
                this.assign_deptid = assign_deptid;
            }

            public String getAssign_deptid_time() {
                return assign_deptid_time;
            }

            public void setAssign_deptid_time(String assign_deptid_time) {
                this.assign_deptid_time = assign_deptid_time;
            }

            public String getTypename() {
                return typename;
            }

            public void setTypename(String typename) {
                this.typename = typename;
            }

            public String getTime_() {
                return time_;
            }

            public void setTime_(String time_) {
                this.time_ = time_;
            }

            /**
             * Displayed whenever the assignee line is not chosen.
             */
            public String getCreatename() {
                return createname;
            }

            public void setCreatename(String createname) {
                this.createname = createname;
            }

            public String getAcceptname() {
                return acceptname;
            }

            public void setAcceptname(String acceptname) {
                this.acceptname = acceptname;
            }

            /**
             * Tested with TextUtils.isEmpty, so null and empty both lead to the creator line.
             */
            public String getAssigns() {
                return assigns;
            }

            public void setAssigns(String assigns) {
                this.assigns = assigns;
            }


            /**
             * Pairs a uid with a real name; no DataBean field has this type, since assigns is a
             * String.
             */
            public static class AssignsBean {

                private String uid;
                private String realname;

                /**
                 * Returns the stored id unchanged; null until setUid runs.
                 */
                public String getUid() {
                    return uid;
                }

                public void setUid(String uid) {
                    this.uid = uid;
                }

                /**
                 * Returns the stored name unchanged; null until setRealname runs.
                 */
                public String getRealname() {
                    return realname;
                }

                public void setRealname(String realname) {
                    this.realname = realname;
                }
            }
        }
    }
}
