/*
 * Lets the user pick a department from a tree built from the server's department list, and returns
 * the choice to the caller through setResult. onCreate reads any earlier selection from the
 * intent, finds the views and starts the request, and MyResponseListener parses the response into
 * DepartNode objects and builds the tree adapter with that selection. Tapping a regular node
 * returns its users, name and node; tapping a node with isBvd set returns the node only if it
 * allows root choice. The confirm button returns the selection list under result code 1, and the
 * cancel button returns code 2.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.goalManage.treeview;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.DepartNode;
import com.jalvizo.fuwumofang.Utils.UserNode;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.CusContactsListBean;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.assignAffair.AffairSimpleTreeAdapter;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.assignAffair.AffairTreeListViewAdapter;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.GoalHttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class SelectDepartPop extends BaseActivity {
    private static final String TAG = "SelectDepartPop";
    private ListView mListView;
    private ArrayList<DepartNode> mDepartNodes;
    private AffairSimpleTreeAdapter mSimpleTreeAdapter;
    private int mTag = 0;
    private String mDepartNodesStr;
    private CusContactsListBean mCusContactsListBean;
    private String mMSaleContactsListBeanStr;
    private ProgressDialog mDialog;
    private Button mSure;
    private Button mUnsure;
    private int mIsSale;
    /**
     * Passed into the tree adapter as the current selection and sent back by the confirm button.
     */
    private List<DepartNode> selectedUser = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_departpop);
        // Replaces the default list with the caller's "mSelectedDept" extra; when absent, a new
        // empty list is used so the adapter and confirm button never get null.
        selectedUser = (ArrayList<DepartNode>) getIntent().getSerializableExtra("mSelectedDept");
        if (selectedUser == null) {
            selectedUser = new ArrayList<>();
        }
        initView();
        initData();
        initClick();
    }

    private void initClick() {
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("selectedUser", (ArrayList<DepartNode>) selectedUser);
                // Code 1 is used both here and for node taps, so the caller tells them apart by
                // which extras are present: "selectedUser" here, "node" for taps.
                setResult(1, data);
                finish();

            }
        });
        mUnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                setResult(2, data);
                finish();
                finish();
            }
        });
    }


    private void initData() {
        // Nothing is shown in the list until this request answers in MyResponseListener.
        GoalHttpConnection.getDepartList(new MyResponseListener());
    }


    private void initView() {
        mListView = (ListView) findViewById(R.id.lv_select_depart);
        mSure = ((Button) findViewById(R.id.sure));
        mUnsure = ((Button) findViewById(R.id.unsure));
        ((TextView) findViewById(R.id.tv_title)).setText("请选择职位角色");

        // Created here but only shown by the listener's onStart.
        mDialog = new ProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    //获取部门信息监听
    class MyResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
            mDialog.setMessage("正在请求数据！");
            mDialog.show();
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            // Success is judged by the body containing "success" anywhere; on failure the message
            // stays visible one second before the dialog closes.
            if (data == null || !data.contains("success")) {
                Log.e(TAG, "response.getException()" + data);
                mDialog.setMessage("获取数据失败");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                    }
                }, 1000);
                return;
            } else {
                mDialog.dismiss();
                Log.e(TAG, "data" + data);
                // Only the department-list request builds the tree; other request codes are
                // dismissed without a list.
                if (what == GoalHttpConnection.GETDEPARTLIST) {
                    mDepartNodes = new ArrayList<>();
                    CommonUtil.parseBDepartJson(data, mDepartNodes);

                    //建树
                    try {
                        mSimpleTreeAdapter = new AffairSimpleTreeAdapter(mListView, App.getContext(),
                                mDepartNodes, selectedUser, 10, 0);
                    } catch (Exception e) {
                    }
                    //建立监听，选择部门
                    mSimpleTreeAdapter.setOnTreeNodeClickListener(new AffairTreeListViewAdapter.OnTreeNodeClickListener() {
                        @Override
                        public void onClick(DepartNode node, int position) {
                            // For regular nodes, a node whose getUsers() is null shows a toast and
                            // keeps the screen open instead of returning.
                            if (!node.isBvd) {
                                ArrayList<UserNode> users = (ArrayList<UserNode>) node.getUsers();
                                if (users != null) {
                                    Intent data = new Intent();
                                    data.putExtra("usersList", users);
                                    data.putExtra("departName", node.deptname);
                                    data.putExtra("node", node);
                                    setResult(1, data);
                                    finish();
                                } else {
                                    Toast.makeText(App.getContext(), "该部门下暂无人员，请重新选择", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Nodes with isBvd set return only when isbCanChoiceRoot() is
                                // true; otherwise the tap does nothing here.
                                if (node.isbCanChoiceRoot()) {
                                    Intent data = new Intent();
                                    data.putExtra("node", node);
                                    setResult(1, data);
                                    finish();

                                }
                            }
                        }
                    });
                    //为listView 设置适配器
                    mListView.setAdapter(mSimpleTreeAdapter);
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // Logs the exception and leaves the failure message up for one second before
            // dismissing the dialog.
            Log.e(TAG, "response.getException()" + response.getException());
            mDialog.setMessage("获取数据失败");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDialog.dismiss();
                }
            }, 1000);
        }

        @Override
        public void onFinish(int what) {

        }
    }
}
