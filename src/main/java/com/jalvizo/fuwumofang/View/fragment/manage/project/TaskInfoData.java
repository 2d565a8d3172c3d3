/*
 * Holds a task-detail response: a status string, an error message, and a DataBean with the task's
 * fields and the users it is assigned to. All three classes implement Serializable so the whole
 * object graph can travel in an Intent or Bundle extra; any class in the graph that did not would
 * make Java serialization throw. Field names are the snake_case keys of the response body, which a
 * reflective JSON mapper such as Gson matches by name, so renaming a field detaches it from its
 * key. The accessors read and write fields with no conversion.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.project;

import java.io.Serializable;
import java.util.List;

public class TaskInfoData implements Serializable {

    /**
     * Task payload; null until assigned.
     */
    private DataBean data;
    private String errmsg;
    /**
     * Status and error text are kept as plain strings with no parsing; callers decide what counts
     * as success.
     */
    private String status;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Task fields with mixed types. Ids, times and budget are Strings; assignee, priority, status
     * and type are ints; schedule is a float. Callers parse the string times themselves, as
     * ProjectUtils does with Long.parseLong for its own Taskbean.
     */
    public static class DataBean  implements Serializable{

        private String is_del;
        /**
         * The assignee is an int, while uids in AssignUserListBean are Strings, so comparing them
         * needs a conversion on one side.
         */
        private int task_assignee;
        private String task_assignee_name;
        private int task_assign_type;
        private String task_attachment_id;
        /**
         * Times are held as strings, and nothing in this class fixes their unit or format.
         */
        private String task_begintime;
        private String task_budget;
        private String task_createtime;
        private String task_endtime;
        private String task_desc;
        private String task_id;
        private String task_name;

        /**
         * Users attached to the task; null until set, so check for null before iterating.
         */
        private List<AssignUserListBean> assign_user_list;

        private String task_plan_begintime;
        private String task_plan_endtime;
        private String task_plan_work_hours;
        private int task_priority;
        private String task_project_id;
        private String task_ptask_id;
        /**
         * Primitive float, so a missing value stays 0.0 and cannot be told apart from a real zero.
         */
        private float task_schedule;
        private String task_sort;
        /**
         * Held as an int, unlike the string status ProjectUtils parses; an absent value reads as
         * 0.
         */
        private int task_status;
        private int task_type_id;


        public String getIs_del() {
            return is_del;
        }

        public void setIs_del(String is_del) {
            this.is_del = is_del;
        }


        public int getTask_assign_type() {
            return task_assign_type;
        }

        public void setTask_assign_type(int task_assign_type) {
            this.task_assign_type = task_assign_type;
        }

        public int getTask_assignee() {
            return task_assignee;
        }

        public void setTask_assignee(int task_assignee) {
            this.task_assignee = task_assignee;
        }

        public String getTask_assignee_name() {
            return task_assignee_name;
        }

        public void setTask_assignee_name(String task_assignee_name) {
            this.task_assignee_name = task_assignee_name;
        }

        public String getTask_attachment_id() {
            return task_attachment_id;
        }

        public void setTask_attachment_id(String task_attachment_id) {
            this.task_attachment_id = task_attachment_id;
        }


        public String getTask_begintime() {
            return task_begintime;
        }

        public void setTask_begintime(String task_begintime) {
            this.task_begintime = task_begintime;
        }

        public String getTask_budget() {
            return task_budget;
        }

        public void setTask_budget(String task_budget) {
            this.task_budget = task_budget;
        }


        public String getTask_creater() {
            return task_creater;
        }

        public void setTask_creater(String task_creater) {
            this.task_creater = task_creater;
        }

        /**
         * The creator fields sit between accessors but are ordinary instance fields and are
         * serialized with the rest.
         */
        private String task_creater;

        public String getTask_creater_id() {
            return task_creater_id;
        }

        public void setTask_creater_id(String task_creater_id) {
            this.task_creater_id = task_creater_id;
        }

        private String task_creater_id;

        public String getTask_createtime() {
            return task_createtime;
        }

        public void setTask_createtime(String task_createtime) {
            this.task_createtime = task_createtime;
        }

        public String getTask_desc() {
            return task_desc;
        }

        public void setTask_desc(String task_desc) {
            this.task_desc = task_desc;
        }

        public String getTask_endtime() {
            return task_endtime;
        }

        public void setTask_endtime(String task_endtime) {
            this.task_endtime = task_endtime;
        }

        public String getTask_id() {
            return task_id;
        }

        public void setTask_id(String task_id) {
            this.task_id = task_id;
        }

        public String getTask_name() {
            return task_name;
        }

        public void setTask_name(String task_name) {
            this.task_name = task_name;
        }

        public String getTask_plan_begintime() {
            return task_plan_begintime;
        }

        public void setTask_plan_begintime(String task_plan_begintime) {
            this.task_plan_begintime = task_plan_begintime;
        }

        public String getTask_plan_endtime() {
            return task_plan_endtime;
        }

        public void setTask_plan_endtime(String task_plan_endtime) {
            this.task_plan_endtime = task_plan_endtime;
        }

        public String getTask_plan_work_hours() {
            return task_plan_work_hours;
        }

        public void setTask_plan_work_hours(String task_plan_work_hours) {
            this.task_plan_work_hours = task_plan_work_hours;
        }

        public int getTask_priority() {
            return task_priority;
        }

        public void setTask_priority(int task_priority) {
            this.task_priority = task_priority;
        }

        public String getTask_project_id() {
            return task_project_id;
        }

        public void setTask_project_id(String task_project_id) {
            this.task_project_id = task_project_id;
        }

        public String getTask_ptask_id() {
            return task_ptask_id;
        }

        public void setTask_ptask_id(String task_ptask_id) {
            this.task_ptask_id = task_ptask_id;
        }

        public float getTask_schedule() {

            return task_schedule;
        }

        public void setTask_schedule(float task_schedule) {
            this.task_schedule = task_schedule;
        }

        public String getTask_sort() {
            return task_sort;
        }

        public void setTask_sort(String task_sort) {
            this.task_sort = task_sort;
        }

        public int getTask_status() {
            return task_status;
        }

        public void setTask_status(int task_status) {
            this.task_status = task_status;
        }

        public int getTask_type_id() {
            return task_type_id;
        }

        public void setTask_type_id(int task_type_id) {
            this.task_type_id = task_type_id;
        }

        public List<AssignUserListBean> getAssign_user_list() {
            return assign_user_list;
        }

        public void setAssign_user_list(List<AssignUserListBean> assign_user_list) {
            this.assign_user_list = assign_user_list;
        }


        /**
         * Minimal user entry of uid and name. It implements Serializable so the assign_user_list
         * in its outer bean can be serialized.
         */
        public static class AssignUserListBean  implements Serializable {

            private String uid;
            private String username;

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }
        }

    }
}
