/*
 * Shows how many customers and contacts there are and how many of each are new, and opens the
 * customer list or the contact list on tap. onCreate runs initView, initData and initClick in that
 * order. initView creates the progress dialog that initData shows. initData starts two requests
 * that report to separate MyResponseListener instances, and onSucceed tells the two replies apart
 * by the request's what value.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.customerinfo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

public class CustomInfoManageActivity extends BaseActivity {
    private View mCusInfo;
    private View mCusContacts;
    private TextView mNewCus;
    private TextView mSumCus;
    private TextView mNewCon;
    private TextView mSumCon;
    private static final String TAG = "CustomInfoManage";
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);//设置背景颜色
        setContentView(R.layout.custominfo_layout);
        initView();
        initData();
        initClick();
    }

    private void initData() {
        mDialog.setMessage("正在加载数据");
        mDialog.show();

        // The first callback to succeed dismisses the shared dialog, even if the other request is
        // still pending.
        HttpConnection.getNewCustomerCount(new MyResponseListener());
        HttpConnection.getNewConatactCount(new MyResponseListener());
    }

    /**
     * An inner class, so the callbacks can reach the activity's text views and dialog directly.
     */
    class MyResponseListener implements OnResponseListener<String> {
        @Override
        public void onStart(int what) {
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            NewCustomerBean.DataBean dataBean;
            mDialog.dismiss();
            String data = response.get();
            Log.e(TAG, "data" + data);
            if (what == HttpConnection.GETNEWCUSTOMERCOUNT) {
                NewCustomerBean newCustomerBean = new Gson().fromJson(data, NewCustomerBean.class);

                // The null check covers a reply that parses to no object. The counts are only
                // written when the status is "success", otherwise the views keep their layout
                // text.
                if (newCustomerBean != null) {

                    if (newCustomerBean.getStatus().equals("success")) {
                        dataBean = newCustomerBean.getData();
                        mNewCus.setText(dataBean.getCount() + "");
                        // newCount is compared as a string: "0" shows the no-new text, while "5"
                        // yields " 位客户  5条新增客户信息" after the total.
                        if (dataBean.getNewCount().equals("0")) {
                            mSumCus.setText(" 位客户  无新增客户信息");
                        } else {
                            mSumCus.setText(" 位客户  " + dataBean.getNewCount() + "条新增客户信息");
                        }
                        Log.e(TAG, "data" + dataBean.getNewCount() + ":" + dataBean.getCount());
                    }
                }
            }
            if (what == HttpConnection.GETNEWCONATACTCOUNT) {

                // The contact count reply is parsed with the same bean shape as the customer
                // count.
                NewCustomerBean newCustomerBean = new Gson().fromJson(data, NewCustomerBean.class);
                if (newCustomerBean != null) {
                    if (newCustomerBean.getStatus().equals("success")) {
                        dataBean = newCustomerBean.getData();
                        mNewCon.setText(dataBean.getCount() + "");
                        if (dataBean.getNewCount().equals("0")) {
                            mSumCon.setText(" 位联系人  无新增联系人信息");
                        } else {
                            mSumCon.setText(" 位联系人  " + dataBean.getNewCount() + "条新增联系人信息");
                        }
                    }
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // On failure the message changes, and the dialog closes 1000 ms later through a
            // Handler on the thread running this callback.
            mDialog.setMessage("加载失败");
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

    private void initClick() {
        mCusInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(App.getContext(), CustomInfo.class);
                startActivity(intent);
            }
        });
        mCusContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(App.getContext(), ContactsInfo.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        mCusInfo = (View) findViewById(R.id.cus_info);
        mCusContacts = (View) findViewById(R.id.cus_contacts);
        mNewCus = (TextView) findViewById(R.id.new_cus);
        mSumCus = (TextView) findViewById(R.id.sum_cus);
        mNewCon = (TextView) findViewById(R.id.new_con);
        mSumCon = (TextView) findViewById(R.id.sum_con);
        mDialog = new ProgressDialog(this);
    }
}
