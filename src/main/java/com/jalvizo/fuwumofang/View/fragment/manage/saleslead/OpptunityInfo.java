/*
 * Shows one sales opportunity's details, fetched from the server for a record passed in the
 * launching Intent. onCreate reads that record and a rights object from the extras, builds the
 * views, wires the clicks, then initData requests the full record by id. MyResponseListener fills
 * the text views or shows an error in the progress dialog. The edit button opens CreateOppotunity
 * for a result, and a returned record replaces the held one and is fetched again. mDialog is
 * shared by all of these: shown when a request starts, dismissed on success or one second after a
 * failure.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.saleslead;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.Utils.StringUtil;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.bean.UserRightsBean;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

public class OpptunityInfo extends BaseActivity {

    private static final String TAG = "OpptunityInfo";
    private LinearLayout mBackBtn,mEditRang;
    private TextView mtvName,mtvSaleStage,mtvSelectDate,mtvAmount,mtvPrime,mtvNote;
    /**
     * Record whose id keys each fetch; it is replaced by onActivityResult, and while it is null no
     * request is made.
     */
    SaleOppotunityData.DataBeanX.DataBean mOppDatabean = null;
    private ProgressDialog mDialog;
    /**
     * Access rights from the launching Intent; when absent, the edit button stays visible.
     */
    private UserRightsBean.DataBean mDetailRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarAndNavigationBarUtils statusBarUtil=new StatusBarAndNavigationBarUtils(this);
        statusBarUtil.setBarColor(R.color.colorPrimary);
        setContentView(R.layout.activity_opptunity_info);
        // Extras are read before initView and initData because both depend on these two fields.
        mOppDatabean = (SaleOppotunityData.DataBeanX.DataBean)getIntent().getSerializableExtra("dataBean");
        mDetailRight = (UserRightsBean.DataBean)getIntent().getSerializableExtra("mDetailRight");
        initView();
        initClick();
        initData();
    }

    private void initView() {

        mBackBtn = (LinearLayout)findViewById(R.id.back);
        mEditRang = (LinearLayout)findViewById(R.id.edit_opp);
        mEditRang.setVisibility(View.VISIBLE);
        mtvName = (TextView)findViewById(R.id.opp_name);
        mtvSaleStage = (TextView)findViewById(R.id.opp_salestage);
        mtvSelectDate = (TextView)findViewById(R.id.opp_selectdate);
        mtvAmount = (TextView)findViewById(R.id.opp_amount);
        mtvPrime = (TextView)findViewById(R.id.opp_prim);
        mtvNote = (TextView)findViewById(R.id.opp_note);
        mDialog = new ProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Edit starts visible and is hidden only when rights exist and right_op is not 1; for
        // example right_op 0 hides it, while missing rights keep it shown.
        if (mDetailRight != null){
            if (mDetailRight.getRight_op()!=1){
                mEditRang.setVisibility(View.GONE);
            }
        }

    }
    private void initClick() {
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEditRang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(OpptunityInfo.this,CreateOppotunity.class);
                intent.putExtra("dataBean",mOppDatabean);
                // onActivityResult checks neither request code nor result code; it only needs a
                // returned Intent carrying "dataBean".
                startActivityForResult(intent,0);
            }
        });
    }

    private void initData() {
        if (mOppDatabean!= null)
        {
            // Asynchronous: results arrive later in the callbacks of a new listener created for
            // each call.
            HttpConnection.showOneSaleOppotunity(mOppDatabean.getId(),new MyResponseListener());

        }
    }

    class MyResponseListener implements OnResponseListener<String> {
        @Override
        public void onStart(int what) {
            mDialog.setMessage("正在获取数据");
            mDialog.show();
        }
        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            // The timeout marker is matched as a substring before any JSON parsing, and the method
            // returns at once without touching the views.
            if (data != null && data.contains("SessionTimeOut")){
                CommonUtil.relogin();
                return;
            }
            // A body without "status" is not treated as the expected JSON and goes straight to the
            // failure message.
            if (data != null && data.contains("status")) {
                Gson gson = new Gson();
                OneOppotunityBean oneOppotunityBean = gson.fromJson(data, OneOppotunityBean.class);
                if (oneOppotunityBean!= null){
                    // Only the exact status "success" fills the views; any other status shows the
                    // server's errmsg as the dialog text.
                    if (oneOppotunityBean.getStatus().equals("success")){
                        OneOppotunityBean.DataBean oneOppotunityBeanData = oneOppotunityBean.getData();

                        if (oneOppotunityBeanData!= null){
                            // The dialog is closed before the views are filled, so a failure while
                            // formatting cannot leave it open.
                            mDialog.dismiss();
                            mtvName.setText(oneOppotunityBeanData.getOppotunity_label());
                            mtvSaleStage.setText(oneOppotunityBeanData.getCustomer_salestage_name());
                            mtvSelectDate.setText(oneOppotunityBeanData.getSaled_day());
                            try {
                                // Float.parseFloat throws for non-numeric or null money; for
                                // example "1500" parses to 1500.0 before formatting.
                                String formatTosepara = StringUtil.formatTosepara(Float.parseFloat(oneOppotunityBeanData.getMoney()));

                                mtvAmount.setText(formatTosepara);
                                mtvPrime.setText("是");
                                // The field shows "是" unless is_promise is "0".
                                if ("0".equals(oneOppotunityBeanData.getIs_promise())){

                                    mtvPrime.setText("否");
                                }
                                mtvNote.setText(oneOppotunityBeanData.getNote());
                            }catch (Exception e){
                                // amount is not numeric: show it unformatted
                                mtvAmount.setText(oneOppotunityBeanData.getMoney());
                                // The catch branch repeats the prime and note fields so they are
                                // still filled when only the amount fails.
                                mtvPrime.setText("是");
                                if ("0".equals(oneOppotunityBeanData.getIs_promise())){

                                    mtvPrime.setText("否");
                                }
                                mtvNote.setText(oneOppotunityBeanData.getNote());
                            }

                        }else {
                            // A "success" reply without a data object counts as a failure.
                            showFailed("获取数据失败");
                        }
                    }else {
                        showFailed(""+oneOppotunityBean.getErrmsg());
                    }
                }else {

                    showFailed("获取数据失败");
                }

            }else {
                showFailed("获取数据失败");
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // Network or request errors reuse the same delayed-dismiss message.
            showFailed("获取数据失败");
        }

        /** Shows the message in the spinner's window and closes it 1000 ms later. */
        private void showFailed(String message) {
            mDialog.setMessage(message);
            // The Handler posts to the thread that calls showFailed, and the delay leaves the
            // message readable before the dialog closes.
            new Handler().postDelayed(new Runnable(){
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editor may return no Intent, for example on back press; the shown details are then
        // kept unchanged.
        if (data != null){
            SaleOppotunityData.DataBeanX.DataBean dataBean = (SaleOppotunityData.DataBeanX.DataBean)data.getSerializableExtra("dataBean");
            if (dataBean != null){
                // The returned record is not shown directly; its id starts a fresh fetch, so the
                // views always show server data.
                mOppDatabean = dataBean;
                initData();
            }
        }
    }
}
