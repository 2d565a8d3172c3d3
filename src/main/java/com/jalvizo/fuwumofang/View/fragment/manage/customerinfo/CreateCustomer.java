/*
 * Activity screen that collects a new customer's details plus one contact person and submits them
 * in a single request. On creation it binds the views, collapses the optional section and asks for
 * the choice lists (level, industry, size, source). The shared MyResponseListener fills the four
 * spinners from that reply and keeps it in mCustomerParamBean. On save, the chosen spinner labels
 * are mapped back to ids through that same bean before sending. The listener tells the two replies
 * apart by their what value and drives a progress dialog that closes the screen once the add
 * succeeds.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.customerinfo;

import android.app.ProgressDialog;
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
import com.jalvizo.fuwumofang.Utils.ScreenUtils;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

public class CreateCustomer extends BaseActivity{

    /**
     * Tag for the log line that prints the raw reply to the add request.
     */
    private static final String TAG = "CreateCustomer";

    // 添加客户请求的 what
    private static final int REQ_ADD_CONTANCT = 79;
    // 获取添加客户参数请求的 what
    private static final int REQ_ADD_PARAMS = 104;

    /**
     * Header row whose taps call moreInfo to collapse or expand mMoreInfo.
     */
    private RelativeLayout mSwitch_more_info;
    // 是否打开更多信息，true为打开
    private boolean isOpen = true;
    // 所有更多信息的控件
    private LinearLayout mMoreInfo;

    // 添加客户中用到的所有的参数
    private GetCustomerParam.DataBean mCustomerParamBean;
    // 客户名称
    private TextView mCusName_tv;
    // 客户等级
    private Spinner mCusLevel_spinner;
    // 客户电话
    private TextView mCusTellphone;
    // 客户地址
    private TextView mCusAddress;
    // 客户传真
    private EditText mCusFax;
    // 客户备注
    private EditText mCusRemarks;
    // 客户行业
    private Spinner mCus_industry;
    // 客户规模
    private Spinner mCus_size;
    // 客户来源
    private Spinner mCustomerSource ;

    // 保存按钮
    private View mSave;
    // 返回按钮
    private View mBack;

    // 联系人相关信息
    private TextView mCon_name;
    private TextView mCon_cellphone;
    private TextView mCon_telephone;
    private TextView mCon_mail;
    private TextView mCon_qq;
    private TextView mCon_wechat;
    private TextView mCon_address;

    /**
     * Shown only when the add request starts; dismissed right away on success, or one second after
     * any failure message.
     */
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置状态栏颜色
        StatusBarAndNavigationBarUtils barUtils = new StatusBarAndNavigationBarUtils(this);
        barUtils.setBarColor(R.color.colorPrimary);
        // 设置布局
        setContentView(R.layout.add_customer);

        // Order matters: initView must fill the view fields first, because initData and initClick
        // both use them, and setContentView above must run before any findViewById.
        initView();
        initData();
        initClick();
    }

    /**
     * Starts with isOpen true, so the first moreInfo call collapses the extra section, then
     * requests the spinner choices.
     */
    private void initData(){
        // 初始时收起更多信息
        moreInfo();
        // The reply arrives in MyResponseListener.onSucceed under REQ_ADD_PARAMS; until then the
        // four spinners have no adapter and mCustomerParamBean stays null.
        HttpConnection.getCustomerAddParamList(new MyResponseListener());
    }

    private void initClick() {
        mSwitch_more_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the optional section between zero height and its measured height.
                moreInfo();
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen without sending anything.
                finish();
            }
        });
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is the only field checked before sending; whitespace-only input trims
                // to empty and is rejected with a toast.
                String cus_name = mCusName_tv.getText().toString().trim();
                if (cus_name == null || cus_name.equals("")){
                    Toast.makeText(App.getContext(),"客户名称不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                String cus_tel = mCusTellphone.getText().toString().trim();
                String cus_add = mCusAddress.getText().toString().trim();

                // Spinners hold display labels only, so each label is looked up in the stored
                // parameter lists to find its id. If the parameters never loaded, no adapter is
                // set, getSelectedItem returns null, no label equals null, and the id stays the
                // empty string.
                String cus_level_str = (String)mCusLevel_spinner.getSelectedItem();
                String cus_level = "";
                if (mCustomerParamBean != null){
                    List<GetCustomerParam.DataBean.LevelBean> levelBeanList = mCustomerParamBean.getLevel();
                    if (levelBeanList != null){
                        // Linear search that takes the first entry whose name matches, so a
                        // duplicate name always maps to the earlier id.
                        for (int i = 0; i < levelBeanList.size(); i++){
                            if (levelBeanList.get(i).getCustomer_level_name().equals(cus_level_str)){
                                cus_level = levelBeanList.get(i).getCustomer_level_id();
                                break;
                            }
                        }
                    }
                }
                // Same label-to-id lookup as for the level, applied to industry.
                String cus_industry_str = (String) mCus_industry.getSelectedItem();
                String cus_industry = "";
                if (mCustomerParamBean != null){
                    List<GetCustomerParam.DataBean.IndustryBean> IndustryBeanList = mCustomerParamBean.getIndustry();
                    if (IndustryBeanList != null){
                        for (int i = 0; i < IndustryBeanList.size(); i++){
                            if (IndustryBeanList.get(i).getCustomer_industry_name().equals(cus_industry_str)){
                                cus_industry = IndustryBeanList.get(i).getCustomer_industry_id();
                                break;
                            }
                        }
                    }
                }
                // Size entries are matched on their description text rather than a name, which is
                // also what onSucceed puts in the size spinner.
                String cus_size_str = (String) mCus_size.getSelectedItem();
                String cus_size = "";
                if (mCustomerParamBean != null){
                    List<GetCustomerParam.DataBean.SizeBean> CustomerSizeBeanList = mCustomerParamBean.getSize();
                    if (CustomerSizeBeanList != null){
                        for (int i = 0; i < CustomerSizeBeanList.size(); i++){
                            if (CustomerSizeBeanList.get(i).getCustomer_size_desc().equals(cus_size_str)){
                                cus_size = CustomerSizeBeanList.get(i).getCustomer_size_id();
                                break;
                            }
                        }
                    }
                }
                // Same lookup for the customer source; an unmatched or missing choice leaves the
                // id empty.
                String CustomerSourceStr = (String) mCustomerSource.getSelectedItem();
                String CustomerSourceID = "";
                if (mCustomerParamBean != null){
                    List<GetCustomerParam.DataBean.SourceBean> sourceBeanList = mCustomerParamBean.getSource();
                    if (sourceBeanList != null){
                        for (int i = 0; i < sourceBeanList.size(); i++){
                            if (sourceBeanList.get(i).getCustomer_source_name().equals(CustomerSourceStr)){
                                CustomerSourceID = sourceBeanList.get(i).getCustomer_source_id();
                                break;
                            }
                        }
                    }
                }
                // Contact, fax and remark fields are sent as trimmed text; empty values are passed
                // through unchanged.
                String con_name = mCon_name.getText().toString().trim();
                String con_cellphone = mCon_cellphone.getText().toString().trim();
                String con_telephone = mCon_telephone.getText().toString().trim();
                String con_mail = mCon_mail.getText().toString().trim();
                String con_qq = mCon_qq.getText().toString().trim();
                String con_wechat = mCon_wechat.getText().toString().trim();
                String con_address = mCon_address.getText().toString().trim();
                String mcus_fax = mCusFax.getText().toString().trim();
                String mcus_remark = mCusRemarks.getText().toString().trim();
                // The reply, like the parameter reply, goes to a fresh MyResponseListener and is
                // handled under REQ_ADD_CONTANCT, which shows the progress dialog in onStart.
                HttpConnection.addCustomer(2, cus_name, cus_level, cus_tel, cus_add, cus_industry, cus_size, CustomerSourceID,
                        mcus_fax, mcus_remark, con_name, con_cellphone, con_telephone, con_mail, con_qq, con_wechat, con_address,new MyResponseListener());
            }
        });
    }

    /**
     * Toggles the optional section by replacing its layout params. When isOpen is true the height
     * becomes 0 (collapsed); otherwise the panel is measured and given its natural height. After
     * the call, isOpen reflects the new state.
     */
    private void moreInfo( ) {
        int hi;
        if (isOpen){
            hi = 0;
        } else {
            // Passing 0 for both measure specs means UNSPECIFIED mode, so getMeasuredHeight
            // returns the height the content wants, not a size limited by the current zero-height
            // params.
            mMoreInfo.measure(0, 0);
            hi = mMoreInfo.getMeasuredHeight();
        }
        // Plain negation: true becomes false and false becomes true.
        isOpen = !isOpen ? true : false;
        // The width is forced to the full screen width each time, replacing whatever width the
        // layout file gave the panel.
        LinearLayout.LayoutParams params
                = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(App.getContext()), hi);
        mMoreInfo.setLayoutParams(params);
    }

    /**
     * Looks up every widget from the add_customer layout and prepares the progress dialog; all
     * later methods assume these fields are non-null.
     */
    private void initView() {
        mSwitch_more_info = (RelativeLayout) findViewById(R.id.switch_more_info);
        mMoreInfo = (LinearLayout) findViewById(R.id.more_info_ll);

        mCusName_tv = (TextView) findViewById(R.id.add_cus_name);
        mCusLevel_spinner = (Spinner) findViewById(R.id.add_cus_level);
        mCustomerSource = (Spinner) findViewById(R.id.customer_source);
        mCusTellphone = (TextView) findViewById(R.id.add_cus_tellphone);
        mCusAddress = (TextView) findViewById(R.id.add_cus_address);
        mCusFax = (EditText) findViewById(R.id.add_cus_fax);
        mCusRemarks = (EditText) findViewById(R.id.add_cus_remark);
        mSave = findViewById(R.id.cus_save);

        mCon_name = (TextView) findViewById(R.id.add_con_name);
        mCon_cellphone = (TextView) findViewById(R.id.add_con_cellphone);
        mCon_telephone = (TextView) findViewById(R.id.add_con_telephone);
        mCon_mail = (TextView) findViewById(R.id.add_con_mail);
        mCon_qq = (TextView) findViewById(R.id.add_con_qq);
        mCon_wechat = (TextView) findViewById(R.id.add_con_wechat);
        mCon_address = (TextView) findViewById(R.id.add_con_address);

        mCus_industry = (Spinner) findViewById(R.id.add_cus_industry);
        mCus_size = (Spinner) findViewById(R.id.add_cus_size);

        // Spinner-style dialog reused for the add request; its message changes from progress text
        // to the result text.
        mDialog = new ProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Touches outside do not close the dialog; only the listener's dismiss calls do.
        mDialog.setCanceledOnTouchOutside(false);
        mBack = findViewById(R.id.back);

    }

    /**
     * Inner listener shared by both requests. It can update the views and fields directly, and
     * every branch keys on what.
     */
    class MyResponseListener implements OnResponseListener<String>{

        @Override
        public void onStart(int what) {
            // Only the add request shows the dialog; the parameter request loads silently.
            if (what == REQ_ADD_CONTANCT){
                mDialog.setMessage("正在添加联系人");
                mDialog.show();
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            // The raw body is read once here and used by both branches below.
            String data = response.get();
            if (what == REQ_ADD_PARAMS){
                // On success, each of the four lists becomes a String array of labels, wrapped in
                // an adapter with custom item layouts, and attached to its spinner with the first
                // entry selected.
                GetCustomerParam resSustomerParam = GetCustomerParam.objectFromData(data);
                if (resSustomerParam != null && resSustomerParam.getStatus().equals("success")){
                    mCustomerParamBean = resSustomerParam.getData();
                    if (mCustomerParamBean != null){
                        List<GetCustomerParam.DataBean.LevelBean> levelBeanList = mCustomerParamBean.getLevel();
                        if (levelBeanList != null){
                            // The array has exactly one slot per list entry, so label index i
                            // lines up with the entry whose id the save handler later finds by
                            // name.
                            String[] cuslevels = new String[levelBeanList.size()];
                            for (int i = 0; i < levelBeanList.size(); i++){
                                cuslevels[i] = new String(levelBeanList.get(i).getCustomer_level_name());
                            }
                            ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(App.getContext(),
                                    R.layout.simple_spinner_item, cuslevels);
                            arr_adapter.setDropDownViewResource(R.layout.simple_drowdown_spinner_item);
                            mCusLevel_spinner.setAdapter(arr_adapter);
                            // Selecting index 0 means a choice is always made whenever the list is
                            // non-empty, so save usually sends a real id, not an empty one.
                            mCusLevel_spinner.setSelection(0);
                        }
                        List<GetCustomerParam.DataBean.IndustryBean> industryBeanList = mCustomerParamBean.getIndustry();
                        if (industryBeanList != null){
                            String[] cusindustrys = new String[industryBeanList.size()];
                            for (int i = 0; i < industryBeanList.size(); i++){
                                cusindustrys[i] = new String(industryBeanList.get(i).getCustomer_industry_name());
                            }
                            ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(App.getContext(),
                                    R.layout.simple_spinner_item, cusindustrys);
                            arr_adapter.setDropDownViewResource(R.layout.simple_drowdown_spinner_item);
                            mCus_industry.setAdapter(arr_adapter);
                            mCus_industry.setSelection(0);
                        }
                        List<GetCustomerParam.DataBean.SizeBean> sizeBeanList = mCustomerParamBean.getSize();
                        if (sizeBeanList != null){
                            String[] cusindustrys = new String[sizeBeanList.size()];
                            for (int i = 0; i < sizeBeanList.size(); i++){
                                cusindustrys[i] = new String(sizeBeanList.get(i).getCustomer_size_desc());
                            }
                            ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(App.getContext(),
                                    R.layout.simple_spinner_item, cusindustrys);
                            arr_adapter.setDropDownViewResource(R.layout.simple_drowdown_spinner_item);
                            mCus_size.setAdapter(arr_adapter);
                            mCus_size.setSelection(0);
                        }
                        List<GetCustomerParam.DataBean.SourceBean> sourceBeanList = mCustomerParamBean.getSource();
                        if (sourceBeanList != null){
                            String[] cusindustrys = new String[sourceBeanList.size()];
                            for (int i = 0; i < sourceBeanList.size(); i++){
                                cusindustrys[i] = new String(sourceBeanList.get(i).getCustomer_source_name());
                            }
                            ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(App.getContext(),
                                    R.layout.simple_spinner_item, cusindustrys);
                            arr_adapter.setDropDownViewResource(R.layout.simple_drowdown_spinner_item);
                            mCustomerSource.setAdapter(arr_adapter);
                            mCustomerSource.setSelection(0);
                        }
                    }
                } else if (resSustomerParam != null && resSustomerParam.getStatus().equals("failed")) {
                    // Shows the server's own error text; concatenating with an empty string turns
                    // a null message into the text "null" instead of throwing.
                    Toast.makeText(App.getContext(),""+resSustomerParam.getErrmsg(),Toast.LENGTH_SHORT).show();
                } else {
                    // Covers an unparseable body or any status other than success and failed.
                    Toast.makeText(App.getContext(),"获取添加客户使用的参数失败",Toast.LENGTH_SHORT).show();
                }
            }
            // Result of the add request; the dialog opened in onStart must be closed in every
            // branch below.
            if (what == REQ_ADD_CONTANCT){
                Log.e(TAG,"data"+data);
                // The body is handed to Gson only if it contains one of the two status words. Any
                // other body, such as an error page, skips parsing and is treated as a failure.
                if ((data.contains("success")) || (data.contains("failed"))) {
                    ResponseBean1 responseBean1 = new Gson().fromJson(data, ResponseBean1.class);
                    // Success closes the dialog and the activity, returning to the previous
                    // screen.
                    if (responseBean1 != null && responseBean1.getStatus().equals("success")) {
                        mDialog.dismiss();
                        finish();
                    } else if (responseBean1 != null && responseBean1.getStatus().equals("failed")) {
                        // On a reported failure, the server's message replaces the progress text
                        // and stays visible for 1000 ms before the dialog closes; the form stays
                        // filled so the user can retry.
                        mDialog.setMessage("" + responseBean1.getMsg());
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mDialog.dismiss();
                            }
                        }, 1000);
                    } else {
                        mDialog.setMessage("创建失败");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mDialog.dismiss();
                            }
                        }, 1000);
                    }
                } else {
                    // Body without a recognised status: a generic failure text is shown for one
                    // second.
                    mDialog.setMessage("创建失败");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mDialog.dismiss();
                        }
                    }, 1000);
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // Runs for either request. For the parameter request the dialog was never shown, so
            // only its message changes, and the spinners stay without adapters.
            mDialog.setMessage("创建失败");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDialog.dismiss();
                }
            }, 1000);
        }

        /**
         * Nothing to do after either request ends; the dialog is already handled in onSucceed and
         * onFailed.
         */
        @Override
        public void onFinish(int what) {

        }
    }
}
