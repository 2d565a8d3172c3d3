/*
 * Shows the details of one project task as a page inside TaskListItemDetailActivity. The fragment
 * reads the task id and right value from its arguments and asks ProjectHttpConnection for the
 * task. The nested listener parses the JSON reply with Gson and hands the data bean to setData,
 * which fills the text views and the progress bar. It shares state with the host activity: it
 * drives the activity's edit, add and delete buttons and the activity's loading dialog. When the
 * edit screen returns result code 10, the task is fetched again and the activity's isEditSuccess
 * flag is set.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.project;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.View.ui.CustomSeekBar;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.BaseHttpConnection;
import com.jalvizo.fuwumofang.net.ProjectHttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

/**
 * 项目管理的子任务信息Fragment
 */
public class TaskListItemDetail extends Fragment
{
    private final String TAG = "TaskListItemDetail";
    private View mView;
    TextView mTaskinfoTvTaskname;
    TextView mTaskinfoTvTaskstatus;
    TextView mTaskinfoTvTasktype;
    TextView mTaskinfoTvPriority;
    TextView mTaskinfoTvDesc;
    TextView mTaskinfoTvCreatename;
    TextView mTaskinfoTvPrincipal;
    TextView mTaskinfoTvParticipant;
    TextView mTaskinfoTvPredictStarttime;
    TextView mTaskinfoTvPredictEndtime;
    TextView mTaskinfoTvRealStarttime;
    TextView mTaskinfoTvRealEndtime;
    TextView mTaskinfoTvBudget;
    TextView mTaskinfoTvPredictLaborhour;
    CustomSeekBar mTaskinfoSeekbarProgress;
    private TextView mTvProgress;

    /**
     * Id of the task shown; it is set from the arguments and replaced by setTaskData, then used by
     * every request and passed to the edit screen.
     */
    private String mSzTaskId;
    //任务属性
    private String[] mszTaskStatusDesc = new String[]{"未分配","未开始","进行中","已完成"};
    /**
     * These label tables are indexed directly by numbers from the server: task_status 0..3 above,
     * task_type_id 0..2 here, task_priority 0..3 and task_assign_type 0..3 below. A value outside
     * its range throws ArrayIndexOutOfBoundsException in setData.
     */
    private String[] mszTaskTypeDesc = new String[]{"未指定类型","开发","需求"};
    private String[] mszTaskPriorityDesc = new String[]{"未指定优先级","低","中","高"};
    /**
     * Index 0 has no label, and 3 (partial participation) is the only type that gets a user list
     * appended in setData.
     */
    private String[] mszTaskParticipant = new String[]{"","全员参与","继承上级","部分参与"};
    //任务属性具体内容
    private TaskInfoData.DataBean mTaskInfoDataBean;
    /**
     * Host activity; it is set in newInstance and set again in onCreate from getActivity, so after
     * recreation it points at the current activity.
     */
    private TaskListItemDetailActivity mActivityParent;

    private final static String PARAM_TASK_ID = "taskId";
    private final static String PARAM_PAGE_ID = "currentPage";
    private final static String PARAM_OP_RIGHT = "rightrun";
    private String mszcurrrentPage;
    /**
     * Right value read from the arguments or from setTaskData; the value 1 keeps the edit button
     * hidden in setData.
     */
    private int mNRightRun;

    /**
     * Request code for the edit screen; onActivityResult compares against the literal 1, which
     * equals this value.
     */
    private final static int REQUESTCODE_TASK_EDIT = 1;
    /**
     * Result code the edit screen must return for the task to be reloaded.
     */
    private int FROM_TASKEDIT = 10;

