/*
 * Screen for creating a sales opportunity. onCreate binds the views, wires the clicks and sends
 * two requests, one for the sales stage list and one for the owner's customers; their replies fill
 * the stage and customer spinners. Save checks the name and amount, maps the chosen stage name and
 * customer position to ids, and posts the new opportunity. The date comes from a bottom popup with
 * year, month and day wheels: a shared scroll listener builds a yyyy-MM-dd string, and the confirm
 * button copies it to the date text. A single listener class handles every reply, telling them
 * apart by the request code `what`.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.saleslead;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.GetTimeUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.GetCustomerParam;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.ResponseBean1;
import com.jalvizo.fuwumofang.View.ui.wheelview.OnWheelChangedListener;
import com.jalvizo.fuwumofang.View.ui.wheelview.OnWheelScrollListener;
import com.jalvizo.fuwumofang.View.ui.wheelview.WheelView;
import com.jalvizo.fuwumofang.View.ui.wheelview.adapter.NumericWheelAdapter;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @function:
 * 1、新建机会
 * 2、选择客户等内容
 * 3、跳转网络请求
 * 4、返回结果
 */
public class CreateOpp extends BaseActivity {
    /**
     * Log tag used only for the raw reply of the create request.
     */
    private static final String TAG = "CreateOpp";
    private LinearLayout mBackBtn;
    private LinearLayout mSaveBtn;
    private EditText medtName;
    private Spinner mspnCustomer;
    private Spinner mspnSaleStage;
    private TextView mtvSelectDate;
    private EditText medtAmount;
    private Spinner mspnPrime;
    private EditText medtNote;
    private TextView mtvTitle;
    /**
     * Starts empty and is set only on save, from the customer chosen at that moment.
     */
    private String mCustomerID = "";
    /**
     * One dialog is shared by the "creating" progress message and the later failure messages.
     */
    private ProgressDialog mDialog;

    private LinearLayout mRoot;

    /**
     * The three date wheels live inside the popup and are looked up again each time the popup is
     * built.
     */
    private WheelView wl_start_year;
    private WheelView wl_start_month;
    private WheelView wl_start_day;

    private PopupWindow mPopupWindow;


    /**
     * Year and 1-based month that set the day wheel's range; the wheel change listeners update
     * them.
     */
    private int curYear;
    private int curMonth;

