/*
 * Collects a text reason for the work order whose id arrives in the "tId" extra and sends it with
 * HttpConnection.delay. The sure button validates the text and starts the request. On a "success"
 * status the screen closes, any other status shows the server's errmsg, and a "SessionTimeOut"
 * marker in the body sends the user to log in again. The unsure button only closes the screen. A
 * GoogleApiClient built in onCreate is connected in onStart and disconnected in onStop, with an
 * App Indexing view action started and ended around that connection.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.assignment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.ScreenUtils;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

public class ApplyforAnExtension extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ApplyforAnExtension.class.getSimpleName();
    private Button mSure;
    private Button mUnSure;
    private int mTId;
    private EditText mExtension_info;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏背景色
        StatusBarAndNavigationBarUtils bar = new StatusBarAndNavigationBarUtils(this);
        bar.setBarColor(R.color.colorPrimary);
        setContentView(R.layout.extension);
        Intent intent = getIntent();
        // Work order id from the launching Intent; it is 0 when the extra is absent.
        mTId = intent.getIntExtra("tId",0);
        initView();
        initClick();
        // Built here because onStart, which runs after onCreate, connects it.
        mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    private void initClick() {
        mSure.setOnClickListener(this);
        mUnSure.setOnClickListener(this);
    }

    private void initView() {
        int screenHeight = ScreenUtils.getScreenHeight(App.getContext());
        mExtension_info = (EditText) findViewById(R.id.extension_info);
        RelativeLayout container = (RelativeLayout) findViewById(R.id.container);
        // Gives the container half the screen height, e.g. a 1920 px screen gives 960 px. These
        // LinearLayout params take effect as intended only when the container's parent is a
        // LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,screenHeight/2);
        container.setLayoutParams(params);
        mSure = (Button) findViewById(R.id.sure);
        mUnSure = (Button) findViewById(R.id.unsure);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons registered in initClick reach this switch; any other id falls
        // through and does nothing.
        switch (v.getId()){
            case R.id.sure://确定
                sure();
                break;
            case R.id.unsure://取消
                unSure();
                break;
        }
    }

    /**
     * 取消
     */
    private void unSure() {
        finish();
    }

    /**
     * 确定
     */
    private void sure() {
        //获取输入框中的内容
        String s = mExtension_info.getText().toString();
        // Empty input is rejected with a toast before any request is sent; whitespace-only text
        // passes.
        if(s==null||s.equals("")){
            Toast.makeText(App.getContext(), "请输入您的处理意见", Toast.LENGTH_SHORT).show();
        }else{
            //访问网络
            HttpConnection.delay(mTId, s, new OnResponseListener<String>() {
                @Override
                public void onStart(int what) {
                }

                @Override
                public void onSucceed(int what, Response<String> response) {
                    //请求成功
                    String data = response.get();
                    if (data != null) {
                        // The session timeout is detected as a substring anywhere in the body
                        // before JSON parsing, so that response is never parsed as a DelayBean.
                        if (data.contains("SessionTimeOut")) {
                            CommonUtil.relogin();
                            return;
                        } else {
                            // Gson maps the body onto DelayBean. A "success" status closes the
                            // screen; any other status shows errmsg and keeps the typed text for
                            // another try.
                            DelayBean delayBean = new Gson().fromJson(data, DelayBean.class);
                            if (delayBean.getStatus().equals("success")) {
                                Toast.makeText(App.getContext(),"延期申请已发出",Toast.LENGTH_SHORT).show();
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

    private GoogleApiClient mClient;

    /**
     * Describes this screen as a completed view action; onStart and onStop both call this builder,
     * so start and end receive equal actions.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("ApplyforAnExtension Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        mClient.connect();
        // The client is connected before the action is started; onStop ends the action before
        // disconnecting, the reverse order.
        AppIndex.AppIndexApi.start(mClient, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(mClient, getIndexApiAction());
        mClient.disconnect();
    }
}
