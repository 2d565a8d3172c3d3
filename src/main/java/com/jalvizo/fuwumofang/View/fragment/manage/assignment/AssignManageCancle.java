/*
 * Screen where a reviewer answers a task's cancellation or extension request: they type an opinion
 * and either agree or reject it. Both actions send mTId and the opinion to the server, and the
 * parsed reply decides whether the screen closes. The class fills the base activity's initContent,
 * initClick and sure hooks.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.assignment;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.ScreenUtils;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

/*
1. 审核取消任务
2. 处理服务延期
 */
public class AssignManageCancle extends AssignBaseActivity {
    /**
     * The reviewer's opinion, required before either agree or reject is sent.
     */
    private EditText mExtension_info;
    private LinearLayout mBack;
    private TextView mTopTv;//头布局的标题
    private Button mNotAgree;
    private TextView mTitle;
    private Button mSure;
    private Button mUnSure;

    @Override
    protected void initContent() {
        setContentView(R.layout.assign_manage);
        initView();
    }

    private void initView() {
        // The container is given half the screen height, for example 960 px on a 1920 px tall
        // screen.
        int screenHeight = ScreenUtils.getScreenHeight(App.getContext());
        mExtension_info = (EditText) findViewById(R.id.extension_info);
        RelativeLayout container = (RelativeLayout) findViewById(R.id.container);
        mBack = (LinearLayout) findViewById(R.id.back);
        mTopTv = (TextView) findViewById(R.id.top_tv);
        mNotAgree = (Button) findViewById(R.id.notAgree);
        mTitle = (TextView) findViewById(R.id.title);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,screenHeight/2);
        container.setLayoutParams(layoutParams);
        mSure = (Button) findViewById(R.id.sure);
        mUnSure = (Button) findViewById(R.id.unsure);

        // A mTId of 9 selects the cancellation-review title; any other value gets the
        // extension-review title.
        if (mTId == 9) {
            mTopTv.setText("审核取消");
        } else {
            mTopTv.setText("审核延期");
        }
    }


    @Override
    protected void initClick() {
        // Both buttons use the activity itself as their click listener; this class supplies only
        // the sure() action.
        mSure.setOnClickListener(this);
        mUnSure.setOnClickListener(this);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mNotAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String extension_info = mExtension_info.getText().toString();
                // The text is not trimmed, so whitespace alone passes this check.
                if (extension_info!=null&&!extension_info.equals("")){
                    HttpConnection.notAgreeCancel(mTId,extension_info,new MyResponseListent());
                }else{
                    Toast.makeText(App.getContext(),"请输入您的处理意见",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    @Override
    protected void sure() {
        String extension_info = mExtension_info.getText().toString();
        // Same check as reject, but sent as an agreement.
        if (extension_info!=null&&!extension_info.equals("")){
            HttpConnection.agreeCancel(mTId,extension_info,new MyResponseListent());
        }else{
            Toast.makeText(App.getContext(),"请输入您的处理意见",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * A new instance is created for each request and keeps no state.
     */
    class MyResponseListent implements OnResponseListener<String>{

        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            if (data!=null){
                if (data.contains("SessionTimeOut")){
                    CommonUtil.relogin();
                    // Returning here also skips the log line below.
                    return;
                }else {
                    // The body is parsed as a DelayBean; a "success" status shows the server's
                    // message and closes the screen, while any other status shows the same message
                    // and stays open.
                    DelayBean delayBean = new Gson().fromJson(data, DelayBean.class);
                    if (delayBean.getStatus().equals("success")) {
                        Toast.makeText(App.getContext(), "" + delayBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                        finish();
                    }else{
                        Toast.makeText(App.getContext(), "" + delayBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // Logs every reply that is not a session timeout, including a null body.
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
