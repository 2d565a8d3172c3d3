/*
 * Shows a form for one contact (name, cellphone, QQ, address, telephone, mail, WeChat) and sends
 * it through HttpConnection to be added or updated, depending on the integer "tag" extra held in
 * isEdit. onCreate reads the extras that mode needs. initView then binds the widgets and hides
 * those the mode does not use, initData pre-fills the form or requests the customer list, and
 * initClick wires the buttons to save. save validates the fields and picks the add or update
 * request by mode; every request reports to a MyReponselistener, which drives the shared
 * ProgressDialog by the request's what code, parses the JSON reply with Gson and decides whether
 * the screen closes. mTag, set by the button pressed, and mDataBeen, filled by the customer-list
 * reply, are the state shared between the click handlers and the listener.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.customerinfo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

/**
 * Activity hosting the contact form; it acts on the mode codes 0, 1, 3, 4, 10 and 11, and for any
 * other tag value save does nothing after its validation passes.
 */
public class AddContacts extends BaseActivity {
    private static final String TAG = "AddContacts";

    private TextView mAdd_con_name;
    private TextView mAdd_con_cellphone;
    private TextView mAdd_con_qq;
    private TextView mAdd_con_address;
    private TextView mAdd_con_telephone;
    private TextView mAdd_con_mail;
    private TextView mAdd_con_wechat;
    private Spinner mAdd_con_customer;
    /**
     * Mode code from the "tag" extra, 0 when the extra is absent. Mode 0 picks a customer from the
     * spinner, 1 and 11 edit an existing contact, 3 and 10 add to the customer id passed in, and 4
     * fills the form from cusConDataBean and updates using mCustomerId.
     */
    private int isEdit;
    private String mCon_name;
    private String mCon_cellphone;
    private String mCon_qq;
    private String mCon_address;
    private String mCon_telephone;
    private String mCon_mail;
    private String mCon_wechat;
    private ContactsInfoBean.DataBean mCustomInfoDataBean;
    private String[] mCustomNames;
    /**
     * Customer list from a successful GETCUSTOMER reply; its order matches mCustomNames and the
     * spinner, so a spinner position indexes straight into it in save. Stays null until that reply
     * arrives.
     */
    private List<CustomerItemInfo.DataBean> mDataBeen;
    /**
     * Customer id from the intent in modes 3, 4 and 10; null in the other modes.
     */
    private String mCustomerId;
    //销售机会id
    private String saleoppotunity_id;
    private View mBack;
    private Button mSave;
    private Button mSaveAndContinue;
    private Button mCancle;
    private View mSaveData;
    /**
     * One dialog shared by every request: onStart shows it, and the reply handlers change its
     * message and dismiss it.
     */
    private ProgressDialog mDialog;
    private CusContactsListBean.DataBean mCusConDataBean;
    private SaleContactsListBean.DataBean.ContactBean mContactBean;
    private String mCon_customer;
    /**
     * 0 closes the screen after a successful add, 1 (save and continue) keeps it open for another
     * entry; the click handlers set it right before calling save.
     */
    private int mTag = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final StatusBarAndNavigationBarUtils mStatusBar = new StatusBarAndNavigationBarUtils(this);
        mStatusBar.setBarColor(R.color.colorPrimary);
        setContentView(R.layout.add_contacts);
        Intent intent = getIntent();
        //标记是从编辑联系人页面跳转过来的,还是从客户联系人页面跳转过来的
        isEdit = intent.getIntExtra("tag", 0);
        //联系人对象
        mCustomInfoDataBean = (ContactsInfoBean.DataBean) intent.getSerializableExtra("dataBean");
        // Each mode reads only the extras it uses, so with tag 3 mCusConDataBean and mContactBean
        // stay null.
        if (isEdit == 3) {
            mCustomerId = intent.getStringExtra("mCustomerId");
            Log.e(TAG, "mCustomerId:" + mCustomerId);
        }
        if (isEdit == 4) {
            mCustomerId = intent.getStringExtra("mCustomerId");
            mCusConDataBean = (CusContactsListBean.DataBean) intent.getSerializableExtra("cusConDataBean");
        }
        //是从销售机会添加联系人的请求数据参数
        if (isEdit == 10) {
            mCustomerId = intent.getStringExtra("mCustomerId");
            saleoppotunity_id = intent.getStringExtra("saleoppotunity_id");

        }
        //是从编辑销售机会联系人的跳转标记
        if (isEdit == 11) {
            mContactBean = (SaleContactsListBean.DataBean.ContactBean) intent.getSerializableExtra("cusConDataBean");
        }
        // isEdit must already be set because initView hides widgets by mode, and initView must run
        // before initData and initClick because both use the fields it fills.
        initView();
        initData();
        initClick();
    }

    /**
     * Back and cancel just finish; the two save triggers differ only in the mTag value they set,
     * which the ADDCONTACT reply reads later.
     */
    private void initClick() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSaveAndContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTag = 1;
                save();
            }
        });
        mSaveData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTag = 0;
                save();
            }
        });
        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Reads and trims all seven fields, then requires a non-empty name and after it a non-empty
     * cellphone, so with both empty only the name message shows. The optional fields may be empty
     * strings. The request sent depends on isEdit, and its result arrives later in
     * MyReponselistener, not here.
     */
    private void save() {
        mCon_name = mAdd_con_name.getText().toString().trim();
        mCon_cellphone = mAdd_con_cellphone.getText().toString().trim();
        mCon_qq = mAdd_con_qq.getText().toString().trim();
        mCon_address = mAdd_con_address.getText().toString().trim();
        mCon_telephone = mAdd_con_telephone.getText().toString().trim();
        mCon_mail = mAdd_con_mail.getText().toString().trim();
        mCon_wechat = mAdd_con_wechat.getText().toString().trim();
        if (mCon_name != null && !mCon_name.equals("")) {
            if (mCon_cellphone != null && !mCon_cellphone.equals("")) {
                if (isEdit == 1) {
                    // Mode 1 updates by the id of the ContactsInfoBean passed in the intent.
                    HttpConnection.updateContact(mCustomInfoDataBean.getId(), mCon_name, mCon_cellphone, "" + mCon_qq,
                            "" + mCon_address, "" + mCon_telephone, "" + mCon_mail,
                            "" + mCon_wechat, new MyReponselistener());
                } else if (isEdit == 3) {
                    HttpConnection.addContact(mCustomerId, mCon_name, mCon_cellphone, "" + mCon_qq,
                            "" + mCon_address,
                            "" + mCon_telephone, "" + mCon_mail, "" + mCon_wechat, new MyReponselistener());
                } else if (isEdit == 4) {
                    // Mode 4 passes mCustomerId as the id argument of updateContact.
                    HttpConnection.updateContact(mCustomerId, mCon_name, mCon_cellphone, "" + mCon_qq,
                            "" + mCon_address, "" + mCon_telephone, "" + mCon_mail,
                            "" + mCon_wechat, new MyReponselistener());
                } else if (isEdit == 10) {
                    // Mode 10 adds the contact and also sends the sale-opportunity id read in
                    // onCreate.
                    HttpConnection.addContactForsale(mCustomerId, mCon_name, mCon_cellphone, "" + mCon_qq,
                            "" + mCon_address,
                            "" + mCon_telephone, "" + mCon_mail, "" + mCon_wechat, saleoppotunity_id, new MyReponselistener());
                } else if (isEdit == 0) {
                    // Mode 0 adds the contact to the customer chosen in the spinner.
                    if (mDataBeen == null || mAdd_con_customer.getSelectedItemPosition() < 0
                            || mAdd_con_customer.getSelectedItemPosition() >= mDataBeen.size()) {
                        Toast.makeText(App.getContext(), "请选择客户", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Example: with three customers loaded and position 2 selected, the third
                    // customer's id is sent; a position of -1 (nothing selected) or 3 is stopped
                    // by the check above.
                    HttpConnection.addContact(mDataBeen.get(mAdd_con_customer.getSelectedItemPosition()).getId(),
                            mCon_name, mCon_cellphone, "" + mCon_qq, "" + mCon_address,
                            "" + mCon_telephone, "" + mCon_mail, "" + mCon_wechat, new MyReponselistener());
                } else if (isEdit == 11) {
                    // Mode 11 updates by the id of the sale-opportunity contact bean.
                    HttpConnection.updateContact(mContactBean.getId(), mCon_name, mCon_cellphone, "" + mCon_qq,
                            "" + mCon_address, "" + mCon_telephone, "" + mCon_mail,
                            "" + mCon_wechat, new MyReponselistener());
                }

            } else {
                Toast.makeText(App.getContext(), "手机不能为空", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(App.getContext(), "姓名不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the form from the bean of the current mode. Each fill is guarded against a null bean,
     * so a missing extra leaves the form empty. Mode 0 instead requests the customer list, whose
     * reply fills the spinner.
     */
    private void initData() {
        if (isEdit == 1 && mCustomInfoDataBean != null) {
            mAdd_con_name.setText(mCustomInfoDataBean.getName());
            mAdd_con_cellphone.setText(mCustomInfoDataBean.getCellphone());
            mAdd_con_qq.setText(mCustomInfoDataBean.getQq());
            mAdd_con_address.setText(mCustomInfoDataBean.getAddress());
            mAdd_con_telephone.setText(mCustomInfoDataBean.getTelephone());
            mAdd_con_mail.setText(mCustomInfoDataBean.getMailbox());
            mAdd_con_wechat.setText(mCustomInfoDataBean.getWechat());
            // In mode 1 the spinner holds only the contact's customer name, preselected; the "" +
            // concatenation turns a null name into the text "null".
            ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>
                    (App.getContext(), R.layout.simple_spinner_item,
                            new String[]{"" + mCustomInfoDataBean.getContomerName()});
            //绑定 Adapter到控件
            arr_adapter.setDropDownViewResource(R.layout.simple_drowdown_spinner_item);
            mAdd_con_customer.setAdapter(arr_adapter);
            mAdd_con_customer.setSelection(0);
        }
        if (isEdit == 0) {
            // The GETCUSTOMER what code makes onStart show the dialog and routes the reply to the
            // spinner-filling branch of onSucceed.
            HttpConnection.getCustomer(1, 1, 1, HttpConnection.GETCUSTOMER, "", new MyReponselistener());
        }
        if (isEdit == 4 && mCusConDataBean != null) {
            mAdd_con_name.setText(mCusConDataBean.getContactName());
            mAdd_con_cellphone.setText(mCusConDataBean.getContactCellphone());
            mAdd_con_qq.setText(mCusConDataBean.getContactQQ());
            mAdd_con_address.setText(mCusConDataBean.getContactAddress());
            mAdd_con_telephone.setText(mCusConDataBean.getContactTelephone());
            mAdd_con_mail.setText(mCusConDataBean.getContactMailBox());
            mAdd_con_wechat.setText(mCusConDataBean.getContactWechat());
        }
        if (isEdit == 11 && mContactBean != null) {
            mAdd_con_name.setText(mContactBean.getName());
            mAdd_con_cellphone.setText(mContactBean.getCellphone());
            mAdd_con_qq.setText(mContactBean.getQq());
            mAdd_con_address.setText(mContactBean.getAddress());
            mAdd_con_telephone.setText(mContactBean.getTelephone());
            mAdd_con_mail.setText(mContactBean.getMailbox());
            mAdd_con_wechat.setText(mContactBean.getWechat());
        }
    }

    private void initView() {

        mAdd_con_name = (TextView) findViewById(R.id.add_con_name);
        mAdd_con_cellphone = (TextView) findViewById(R.id.add_con_cellphone);
        mAdd_con_qq = (TextView) findViewById(R.id.add_con_qq);
        mAdd_con_address = (TextView) findViewById(R.id.add_con_address);
        mAdd_con_telephone = (TextView) findViewById(R.id.add_con_telephone);
        mAdd_con_mail = (TextView) findViewById(R.id.add_con_mail);
        mAdd_con_wechat = (TextView) findViewById(R.id.add_con_wechat);
        mAdd_con_customer = (Spinner) findViewById(R.id.add_con_customer);
        mSave = (Button) findViewById(R.id.save);
        mSaveAndContinue = (Button) findViewById(R.id.save_continue);
        mCancle = (Button) findViewById(R.id.cancle);
        //选择客户的View
        View select_customer = findViewById(R.id.select_customer);
        //按钮的View
        final View button_container = findViewById(R.id.button_container);
        button_container.setVisibility(View.GONE);
        TextView top_tv = (TextView) findViewById(R.id.top_tv);
        mBack = findViewById(R.id.back);
        mSaveData = findViewById(R.id.save_contacts);
        mDialog = new ProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        //如果是编辑联系人,则隐藏保存并继续按钮
        if (isEdit == 1 || isEdit == 11) {
            mSaveAndContinue.setVisibility(View.GONE);
            top_tv.setText("编辑联系人");
        }
        //如果是从客户联系人界面跳转过来的,则将选择客户的按钮隐藏
        if (isEdit == 3 || isEdit == 4 || isEdit == 10 || isEdit == 11) {
            // Modes with a fixed customer or contact hide the customer picker; of the known modes,
            // only 0 and 1 show it.
            select_customer.setVisibility(View.GONE);
        }
    }

    /**
     * Handles every request of this screen, telling list, add and edit replies apart by the what
     * code NoHttp passes back.
     */
    class MyReponselistener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
            // Only these three what codes show the dialog; a request with any other code runs with
            // no dialog.
            if (what == HttpConnection.GETCUSTOMER) {
                mDialog.setMessage("正在添加");
                mDialog.show();
            }
            if (what == HttpConnection.EDITCONTACT) {
                mDialog.setMessage("正在保存数据");
                mDialog.show();
            }
            if (what == HttpConnection.ADDCONTACT) {
                mDialog.setMessage("正在添加");
                mDialog.show();
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            // A null body skips all handling below.
            String mResult = response.get();
            if (mResult != null) {
                //重新登录
                if (mResult.contains("SessionTimeOut")) {
                    // Any reply containing SessionTimeOut triggers relogin and is not parsed
                    // further.
                    CommonUtil.relogin();
                } else {
                    //获取客户请求
                    if (what == HttpConnection.GETCUSTOMER) {
                        Gson gson = new Gson();
                        CustomerItemInfo mCustomerItemInfo = gson.fromJson(mResult, CustomerItemInfo.class);
                        // Only a status of exactly success fills the spinner; any other status
                        // falls through with no action.
                        if (mCustomerItemInfo != null && mCustomerItemInfo.getStatus() != null && mCustomerItemInfo.getStatus().equals("success")) {
                            mDialog.dismiss();
                            mDataBeen = mCustomerItemInfo.getData();
                            // Names are built in the same order as mDataBeen so spinner positions
                            // match list indexes; "" + turns a null name into "null".
                            mCustomNames = new String[mDataBeen.size()];
                            for (int i = 0; i < mDataBeen.size(); i++) {
                                mCustomNames[i] = new String("" + mDataBeen.get(i).getName());
                            }
                            Log.e(TAG, "mCustomNames:" + mCustomNames.length);
                            if (null != mCustomNames) {
                                // 建立数据源
                                ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(App.getContext(),
                                        R.layout.simple_spinner_item, mCustomNames);
                                //绑定 Adapter到控件
                                arr_adapter.setDropDownViewResource(R.layout.simple_drowdown_spinner_item);
                                mAdd_con_customer.setAdapter(arr_adapter);
                            }
                        } else if (mCustomerItemInfo != null && mCustomerItemInfo.getStatus() != null && !mCustomerItemInfo.getStatus().equals("success")) {
                        }
                    }
                    //添加联系人请求响应
                    if (what == HttpConnection.ADDCONTACT) {
                        Gson gson = new Gson();
                        // Gson returns null for an empty body, which the null check below handles.
                        final AddResponseBean addResponseBean = gson.fromJson(mResult, AddResponseBean.class);
                        if (addResponseBean == null) {
                            mDialog.setMessage("添加失败，请稍后再试");
                            // The failure message stays visible for 1000 ms, then the dismiss is
                            // posted to the UI thread.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    if (null != mDialog && mDialog.isShowing()) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mDialog.dismiss();
                                            }
                                        });

                                    }

                                }
                            }, 1000);
                            return;
                        }
                        // On success the dialog closes after 1000 ms; with mTag 0 the screen
                        // finishes, with mTag 1 it stays open for another contact and the form
                        // fields keep their values.
                        if (addResponseBean.getStatus().equals("success")) {
                            mDialog.setMessage("添加成功");
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    if (null != mDialog && mDialog.isShowing()) {
                                        mDialog.dismiss();
                                        if (mTag == 0) {
                                            finish();
                                        }
                                    }

                                }
                            }, 1000);
                        } else {
                            // Shows the server's msg; "" + makes a null msg read "null".
                            mDialog.setMessage("" + addResponseBean.getMsg());
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    if (null != mDialog && mDialog.isShowing()) {
                                        AddContacts.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mDialog.dismiss();
                                            }
                                        });

                                    }

                                }
                            }, 1000);
                        }
                    }

                    // Edit replies follow the add handling, except that success always finishes
                    // the screen, whatever mTag holds.
                    if (what == HttpConnection.EDITCONTACT) {
                        Gson gson = new Gson();
                        final AddResponseBean addResponseBean = gson.fromJson(mResult, AddResponseBean.class);
                        if (addResponseBean == null) {
                            mDialog.setMessage("编辑失败，请稍后再试");
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    if (null != mDialog && mDialog.isShowing()) {
                                        mDialog.dismiss();
                                    }

                                }
                            }, 1000);
                            return;
                        }
                        if (addResponseBean.getStatus().equals("success")) {
                            mDialog.setMessage("编辑成功");
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    if (null != mDialog && mDialog.isShowing()) {
                                        mDialog.dismiss();

                                    }
                                    // finish runs even when the dialog was already dismissed, so
                                    // the screen still closes after a successful edit.
                                    finish();
                                }
                            }, 1000);
                        } else {
                            mDialog.setMessage("" + addResponseBean.getMsg());
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    if (null != mDialog && mDialog.isShowing()) {
                                        mDialog.dismiss();

                                    }

                                }
                            }, 1000);
                        }
                    }
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // Guarded because list, add and edit failures all arrive here, and the dialog may not
            // be showing, for example for a what code onStart does not show it for.
            if (null != mDialog && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            Toast.makeText(App.getContext(), "请求失败，请稍后再试", Toast.LENGTH_SHORT).show();
        }

        /**
         * Nothing to do; the dialog is dismissed in onSucceed and onFailed.
         */
        @Override
        public void onFinish(int what) {

        }
    }
}
