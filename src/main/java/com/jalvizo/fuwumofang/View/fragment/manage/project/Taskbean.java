/*
 * Task record that Gson fills from JSON, using the keys named in each @SerializedName. Most
 * values, numeric ones included, are kept as strings. Several times come twice: as text and as a
 * long in a matching "_value" key. Priority and status start at "2", and the grid adapter parses
 * them into color indexes. isGoal switches the adapter to its goal layout, and mbSelected carries
 * a selection flag. Both lack @SerializedName, so under Gson's default naming they match keys
 * spelled like the fields.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.project;

import com.google.gson.annotations.SerializedName;

public class Taskbean{

    @SerializedName("task_name")
    private String taskName;
    @SerializedName("task_desc")
    private String taskDesc;
    /**
     * A numeric string that the adapter reads as a 1-based index into the importance colors. The
     * default "2" selects the second color. Because Taskbean has a no-argument constructor, Gson
     * runs this initializer, so a task with no "task_priority" key keeps "2".
     */
    @SerializedName("task_priority")
    private String taskPriority="2";
    /**
     * A numeric string that the adapter reads as a 0-based index into the status colors. The
     * default "2" selects index 2 and, like priority, survives when the key is absent.
     */
    @SerializedName("task_status")
    private String taskStatus="2";
    @SerializedName("task_assignee")
    private String taskAssignee;
    @SerializedName("task_project_id")
    private String taskProjectId;
    @SerializedName("task_ptask_id")
    private String taskPtaskId;
    @SerializedName("task_type_id")
    private String taskTypeId;
    /**
     * The adapter shows this text, joined to the planned end time with "---", in the name slot of
     * goal rows.
     */
    @SerializedName("task_plan_begintime")
    private String taskPlanBegintime;
    /**
     * Numeric form of the planned begin time, kept beside the text form. Nothing here converts one
     * into the other.
     */
    @SerializedName("task_plan_begintime_value")
    private long taskPlanBegintimeValue;
    @SerializedName("task_plan_endtime_value")
    private long taskPlanEndtimeValue;
    @SerializedName("task_plan_endtime")
    private String taskPlanEndtime;
    @SerializedName("task_begintime")
    private String taskBegintime;
    @SerializedName("task_endtime")
    private String taskEndtime;
    @SerializedName("task_budget")
    private String taskBudget;
    @SerializedName("task_cost")
    private String taskCost;
    @SerializedName("task_sort")
    private String taskSort;
    @SerializedName("task_assign_type")
    private String taskAssignType;
    /**
     * The adapter shows this value followed by a percent sign on non-goal rows.
     */
    @SerializedName("task_schedule")
    private String taskSchedule;
    @SerializedName("task_attachment_id")
    private String taskAttachmentId;
    @SerializedName("is_del")
    private String isDel;
    @SerializedName("task_creater_id")
    private String taskCreater;
    @SerializedName("task_createtime")
    private String taskCreatetime;
    @SerializedName("task_id")
    private String taskId;
    /**
     * Selection flag read through isSelected and setSelected, with no JSON key of its own.
     */
    private boolean mbSelected=false;
    @SerializedName("task_begintime_value")
    private long taskBegintimeValue;
    @SerializedName("task_createtime_value")
    private long taskCreatetimeValue;
    /**
     * These accessors come before the field they use; Java field order has no effect on them.
     */
    public void setTaskAssigneeName(String taskAssigneeName) {
        this.taskAssigneeName = taskAssigneeName;
    }
    public String getTaskAssigneeName() {
        return taskAssigneeName;
    }
    /**
     * Shown by the adapter after the "分配给:" prefix on non-goal rows.
     */
    @SerializedName("task_assignee_name")
    private String taskAssigneeName;

    public void setTaskEndtimeValue(long taskEndtimeValue) {
        this.taskEndtimeValue = taskEndtimeValue;
    }

    public long getTaskEndtimeValue() {
        return taskEndtimeValue;
    }

    /**
     * Numeric form of taskEndtime. Gson fills it from "task_endtime_value" directly through the
     * field, not through the setter above.
     */
    @SerializedName("task_endtime_value")
    private long taskEndtimeValue;

    /**
     * When true, the adapter shows planned times in the name slot and clears the progress text.
     */
    private boolean isGoal=false;

    public boolean isGoal() {
        return isGoal;
    }

    public void setGoal(boolean goal) {
        isGoal = goal;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskDesc() {
        return taskDesc;
    }

    public void setTaskDesc(String taskDesc) {
        this.taskDesc = taskDesc;
    }

    public String getTaskPriority() {
        return taskPriority;
    }

    public void setTaskPriority(String taskPriority) {
        this.taskPriority = taskPriority;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    /**
     * Values passed here should be numeric strings or empty, because getStatusColor parses them as
     * integers.
     */
    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getTaskAssignee() {
        return taskAssignee;
    }

    public void setTaskAssignee(String taskAssignee) {
        this.taskAssignee = taskAssignee;
    }

    public String getTaskProjectId() {
        return taskProjectId;
    }

    public void setTaskProjectId(String taskProjectId) {
        this.taskProjectId = taskProjectId;
    }

    public String getTaskPtaskId() {
        return taskPtaskId;
    }

    public void setTaskPtaskId(String taskPtaskId) {
        this.taskPtaskId = taskPtaskId;
    }

    public String getTaskTypeId() {
        return taskTypeId;
    }

    public void setTaskTypeId(String taskTypeId) {
        this.taskTypeId = taskTypeId;
    }

    public String getTaskPlanBegintime() {
        return taskPlanBegintime;
    }

    public void setTaskPlanBegintime(String taskPlanBegintime) {
        this.taskPlanBegintime = taskPlanBegintime;
    }

    public String getTaskPlanEndtime() {
        return taskPlanEndtime;
    }

    public void setTaskPlanEndtime(String taskPlanEndtime) {
        this.taskPlanEndtime = taskPlanEndtime;
    }

    public String getTaskBegintime() {
        return taskBegintime;
    }

    public void setTaskBegintime(String taskBegintime) {
        this.taskBegintime = taskBegintime;
    }

    public String getTaskEndtime() {
        return taskEndtime;
    }

    public void setTaskEndtime(String taskEndtime) {
        this.taskEndtime = taskEndtime;
    }

    public String getTaskBudget() {
        return taskBudget;
    }

    public void setTaskBudget(String taskBudget) {
        this.taskBudget = taskBudget;
    }

    public String getTaskCost() {
        return taskCost;
    }

    public void setTaskCost(String taskCost) {
        this.taskCost = taskCost;
    }

    public String getTaskSort() {
        return taskSort;
    }

    public void setTaskSort(String taskSort) {
        this.taskSort = taskSort;
    }

    public String getTaskAssignType() {
        return taskAssignType;
    }

    public void setTaskAssignType(String taskAssignType) {
        this.taskAssignType = taskAssignType;
    }

    public String getTaskSchedule() {
        return taskSchedule;
    }

    /**
     * The text is shown as is before a percent sign, so any string passed here appears on the row.
     */
    public void setTaskSchedule(String taskSchedule) {
        this.taskSchedule = taskSchedule;
    }

    public String getTaskAttachmentId() {
        return taskAttachmentId;
    }

    public void setTaskAttachmentId(String taskAttachmentId) {
        this.taskAttachmentId = taskAttachmentId;
    }

    public String getIsDel() {
        return isDel;
    }

    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }

    public String getTaskCreater() {
        return taskCreater;
    }

    public void setTaskCreater(String taskCreater) {
        this.taskCreater = taskCreater;
    }

    public String getTaskCreatetime() {
        return taskCreatetime;
    }

    public void setTaskCreatetime(String taskCreatetime) {
        this.taskCreatetime = taskCreatetime;
    }
    public boolean isSelected() {
        return mbSelected;
    }

    /**
     * Only changes this object's flag.
     */
    public void setSelected(boolean bSelected) {
        mbSelected = bSelected;
    }
    public long getTaskBegintimeValue() {
        return taskBegintimeValue;
    }

    public void setTaskBegintimeValue(long taskBegintimeValue) {
        this.taskBegintimeValue = taskBegintimeValue;
    }

    /**
     * Gson fills these long fields by reflection, so these setters matter only to code that builds
     * or edits a Taskbean itself.
     */
    public void setTaskCreatetimeValue(long taskCreatetimeValue) {
        this.taskCreatetimeValue = taskCreatetimeValue;
    }

    public void setTaskPlanBegintimeValue(long taskPlanBegintimeValue) {
        this.taskPlanBegintimeValue = taskPlanBegintimeValue;
    }

    public void setTaskPlanEndtimeValue(long taskPlanEndtimeValue) {
        this.taskPlanEndtimeValue = taskPlanEndtimeValue;
    }
    public long getTaskCreatetimeValue() {
        return taskCreatetimeValue;
    }

    public long getTaskPlanBegintimeValue() {
        return taskPlanBegintimeValue;
    }

    /**
     * Returns 0 when the JSON had no "task_plan_endtime_value" key, since long fields default to
     * 0.
     */
    public long getTaskPlanEndtimeValue() {
        return taskPlanEndtimeValue;
    }

}
