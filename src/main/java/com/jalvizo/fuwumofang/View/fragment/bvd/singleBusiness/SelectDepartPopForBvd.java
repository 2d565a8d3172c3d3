/*
 * Shows a department/user tree fetched over HTTP and hands the user's choice back to the calling
 * screen as an activity result. onCreate reads the "tag" and "isSale" extras, builds the views,
 * starts the request and wires the two buttons. The inner response listener drives a spinner
 * dialog and, on a successful response, parses the JSON into DepartNode objects and installs a
 * tree adapter whose node clicks end the screen with result code 1. The Sure button returns the
 * shared selectedUser list with code 1, and the Unsure button returns code 2.
 */
package com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness;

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

/**
 * 用户选择的部门弹出框
 */
public class SelectDepartPopForBvd extends BaseActivity {


    private static final String TAG = "SelectDepartPop";
    private ArrayList<DepartNode> mDepartNodes;
    private ListView mListView;
    private Activity mActivity;
    private ProgressDialog mDialog;
    private AffairSimpleTreeAdapter mSimpleTreeAdapter;

    private Button mSure;
    private Button mUnsure;
    /**
     * Passed as the last constructor argument of the tree adapter, so the adapter can act
     * differently depending on which screen opened this one.
     */
    private int mTag=0;//是从哪个地方进入到了选择人
    /**
     * Handed to the tree adapter as its selection list; created as an ArrayList, so the cast in
     * the Sure handler holds when it is sent back under "selectedUser".
     */
    private List<DepartNode> selectedUser=new ArrayList<>();
    /**
     * Only the value 1 changes anything here: it switches the title to the contact prompt.
     */
    private int mIsSale;//部门选择页面是 用于销售的联系人（orgId）

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_departpop);

        // Both extras must be read before initView, because initView checks mIsSale to pick the
        // title; a missing extra defaults to 0.
        mTag=getIntent().getIntExtra("tag",0);
        mIsSale=getIntent().getIntExtra("isSale",0);//是用于销售的联系人（orgId）
        initView();
        initData();
        initClick();
    }
    private void initClick() {
        mSure.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Result code 1 with the current selection is how callers tell a confirmed choice
                // from a cancel.
                Intent intent=new Intent(  );
                intent.putExtra( "selectedUser", (ArrayList) selectedUser );
                setResult( 1,intent );
                finish();
            }
        } );
        mUnsure.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Result code 2 with an empty intent signals that nothing was chosen.
                Intent intent=new Intent(  );
                setResult( 2,intent );
                finish();
                finish();
            }
        } );


    }

    private void initData() {
            // The request is tagged with GETBVDUSERLIST; onSucceed builds the tree only when the
            // callback's what matches that id.
            HttpConnection.getBvdUserList(new MyResponseListener());
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.lv_select_depart);
        mSure = (Button) findViewById(R.id.sure);
        mUnsure = (Button) findViewById(R.id.unsure);
        TextView tv_title = (TextView) findViewById( R.id.tv_title );
        if(mIsSale==1){//用于销售的联系人（orgId），改标题
            tv_title.setText( "请选择联系人" );
        }
        // The listener callbacks check mActivity for null before touching the dialog, so it has to
        // be set here before the request starts.
        mActivity = this;
        mDialog = new ProgressDialog(mActivity);
        mDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER);

    }

    class MyResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
            // Any exception while showing the dialog is swallowed, so the request goes on without
            // a spinner.
            try {
                if (mActivity != null) {
                    mDialog.setMessage("正在请求数据！");
                    mDialog.show();
                }
            } catch (Exception ex){
            }
        }

        @Override
        public void onSucceed( final int what, Response<String> response) {
            try {
                if (mActivity == null) {
                    return;
                }
                // The spinner is dismissed 500 ms after the response arrives, posted through a
                // Handler created on the current thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                    }
                }, 500);

            } catch (Exception ex){
                return;
            }
            // A response containing "SessionTimeOut" skips all handling below, and the list stays
            // empty.
            String data = response.get();
            //session过期时不处理返回的数据
            if (data == null || !data.contains("SessionTimeOut")) {
                Log.e(TAG, "data" + data);
                // Success is detected by a plain substring match on the raw body, before any JSON
                // parsing.
                if (data != null && data.contains("success")) {
                    if (what == HttpConnection.GETBVDUSERLIST) {
                        mDepartNodes = new ArrayList<>();
                        // The parser fills the freshly created list in place, so earlier results
                        // are never merged in.
                        CommonUtil.parseBvdAffairsUserJson(data, mDepartNodes);
                        if (mDepartNodes != null) {
                            try {
                                // If the adapter constructor throws, the exception is only printed
                                // and setAdapter below still runs with whatever mSimpleTreeAdapter
                                // holds.
                                mSimpleTreeAdapter = new AffairSimpleTreeAdapter(mListView,
                                        App.getContext(), mDepartNodes, selectedUser, 0,mTag);
                                mSimpleTreeAdapter.setOnTreeNodeClickListener(new AffairTreeListViewAdapter.OnTreeNodeClickListener() {
                                    @Override
                                    public void onClick(DepartNode node, int position) {
                                       // A company (root) node and a department node return
                                       // different extras: a department returns its users, its
                                       // name and the node itself.
                                       if (!node.isBvd){//若不是根节点（公司节点）
                                           ArrayList<UserNode> users = (ArrayList<UserNode>) node.getUsers();
                                           if (users != null) {
                                               Intent intent = new Intent();
                                               intent.putExtra("usersList", users);
                                               intent.putExtra("departName", node.deptname);
                                               intent.putExtra("node",node);
                                               setResult(1, intent);
                                               SelectDepartPopForBvd.this.finish();
                                           } else {
                                               Toast.makeText(App.getContext(), "该部门下暂无人员，请重新选择", Toast.LENGTH_SHORT).show();
                                           }
                                       }else {//是根节点但可点
                                           // A root node closes the screen only when it is flagged
                                           // as choosable; otherwise the click does nothing.
                                           if(node.isbCanChoiceRoot()){
                                               Intent intent = new Intent();
                                               intent.putExtra("node",node);
                                               setResult(1, intent);
                                               SelectDepartPopForBvd.this.finish();
                                           }
                                       }
                                    }
                                });
                            } catch ( Exception e ) {
                                e.printStackTrace();
                            }
                            mListView.setAdapter(mSimpleTreeAdapter);
                        }
                    }
                } else {
                    //当没有获取到数据时，加一个显示，防止白屏
                    if (mActivity != null){
                        mDialog.setMessage("获取数据失败");
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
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
            // Transport failures get the same failure message and one-second dismissal as an
            // unsuccessful body.
            if (mActivity != null) {
                mDialog.setMessage("获取数据失败");
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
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
