/*
 * Shows one contact's details and lets the user call, text or email that contact. onCreate reads
 * an int "tag" extra. With tag 1 it gets a CusContactsListBean.DataBean plus a customer name; with
 * any other value it gets a ContactsInfoBean.DataBean. setData then fills the same text views and
 * click handlers from whichever record arrived. Only a tag 1 record can be edited: returning from
 * AddContacts with request code 0 refetches the contact over HTTP, and MyResponseListener writes
 * the fresh fields back into that record, the views, the handlers and the shared phone field. The
 * phone field is what sendMessage and the permission callback pass to SendMsg.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.customerinfo;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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

/**
 * 联系人详察
 */

public class ContactsDetail extends BaseActivity {

    private static final String TAG = "ContactsDetail";
    /**
     * Spinner used only for the reload request; MyResponseListener shows it in onStart and
     * dismisses it on success or failure.
     */
    private ProgressDialog mDialog;
    /**
     * Source selector read from the intent: 1 means a customer-contact list record, and any other
     * value (0 when the extra is absent) means a ContactsInfoBean record.
     */
    private int mTag;
    private View mMsg;
    private View mCall;
    private View mSendEmail;
    private View mBack;
    private View mCallBot;
    /**
     * Number used by the SMS flow; set by setData and by each successful reload, and null until a
     * record is loaded.
     */
    private String phone;
    private TextView mConQq;
    private TextView mConWeichat;
    private TextView mConAddress;
    private TextView mConName;
    private TextView mConCompany;
    private TextView mConPhone;
    private TextView mConMail;
    private TextView mConCall;
    /**
     * Set only for tag 1. It is also the record updated in place after an edit, and the one whose
     * id drives the reload.
     */
    private CusContactsListBean.DataBean mCustomConDataBean;
    private String mCustomerName;
    /**
     * Set only when tag is not 1.
     */
    private ContactsInfoBean.DataBean mDataBean;
    private View mEdit;
    private String mId;
    private boolean isRefreshing = false;
    private TextView mTopUserName;
    private TextView mTopCompany;
    /**
     * Company row container, hidden for tag 1 records and after a reload.
     */
    private View mConpany;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarAndNavigationBarUtils SB = new StatusBarAndNavigationBarUtils(this);
        SB.setBarColor(R.color.colorPrimary);
        setContentView(R.layout.contactsdetail_activity);
        // Defaults to 0 when the extra is missing, so such a launch takes the ContactsInfoBean
        // branch.
        mTag = getIntent().getIntExtra("tag", 0);
        if (mTag == 1) {
            mCustomConDataBean = (CusContactsListBean.DataBean) getIntent().getSerializableExtra("dataBean");
            mCustomerName = getIntent().getStringExtra("customerName");
        } else {
            mDataBean = (ContactsInfoBean.DataBean) getIntent().getSerializableExtra("dataBean");
        }
        // initView must run before setData and initClick, because both use the view fields it
        // looks up; calling them earlier would throw NullPointerException.
        initView();
        setData();
        initClick();
    }

    private void initClick() {
        //...返回
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //编辑
        mEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing is offered only for a tag 1 record; for the other record type the click
                // does nothing.
                if (mCustomConDataBean != null) {
                    Intent intent = new Intent(App.getContext(), AddContacts.class);
                    intent.putExtra("cusConDataBean", mCustomConDataBean);
                    intent.putExtra("mCustomerId", mCustomConDataBean.getContactId());
                    intent.putExtra("tag", 4);
                    // Request code 0 is the one onActivityResult checks to trigger the reload.
                    startActivityForResult(intent, 0);
                }
            }
        });
    }

    /**
     * Opens a chooser over apps that handle ACTION_SENDTO for a mailto: URI, so the user picks the
     * mail app. String concatenation turns a null address into the URI mailto:null.
     */
    public void mailContact(Context c, String mailAdress) {
        //可能有其他Email应用,所以会出现这个提示框
        Uri uri = Uri.parse("mailto:" + mailAdress);
        c.startActivity(Intent.createChooser(new Intent(
                Intent.ACTION_SENDTO, uri), "请选择邮件类应用"));

    }

    /**
     * Fills the views from whichever record onCreate stored; the two branches do not both run,
     * since onCreate sets only one of the beans. Each value is prefixed with "" so a null field is
     * shown as the text null rather than left empty.
     */
    private void setData() {
        if (mTag == 1) {
            if (mCustomConDataBean != null) {
                mConName.setText("" + mCustomConDataBean.getContactName());
                mConCompany.setText("" + mCustomerName);
                mConPhone.setText("" + mCustomConDataBean.getContactCellphone());
                mConMail.setText("" + mCustomConDataBean.getContactMailBox());
                mConCall.setText("" + mCustomConDataBean.getContactTelephone());
                mConQq.setText("" + mCustomConDataBean.getContactQQ());
                mConWeichat.setText("" + mCustomConDataBean.getContactWechat());
                mConAddress.setText("" + mCustomConDataBean.getContactAddress());
                mTopUserName.setText("" + mCustomConDataBean.getContactName());
                mTopCompany.setText("" + mCustomerName);
                // For a tag 1 record the company header and row are hidden, though their text is
                // still set.
                mTopCompany.setVisibility(View.GONE);
                mConpany.setVisibility(View.GONE);

                mCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtil.call(mCustomConDataBean.getContactCellphone(), ContactsDetail.this, ContactsDetail.this);
                    }
                });
                // The second call button is wired in this branch and in the reload, not in the
                // ContactsInfoBean branch below.
                mCallBot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtil.call(mCustomConDataBean.getContactCellphone(), ContactsDetail.this, ContactsDetail.this);
                    }
                });
                mMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e(TAG, "mMsg");
                        sendMessage();
                    }
                });
                mSendEmail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mailContact(ContactsDetail.this, mCustomConDataBean.getContactMailBox());
                    }
                });
                // Stored for the SMS flow; sendMessage reads this field, not the bean, at click
                // time.
                phone = mCustomConDataBean.getContactCellphone();

            }
        }


        // Runs when a ContactsInfoBean record was passed; the company views stay visible on this
        // path.
        if (mDataBean != null) {
            mConName.setText("" + mDataBean.getName());
            mConCompany.setText("" + mDataBean.getContomerName());
            mConPhone.setText("" + mDataBean.getCellphone());
            mConMail.setText("" + mDataBean.getMailbox());
            mConCall.setText("" + mDataBean.getTelephone());
            mConQq.setText("" + mDataBean.getQq());
            mConWeichat.setText("" + mDataBean.getWechat());
            mConAddress.setText("" + mDataBean.getAddress());
            mTopUserName.setText("" + mDataBean.getName());
            mTopCompany.setText("" + mDataBean.getContomerName());
            mCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.call(mDataBean.getCellphone(), ContactsDetail.this, ContactsDetail.this);
                }
            });
            mMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "mMsg");
                    sendMessage();
                }
            });
            mSendEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mailContact(ContactsDetail.this, mDataBean.getMailbox());
                }
            });
            phone = mDataBean.getCellphone();
        }

    }

    /**
     * Binds every view field from the layout set in onCreate. The progress dialog is created here
     * but is only shown by MyResponseListener.
     */
    private void initView() {
        mConName = (TextView) findViewById(R.id.con_name);
        mConCompany = (TextView) findViewById(R.id.con_company);
        mConPhone = (TextView) findViewById(R.id.con_phone);
        mConMail = (TextView) findViewById(R.id.con_mail);
        mConCall = (TextView) findViewById(R.id.con_call);
        mConQq = (TextView) findViewById(R.id.con_qq);
        mConWeichat = (TextView) findViewById(R.id.con_weichat);
        mConAddress = (TextView) findViewById(R.id.con_address);
        mConpany = findViewById(R.id.ll_company);
        mTopUserName = (TextView) findViewById(R.id.top_username);
        mTopCompany = (TextView) findViewById(R.id.top_company);

        mMsg = findViewById(R.id.send_msg);
        mCall = findViewById(R.id.call);
        mSendEmail = findViewById(R.id.send_email);
        mBack = findViewById(R.id.back);
        mCallBot = findViewById(R.id.datas_ll_about);
        mEdit = findViewById(R.id.ll_edit);

        mDialog = new ProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

    }

    /**
     * On API 23 and above, SEND_SMS must be granted at run time. If it is missing, the three SMS
     * permissions are requested with code 1 and the dialog opens later from
     * onRequestPermissionsResult. Otherwise, and on older versions where install-time grants
     * apply, the dialog opens at once.
     */
    public void sendMessage() {
        //当前手机版本是6.0以上
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            //Android6.0申请权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                //申请相应的读、写或者其他权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS}, 1);
            } else {
                SendMsg(phone);
            }
        } else {
            SendMsg(phone);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled, and only the first result is checked. Given the order of
        // the array sendMessage requests, that is SEND_SMS, so the read and receive grants do not
        // affect the outcome.
        switch (requestCode) {
            case 1:
                //权限被允许
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SendMsg(phone);
                } else {
                    //用户拒绝授权
                    Toast.makeText(this, "权限申请失败", Toast.LENGTH_SHORT).show();
                }
            default:
                break;
        }
    }

    /**
     * phone is whatever number the last data load stored: the cellphone field for the tag 1,
     * refreshed and ContactsInfoBean records. It stays null if no
     * record was loaded.
     */
    public void SendMsg(final String phone) {
        //发短信
        View view = View.inflate(App.getContext(), R.layout.sendmessage_layout, null);
        // The dialog's own text field; the positive-button listener reads it when tapped.
        final EditText et = (EditText) view.findViewById(R.id.smg_et);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("发短信");
        builder.setView(view);
        //短信内容
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String input = et.getText().toString();
                // Empty text shows a toast and the dialog closes without sending, since the
                // positive button dismisses it.
                if (input.equals("")) {
                    Toast.makeText(ContactsDetail.this.getApplicationContext(),
                            "消息内容不能为空！" + input, Toast.LENGTH_LONG).show();
                } else {
                    // The message is handed to the default SMS app through an smsto: URI with the
                    // sms_body extra, so the user still confirms and sends it there. With a null
                    // phone the URI becomes smsto:null.
                    Uri smsToUri = Uri.parse("smsto:" + phone);
                    Intent intent = new Intent(
                            android.content.Intent.ACTION_SENDTO, smsToUri);
                    intent.putExtra("sms_body", input);
                    startActivity(intent);
                }
            }
        }).setNegativeButton("取消", null).show();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any return from the editor, including a cancel, triggers a
        // reload while a tag 1 record is present.
        if (requestCode == 0) {
            //编辑页面返回
            if (mCustomConDataBean != null) {
                String contactId = mCustomConDataBean.getContactId();
                HttpConnection.getContactInfo(contactId, new MyResponseListener());
            }
        }
    }

    /**
     * Handles the reload response. onStart shows the spinner, onSucceed and onFailed dismiss it,
     * and onFinish does nothing.
     */
    class MyResponseListener implements OnResponseListener<String> {
        @Override
        public void onStart(int what) {
            mDialog.setMessage("正在加载数据");
            mDialog.show();
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            mDialog.dismiss();
            String data = response.get();
            // A body lacking the substring status is treated as a fetch failure without parsing;
            // this is a plain substring check, not a JSON field check.
            if (data != null && data.contains("status")) {
                Log.e(TAG, "data" + data);

                ContactsInfoDetailBean contactsInfoDetailBean = new Gson().fromJson(data, ContactsInfoDetailBean.class);
                // Only the statuses success and failed are handled; any other status value leaves
                // the screen unchanged with no message.
                if (contactsInfoDetailBean != null && contactsInfoDetailBean.getStatus().equals("success")) {
                    final ContactsInfoDetailBean.DataBean data1 = contactsInfoDetailBean.getData();
                    // The bean passed to the editor is updated in place, so a later edit starts
                    // from the refreshed values. The "" prefix stores a null field as the string
                    // null.
                    mCustomConDataBean.setContactName("" + data1.getName());
                    mCustomConDataBean.setContactCellphone("" + data1.getCellphone());
                    mCustomConDataBean.setContactTelephone("" + data1.getTelephone());
                    mCustomConDataBean.setContactMailBox("" + data1.getMailbox());
                    mCustomConDataBean.setContactQQ("" + data1.getQq());
                    mCustomConDataBean.setContactWechat("" + data1.getWechat());
                    mCustomConDataBean.setContactAddress("" + data1.getAddress());

                    mConName.setText("" + data1.getName());
                    mConCompany.setText("" + data1.getCustomerName());
                    mConPhone.setText("" + data1.getCellphone());
                    mConMail.setText("" + data1.getMailbox());
                    mConCall.setText("" + data1.getTelephone());
                    mConQq.setText("" + data1.getQq());
                    mConWeichat.setText("" + data1.getWechat());
                    mConAddress.setText("" + data1.getAddress());
                    mTopUserName.setText("" + data1.getName());
                    mTopCompany.setText("" + data1.getCustomerName());
                    mTopCompany.setVisibility(View.GONE);
                    mConpany.setVisibility(View.GONE);

                    // Handlers are replaced so they read data1 instead of the earlier bean;
                    // mCallBot is rewired here as well.
                    mCall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonUtil.call(data1.getCellphone(), ContactsDetail.this, ContactsDetail.this);
                        }
                    });
                    mCallBot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonUtil.call(data1.getCellphone(), ContactsDetail.this, ContactsDetail.this);
                        }
                    });
                    mMsg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.e(TAG, "mMsg");
                            sendMessage();
                        }
                    });
                    mSendEmail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mailContact(ContactsDetail.this, data1.getMailbox());
                        }
                    });
                    // Updating phone lets the SMS flow use the refreshed number.
                    phone = data1.getCellphone();


                } else if (contactsInfoDetailBean != null && contactsInfoDetailBean.getStatus().equals("failed")) {
                    Toast.makeText(App.getContext(), "" + contactsInfoDetailBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(App.getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // On failure only the spinner is closed; no message is shown and the views keep their
            // old values.
            mDialog.dismiss();
        }

        @Override
        public void onFinish(int what) {

        }
    }

}
