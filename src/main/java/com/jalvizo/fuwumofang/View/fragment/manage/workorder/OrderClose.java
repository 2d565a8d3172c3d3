/*
 * Shows a screen where the user enters a reason and sends one action on a work order: close,
 * suspend, revoke, delete, restart, restore or pass to the next step. The integer "tag" extra,
 * read in initContent, decides both the labels set in initView and the request made in sure. mTId
 * and TAG are inherited from AssignBaseActivity, and this class overrides that base class's
 * initContent, initClick and sure hooks. Every request reports to the one MyResonseListener, which
 * parses the reply and closes the screen on success.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.workorder;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.ScreenUtils;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.AssignBaseActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.DelayBean;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

public class OrderClose extends AssignBaseActivity {
    private EditText mExtension_info;
    private MyResonseListener mResonseListener;
    private Button mSure;
    private Button mUnSure;
    private int mTag;

    @Override
    protected void initContent() {
        setContentView(R.layout.assign_complete);
        // The value is -1 when the extra is missing. A tag that matches none of the checks below
        // keeps the layout's own labels, and sure then sends no request.
        mTag = getIntent().getIntExtra("tag", -1);
        initView();

    }

    private void initView() {
        int screenHeight = ScreenUtils.getScreenHeight(App.getContext());
        mExtension_info = (EditText) findViewById(R.id.extension_info);
        RelativeLayout container = (RelativeLayout) findViewById(R.id.container);
        // Sets the input area to half the screen height, for example 960px on a screen 1920px
        // tall.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight / 2);
        container.setLayoutParams(layoutParams);
        // Each tag sets the screen title, the field heading and the input hint for its action.
        // Tags 7 and 11 show the same restart labels, but sure sends a different code for each.
        if (mTag == 3) {
            ((TextView) findViewById(R.id.title)).setText("关闭");
            ((TextView) findViewById(R.id.top_deac)).setText("关闭原因");
            mExtension_info.setHint("请输入关闭原因");
        }
        if (mTag == 4) {
            ((TextView) findViewById(R.id.title)).setText("挂起");
            ((TextView) findViewById(R.id.top_deac)).setText("挂起原因");
            mExtension_info.setHint("请输入挂起原因");
        }
        if (mTag == 5) {
            ((TextView) findViewById(R.id.title)).setText("撤销");
            ((TextView) findViewById(R.id.top_deac)).setText("撤销原因");
            mExtension_info.setHint("请输入撤销原因");
        }
        if (mTag == 7) {
            ((TextView) findViewById(R.id.title)).setText("重启");
            ((TextView) findViewById(R.id.top_deac)).setText("重启原因");
            mExtension_info.setHint("请输入重启原因");
        }
        if (mTag == 6) {
            ((TextView) findViewById(R.id.title)).setText("删除");
            ((TextView) findViewById(R.id.top_deac)).setText("删除原因");
            mExtension_info.setHint("请输入删除原因");
        }
        if (mTag == 10) {
            ((TextView) findViewById(R.id.title)).setText("还原");
            ((TextView) findViewById(R.id.top_deac)).setText("还原原因");
            mExtension_info.setHint("请输入还原原因");
        }
        if (mTag == 11) {
            ((TextView) findViewById(R.id.title)).setText("重启");
            ((TextView) findViewById(R.id.top_deac)).setText("重启原因");
            mExtension_info.setHint("请输入重启原因");
        }
        if (mTag == 12) {
            ((TextView) findViewById(R.id.title)).setText("转交下一步");
            ((TextView) findViewById(R.id.top_deac)).setText("备注信息");
            mExtension_info.setHint("请输入备注信息");
        }

        mResonseListener = new MyResonseListener();
        mSure = (Button) findViewById(R.id.sure);
        mUnSure = (Button) findViewById(R.id.unsure);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initClick() {
        // This activity, through its base class, is the click listener for both buttons.
        mSure.setOnClickListener(this);
        mUnSure.setOnClickListener(this);
    }

    @Override
    protected void sure() {
        String comment = mExtension_info.getText().toString();
        // getText().toString() gives an empty string for a blank field, so the empty check is what
        // stops a request being sent without a reason.
        if (comment == null || comment.equals("")) {
            Toast.makeText(App.getContext(), "请输入您的处理意见", Toast.LENGTH_SHORT).show();
        } else {
            // Request codes by tag: workDeal is sent 9 for tag 3, 6 for tag 5, 8 for tag 6, 10 for
            // tag 7, 12 for tag 10 and 13 for tag 11, while tags 4 and 12 call append with 3 and
            // 1. The checks are separate ifs, but mTag holds one value, so at most one request
            // goes out per press.
            if (mTag == 3) {
                //关闭
                HttpConnection.workDeal(mTId, 9, comment, mResonseListener);

            }
            if (mTag == 4) {
                //挂起

                HttpConnection.append(mTId, 3, comment, mResonseListener);

            }
            if (mTag == 5) {
                //撤销
                HttpConnection.workDeal(mTId, 6, comment, mResonseListener);

            }
            if (mTag == 6) {
                // 删除

                HttpConnection.workDeal(mTId, 8, comment, mResonseListener);
            }
            if (mTag == 7) {
                //重启
                HttpConnection.workDeal(mTId, 10, comment, mResonseListener);

            }
            if (mTag == 10) {
                //还原
                HttpConnection.workDeal(mTId, 12, comment, mResonseListener);
            }
            if (mTag == 11) {
                //重启
                HttpConnection.workDeal(mTId, 13, comment, mResonseListener);

            }
            if (mTag == 12) {
                //转交下一步

                HttpConnection.append(mTId, 1, comment, mResonseListener);

            }
        }
    }

    class MyResonseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            // The body is parsed only when it is present; a null body goes straight to the log
            // line.
            String data = response.get();
            if (data != null) {
                DelayBean data1 = new Gson().fromJson(data, DelayBean.class);
                // On success the server's errmsg is appended to the success text and the screen
                // closes. Otherwise only errmsg is shown and the screen stays open, so the user
                // can edit the text and send again.
                if (data1.getStatus().equals("success")) {
                    Toast.makeText(App.getContext(), "操作成功" + data1.getErrmsg(), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(App.getContext(), "" + data1.getErrmsg(), Toast.LENGTH_SHORT).show();
                }
            }
            Log.e(TAG, "data" + data);
        }

        @Override
        public void onFailed(int what, Response<String> response) {

        }

        @Override
        public void onFinish(int what) {

        }
    }
}
