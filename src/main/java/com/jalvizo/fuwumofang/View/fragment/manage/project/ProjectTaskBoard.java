/*
 * Shows one project's task board: tasks grouped into expandable sections, one per entry the server
 * returns, with popup actions on each task. setProjectID stores the board filters and fetches the
 * board. Every request, whether a fetch or a task operation, reports to a
 * TaskBoardResponseListener, which branches on the request code in what and reloads the board
 * after an operation succeeds. A long click stores mCurrentTask and opens the TaskOperate popup,
 * whose buttons come back through onClick, so mCurrentTask must be set before those buttons or the
 * assignee result are handled. Setting a status with a progress is a two-step chain: onSetStatus
 * raises a flag, and the progress request is sent only after the status request succeeds.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.ResponseBean1;
import com.jalvizo.fuwumofang.View.fragment.manage.project.SectionedExpandableGridRecyclerView.adapters.ItemClickListener;
import com.jalvizo.fuwumofang.View.fragment.manage.project.SectionedExpandableGridRecyclerView.adapters.ItemLongClickListener;
import com.jalvizo.fuwumofang.View.fragment.manage.project.SectionedExpandableGridRecyclerView.adapters.Section;
import com.jalvizo.fuwumofang.View.fragment.manage.project.SectionedExpandableGridRecyclerView.adapters.SectionedExpandableLayoutHelper;
import com.jalvizo.fuwumofang.View.fragment.manage.project.TaskOperate.TaskOperate;
import com.jalvizo.fuwumofang.View.ui.AuthImageDownloader;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.BaseHttpConnection;
import com.jalvizo.fuwumofang.net.ProjectHttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

/**
 * 任务板界面
 */
public class ProjectTaskBoard extends Fragment implements ItemClickListener, ItemLongClickListener, View.OnClickListener, TaskOperate.OperateCallback {

    private View mView;
    /**
     * Static, so newInstance and onAttach set it for every instance at once; onDetach clears it
     * when its activity goes away, which is why the progress callbacks check it for null.
     */
    private static ProjectManager mActivityParent;
    private List<ProjectTaskBoardBean.DataBean> mProjectTaskBoardBeanData;
    private RecyclerView mRlvAssigneeBoardList;
    private SectionedExpandableLayoutHelper mSectionedExpandableLayoutHelper;
    /**
     * mnProgress holds the progress passed to onSetStatus until the status request succeeds; the
     * other ints are board filters passed unchanged into each board request.
     */
    private int mnProgress, mNShowParentNode, mNShowEmptyTaskUser,mNBoardType;
    /**
     * The task-status filter starts as "2" and keeps that value until setProjectID replaces it.
     */
    private String mszProjectID, mszTaskStatus = "2", mSzTasjAssignee;
    /**
     * mbNeedSetStatus links onSetStatus to the SET_TASK_STATUS response; initView sets mbShowCheck
     * to false, and while it stays false the status buttons in onClick send their request.
     */
    private boolean mbNeedSetStatus = false, mbShowCheck;
    private View mEmpty;
    /**
     * Access level forwarded to the detail screen; it starts at 3 and is replaced by right_run
     * from each successful board response.
     */
    private int mNrightRun = 3;
    private TaskOperate mOperateTask;
    private static final String PARAM_PROJECT_ID = "projectid";
    /**
     * Task the popup acts on, set by itemLongClicked and read by onClick and by the assignee
     * result.
     */
    private Taskbean mCurrentTask;
    /**
     * Request code for the detail screen; its result reloads the board.
     */
    private static final int EDITETASK = 1111;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ProjectTaskBoard.
     */
    public static ProjectTaskBoard newInstance(ProjectManager actProjectManager, String szProjectID) {
        // The activity goes into the static field before attach, so progress callbacks can reach
        // it early; the project ID goes into the arguments so onCreate can read it back when the
        // fragment is recreated.
        ProjectTaskBoard fragment = new ProjectTaskBoard();
        mActivityParent = actProjectManager;
        Bundle args = new Bundle();
        args.putString(PARAM_PROJECT_ID, szProjectID);
        fragment.setArguments(args);
        return fragment;
    }

