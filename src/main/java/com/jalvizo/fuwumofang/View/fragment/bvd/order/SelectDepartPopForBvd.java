/*
 * Shows a department and user tree fetched over HTTP and hands the picked item back to the calling
 * activity through setResult. onCreate reads the "tag" and "isSale" extras and then runs initView,
 * initData and initClick in that order. initView binds the list, the buttons and the progress
 * dialog, which MyResponseListener later uses. initData starts the request, and MyResponseListener
 * parses the reply into DepartNode objects and installs an AffairSimpleTreeAdapter. The result
 * comes back with code 1 from the confirm button or a tree-node tap, and with code 2 from the
 * cancel button.
 */
package com.jalvizo.fuwumofang.View.fragment.bvd.order;

import android.app.Activity;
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
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.assignAffair.AffairSimpleTreeAdapter;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.assignAffair.AffairTreeListViewAdapter;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class SelectDepartPopForBvd extends BaseActivity {
    private static final String TAG = "SelectDepartPop";
    private ListView mListView;
    private ArrayList<DepartNode> mDepartNodes;
    private Activity mActivity;
    private ProgressDialog mDialog;
    /**
     * Read from the "tag" extra and passed unchanged as the last argument of the tree adapter.
     */
    private int mTag = 0;
    /**
     * When 1, the title text is replaced in initView.
     */
    private int mIsSale;
    /**
     * The same list instance is handed to the tree adapter and sent back under "selectedUser" when
     * the confirm button is pressed.
     */
    private List<DepartNode> selectedUser = new ArrayList<>();
    private Button mSure;
    private Button mUnsure;
    private AffairSimpleTreeAdapter mSimpleTreeAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_departpop);
        // Both extras default to 0 when the caller leaves them out.
        mTag = getIntent().getIntExtra("tag", 0);
        mIsSale = getIntent().getIntExtra("isSale", 0);
        // initView must run first: initClick needs the bound buttons, and the response listener
        // needs mDialog and mListView.
        initView();
        initData();
        initClick();
    }

    private void initClick() {
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The cast makes putExtra take the Serializable overload; the list is always
                // created as an ArrayList, so the cast holds.
                intent.putExtra("selectedUser", (ArrayList) selectedUser);
                // Result code 1 means a choice was made; tree-node taps below also use 1, and
                // cancel uses 2.
                setResult(1, intent);
                finish();
            }
        });
        mUnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(2, intent);
                finish();
                SelectDepartPopForBvd.this.finish();
            }
        });
    }


    private void initData() {
        HttpConnection.getBvdUserList(new MyResponseListener());
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.lv_select_depart);
        mSure = (Button) findViewById(R.id.sure);
        mUnsure = (Button) findViewById(R.id.unsure);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        if (mIsSale == 1) {
            tv_title.setText("请选择联系人");
        }
        mActivity = this;
        mDialog = new ProgressDialog(mActivity);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    class MyResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
            try {
                // mActivity is set in initView before the request starts, so this check passes in
                // normal flow; any exception from showing the dialog is swallowed.
                if (mActivity != null) {
                    mDialog.setMessage("正在请求数据！");
                    mDialog.show();
                }
            } catch (Exception exception) {


            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            try {
                if (mActivity == null) {
                    return;
                }
                // The dialog is closed 500 ms after any response, whatever its content.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mDialog.dismiss();

                    }
                }, 500);
            } catch (Exception exception) {
                return;
            }

            String data = response.get();
            // A body containing "SessionTimeOut" skips all handling below, leaving only the
            // delayed dismiss above.
            if (data == null || !data.contains("SessionTimeOut")) {
                Log.e(TAG, "data" + data);
                // Success is judged by a substring match on "success"; any other body shows a
                // failure message for about one second instead.
                if (data != null && data.contains("success")) {
                    // Only the user-list request id builds the tree; other ids are ignored.
                    if (what == HttpConnection.GETBVDUSERLIST) {
                        mDepartNodes = new ArrayList<>();
                        // The parser fills mDepartNodes in place, so the list is created just
                        // before the call.
                        CommonUtil.parseBvdAffairsUserJson(data, mDepartNodes);
                        if (mDepartNodes != null) {
                            try {
                                mSimpleTreeAdapter = new AffairSimpleTreeAdapter(mListView, App.getContext(),
                                        mDepartNodes, selectedUser, 0, mTag);
                                mSimpleTreeAdapter.setOnTreeNodeClickListener(new AffairTreeListViewAdapter.OnTreeNodeClickListener() {
                                    @Override
                                    public void onClick(DepartNode node, int pos) {
                                        // A non-BVD node returns its user list, name and node, or
                                        // shows a toast when it has no users; a BVD node returns
                                        // only when isbCanChoiceRoot() allows it, and otherwise
                                        // the tap does nothing here.
                                        if (!node.isBvd) {
                                            ArrayList<UserNode> usersList = (ArrayList<UserNode>) node.getUsers();
                                            if (usersList != null) {
                                                Intent intent = new Intent();
                                                intent.putExtra("usersList", usersList);
                                                intent.putExtra("departName", node.deptname);
                                                intent.putExtra("node", node);
                                                setResult(1, intent);
                                                finish();
                                            } else {
                                                Toast.makeText(App.getContext(), "该部门下暂无人员，请重新选择", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            if (node.isbCanChoiceRoot()) {
                                                Intent intent1 = new Intent();
                                                intent1.putExtra("node", node);
                                                setResult(1, intent1);
                                                finish();
                                            }

                                        }
                                    }
                                });


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Runs even when adapter construction threw, in which case it sets
                            // whatever mSimpleTreeAdapter already held, which is null on the first
                            // load.
                            mListView.setAdapter(mSimpleTreeAdapter);
                        }
                    }
                } else {
                    if (mActivity != null) {
                        mDialog.setMessage("获取数据失败");
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mDialog.dismiss();

                            }
                        }, 1000);
                    }
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // A transport failure swaps the dialog text to a failure message and closes it after
            // 1000 ms.
            if (mActivity != null) {
                mDialog.setMessage("获取数据失败");
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mDialog.dismiss();

                    }
                }, 1000);
            }
        }

        @Override
        public void onFinish(int what) {

        }
    }
}
