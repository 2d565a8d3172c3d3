/*
 * Lets the user create a sales opportunity or edit an existing one, depending on whether a
 * "dataBean" extra was passed in. onCreate reads the extras, initView prefills the form in edit
 * mode, initClick wires the buttons, and initData asks the server for parameter lists. The reply
 * fills the sale-stage spinner and mSalestageBeanList, and saving depends on that list because the
 * chosen stage name is mapped back to its id through it. One MyResponseListener class handles all
 * three request kinds by their request code. The date popup's three wheels write a yyyy-MM-dd
 * string into beginTime, which the confirm button copies into the date field.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.saleslead;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

public class CreateOppotunity extends BaseActivity {


    private static final String TAG = "CreateOppotunity";
    private EditText medtName;
    private LinearLayout mBackBtn;
    private LinearLayout mSaveBtn;
    private Spinner mspnCustomer;
    private Spinner mspnSaleStage;
    private TextView mtvSelectDate;
    private EditText medtAmount;
    private Spinner mspnPrime;
    private EditText medtNote;
    private LinearLayout mRoot;
    private PopupWindow mPopupWindow;
    private TextView mtvTitle;

    private WheelView wl_start_year;
    private WheelView wl_start_month;
    private WheelView wl_start_day;
    /**
     * Picker result in yyyy-MM-dd form, rebuilt by startScrollListener from the three wheel
     * positions; it only reaches the screen when the confirm button is tapped.
     */
    private String beginTime;
    /**
     * Year and month (1 to 12, not zero-based) that the day wheel is sized for; initWheelView
     * seeds them with today and the wheel change listeners keep them in step.
     */
    private int curYear;
    private int curMonth;
    /**
     * Customer id sent with add and update requests; it comes from the "customerID" extra, but in
     * edit mode it is replaced by the record's own customer id.
     */
    private String mCustomerID;

    //得到其销售机会的详情
    SaleOppotunityData.DataBeanX.DataBean mOppDatabean = null;
    //保存得到的销售阶段
    List<GetCustomerParam.DataBean.SalestageBean> mSalestageBeanList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(CreateOppotunity.this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.activity_create_oppotunity);
        mCustomerID = getIntent().getStringExtra("customerID");
        // Null when no "dataBean" extra was given, and that null is what selects create mode
        // everywhere below.
        mOppDatabean = (SaleOppotunityData.DataBeanX.DataBean) getIntent().getSerializableExtra("dataBean");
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
        //默认为当前日期
        Date now = new Date();
        // Same yyyy-MM-dd shape that startScrollListener builds, so default and picked dates are
        // saved in one format.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        mtvSelectDate.setText(sdf.format(now));
        mRoot = (LinearLayout) findViewById(R.id.root);
        // The spinner position doubles as the promise flag: index 0 is "否" (no) and index 1 is "是"
        // (yes).
        String[] cusindustrys = new String[]{
                "否", "是",
        };
        ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(App.getContext(), R.layout.simple_spinner_item, cusindustrys);
        //适配器
        arr_adapter.setDropDownViewResource(R.layout.simple_drowdown_spinner_item);
        //加载适配器
        mspnPrime.setAdapter(arr_adapter);
        if (mOppDatabean!=null){
            medtName.setText(mOppDatabean.getOppotunity_label());
            mtvSelectDate.setText(mOppDatabean.getSaled_day());
            medtAmount.setText(mOppDatabean.getMoney());
            Log.e(TAG, "mOppDatabean.getMoney()"+mOppDatabean.getMoney() );
            // Relies on the stored flag being "0" or "1", so parsing it gives the matching spinner
            // index; save writes the flag back the same way.
            mspnPrime.setSelection(Integer.parseInt(mOppDatabean.getIs_promise()));
            medtNote.setText(mOppDatabean.getNote());
            // Edits keep the opportunity attached to its own customer and override any
            // "customerID" extra.
            mCustomerID = mOppDatabean.getCustomer_id();
            mtvTitle.setText("编辑销售机会");
        }
    }

    private void initClick() {
        if (mBackBtn != null) {
            mBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel returns result code 0 with a null "dataBean". A successful edit uses
                    // the same code, so only the extra tells the caller whether anything changed.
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
                    String oppName = medtName.getText().toString().trim();
                    String oppAmount = medtAmount.getText().toString().trim();
                    // Read as a display name; the matching id is looked up from mSalestageBeanList
                    // further down.
                    String SaleStage = (String) mspnSaleStage.getSelectedItem();
                    String oppNote = medtNote.getText().toString().trim();
                    String oppDate = mtvSelectDate.getText().toString().trim();
                    String oppPrime = "0";
                    String SaleStageID = "";
                    if (oppName != null && !oppName.isEmpty()) {
                        if (oppAmount != null && !oppAmount.isEmpty()) {
                            // The list is only filled when the parameter request succeeds, so
                            // saving is refused until then.
                            if (mSalestageBeanList != null) {
                                // Matches by display name and keeps the first hit, so with
                                // duplicate names the first stage's id wins; with no match
                                // SaleStageID stays "".
                                for (int i = 0; i < mSalestageBeanList.size(); i++) {

                                    if (mSalestageBeanList.get(i).getCustomer_salestage_name().equals(SaleStage)) {
                                        SaleStageID = mSalestageBeanList.get(i).getCustomer_salestage_id();
                                        break;
                                    }
                                }
                                // Turns the spinner's "是" back into the "1" flag; the other choice
                                // leaves "0".
                                if (mspnPrime.getSelectedItem().toString().equals("是")) {
                                    oppPrime = "1";
                                }
                                // The local bean takes the new values before the request is sent,
                                // so the update success handler can return it to the caller as it
                                // stands.
                                if (mOppDatabean != null) {
                                    mOppDatabean.setOppotunity_label(oppName);
                                    mOppDatabean.setCustomer_salestage_id(SaleStageID);
                                    mOppDatabean.setCustomer_salestage_name(SaleStage);
                                    mOppDatabean.setMoney(oppAmount);
                                    mOppDatabean.setSaled_day(oppDate);
                                    mOppDatabean.setNote(oppNote);
                                    mOppDatabean.setIs_promise(oppPrime);
                                    // Update carries the record id from the bean; the add request
                                    // below sends no id.
                                    HttpConnection.updateSaleOppotunity(mOppDatabean.getId(), oppName, mCustomerID, SaleStageID, oppAmount, oppDate, oppNote, oppPrime, new MyResponseListener());
                                } else {
                                    HttpConnection.addSaleOppotunity(oppName, mCustomerID, SaleStageID, oppAmount, oppDate, oppNote, oppPrime, new MyResponseListener());
                                }
                            } else {
                                Toast.makeText(App.getContext(), "没有可供选择的销售阶段数据!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(App.getContext(), "预期金额不能为空!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(App.getContext(), "销售机会名称不能为空!", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
        // The picker opens at today's date each time, because initWheelView reads the calendar on
        // every call.
        mtvSelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPop();
            }
        });

    }

    /**
     * The reply arrives in MyResponseListener with what equal to GET_CUSTOMER_ADD_PARAM_LIST.
     */
    private void initData() {
        //获取新建销售机会选取客户列表和销售阶段列表的数据接口
        HttpConnection.getCustomerAddParamList(new MyResponseListener());
    }


    /**
     * Builds a fresh popup and fresh wheels on each call and replaces mPopupWindow; the last
     * constructor argument makes the popup focusable.
     */
    private void showPop() {
        //初始化窗体根布局
        final View popupWindowView = View.inflate(App.getContext(), R.layout.pop_select_date, null);
        //初始化顶部固定栏
        final TextView yes = (TextView) popupWindowView.findViewById(R.id.select_yes);
        final TextView cancle = (TextView) popupWindowView.findViewById(R.id.select_cancle);
        //创建PopupWindow
        mPopupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置透明背景，点击外部自动关闭
        ColorDrawable colorDrawable = new ColorDrawable(0x00000000);
        mPopupWindow.setBackgroundDrawable(colorDrawable);
        mPopupWindow.setOutsideTouchable(true);
        initWheelView(popupWindowView);
        //当窗体有移除的时候--监听回调--恢复窗体的清晰度
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //恢复原窗体的清晰度
                makeWindowLight();
            }
        });
        //显示在根布局底部居中
        mPopupWindow.showAtLocation(mRoot, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // beginTime already holds a value here, because initWheelView computes it once for the
        // starting position before any scroll.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                mtvSelectDate.setText(beginTime);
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
     * curYear and curMonth must be set before initStartDayAdapter runs, since it sizes the day
     * wheel from them. The year item index is the year minus 2000 over 2000 to 2100, so 2024 sits
     * at item 24; the month index is the month minus 1.
     */
    private void initWheelView(View view) {
        // 添加change事件
        //当前时间
        Calendar c = Calendar.getInstance();
        curYear = c.get(Calendar.YEAR);
        curMonth = c.get(Calendar.MONTH) + 1;//通过Calendar算出的月数要+1
        int curDate = c.get(Calendar.DATE);
        wl_start_year = (WheelView) view.findViewById(R.id.wl_start_year);
        wl_start_month = (WheelView) view.findViewById(R.id.wl_start_month);
        wl_start_day = (WheelView) view.findViewById(R.id.wl_start_day);
        //年份控件
        NumericWheelAdapter numericWheelAdapterStart1 = new NumericWheelAdapter(this, 2000, 2100);
        numericWheelAdapterStart1.setLabel(" ");
        wl_start_year.setViewAdapter(numericWheelAdapterStart1);
        numericWheelAdapterStart1.setTextColor(R.color.black);
        numericWheelAdapterStart1.setTextSize(20);
        wl_start_year.setCyclic(true);
        wl_start_year.addScrollingListener(startScrollListener);
        wl_start_year.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Converts the item index back to a year, so index 24 gives 2024, then rebuilds
                // the day wheel so its length follows the new year and month.
                curYear = newValue + 2000;
                initStartDayAdapter();
            }
        });
        //月份控件
        NumericWheelAdapter numericWheelAdapterStart2 = new NumericWheelAdapter(this, 1, 12, "%02d");
        numericWheelAdapterStart2.setLabel(" ");
        wl_start_month.setViewAdapter(numericWheelAdapterStart2);
        numericWheelAdapterStart2.setTextColor(R.color.black);
        numericWheelAdapterStart2.setTextSize(20);
        wl_start_month.setCyclic(true);
        wl_start_month.addScrollingListener(startScrollListener);
        wl_start_month.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Index 0 is January, so index 1 gives curMonth 2; the day wheel is rebuilt for
                // the new month.
                curMonth = newValue + 1;
                initStartDayAdapter();
            }
        });
        //天数控件
        initStartDayAdapter();
        wl_start_year.setCurrentItem(curYear - 2000);
        wl_start_month.setCurrentItem(curMonth - 1);
        wl_start_day.setCurrentItem(curDate - 1);
        //按初始选中的日期生成 beginTime，未滚动直接确定时也有值
        startScrollListener.onScrollingFinished(wl_start_day);
    }


    /**
     * Shared by all three wheels. Whichever wheel stops, it rereads every wheel's position, so
     * beginTime reflects the whole date shown.
     */
    OnWheelScrollListener startScrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int n_year = wl_start_year.getCurrentItem()+2000;// 年
            int n_month = wl_start_month.getCurrentItem()+1;// 月
            int n_day = wl_start_day.getCurrentItem()+1;// 日
            // Zero-pads month and day by hand: items 24, 2 and 4 give year 2024, month 3 and day
            // 5, written "2024-03-05".
            if (n_month < 10){
                beginTime =  n_year+ "-0" + n_month;
            }else {
                beginTime = n_year + "-" + n_month;
            }
            if(n_day<10){
                beginTime = beginTime+"-0"+n_day;
            }else{
                beginTime = beginTime+"-"+n_day;
            }
        }
    };
    private void makeWindowLight() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置窗体完全不透明
        lp.alpha = 1f;//透明度：为0的时候，就是窗体完全透明，1：不透明
        //设置后给窗体
        window.setAttributes(lp);
    }

    /**
     * 按 curYear、curMonth 对应的天数重建日期控件
     */
    private void initStartDayAdapter() {
        // Called once during setup and again on each year or month change; each call installs a
        // new adapter with range 1 to GetTimeUtil.getDay(curYear, curMonth) and two-digit "%02d"
        // labels, and adds startScrollListener to the day wheel again.
        NumericWheelAdapter numericWheelAdapterStart3 = new NumericWheelAdapter(this, 1, GetTimeUtil.getDay(curYear, curMonth), "%02d");
        numericWheelAdapterStart3.setLabel(" ");
        wl_start_day.setViewAdapter(numericWheelAdapterStart3);
        numericWheelAdapterStart3.setTextColor(R.color.black);
        numericWheelAdapterStart3.setTextSize(20);
        wl_start_day.setCyclic(true);
        wl_start_day.addScrollingListener(startScrollListener);
    }


    /**
     * One class serves the parameter, add and update requests. The request code what picks the
     * branch, and the branches are separate ifs.
     */
    class MyResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            // A body containing "SessionTimeOut" sends the user to log in again and skips every
            // other branch.
            if(data !=null && data.contains("SessionTimeOut")){
                CommonUtil.relogin();
            }else{
                if (what == HttpConnection.GET_CUSTOMER_ADD_PARAM_LIST) {
                    GetCustomerParam resSustomerParam = GetCustomerParam.objectFromData(data);
                    // "success" fills the spinner and "failed" shows the server's message;
                    // anything else, including a null result, shows a generic error.
                    if (resSustomerParam != null && resSustomerParam.getStatus().equals("success")) {
                        GetCustomerParam.DataBean dataBean = resSustomerParam.getData();
                        if (dataBean != null) {
                            mSalestageBeanList = dataBean.getSalestage();
                            if (mSalestageBeanList != null) {
                                String[] cusindustrys = new String[mSalestageBeanList.size()];
                                // Stays 0 in create mode or when no stage id matches, so the first
                                // stage is preselected; in edit mode the last matching index wins.
                                int selectedLevel = 0;
                                for (int i = 0; i < mSalestageBeanList.size(); i++) {
                                    cusindustrys[i] = new String(mSalestageBeanList.get(i).getCustomer_salestage_name());
                                    if (mOppDatabean != null) {
                                        if (mOppDatabean.getCustomer_salestage_id().equals(mSalestageBeanList.get(i).getCustomer_salestage_id())) {
                                            selectedLevel = i;
                                        }
                                    }
                                }
                                ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(App.getContext(), R.layout.simple_spinner_item, cusindustrys);
                                //适配器
                                arr_adapter.setDropDownViewResource(R.layout.simple_drowdown_spinner_item);
                                //加载适配器
                                mspnSaleStage.setAdapter(arr_adapter);
                                mspnSaleStage.setSelection(selectedLevel);
                            }
                        }
                    } else if (resSustomerParam != null && resSustomerParam.getStatus().equals("failed")) {
                        Toast.makeText(App.getContext(), "" + resSustomerParam.getErrmsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(App.getContext(), "获取添加客户使用的参数失败!", Toast.LENGTH_SHORT).show();
                    }
                }
                // A new opportunity just closes the screen without setting a result.
                if (what == HttpConnection.ADD_SALE_OPPOTUNITY) {
                    ResponseBean1 responseBean1 = new Gson().fromJson(data, ResponseBean1.class);
                    if (responseBean1 != null && responseBean1.getStatus().equals("success")) {
                        finish();
                    } else if (responseBean1 != null && responseBean1.getStatus().equals("failed")) {
                        Toast.makeText(App.getContext(), "" + responseBean1.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(App.getContext(), "新建销售机会失败!", Toast.LENGTH_SHORT).show();
                    }
                }
                if (what == HttpConnection.UPDATESALEOPPOTUNITY) {
                    ResponseBean1 responseBean1 = new Gson().fromJson(data, ResponseBean1.class);
                    if (responseBean1 != null && responseBean1.getStatus().equals("success")) {
                        Intent intent = new Intent();
                        // Hands back the bean that the save handler already updated, with the same
                        // result code 0 that cancel uses.
                        intent.putExtra("dataBean", mOppDatabean);
                        setResult(0, intent);
                        finish();
                    } else if (responseBean1 != null && responseBean1.getStatus().equals("failed")) {
                        Toast.makeText(App.getContext(), "" + responseBean1.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(App.getContext(), "编辑失败!", Toast.LENGTH_SHORT).show();
                    }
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
}
