/*
 * Shows one project's tasks in a list, filtered by status, and runs task operations such as add,
 * delete, assign, set status and set progress, one at a time or in a batch. Every request goes
 * through ProjectHttpConnection with a TaskListResponseListener, which picks its branch by the
 * request code, parses list loads and reloads the list after each successful change. A long press
 * records mCurrentTask and opens the TaskOperate popup, whose buttons come back through onClick.
 * Batch mode, toggled by showCheckBox, shows checkboxes whose state is stored on each Taskbean and
 * read by batchSetStatus. The parent ProjectManager is held in a static field shared by every
 * instance.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.project;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.ResponseBean1;
import com.jalvizo.fuwumofang.View.fragment.manage.project.TaskOperate.TaskOperate;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.BaseHttpConnection;
import com.jalvizo.fuwumofang.net.ProjectHttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class ProjectTaskList extends Fragment implements View.OnClickListener
        , TaskOperate.OperateCallback {
    private View mView;
    private ListView mlvTaskList;
    private TextView mtxtTaskIsEmpty;
    /**
     * Static, so every instance shares it, and the last call to newInstance decides which parent
     * all of them report progress, errors and colours to.
     */
    private static ProjectManager mActivityParent;
    private String mszProjectID;
    /**
     * Task picked by the last long press; onClick and onActivityResult act on it, and a progress
     * request sent after a status change reads it again.
     */
    private Taskbean mCurrentTask;
    private static final String PARAM_PROJECT_ID = "projectid";
    private boolean mbShowCheck;
    private List<Taskbean> mlsAllTasks;
    private TaskListAdapter mListAdapter;
    /**
     * Status filter read by parseData, by index: 0 not assigned, 1 not started, 2 processing, 3
     * completed. The default hides only not-assigned tasks.
     */
    private boolean[] mArrayFilter = {false, true, true, true};
    private LinearLayout mllOperateArea;
    private TextView mtxtSetStatus;
    private TextView mtxtCancel;
    private TaskOperate mOperateTask;
    /**
     * Set together with mnProgress by onSetStatus; the next successful SET_TASK_STATUS response
     * clears it and sends a progress request with mnProgress instead of reloading.
     */
    private boolean mbNeedSetStatus = false;
    private int mnProgress;

    /**
     * Filtered tasks the adapter and the click handlers index into; parseData clears and refills
     * it in place, so this reference never changes.
     */
    private List<Taskbean> mlsTasks = new ArrayList<>();

    /**
     * The first text is shown in the progress window while the list loads; the second is passed to
     * the parent's error display when a list load fails.
     */
    private String MSG_GET_PERSONAL_TASK_LIST = "正在加载个人任务列表...";
    private String ERR_MSG_GET_PERSONAL_TASK_LIST = "加载个人任务列表失败, 清稍候重试...";

    /**
     * The project id goes into the arguments so onCreate can read it back, while the parent goes
     * into the static field rather than the Bundle.
     */
    public static ProjectTaskList newInstance(
            ProjectManager actProjectManager,
            String szProjectID) {
        ProjectTaskList fragment = new ProjectTaskList();
        mActivityParent = actProjectManager;
        Bundle args = new Bundle();
        args.putString(PARAM_PROJECT_ID, szProjectID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mszProjectID = getArguments().getString(PARAM_PROJECT_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_project_task_list, container, false);
        initView();
        initClick();
        mbShowCheck = false;
        mOperateTask = new TaskOperate(null);
        // The project list may have been answered before this page was made.
        if (mszProjectID != null) {
            initData();
        }
        return mView;
    }

    /**
     * Handles the popup's buttons. Each case uses mCurrentTask from the last long press, so the
     * popup must be opened by a long press before these ids arrive.
     */
    @Override
    public void onClick(View view) {
        int nStatus;
        switch (view.getId()) {
            case R.id.task_add_subtask:
                // Passes this fragment as the callback so TaskOperate can call onAddNewTask; the
                // shared listener reloads the list when CREATE_NEW_TASK succeeds.
                mOperateTask.addTask(mszProjectID, mCurrentTask.getTaskId(),
                        mCurrentTask.getTaskPtaskId(), getContext(),
                        this, new TaskListResponseListener());
                break;
            case R.id.task_delete:
                mOperateTask.deleteTask(mCurrentTask.getTaskName(), mCurrentTask.getTaskId(),
                        getContext(), new TaskListResponseListener());
                mOperateTask.HidePopupDlg();
                break;
            case R.id.task_assignee_to:
                mOperateTask.HidePopupDlg();
                // Request code 1; onActivityResult assigns the task to the first user returned
                // under "selectedUser".
                Intent intent = new Intent(App.getContext(), SelectAssignee.class);
                intent.putExtra("tag", 1);
                intent.putExtra("mSzTaskId", mCurrentTask.getTaskId()+"");//任务id
                intent.putExtra("mszTaskTeam",mCurrentTask.getTaskAssignee()+"");
               startActivityForResult(intent, 1);
                break;
            case R.id.task_set_status:
                // The status is stored as a string and parsed here, so a non-numeric status throws
                // NumberFormatException.
                mOperateTask.showSetStatus(mCurrentTask.getTaskId(),
                        Integer.parseInt(mCurrentTask.getTaskStatus()),
                        getContext(), this);
                break;
            case R.id.task_set_progress:
                mOperateTask.HidePopupDlg();
                // Progress setting is told the task is started unless its status equals the
                // not-started value; every other status counts as started.
                boolean bStarted = true;
                if (Integer.parseInt(mCurrentTask.getTaskStatus()) ==
                        getResources().getInteger(R.integer.project_tssk_not_start)) {
                    bStarted = false;
                }
                mOperateTask.showSetProgress(mCurrentTask.getTaskId(),
                        Integer.parseInt(mCurrentTask.getTaskSchedule()), bStarted,
                        getContext(), this, new TaskListResponseListener());
                break;
            case R.id.task_not_assignee:
                // The four status cases share one pattern: in batch mode the status goes to every
                // checked task; otherwise only mCurrentTask is changed.
                nStatus = getResources().getInteger(R.integer.project_tssk_not_assignee);
                mOperateTask.HidePopupDlg();
                if (mbShowCheck) {
                    batchSetStatus(nStatus);
                } else {
                    ProjectHttpConnection.setTaskStatus(mCurrentTask.getTaskId(),
                            nStatus, new TaskListResponseListener());
                }
                break;
            case R.id.task_not_start:
                nStatus = getResources().getInteger(R.integer.project_tssk_not_start);
                mOperateTask.HidePopupDlg();
                if (mbShowCheck) {
                    batchSetStatus(nStatus);
                } else {
                    ProjectHttpConnection.setTaskStatus(mCurrentTask.getTaskId(),
                            nStatus, new TaskListResponseListener());
                }
                break;
            case R.id.task_processing:
                nStatus = getResources().getInteger(R.integer.project_tssk_processing);
                mOperateTask.HidePopupDlg();
                if (mbShowCheck) {
                    batchSetStatus(nStatus);
                } else {
                    ProjectHttpConnection.setTaskStatus(mCurrentTask.getTaskId(),
                            nStatus, new TaskListResponseListener());
                }
                break;
            case R.id.task_completed:
                nStatus = getResources().getInteger(R.integer.project_tssk_completed);
                mOperateTask.HidePopupDlg();
                if (mbShowCheck) {
                    batchSetStatus(nStatus);
                } else {
                    ProjectHttpConnection.setTaskStatus(mCurrentTask.getTaskId(),
                            nStatus, new TaskListResponseListener());
                }
                break;
        }
    }

    @Override
    public void onAddNewTask() {

    }

    /**
     * Only records the progress; it is sent after the status request succeeds, in the
     * SET_TASK_STATUS branch of the listener.
     */
    @Override
    public void onSetStatus(int nPorgress) {
        mnProgress = nPorgress;
        mbNeedSetStatus = true;
    }

    /**
     * Joins the ids of the checked tasks with commas and drops the trailing comma. Example: tasks
     * 5 and 9 checked gives "5,9," and then "5,9". With none checked the request is sent with an
     * empty string.
     */
    private void batchSetStatus(int nStatus) {
        StringBuilder builder = new StringBuilder("");
        for (int i=0; i<mlsTasks.size(); i++) {
            if (mlsTasks.get(i).isSelected()) {
                builder.append(mlsTasks.get(i).getTaskId() + ",");
            }
        }
        String szTasks = builder.toString();
        if(!szTasks.isEmpty()) {
            int length = szTasks.length();
            szTasks = szTasks.substring(0, length-1);
        }
        // Leaves batch mode before the request returns; the selection flags are replaced when the
        // reload after a successful response rebuilds mlsTasks from newly parsed beans.
        mbShowCheck = false;
        mllOperateArea.setVisibility(View.GONE);
        mActivityParent.resetEditButton();
        ProjectHttpConnection.batchSetTaskStatus(szTasks, nStatus,
                new TaskListResponseListener());
    }

    private void initClick() {
        // A tap opens the detail screen with request code 0; onActivityResult reloads the list
        // unless the result carries isEditSuccess set to false.
        mlvTaskList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Guards against a position beyond the current list, for example a footer or a tap
                // during a refill.
                if(mlsTasks!=null && i<mlsTasks.size()){
                    Taskbean taskInfoBean= mlsTasks.get(i);
                    Intent intent = new Intent(App.getContext(),TaskListItemDetailActivity.class);
                    intent.putExtra("TaskName",taskInfoBean.getTaskName());
                    intent.putExtra("TaskId",taskInfoBean.getTaskId());
                    ProjectTaskList.this.startActivityForResult(intent,0);
                }
            }
        });
        mlvTaskList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A long press always selects the pressed task, even in batch mode, and returns
                // true so no tap is also delivered.
                mCurrentTask = mlsTasks.get(i);
                boolean[] canShowViews;
                // The third popup entry is enabled only when the uid stored in preferences equals
                // the task's creator; the other four are always enabled.
                if(SharePreferenceUtil.getString(App.getContext(),"uid","")
                        .equals(mCurrentTask.getTaskCreater())){
                    canShowViews = new boolean[]{true, true, true, true, true};
                }else {
                     canShowViews = new boolean[]{true, true, false, true, true};
                }
                mOperateTask.showMoreOperate(getActivity(),ProjectTaskList.this,canShowViews);
                return true;
            }
        });
        mtxtSetStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The batch status dialog gets an empty id and -1 as status because no single task
                // applies; the chosen status comes back through onClick, where mbShowCheck routes
                // it to batchSetStatus.
                mOperateTask.showSetStatus("", -1,
                        getContext(), ProjectTaskList.this);
            }
        });
        mtxtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves batch mode, clears every selection flag and asks the parent to reset its
                // edit button, the same steps batchSetStatus takes apart from sending.
                mllOperateArea.setVisibility(View.GONE);
                mbShowCheck = false;
                mListAdapter.notifyDataSetChanged();
                for(int i=0; i<mlsTasks.size(); i++) {
                    mlsTasks.get(i).setSelected(false);
                }
                mActivityParent.resetEditButton();
            }
        });
    }

    /**
     * Only starts the request; the list changes when parseData runs in the listener's success
     * callback.
     */
    private void initData() {
        ProjectHttpConnection.getPersonalProjectTaskList(mszProjectID, new TaskListResponseListener());
    }

    private void initView() {
        mlvTaskList = (ListView)mView.findViewById(R.id.project_task_list);
        mtxtTaskIsEmpty = (TextView)mView.findViewById(R.id.task_list_empty);
        mllOperateArea = (LinearLayout)mView.findViewById(R.id.operate_area);
        mtxtSetStatus = (TextView)mView.findViewById(R.id.set_task_status);
        mtxtCancel = (TextView)mView.findViewById(R.id.btn_cancel);
    }

    public boolean isShowCheck() {
        return mbShowCheck;
    }

    /**
     * Parses the JSON reply and, on success, rebuilds mlsTasks in server order. A task is added
     * once for each enabled filter index whose status value equals its own. Example: with the
     * default filter a processing task is kept and a not-assigned one is dropped.
     */
    private void parseData(String szData) {
        ProjectTaskListData listData = new Gson().fromJson(szData, ProjectTaskListData.class);
        if (listData != null) {
            Resources res = getResources();
            // The status is matched with contains, not equals, against the success marker; any
            // other status and an unparseable (null) reply both end in the same error message.
            if (listData.getStatus().contains(BaseHttpConnection.mszStatusSuccessed)) {
                mlsTasks.clear();
                mlsAllTasks = listData.getData();
                if (mlsAllTasks != null && mlsAllTasks.size() > 0) {
                    for(int i=0; i<mlsAllTasks.size(); i++) {
                        int nStatus = Integer.parseInt(mlsAllTasks.get(i).getTaskStatus());
                        if (mArrayFilter[0]) {
                            if (nStatus == res.getInteger(R.integer.project_tssk_not_assignee)) {
                                mlsTasks.add(mlsAllTasks.get(i));
                            }
                        }
                        if (mArrayFilter[1]) {
                            if (nStatus == res.getInteger(R.integer.project_tssk_not_start)) {
                                mlsTasks.add(mlsAllTasks.get(i));
                            }
                        }
                        if (mArrayFilter[2]) {
                            if (nStatus == res.getInteger(R.integer.project_tssk_processing)) {
                                mlsTasks.add(mlsAllTasks.get(i));
                            }
                        }
                        if (mArrayFilter[3]) {
                            if (nStatus == res.getInteger(R.integer.project_tssk_completed)) {
                                mlsTasks.add(mlsAllTasks.get(i));
                            }
                        }
                    }
                }
                if (mlsTasks != null && mlsTasks.size() > 0) {
                    mlvTaskList.setVisibility(View.VISIBLE);
                    mtxtTaskIsEmpty.setVisibility(View.GONE);
                    // A new adapter is made on each successful load, so getListCount stays 0 until
                    // some load yields at least one task.
                    mListAdapter = new TaskListAdapter();
                    mlvTaskList.setAdapter(mListAdapter);
                }
                else {
                    mlvTaskList.setVisibility(View.GONE);
                    mtxtTaskIsEmpty.setVisibility(View.VISIBLE);
                }
            }
            else {
                mActivityParent.showErrMsg(ERR_MSG_GET_PERSONAL_TASK_LIST);
            }
        }
        else {
            mActivityParent.showErrMsg(ERR_MSG_GET_PERSONAL_TASK_LIST);
        }
    }

    /**
     * Keeps the caller's filter array itself, not a copy, so later changes to that array apply to
     * the next parse; the load starts at once.
     */
    public void setProjectID(String szProjectID, boolean[] arrayFilter) {
        mszProjectID = szProjectID;
        mArrayFilter = arrayFilter;
        initData();
    }

    /**
     * Toggles batch mode and redraws rows so each shows or hides its check area; it needs
     * mListAdapter, which exists only after a non-empty load.
     */
    public void showCheckBox() {
        mbShowCheck = !mbShowCheck;
        if (mbShowCheck) {
            mllOperateArea.setVisibility(View.VISIBLE);
        }
        else {
            mllOperateArea.setVisibility(View.GONE);
        }
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Results are dispatched by request code: 1 assigns mCurrentTask, 3 gives the first selected
     * user to mOperateTask, 0 reloads after a detail edit. Results with no data are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data!=null){
            List<ProjectMembersBean.DataBean> assignee
                    = (List<ProjectMembersBean.DataBean>) data.getSerializableExtra("selectedUser");
            if(requestCode==1&&assignee!=null&&assignee.size()>0){
                ProjectHttpConnection.AssignTaskTo(mCurrentTask.getTaskId(), assignee.get(0).getUid(), new TaskListResponseListener());
            }
            if(requestCode==3){
                //获取分配人员
                List<ProjectMembersBean.DataBean> selectedUser
                        = (List<ProjectMembersBean.DataBean>) data.getSerializableExtra("selectedUser");
                if(selectedUser!=null&&selectedUser.size()>0){
                    ProjectMembersBean.DataBean szAssigneeTo = selectedUser.get(0);
                    //分配人员
                    mOperateTask.setSelectedAssignee(szAssigneeTo);
                }
            }
            if(requestCode==0){
                // A missing flag counts as success, so a detail screen that returns data without
                // it still triggers a reload.
                boolean isEditSuccess = data.getBooleanExtra("isEditSuccess", true);
                if (isEditSuccess){
                    initData();
                }
            }
        }
    }

    /**
     * Counts the adapter, not mlsTasks, so it reads 0 before any adapter has been set.
     */
    public int getListCount(){
       return mListAdapter==null?0:mListAdapter.getCount();
    }
    /**
     * Row holder kept as the view's tag. mnPosition is rewritten on each bind, so its click
     * handlers always act on the task the row shows now.
     */
    private class TaskListItem{
        CheckBox mchkSelected;
        TextView mtxtTaskName;
        TextView mtxtTaskDesciption;
        TextView mtxtTaskProgress;
        View    mViewImportance;
        LinearLayout mllCheckArea;
        int mnPosition;

        public void initClick() {
            mllCheckArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the check area flips the task's flag and the checkbox together, and
                    // only while the checkbox is enabled.
                    if (mchkSelected.isEnabled()) {
                        boolean bSelected = false;
                        if (!mlsTasks.get(mnPosition).isSelected()) {
                            bSelected = true;
                        }
                        mchkSelected.setChecked(bSelected);
                        mlsTasks.get(mnPosition).setSelected(bSelected);
                    }
                }
            });

            mchkSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A direct tap has already toggled the checkbox, so its new state is copied to
                    // the task rather than flipped again.
                    boolean bSelected = mchkSelected.isChecked();
                    mlsTasks.get(mnPosition).setSelected(bSelected);
                }
            });
        }
    }

    /**
     * Reads mlsTasks live, so changes to that list show after notifyDataSetChanged or when a new
     * adapter is set.
     */
    private class TaskListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mlsTasks.size();
        }

        @Override
        public Taskbean getItem(int position) {
            return mlsTasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TaskListItem listItem;
            // Rows are recycled: a new view and holder are made only when convertView is null;
            // otherwise the holder stored in its tag is reused.
            if(convertView==null){
                listItem = new TaskListItem();
                convertView = View.inflate(App.getContext(), R.layout.project_task_item, null);
                listItem.mtxtTaskName = (TextView)convertView.findViewById(R.id.task_name);
                listItem.mtxtTaskDesciption = (TextView)convertView.findViewById(R.id.task_description);
                listItem.mtxtTaskProgress = (TextView)convertView.findViewById(R.id.task_progress);
                listItem.mllCheckArea = (LinearLayout)convertView.findViewById(R.id.ll_check);
                listItem.mchkSelected = (CheckBox)convertView.findViewById(R.id.item_check);
                listItem.mViewImportance = (View)convertView.findViewById(R.id.task_importance);
                convertView.setTag(listItem);
            }else {
                listItem = (TaskListItem)convertView.getTag();
            }
            listItem.mnPosition = position;
            Taskbean dataBean = mlsTasks.get(position);
            if(dataBean!=null){
                listItem.mtxtTaskName.setText(dataBean.getTaskName());
                listItem.mtxtTaskDesciption.setText(ProjectUtils.getTaskStatus(dataBean));
                listItem.mtxtTaskProgress.setText(dataBean.getTaskSchedule()+"%");
                // The text colour comes from the parent and is keyed by the status string; when
                // the parent returns null the row keeps whatever colour it had before.
                ColorStateList colorStateList = mActivityParent.getStatusColor(dataBean.getTaskStatus());
                if(colorStateList!=null){
                    listItem.mtxtTaskName.setTextColor(colorStateList);
                    listItem.mtxtTaskProgress.setTextColor(colorStateList);
                }
                listItem.mViewImportance.setBackgroundColor(mActivityParent.getImportanceColor(dataBean.getTaskPriority()));

                if(mbShowCheck){
                    listItem.mllCheckArea.setVisibility(View.VISIBLE);
                }else {
                    listItem.mllCheckArea.setVisibility(View.GONE);
                }

                // Set from the task on every bind because a recycled row still shows the checkbox
                // state of the task it showed before.
                listItem.mchkSelected.setChecked(dataBean.isSelected());

                if(mActivityParent.isTaskCompleted(dataBean.getTaskStatus())) {
                    // The strike-through flag is set or cleared every time, never left alone,
                    // because recycled rows keep their paint flags.
                    listItem.mtxtTaskName.setPaintFlags(listItem.mtxtTaskName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                else{
                    listItem.mtxtTaskName.setPaintFlags(listItem.mtxtTaskName.getPaintFlags() &  ~Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }
            // Listeners are attached again on every bind; they look the task up through
            // mnPosition, which was just updated.
            listItem.initClick();
            return convertView;
        }
    }

    /**
     * One listener serves every request; the what code says which request answered, and each
     * successful change ends in a fresh list load.
     */
    private class TaskListResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
            // Only a list load opens the progress window; the other requests run without one.
            switch (what) {
                case ProjectHttpConnection.GET_PERSONAL_PROJECT_TASK_LIST:
                    if (mActivityParent != null) {
                        mActivityParent.showProgressWnd(MSG_GET_PERSONAL_TASK_LIST);
                    }
                    break;
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            if(data!=null&&!data.isEmpty()){
                // A session timeout leads to a new login and returns before the progress window is
                // hidden or the reply is parsed.
                if (data.contains("SessionTimeOut")) {
                    CommonUtil.relogin();
                    return;
                } else {
                    if (mActivityParent != null) {
                        mActivityParent.hideProgressWnd();
                    }
                    switch (what) {
                        case ProjectHttpConnection.GET_PERSONAL_PROJECT_TASK_LIST:
                            parseData(data);
                            break;
                        case ProjectHttpConnection.BATCH_SET_TASK_STATUS:
                        case ProjectHttpConnection.CREATE_NEW_TASK:
                        case ProjectHttpConnection.DELETE_TASK:
                        case ProjectHttpConnection.ASSIGN_TASK:
                        // These replies are only checked for the failure marker: failure shows the
                        // server message in a toast, anything else reloads the list.
                        case ProjectHttpConnection.SET_TASK_PROGRESS: {
                            ResponseBean1 responseBean1
                                    = new Gson().fromJson(data, ResponseBean1.class);
                            if (responseBean1.getStatus().contains(BaseHttpConnection.mszStatusFailed)) {
                                Toast.makeText(getContext(), " " +
                                                responseBean1.getMsg(),
                                        Toast.LENGTH_SHORT).show();
                            }
                            else {
                                initData();
                            }
                            break;
                        }
                        case ProjectHttpConnection.SET_TASK_STATUS: {
                            ResponseBean1 responseBean1
                                    = new Gson().fromJson(data, ResponseBean1.class);
                            if (responseBean1.getStatus().contains(BaseHttpConnection.mszStatusFailed)) {
                                Toast.makeText(getContext(), " " +
                                                responseBean1.getMsg(),
                                        Toast.LENGTH_SHORT).show();
                            }
                            else {
                                // Set-status and set-progress run as a chain: this listener is
                                // passed on, so the progress reply comes back to the
                                // SET_TASK_PROGRESS case, which reloads the list.
                                if(mbNeedSetStatus) {
                                    mbNeedSetStatus = false;
                                    ProjectHttpConnection.setTaskRrogress(
                                            "" + mCurrentTask.getTaskId(), mnProgress, this);
                                }
                                else {
                                    initData();
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    mActivityParent.hideProgressWnd();
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // A failed list load shows the error and leaves the current list as it is; any other
            // failed request hides the progress window and reloads the list to show the server's
            // state.
            if (what == ProjectHttpConnection.GET_PERSONAL_PROJECT_TASK_LIST) {
                if (mActivityParent != null) {
                    mActivityParent.showErrMsg(ERR_MSG_GET_PERSONAL_TASK_LIST);
                }
            } else {
                if (mActivityParent != null) {
                    mActivityParent.hideProgressWnd();
                }
                initData();
            }
        }

        @Override
        public void onFinish(int what) {

        }
    }
}
