/*
 * Posts HttpConnection.recall for an assignment together with a required comment. initContent sets
 * the layout and binds the views, sizing the container to half the screen height; the back row
 * just closes the screen. sure() sends the task id held by the base activity along with the
 * comment. Reply handling matches the other assignment screens: SessionTimeOut triggers relogin,
 * success shows the server message and finishes, and any other status shows the message and stays
 * open.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.assignment;

import android.util.Log;
import android.view.View;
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

public class AssignRecall extends AssignBaseActivity {
     private Button mSure;
     private LinearLayout mBack;
     private Button mUnSure;
     private EditText mExtension_info;

     @Override
     protected void initContent() {
          setContentView(R.layout.assign_recall);
          initView();
     }

     private void initView() {
          int screenHeight = ScreenUtils.getScreenHeight(App.getContext());
          mExtension_info = (EditText) findViewById(R.id.extension_info);
          RelativeLayout container = (RelativeLayout) findViewById(R.id.container);
          mBack = (LinearLayout) findViewById(R.id.back);
          // Half the screen height, so a 1920-pixel screen gives a 960-pixel container.
          LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT ,screenHeight/2);
          container.setLayoutParams(layoutParams);
          mSure = (Button) findViewById(R.id.sure);
          mUnSure = (Button) findViewById(R.id.unsure);
     }

     @Override
     protected void initClick() {
          mSure.setOnClickListener(this);
          mUnSure.setOnClickListener(this);
          mBack.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    finish();
               }
          });
     }

     @Override
     protected void sure() {
          String comment = mExtension_info.getText().toString();
          // An empty comment blocks the request and only shows a prompt.
          if (comment != null && !comment.equals("")){
               HttpConnection.recall(mTId, comment, new OnResponseListener<String>() {
                    @Override
                    public void onStart(int what) {

                    }

                    @Override
                    public void onSucceed(int what, Response<String> response) {
                         String data = response.get();
                         if (data != null){
                              if (data.contains("SessionTimeOut")){
                                   CommonUtil.relogin();
                                   return;
                              }
                              // The reply is read as a DelayBean, the same status and errmsg shape
                              // that the delay and restart screens parse.
                              DelayBean delayBean = new Gson().fromJson(data, DelayBean.class);
                              if (delayBean.getStatus().equals("success")){
                                   Toast.makeText(App.getContext(), ""+delayBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                                   finish();
                              }else {
                                   Toast.makeText(App.getContext(), ""+delayBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                              }
                         }
                         Log.e(TAG, "data" + data) ;
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {

                    }

                    @Override
                    public void onFinish(int what) {

                    }
               });
          }else {
               Toast.makeText(App.getContext(), "请输入您的处理意见", Toast.LENGTH_SHORT).show();
          }
     }
}
