/*
 * Lets the user pick a group from a list loaded from the server and returns the choice to the
 * calling activity. onCreate reads the intent extras, then runs initView, initData and initClick
 * in that order. initData starts a group-schedule request whose listener shows a progress dialog
 * and parses the JSON into GroupScheduleShowBean. It then rebuilds mDepartNodes as one level-1
 * node per group and attaches the tree adapter. Choosing a group that has users finishes with
 * result code 1, its index as "position" and the raw response as "dataStr". The cancel button
 * finishes with code 2.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.teamSchedule;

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

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.DepartNode;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.CusContactsListBean;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.assignAffair.AffairSimpleTreeAdapter;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.assignAffair.AffairTreeListViewAdapter;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class SelectDepartPopForTeam extends BaseActivity {
    private static final String TAG = "SelectDepartPop";
    private ListView mListView;
    private AffairSimpleTreeAdapter mSimpleTreeAdapter;

    /**
     * First taken from the launching intent, then replaced by the nodes built from the server
     * response.
     */
    private ArrayList<DepartNode> mDepartNodes;
    private CusContactsListBean mCusContactsListBean;
    private int mTag = 0;
    private String mDepartNodesStr;
    private String mMSaleContactsListBeanStr;
    private Button mSure;
    private Button mUnsure;
    /**
     * Raw response body, sent back unparsed under "dataStr" with either kind of selection.
     */
    private String data;
    private ProgressDialog mDialog;
    private int mIsSale;
    /**
     * Passed to the tree adapter; the sure button acts only when it holds exactly one node.
     */
    private List<DepartNode> selectedUser=new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_departpop);
        // Unchecked cast; null when the launching intent has no such extra.
        mDepartNodes = (ArrayList<DepartNode>) getIntent().getSerializableExtra("mDepartNodes");

        mTag = getIntent().getIntExtra("tag", 0);

        // Only with tag 1 are the two string extras read.
        if (mTag == 1) {
            mDepartNodesStr = getIntent().getStringExtra("mDepartNodesStr");
            mMSaleContactsListBeanStr = getIntent().getStringExtra("mSaleContactsListBeanStr");
        }

        mIsSale = getIntent().getIntExtra("isSale", 0);

        // Order matters: the response listener uses the dialog and list view, and initClick uses
        // the buttons, all of which initView looks up.
        initView();
        initData();
        initClick();


    }

    private void initClick() {
        mSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Zero or several selected nodes do nothing. With one, the node in mDepartNodes
                // with the same deptid supplies the returned position.
                if (selectedUser.size() == 1) {

                    for (int i = 0; i < mDepartNodes.size(); i++) {
                        if (mDepartNodes.get(i).deptid.equals(selectedUser.get(0).getDeptid())) {

                            Intent intent = new Intent();

                            intent.putExtra("position", i);
                            intent.putExtra("dataStr", data);
                            // Result code 1 means a group was chosen; the cancel path uses 2.
                            setResult(1, intent);
                            finish();
                        }
                    }

                }

            }
        });
        mUnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A local Intent with no extras, which shadows the data field; only the result
                // code 2 matters here.
                Intent data = new Intent();
                setResult(2, data);

                finish();
                finish();
            }
        });

    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.lv_select_depart);
        mSure = (Button) findViewById(R.id.sure);
        mUnsure = (Button) findViewById(R.id.unsure);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);

        // Without isSale set to 1, the layout's own title is kept.
        if (mIsSale == 1) {
            tvTitle.setText("请选择联系人");
        }

        // Created here because the listener's onStart shows it as soon as the request begins.
        mDialog = new ProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

    }

    private void initData() {
        // The reply arrives in MyResponseListener, and the what value identifies this request
        // there.
        HttpConnection.getGroupScheduleShow(new MyResponseListener());

    }

    class MyResponseListener implements OnResponseListener<String> {
        @Override
        public void onStart(int what) {


            mDialog.setMessage("正在请求数据！");
            mDialog.show();

        }

        @Override
        public void onSucceed(int what, Response<String> response) {

            data = response.get();


            // A quick substring test on the raw body. The parsed status is checked again below
            // before any node is built.
            if (data != null && data.contains("success")) {

                mDialog.dismiss();
                Log.e(TAG, "data" + data);
                // Other request codes pass this branch without building or attaching anything.
                if (what == HttpConnection.GROUPSCHEDULESHOW) {

                    try {
                        GroupScheduleShowBean mGroupScheduleShowBean = new Gson().fromJson(data, GroupScheduleShowBean.class);

                        if (mGroupScheduleShowBean != null && mGroupScheduleShowBean.getStatus().equals("success")) {
                            final List<GroupScheduleShowBean.DataBean> dataBeen = mGroupScheduleShowBean.getData();

                            // Rebuilt on every successful reply as a flat list, with every node at
                            // level 1 in the same order as dataBeen.
                            mDepartNodes = new ArrayList<>();
                            if (dataBeen != null && dataBeen.size() > 0) {
                                for (int i = 0; i < dataBeen.size(); i++) {
                                    DepartNode departNode = new DepartNode();
                                    GroupScheduleShowBean.DataBean dataBean = dataBeen.get(i);
                                    departNode.setLevel(1);
                                    String deptname = dataBean.getLabel();
                                    departNode.deptname = deptname;


                                    String deptid = dataBean.getGroupid();
                                    departNode.setDeptid(deptid);

                                    mDepartNodes.add(departNode);

                                }

                                mSimpleTreeAdapter = new AffairSimpleTreeAdapter(mListView, App.getContext(), mDepartNodes, selectedUser, 0, 1);


                                mSimpleTreeAdapter.setOnTreeNodeClickListener(new AffairTreeListViewAdapter.OnTreeNodeClickListener() {
                                    @Override
                                    public void onClick(DepartNode node, int position) {
                                        // The position indexes dataBeen directly, which relies on
                                        // nodes having been added in the same order, one per
                                        // group. Positions beyond the list are ignored.
                                        if (position < dataBeen.size()) {

                                            GroupScheduleShowBean.DataBean dataBean = dataBeen.get(position);

                                            final List<GroupScheduleShowBean.DataBean.UserBean> dataBeanUser = dataBean.getUser();

                                            // A group without users shows a toast and keeps the
                                            // screen open.
                                            if (dataBeanUser != null && dataBeanUser.size() > 0) {
                                                Intent data = new Intent();

                                                data.putExtra("position", position);
                                                data.putExtra("dataStr", SelectDepartPopForTeam.this.data);
                                                // The caller receives only the index and the raw
                                                // response, not the group id.
                                                setResult(1, data);


                                                finish();
                                            } else {
                                                Toast.makeText(App.getContext(), "该模板为空", Toast.LENGTH_SHORT).show();
                                            }


                                        }

                                    }
                                });

                            }

                        } else {
                            Log.e(TAG, "response.getException()" + data);
                            showLoadFailed();

                        }

                    } catch (Exception e) {
                        // Parse errors are only printed; the dialog is already dismissed by this
                        // point.
                        e.printStackTrace();
                    }
                    // Runs after success or a caught error alike. If no group came back, the
                    // adapter is whatever was set before, which is null on a first reply.
                    mListView.setAdapter(mSimpleTreeAdapter);
                }
            } else {
                Log.e(TAG, "response.getException()" + data);
                // A body without "success" is treated like a network failure.
                showLoadFailed();
            }

        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // Network-level failure; the screen stays open with the failure text.
            Log.e(TAG, "response.getException()" + response.getException());
            showLoadFailed();
        }

        /**
         * Replaces the dialog text with the failure message and dismisses it one second later; the
         * activity is not finished.
         */
        private void showLoadFailed() {
            mDialog.setMessage("获取数据失败");
            new Handler().postDelayed(new Runnable() {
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
