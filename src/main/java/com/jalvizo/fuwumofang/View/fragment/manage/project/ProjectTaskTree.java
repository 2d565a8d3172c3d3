/*
 * Loads one project's task tree from the server, shows it as an expandable tree, and lets the user
 * act on a task through a long-press menu. A load starts in setProjectID or initData. The response
 * reaches TaskTreeResponseListener, which calls parseTaskTree, and that method rebuilds the tree
 * through initView and addChildNode. A long press stores the chosen task in mCurrentTask and
 * mszTaskPath; onClick and onActivityResult then act on that task. Every write request reports
 * back to the same listener class, which reloads the tree on success.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.project;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.ResponseBean1;
import com.jalvizo.fuwumofang.View.fragment.manage.project.TaskOperate.TaskOperate;
import com.jalvizo.fuwumofang.View.fragment.manage.project.treeview.IconTreeItemHolder;
import com.jalvizo.fuwumofang.View.fragment.manage.project.treeview.TreeNode;
import com.jalvizo.fuwumofang.View.fragment.manage.project.treeview.TreeView;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.BaseHttpConnection;
import com.jalvizo.fuwumofang.net.ProjectHttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ProjectTaskTree#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ProjectTaskTree extends Fragment implements View.OnClickListener,
        TreeNode.TreeNodeClickListener, TreeNode.TreeNodeLongClickListener, TaskOperate.OperateCallback {
    private static final String PARAM_PROJECT_ID = "projectid";

    /**
     * Static, so it is shared by every instance, and each call to newInstance overwrites it.
     * newInstance must run before any request completes, because parseTaskTree and the listener
     * call this field without a null check.
     */
    private static ProjectManager mActivityParent = null;
    private String mszProjectID;
    private String mszTaskPath;
    private ProjectTaskTreeData mTaskTreeData;
    /**
     * Progress value held back by onSetStatus. It is sent only after the status request succeeds.
     */
    private int mnProgress;
    private View mView;

    private TaskOperate mOperateTask;
    private ProjectTaskTreeData.TaskData mCurrentTask;
    private TextView mtxtTaskIsEmpty;

    /**
     * Set by onSetStatus. When it is true, a successful SET_TASK_STATUS response sends mnProgress
     * instead of reloading, and the flag is cleared first so the chain runs once.
     */
    private boolean mbNeedSetStatus = false;
    private TreeNode mRootNode;
    private TreeView tView;
    private String MSG_GET_PERSONAL_TASK_TREE = "正在加载个人任务树...";
    private String ERR_MSG_GET_PERSONAL_TASK_TREE = "加载个人任务树失败, 清稍候重试...";

    /**
     * Defaults to 3 until a parsed tree supplies right_run. It is passed to the detail screen as
     * nRightRun.
     */
    private int mnRightRun = 3;
    /**
     * Assignee and status filters sent with every tree request; "-1" is what is sent when no
     * setProjectID overload has replaced them.
     */
    private String mszTaskAssignee = "-1";
    private String mszTaskStatus = "-1";

    public ProjectTaskTree() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param szProjectID 项目的id.
     * @return A new instance of fragment ProjectTaskTree.
     */
    public static ProjectTaskTree newInstance(ProjectManager actProjectManager, String szProjectID) {
        ProjectTaskTree fragment = new ProjectTaskTree();
        // Sets the static parent for all instances, not only for the fragment returned.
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
            // Initial project ID. Either setProjectID overload can replace it later.
            mszProjectID = getArguments().getString(PARAM_PROJECT_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_project_task_tree, container, false);
        mtxtTaskIsEmpty = (TextView) mView.findViewById(R.id.task_list_empty);

        // Created with this fragment as its OperateCallback, so onSetStatus and onAddNewTask are
        // called back from it.
        mOperateTask = new TaskOperate(this);
        initClick();
        return mView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // Request 1 is the assignee picker started from onClick. Only the first selected member's
        // uid is used. mCurrentTask is still the task that was long-pressed before the picker
        // opened.
        if (requestCode == 1) {
            List<ProjectMembersBean.DataBean> selectedUser = (List<ProjectMembersBean.DataBean>) data.getSerializableExtra("selectedUser");
            if (selectedUser == null || selectedUser.size() <= 0) {
                return;
            }
            String szAssigneeTo = selectedUser.get(0).getUid();
            ProjectHttpConnection.AssignTaskTo("" + mCurrentTask.getTaskID(), szAssigneeTo, new TaskTreeResponseListener());
        }
        // Request 3 returns a member to TaskOperate's pending form instead of sending a request
        // from here.
        if (requestCode == 3) {
            List<ProjectMembersBean.DataBean> selectedUser = (List<ProjectMembersBean.DataBean>) data.getSerializableExtra("selectedUser");
            if (selectedUser == null || selectedUser.size() <= 0) {
                return;
            }
            ProjectMembersBean.DataBean szAssigneeTo = selectedUser.get(0);
            mOperateTask.setSelectedAssignee(szAssigneeTo);
        }
        if (requestCode == 0) {   // 刷新页面
            // The extra defaults to true, so a detail screen that returns data without this flag
            // still causes a reload.
            boolean isEditSuccess = data.getBooleanExtra("isEditSuccess", true);
            if (isEditSuccess) {
                initData();
            }
        }
    }

    @Override
    public void onAddNewTask() {
        initData();
    }

    @Override
    public void onClick(View view) {
        int nStatus = 0;
        switch (view.getId()) {
            // Each case acts on mCurrentTask, which only onLongClick sets, so these views are
            // expected to be clicked inside the popup that onLongClick opens.
            case R.id.task_add_subtask:
                mOperateTask.addTask(mszProjectID, "" + mCurrentTask.getTaskID(),
                        "" + mCurrentTask.getParentTask(), getContext(),
                        this, new TaskTreeResponseListener());
                break;
            case R.id.task_delete:
                mOperateTask.deleteTask(mszTaskPath, "" + mCurrentTask.getTaskID(),
                        getContext(), new TaskTreeResponseListener());
                break;
            case R.id.task_assignee_to:
                mOperateTask.HidePopupDlg();
                Intent intent = new Intent(App.getContext(), SelectAssignee.class);
                intent.putExtra("tag", 1);
                intent.putExtra("mSzTaskId", "" + mCurrentTask.getTaskID());
                intent.putExtra("mszTaskTeam", "" + mCurrentTask.getAssignee());
                startActivityForResult(intent, 1);
                break;
            case R.id.task_set_status:
                mOperateTask.showSetStatus("" + mCurrentTask.getTaskID(), mCurrentTask.getStatus(),
                        getContext(), this);
                break;
            case R.id.task_set_progress:
                mOperateTask.HidePopupDlg();
                // The progress dialog is told whether the task has started. Only a status equal to
                // the project_tssk_not_start resource value counts as not started.
                boolean bStarted = true;
                if (mCurrentTask.getStatus() == getResources().getInteger(R.integer.project_tssk_not_start))
                    bStarted = false;
                mOperateTask.showSetProgress("" + mCurrentTask.getTaskID(), mCurrentTask.getSchedule(),
                        bStarted, getContext(), this, new TaskTreeResponseListener());
                break;
            // The four status cases share one pattern: they read the status code from integer
            // resources, close the popup and send setTaskStatus. The response goes to the
            // SET_TASK_STATUS branch of the listener.
            case R.id.task_not_assignee:
                nStatus = getResources().getInteger(R.integer.project_tssk_not_assignee);
                mOperateTask.HidePopupDlg();
                ProjectHttpConnection.setTaskStatus("" + mCurrentTask.getTaskID(), nStatus, new TaskTreeResponseListener());
                break;
            case R.id.task_not_start:
                nStatus = getResources().getInteger(R.integer.project_tssk_not_start);
                mOperateTask.HidePopupDlg();
                ProjectHttpConnection.setTaskStatus("" + mCurrentTask.getTaskID(), nStatus, new TaskTreeResponseListener());
                break;
            case R.id.task_processing:
                nStatus = getResources().getInteger(R.integer.project_tssk_processing);
                mOperateTask.HidePopupDlg();
                ProjectHttpConnection.setTaskStatus("" + mCurrentTask.getTaskID(), nStatus, new TaskTreeResponseListener());
                break;
            case R.id.task_completed:
                nStatus = getResources().getInteger(R.integer.project_tssk_completed);
                mOperateTask.HidePopupDlg();
                ProjectHttpConnection.setTaskStatus("" + mCurrentTask.getTaskID(), nStatus, new TaskTreeResponseListener());
                break;
        }
    }

    @Override
    public void onItemClick(TreeNode node, Object value) {
        // Started with request code 0, so onActivityResult can reload the tree if the detail
        // screen reports an edit. The rights value from the last parsed tree goes with it.
        Intent intent = new Intent(App.getContext(), TaskListItemDetailActivity.class);
        intent.putExtra("TaskName", ((ProjectTaskTreeData.TaskData) value).getName());
        intent.putExtra("TaskId", "" + ((ProjectTaskTreeData.TaskData) value).getTaskID());
        intent.putExtra("nRightRun", mnRightRun);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onAddSubTask(TreeNode node, String szTaskID) {

    }

    @Override
    public void onAssignTo(TreeNode node, Object value) {

    }

    @Override
    public void onDeleteTask(TreeNode node, String szTaskID) {

    }

    @Override
    public void onSetProgress(TreeNode node, Object value) {

    }

    @Override
    public void onShowMoreOperate(TreeNode node, Object value) {

    }

    @Override
    public void onSetStatus(int nPorgress) {
        // Only records the progress. The progress request waits until the status change succeeds,
        // which enforces status first, then progress.
        mnProgress = nPorgress;
        mbNeedSetStatus = true;
    }

    @Override
    public boolean onLongClick(TreeNode node, Object value) {
        mCurrentTask = (ProjectTaskTreeData.TaskData) value;
        // The node path is kept for deleteTask in onClick.
        mszTaskPath = node.getPath();
        int level = node.getLevel();
        boolean[] vToShow;
        // Level 1 nodes are direct children of the root, meaning top-level tasks. For them the
        // second and third entries of the positional flag array that showMoreOperate reads are
        // false.
        if (level == 1) // 根节点
            vToShow = new boolean[]{true, false, false, true, true};
        else
            vToShow = new boolean[]{true, true, true, true, true};
        mOperateTask.showMoreOperate(getContext(), this,
                vToShow);
        // Returning true consumes the long press.
        return true;
    }

    /**
     * Builds the tree depth first: each child's own subtree is attached before the child is added
     * to the parent. Null entries are skipped, and a null or empty list ends the recursion, so
     * leaf tasks, whose child list is null, stop here.
     */
    private void addChildNode(TreeNode parent, List<ProjectTaskTreeData.TaskData> lsDatas) {
        if (lsDatas == null || lsDatas.size() <= 0)
            return;
        for (int i = 0; i < lsDatas.size(); i++) {
            if (lsDatas.get(i) == null)
                continue;
            TreeNode childNode = new TreeNode(lsDatas.get(i)).setViewHolder(new IconTreeItemHolder(getActivity()));
            addChildNode(childNode, lsDatas.get(i).getChildTasks());
            parent.addChild(childNode);
        }
    }

    private void initClick() {
    }

    private void initData() {
        // The empty-state view is made visible again so that onStart can show the loading text in
        // it.
        mtxtTaskIsEmpty.setVisibility(View.VISIBLE);
        ProjectHttpConnection.getPersonalProjectTaskTree(mszProjectID, mszTaskAssignee, mszTaskStatus, new TaskTreeResponseListener());
    }

    private void initView() {
        // A new root and TreeView are built on every successful load. parseTaskTree removes the
        // old view before adding the new one.
        mRootNode = TreeNode.root();
        tView = new TreeView(getActivity(), mRootNode);
        tView.setDefaultAnimation(true);
        tView.setUse2dScroll(true);

        tView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        tView.setDefaultNodeClickListener(this);
        tView.setDefaultNodeLongClickListener(this);
        tView.setDefaultViewHolder(IconTreeItemHolder.class);
    }

    /**
     * Handles a tree response. An unsuccessful parse shows an error and leaves the current tree in
     * place. A successful parse with no tasks clears the tree and shows the no-data message.
     * Otherwise it builds a fresh tree, replaces the empty view with it and expands every node.
     */
    private void parseTaskTree(String szData) {
        mTaskTreeData = new ProjectTaskTreeData(szData);
        if (mTaskTreeData.isSuccessed()) {
            mActivityParent.hideProgressWnd();
            ViewGroup containerView = (ViewGroup) mView.findViewById(R.id.container);
            // Cleared before rebuilding so that a reload does not add a second tree.
            containerView.removeAllViews();
            // The rights value is taken even when the task list is empty.
            mnRightRun = mTaskTreeData.getMnRightrun();

            List<ProjectTaskTreeData.TaskData> lsDatas = mTaskTreeData.getChildTasks();
            if (lsDatas != null && lsDatas.size() > 0) {
                initView();
                for (int i = 0; i < lsDatas.size(); i++) {
                    TreeNode childNode = new TreeNode(lsDatas.get(i)).setViewHolder(new IconTreeItemHolder(getActivity()));
                    addChildNode(childNode, lsDatas.get(i).getChildTasks());
                    mRootNode.addChild(childNode);
                }
                mtxtTaskIsEmpty.setVisibility(View.GONE);
                containerView.addView(tView.getView());
                tView.expandAll();
            } else {
                // The container was already emptied above, so only the message remains visible.
                mtxtTaskIsEmpty.setText(R.string.msg_no_more_data);
            }
        } else {
            mActivityParent.showErrMsg(ERR_MSG_GET_PERSONAL_TASK_TREE);
        }
    }

    /**
     *
     * @param szProjectID  项目id.
     * @param szTshkAssignee   责任人id
     */
    public void setProjectID(String szProjectID, int nType, String szTaskStatus,
                             String szTshkAssignee, int nShowParentNode, int nShowEmptyTaskUser) {
        mszProjectID = szProjectID;
        mszTaskStatus = szTaskStatus;
        mszTaskAssignee = szTshkAssignee;
        mtxtTaskIsEmpty.setVisibility(View.VISIBLE);
        initData();
    }

    public void setProjectID(String szProjectID, String szTaskAssignee, String szTaskStatus) {
        mszProjectID = szProjectID;
        mszTaskAssignee = szTaskAssignee;
        mszTaskStatus = szTaskStatus;
        mtxtTaskIsEmpty.setVisibility(View.VISIBLE);
        initData();
    }

    /**
     * One listener class serves every request this fragment sends. Each callback branches on the
     * request code in what.
     */
    private class TaskTreeResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
            if (what == ProjectHttpConnection.GET_PERSONAL_PROJECT_TASK_TREE) {
                mActivityParent.showProgressWnd(MSG_GET_PERSONAL_TASK_TREE);
                mtxtTaskIsEmpty.setText(R.string.msg_loading_data);
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            // A session timeout is checked before anything else. It triggers a relogin and skips
            // all other handling.
            if (data != null && data.contains("SessionTimeOut")) {
                CommonUtil.relogin();
                return;
            }
            if (data == null || data.isEmpty()) {
                mActivityParent.showErrMsg(ERR_MSG_GET_PERSONAL_TASK_TREE);
            } else {
                if (what == ProjectHttpConnection.GET_PERSONAL_PROJECT_TASK_TREE) {
                    parseTaskTree(data);
                } else if (what == ProjectHttpConnection.CREATE_NEW_TASK || what == ProjectHttpConnection.DELETE_TASK
                        || what == ProjectHttpConnection.ASSIGN_TASK || what == ProjectHttpConnection.SET_TASK_PROGRESS) {
                    // Create, delete, assign and progress responses share one shape. If the status
                    // contains the failure marker, the server message is shown in a toast; any
                    // other status reloads the tree.
                    ResponseBean1 responseBean1 = new Gson().fromJson(data, ResponseBean1.class);
                    if (responseBean1.getStatus().contains(BaseHttpConnection.mszStatusFailed)) {
                        Toast.makeText(getContext(), " " + responseBean1.getMsg(), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        initData();
                    }
                } else if (what == ProjectHttpConnection.SET_TASK_STATUS) {
                    ResponseBean1 responseBean1 = new Gson().fromJson(data, ResponseBean1.class);
                    if (responseBean1.getStatus().contains(BaseHttpConnection.mszStatusFailed)) {
                        Toast.makeText(getContext(), " " + responseBean1.getMsg(), Toast.LENGTH_SHORT)
                                .show();
                    } else if (mbNeedSetStatus){    // 继续提交记下的进度
                        mbNeedSetStatus = false;
                        // Passes this listener, so the progress response returns as
                        // SET_TASK_PROGRESS and ends in a reload.
                        ProjectHttpConnection.setTaskRrogress("" + mCurrentTask.getTaskID(), mnProgress, this);
                    }else {
                        initData();
                    }
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // The progress window is hidden for every failed request, not only for tree loads.
            mActivityParent.hideProgressWnd();
            if (what == ProjectHttpConnection.GET_PERSONAL_PROJECT_TASK_TREE) {
                mtxtTaskIsEmpty.setText(ERR_MSG_GET_PERSONAL_TASK_TREE);
            }
            mActivityParent.showErrMsg(ERR_MSG_GET_PERSONAL_TASK_TREE);
        }

        @Override
        public void onFinish(int what) {
        }
    }

}
