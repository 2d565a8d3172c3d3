/*
 * Loads one project's task tree from the server and shows it as a nested, expanded TreeView, then
 * routes task actions from the tree back to the server: open detail, add subtask, assign, set
 * status, set progress and delete. Every request gets a new TaskFragmentResponseListener. Its
 * onStart shows the progress dialog with a message chosen by request code. Its onSucceed either
 * rebuilds the tree via parseTaskTree or checks a ResponseBean1 status and calls initData to
 * reload. mCurrentTask is set by the tree callbacks, and later clicks and activity results act on
 * it. initData touches views created in onCreateView, so it must not run before that.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.project;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import com.jalvizo.fuwumofang.View.fragment.manage.project.treeview.HeaderHolder;
import com.jalvizo.fuwumofang.View.fragment.manage.project.treeview.TaskMoreDataHolder;
import com.jalvizo.fuwumofang.View.fragment.manage.project.treeview.TreeNode;
import com.jalvizo.fuwumofang.View.fragment.manage.project.treeview.TreeView;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.BaseHttpConnection;
import com.jalvizo.fuwumofang.net.ProjectHttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class TaskTreeFragment extends Fragment implements View.OnClickListener, TreeNode.TreeNodeClickListener,
        TaskOperate.OperateCallback{

    /**
     * Replaced by initView on every load that returns tasks, so nodes from an earlier load are not
     * carried into the new tree.
     */
    private TreeNode                    mRootNode;
    private TreeView                    mtaskTreeView;
    private ProjectTaskTreeData         mTaskTreeData;
    private View                        mView;
    private ProgressDialog              mProgressWnd;
    private TextView                    mtxtTaskIsEmpty;
    /**
     * Task chosen by the latest tree callback (onAddSubTask, onAssignTo, onSetProgress,
     * onShowMoreOperate). The onClick cases and request code 1 read it.
     */
    private ProjectTaskTreeData.TaskData mCurrentTask;
    private TaskOperate                 mOperateTask;
    /**
     * Progress recorded by onSetStatus and sent only after the next SET_TASK_STATUS request
     * succeeds while mbNeedSetStatus is true.
     */
    private int                         mnProgress;
    private boolean                     mbNeedSetStatus = false;
    private boolean mbScrollByTree = false;
    private String                      mszProjectID;
    // 编辑更改刷新列表
    private boolean isEdit;

    /**
     * Progress and error texts. The first is the fallback in showProgressMsg and the second the
     * fallback in showErrMsg. The other four are picked per request code in onStart.
     */
    private String MSG_GET_PERSONAL_TASK_TREE = "\u6b63\u5728\u52a0\u8f7d\u4e2a\u4eba\u4efb\u52a1\u6811...";
    private String ERR_MSG_GET_PERSONAL_TASK_TREE = "\u52a0\u8f7d\u4e2a\u4eba\u4efb\u52a1\u6811\u5931\u8d25, \u6e05\u7a0d\u5019\u91cd\u8bd5...";
    private String MSG_DELETE_SPECIFIED_TASK = "\u6b63\u5728\u5220\u9664\u4efb\u52a1...";
    private String MSG_ASSIGN_TASK_TO = "\u6b63\u5728\u5206\u914d\u4efb\u52a1...";
    private String MSG_SET_TASK_STATUS = "\u6b63\u5728\u8bbe\u7f6e\u4efb\u52a1\u72b6\u6001...";
    private String MSG_SET_TASK_SCHEDULE = "\u6b63\u5728\u8bbe\u7f6e\u4efb\u52a1\u8fdb\u5ea6...";

    /**
     * Stores the ID under the same key TaskTreeDetail uses, and onCreate reads it back. Because it
     * travels in the arguments Bundle, the ID survives the fragment being recreated.
     */
    public static TaskTreeFragment newInstance(String projectID) {
        TaskTreeFragment fragment = new TaskTreeFragment();
        Bundle args = new Bundle();
        args.putString(TaskTreeDetail.PROJECT_ID_PARAM, projectID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAddNewTask(){
        initData();
    }

    public TaskTreeFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mszProjectID stays null, and that null is what initData sends.
        if (getArguments() != null) {
            mszProjectID = getArguments().getString(TaskTreeDetail.PROJECT_ID_PARAM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_task_tree, container, false);

        mtxtTaskIsEmpty = (TextView)mView.findViewById(R.id.task_list_empty);
        // Created once per view. It cannot be dismissed by touching outside, so it stays up until
        // parseTaskTree, showErrMsg's delayed dismiss or a failed ResponseBean1 closes it.
        mProgressWnd = new ProgressDialog(getActivity());
        mProgressWnd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressWnd.setCanceledOnTouchOutside(false);
        // Created before initData so that any tree callback arriving after the first load can use
        // it.
        mOperateTask = new TaskOperate(this);
        initData();

        return mView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 如果是编辑项目，则刷新列表
        if (requestCode == 0 || isEdit) {
            isEdit = false;
            initData();
        }

        if ( null == data ) {
            return;
        }
        // Code 1 comes from onAssignTo or the task_assignee_to button. The first member's uid is
        // assigned to mCurrentTask, and a successful ASSIGN_TASK response reloads the tree.
        if (requestCode == 1) {
            List<ProjectMembersBean.DataBean> selectedUser = (List<ProjectMembersBean.DataBean>) data.getSerializableExtra("selectedUser");
            if (selectedUser != null && selectedUser.size() > 0) {
                String szAssigneeTo = selectedUser.get(0).getUid();        // 取得第一个人员
                ProjectHttpConnection.AssignTaskTo(""+mCurrentTask.getTaskID(), szAssigneeTo,  new TaskFragmentResponseListener());
            }
        }
        // Code 3 forwards the whole first DataBean, not just its uid, to TaskOperate.
        if (requestCode == 3) {
            List<ProjectMembersBean.DataBean> selectedUser = (List<ProjectMembersBean.DataBean>) data.getSerializableExtra("selectedUser");
            if (selectedUser != null && selectedUser.size() > 0) {
                ProjectMembersBean.DataBean szAssigneeTo = selectedUser.get(0);
                mOperateTask.setSelectedAssignee(szAssigneeTo);
            }
        }
    }

    @Override
    public void onAddSubTask(TreeNode node, String szTaskID){
        // The clicked node's task becomes mCurrentTask. Its parent is passed along with its ID.
        mCurrentTask = (ProjectTaskTreeData.TaskData)node.getValue();
        mOperateTask.addTask(mszProjectID, szTaskID, ""+mCurrentTask.getParentTask(),
                this.getContext(), this, new TaskFragmentResponseListener());
    }
    @Override
    public void onAssignTo(TreeNode node, Object value){
        // The task ID and assignee are sent to SelectAssignee as strings, built with "" +. Tag 1
        // and request code 1 bring the choice back to the code-1 branch of onActivityResult.
        mCurrentTask = (ProjectTaskTreeData.TaskData)value;
        Intent intent  =  new Intent(App.getContext(), SelectAssignee.class);
        intent.putExtra("tag", 1);
        intent.putExtra("mSzTaskId", ""+mCurrentTask.getTaskID());
        intent.putExtra("mszTaskTeam", ""+mCurrentTask.getAssignee());
        startActivityForResult(intent, 1);

    }

    @Override
    public void onClick(View v) {

        // nStatus is used only by the four status cases. Each one reads an integer resource, hides
        // the popup and sends setTaskStatus. Whether a progress request follows depends on
        // mbNeedSetStatus as it was set earlier.
        int nStatus = 0;
        switch (v.getId()) {
            case R.id.task_assignee_to: {
                mOperateTask.HidePopupDlg();
                Intent intent = new Intent(App.getContext(), SelectAssignee.class);
                intent.putExtra("tag", 1);
                intent.putExtra("mSzTaskId", "" + mCurrentTask.getTaskID());
                intent.putExtra("mszTaskTeam", "" + mCurrentTask.getAssignee());
                startActivityForResult(intent, 1);
            } break;
            case R.id.task_set_status:
                // Passes this as the callback, so TaskOperate can report a progress through
                // onSetStatus, which is queued for after the status request.
                mOperateTask.showSetStatus(""+mCurrentTask.getTaskID(), mCurrentTask.getStatus(), getContext(), this);
            break;
            case R.id.task_set_progress:
                mOperateTask.HidePopupDlg();
                // bStarted is false only when the status equals the project_tssk_not_start
                // resource; any other status counts as started. onSetProgress makes the same
                // check.
                boolean bStarted = true;
                if(mCurrentTask.getStatus() == getResources().getInteger(R.integer.project_tssk_not_start))
                    bStarted = false;
                mOperateTask.showSetProgress(""+mCurrentTask.getTaskID(), mCurrentTask.getSchedule(),
                        bStarted, getContext(), this, new TaskFragmentResponseListener());
                break;
            case R.id.task_not_assignee:
                nStatus  =  getResources().getInteger(R.integer.project_tssk_not_assignee);
                mOperateTask.HidePopupDlg();
                ProjectHttpConnection.setTaskStatus(""+mCurrentTask.getTaskID(), nStatus,new TaskFragmentResponseListener());
                break;
            case R.id.task_not_start:
                nStatus  =  getResources().getInteger(R.integer.project_tssk_not_start);
                mOperateTask.HidePopupDlg();
                ProjectHttpConnection.setTaskStatus(""+mCurrentTask.getTaskID(), nStatus,new TaskFragmentResponseListener());
                break;
            case R.id.task_processing:
                nStatus  =  getResources().getInteger(R.integer.project_tssk_processing);
                mOperateTask.HidePopupDlg();
                ProjectHttpConnection.setTaskStatus(""+mCurrentTask.getTaskID(), nStatus,new TaskFragmentResponseListener());
                break;
            case R.id.task_completed:
                nStatus  =  getResources().getInteger(R.integer.project_tssk_completed);
                mOperateTask.HidePopupDlg();
                ProjectHttpConnection.setTaskStatus(""+mCurrentTask.getTaskID(), nStatus,new TaskFragmentResponseListener());
                break;
            default:
                break;
        }
    }

    @Override
    public void onDeleteTask(TreeNode node, String szTaskID){
        // The node's path from TreeNode.getPath goes with the ID; a successful DELETE_TASK
        // response reloads the whole tree.
        mOperateTask.deleteTask(node.getPath(), szTaskID, this.getContext(), new TaskFragmentResponseListener());
    }

    @Override
    public void onItemClick(TreeNode node, Object value) {
        // The header node added in initView has a null value, so clicking it does nothing.
        if (value != null) {
            Intent intent = new Intent(App.getContext(), TaskListItemDetailActivity.class);
            intent.putExtra("TaskName", ((ProjectTaskTreeData.TaskData) value).getName());
            intent.putExtra("TaskId", ""+((ProjectTaskTreeData.TaskData) value).getTaskID());
            // Request code 0 makes onActivityResult reload the tree on return.
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onSetProgress(TreeNode node, Object value){
        mCurrentTask = (ProjectTaskTreeData.TaskData)value;
        boolean bStarted = true;
        if(((ProjectTaskTreeData.TaskData) value).getStatus() == getResources().getInteger(R.integer.project_tssk_not_start))
            bStarted = false;
        mOperateTask.showSetProgress(""+((ProjectTaskTreeData.TaskData) value).getTaskID()
                , ((ProjectTaskTreeData.TaskData) value).getSchedule(), bStarted
                , getContext(), this, new TaskFragmentResponseListener());
    }

    @Override
    public void onSetStatus(int nPorgress){
        // Only records the value; the progress request is sent from the SET_TASK_STATUS success
        // branch.
        mnProgress = nPorgress;
        mbNeedSetStatus = true;
    }

    @Override
    public void onShowMoreOperate(TreeNode node, Object value){
        mCurrentTask = (ProjectTaskTreeData.TaskData)value;
        mOperateTask.showMoreOperate(getContext(), this, false, false);
    }

    /**
     * 递归添加子树节点
     * @param parent
     * @param lsDatas
     */
    private void addChildNode(TreeNode parent, List<ProjectTaskTreeData.TaskData> lsDatas){
        // Builds the tree depth first: each non-null item gets its own children attached before it
        // is added to parent, and null entries are skipped. Recursion depth equals the depth of
        // the task data. Every node is expanded and reports clicks to this fragment.
        if(lsDatas != null && lsDatas.size() > 0)
        {
            for(int i = 0; i<lsDatas.size(); i++)
            {
                if(lsDatas.get(i) != null)
                {
                    ProjectTaskTreeData.TaskData dataItem = lsDatas.get(i);
                    TreeNode childNode =   new TreeNode(dataItem).setViewHolder(new TaskMoreDataHolder(getActivity()));
                    addChildNode(childNode, dataItem.getChildTasks());
                    childNode.setExpanded(true);
                    childNode.setClickListener(this);
                    parent.addChild(childNode);
                }
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initData(){
        // Keeps the empty/loading label visible until parseTaskTree hides it after a non-empty
        // load. The listener's onStart sets its text to loading.
        mtxtTaskIsEmpty.setVisibility(View.VISIBLE);
        ProjectHttpConnection.getPersonalProjectTaskTree(mszProjectID,"-1", "-1", new TaskFragmentResponseListener());
    }

    /**
     * initView
     */
    private void initView() {
        // Each call makes a new root and TreeView. The header, with a null value, is added first,
        // so it sits above every task node.
        mRootNode = TreeNode.root();
        mtaskTreeView = new TreeView(getActivity(), mRootNode);
        mtaskTreeView.setDefaultAnimation(true);
        mtaskTreeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        mtaskTreeView.setDefaultNodeClickListener(this);
        mtaskTreeView.setDefaultViewHolder(TaskMoreDataHolder.class);
        TreeNode  header = new TreeNode(null).setViewHolder(new HeaderHolder(getActivity()));
        mRootNode.addChild(header);
    }

    /**
     * 解析任务树
     * @param szData
     */
    private void parseTaskTree(String szData){
        // On success, the host's add button is toggled only when the host is a TaskTreeDetail. On
        // an unsuccessful parse, the default error text is shown and the dialog closes after one
        // second.
        mTaskTreeData = new ProjectTaskTreeData(szData);
        if(mTaskTreeData.isSuccessed())
        {
            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof TaskTreeDetail) {
                ((TaskTreeDetail)activity).mllAddTask.setVisibility(
                        mTaskTreeData.getMnIsLeader() == 1? View.VISIBLE : View.GONE);
            }
            ViewGroup containerView = (ViewGroup) mView.findViewById(R.id.container);
            // Clears the previous TreeView before a new one is added. On an empty result the
            // container stays empty and the label shows the no-more-data text.
            containerView.removeAllViews();
            List<ProjectTaskTreeData.TaskData> lsDatas = mTaskTreeData.getChildTasks();
            if(lsDatas != null && lsDatas.size() > 0)
            {
                initView();
                // Top-level tasks are built the same way as addChildNode builds their descendants,
                // but they are attached to mRootNode after the header.
                for(int i = 0; i<lsDatas.size(); i++)
                {
                    ProjectTaskTreeData.TaskData dataItem = lsDatas.get(i);
                    TreeNode childNode =   new TreeNode(dataItem).setViewHolder(new TaskMoreDataHolder(getActivity()));
                    addChildNode(childNode, lsDatas.get(i).getChildTasks());
                    childNode.setClickListener(this);
                    childNode.setExpanded(true);
                    mRootNode.addChild(childNode);
                }
                containerView.addView(mtaskTreeView.getView());
                mtxtTaskIsEmpty.setVisibility(View.INVISIBLE);
                mProgressWnd.dismiss();
            }
            else
            {
                mProgressWnd.dismiss();
                mtxtTaskIsEmpty.setText(R.string.msg_no_more_data);
            }
        }
        else
        {
            showErrMsg(null);
        }
    }

    /**
     * Entry point for the host activity to reload after it adds a task.
     */
    public void refreshData(){
        initData();
    }

    /**
     * 显示错误消息
     */
    public void showErrMsg(final String szMsg){
        // A null or empty szMsg falls back to the default error text. It does not call show(); it
        // changes the text of the dialog that onStart already showed.
        if(szMsg != null && !szMsg.isEmpty())
        {
            mProgressWnd.setMessage(szMsg);
        }
        else
        {
            mProgressWnd.setMessage(ERR_MSG_GET_PERSONAL_TASK_TREE);
        }
        // The Handler is bound to the calling thread's looper, and the dialog is dismissed 1000 ms
        // later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mProgressWnd.dismiss();
            }
        }, 1000);
    }

    /**
     * 显示进度提示消息
     */
    private void showProgressMsg(String szMsg){
        // A null or empty message falls back to the default loading text, as happens for
        // GET_PERSONAL_PROJECT_TASK_TREE and for any unlisted code such as CREATE_NEW_TASK.
        if(szMsg != null && !szMsg.isEmpty())
        {
            mProgressWnd.setMessage(szMsg);
        }
        else{
            mProgressWnd.setMessage(MSG_GET_PERSONAL_TASK_TREE);
        }
        mProgressWnd.show();
    }

    /**
     * 任务列表网络请求监听器
     */
    private class TaskFragmentResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
            String szMsg = null;
            switch (what) {
                case ProjectHttpConnection.GET_PERSONAL_PROJECT_TASK_TREE:
                    break;
                case ProjectHttpConnection.DELETE_TASK:
                    szMsg = MSG_DELETE_SPECIFIED_TASK;
                    break;
                case ProjectHttpConnection.ASSIGN_TASK:
                    szMsg = MSG_ASSIGN_TASK_TO;
                    break;
                case ProjectHttpConnection.SET_TASK_STATUS:
                    szMsg = MSG_SET_TASK_STATUS;
                    break;
                case ProjectHttpConnection.SET_TASK_PROGRESS:
                    szMsg = MSG_SET_TASK_SCHEDULE;
                    break;
                default:
                    break;
            }
            mtxtTaskIsEmpty.setText(R.string.msg_loading_data);
            showProgressMsg(szMsg);
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            // The session check comes first. Any body containing "SessionTimeOut" triggers a
            // relogin, whatever the request code. A null or empty body matches neither branch.
            if (data != null && data.contains("SessionTimeOut")) {
                CommonUtil.relogin();
            } else if(data != null && !data.isEmpty()) {
                if (what == ProjectHttpConnection.GET_PERSONAL_PROJECT_TASK_TREE) {
                    parseTaskTree(data);
                } else if (what == ProjectHttpConnection.DELETE_TASK || what == ProjectHttpConnection.ASSIGN_TASK ||
                        what == ProjectHttpConnection.CREATE_NEW_TASK || what == ProjectHttpConnection.SET_TASK_PROGRESS) {
                    // The four mutation codes are handled the same way. A status containing
                    // mszStatusFailed closes the dialog and toasts the server message; otherwise
                    // initData reloads, and the dialog closes once the tree parses.
                    ResponseBean1 responseBean1 = new Gson().fromJson(data, ResponseBean1.class);
                    if(responseBean1.getStatus().contains(BaseHttpConnection.mszStatusFailed)) {
                        mProgressWnd.dismiss();
                        Toast.makeText(getContext()," " + responseBean1.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        initData();
                    }
                } else if (what == ProjectHttpConnection.SET_TASK_STATUS) {
                    ResponseBean1 responseBean1 = new Gson().fromJson(data, ResponseBean1.class);
                    if(responseBean1.getStatus().contains(BaseHttpConnection.mszStatusFailed)) {
                        mProgressWnd.dismiss();
                        Toast.makeText(getContext()," " + responseBean1.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        // The flag is cleared before the progress request is sent, so only one
                        // progress request follows a status change. That request reuses this
                        // listener, and its SET_TASK_PROGRESS success reloads the tree.
                        if(mbNeedSetStatus) {
                            mbNeedSetStatus = false;
                            ProjectHttpConnection.setTaskRrogress(""+mCurrentTask.getTaskID(), mnProgress, this);
                        } else {
                            initData();
                        }
                    }
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // Every failed request, whatever its code, shows the default error text and closes the
            // dialog after one second.
            showErrMsg(null);
        }

        @Override
        public void onFinish(int what) {
        }
    }

    /**
     * An event of any type sets isEdit, which makes the next onActivityResult reload the tree.
     */
    @Subscribe
    public void onEvent(Object event) {
        isEdit = true;
    }
}