    /**
     * Stores the activity on the new instance; onCreate replaces it with the attached activity.
     * Only the id, page and right value go into the arguments bundle.
     */
    public static TaskListItemDetail newInstance(TaskListItemDetailActivity actProjectManager, String mszCurrentPager, String szTaskID, int NRightRun)
    {
        TaskListItemDetail fragment = new TaskListItemDetail();
        fragment.mActivityParent = actProjectManager;
        Bundle args = new Bundle();
        args.putString(PARAM_TASK_ID, szTaskID);
        args.putString(PARAM_PAGE_ID, mszCurrentPager);
        args.putInt(PARAM_OP_RIGHT, NRightRun);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be TaskListItemDetailActivity; any other host throws
        // ClassCastException.
        mActivityParent = (TaskListItemDetailActivity) getActivity();
        // Arguments survive recreation, so the id, page and right value are read back from them
        // rather than relying on fields set in newInstance.
        Bundle args = getArguments();
        if (args != null)
        {
            mSzTaskId = args.getString(PARAM_TASK_ID);
            mszcurrrentPage = args.getString(PARAM_PAGE_ID);
            mNRightRun = args.getInt(PARAM_OP_RIGHT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.fragment_task_item_detail,container,false);
        // initView must run before initData so the views exist by the time the response reaches
        // setData.
        initView();
        initData();
        // The edit button belongs to the activity, so its listener is installed again each time
        // this view is created.
        initClick();
        return mView;
    }

    private void initClick()
    {
        mActivityParent.mBtEdit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clicks are ignored until a response has stored the task bean, so tapping edit
                // while loading does nothing.
                if(mTaskInfoDataBean != null && mSzTaskId != null)
                {
                    Intent intent = new Intent(App.getContext(),ActivityTaskInfoEdit.class);
                    intent.putExtra("PARAM_TASK_ID",mSzTaskId);
                    intent.putExtra("PARAM_TASK_NAME",mTaskInfoDataBean.getTask_name());
                    intent.putExtra("PARAM_TASK_INFOBEAN",mTaskInfoDataBean);
                    // Started from the fragment so the result is delivered to this fragment's
                    // onActivityResult.
                    startActivityForResult(intent,REQUESTCODE_TASK_EDIT);
                }
            }
        });
    }

    private void initView()
    {
        mTaskinfoTvTaskname = (TextView) mView.findViewById(R.id.taskinfo_tv_taskname);
        mTaskinfoTvTaskstatus = (TextView) mView.findViewById(R.id.taskinfo_tv_taskstatus);
        mTaskinfoTvTasktype = (TextView) mView.findViewById(R.id.taskinfo_tv_tasktype);
        mTaskinfoTvPriority = (TextView) mView.findViewById(R.id.taskinfo_tv_priority);
        mTaskinfoTvDesc = (TextView) mView.findViewById(R.id.taskinfo_tv_desc);
        mTaskinfoTvCreatename = (TextView) mView.findViewById(R.id.taskinfo_tv_createname);
        mTaskinfoTvPrincipal = (TextView) mView.findViewById(R.id.taskinfo_tv_principal);
        mTaskinfoTvParticipant = (TextView) mView.findViewById(R.id.taskinfo_tv_participant);
        mTaskinfoTvPredictStarttime = (TextView) mView.findViewById(R.id.taskinfo_tv_predict_starttime);
        mTaskinfoTvPredictEndtime = (TextView) mView.findViewById(R.id.taskinfo_tv_predict_endtime);
        mTaskinfoTvRealStarttime = (TextView) mView.findViewById(R.id.taskinfo_tv_real_starttime);
        mTaskinfoTvRealEndtime = (TextView) mView.findViewById(R.id.taskinfo_tv_real_endtime);
        mTaskinfoTvBudget = (TextView) mView.findViewById(R.id.taskinfo_tv_budget);
        mTaskinfoTvPredictLaborhour = (TextView) mView.findViewById(R.id.taskinfo_tv_predict_laborhour);
        mTaskinfoSeekbarProgress = (CustomSeekBar) mView.findViewById(R.id.taskinfo_seekbar_progress);
        mTvProgress = (TextView)mView.findViewById(R.id.detail_tv_progress);
    }

    /**设置当选择其他task时的内容 */
    public void setTaskData(String mszTaskId, int NRightRun)
    {
        mNRightRun = NRightRun;
        // Returning to this page hides add and delete; edit visibility is decided again in setData
        // once the new data arrives.
        mActivityParent.mBtDel.setVisibility(View.GONE);
        mActivityParent.mBtAdd.setVisibility(View.GONE);

        mSzTaskId = mszTaskId;
        // Sends a new request, so every switch back to the details page fetches the task again.
        initData();
    }

    private void initData()
    {
        // The call is asynchronous; the listener's onSucceed calls setData later.
        ProjectHttpConnection.getTaskInfo(mSzTaskId,new TaskInfoResponseListener());
    }

    private void setData(TaskInfoData.DataBean taskInfoDataBean)
    {
        mTaskinfoTvTaskname.setText(""+taskInfoDataBean.getTask_name());
        // Numbers pick their labels from the tables, e.g. task_status 2 shows 进行中 and
        // task_priority 3 shows 高.
        mTaskinfoTvTaskstatus.setText(""+mszTaskStatusDesc[taskInfoDataBean.getTask_status()]);
        mTaskinfoTvTasktype.setText(""+mszTaskTypeDesc[taskInfoDataBean.getTask_type_id()]);
        mTaskinfoTvPriority.setText(""+mszTaskPriorityDesc[taskInfoDataBean.getTask_priority()]);
        // Checked because "" + null gives the text "null". When the description is null, the view
        // is cleared.
        if(taskInfoDataBean.getTask_desc() != null)
        {
            mTaskinfoTvDesc.setText(""+taskInfoDataBean.getTask_desc());
        }else
        {
            mTaskinfoTvDesc.setText("");
        }
        mTaskinfoTvCreatename.setText(""+taskInfoDataBean.getTask_creater());

        if(taskInfoDataBean.getTask_assignee() == 0)//0为未指定负责人
        {
            mTaskinfoTvPrincipal.setText("未指定负责人");
        }else
        {
            mTaskinfoTvPrincipal.setText(""+ taskInfoDataBean.getTask_assignee_name());
        }
        //处理参与人显示
        String szParticipants = mszTaskParticipant[taskInfoDataBean.getTask_assign_type()];
        // Example: assign type 3 with users u1 and u2 gives 部分参与(u1,u2); one user gives 部分参与(u1);
        // an empty list leaves 部分参与 unchanged because the loop never runs.
        StringBuilder builder = new StringBuilder(szParticipants);
        if(taskInfoDataBean.getTask_assign_type() == 3 && taskInfoDataBean.getAssign_user_list() != null)//部分参与
        {
            List<TaskInfoData.DataBean.AssignUserListBean> assign_user_list = taskInfoDataBean.getAssign_user_list();
            for(int i = 0; i < assign_user_list.size(); i++)
            {
                if(i == 0)
                {
                    builder.append("(");
                }

                builder.append(assign_user_list.get(i).getUsername());

                if(i < assign_user_list.size() - 1)
                {
                    builder.append(",");
                }else
                {
                    builder.append(")");
                }
            }
            szParticipants = builder.toString();
        }
        mTaskinfoTvParticipant.setText(""+szParticipants);

        mTaskinfoTvPredictStarttime.setText(""+ taskInfoDataBean.getTask_plan_begintime());
        mTaskinfoTvPredictEndtime.setText(""+ taskInfoDataBean.getTask_plan_endtime());
        mTaskinfoTvRealStarttime.setText(""+ taskInfoDataBean.getTask_begintime());
        mTaskinfoTvRealEndtime.setText(""+ taskInfoDataBean.getTask_endtime());
        mTaskinfoTvBudget.setText(""+ taskInfoDataBean.getTask_budget());
        mTaskinfoTvPredictLaborhour.setText(""+ taskInfoDataBean.getTask_plan_work_hours());

        // The cast truncates the schedule for the bar, while the label next to it shows the
        // unconverted value followed by %.
        mTaskinfoSeekbarProgress.setProgress((int) taskInfoDataBean.getTask_schedule());
        mTvProgress.setText(taskInfoDataBean.getTask_schedule() + "%");
        // Dragging is turned off so the bar only displays progress.
        mTaskinfoSeekbarProgress.setSupportDrag(false);

        //当任务是部分参与或者继承上级,且权限不是1时启用编辑
        mActivityParent.mBtEdit.setVisibility(View.GONE);
        // Result: assign type 2 or 3 with a right value other than 1 shows edit; every other case
        // leaves it hidden, e.g. type 1 with right 3.
        int nTaskAssignType = taskInfoDataBean.getTask_assign_type();
        if(nTaskAssignType == 3 || nTaskAssignType == 2)
        {
            if(mNRightRun == 1)
            {
                mActivityParent.mBtEdit.setVisibility(View.GONE);
            }else
            {
                mActivityParent.mBtEdit.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match; any other result, such as backing out of the edit screen, leaves
        // the shown data as it is.
        if(requestCode == 1 && resultCode == FROM_TASKEDIT)
        {
            initData();
            //修改列表为更新状态
            FragmentActivity activity = getActivity();
            if(activity != null)
            {
                TaskListItemDetailActivity taskListItemDetailActivity = (TaskListItemDetailActivity)activity;
                // The host's back() reads this flag to report the edit to its own caller.
                taskListItemDetailActivity.isEditSuccess = true;
            }
        }
    }

    /** 任务信息 */
    private class TaskInfoResponseListener implements OnResponseListener<String>
    {

        @Override
        public void onStart(int what)
        {
            // Only the task-info request opens the loading dialog.
            if(what == ProjectHttpConnection.GET_TASK_PARAMS)
            {
                if(mActivityParent != null)
                {
                    mActivityParent.showProgressWnd(mActivityParent.MSG_GET_TASK_INFO);
                }
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response)
        {
            String data = response.get();
            // With an empty body the error text goes into the loading dialog, which closes a
            // second later.
            if(data == null || data.isEmpty())
            {
                mActivityParent.showErrMsg(mActivityParent.ERR_MSG_GET_TASK_FAILED);
                return;
            }
            // A session-timeout reply starts a relogin and is not parsed.
            if(data.contains("SessionTimeOut"))
            {
                CommonUtil.relogin();
                return;
            }else
            {
                Log.e(TAG,"data:\n" + data);
            }
            mActivityParent.hideProgressWnd();

            // Gson maps the JSON onto TaskInfoData; malformed JSON throws JsonSyntaxException
            // here.
            TaskInfoData taskInfoData = new Gson().fromJson(data,TaskInfoData.class);
            if(taskInfoData != null)
            {
                // Success is a substring test against the shared success status; any other status
                // shows the server's errmsg in the dialog.
                if(taskInfoData.getStatus().contains(BaseHttpConnection.mszStatusSuccessed))
                {
                    mTaskInfoDataBean = taskInfoData.getData();

                    // A success reply without data stores null and leaves the views unchanged,
                    // which also makes the edit click do nothing.
                    if(mTaskInfoDataBean != null)
                    {
                        setData(mTaskInfoDataBean);
                    }
                }else
                {
                    mActivityParent.showErrMsg("" + taskInfoData.getErrmsg());
                }
            }else
            {
                mActivityParent.showErrMsg(mActivityParent.ERR_MSG_GET_TASK_FAILED);
            }
        }

        @Override
        public void onFailed(int what, Response<String> response)
        {
            // A network failure shows the generic load error when the host is still known.
            if(mActivityParent != null)
            {
                mActivityParent.showErrMsg(mActivityParent.ERR_MSG_GET_TASK_FAILED);
            }
        }

        @Override
        public void onFinish(int what)
        {

        }
    }

}
