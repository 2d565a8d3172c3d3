/*
 * Fetches a group's plans for one time range and shows them as expandable sections, one section
 * per member, through SectionedExpandableLayoutHelper. newInstance packs the query into arguments,
 * and onCreate reads them back. onCreateView builds the views and then starts the first fetch;
 * refreshPage replaces the query and fetches again. Every network reply goes to the inner
 * TaskBoardResponseListener, which branches on the request's `what` code. Code 13 rebuilds the
 * list, while the task-operation codes either chain a follow-up request or fetch the list again.
 * The operation requests read the task remembered by the last long click.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.goalManage.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.ResponseBean1;
import com.jalvizo.fuwumofang.View.fragment.manage.project.ProjectManager;
import com.jalvizo.fuwumofang.View.fragment.manage.project.ProjectMembersBean;
import com.jalvizo.fuwumofang.View.fragment.manage.project.SectionedExpandableGridRecyclerView.adapters.ItemClickListener;
import com.jalvizo.fuwumofang.View.fragment.manage.project.SectionedExpandableGridRecyclerView.adapters.ItemLongClickListener;
import com.jalvizo.fuwumofang.View.fragment.manage.project.SectionedExpandableGridRecyclerView.adapters.Section;
import com.jalvizo.fuwumofang.View.fragment.manage.project.SectionedExpandableGridRecyclerView.adapters.SectionedExpandableLayoutHelper;
import com.jalvizo.fuwumofang.View.fragment.manage.project.TaskOperate.TaskOperate;
import com.jalvizo.fuwumofang.View.fragment.manage.project.Taskbean;
import com.jalvizo.fuwumofang.View.ui.AuthImageDownloader;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.BaseHttpConnection;
import com.jalvizo.fuwumofang.net.GoalHttpConnection;
import com.jalvizo.fuwumofang.net.ProjectHttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class GroupGoalList extends Fragment implements ItemClickListener, ItemLongClickListener, View.OnClickListener, TaskOperate.OperateCallback {
    /**
     * Static, so every instance shares it. Each listener use is null-checked, so the progress
     * window appears only when this has been set.
     */
    private static ProjectManager mActivityParent;

    private static final String PARAM_PROJECT_ID = "projectid";

    private View mView;
    private String mGid;
    private String mStartTime;
    private String mEndTime;
    private int mType;

    private String mszTaskStatus = "2";

    private int mNBoardType;
    private int mNShowParentNode;
    private int mNShowEmptyTaskUser;
    private RecyclerView mRlvAssigneeBoardList;     // 实例列表
    private View mEmpty;
    private String mSzTasjAssignee;                 // 转让给谁

    private boolean mbShowCheck;                    // 是否显示多选按钮
    /**
     * Set by itemLongClicked. It supplies the task id for an assignment after request code 1 and
     * for the progress update chained after a code 23 reply.
     */
    private Taskbean mCurrentTask;                  // 当前的任务 (task board choose assigned )

    /**
     * Stored by onSetStatus and sent only after a later successful code 23 reply, and only while
     * mbNeedSetStatus is true.
     */
    private int mnProgress;                         // 当前进度 (task board set the task progrss)
    /**
     * Cleared before the progress request is sent, so a second code 23 reply refetches instead of
     * sending the progress again.
     */
    private boolean mbNeedSetStatus = false;        // 是否需要设置状态

    private SectionedExpandableLayoutHelper mSectionedExpandableLayoutHelper;
    /**
     * Holds the data list from the latest successful code 13 reply, including an empty one.
     */
    private List<GroupMonthlyBean.DataBean> mProjectTaskBoardBeanData;

    /**
     * Request code for the edit screen; any result with data under this code reloads the whole
     * list.
     */
    private static final int EDITETASK = 1111;

    private int mNrightRun =3;

    /**
     * Created in initView with a null argument. A member picked under request code 3 is handed to
     * it.
     */
    private TaskOperate mOperateTask;                 // 任务操作


    public GroupGoalList() {
        // Required empty public constructor
    }


    /**
     * Keys put here must match the ones onCreate reads. Only type 1 or 2 leads to a fetch in
     * getData; any other type shows nothing.
     */
    public static GroupGoalList newInstance(String param1, String param2, String param3 ,int type) {

        GroupGoalList fragment = new GroupGoalList();
        Bundle args = new Bundle();
        args.putString("gid", param1);
        args.putString("startTime", param2);
        args.putString("endTime", param3);
        args.putInt("type",type);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With no arguments, the query strings stay null and mType stays 0, so getData sends no
     * request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mGid = getArguments().getString("gid");
            mStartTime = getArguments().getString("startTime");
            mEndTime = getArguments().getString("endTime");
            mType = getArguments().getInt("type");
        }
    }


    /**
     * Overwrites the query and fetches at once. The reply writes to the views and the helper, so
     * this must be called only after onCreateView has run initView.
     */
    public void refreshPage(String gid,String startTime,String endtime ,int type) {
        mGid = gid;
        mStartTime = startTime;
        mEndTime = endtime;
        mType = type;

        initData();

    }

    /**
     * initView must run before initData, because the response listener uses mEmpty, the
     * RecyclerView and the section helper that initView creates.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_group_goal_list, container, false);
        initView();
        initClick();
        initData();
        return mView;

    }

    private void initClick() {
    }

    private void initData() {
        getData();
    }

    /**
     * Only types 1 and 2 send a request, and the type is also passed to the server. For example,
     * type 3 returns without a request and leaves whatever the list already shows.
     */
    private void getData() {
        if (mType == 2|| mType ==1) {
            GoalHttpConnection.getGroupPlan(mType, mGid, mStartTime, mEndTime, new TaskBoardResponseListener());

        }
    }

    /**
     * The fragment is passed as both the click listener and the long-click listener, so the
     * section helper reports clicks back through itemClicked and itemLongClicked.
     */
    private void initView() {

        mEmpty = mView.findViewById(R.id.tv_empty);

        // 初始化展开的集合
        mRlvAssigneeBoardList = (RecyclerView) mView.findViewById(R.id.recycler_view);
        mRlvAssigneeBoardList.setNestedScrollingEnabled(false);

        // 新建扩展列表的帮助
        mSectionedExpandableLayoutHelper = new SectionedExpandableLayoutHelper(App.getContext(), mRlvAssigneeBoardList, this, this, 1);

        mbShowCheck = false;

        // 操作任务
        mOperateTask = new TaskOperate(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    public void itemClicked(Taskbean task) {

    }// item click


    @Override
    public void itemClicked(Section callback2) {

    }// section onclick


    /**
     * Remembers the pressed task for later assignment or progress requests. Without a long click
     * first, mCurrentTask is null when those requests read its id.
     */
    @Override
    public void itemLongClicked(Taskbean task) {
        mCurrentTask = task;
    }// item click

    @Override
    public void onAddNewTask() {
    }
    /**
     * Only records the value; the request itself is sent later, from the code 23 branch of the
     * response listener.
     */
    @Override
    public void onSetStatus(int nPorgress) {
        mnProgress = nPorgress;
        mbNeedSetStatus = true;
    }

    /**
     * A null result Intent does nothing. Under request code 1, only the first selected member's
     * uid is used, and the assignment reply (ASSIGN_TASK) refreshes the list on success.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            if (requestCode == 1) {
                List<ProjectMembersBean.DataBean> selectedUser = (List<ProjectMembersBean.DataBean>) data.getSerializableExtra("selectedUser");

                if (selectedUser != null && selectedUser.size() > 0) {
                    String szAssigneeTo = selectedUser.get(0).getUid();

                    ProjectHttpConnection.AssignTaskTo(mCurrentTask.getTaskId() + "", szAssigneeTo, new TaskBoardResponseListener());
                }
            }

            // Request code 3 passes the whole first selected member to the task operation object
            // instead of calling the server.
            if (requestCode == 3) {
                List<ProjectMembersBean.DataBean> selectedUser = (List<ProjectMembersBean.DataBean>) data.getSerializableExtra("selectedUser");

                if (selectedUser != null && selectedUser.size() > 0) {
                    ProjectMembersBean.DataBean szAssigneeTo = selectedUser.get(0);

                   mOperateTask.setSelectedAssignee(szAssigneeTo);
                }
            }

            // 编辑任务返回，则需要刷新任务树
            if (requestCode == EDITETASK) {
                initData();
            }
        }
    }

    /**
     * 获取任务树结果
     */
    private class TaskBoardResponseListener implements OnResponseListener<String> {


        /**
         * A null body is ignored. A body that contains the timeout marker anywhere triggers a
         * relogin and is not parsed any further.
         */
        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            if (data != null) {
                if (data.contains(BaseHttpConnection.mszStatusTimeOut)) {
                    CommonUtil.relogin();
                } else {
                    // 请求分组项目任务列表
                    if (what == 13) {
                        Log.e(AuthImageDownloader.TAG, "data:" + data);

                        GroupMonthlyBean projectTaskBoardBean = new Gson().fromJson(data, GroupMonthlyBean.class);

                        if (projectTaskBoardBean != null) {
                            if (projectTaskBoardBean.getStatus().equals(BaseHttpConnection.mszStatusSuccessed)) {
                                mProjectTaskBoardBeanData = projectTaskBoardBean.getData();
                                if (mProjectTaskBoardBeanData != null && mProjectTaskBoardBeanData.size() > 0) {

                                    mRlvAssigneeBoardList.setVisibility(View.VISIBLE);
                                    mEmpty.setVisibility(View.GONE);
                                    // Existing sections are cleared before new ones are added, so
                                    // repeated refreshes do not stack duplicate sections.
                                    mSectionedExpandableLayoutHelper.clearData();

                                    // Null members are skipped. Each remaining member becomes one
                                    // section titled with their name and plan count; for example,
                                    // a member named Li with 3 plans gives "Li(3)". Concatenating
                                    // the avatar with "" turns a null avatar into the text "null".
                                    for (int i = 0; i < mProjectTaskBoardBeanData.size(); i++) {
                                        GroupMonthlyBean.DataBean taskBean = mProjectTaskBoardBeanData.get(i);

                                        if (taskBean != null) {
                                            List<GroupMonthlyBean.DataBean.PlanBean> planBeanlist = taskBean.getPlan();

                                            List<Taskbean> taskbeanList = new ArrayList<>();

                                            for (int j = 0; j < planBeanlist.size(); j++) {
                                                Taskbean task = new Taskbean();

                                                GroupMonthlyBean.DataBean.PlanBean planBean = planBeanlist.get(j);

                                                task.setTaskId(planBean.getId());

                                                task.setTaskName(planBean.getName());
                                                task.setTaskCreater(planBean.getCreate());

                                               // Type 2 takes the planstart/planend fields, and any
                                               // other type (in practice 1) takes
                                               // starttime/endtime, so the shown dates depend on
                                               // the same type that chose the request.
                                               if (mType==2){
                                                   task.setTaskPlanBegintime(planBean.getPlanstart());
                                                   task.setTaskPlanEndtime(planBean.getPlanend());
                                                }else {
                                                   task.setTaskPlanBegintime(planBean.getStarttime());
                                                   task.setTaskPlanEndtime(planBean.getEndtime());
                                               }
                                                task.setGoal(true);
                                                taskbeanList.add(task);
                                            }
                                            mSectionedExpandableLayoutHelper.addSection(taskBean.getRealname() + "(" + planBeanlist.size() + ")", taskBean.getAvatar_file() + "", taskbeanList);
                                        }
                                    }
                                    // Notified once, after all sections have been added, rather
                                    // than once per section.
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
                    } else if (what == 40 ||
                            what == 11 ||
                            what == ProjectHttpConnection.ASSIGN_TASK ||
                            what == ProjectHttpConnection.SET_TASK_PROGRESS) {
                        Log.e(AuthImageDownloader.TAG, "data:" + data);
                        ResponseBean1 responseBean = new Gson().fromJson(data, ResponseBean1.class);

                        if (responseBean.getStatus().contains(BaseHttpConnection.mszStatusFailed)) {
                            Toast.makeText(getContext(), " " + responseBean.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            initData();
                        }
                    } else if (what == 23) {
                        ResponseBean1 responseBean = new Gson().fromJson(data, ResponseBean1.class);

                        if (responseBean.getStatus().contains(BaseHttpConnection.mszStatusFailed)) {
                            Toast.makeText(getContext(), " " + responseBean.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {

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
        }// succeed

        /**
         * Every request that uses this listener, including task operations, shows the same loading
         * window.
         */
        @Override
        public void onStart(int what) {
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

        /**
         * Hides the list and shows the empty view for any failed request, whatever its code, so a
         * failed assignment also blanks the list until the next successful fetch.
         */
        @Override
        public void onFailed(int what, Response<String> response) {
            mRlvAssigneeBoardList.setVisibility(View.GONE);
            mEmpty.setVisibility(View.VISIBLE);

            if (mActivityParent != null) {
                mActivityParent.hideProgressWnd();
            }
        }
    }


}