    public ProjectTaskBoard() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a ProjectManager context replaces the stored activity; other hosts leave the
        // earlier reference in place.
        if (context instanceof ProjectManager) {
            mActivityParent = (ProjectManager) context;
        }
    }

    @Override
    public void onDetach() {
        // Clears the field only when it still holds this fragment's own activity, so another
        // instance's newer reference is kept.
        if (mActivityParent == getActivity()) {
            mActivityParent = null;
        }
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the project ID stays null until setProjectID supplies one.
        if (getArguments() != null) {
            mszProjectID = getArguments().getString(PARAM_PROJECT_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // initView must run before any response arrives, because the listener writes to the list
        // and empty views it creates.
        mView = inflater.inflate(R.layout.fragment_project_taskassignee_board_new, container, false);
        initView();
        initClick();
        return mView;
    }

    private void initClick() {

    }

    /**
     * 初始化数据
     */
    private void initData() {
        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Without a project ID no request is sent and the board keeps whatever it last showed.
        if (null != mszProjectID && !TextUtils.isEmpty(mszProjectID)) {
            ProjectHttpConnection.getPersonalTaskPanel(mszProjectID, mNBoardType,mszTaskStatus, mSzTasjAssignee,
                    mNShowParentNode, mNShowEmptyTaskUser,0, new TaskBoardResponseListener());
        }
    }

    /**
     * One listener type serves every request; the what code picks the branch, and success of any
     * task operation ends in initData.
     */
    private class TaskBoardResponseListener implements OnResponseListener<String> {
        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            if (data != null) {
                // A timeout marker anywhere in the raw body triggers a relogin before any JSON
                // parsing.
                if (data.contains(BaseHttpConnection.mszStatusTimeOut)) {
                    CommonUtil.relogin();
                    return;
                }
                if (what == ProjectHttpConnection.GET_PROJECT_TASK_BOARD){
                    Log.e(AuthImageDownloader.TAG, "data:" + data);
                    ProjectTaskBoardBean projectTaskBoardBean = new Gson().fromJson(data, ProjectTaskBoardBean.class);
                    if (null != projectTaskBoardBean) {
                        if (projectTaskBoardBean.getStatus().equals(BaseHttpConnection.mszStatusSuccessed)) {
                            // Stored so that later detail launches pass the server's current
                            // access level.
                            ProjectTaskBoard.this.mNrightRun = projectTaskBoardBean.getRight_run();
                            mProjectTaskBoardBeanData = projectTaskBoardBean.getData();
                            if (null != mProjectTaskBoardBeanData && mProjectTaskBoardBeanData.size() > 0) {
                                mRlvAssigneeBoardList.setVisibility(View.VISIBLE);
                                mEmpty.setVisibility(View.GONE);
                                // Existing sections are cleared first so that a reload replaces
                                // the board instead of appending duplicates.
                                mSectionedExpandableLayoutHelper.clearData();
                                for (int i = 0; i < mProjectTaskBoardBeanData.size(); i++) {
                                    ProjectTaskBoardBean.DataBean dataBean = mProjectTaskBoardBeanData.get(i);
                                    if (null != dataBean) {
                                        List<Taskbean> taskBeen = dataBean.getTask();
                                        // The title is the name plus the task count, e.g. name "A"
                                        // with three tasks gives "A(3)".
                                        mSectionedExpandableLayoutHelper.addSection(dataBean.getName() + "(" + dataBean.getTask().size() + ")", dataBean.getAvatar_file(), taskBeen);
                                    }
                                }
                                // A single refresh after all sections are added.
                                mSectionedExpandableLayoutHelper.notifyDataSetChanged();
                            } else {
                                mRlvAssigneeBoardList.setVisibility(View.GONE);
                                mEmpty.setVisibility(View.VISIBLE);
                            }
                        } else if (projectTaskBoardBean.getStatus().equals(BaseHttpConnection.mszStatusFailed)) {
                            mRlvAssigneeBoardList.setVisibility(View.GONE);
                            mEmpty.setVisibility(View.VISIBLE);
                            Toast.makeText(App.getContext(), "" + projectTaskBoardBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        mRlvAssigneeBoardList.setVisibility(View.GONE);
                        mEmpty.setVisibility(View.VISIBLE);
                        Toast.makeText(App.getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                } else if (what == 40 || what == ProjectHttpConnection.CREATE_NEW_TASK || what == ProjectHttpConnection.DELETE_TASK || what == ProjectHttpConnection.ASSIGN_TASK || what == ProjectHttpConnection.SET_TASK_PROGRESS) {
                    Log.e(AuthImageDownloader.TAG, "data:" + data);
                    ResponseBean1 responseBean1 = new Gson().fromJson(data, ResponseBean1.class);
                    if (responseBean1.getStatus().contains(BaseHttpConnection.mszStatusFailed)) {
                        Toast.makeText(getContext(), " " + responseBean1.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        initData();
                    }
                } else if(what == ProjectHttpConnection.SET_TASK_STATUS){
                    ResponseBean1 responseBean1 = new Gson().fromJson(data, ResponseBean1.class);
                    if (responseBean1.getStatus().contains(BaseHttpConnection.mszStatusFailed)) {
                        Toast.makeText(getContext(), " " + responseBean1.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        // The flag is cleared before the progress request goes out; that request
                        // reuses this listener, so its success reaches the SET_TASK_PROGRESS
                        // branch and reloads instead of looping back here.
                        if (mbNeedSetStatus) {
                            mbNeedSetStatus = false;
                            ProjectHttpConnection.setTaskRrogress(mCurrentTask.getTaskId(), mnProgress, this);
                        } else {
                            initData();
                        }
                    }
                }
            }
        }

        @Override
        public void onStart(int what) {
            // Every request shows the progress window on start and hides it on finish, and only
            // while an activity is stored.
            if (mActivityParent != null) {
                mActivityParent.showProgressWnd("正在加载数据");
            }
        }

        @Override
        public void onFinish(int what) {
            if (mActivityParent != null) {
                mActivityParent.hideProgressWnd();
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // Any network failure, including one from a task operation, hides the list and shows
            // the empty view, even if the board already had data.
            mRlvAssigneeBoardList.setVisibility(View.GONE);
            mEmpty.setVisibility(View.VISIBLE);
            if (mActivityParent != null) {
                mActivityParent.hideProgressWnd();
            }
        }
    }

    private void initView() {
        mEmpty = mView.findViewById(R.id.tv_empty);
        mRlvAssigneeBoardList = (RecyclerView) mView.findViewById(R.id.recycler_view);
        mRlvAssigneeBoardList.setNestedScrollingEnabled(false);
        // This fragment receives both click and long-click events from the section helper.
        mSectionedExpandableLayoutHelper = new SectionedExpandableLayoutHelper(App.getContext(), mRlvAssigneeBoardList, ProjectTaskBoard.this, ProjectTaskBoard.this, 1);
        mbShowCheck = false;
        mOperateTask = new TaskOperate(null);
    }

    /**
     * The filters stay in fields, so every later reload, including those after task operations,
     * uses the same board settings.
     */
    public void setProjectID(String szProjectID, int nType, String szTaskStatus, String szTshkAssignee, int nShowParentNode, int nShowEmptyTaskUser) {
        mszProjectID = szProjectID;
        mNBoardType = nType;
        mszTaskStatus = szTaskStatus;
        mSzTasjAssignee = szTshkAssignee;
        mNShowParentNode = nShowParentNode;
        mNShowEmptyTaskUser = nShowEmptyTaskUser;
        initData();
    }

    @Override
    public void onClick(View v) {
        // Each case reads mCurrentTask, which itemLongClicked sets before it opens the popup these
        // buttons belong to.
        int nStatus;
        switch (v.getId()) {
            case R.id.task_add_subtask:      //添加子任务
                mOperateTask.addTask(mszProjectID, mCurrentTask.getTaskId(), mCurrentTask.getTaskPtaskId(), getActivity(), this, new TaskBoardResponseListener());
                break;
            case R.id.task_delete:      //删除任务
                mOperateTask.deleteTask(mCurrentTask.getTaskName(), mCurrentTask.getTaskId(), getContext(), new TaskBoardResponseListener());
                break;
            case R.id.task_assignee_to:   //指派给
                mOperateTask.HidePopupDlg();
                Intent intent = new Intent(App.getContext(), SelectAssignee.class);
                intent.putExtra("tag", 1);
                intent.putExtra("mSzTaskId", "" + mCurrentTask.getTaskId());
                intent.putExtra("mszTaskTeam", "" + mCurrentTask.getTaskAssignee());
                // Request code 1 matches the assignment branch in onActivityResult.
                startActivityForResult(intent, 1);

                break;
            case R.id.task_set_status:   //设置状态
                // The status and schedule strings are parsed with Integer.parseInt, so a
                // non-numeric value throws NumberFormatException here.
                mOperateTask.showSetStatus(mCurrentTask.getTaskId(), Integer.parseInt(mCurrentTask.getTaskStatus()), getContext(), this);
                break;
            case R.id.task_set_progress:   //设置进度
                mOperateTask.HidePopupDlg();
                boolean bStarted = true;
                // A task still in the not-started status opens the progress dialog with bStarted
                // false.
                if (Integer.parseInt(mCurrentTask.getTaskStatus()) == getResources().getInteger(R.integer.project_tssk_not_start)) { //为未开始状态
                    bStarted = false;
                }
                mOperateTask.showSetProgress(mCurrentTask.getTaskId(), Integer.parseInt(mCurrentTask.getTaskSchedule()), bStarted, getContext(), this, new TaskBoardResponseListener());
                break;
            case R.id.task_not_assignee:   //未指派
                nStatus = getResources().getInteger(R.integer.project_tssk_not_assignee);
                mOperateTask.HidePopupDlg();
                // Each status button hides the popup and sends the status chosen by its resource
                // integer; the response lands in the SET_TASK_STATUS branch.
                if (!mbShowCheck) {
                    ProjectHttpConnection.setTaskStatus(mCurrentTask.getTaskId(), nStatus, new TaskBoardResponseListener());
                }
                break;
            case R.id.task_not_start:   //未开始
                nStatus = getResources().getInteger(R.integer.project_tssk_not_start);
                mOperateTask.HidePopupDlg();
                if (!mbShowCheck) {
                    ProjectHttpConnection.setTaskStatus(mCurrentTask.getTaskId(), nStatus, new TaskBoardResponseListener());
                }
                break;
            case R.id.task_processing:  //进行中
                nStatus = getResources().getInteger(R.integer.project_tssk_processing);
                mOperateTask.HidePopupDlg();
                if (!mbShowCheck) {
                    ProjectHttpConnection.setTaskStatus(mCurrentTask.getTaskId(), nStatus, new TaskBoardResponseListener());
                }
                break;
            case R.id.task_completed:   //已完成
                nStatus = getResources().getInteger(R.integer.project_tssk_completed);
                mOperateTask.HidePopupDlg();
                if (!mbShowCheck) {
                    ProjectHttpConnection.setTaskStatus(mCurrentTask.getTaskId(), nStatus, new TaskBoardResponseListener());
                }
                break;
        }
    }

    @Override
    public void itemClicked(Taskbean item) {
        // A null item is ignored; otherwise the detail screen opens with the name, ID and the
        // access level from the last load.
        if (null != item) {
            Intent intent = new Intent(App.getContext(), TaskListItemDetailActivity.class);
            intent.putExtra("TaskName", item.getTaskName());
            intent.putExtra("TaskId", item.getTaskId());
            intent.putExtra("nRightRun", mNrightRun);
            startActivityForResult(intent, EDITETASK);
        }
    }

    @Override
    public void itemClicked(Section section) {

    }

    @Override
    public void itemLongClicked(Taskbean item) {
        mCurrentTask = item;
        if (mCurrentTask != null) {
            boolean[] canshowViews;
            // Status 0 enables only the first popup option; every other status enables the first
            // and fourth.
            int nStatus = Integer.parseInt(mCurrentTask.getTaskStatus());
            if (nStatus == 0) //未分配
                canshowViews = new boolean[]{true, false, false, false, false};
            else
                canshowViews = new boolean[]{true, false, false, true, false};
            mOperateTask.showMoreOperate(getActivity(), this, canshowViews);
        }
    }

    @Override
    public void onAddNewTask() {

    }

    @Override
    public void onSetStatus(int nPorgress) {
        // Only records the progress and raises the flag; the progress request is sent after the
        // status request succeeds.
        mnProgress = nPorgress;
        mbNeedSetStatus = true;
    }


    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result returns early, so a detail screen that finishes without data does not
        // trigger the EDITETASK reload.
        if (data == null) {
            return;
        }
        if (requestCode == 1) {   //获取指派给
            // The extra is cast to a member list without a type check; only the first selected
            // member is used, and its uid becomes the assignee of mCurrentTask.
            List<ProjectMembersBean.DataBean> selectedUser = (List<ProjectMembersBean.DataBean>) data.getSerializableExtra("selectedUser");
            if (selectedUser != null && selectedUser.size() > 0) {
                String szAssigneeTo = selectedUser.get(0).getUid();
                ProjectHttpConnection.AssignTaskTo("" + mCurrentTask.getTaskId(), szAssigneeTo, new TaskBoardResponseListener());
            }
        }
        if (requestCode == 3) {
            // For request code 3 the chosen member is handed to TaskOperate rather than sent to
            // the server.
            List<ProjectMembersBean.DataBean> selectedUser = (List<ProjectMembersBean.DataBean>) data.getSerializableExtra("selectedUser");
            if (selectedUser != null && selectedUser.size() > 0) {
                ProjectMembersBean.DataBean szAssigneeTo = selectedUser.get(0);
                mOperateTask.setSelectedAssignee(szAssigneeTo);
            }

        }
        // Reloads whatever the result code is, as long as data was returned.
        if (requestCode == EDITETASK) {
            initData();
        }
    }
}
