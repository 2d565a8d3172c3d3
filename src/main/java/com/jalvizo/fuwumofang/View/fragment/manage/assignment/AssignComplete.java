/*
 * Screen for marking an assigned task complete. The user types a remark into a box half the screen
 * high and confirms, which sends the remark with the inherited task id and closes the screen once
 * the server reports success. initClick relies on initView having run inside initContent, because
 * it attaches listeners to the buttons found there.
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

public class AssignComplete extends AssignBaseActivity {
    private Button mSure;
    private Button mUnSure;
    private EditText mExtension_info;

    @Override
    protected void initContent() {
        setContentView(R.layout.assign_complete);
        initView();
    }

    private void initView() {
        int screenHeight = ScreenUtils.getScreenHeight(App.getContext());
        mExtension_info = (EditText)findViewById(R.id.extension_info);
        RelativeLayout container = (RelativeLayout)findViewById(R.id.container);
        // Half the screen height by integer division, so 1280 pixels gives 640.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,screenHeight/2);
        container.setLayoutParams(layoutParams);
        mSure = ((Button)findViewById(R.id.sure));
        mUnSure = ((Button)findViewById(R.id.unsure));
    }

    @Override
    protected void initClick() {
        mSure.setOnClickListener(this);
        mUnSure.setOnClickListener(this);
    }

    @Override
    protected void sure() {
        String comment = mExtension_info.getText().toString();
        // An empty remark sends nothing and shows a prompt instead. Whitespace alone is accepted
        // and sent.
        if (comment != null && !comment.equals("")){
            HttpConnection.complete(mTId, comment, new OnResponseListener<String>() {
                @Override
                public void onStart(int what) {

                }

                @Override
                public void onSucceed(int what, Response<String> response) {
                    String data = response.get();
                    if(data != null){
                        // A timeout reply triggers a new login and returns before any JSON
                        // parsing, so the status object is never built for it.
                        if (data.contains("SessionTimeOut")) {//session超时请重新登录
                            CommonUtil.relogin();
                            return;
                        }
                        DelayBean delayBean = new Gson().fromJson(data,DelayBean.class);
                        // The server message is shown in both branches, but only success finishes
                        // the screen. A failed completion therefore keeps the typed remark for a
                        // retry.
                        if (delayBean.getStatus().equals("success")){
                            Toast.makeText(App.getContext(),""+delayBean.getErrmsg(),Toast.LENGTH_SHORT).show();
                            finish();
                        }else {
                            Toast.makeText(App.getContext(),""+delayBean.getErrmsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                    // A null body skips all handling and is only logged.
                    Log.e(TAG, "data" + data);
                }

                @Override
                public void onFailed(int what, Response<String> response) {

                }

                @Override
                public void onFinish(int what) {

                }
            });

        }else {
            Toast.makeText(App.getContext(),"请输入您的处理意见",Toast.LENGTH_SHORT).show();
        }
    }
}
