/*
 * Read-only detail view of one assigned task, identified by the "tid" extra (0 when absent).
 * onCreate finds the views first, then requests the task from the server and wires the row clicks.
 * The reply fills the title, description, times, assigner line and a row of participant avatars,
 * and keeps the task data in mViewData. The record and attachment rows read mViewData when tapped,
 * so until the reply arrives they report that nothing exists. The comment row needs only the id
 * and opens at once.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.assignment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.Utils.TimeUtil;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.contacts.ContactsBean;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class AssignDetail extends BaseActivity{
    private static final String TAG = "AssignDetail";
    private int mTid;
    private TextView mAssign_desc;
    private TextView mStartTime;
    private TextView mEndTime;
    private TextView mAssign_detail;
    private LinearLayout mLinearLayoutMenu;
    /**
     * Participants built from the reply's actors, in reply order, and passed to showHeaderImage.
     */
    private ArrayList<ContactsBean> mSelectedPaticipant;
    private LinearLayout mBack;
    private RelativeLayout mRecord;
    private RelativeLayout comment;
    private RelativeLayout accessory;
    private TextView mWhoassign;
    private TextView mJoin_persion;
    private AssignViewBean.DataBean mViewData;
    private ArrayList<Object> mSelectedUser;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.assign_detail);
        mTid = getIntent().getIntExtra("tid", 0);
        // initView must run before initClick, because initClick sets listeners on the rows
        // initView finds. initData only starts the request, so the fields stay empty until the
        // reply arrives.
        initView();
        initData();
        initClick();
    }

    private void initClick() {
        mRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mViewData is assigned only in the response handler, so until the load succeeds
                // it is null and the list is treated as missing.
                ArrayList<AssignViewBean.DataBean.ActionBean> action = mViewData == null ? null : mViewData.getAction();

                if (action != null && action.size()>0){
                    Intent intent = new Intent(App.getContext(),AssignRecord.class);
                    // An ArrayList goes in as a Serializable extra, so every action element must
                    // be serializable for the extra to be written.
                    intent.putExtra("action", action);
                    startActivity(intent);
                }else{
                    Toast.makeText(App.getContext(),"无任务记录！",Toast.LENGTH_SHORT).show();
                }
            }
        });

        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the id is passed; opening the comment screen does not depend on the loaded
                // data.
                Intent intent = new Intent(App.getContext(), AssignDetailComment.class);
                intent.putExtra("tid",mTid);
                startActivity(intent);
            }
        });

        accessory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the attachment list only once the data has loaded and holds at least one
                // file; otherwise a toast says there are no attachments.
                if (mViewData != null && mViewData.getFile() != null && !mViewData.getFile().equals("") && mViewData.getFile().size()>0){
                    Intent intent = new Intent(App.getContext(), AssignAccessory.class);
                    ArrayList<AssignViewBean.DataBean.FileBean> file = mViewData.getFile();
                    intent.putExtra("file",file);
                    startActivity(intent);
                }else {
                    Toast.makeText(App.getContext(),"无附件！",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initData() {
        HttpConnection.getAssignView(mTid,new MyResponseListener());
    }

    private void initView() {
        mWhoassign = (TextView) findViewById(R.id.whoassign);
        mAssign_desc = ((TextView) findViewById(R.id.assign_desc));
        mStartTime = ((TextView) findViewById(R.id.startTime));
        mEndTime = ((TextView) findViewById(R.id.endtime));
        mLinearLayoutMenu = (LinearLayout) findViewById(R.id.linearLayoutMenu);
        mAssign_detail = ((TextView) findViewById(R.id.assign_detail));
        mBack = (LinearLayout) findViewById(R.id.back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRecord = ((RelativeLayout) findViewById(R.id.assign_detail_record));
        comment = ((RelativeLayout) findViewById(R.id.assign_detail_comment));
        accessory = ((RelativeLayout) findViewById(R.id.assign_detail_accessory));
        mJoin_persion = (TextView) findViewById(R.id.join_person);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    class MyResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            // The timeout check runs only on a non-null body. A null body falls through, Gson
            // returns null for it, and the null check below skips the update.
            String data = response.get();
            if(data != null){
                if (data.contains("SessionTimeOut")) {//session超时请重新登录
                    CommonUtil.relogin();
                    return;
                }
            }
            // The listener acts only on replies tagged with the view request's what code.
            if (what ==HttpConnection.ASSIGNVIEW){
                AssignViewBean assignViewBean = new Gson().fromJson(data, AssignViewBean.class);
                if (assignViewBean != null && assignViewBean.getStatus().equals("success")){
                    // Stored before the views are filled, so the record and attachment rows can
                    // use it from this point on.
                    mViewData = assignViewBean.getData();
                    mAssign_desc.setText(""+mViewData.getTitle());
                    mAssign_detail.setText(""+mViewData.getTaskinfo());
                    // Begin and end times are turned into strings first, then formatted as
                    // year-month-day hour:minute.
                    mStartTime.setText(""+ TimeUtil.timedate(""+mViewData.getBegintime(),"yyyy-MM-dd HH:mm"));
                    mEndTime.setText(""+TimeUtil.timedate(""+mViewData.getEndtime(),"yyyy-MM-dd HH:mm"));

                    List<AssignViewBean.DataBean.ActorsBean> actors = mViewData.getActors();
                    mSelectedPaticipant = new ArrayList<>();
                    // Each actor becomes a contact holding its name, its uid as text and its other
                    // info; the remaining fields are left blank or zero.
                    for (int i = 0; i < actors.size(); i++) {
                        mSelectedPaticipant.add(new ContactsBean(actors.get(i).getName(),
                                ""+actors.get(i).getUid(),"","",actors.get(i).getOther_info(),0,""));
                    }
                    // The count goes below the participant label on its own line, so three actors
                    // show the label, a line break, then 3 with the person unit.
                    mJoin_persion.setText("参与人\n" + actors.size() + "人");
                    showHeaderImage(mLinearLayoutMenu,mSelectedPaticipant);
                    //whoassign
                    mWhoassign.setText(""+mViewData.getCreator().getName()+" 安排给 "+mViewData.getAssignedto().getName());
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {

        }

        @Override
        public void onFinish(int what) {

        }
    }

    /**
     * Appends one inflated header_item per user to the row, showing the avatar and the name.
     * Calling it again would add a second set, since existing children are not removed.
     */
    private void showHeaderImage(LinearLayout linearLayoutMenu, List<ContactsBean> selectedUser){
        for (int i = 0; i < selectedUser.size(); i++) {
            // Each item is a y50 square with weight 1, so the items share the row's spare width
            // equally. The params are passed to addView because inflating with a null parent drops
            // the layout's own root params.
            LinearLayout.LayoutParams menuLinerLayoutParames = new LinearLayout.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.y50), getResources().getDimensionPixelSize(R.dimen.y50), 1.0f);
            View view = LayoutInflater.from(this).inflate(R.layout.header_item, null);
            ImageView images = (ImageView) view.findViewById(R.id.iv_avatar);

            String headerUrl = selectedUser.get(i).iconUrl;
            // Only a non-empty path is fetched, built as scheme, "://", host, then path. A null or
            // empty path sets the default header image directly; that image also shows while a
            // fetch is loading.
            if (headerUrl != null && !headerUrl.equals("")) {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.mipmap.normal_header)
                        .showImageForEmptyUri(R.mipmap.normal_header)
                        .cacheInMemory(true).build();
                ImageLoader.getInstance().displayImage(HttpConnection.sProtocal+"://"+HttpConnection.mService+headerUrl, images, options);
            }else
                images.setImageResource(R.mipmap.normal_header);

            TextView name = (TextView) view.findViewById(R.id.tv_name);
            // The empty-string prefix makes a null name show as the text null rather than fail.
            name.setText(""+selectedUser.get(i).username);
            linearLayoutMenu.addView(view, menuLinerLayoutParames);
        }
    }

}
