/*
 * Hosts a TaskTreeFragment for one project and lets the user add a top-level task to it. onCreate
 * reads the project ID and name from the launching intent, shows the name as the title, and places
 * the fragment in assign_container. The add button calls TaskOperate.addTask, and a successful
 * response goes through onAddNewTask, which asks the fragment to reload its tree. The fragment
 * itself shows or hides the public mllAddTask after each load.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.project;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.project.TaskOperate.TaskOperate;
import com.yolanda.nohttp.rest.Response;
import com.yolanda.nohttp.rest.SimpleResponseListener;

import java.util.List;

public class TaskTreeDetail extends BaseActivity implements TaskOperate.OperateCallback{

    public static final String PROJECT_ID_PARAM = "ProjectID";
    public static final String PROJECT_NAME_PARAM = "ProjectName";

    private TextView mtxtTitle;
    private LinearLayout     mllBackBtn;
    /**
     * Public because TaskTreeFragment.parseTaskTree sets its visibility, showing it only when the
     * loaded tree reports getMnIsLeader() == 1.
     */
    public LinearLayout      mllAddTask;
    private TaskOperate      mOperateTesk;
    private String          mszProjectID;
    private Fragment        mFragment;

    /**
     * The cast holds because InitView always stores a TaskTreeFragment in mFragment. refreshData
     * re-sends the tree request.
     */
    @Override
    public void onAddNewTask(){
        ((TaskTreeFragment)mFragment).refreshData();
    }

    @Override
    public void onSetStatus(int nPorgress){}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarAndNavigationBarUtils statusBarAndNavigationBarUtils = new StatusBarAndNavigationBarUtils(this);
        statusBarAndNavigationBarUtils.setBarColor(R.color.colorPrimary);
        setContentView(R.layout.activity_task_tree_detail);

        // Must be read before InitView, because InitView passes it to
        // TaskTreeFragment.newInstance. It is null if the intent lacks the extra.
        mszProjectID = getIntent().getStringExtra(PROJECT_ID_PARAM);

        InitView();
        initClick();
    }

    /**
     * 初始化点击事件
     */
    private void initClick(){
        mllBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mllAddTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes an empty string where the fragment passes a parent task ID, and this
                // activity as both context and callback. Only success is handled here, by
                // reloading the fragment's tree.
                mOperateTesk.addTask(mszProjectID, "", TaskTreeDetail.this,TaskTreeDetail.this, new SimpleResponseListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        onAddNewTask();
                    }
                });
            }
        });
    }

    /**
     * 初始化View组件
     */
    private void InitView() {
        mllBackBtn = (LinearLayout) findViewById(R.id.back);
        mllAddTask = (LinearLayout) findViewById(R.id.ll_add_task);
        mtxtTitle  = (TextView)findViewById(R.id.top_tv);
        mtxtTitle.setText(getIntent().getStringExtra(PROJECT_NAME_PARAM));
        mFragment = TaskTreeFragment.newInstance(mszProjectID);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.assign_container, mFragment, null).commit();
        mOperateTesk = new TaskOperate(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ( null == data ) {
            return;
        }
        // Request code 3 mirrors the fragment: the first selected member goes to TaskOperate as
        // the chosen assignee. A missing or empty list is ignored, and null data already returned
        // above.
        if (requestCode == 3) {
            List<ProjectMembersBean.DataBean> selectedUser = (List<ProjectMembersBean.DataBean>) data.getSerializableExtra("selectedUser");
            if (selectedUser != null && selectedUser.size() > 0) {
                ProjectMembersBean.DataBean szAssigneeTo = selectedUser.get(0);
                mOperateTesk.setSelectedAssignee(szAssigneeTo);
            }
        }
    }
}
