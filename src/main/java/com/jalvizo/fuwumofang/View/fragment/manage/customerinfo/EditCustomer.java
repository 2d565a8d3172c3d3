/*
 * Lets the user edit an existing customer and send the changes to the server. onCreate reads the
 * customer passed in the intent, which arrives as one of two bean types chosen by the "tag" extra,
 * and copies its text fields into the form. It then requests the lists of levels, industries,
 * sizes and sources. MyResponseListener fills the four spinners from that reply and preselects the
 * customer's current values. On save, each spinner's shown text is mapped back to its id and an
 * update is sent; on success the name and phone go back to the caller with result code 111. The
 * name and phone are also written to shared preferences under Constants keys at several points.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.global.Constants;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

public class EditCustomer extends BaseActivity {

    private View mBack;
    private RelativeLayout mSwitch_more_info;
    private boolean isOpen = true;
    private LinearLayout mMoreInfo;
    private EditText mCusName_tv;
    private Spinner mCusLevel_spinner;
    private Spinner mCustomerSource;
    private EditText mCusTellphone;
    private EditText mCusAddress;
    private View mSave;
    private Spinner mCus_industry;
    private Spinner mCus_size;
    private EditText mCusFax;
    private EditText mCusRemarks;
    private ProgressDialog mDialog;
    /**
     * Set only when the "tag" extra is 1; wherever both beans are checked this one is tested
     * first, so it takes precedence over mCustomerBean.
     */
    private CustomerItemInfo.DataBean mDataBean;
    /**
     * Set only when the "tag" extra is 2; for this bean init also writes its name, phone and id to
     * preferences.
     */
    private CustomerInfoBean.DataBean mCustomerBean;
    /**
     * Read from the "tag" extra, which defaults to 0; any value other than 1 or 2 leaves both
     * beans null, so the form opens empty and save sends nothing.
     */
    private int mType;
    private TextView mCon_address;
    private TextView mCon_name;
    private TextView mCon_cellphone;
    private TextView mCon_mail;
    private TextView mCon_qq;
    private TextView mCon_telephone;
    private TextView mCon_wechat;
    private static final String TAG = "CreateCustomer";
    /**
     * Stays null until the parameter request succeeds with status "success"; while it is null,
     * every spinner-to-id lookup on save yields an empty id.
     */
    private GetCustomerParam.DataBean mCustomerParamBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.edit_customer);
        mType = getIntent().getIntExtra("tag", 0);
        if (mType == 1) {
            mDataBean = (CustomerItemInfo.DataBean) getIntent().getSerializableExtra("dataBean");
        } else if (mType == 2) {
            mCustomerBean = (CustomerInfoBean.DataBean) getIntent().getSerializableExtra("dataBean");
        }
        // The bean must be read before initView, because initView calls init, which copies the
        // bean into the fields; the views must exist before initData, because the reply fills the
        // spinners.
        initView();
        initData();
        initClick();
    }


    private void initData() {
        //获取一些相关的参数
        HttpConnection.getCustomerAddParamList(new MyResponseListener());
    }

    private void initClick() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                // Closes without setting a result, so the caller gets no edited name or phone.
                finish();
            }
        });
        /**
         cus_name       客户名称,必填
         cus_level      客户等级
         tellphone      电话
         address        地址
         industry       行业
         size           规模
         source         客户渠道
         fax            传真号
         remark         备注
         */
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String cusName = mCusName_tv.getText().toString().trim();
                // The name is trimmed first, so a name made only of spaces counts as empty and
                // leads to the toast in the else branch.
                if (cusName != null && !cusName.equals("")) {

                    // The shown level name is mapped back to its id by taking the first entry
                    // whose name equals the selection. If the spinner has no adapter yet,
                    // getSelectedItem is null, equals(null) is false, and the id stays empty.
                    // Example: levels (id "5", "A") and (id "7", "B") with "B" selected give
                    // cusLevel "7".
                    String cusLevelStr = (String) mCusLevel_spinner.getSelectedItem();
                    String cusLevel = "";

                    if (mCustomerParamBean != null) {
                        List<GetCustomerParam.DataBean.LevelBean> levelBeanList = mCustomerParamBean.getLevel();
                        if (levelBeanList != null) {
                            for (int i = 0; i < levelBeanList.size(); i++) {
                                if (levelBeanList.get(i).getCustomer_level_name().equals(cusLevelStr)) {
                                    cusLevel = levelBeanList.get(i).getCustomer_level_id();
                                    break;
                                }
                            }
                        }
                    }
                    // Same lookup for industry, matched on the industry name.
                    String cusIndury_str = (String) mCus_industry.getSelectedItem();
                    String cusIndutry = "";
                    if (mCustomerParamBean != null) {
                        List<GetCustomerParam.DataBean.IndustryBean> IndustryBean = mCustomerParamBean.getIndustry();
                        if (IndustryBean != null) {
                            for (int i = 0; i < IndustryBean.size(); i++) {
                                if (IndustryBean.get(i).getCustomer_industry_name().equals(cusIndury_str)) {
                                    cusIndutry = IndustryBean.get(i).getCustomer_industry_id();
                                    break;
                                }
                            }
                        }
                    }
                    // Size is matched on its description text, the same text the spinner shows.
                    String cusSize_str = (String) mCus_size.getSelectedItem();
                    String cusSize = "";

                    if (mCustomerParamBean != null) {
                        List<GetCustomerParam.DataBean.SizeBean> CustomerSizeList = mCustomerParamBean.getSize();
                        if (CustomerSizeList != null) {
                            for (int i = 0; i < CustomerSizeList.size(); i++) {
                                if (CustomerSizeList.get(i).getCustomer_size_desc().equals(cusSize_str)) {
                                    cusSize = CustomerSizeList.get(i).getCustomer_size_id();
                                    break;
                                }
                            }
                        }
                    }
                    /**客户来源,修改*/
                    String CustomerSource = (String) mCustomerSource.getSelectedItem();
                    // Same lookup for source, matched on the source name; an empty result is still
                    // sent to the server as an empty id.
                    String CustomerSourceID = "";
                    if (mCustomerParamBean != null) {
                        List<GetCustomerParam.DataBean.SourceBean> sourceBeanList = mCustomerParamBean.getSource();
                        if (sourceBeanList != null) {
                            for (int i = 0; i < sourceBeanList.size(); i++) {
                                if (sourceBeanList.get(i).getCustomer_source_name().equals(CustomerSource)) {
                                    CustomerSourceID = sourceBeanList.get(i).getCustomer_source_id();
                                    break;
                                }
                            }
                        }
                    }
                    // This reads the same field as cusName, so conName holds the same trimmed name
                    // that passed the check above.
                    String conName = mCusName_tv.getText().toString().trim();
                    String conTele = mCusTellphone.getText().toString().trim();
                    String conAddress = mCusAddress.getText().toString().trim();
                    String cusFax = mCusFax.getText().toString().trim();
                    String cusRemark = mCusRemarks.getText().toString().trim();
                    String CustomerID = "";

                    // These preferences are written before the request goes out, so they hold the
                    // edited values even if the update later fails.
                    SharePreferenceUtil.saveString(App.getContext(), Constants.EditInfo, conName + "");
                    SharePreferenceUtil.saveString(App.getContext(), Constants.EditInfoTel, conTele + "");
                    // The id comes from whichever bean was passed, and mDataBean is checked first;
                    // the "costemerid" preference is only written for the mCustomerBean case.
                    if (mDataBean != null) {
                        CustomerID = mDataBean.getId();
                    } else if (mCustomerBean != null) {
                        CustomerID = mCustomerBean.getId();
                        SharePreferenceUtil.saveString(App.getContext(), "costemerid", CustomerID);

                    }
                    // With neither bean present the id stays empty, and then no request is sent
                    // and no message is shown.
                    if (!CustomerID.isEmpty()) {
                        // The reply arrives under UPDATECUSTOMER; onStart shows the progress
                        // dialog, and onSucceed or onFailed closes it.
                        HttpConnection.updateCustomer(CustomerID, 2, conName, cusLevel, conTele, conAddress, cusIndutry, cusSize, CustomerSourceID, cusFax, cusRemark, new MyResponseListener());

                    }
                } else {
                    Toast.makeText(App.getContext(), "客户名称不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Binds the form views and builds the progress dialog, then fills the text fields through
     * init. The spinners stay empty here, because they are filled only when the parameter reply
     * arrives.
     */
    private void initView() {
        mSwitch_more_info = (RelativeLayout) findViewById(R.id.switch_more_info);
        mCusName_tv = (EditText) findViewById(R.id.add_cus_name);
        mCusLevel_spinner = (Spinner) findViewById(R.id.add_cus_level);
        mCustomerSource = (Spinner) findViewById(R.id.customer_source);
        mCusTellphone = (EditText) findViewById(R.id.add_cus_tellphone);
        mCusAddress = (EditText) findViewById(R.id.add_cus_address);
        mSave = findViewById(R.id.cus_save);
        mCus_industry = (Spinner) findViewById(R.id.add_cus_industry);
        mCus_size = (Spinner) findViewById(R.id.add_cus_size);
        mCusFax = (EditText) findViewById(R.id.add_cus_fax);

        mCusRemarks = (EditText) findViewById(R.id.add_cus_remark);

        // A single dialog is reused for every save message. Touching outside it does not close it,
        // so only the listener paths below dismiss it.
        mDialog = new ProgressDialog(EditCustomer.this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setCanceledOnTouchOutside(false);
        mBack = findViewById(R.id.back);
        init();

    }

    /**
     * Copies only the free-text fields from the bean; the level, industry, size and source are
     * applied later, as spinner selections, once the parameter lists are loaded.
     */
    private void init() {

        if (mDataBean != null) {
            mCusName_tv.setText("" + mDataBean.getName());
            mCusTellphone.setText("" + mDataBean.getTelephone());
            mCusAddress.setText("" + mDataBean.getAddress());
            mCusFax.setText("" + mDataBean.getFax());
            mCusRemarks.setText("" + mDataBean.getNote());
        } else if (mCustomerBean != null) {
            mCusName_tv.setText("" + mCustomerBean.getName());
            mCusTellphone.setText("" + mCustomerBean.getTelephone());
            mCusAddress.setText("" + mCustomerBean.getAddress());
            mCusFax.setText("" + mCustomerBean.getFax());
            mCusRemarks.setText("" + mCustomerBean.getNote());
            // These keys are the same ones the save handler and the success path write, so they
            // always hold the latest name and phone that was loaded or submitted.
            SharePreferenceUtil.saveString(App.getContext(), Constants.EditInfo, mCustomerBean.getName() + "");
            SharePreferenceUtil.saveString(App.getContext(), Constants.EditInfoTel, mCustomerBean.getTelephone() + "");
            SharePreferenceUtil.saveString(App.getContext(), "costemerid", mCustomerBean.getId());

        }

    }

    /**
     * One listener class serves both requests and tells them apart by the `what` code; a new
     * instance is passed with each request.
     */
    class MyResponseListener implements OnResponseListener<String> {
        @Override
        public void onStart(int what) {
            // Only the update request shows the dialog; the parameter load runs without one.
            switch (what) {
                case HttpConnection.UPDATECUSTOMER: {
                    mDialog.setMessage("正在保存客户信息");
                    mDialog.show();
                    break;
                }
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            if (what == HttpConnection.GET_CUSTOMER_ADD_PARAM_LIST) {
                GetCustomerParam resSustomerParam = GetCustomerParam.objectFromData(data);
                // A "success" status fills the spinners, a "failed" status shows the server's
                // errmsg, and a null reply or any other status shows a generic toast.
                if (resSustomerParam != null && resSustomerParam.getStatus().equals("success")) {

                    mCustomerParamBean = resSustomerParam.getData();
                    if (mCustomerParamBean != null) {
                        List<GetCustomerParam.DataBean.LevelBean> levelBeanList = mCustomerParamBean.getLevel();
                        if (levelBeanList != null) {
                            // Each of the four blocks builds the display array from the list and
                            // finds the index of the customer's current id, using the same
                            // pattern.
                            String[] cusLevels = new String[levelBeanList.size()];
                            // This stays 0 when nothing matches or no bean was passed, so the
                            // first item is shown. The loop has no break, so with duplicate ids
                            // the last match wins. Example: ids "3", "5", "8" and a customer level
                            // id of 5 give index 1.
                            int selectedLevel = 0;
                            for (int i = 0; i < levelBeanList.size(); i++) {
                                cusLevels[i] = new String(levelBeanList.get(i).getCustomer_level_name());

                                if (mDataBean != null) {
                                    // Appending "" makes this a string-to-string comparison,
                                    // whatever type the bean's getter returns.
                                    if (levelBeanList.get(i).getCustomer_level_id().equals(mDataBean.getCustomer_level_id() + "")) {
                                        selectedLevel = i;
                                    }
                                } else if (mCustomerBean != null) {
                                    if (levelBeanList.get(i).getCustomer_level_id().equals(mCustomerBean.getCustomer_level_id() + "")) {
                                        selectedLevel = i;
                                    }
                                }
                            }
                            ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(App.getContext(), R.layout.simple_spinner_item, cusLevels);
                            arr_adapter.setDropDownViewResource(R.layout.simple_drowdown_spinner_item);
                            mCusLevel_spinner.setAdapter(arr_adapter);
                            // The selection is applied after setAdapter because the index refers
                            // to the new adapter's items.
                            mCusLevel_spinner.setSelection(selectedLevel);
                        }
                        List<GetCustomerParam.DataBean.IndustryBean> industryBeanList = mCustomerParamBean.getIndustry();
                        if (industryBeanList != null) {
                            String[] cusindustrys = new String[industryBeanList.size()];
                            // Same pattern for industry; the index variable keeps the name
                            // selectedLevel in every block.
                            int selectedLevel = 0;
                            for (int i = 0; i < industryBeanList.size(); i++) {
                                cusindustrys[i] = new String(industryBeanList.get(i).getCustomer_industry_name());

                                if (mDataBean != null) {
                                    if (industryBeanList.get(i).getCustomer_industry_id().equals(mDataBean.getCustomer_industry_id() + "")) {
                                        selectedLevel = i;
                                    }
                                } else if (mCustomerBean != null) {
                                    if (industryBeanList.get(i).getCustomer_industry_id().equals(mCustomerBean.getCustomer_industry_id() + "")) {
                                        selectedLevel = i;
                                    }
                                }
                            }
                            ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(App.getContext(), R.layout.simple_spinner_item, cusindustrys);
                            arr_adapter.setDropDownViewResource(R.layout.simple_drowdown_spinner_item);
                            mCus_industry.setAdapter(arr_adapter);
                            mCus_industry.setSelection(selectedLevel);
                        }
                        List<GetCustomerParam.DataBean.SizeBean> sizeBeanList = mCustomerParamBean.getSize();
                        if (sizeBeanList != null) {
                            // Size entries are shown by their description, which the save handler
                            // matches against.
                            String[] cusindustrys = new String[sizeBeanList.size()];
                            int selectedLevel = 0;
                            for (int i = 0; i < sizeBeanList.size(); i++) {
                                cusindustrys[i] = new String(sizeBeanList.get(i).getCustomer_size_desc());

                                if (mDataBean != null) {
                                    if (sizeBeanList.get(i).getCustomer_size_id().equals(mDataBean.getCustomer_size_id() + "")) {
                                        selectedLevel = i;
                                    }
                                } else if (mCustomerBean != null) {
                                    if (sizeBeanList.get(i).getCustomer_size_id().equals(mCustomerBean.getCustomer_size_id() + "")) {
                                        selectedLevel = i;
                                    }
                                }
                            }
                            ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(App.getContext(), R.layout.simple_spinner_item, cusindustrys);
                            arr_adapter.setDropDownViewResource(R.layout.simple_drowdown_spinner_item);
                            mCus_size.setAdapter(arr_adapter);
                            mCus_size.setSelection(selectedLevel);
                        }
                        // Same pattern for the customer source list.
                        List<GetCustomerParam.DataBean.SourceBean> sourceBeanList = mCustomerParamBean.getSource();
                        if (sourceBeanList != null) {
                            String[] cusindustrys = new String[sourceBeanList.size()];
                            int selectedLevel = 0;
                            for (int i = 0; i < sourceBeanList.size(); i++) {
                                cusindustrys[i] = new String(sourceBeanList.get(i).getCustomer_source_name());

                                if (mDataBean != null) {
                                    if (sourceBeanList.get(i).getCustomer_source_id().equals(mDataBean.getCustomer_source_id() + "")) {
                                        selectedLevel = i;
                                    }
                                } else if (mCustomerBean != null) {
                                    if (sourceBeanList.get(i).getCustomer_source_id().equals(mCustomerBean.getCustomer_source_id() + "")) {
                                        selectedLevel = i;
                                    }
                                }
                            }
                            ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(App.getContext(), R.layout.simple_spinner_item, cusindustrys);
                            arr_adapter.setDropDownViewResource(R.layout.simple_drowdown_spinner_item);
                            mCustomerSource.setAdapter(arr_adapter);
                            mCustomerSource.setSelection(selectedLevel);
                        }
                    }
                } else if (resSustomerParam != null && resSustomerParam.getStatus().equals("failed")) {
                    Toast.makeText(App.getContext(), "" + resSustomerParam.getErrmsg(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(App.getContext(), "获取添加客户使用的参数失败", Toast.LENGTH_SHORT).show();
                }
            }

            switch (what) {
                case HttpConnection.UPDATECUSTOMER: {
                    Log.e(TAG, "data" + data);
                    Gson gson = new Gson();
                    // The update reply is parsed with Gson into ResponseBean1; a null result falls
                    // through to the final else branch.
                    ResponseBean1 responseBean = gson.fromJson(data, ResponseBean1.class);
                    if (responseBean != null && responseBean.getStatus().equals("success")) {
                        mDialog.dismiss();
                        // The text is returned untrimmed, unlike the trimmed values that were
                        // sent.
                        String name = mCusName_tv.getText().toString();
                        String tellphone = mCusTellphone.getText().toString();
                        Intent intent = new Intent();
                        intent.putExtra("name", name);
                        intent.putExtra("tellphone", tellphone);
                        SharePreferenceUtil.saveString(App.getContext(), Constants.EditInfo, name + "");
                        SharePreferenceUtil.saveString(App.getContext(), Constants.EditInfoTel, tellphone + "");
                        // The caller receives result code 111 with the "name" and "tellphone"
                        // extras, and the screen then closes.
                        setResult(111, intent);
                        finish();

                    } else if (responseBean != null && responseBean.getStatus().equals("failed")) {
                        // The server's message replaces the text in the dialog that is already
                        // showing; the dialog is dismissed one second later, and the screen stays
                        // open so the user can retry.
                        mDialog.setMessage("" + responseBean.getMsg());
                        // new Handler() binds to the current thread's Looper, and postDelayed runs
                        // the dismissal after 1000 ms.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mDialog.dismiss();
                            }
                        }, 1000);
                    } else {
                        // Reached for a null reply or any status other than "success" or "failed".
                        mDialog.setMessage("修改失败");
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mDialog.dismiss();
                            }
                        }, 1000);
                    }
                    break;
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // This runs for a failed request of either kind, showing the same message and closing
            // the dialog after one second.
            mDialog.setMessage("创建失败");
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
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
