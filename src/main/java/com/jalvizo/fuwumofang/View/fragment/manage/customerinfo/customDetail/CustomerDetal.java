/*
 * Shows one customer's details and lets the user claim, edit or reassign that customer. onCreate
 * reads the customer id, owner id, parent screen name and a detail right from the intent. initView
 * sets which buttons appear from these and from rights stored in shared preferences, initData
 * requests the customer info and contact list, and initClick wires the buttons. Every server reply
 * goes through MyResponseListener: it fills the text views from the customer info and closes the
 * screen after a successful owner update. onActivityResult either sends an owner update for the
 * user picked in SelectUser or reloads the data after any other returned screen.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.customDetail;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.contacts.ContactsBean;
import com.jalvizo.fuwumofang.View.fragment.contacts.selectUser.SelectUser;
import com.jalvizo.fuwumofang.View.fragment.contacts.selectUser.UserContainer;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.CusContactsListBean;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.CustomerInfoBean;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.EditCustomer;
import com.jalvizo.fuwumofang.bean.UserRightsBean;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class CustomerDetal extends BaseActivity {


    private static final String TAG = "CustomerDetal";
    private String mCustomerId;
    private View mBack;
    private TextView cus_name;
    private TextView mCus_level;
    private TextView mCustomerSource;
    private TextView mCon_phone;
    private TextView mCon_address;
    private TextView mCon_industry;
    private TextView mCon_size;
    private TextView mCusFax;
    private TextView mCusRemarks;
    private ProgressDialog mDialog;
    private CustomerInfoBean.DataBean mCustomerInfoBeanData;
    private String mOwnerUID;

    private LinearLayout mAllocCustom;

    private LinearLayout mEditCustomer;
    private TextView mOperate;
    private String mParentClass;
    /**
     * When the "parent" extra equals this value, the screen is in claim mode: the edit button
     * claims the customer instead of opening the editor.
     */
    private final String mPublicSeaClass = "PublicSeaPager";

    private UserRightsBean.DataBean mDetailRight;
    private List<CusContactsListBean.DataBean> mCusContactsListData;
    private ArrayList<ContactsBean> mSelectedUser = new ArrayList<>();
    /**
     * Request code that onActivityResult uses to tell the user picker's result apart from the
     * editor's.
     */
    private final int SELECT_USER = 100;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.customer_detail);
        // Extras are read before initView because initView branches on mParentClass and
        // mDetailRight.
        mCustomerId = getIntent().getStringExtra("customerId");
        mOwnerUID = getIntent().getStringExtra("owner_uid");
        mParentClass = getIntent().getStringExtra("parent");
        mDetailRight = (UserRightsBean.DataBean) getIntent().getSerializableExtra("mDetailRight");
        // initView must run before initData, since it creates mDialog, which initData shows.
        initView();
        initData();
        initClick();


    }

    private void initClick() {
        mBack.setOnClickListener(new View.OnClickListener() {//返回
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEditCustomer.setOnClickListener(new View.OnClickListener() {//编辑客户
            @Override
            public void onClick(View v) {
                // In claim mode the current user's uid from preferences becomes the new owner; an
                // empty uid sends no request.
                if(mPublicSeaClass.equals(mParentClass)){
                    String szUID = SharePreferenceUtil.getString(App.getContext(),"uid", "");
                    if(!szUID.isEmpty()){
                        HttpConnection.updateCustomerOwner(false,szUID,mCustomerId,new MyResponseListener());
                    }
                }else {
                    // Passes the last loaded customer bean, which stays null until the info reply
                    // has arrived; the editor's return triggers a reload in onActivityResult.
                    Intent intent = new Intent(App.getContext(), EditCustomer.class);
                    intent.putExtra("dataBean", mCustomerInfoBeanData);
                    intent.putExtra("tag", 2);
                    startActivityForResult(intent,0);
                }
            }
        });

        mAllocCustom.setOnClickListener(new View.OnClickListener() {//分配客户
            @Override
            public void onClick(View v) {
                // The chosen user comes back under the SELECT_USER request code and is applied in
                // onActivityResult.
                Intent intent = new Intent(App.getContext(), SelectUser.class);
                intent.putExtra("mSelectedUser",mSelectedUser);
                intent.putExtra("select_receiver",50);
                startActivityForResult(intent,SELECT_USER);
            }
        });
    }

    private void initData() {//从服务器获取客户数据
        // The dialog is closed only by the customer-info branch of onSucceed or, one second after
        // a failure, by onFailed.
        mDialog.setMessage("正在获取客户信息");
        mDialog.show();
        HttpConnection.getCustomerInfo(mCustomerId, new MyResponseListener());
        // Both requests share one listener class; onSucceed tells the replies apart by their what
        // codes.
        HttpConnection.getContactList(mCustomerId , new MyResponseListener());
    }


    private void initView() {

        mBack = findViewById(R.id.back);
        cus_name = (TextView) findViewById(R.id.cus_name);
        mCus_level = (TextView) findViewById(R.id.cus_level);
        mCustomerSource = (TextView) findViewById(R.id.customer_source);
        mCon_phone = (TextView) findViewById(R.id.con_phone);
        mCon_address = (TextView) findViewById(R.id.con_address);
        mCon_industry = (TextView) findViewById(R.id.con_industry);
        mCon_size = (TextView) findViewById(R.id.con_size);
        mCusFax = (TextView) findViewById(R.id.cus_fax);
        mCusRemarks = (TextView) findViewById(R.id.cus_remarks);
        mDialog = new ProgressDialog(this);
        mEditCustomer = (LinearLayout) findViewById(R.id.edit_custom);
        mOperate = (TextView) findViewById(R.id.operator_view);
        mAllocCustom = (LinearLayout) findViewById(R.id.alloc_custom);
        View iv_edit_custom = findViewById(R.id.iv_edit_custom);
        View iv_alloc_custom = findViewById(R.id.iv_alloc_custom);

        // Claim mode hides both pencil icons, relabels the operator view and sets button
        // visibility from stored rights: right "1203" shows allocation and right "1205" shows edit
        // when its op is 1, and any other op hides the button.
        if (mParentClass != null && mParentClass.equals(mPublicSeaClass)) {//公海中的客户
            iv_edit_custom.setVisibility(View.INVISIBLE);
            iv_alloc_custom.setVisibility(View.INVISIBLE);
            mOperate.setText("领取客户");
            SharePreferenceUtil.getBoolean(App.getContext(), "oprator", false);

            // With no stored rights object, both buttons keep the visibility from the layout.
            UserRightsBean userRightsBean = (UserRightsBean) SharePreferenceUtil.readObject(App.getContext(), "alluserrights");
            if (userRightsBean != null) {
                List<UserRightsBean.DataBean> rightDataLists = userRightsBean.getData();
                for (int i = 0; i < rightDataLists.size(); i++) {
                    UserRightsBean.DataBean dataBean = rightDataLists.get(i);
                    if (dataBean.getRight_id().equals("1203")) {
                        if (dataBean.getRight_op() == 1) {//分配按钮触发条件
                            mAllocCustom.setVisibility(View.VISIBLE);
                        } else {
                            mAllocCustom.setVisibility(View.GONE);
                        }
                    }
                    if (dataBean.getRight_id().equals("1205")) {
                        if (dataBean.getRight_op() == 1) {//编辑按钮触发条件
                            mEditCustomer.setVisibility(View.VISIBLE);
                        } else {
                            mEditCustomer.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else {
            // Outside claim mode only the edit button depends on the passed right: op 1 shows it,
            // any other op makes it INVISIBLE, which keeps its space, and a null right leaves the
            // layout default.
            if(mDetailRight!=null){
                if(mDetailRight.getRight_op() == 1){
                    mEditCustomer.setVisibility(View.VISIBLE);
                }else {
                    mEditCustomer.setVisibility(View.INVISIBLE);
                }
            }
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first selected user becomes the new owner; null data, a null container or an
        // empty selection sends nothing.
        if(requestCode == SELECT_USER){
            if (data!=null) {
                UserContainer userContainer = (UserContainer) data.getSerializableExtra("userContainer");
                if (userContainer!=null) {
                    ArrayList<ContactsBean> selectedUser = userContainer.getSelectedUser();
                    if(selectedUser!=null && !selectedUser.isEmpty()){
                        HttpConnection.updateCustomerOwner(false,selectedUser.get(0).uid,mCustomerId,new MyResponseListener());
                    }
                }
            }
        }else {
            // Any other request code, including the editor's 0, reloads info and contacts whatever
            // the result code.
            initData();
        }
    }

    class MyResponseListener implements OnResponseListener<String> {//网络监听

        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            // Checked before anything else, so a timed-out session triggers a relogin and the
            // reply is not handled further.
            if (data != null && data.contains("SessionTimeOut")) {//重新登录
                CommonUtil.relogin();
            } else {
                Log.e(TAG, "data" + data);
                // Fields joined with "" show the text "null" when missing, while phone, address
                // and fax are skipped when null, so they keep their previous text.
                if (what == HttpConnection.GETCUSTOMERINFO) {
                    mDialog.dismiss();
                    CustomerInfoBean customerInfoBean = new Gson().fromJson(data, CustomerInfoBean.class);
                    if (customerInfoBean != null && customerInfoBean.getStatus().equals("success")) {
                        mCustomerInfoBeanData = customerInfoBean.getData();
                        cus_name.setText(mCustomerInfoBeanData.getName() + "");//公司名称
                        mCus_level.setText(mCustomerInfoBeanData.getCustomer_level_name() + "");//客户级别
                        mCustomerSource.setText(mCustomerInfoBeanData.getCustomer_source_desc() + "");//客户来源
                        if (mCustomerInfoBeanData.getTelephone() != null) {//联系电话
                            mCon_phone.setText(mCustomerInfoBeanData.getTelephone() + "");
                        }
                        if (mCustomerInfoBeanData.getAddress() != null) {//公司地址
                            mCon_address.setText(mCustomerInfoBeanData.getAddress() + "");
                        }
                        mCon_industry.setText(mCustomerInfoBeanData.getCustomer_industry_name() + "");//行业
                        mCon_size.setText(mCustomerInfoBeanData.getCustomer_size_desc() + "");//规模
                        if (mCustomerInfoBeanData.getFax() != null) {//传真
                            mCusFax.setText(mCustomerInfoBeanData.getFax() + "");
                        }
                        mCusRemarks.setText(mCustomerInfoBeanData.getNote() + "");//备注
                    } else if (customerInfoBean != null && customerInfoBean.getStatus().equals("failed")) {
                        Toast.makeText(App.getContext(), "获取客户信息失败", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(App.getContext(), "获取客户人信息失败", Toast.LENGTH_SHORT).show();
                    }
                }

                // A successful owner update closes the screen; otherwise the server's errmsg is
                // shown, and a null or unparsable reply shows a generic failure caught below.
                if(what == HttpConnection.UPDATE_CUSTOMER_OWNER){
                    try{
                        UpdateOwnerResponse updateOwnerResponse = new Gson().fromJson(data, UpdateOwnerResponse.class);
                        if(updateOwnerResponse!=null){
                            if(updateOwnerResponse.getStatus().equals("success")){
                                finish();
                            }else {
                                Toast.makeText(App.getContext(),""+updateOwnerResponse.getErrmsg(),Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(App.getContext(),"分配客户失败",Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        Toast.makeText(App.getContext(),"分配客户失败",Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // Runs for every request id, so the same customer-info message appears whichever
            // request failed, then the dialog closes after 1000 ms.
            mDialog.setMessage("获取客户信息失败");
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
}
