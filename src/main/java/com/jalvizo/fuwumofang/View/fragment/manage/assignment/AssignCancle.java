/*
 * Sends a cancellation reason for the work order whose id is read by AssignBaseActivity.
 * initContent sets the layout and sizes the container to half the screen. initClick routes both
 * buttons into the base onClick, and sure posts the typed text with HttpConnection.assignCancle. A
 * session timeout triggers relogin; a "success" status shows errmsg and closes the screen, and any
 * other status shows errmsg.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.assignment;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.ScreenUtils;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

public class AssignCancle extends AssignBaseActivity {
    private EditText mExtension_info;
    private Button mSure;
    private Button mUnSure;

    @Override
    protected void initContent() {
        /*设置布局内容*/
        setContentView(R.layout.assign_cancle);
        /*初始化视图*/
        initView();
    }

    private void initView() {
        int screenHeight = ScreenUtils.getScreenHeight(App.getContext());
        mExtension_info = (EditText) findViewById(R.id.extension_info);
        RelativeLayout container = (RelativeLayout) findViewById(R.id.container);
        // Container height is half the screen, e.g. 1280 px gives 640 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,screenHeight/2);
        container.setLayoutParams(params);
        mSure = (Button) findViewById(R.id.sure);
        mUnSure = (Button) findViewById(R.id.unsure);
    }

    @Override
    protected void initClick() {
        mSure.setOnClickListener(this);
        mUnSure.setOnClickListener(this);
    }

    @Override
    protected void sure() {
        //获取输入框中的内容
        String s = mExtension_info.getText().toString();
        // Empty input is rejected with a toast before any request is sent.
        if(s==null||s.equals("")){
            Toast.makeText(App.getContext(), "请输入您的处理意见", Toast.LENGTH_SHORT).show();
        }else{
            //访问网络
            HttpConnection.assignCancle(mTId, s, new OnResponseListener<String>() {
                @Override
                public void onStart(int what) {
                }

                @Override
                public void onSucceed(int what, Response<String> response) {
                    //请求成功
                    String data = response.get();
                    if (data != null) {
                        // Checked as a substring before parsing, so a timeout body is never passed
                        // to Gson.
                        if (data.contains("SessionTimeOut")) {
                            CommonUtil.relogin();
                            return;
                        } else {
                            DelayBean delayBean = new Gson().fromJson(data, DelayBean.class);
                            // Both outcomes show the server's errmsg as the toast text; only
                            // "success" also closes the screen.
                            if (delayBean.getStatus().equals("success")) {
                                Toast.makeText(App.getContext(),""+delayBean.getErrmsg(),Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(App.getContext(), "" + delayBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // Logs the raw body for every successful response except session timeouts,
                    // which return earlier.
                    Log.e(TAG, "data" + data);
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    //请求失败
                }

                @Override
                public void onFinish(int what) {
                }
            });
        }
    }
}
