/*
 * Shows sales-stage totals for the type passed in the fragment arguments, with one list row per
 * stage giving its name, amount and count. onCreateView reads "selectedType", builds the list and
 * a spinner dialog, starts the request and then wires item taps. MyResponseListener parses the
 * reply with Gson and installs a new adapter on success. It dismisses the dialog when the request
 * finishes. Tapping a stage opens AllSaleInfoPager for that stage, and coming back from it reloads
 * the whole list.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.saleslead;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.StringUtil;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

public class SaleStepPager extends Fragment {

    private View                mView;
    private ListView            mListView;
    private ProgressDialog      mDialog;
    /**
     * Stays null until a successful response, and item taps are ignored while it is null.
     */
    private List<SaleStep.DataBean> mDataBean;
    /**
     * Sent both with the server request and to the detail screen, so both show the same type.
     */
    private int                 mSelectedType;
    /**
     * Set when loading starts and again when the request starts; the dialog is shown and dismissed
     * only while this is non-null.
     */
    private FragmentActivity    mActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getArguments() must be non-null here; if the key is missing, getInt yields 0 and that
        // value is used as the type.
        mSelectedType=getArguments().getInt("selectedType");
        mView = View.inflate(App.getContext(), R.layout.sale_step_layout, null);
        // initView has to run before initData, because initData shows the dialog that initView
        // creates.
        initView();
        initData();
        initClick();
        return mView;
    }

    private void initClick() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mDataBean != null) {
                    // position indexes mDataBean directly, which lines up with the rows because
                    // the adapter is built over this same list.
                    SaleStep.DataBean dataBean = mDataBean.get(position);
                    String customerSalestageId = dataBean.getCustomer_salestage_id();
                    Intent intent = new Intent(App.getContext(), AllSaleInfoPager.class);

                    intent.putExtra("customerSalestageId", customerSalestageId);
                    intent.putExtra("mSelectedType", mSelectedType);
                    // onActivityResult reloads for any result code, so the list is refreshed
                    // whatever the detail screen did.
                    startActivityForResult(intent,0);
                }
            }
        });
    }

    private void initData() {
        mActivity = getActivity();
        //显示dialog
        if (mActivity != null) {
            mDialog.setMessage("正在加载数据");
            mDialog.show();
        }
        // The request runs asynchronously; onFinish in the listener closes the dialog shown above.
        HttpConnection.getTjBySalestage(mSelectedType, new MyResponseListener());
    }
    private void initView() {
        mListView = (ListView) mView.findViewById(R.id.lv);
        // The dialog needs the hosting activity, not the application context, to be shown.
        mDialog = new ProgressDialog(getActivity());
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }




    /**
     * Renders each stage as one text line: name, amount in yuan and count.
     */
    class MyAdapter extends BaseAdapter {

        private final List<SaleStep.DataBean> dataBean;

        public MyAdapter(List<SaleStep.DataBean> dataBean) {
            this.dataBean = dataBean;
        }

        @Override
        public int getCount() {
            return dataBean.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused.
            View inflate = View.inflate(App.getContext(), R.layout.salestep_item, null);
            TextView tv = (TextView) inflate.findViewById(R.id.item_tv);
            SaleStep.DataBean data = dataBean.get(position);
            try {

                // getMoney is parsed as a float and formatted by StringUtil; if either step
                // throws, for example on a null or non-numeric value, the catch shows the raw
                // money string instead.
                String formatToseparas = StringUtil.formatTosepara(Float.parseFloat(data.getMoney()));
                tv.setText(data.getCustomer_salestage_name() + "(金额：" + formatToseparas + "元，数量" + data.getCount() + "个)");
            }catch (Exception e){
                tv.setText(data.getCustomer_salestage_name() + "(金额：" + data.getMoney() + "元，数量" + data.getCount() + "个)");

            }


            return inflate;
        }
    }


    class MyResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
            mActivity = getActivity();
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            // A body containing "SessionTimeOut" triggers the relogin flow and nothing is parsed.
            if (data.contains("SessionTimeOut")) {
                CommonUtil.relogin();
            } else {
                SaleStep saleStep;
                try {
                    // Malformed JSON is caught and becomes null, which falls through to the
                    // generic error toast below.
                    saleStep = new Gson().fromJson(data, SaleStep.class);
                } catch (JsonParseException e) {
                    saleStep = null;
                }


                // "success" fills the list, "failed" shows the server's errmsg, and any other
                // status or a parse failure shows the fixed message.
                if (saleStep != null && saleStep.getStatus().equals("success")) {
                    mDataBean = saleStep.getData();
                    if(mDataBean!=null) {
                        // A new adapter replaces any earlier one, so a reload shows only the
                        // latest data.
                        mListView.setAdapter(new MyAdapter(mDataBean));
                    }
                } else if (saleStep != null && saleStep.getStatus().equals("failed")) {
                    Toast.makeText(App.getContext(), "" + saleStep.getErrmsg(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(App.getContext(), "获取添加客户使用的参数失败", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {

        }

        @Override
        public void onFinish(int what) {

            // Dismisses only when an activity was present, matching initData, which shows the
            // dialog only in that case.
            if (mActivity != null) {
                mDialog.dismiss();
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the stage totals after returning from the detail screen, so changes made there
        // show up.
        initData();
    }
}
