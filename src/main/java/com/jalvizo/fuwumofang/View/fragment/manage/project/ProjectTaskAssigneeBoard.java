/*
 * Shows one project's tasks grouped by assignee in an expandable, sectioned list, and lets the
 * user edit a task from a long-press menu. setProjectID stores the filter values and asks the
 * server for the board. TaskBoardResponseListener handles that reply and the replies to every task
 * edit, and each successful edit fetches the whole board again. A long press stores the task in
 * mCurrentTask and opens the TaskOperate popup, whose buttons come back to onClick. A status
 * change can carry a progress value: onSetStatus raises a flag, and the listener sends the
 * progress once the status reply succeeds.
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

public class ProjectTaskAssigneeBoard extends Fragment
       implements ItemClickListener, ItemLongClickListener, View.OnClickListener,  TaskOperate.OperateCallback {

    /**
     * Argument key that newInstance writes and onCreate reads back, so the project id survives the
     * fragment being recreated.
     */
    private static final String PARAM_PROJECT_ID = "projectid";

    private View      mView;
    private RecyclerView       mRlvAssigneeBoardList;
    private String            mszProjectID;
    private SectionedExpandableLayoutHelper mSectionedExpandableLayoutHelper;
    /**
     * Groups from the last successful board fetch; each non-null entry becomes one section of the
     * list.
     */
    private List<ProjectTaskBoardBean.DataBean> mProjectTaskBoardBeanData;
    /**
     * Gates the four status buttons in onClick, which send a request only while this is false;
     * initView sets it to false.
     */
    private boolean        mbShowCheck;
    /**
     * Set by onSetStatus and cleared by the listener when it sends the stored progress after a
     * successful status reply.
     */
    private boolean        mbNeedSetStatus = false;
    /**
     * Status filter sent with each board fetch until setProjectID replaces it.
     */
    private String         mszTaskStatus = "2";
    private int            mnProgress;
    /**
     * Task picked by the last long press; every onClick case and both onActivityResult branches
     * dereference it, so a long press on a task must come first.
     */
    private Taskbean         mCurrentTask;
    /**
     * Static, so each call to newInstance or onAttach replaces the parent for every instance.
     * onDetach clears it when its activity goes away.
     */
    private static ProjectManager mActivityParent;
    private View mEmpty;
    private TaskOperate mOperateTask;
    /**
     * Sent to the task detail screen; starts at 3 and is replaced by right_run from each
     * successful board fetch.
     */
    private int mNrightRun = 3;
    /**
     * This and the next three fields are set only by setProjectID and forwarded unchanged to
     * getPersonalTaskPanel.
     */
    private int mNBoardType;
    private String mSzTasjAssignee;
    private int mNShowParentNode;
    private int mNShowEmptyTaskUser;

    /**
     * Sets the shared static parent immediately, before the fragment is attached, so the progress
     * window can be shown even for requests started early.
     */
    public static ProjectTaskAssigneeBoard newInstance(ProjectManager actProjectManager, String szProjectID) {
        ProjectTaskAssigneeBoard fragment = new ProjectTaskAssigneeBoard();
        mActivityParent = actProjectManager;
        Bundle args = new Bundle();
        args.putString(PARAM_PROJECT_ID, szProjectID);
        fragment.setArguments(args);
        return fragment;
    }

    public ProjectTaskAssigneeBoard() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ProjectManager) {
            mActivityParent = (ProjectManager) context;
        }
    }

    @Override
    public void onDetach() {
        // Clears the static parent only if it still points at this fragment's activity, so
        // detaching one instance leaves in place a parent that another instance has set.
        if (mActivityParent == getActivity()) {
            mActivityParent = null;
        }
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are missing when the public constructor is used directly; the id then comes
        // only from setProjectID.
        if (getArguments() != null) {
            mszProjectID = getArguments().getString(PARAM_PROJECT_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView =  inflater.inflate(R.layout.fragment_project_taskassignee_board_new, container, false);
        // initView looks views up in mView, so it must run after inflation.
        initView();
        return mView;
    }

    @Override
    public void onAddNewTask() {
    }

    /**
     * Only records the progress. The listener sends it after the next SET_TASK_STATUS reply
     * succeeds, so the status request and the progress request go out in that order.
     */
    @Override
    public void onSetStatus(int nPorgress) {
        mnProgress = nPorgress;
        mbNeedSetStatus = true;
    }

    private void initData() {
        getData();
    }

    private void getData() {
        // TextUtils.isEmpty is also true for null, so no request is made for a null or empty id.
        if(mszProjectID != null && !TextUtils.isEmpty(mszProjectID))
        {
            // A new listener instance handles each request; a successful reply rebuilds the
            // sections, while a failure or a failed status switches to the empty view.
            ProjectHttpConnection.getPersonalTaskPanel(mszProjectID, mNBoardType,
                    mszTaskStatus, mSzTasjAssignee, mNShowParentNode, mNShowEmptyTaskUser, 0, new TaskBoardResponseListener());
        }
    }

    private void initView() {
        mEmpty = mView.findViewById(R.id.tv_empty);
        mRlvAssigneeBoardList   = (RecyclerView) mView.findViewById(R.id.recycler_view);
        mRlvAssigneeBoardList.setNestedScrollingEnabled(false);
        // Binds the recycler view with this fragment as the click and long-click receiver, so item
        // taps arrive at itemClicked and itemLongClicked.
        mSectionedExpandableLayoutHelper = new SectionedExpandableLayoutHelper(App.getContext(),
                mRlvAssigneeBoardList, this, this, 1);
        mbShowCheck = false;
        // The popup it shows reports its button presses to onClick, because itemLongClicked passes
        // this fragment as the click listener.
        mOperateTask = new TaskOperate(null);
    }

    /**
     * Stores all filters and fetches at once. Call it only after onCreateView, because the reply
     * handler writes to mEmpty, the recycler view and the layout helper.
     */
    public void setProjectID(String szProjectID, int nType, String szTaskStatus,
                             String szTshkAssignee, int nShowParentNode, int nShowEmptyTaskUser) {
        mszProjectID = szProjectID;
        mNBoardType = nType;
        mszTaskStatus = szTaskStatus;
        mSzTasjAssignee = szTshkAssignee;
        mNShowParentNode = nShowParentNode;
        mNShowEmptyTaskUser = nShowEmptyTaskUser;
        initData();
    }

    @Override
    public void itemClicked(Taskbean item) {
        if(item != null)
        {
            // Opens the detail screen with the task's name and id and the right_run value from the
            // last fetch.
            Intent intent = new Intent(App.getContext(), TaskListItemDetailActivity.class);
            intent.putExtra("TaskName", item.getTaskName());
            intent.putExtra("TaskId", item.getTaskId());
            intent.putExtra("nRightRun", mNrightRun);
            startActivity(intent);
        }
    }

    @Override
    public void itemClicked(Section section) {

    }

    @Override
    public void itemLongClicked(Taskbean item) {
        // Stored even when null; a null item opens no menu.
        mCurrentTask = item;
        if(mCurrentTask != null) {
            mOperateTask.showMoreOperate(getActivity(), this, new boolean[]{true, false,
                    true, false, false });
        }
    }

    @Override
    public void onClick(View v) {
        // Each case acts on mCurrentTask, which is set by the long press that opened the popup.
        switch (v.getId()) {
            case R.id.task_add_subtask:
                mOperateTask.addTask(mszProjectID, mCurrentTask.getTaskId(),
                        mCurrentTask.getTaskPtaskId(), getActivity(), this, new TaskBoardResponseListener());
                break;
            case R.id.task_delete:
                mOperateTask.deleteTask(mCurrentTask.getTaskName(), mCurrentTask.getTaskId(), getContext(), new TaskBoardResponseListener());
                break;
            case R.id.task_assignee_to:
                mOperateTask.HidePopupDlg();
                // Request code 1 matches the onActivityResult branch that sends the assignment to
                // the server; the empty-string concatenation turns the id and assignee into
                // strings.
                Intent intent = new Intent(App.getContext(), SelectAssignee.class);
                intent.putExtra("tag", 1);
                intent.putExtra("mSzTaskId", "" + mCurrentTask.getTaskId());
                intent.putExtra("mszTaskTeam", "" + mCurrentTask.getTaskAssignee());
                startActivityForResult(intent, 1);
                break;
            case R.id.task_set_status:
                // Integer.parseInt throws NumberFormatException if the task status is not a
                // decimal number; the same applies to the schedule in the progress case.
                mOperateTask.showSetStatus(mCurrentTask.getTaskId(), Integer.parseInt(mCurrentTask.getTaskStatus()), getContext(), this);
                break;
            case R.id.task_set_progress:
                mOperateTask.HidePopupDlg();
                boolean bStarted = true;
                // Only a status equal to the not-started resource value counts as not started;
                // every other status, including not assigned and completed, is passed as started.
                if (Integer.parseInt(mCurrentTask.getTaskStatus()) == getResources().getInteger(R.integer.project_tssk_not_start)) {
                    bStarted = false;
                }
                mOperateTask.showSetProgress(mCurrentTask.getTaskId(), Integer.parseInt(mCurrentTask.getTaskSchedule()),
                bStarted, getContext(), this, new TaskBoardResponseListener());

                break;
            // This and the next three cases differ only in the status resource value they send;
            // each closes the popup first.
            case R.id.task_not_assignee: {
                int nStatus = getResources().getInteger(R.integer.project_tssk_not_assignee);
                mOperateTask.HidePopupDlg();
                if (!mbShowCheck) {
                    ProjectHttpConnection.setTaskStatus(mCurrentTask.getTaskId(), nStatus, new TaskBoardResponseListener());
                }
            }
            break;
            case R.id.task_not_start: {
                int nStatus = getResources().getInteger(R.integer.project_tssk_not_start);
                mOperateTask.HidePopupDlg();
                if (!mbShowCheck) {
                    ProjectHttpConnection.setTaskStatus(mCurrentTask.getTaskId(), nStatus, new TaskBoardResponseListener());
                }
            }
            break;
            case R.id.task_processing: {
                int nStatus = getResources().getInteger(R.integer.project_tssk_processing);
                mOperateTask.HidePopupDlg();
                if (!mbShowCheck) {
                    ProjectHttpConnection.setTaskStatus(mCurrentTask.getTaskId(), nStatus, new TaskBoardResponseListener());
                }
            }
            break;
            case R.id.task_completed: {
                int nStatus = getResources().getInteger(R.integer.project_tssk_completed);
                mOperateTask.HidePopupDlg();
                if (!mbShowCheck) {
                    ProjectHttpConnection.setTaskStatus(mCurrentTask.getTaskId(), nStatus, new TaskBoardResponseListener());
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null result, such as after leaving the picker without choosing, skips both branches.
        if(data == null)
        {
            return;
        }
        if (requestCode == 1) {
            // Only the first selected member is used; a null or empty list changes nothing.
            List<ProjectMembersBean.DataBean> selectedUser = (List<ProjectMembersBean.DataBean>) data.getSerializableExtra("selectedUser");
            if(selectedUser != null && selectedUser.size() > 0)
            {
                String szAssigneeTo = selectedUser.get(0).getUid();
                ProjectHttpConnection.AssignTaskTo(""+mCurrentTask.getTaskId(), szAssigneeTo, new TaskBoardResponseListener());
            }

        }

        // For code 3 the chosen member is handed to TaskOperate rather than sent to the server.
        if(requestCode == 3)
        {
            List<ProjectMembersBean.DataBean> selectedUser = (List<ProjectMembersBean.DataBean>) data.getSerializableExtra("selectedUser");
            if(selectedUser != null && selectedUser.size() > 0)
            {
                ProjectMembersBean.DataBean szAssigneeTo = selectedUser.get(0);
                mOperateTask.setSelectedAssignee(szAssigneeTo);
            }
        }
    }

    private class TaskBoardResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
            // The parent is null after onDetach clears it, so the progress window is shown only
            // while an attached parent exists.
            if(mActivityParent != null)
            {
                mActivityParent.showProgressWnd("正在加载数据。。。");
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            if (null != data) {
                // A timeout marker anywhere in the body triggers a new login, and the reply is not
                // parsed further.
                if (data.contains(BaseHttpConnection.mszStatusTimeOut)) {
                    CommonUtil.relogin();
                } else {
                    if (what == ProjectHttpConnection.GET_PROJECT_TASK_BOARD)
                    {
                        Log.e(AuthImageDownloader.TAG, "data:" + data);
                        ProjectTaskBoardBean projectTaskBoardBean = new Gson().fromJson(data, ProjectTaskBoardBean.class);
                        if (projectTaskBoardBean != null) {
                            if (projectTaskBoardBean.getStatus().equals(BaseHttpConnection.mszStatusSuccessed)) {
                                mProjectTaskBoardBeanData = projectTaskBoardBean.getData();
                                mNrightRun = projectTaskBoardBean.getRight_run();
                                // Each group becomes a section titled with its name and task
                                // count, for example a member "Li" with 3 tasks gives "Li(3)". An
                                // empty or missing list shows the empty view instead.
                                if(mProjectTaskBoardBeanData != null && mProjectTaskBoardBeanData.size() > 0) {
                                    mEmpty.setVisibility(View.GONE);
                                    mRlvAssigneeBoardList.setVisibility(View.VISIBLE);
                                    // Clearing first makes a refetch replace the sections rather
                                    // than add to them.
                                    mSectionedExpandableLayoutHelper.clearData();
                                    for (int i = 0; i < mProjectTaskBoardBeanData.size(); i++) {
                                        ProjectTaskBoardBean.DataBean item = mProjectTaskBoardBeanData.get(i);
                                        if (item != null)
                                        {
                                            List<Taskbean> taskBeen = item.getTask();
                                            mSectionedExpandableLayoutHelper.addSection(
                                                    item.getName() + "(" + item.getTask().size() + ")", item.getAvatar_file(), taskBeen);
                                        }
                                    }

                                    mSectionedExpandableLayoutHelper.notifyDataSetChanged();
                                }
                                else
                                {
                                    mEmpty.setVisibility(View.VISIBLE);
                                    mRlvAssigneeBoardList.setVisibility(View.GONE);
                                }
                            } else if (projectTaskBoardBean.getStatus().equals(BaseHttpConnection.mszStatusFailed)) {
                                mEmpty.setVisibility(View.VISIBLE);
                                mRlvAssigneeBoardList.setVisibility(View.GONE);
                                Toast.makeText(App.getContext(), "" + projectTaskBoardBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        else
                        {
                            mEmpty.setVisibility(View.VISIBLE);
                            mRlvAssigneeBoardList.setVisibility(View.GONE);
                            Toast.makeText(App.getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else if(what == 40 || what == ProjectHttpConnection.CREATE_NEW_TASK || what == ProjectHttpConnection.DELETE_TASK || what == ProjectHttpConnection.ASSIGN_TASK || what == ProjectHttpConnection.SET_TASK_PROGRESS)
                    {
                        Log.e(AuthImageDownloader.TAG, "data:" + data);
                        ResponseBean1 responseBean1 = new Gson().fromJson(data, ResponseBean1.class);
                        if (responseBean1.getStatus().contains(BaseHttpConnection.mszStatusFailed)) {
                            Toast.makeText(ProjectTaskAssigneeBoard.this.getContext(), " " + responseBean1.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            initData();
                        }
                    }
                    else if(what == ProjectHttpConnection.SET_TASK_STATUS) {
                        ResponseBean1 responseBean1 = new Gson().fromJson(data, ResponseBean1.class);
                        if (responseBean1.getStatus().contains(BaseHttpConnection.mszStatusFailed)) {
                            Toast.makeText(ProjectTaskAssigneeBoard.this.getContext(), " " + responseBean1.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            // Example: the user sets a status with progress 50, so onSetStatus(50)
                            // raises the flag. When the status reply succeeds, the flag is cleared
                            // and 50 is sent with this same listener, whose reply arrives here.
                            // Clearing the flag first means a later status reply refreshes the
                            // board instead of sending progress again.
                            if(mbNeedSetStatus)
                            {
                                mbNeedSetStatus = false;
                                ProjectHttpConnection.setTaskRrogress(mCurrentTask.getTaskId(), mnProgress, this);
                            }
                            else
                                initData();
                        }
                    }
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // The window is hidden here as well as in onFinish, so a failure also closes it.
            if(mActivityParent != null)
            {
                mActivityParent.hideProgressWnd();
            }
            // Only a failed board fetch switches to the empty view; a failed edit leaves the
            // current list on screen.
            if(what == ProjectHttpConnection.GET_PROJECT_TASK_BOARD) {
                mEmpty.setVisibility(View.VISIBLE);
                mRlvAssigneeBoardList.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFinish(int what) {
            // Closes the window opened in onStart once the request ends, when a parent is still
            // attached.
            if(mActivityParent != null)
            {
                mActivityParent.hideProgressWnd();
            }
        }
    }
}
