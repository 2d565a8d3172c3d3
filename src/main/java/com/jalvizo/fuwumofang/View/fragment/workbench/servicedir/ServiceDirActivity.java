/*
 * Loads the top level of the service catalogue and shows it in a grid. initView shows a progress
 * dialog that cannot be cancelled, then initData starts the request with MyResponseListener. When
 * the body contains "success", it is parsed twice: Gson fills mServiceCatalogList, and
 * CommonUtil.parseJson fills the CateNode list handed to the grid adapter. A grid tap takes the
 * entry at the same index from mServiceCatalogList and passes it to SecondActivity under
 * "dataBean". onFinish closes the dialog after any outcome.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench.servicedir;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.workbench.CateNode;
import com.jalvizo.fuwumofang.View.fragment.workbench.WorkBenchBean;
import com.jalvizo.fuwumofang.View.ui.MyGridViewForServiceDir;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务目录的界面
 */
public class ServiceDirActivity extends BaseActivity {
    private static final String TAG = "ServiceDirActivity";
    private MyGridViewForServiceDir mGridView;

    private LinearLayout mBack;
    private MyGridAdapterForDir mMyGridViewAdapter;
    private List<WorkBenchBean> data = new ArrayList<WorkBenchBean>();
    private MyGridViewForServiceDir mMMyGridView;
    private ProgressDialog mProgressDialog;
    /**
     * Stays null until a successful response. The grid only gets an adapter in that same branch,
     * so no tap can happen before then.
     */
    private ServiceCatalogList mServiceCatalogList;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏的颜色
        StatusBarAndNavigationBarUtils barUtils = new StatusBarAndNavigationBarUtils(this);
        barUtils.setBarColor(R.color.colorPrimary);
        setContentView(R.layout.service_dir_activity);

        // initView must run first: it shows the dialog the listener later dismisses, and it finds
        // mGridView and mBack for initClick.
        initView();
        initData();
        initClick();
    }

    /**
     * 初始化点击事件
     */
    private void initClick() {

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // Logs the tapped index at error level.
                Log.e(TAG, "i" + i);
                // The index is looked up in the Gson-parsed list, not in the CateNode list the
                // adapter displays.
                ServiceCatalogList.DataBean dataBean = mServiceCatalogList.getData().get(i);
                if (dataBean != null) {
                    //跳转到下一个界面
                    Intent intent = new Intent(App.getContext(), SecondActivity.class);
                    intent.putExtra("dataBean", dataBean);
                    startActivity(intent);
                }
            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化界面的数据
     */
    private void initData() {
        // The grid has no adapter until MyResponseListener receives the response.
        HttpConnection.getServiceCatalogListByM(-1, new MyResponseListener());

    }


    private void initView() {
        mGridView = (MyGridViewForServiceDir) findViewById(R.id.service_dir_gv);
        mBack = (LinearLayout) findViewById(R.id.service_dir_back);
        //设置GridView的选择器
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        mProgressDialog = new ProgressDialog(this);

        //设置ProgressDialog 的进度条是否不明确
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Neither the back key nor an outside touch closes the dialog. It is dismissed once the
        // request finishes, whatever its outcome.
        mProgressDialog.setCancelable(false);//点击屏幕或按G返回键，dialog不消失
        mProgressDialog.setCanceledOnTouchOutside(false);//点击屏幕或按G返回键，dialog不消失
        mProgressDialog.setMessage("努力加载中，请稍候...");
        // Shown at the end of initView, just before initData sends the request.
        mProgressDialog.show();
    }

    /**
     * 请求数据的响应监听器
     */
    class MyResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            // The body as a string; the code checks for null before using it.
            String msg = response.get();
            if (msg != null) {
                // The check is a plain substring match on the raw body. A body without "success"
                // is not parsed.
                if (msg.contains("success")) {
                    mProgressDialog.dismiss();//关闭ProgressDialog
                    mServiceCatalogList = new Gson().fromJson(msg, ServiceCatalogList.class);
                    List<CateNode> nodes = new ArrayList<CateNode>();
                    // Fills nodes in place instead of returning a list.
                    CommonUtil.parseJson(msg, nodes);
                    mMyGridViewAdapter = new MyGridAdapterForDir(ServiceDirActivity.this, nodes);
                    mGridView.setAdapter(mMyGridViewAdapter);
                }
            }
        }

        /**
         * Nothing is shown on failure; onFinish still closes the dialog.
         */
        @Override
        public void onFailed(int what, Response<String> response) {

        }

        @Override
        public void onFinish(int what) {
            // Runs after both success and failure, so the dialog never stays up once the request
            // ends.
            mProgressDialog.dismiss();//关闭ProgressDialog
        }
    }
}
