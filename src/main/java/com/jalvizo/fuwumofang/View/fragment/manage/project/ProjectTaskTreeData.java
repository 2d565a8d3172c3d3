/*
 * Turns the JSON response for a project task tree into nested TaskData objects. The outer
 * constructor reads the status, error message, rights, leader flag and the data array. Each
 * TaskData constructor reads one task and recurses into its subTask array, passing its own name
 * down as the children's parent name. A JSONException at any level is swallowed, so fields read
 * before the failure keep their values and later ones keep their defaults.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.project;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectTaskTreeData {
    /**
     * One task node. Its children are held in mlsChildTasks, which stays null when there are none.
     */
    public class TaskData
    {
        private final String ATTRIBUTE_TASK_ID = "task_id";
        private final String ATTRIBUTE_TASK_NAME = "task_name";
        private final String ATTRIBUTE_TASK_PRIORITY = "task_priority";
        private final String ATTRIBUTE_TASK_STATUS = "task_status";
        private final String ATTRIBUTE_TASK_ASSIGNEE = "task_assignee";
        private final String ATTRIBUTE_TASK_PROJECT_ID = "task_project_id";
        private final String ATTRIBUTE_TASK_PTASK_ID = "task_ptask_id";
        private final String ATTRIBUTE_TASK_SCHEDULE = "task_schedule";
        private final String ATTRIBUTE_TASK_ASSIGNEE_NAME = "task_assignee_name";
        private final String ATTRIBUTE_SUBTASK = "subTask";

        private int mnTaskID = 0;
        private String mszName;
        private int mnPriority;
        private int mnStatus;
        private int mnAssignee = 0;
        private String mszAssigneeName;
        private int mnProjectID = 0;
        /**
         * Keeps -100 only if parsing stops before task_ptask_id is read.
         */
        private int mnParentTaskID = -100;
        private int mnSchedule = 0;
        private String mszParentName = "";
        /**
         * Null, not empty, for leaf tasks. Callers such as addChildNode check for null.
         */
        private List<TaskData> mlsChildTasks = null;
        public int getAssignee() {
            return mnAssignee;
        }

        public String getAssigneeName() {
            return mszAssigneeName;
        }

        public String getName() {
            return mszName;
        }

        public String getParentName() {
            return mszParentName;
        }

        public int getParentTask() {
            return mnParentTaskID;
        }

        public int getPriority() {
            return mnPriority;
        }

        public int getProjectID() {
            return mnProjectID;
        }

        public int getSchedule() {
            return mnSchedule;
        }

        public int getStatus() {
            return mnStatus;
        }

        public int getTaskID() {
            return mnTaskID;
        }

        public List<TaskData> getChildTasks() {
            return mlsChildTasks;
        }

        /**
         * The setters parse decimal strings with Integer.parseInt. Non-numeric input throws
         * NumberFormatException, which nothing here catches.
         */
        public void setAssignee(String szValue) {
            mnAssignee = Integer.parseInt(szValue);
        }

        public void setAssigneeName(String szValue) {
            mszAssigneeName = szValue;
        }

        public void setName(String szValue ) {
            mszName = szValue;
        }

        public void setParentTask(String szValue) {
            mnParentTaskID = Integer.parseInt(szValue);
        }

        public void setPriority(String szValue) {
            mnPriority = Integer.parseInt(szValue);
        }

        public void setProjectID(String szValue ) {
            mnProjectID = Integer.parseInt(szValue);
        }

        public void setSchedule(String szValue ) {
            mnSchedule = Integer.parseInt(szValue);
        }

        public void setStatus(String szValue) {
            mnStatus = Integer.parseInt(szValue);
        }

        public void setTaskID(String szValue) {
            mnTaskID = Integer.parseInt(szValue);
        }

        public void setChildTasks(List<TaskData> mlsData) { mlsChildTasks = mlsData; }

        /**
         * Fields are read in the order shown. For example, a task with no subTask key has all of
         * its scalar fields set, but getJSONArray throws, so mlsChildTasks stays null. A missing
         * task_name leaves every field after it at its default.
         */
        public TaskData(JSONObject jsonObject, String szParentName) {
            mszParentName = szParentName;
            try {
                mnTaskID = jsonObject.getInt(ATTRIBUTE_TASK_ID);
                mszName = jsonObject.getString(ATTRIBUTE_TASK_NAME);
                mnPriority = jsonObject.getInt(ATTRIBUTE_TASK_PRIORITY);
                mnStatus = jsonObject.getInt(ATTRIBUTE_TASK_STATUS);
                mnAssignee = jsonObject.getInt(ATTRIBUTE_TASK_ASSIGNEE);
                mnProjectID = jsonObject.getInt(ATTRIBUTE_TASK_PROJECT_ID);
                mnParentTaskID = jsonObject.getInt(ATTRIBUTE_TASK_PTASK_ID);
                mnSchedule = jsonObject.getInt(ATTRIBUTE_TASK_SCHEDULE);
                mszAssigneeName = jsonObject.getString(ATTRIBUTE_TASK_ASSIGNEE_NAME);

                JSONArray jsonArray = jsonObject.getJSONArray(ATTRIBUTE_SUBTASK);
                if (jsonArray != null && jsonArray.length() > 0) {
                    mlsChildTasks = new ArrayList<TaskData>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each child records this task's name as its parent name.
                        TaskData taskData = new TaskData((JSONObject) jsonArray.get(i), mszName);
                        mlsChildTasks.add(taskData);
                    }
                }
            }catch (JSONException err) {

            }
        }
    }

    public List<TaskData> getChildTasks() {
        return mlsChildTasks;
    }

    public int getMnIsLeader() {
        return mnIsLeader;
    }

    /**
     * Set only when the status contains "success". A response whose status contains "success" but
     * lacks errmsg stays successful with no tasks, so the fragment shows its no-data message.
     */
    private boolean mbSuccessed = false;
    private List<TaskData> mlsChildTasks = null;
    /**
     * The same default of 3 as the fragment uses, kept when right_run is missing.
     */
    private int mnRightrun = 3;
    private int mnIsLeader = 0;

    private final String STATUS_SUCCESSED = "success";
    private final String ATTRIBUTE_STATUS = "status";
    private final String ATTRIBUTE_ERRMSG = "errmsg";
    private final String ATTRIBUTE_DATA = "data";
    private final String ATTRIBUTE_RIGHT_RUN = "right_run";
    private final String ATTRIBUTE_ISLEADER = "isLeader";

    private String mszErrMsg;
    public String getErrMsg() { return mszErrMsg;}
    public boolean isSuccessed() { return mbSuccessed;}
    public int getMnRightrun() {
        return mnRightrun;
    }

    public void setMnRightrun(int mnRightrun) {
        this.mnRightrun = mnRightrun;
    }

    public ProjectTaskTreeData(String szJsonData) {
        try {
            JSONObject jsonObject = new JSONObject(szJsonData);
            // The status is matched by substring, so any status containing "success" counts. The
            // remaining fields are parsed even when the status does not match.
            if (jsonObject.getString(ATTRIBUTE_STATUS).contains(STATUS_SUCCESSED)) {
                mbSuccessed = true;
            }
            mszErrMsg = jsonObject.getString(ATTRIBUTE_ERRMSG);
            mnRightrun = jsonObject.getInt(ATTRIBUTE_RIGHT_RUN);
            mnIsLeader = jsonObject.getInt(ATTRIBUTE_ISLEADER);
            JSONArray jsonArray = jsonObject.getJSONArray(ATTRIBUTE_DATA);
            if (jsonArray != null && jsonArray.length() > 0) {
                mlsChildTasks = new ArrayList<TaskData>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Top-level tasks get an empty parent name.
                    TaskData taskData = new TaskData((JSONObject)jsonArray.get(i), "");
                    mlsChildTasks.add(taskData);
                }
            }
        } catch (JSONException err) {

        }
    }
}