    /**
     * Set only when a wheel scroll finishes. It stays null until the first scroll, and later
     * popups keep the last value.
     */
    private String beginTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarAndNavigationBarUtils statusBarAndNavigationBarUtils = new StatusBarAndNavigationBarUtils(this);
        statusBarAndNavigationBarUtils.setBarColor(R.color.colorPrimary);
        setContentView(R.layout.create_oppo_layout);
        // Read before initData sends its requests, so the id is already there when the stage list
        // reply picks the default stage.
        mCustomerSalestageId = getIntent().getStringExtra("mCustomerSalestageId");
        initView();
        initClick();
        initData();
    }

    private void initView() {
        mBackBtn = (LinearLayout) findViewById(R.id.back);
        mSaveBtn = (LinearLayout) findViewById(R.id.add_opp_save);
        medtName = (EditText) findViewById(R.id.add_opp_name);
        mspnCustomer = (Spinner) findViewById(R.id.add_opp_customer);
        mspnSaleStage = (Spinner) findViewById(R.id.add_opp_salestage);
        mtvSelectDate = (TextView) findViewById(R.id.add_opp_selectdate);
        medtAmount = (EditText) findViewById(R.id.add_opp_amount);
        mspnPrime = (Spinner) findViewById(R.id.add_opp_prim);
        medtNote = (EditText) findViewById(R.id.add_opp_remark);
        mtvTitle = (TextView) findViewById(R.id.top_tv);
        //设置默认日期，设置下拉项
        Date now = new Date();
        // Same yyyy-MM-dd shape that startScrollListener builds, so the date text keeps one format
        // whether it holds the default or a picked date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//可以方便地修改日期格式
        String date = sdf.format(now);
        mtvSelectDate.setText(date);
        mRoot = (LinearLayout) findViewById(R.id.root);

        // Index 0 is "是" and is selected by default, so a save without changing it sends oppPrime
        // "1".
        String[] cusindustrys = {"是", "否"};
        //将可选内容与ArrayAdapter连接起来
        ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(App.getContext(), R.layout.simple_spinner_item, cusindustrys);
        //设置下拉列表的风格
        arr_adapter.setDropDownViewResource(R.layout.simple_drowdown_spinner_item);
        //将adapter 添加到spinner中
        mspnPrime.setAdapter(arr_adapter);
        //设置默认值
        mspnPrime.setSelection(0);
        mDialog = new ProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    private void initClick() {
        if (mBackBtn != null) {
            mBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Returns result code 0 with a null "dataBean" extra, then closes without
                    // saving.
                    Intent intent = new Intent();
                    intent.putExtra("dataBean", (Serializable) null);
                    setResult(0, intent);
                    finish();
                }
            });
        }
        if (mSaveBtn != null) {
            mSaveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both inputs are trimmed, so a name or amount made only of spaces counts as
                    // empty and is rejected.
                    String oppName = medtName.getText().toString().trim();
                    String oppAmount = medtAmount.getText().toString().trim();
                    String SaleStage = (String) mspnSaleStage.getSelectedItem();
                    String SaleStageID = "";
                    // ArrayAdapter uses the position as the item id, so this is the index of the
                    // chosen customer. If the customer reply has not arrived, the spinner has no
                    // adapter and returns -1, which fails the range check below.
                    int selectedItemId = (int) mspnCustomer.getSelectedItemId();
                    String oppNote = medtNote.getText().toString().trim();
                    String oppDate = mtvSelectDate.getText().toString().trim();
                    String oppPrime = "0";
                    if (oppName == null || oppName.isEmpty()) {
                        Toast.makeText(App.getContext(), "销售机会名称不能为空!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (oppAmount == null || oppAmount.isEmpty()) {
                        Toast.makeText(App.getContext(), "预期金额不能为空!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Stages are matched by display name: the first stage whose name equals the
                    // selected label gives its id. If the stage reply has not arrived yet, the
                    // save stops here with a toast.
                    if (mSalestageBeanList != null) {//根据销售阶段，获取ID
                        for (int i = 0; i < mSalestageBeanList.size(); i++) {
                            if (mSalestageBeanList.get(i).getCustomer_salestage_name().equals(SaleStage)) {
                                SaleStageID = mSalestageBeanList.get(i).getCustomer_salestage_id();
                                break;
                            }
                        }
                    } else {
                        Toast.makeText(App.getContext(), "没有可供选择的销售阶段数据!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // This works only because the spinner labels were built in list order, so
                    // position 2 is list element 2.
                    if (mOwnerCustomerBeanDataLists != null && selectedItemId >= 0 && selectedItemId < mOwnerCustomerBeanDataLists.size()) {//根据顾客，获取顾客ID
                        mCustomerID = mOwnerCustomerBeanDataLists.get(selectedItemId).getId();
                    } else {
                        Toast.makeText(App.getContext(), "没有可供选择的客户!", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (mspnPrime.getSelectedItem().toString().equals("是")) {//选择"是"时设置为1,否则为0
                        oppPrime = "1";
                    }
                    // The reply comes back to a new MyResponseListener and is recognised by
                    // ADD_SALE_OPPOTUNITY; onStart shows the progress dialog.
                    HttpConnection.addSaleOppotunity(oppName, mCustomerID, SaleStageID, oppAmount, oppDate, oppNote, oppPrime, new MyResponseListener());
                }
            });
        }

        // Each tap builds a fresh popup with the wheels reset to today, not to the date already
        // shown.
        mtvSelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPop();
            }
        });
    }

    private void initData() {
        // The two requests are independent and their replies may arrive in either order. Each
        // reply fills only its own spinner and list.
        HttpConnection.getCustomerAddParamList(new MyResponseListener());
        HttpConnection.getOwnerCustomer(new MyResponseListener());
    }

    /**
     * 显示弹框
     **/
    private void showPop() {

        // Inflated on every call; the previous PopupWindow object is simply replaced in
        // mPopupWindow.
        View popupWindowView = View.inflate(App.getContext(), R.layout.pop_select_date, null);
        TextView yes = (TextView) popupWindowView.findViewById(R.id.select_yes);
        TextView cancle = (TextView) popupWindowView.findViewById(R.id.select_cancle);


        /**设置创建 PopupWindow**/
        mPopupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
//设置透明背景
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
//设置外部可以触发
        mPopupWindow.setOutsideTouchable(true);

        // The wheels must be set up before the popup is shown, because they are found inside
        // popupWindowView.
        initWheelView(popupWindowView);


        // Runs on every close (confirm, cancel or a tap outside) and sets the activity window back
        // to full opacity.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override

            public void onDismiss() {
                makeWindowLight();
            }
        });//显示在底部

        // Anchored to the root layout at the bottom, full width, with no offset.
        mPopupWindow.showAtLocation(mRoot, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                // Without a finished scroll, the date text keeps its value; otherwise it takes the
                // last string the scroll listener built.
                if (beginTime != null) {
                    mtvSelectDate.setText(beginTime);
                }
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }


    /**
     * 初始化滚轮
     */
    private void initWheelView(View view) {
        Calendar c = Calendar.getInstance();
        curYear = c.get(Calendar.YEAR);
        // Calendar months are 0-based, so March gives 2 and is stored as 3.
        curMonth = c.get(Calendar.MONTH) + 1;//通过Calendar算出的月数要+1
        int curDate = c.get(Calendar.DATE);

        wl_start_year = (WheelView) view.findViewById(R.id.wl_start_year);
        wl_start_month = (WheelView) view.findViewById(R.id.wl_start_month);
        wl_start_day = (WheelView) view.findViewById(R.id.wl_start_day);

        NumericWheelAdapter numericWheelAdapterStart1 = new NumericWheelAdapter(this, 2000, 2100);
        numericWheelAdapterStart1.setLabel(" ");
        wl_start_year.setViewAdapter(numericWheelAdapterStart1);
        numericWheelAdapterStart1.setTextColor(R.color.black);
        numericWheelAdapterStart1.setTextSize(20);
        // 设置可循环滚动
        wl_start_year.setCyclic(true);
        wl_start_year.addScrollingListener(startScrollListener);
        wl_start_year.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                curYear = newValue + 2000;
                initStartDayAdapter();
            }
        });

        // Months 1–12, shown with two digits; index = month - 1, so item 0 is "01".
        NumericWheelAdapter numericWheelAdapterStart2 = new NumericWheelAdapter(this, 1, 12, "%02d");
        numericWheelAdapterStart2.setLabel(" ");
        wl_start_month.setViewAdapter(numericWheelAdapterStart2);
        numericWheelAdapterStart2.setTextColor(R.color.black);
        numericWheelAdapterStart2.setTextSize(20);
        //设置可循环滚动
        wl_start_month.setCyclic(true);
        wl_start_month.addScrollingListener(startScrollListener);
        wl_start_month.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                curMonth = newValue + 1; //当月份滚动的时候，设置当前月份
                initStartDayAdapter();
            }
        });
        // The day adapter has to exist before setCurrentItem is called on the day wheel below.
        initStartDayAdapter();

        // Moves the wheels to today's date: for 2024-03-05 that is items 24, 2 and 4.
        wl_start_year.setCurrentItem(curYear - 2000);
        wl_start_month.setCurrentItem(curMonth - 1);
        wl_start_day.setCurrentItem(curDate - 1);//默认显示的开始日期为当前系统时间

    }

    //滚动结束后拼接所选日期
    OnWheelScrollListener startScrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // The date is rebuilt from all three wheel positions, whichever wheel moved. Items 24,
            // 2 and 4 give 2024, 3 and 5.
            int n_year = wl_start_year.getCurrentItem() + 2000;//年
            int n_month = wl_start_month.getCurrentItem() + 1;//月
            int n_day = wl_start_day.getCurrentItem() + 1;//日

            // Adds a leading zero to one-digit months and days, so 2024, 3, 5 becomes
            // "2024-03-05", the format sent to the server.
            if (n_month < 10) {
                beginTime = n_year + "-0" + n_month;
            } else {
                beginTime = n_year + "-" + n_month;
            }

            if (n_day < 10) {
                beginTime += "-0" + n_day;
            } else {
                beginTime += "-" + n_day;
            }
        }
    };


    /**
     * 改变透明度
     */
    private void makeWindowLight() {
        // Sets window alpha to 1.0, i.e. fully opaque.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1.0f;
        window.setAttributes(lp);
    }


    /**
     * 当前年月的最大天数改变
     */
    private void initStartDayAdapter() {
        // Rebuilt whenever the year or month changes. The upper bound is GetTimeUtil.getDay for
        // the current curYear and curMonth.
        NumericWheelAdapter numericWheelAdapterStart3 = new NumericWheelAdapter(this, 1, GetTimeUtil.getDay(curYear, curMonth), "%02d");
        numericWheelAdapterStart3.setLabel(" ");
        wl_start_day.setViewAdapter(numericWheelAdapterStart3);
        numericWheelAdapterStart3.setTextColor(R.color.black);
        numericWheelAdapterStart3.setTextSize(20);
        wl_start_day.setCyclic(true);
        // Each rebuild registers the shared scroll listener on the day wheel again.
        wl_start_day.addScrollingListener(startScrollListener);
    }



    /**
     * 客户所处销售阶段的ID
     */
    private String mCustomerSalestageId;

    /**
     * @function: 机会属性
     */
    private SaleOppotunityData.DataBeanX.DataBean mOppDatabean;

    /**
     * @function: 客户,其成员为OwnerCustomerBean.DataBean.
     */
    private List<OwnerCustomerBean.DataBean> mOwnerCustomerBeanDataLists;

    /**
     * @function: 销售阶段
     */
    List<GetCustomerParam.DataBean.SalestageBean> mSalestageBeanList;

    /**
     * @function: 网络请求的回调
     */
    class MyResponseListener implements OnResponseListener<String> {
        /**
         * @param what     你这次请求的标识，用来区分不同的请求。
         * @param response 响应的具体数据。
         */
        @Override
        public void onSucceed(int what, Response<String> response) {
            // A reply containing "SessionTimeOut" sends the user to log in again and stops
            // handling, whatever the request was.
            String data = response.get();
            if (data != null && data.contains("SessionTimeOut")) {
                CommonUtil.relogin();
                return;
            }

            //获取新建客户接口成功后，获取销售阶段
            if (what == HttpConnection.GET_CUSTOMER_ADD_PARAM_LIST) {
                // Only the sales stage part of the customer parameter reply is used here.
                GetCustomerParam resSustomerParam = GetCustomerParam.objectFromData(data);
                if (resSustomerParam != null && resSustomerParam.getStatus().equals("success")) {
                    GetCustomerParam.DataBean dataBean = resSustomerParam.getData();
                    if (dataBean != null) {
                        mSalestageBeanList = dataBean.getSalestage();//销售阶段
                        if (mSalestageBeanList != null) {
                            // Labels follow list order, so a spinner position equals the index
                            // into mSalestageBeanList.
                            String[] cusindustrys = new String[mSalestageBeanList.size()];
                            int selectedLevel = 0;
                            for (int i = 0; i < mSalestageBeanList.size(); i++) {
                                cusindustrys[i] = new String(mSalestageBeanList.get(i).getCustomer_salestage_name());
                                // A stage from mOppDatabean, if set, is preselected. mOppDatabean
                                // is never assigned in this class, so this check only applies if
                                // that changes.
                                if (mOppDatabean != null && mOppDatabean.getCustomer_salestage_id().equals(mSalestageBeanList.get(i).getCustomer_salestage_id())) {
                                    selectedLevel = i;
                                }
                            }

                            // The stage id passed in the intent wins over the check above. Among
                            // several matches, the last one is kept: with stages [A id1, B id2]
                            // and the extra "id2", position 1 is selected.
                            if (mCustomerSalestageId != null) {
                                for (int i = 0; i < mSalestageBeanList.size(); i++) {
                                    GetCustomerParam.DataBean.SalestageBean salestageBea = mSalestageBeanList.get(i);
                                    if (salestageBea != null && salestageBea.getCustomer_salestage_id().equals(mCustomerSalestageId)) {
                                        selectedLevel = i;
                                    }
                                }
                            }
                            ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(App.getContext(), R.layout.simple_spinner_item, cusindustrys);
                            //设置下拉列表的风格
                            arr_adapter.setDropDownViewResource(R.layout.simple_drowdown_spinner_item);
                            //将adapter 添加到spinner中
                            mspnSaleStage.setAdapter(arr_adapter);
                            // If nothing matched, position 0 (the first stage) stays selected.
                            mspnSaleStage.setSelection(selectedLevel);
                        }
                    }
                } else if (resSustomerParam != null && resSustomerParam.getStatus().equals("failed")) {
                    // A "failed" status shows the server's own error message; any other status, or
                    // a reply that cannot be parsed, shows the generic text below.
                    Toast.makeText(App.getContext(), "" + resSustomerParam.getErrmsg(), Toast.LENGTH_SHORT).show();
                } else {//获取新建客户参数出错
                    Toast.makeText(App.getContext(), "获取添加客户使用的参数失败!", Toast.LENGTH_SHORT).show();
                }
            }

            if (what == HttpConnection.GETOWNERCUSTOMER) {
                try {
                    // Parsing and status checks are inside the try block, so malformed JSON or a
                    // missing status ends in the same generic toast.
                    OwnerCustomerBean ownerCustomerBean = new Gson().fromJson(data, OwnerCustomerBean.class);
                    if (ownerCustomerBean != null) {
                        if (ownerCustomerBean.getStatus().equals("success")) {
                            mOwnerCustomerBeanDataLists = ownerCustomerBean.getData();
                            if (mOwnerCustomerBeanDataLists != null) {
                                // Names are copied in list order; the save handler uses the
                                // spinner position as an index into this same list.
                                String[] customers = new String[mOwnerCustomerBeanDataLists.size()];
                                for (int i = 0; i < mOwnerCustomerBeanDataLists.size(); i++) {
                                    customers[i] = new String(mOwnerCustomerBeanDataLists.get(i).getName());
                                }
                                ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(App.getContext(), R.layout.simple_spinner_item, customers);
                                //设置下拉列表的风格
                                arr_adapter.setDropDownViewResource(R.layout.simple_drowdown_spinner_item);
                                //将adapter 添加到spinner中
                                mspnCustomer.setAdapter(arr_adapter);
                                // The first customer is preselected, so a save without choosing
                                // one uses element 0.
                                mspnCustomer.setSelection(0);
                            }
                        } else {
                            Toast.makeText(App.getContext(), "" + ownerCustomerBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(App.getContext(), "获取数据失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(App.getContext(), "获取数据失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
            }

            //新建销售机会
            if (what == HttpConnection.ADD_SALE_OPPOTUNITY) {
                // Logs the raw reply before parsing, which helps when the status is neither
                // success nor failed.
                if (data != null) {
                    Log.e(TAG, "data" + data);
                }
                // Closes the "正在创建" progress that onStart opened for this request.
                mDialog.dismiss();
                ResponseBean1 responseBean1 = new Gson().fromJson(data, ResponseBean1.class);
                if (responseBean1 != null && responseBean1.getStatus().equals("success")) {
                    // Success closes the screen directly.
                    finish();
                } else if (responseBean1 != null && responseBean1.getStatus().equals("failed")) {
                    // The same dialog shows the server message and closes itself after 10 * 1000
                    // ms, i.e. 10 seconds, unless the user closes it first.
                    mDialog.setMessage("" + responseBean1.getMsg());
                    mDialog.show();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            //execute the task
                            mDialog.dismiss();
                        }
                    }, 10 * 1000);
                } else {
                    // Any other status uses the same 10-second dialog with a fixed message.
                    mDialog.setMessage("新建销售机会失败!");
                    mDialog.show();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            //execute the task
                            mDialog.dismiss();
                        }
                    }, 10 * 1000);
                }
            }
        }

        /**
         * @function 请求开始的回调，开始
         */
        @Override
        public void onStart(int what) {
            // Only the create request shows progress; the two loading requests in initData show
            // none.
            if (what == HttpConnection.ADD_SALE_OPPOTUNITY) {
                mDialog.setMessage("正在创建");
                mDialog.show();
            }
        }

        /**
         * @function 请求结束的回调
         */
        @Override
        public void onFinish(int what) {
        }

        /**
         * @function: 错误的回调
         */
        @Override
        public void onFailed(int what, Response<String> response) {
            // Only a failed create request gets a message. When a loading request fails, its
            // spinner simply stays empty, and a later save stops at the empty-list checks.
            if (what == HttpConnection.ADD_SALE_OPPOTUNITY) {
                mDialog.dismiss();
                Toast.makeText(App.getContext(), "新建销售机会失败!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
