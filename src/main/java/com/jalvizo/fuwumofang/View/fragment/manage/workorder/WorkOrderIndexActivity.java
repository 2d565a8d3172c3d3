/*
 * Shows a grid of work-order categories loaded from the server and lets the user open one
 * category's list. onCreate registers the activity with App, finds the grid and shows a loading
 * dialog, starts the request, then sets the click handlers. The response listener parses the JSON
 * body into WoerkOrderCatalogList, which both the grid adapter and the item-click handler read.
 * Tapping a category with at least one work entry starts WorkorderListSecond with that category.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.workorder;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;

public class WorkOrderIndexActivity extends BaseActivity
{

    private static final String TAG = "WorkOrderIndexActivity";
    private MyGridViewAdapterForOrder mMyGridViewAdapter;
    private ProgressDialog mProgressDialog;
    /**
     * Assigned only on a successful response, at the same moment the adapter is set, so grid items
     * and this list always come from the same object.
     */
    private WoerkOrderCatalogList mWoerkOrderCatalogList;
    private GridView mGridView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //修改状态栏颜色
        StatusBarAndNavigationBarUtils mUtils = new StatusBarAndNavigationBarUtils(this);
        mUtils.setBarColor(R.color.colorPrimary);
        setContentView(R.layout.workorder_index);
        App.addActivity_(this);
        initView();
        // initView must run first, since the listener dismisses mProgressDialog and sets the
        // adapter on mGridView, both created there.
        initData();
        initCilck();
    }
//item点击

    private void initCilck()
    {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The click position indexes getData() directly because the adapter was built from
                // this same object.
                ArrayList<WoerkOrderCatalogList.DataBean> data = mWoerkOrderCatalogList.getData();
                WoerkOrderCatalogList.DataBean dataBean = data.get(position);
                if (dataBean != null&&dataBean.getWork()!=null&&dataBean.getWork().size()>0) {
                    Intent intent = new Intent(App.getContext(), WorkorderListSecond.class);
                    // Passing the bean under the key "dataBean" means DataBean must be
                    // Serializable or Parcelable for this putExtra overload to compile.
                    intent.putExtra("dataBean", dataBean);
                    startActivityForResult(intent, 0);
                }
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v){finish();}
        });
    }

    private void initData()
    {
        MyResponseListener myResponseListener = new MyResponseListener();
        HttpConnection.getWorkOrderCatalogList(myResponseListener);
    }

    private void initView()
    {
        mGridView = (GridView) findViewById(R.id.workbench_fragment_gv);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置样式为圆形
        mProgressDialog.setCanceledOnTouchOutside(false);//禁止通过触摸外部区域
        mProgressDialog.setMessage("努力加载中，请稍候...");//设置信息内容
        mProgressDialog.show();
    }

    class MyResponseListener implements OnResponseListener<String>
    {
        @Override
        public void onStart(int what)
        {

        }

        @Override
        public void onSucceed(int what, Response<String> response)
        {
            String data = response.get();
            Log.e(TAG, "data" + data);
            // Success is judged by the substring "success" anywhere in the body; both branches
            // dismiss the dialog, and on the else branch the grid is left without an adapter.
            if (data != null && data.contains("success"))
            {
                mProgressDialog.dismiss();
                mWoerkOrderCatalogList = new Gson().fromJson(data, WoerkOrderCatalogList.class);
                mMyGridViewAdapter = new MyGridViewAdapterForOrder(App.getContext(), mWoerkOrderCatalogList);
                mGridView.setAdapter(mMyGridViewAdapter);
            } else
            {
                mProgressDialog.dismiss();
            }
        }

        @Override
        public void onFailed(int what, Response<String> response)
        {
            // The failure text stays visible for 1000 ms before the dialog closes; the Handler
            // posts to the looper of the thread running this callback.
            mProgressDialog.setMessage("服务器异常！");
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    mProgressDialog.dismiss();
                }
            }, 1000);
        }

        @Override
        public void onFinish(int what)
        {

        }
    }
}
