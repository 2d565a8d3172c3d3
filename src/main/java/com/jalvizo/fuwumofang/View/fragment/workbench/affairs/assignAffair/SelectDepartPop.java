/*
 * Lets the user pick departments or contacts from a tree and returns the choice through setResult.
 * When the intent extra tag is not 1, it downloads the department tree over HTTP and builds the
 * list in MyResponseListener. When tag is 1, it builds root-level nodes from two JSON strings
 * passed in the intent. Checked rows fill selectedUser, which the confirm button returns with
 * result code 1; tapping a row can also return one node or its users at once, and the cancel
 * button returns code 2. onCreate reads the extras before initView and initData because both of
 * them branch on those extras.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench.affairs.assignAffair;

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
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.DepartNode;
import com.jalvizo.fuwumofang.Utils.UserNode;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.CusContactsListBean;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.SaleContactsListBean;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门选择界面
 */
public class SelectDepartPop extends BaseActivity {

    private ListView mListView;
    /**
     * Tree data; it may arrive in the mDepartNodes extra, and the tag 1 path appends to it.
     */
    private ArrayList<DepartNode> mDepartNodes;
    private AffairSimpleTreeAdapter mSimpleTreeAdapter;
    private CusContactsListBean mCusContactsListBean;
    private ProgressDialog mDialog;
    private int mIsSale;
    private static final String TAG = "SelectDepartPop";
    private Button mSure;
    private Button mUnsure;
    /**
     * Passed to the adapter: 1 selects single choice and the local JSON path, and any other value
     * selects multiple choice and the network path.
     */
    private int mTag=0;
    private String mMSaleContactsListBeanStr;
    private String mDepartNodesStr;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_departpop);
        // This is null when the extra is absent; the tag 1 path then creates a new list, and the
        // network path replaces it with a new list.
        mDepartNodes = (ArrayList<DepartNode>) getIntent().getSerializableExtra("mDepartNodes");
        mTag = getIntent().getIntExtra("tag", 0);
        if (mTag==1){
            mDepartNodesStr = getIntent().getStringExtra("mDepartNodesStr");
            mMSaleContactsListBeanStr = getIntent().getStringExtra("mSaleContactsListBeanStr");
        }
        mIsSale = getIntent().getIntExtra("isSale", 0);
        initView();
        initData();
        initClick();
    }

    private void initClick() {
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // selectedUser is the same list the adapter's checkboxes edit, so it holds the
                // checked nodes; the cast succeeds because the field is created as an ArrayList.
                data.putExtra("selectedUser", (ArrayList<DepartNode>) selectedUser);
                // Row taps also use code 1, but their result carries 'node' instead of
                // 'selectedUser'.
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

    /**
     * Starts empty on each launch, so no row begins checked.
     */
    private List<DepartNode> selectedUser = new ArrayList<>();


    private void initData() {


        // Network path only; the adapter is built later, in the response callback.
        if (mTag!=1){
            HttpConnection.getBvdUserList(new MyResponseListener());
        }

            // Both JSON strings come from the intent, and the sale contact list decides which
            // contacts are left out.
            if (mTag==1&&mDepartNodesStr!=null) {
                Gson gsonS = new Gson();
                SaleContactsListBean mSaleContactsListBean = gsonS.fromJson(mMSaleContactsListBeanStr, SaleContactsListBean.class);

                SaleContactsListBean.DataBean mSaleContactsListBeanData = mSaleContactsListBean.getData();
                List<SaleContactsListBean.DataBean.ContactBean> mSaleContact = null;
                if (mSaleContactsListBeanData != null) {
                    mSaleContact= mSaleContactsListBeanData.getContact();
                }
                // Without sale contacts nothing is built, and the list stays without an adapter.
                if (mSaleContact==null){
                    return;
                }

                try {
                    Gson gsonP = new Gson();
                    mCusContactsListBean = gsonP.fromJson(mDepartNodesStr, CusContactsListBean.class);

                    if (mDepartNodes == null) {
                        mDepartNodes = new ArrayList<>();
                    }
                    // Example: contact ids [a, b, c] with sale contacts [b] append a and c as
                    // level 1 roots with no parent. isExit is reset after each contact, so one
                    // match does not hide the contacts that follow.
                    boolean isExit = false;
                    if (mCusContactsListBean != null&&mCusContactsListBean.getData()!=null&&mSaleContact!=null) {
                        List<CusContactsListBean.DataBean> data = mCusContactsListBean.getData();

                        for (int i = 0; i < data.size(); i++) {
                            CusContactsListBean.DataBean dataBean = data.get(i);
                            //判断是否存在
                            for (int j = 0; j < mSaleContact.size(); j++) {
                                SaleContactsListBean.DataBean.ContactBean contactBean = mSaleContact.get(j);
                                if (dataBean.getContactId().equals(contactBean.getContactid())) {
                                    isExit = true;
                                    break;
                                }
                            }
                            if (!isExit) {
                                //不存在时，添加为一级节点
                                DepartNode departNode = new DepartNode();
                                departNode.setDeptid(dataBean.getContactId());
                                departNode.setDeptname(dataBean.getContactName());
                                departNode.level = 1;
                                departNode.parent = null;
                                mDepartNodes.add(departNode);
                            }

                            isExit = false;

                        }
                        if (mDepartNodes != null) {
                            mSimpleTreeAdapter = new AffairSimpleTreeAdapter(mListView, App.getContext(),
                                    mDepartNodes, selectedUser, 10, mTag);
                            mSimpleTreeAdapter.setOnTreeNodeClickListener(new AffairTreeListViewAdapter.OnTreeNodeClickListener() {

                                @Override
                                public void onClick(DepartNode node, int position) {
                                    // A tap on a non-Bvd node returns its user list, name and node
                                    // at once. A Bvd node is returned only when bCanChoiceRoot is
                                    // set; otherwise the tap just expands or collapses through the
                                    // base adapter.
                                    if (!node.isBvd) {
                                        //isBvd为false时，则走人员界面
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
                                    } else if (node.isbCanChoiceRoot()) {
                                        //判断该节点是否可选，返回所选节点
                                        Intent data = new Intent();
                                        data.putExtra("node", node);
                                        setResult(1, data);
                                        finish();
                                    }

                                }
                            });
                        }

                        // Reached only when the contact JSON has data; an exception thrown by the
                        // parsing or the adapter above jumps to the catch below.
                        mListView.setAdapter(mSimpleTreeAdapter);
                    }


                } catch (Exception e) {


                }
            }
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.lv_select_depart);
        mSure = (Button) findViewById(R.id.sure);
        mUnsure = (Button) findViewById(R.id.unsure);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        // This relies on onCreate reading mIsSale before calling initView.
        if (mIsSale == 1) {
            tvTitle.setText("请选择联系人");
        }
        // Spinner that MyResponseListener shows while the request runs.
        mDialog = new ProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

    }


    /**
     * Handles the user list request: on success it builds the adapter, and on failure it shows a
     * message that closes after one second.
     */
    class MyResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
            mDialog.setMessage("正在请求数据！");
            mDialog.show();
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();

            // A response counts as a success only if its body contains the text success somewhere;
            // otherwise the dialog shows the failure message and closes after 1000 ms.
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
                switch (what) {
                    case HttpConnection.GETBVDUSERLIST:
                        try {
                            // A new list is made for each response, so a repeated response does
                            // not append to earlier nodes.
                            mDepartNodes = new ArrayList<>();
                            CommonUtil.parseBvdAffairsUserJson(data, mDepartNodes);
                            // Roots start at level 1, so expand level 0 makes getSortedNodes
                            // expand no node.
                            mSimpleTreeAdapter = new AffairSimpleTreeAdapter(mListView, App.getContext(),
                                    mDepartNodes, selectedUser, 0,mTag);
                            mSimpleTreeAdapter.setOnTreeNodeClickListener(new AffairTreeListViewAdapter.OnTreeNodeClickListener() {

                                @Override
                                public void onClick(DepartNode node, int position) {
                                    if (!node.isBvd) {
                                        //isBvd为false时，则走人员界面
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
                                    } else if (node.isbCanChoiceRoot()) {
                                        //判断该节点是否可选，返回所选节点
                                        Intent data = new Intent();
                                        data.putExtra("node", node);
                                        setResult(1, data);
                                        finish();
                                    }

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        mListView.setAdapter(mSimpleTreeAdapter);
                        break;

                    default:
                        break;
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // A network failure takes the same path as an unsuccessful response: a message, then
            // dismissal after 1000 ms.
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
