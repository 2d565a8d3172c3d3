/*
 * Shows one contact's details and lets the user call or follow them. The contact arrives as a
 * ContactsBean in the "dataBean" extra. initView sets the star icon from its follow flag, initData
 * fills the fields locally, and then initData requests member details. Each network reply goes to
 * a MyResponseListener, which uses the request code `what` to handle member details, follow, and
 * unfollow. The member-details reply can overwrite the locally filled phone, email, landline and
 * address.
 */
package com.jalvizo.fuwumofang.View.fragment.contacts.detail;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.contacts.ContactsBean;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.io.Serializable;
import java.util.List;

/***
 * 通讯录联系人详情
 */
public class ContactDetail extends BaseActivity {

    private static final String TAG = "ContactDetail";
    private LinearLayout mBack;
    //底部功能布局
    private LinearLayout mCall;
    private LinearLayout mSendMessage;
    private LinearLayout mSendTask;
    /**
     * Toggles following the contact. It sends a follow or unfollow request depending on
     * mDataBean.isFoucs.
     */
    private LinearLayout mAttention;

    private TextView mLandline;
    private TextView mPhone;
    private TextView mEmail;
    private TextView mAddress;
    private TextView mUserName;
    private TextView mDepart;
    /**
     * Star icon that mirrors mDataBean.isFoucs: start when followed, unstart when not.
     */
    private ImageView mIv_start;
    /**
     * The contact being shown. Its isFoucs flag is updated in place by successful follow and
     * unfollow replies.
     */
    private ContactsBean mDataBean;
    private String[] mTitles = {"资料"};
    private ImageView mIv_header;


    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.contact_detail_activity);

        Intent intent = getIntent();

        Serializable dataBean = intent.getSerializableExtra("dataBean");
        // The extra must hold a ContactsBean, and it must not be null, because the log call below
        // dereferences it.
        mDataBean = (ContactsBean) dataBean;

        Log.e(TAG, "dataBean"+mDataBean.toString());

        // initView must come first: it reads mDataBean to set the star, and it finds the views
        // that initData fills.
        initView();
        initData();
        initEvents();
    }

    private void initEvents() {

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A single listener class handles all four buttons and tells them apart by view id.
        mCall.setOnClickListener(new MyOnClickListener());
        mSendMessage.setOnClickListener(new MyOnClickListener());
        mSendTask.setOnClickListener(new MyOnClickListener());
        mAttention.setOnClickListener(new MyOnClickListener());

    }

    class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.contact_detail_ll_call:
                    CommonUtil.call(mDataBean.phoneNum,ContactDetail.this,ContactDetail.this);
                    break;

                case R.id.contact_detail_ll_attention://关注
                    //关注-取消关注
                    if (mDataBean.isFoucs == 0) {
                        HttpConnection.addFoucs(mDataBean.uid,new MyResponseListener());
                    } else {//取消关注
                        HttpConnection.cancleFoucs(mDataBean.uid,new MyResponseListener());
                    }


                    break;



                default:
                    break;

            }

        }
    }

    /**
     * One handler type serves all three requests and picks its branch from the request code
     * `what`. It holds no state, so a new instance per request is enough.
     */
    class MyResponseListener implements OnResponseListener<String> {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            //数据不为空且包含success
            if (data != null && data.contains("success")) {
                if (what == HttpConnection.MEMBERDETAILS) {
                    Log.e(TAG, "data"+data);

                    // The body is parsed into a list of entries, and each field is taken by its
                    // position in that list.
                    DatasBean datasBean = new Gson().fromJson(data, DatasBean.class);
                    List<DatasBean.DataBean> nickName = datasBean.getData();

                    Log.e(TAG, "landLine"+data);

                    // The landline at index 3 and the address at index 5 are updated only when there
                    // are at least 6 entries. Otherwise the values set in initData stay. Indices 2 and
                    // 4 are read only when there are at least 5 entries.
                    if (nickName.size() >= 6) {
                        if (nickName.get(3).getValue() != null && !nickName.get(3).getValue().equals("")) {
                            mLandline.setText("" + nickName.get(3).getValue());
                        } else {
                            mLandline.setText("无座机");
                        }
                        mAddress.setText("" + nickName.get(5).getValue());
                    }
                    // With exactly 5 entries, only phone and email change. With 4 or fewer, none
                    // of these fields change.
                    if (nickName.size() >= 5) {
                        mPhone.setText("" + nickName.get(2).getValue());
                        mEmail.setText("" + nickName.get(4).getValue());
                    }
                }else if (what ==HttpConnection.ADDFOUCS){
                    Log.e(TAG, "加关注：" + data);
                    if (data != null && data.contains("success")) {
                        // Flipping the flag here makes the next tap send the opposite request.
                        mDataBean.isFoucs = 1;
                        mIv_start.setImageResource(R.mipmap.start);
                        Toast.makeText(App.getContext(), "关注成功！", Toast.LENGTH_SHORT).show();
                    }
                }else if (what == HttpConnection.CANCLEFOUCS){

                    if (data != null && data.contains("success")) {
                        mDataBean.isFoucs = 0;
                        mIv_start.setImageResource(R.mipmap.unstart);
                        Toast.makeText(App.getContext(), "取消关注成功！", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }

        /**
         * Failed requests leave the screen and the follow flag unchanged.
         */
        @Override
        public void onFailed(int what, Response<String> response) {

        }

        @Override
        public void onFinish(int what) {

        }
    }

    /**
     * Landline falls back to "无座机" when it is empty. Empty phone, address and email are left as
     * the layout shows them.
     */
    private void initData() {

        mUserName.setText("" + mDataBean.username);
        mDepart.setText("" + mDataBean.depname);
        if (mDataBean.landline == null || mDataBean.landline.equals("")) {
            mLandline.setText("无座机");
        } else {
            mLandline.setText("" + mDataBean.landline);
        }
        if (mDataBean.phoneNum != null && !mDataBean.phoneNum.equals("")) {
            mPhone.setText("" + mDataBean.phoneNum);
        }
        if (mDataBean.address != null && !mDataBean.address.equals("")) {
            mAddress.setText("" + mDataBean.address);
        }
        if (mDataBean.email != null && !mDataBean.email.equals("")) {
            String email = mDataBean.email;
            mEmail.setText(email);
        }
        // Sent after the local fill, so a successful reply overrides those values.
        HttpConnection.getMemberDetails(mDataBean.uid, new MyResponseListener());


    }

    private void initView() {
        mBack = (LinearLayout) findViewById(R.id.contacts_details_ll_back);
        mCall = (LinearLayout) findViewById(R.id.contact_detail_ll_call);
        mSendMessage = (LinearLayout) findViewById(R.id.contact_detail_ll_sendmessage);

        mSendTask = (LinearLayout) findViewById(R.id.contact_detail_ll_sendtask);
        mAttention = (LinearLayout) findViewById(R.id.contact_detail_ll_attention);
        mUserName = (TextView) findViewById(R.id.contact_detail_tv_username);
        mDepart = (TextView) findViewById(R.id.contact_detail_tv_depart);
        mIv_start = (ImageView) findViewById(R.id.contact_detail_iv_start);
        mIv_header = (ImageView) findViewById(R.id.contact_detail_iv_header);

        if (mDataBean.isFoucs == 0) {
            mIv_start.setImageResource(R.mipmap.unstart);
        } else {
            mIv_start.setImageResource(R.mipmap.start);
        }

        mLandline = (TextView) findViewById(R.id.datas_tv_landline);
        mPhone = (TextView) findViewById(R.id.datas_tv_phone);
        mEmail = (TextView) findViewById(R.id.datas_tv_email);
        mAddress = (TextView) findViewById(R.id.datas_tv_address);
    }

}
