/*
 * Sends an assignment back out with a comment and an optional receiver. The select row opens
 * SelectUser for a result with request code 100. onActivityResult keeps the returned users in
 * mSelectedUser and redraws their avatars and names in the menu row. sure() requires a non-empty
 * comment, takes the first selected user's uid (or 0 when none was chosen) and posts
 * assignReStart. A success reply shows the server message and closes the screen, while any other
 * status only shows the message.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.assignment;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.ScreenUtils;
import com.jalvizo.fuwumofang.View.fragment.contacts.ContactsBean;
import com.jalvizo.fuwumofang.View.fragment.contacts.selectUser.SelectUser;
import com.jalvizo.fuwumofang.View.fragment.contacts.selectUser.UserContainer;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

public class AssignReStart extends AssignBaseActivity{
     private Button mSure;
     private LinearLayout mSelect_to;
     private Button mUnSure;
     private EditText mExtension_info;
     private LinearLayout mLinearLayoutMenu_user;
     /**
      * Replaced wholesale by each result from SelectUser. All entries are drawn, but only the
      * first one is sent to the server.
      */
     private List<ContactsBean> mSelectedUser;

     @Override
     protected void initContent() {
          setContentView(R.layout.assign_to);
          initView();
     }

     private void initView() {
          int screenHeight = ScreenUtils.getScreenHeight(App.getContext());
          mExtension_info = (EditText) findViewById(R.id.extension_info);
          RelativeLayout container = (RelativeLayout) findViewById(R.id.container);
          // The container is given half the screen height; for example, a 1920-pixel screen gives
          // 960 pixels.
          LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT ,screenHeight/2);
          container.setLayoutParams(layoutParams);
          mSelect_to = (LinearLayout) findViewById(R.id.select_to);
          mLinearLayoutMenu_user = (LinearLayout) findViewById(R.id.linearLayoutMenu_user);
          mSure = (Button) findViewById(R.id.sure);
          mUnSure = (Button) findViewById(R.id.unsure);
     }

     @Override
     public void onClick(View v) {
          switch (v.getId()){
               case R.id.sure:
                    sure();
                    break;
               case R.id.unsure:
                    unSure();
                    break;
               case R.id.select_to:
                    Intent selectUser = new Intent(App.getContext(), SelectUser.class);
                    // The select_receiver extra of 50 is passed to SelectUser as is. Request code
                    // 100 must match the check in onActivityResult.
                    selectUser.putExtra("select_receiver", 50);
                    startActivityForResult(selectUser, 100);
                    break;
          }
     }

     @Override
     protected void initClick() {
          mSure.setOnClickListener(this);
          mUnSure.setOnClickListener(this);
          mSelect_to.setOnClickListener(this);
     }

     @Override
     protected void sure() {
          String comment = mExtension_info.getText().toString();
          if (comment != null && !comment.equals("")){
               String uid;
               if (mSelectedUser != null && !mSelectedUser.isEmpty()){
                    uid = mSelectedUser.get(0).uid;
               }else {
                    // With no selection the request still goes out, carrying uid 0.
                    uid = "0";
               }
               HttpConnection.assignReStart(mTId, uid, comment, new OnResponseListener<String>() {
                    @Override
                    public void onStart(int what) {

                    }

                    @Override
                    public void onSucceed(int what, Response<String> response) {
                         String data = response.get();
                         if (data != null){
                              // Session expiry is detected in the raw text before Gson parsing,
                              // and it sends the user to relogin without touching the form.
                              if (data.contains("SessionTimeOut")){
                                   CommonUtil.relogin();
                                   return;
                              }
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
     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
          super.onActivityResult(requestCode, resultCode, data);
          // Only results for request 100 that carry an Intent are handled. A picker that returns
          // no data leaves the previous selection in place.
          if (requestCode == 100 && data != null){
               UserContainer userContainer = (UserContainer) data.getSerializableExtra("userContainer");

               mSelectedUser = userContainer.getSelectedUser();

               for (int i = 0; i < mSelectedUser.size(); i++) {
                    Log.e("SelectUser", "size===" + mSelectedUser.get(i).username) ;

               }

               if (mSelectedUser != null && mSelectedUser.size() > 0) {
                    // Old avatars are removed first, so picking again replaces the row instead of
                    // appending to it.
                    mLinearLayoutMenu_user.removeAllViews() ;
                    showHeaderImage(mLinearLayoutMenu_user, mSelectedUser);
               }
          }
     }
     /**
      * Adds one header_item per user, each sized y50 by y50 with weight 1, so the row's space is
      * shared evenly. The avatar URL is built from the HttpConnection protocol, the server and the
      * user's relative iconUrl. A null or empty path shows normal_header directly; that same image
      * is the loading and empty-URI placeholder when a URL is given.
      */
     private void showHeaderImage(LinearLayout linearLayoutMenu, List<ContactsBean> selectedUser) {
          for (int i = 0; i < selectedUser.size(); i++) {
               LinearLayout.LayoutParams menuLinerLayoutParames = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.y50), getResources().getDimensionPixelSize(R.dimen.y50), 1.0f);
               View view = LayoutInflater.from(this).inflate(R.layout.header_item, null);
               ImageView images = (ImageView) view.findViewById(R.id.iv_avatar) ;
               String headerUrl = selectedUser.get(i).iconUrl;
               if (headerUrl != null && !headerUrl.equals("")){
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.mipmap.normal_header)
                            .showImageForEmptyUri(R.mipmap.normal_header)
                            .cacheInMemory(true)
                            .build();
                    ImageLoader.getInstance().displayImage(HttpConnection.sProtocal + "://" + HttpConnection.mService + headerUrl, images, options);
               }else {
                    images.setImageResource(R.mipmap.normal_header);
               }
               TextView name = (TextView) view.findViewById(R.id.tv_name) ;
               name.setText(""+selectedUser.get(i).username);
               linearLayoutMenu.addView(view, menuLinerLayoutParames);
          }
     }
}
