/*
 * Shows a paged list of work orders fetched through HttpConnection.getWorkList with optype 8,
 * filtered by a date range, a status key and a comma-separated list of user ids, all held in
 * fields of the activity. Each filter change rewrites those fields and then requests page 1 with
 * what code 16. Filter changes come from the date option in the bubble, the custom wheel range,
 * the status spinner and the user picker result. A code 16 response replaces the list and its
 * adapter, while scrolling to the bottom requests the next page with code 17, which appends.
 * MyResponseListener is the single callback for these requests: it branches on the what code and
 * also drives the swipe-refresh spinner and the load-more footer. Tapping an order opens
 * WorkSheetDetail, and an edit mode shows per-row checkboxes while locking swipe refresh.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench.order;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.GetTimeUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.Utils.TimeUtil;
import com.jalvizo.fuwumofang.Utils.UserNode;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner.AbstractSpinerAdapter;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner.CustemObject;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner.CustemSpinerAdapter;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner.SpinerPopWindow;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.GetMoreListView;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.NeedService;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.assignAffair.SelectUserAffarir;
import com.jalvizo.fuwumofang.View.ui.wheelview.OnWheelChangedListener;
import com.jalvizo.fuwumofang.View.ui.wheelview.OnWheelScrollListener;
import com.jalvizo.fuwumofang.View.ui.wheelview.WheelView;
import com.jalvizo.fuwumofang.View.ui.wheelview.adapter.NumericWheelAdapter;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;
import com.yuyh.library.BubblePopupWindow;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SubordinateOrderActivity extends BaseActivity {

    /**
     * Operation type sent with every list request, passed to OrderSearchActivity as "optype" and
     * given to each new OrderListAdapter.
     */
    private int mFlags=8;
    //返回按钮
    private LinearLayout mBack;
    //搜索布局区域
    private LinearLayout mSearchArea;
    private String TAG="ServiceManagerActivity";
    private GetMoreListView mListView;
    //编辑按钮区域
    private TextView mTvEdit;
    private RelativeLayout mOperateArea;
    private TextView mbtnConfirm;
    private TextView mbtnRefuse;
    private LinearLayout mRoot;
    private PopupWindow mPopupWindow;


    //状态相关的布局
    private SpinerPopWindow mSpinerPopWindowStatus;
    private CustemSpinerAdapter mStatusAdapter;
    private ArrayList<CustemObject> mStatuslists;
    private View mSelectStatus;
    private TextView mTvValueStatus;

    //时间wheelview
    private WheelView wl_start_day;
    private WheelView wl_start_month;
    private WheelView wl_start_year;
    private WheelView wl_end_day;
    private WheelView wl_end_month;
    private WheelView wl_end_year;
    /**
     * Date bounds sent with every request, as "yyyy-MM-dd HH:mm:ss"-style strings; while the
     * custom picker is open, null means the wheel for that end has not been scrolled yet.
     */
    private String beginTime;
    private String endTime;
    /**
     * Year and month currently dialed, shared by the start and end wheels; whichever wheel changed
     * last decides the day range of the next rebuilt day adapter.
     */
    private int curYear;
    private int curMonth;
    private Dialog mdlgPopup;
    private boolean mbShowCheckbox;
    private int mLastPage=0;
    private String mCurrrentTime;

    //过滤按钮
    private LinearLayout mFiltrate;
    private ImageView mImgFiltrate;
    private LayoutInflater mInflater;
    private BubblePopupWindow mBottomWindow;
    private View mBubbleView;
    /**
     * Id of the check mark view that is made visible each time the filter bubble is inflated, so
     * the bubble shows the last chosen date option; starts on the month option to match the
     * default beginTime.
     */
    private int mCurSelecttime=R.id.select_month;
    private List<UserNode> mSelectedUserNode;
    private TextView mTvSelectUser;
    private View mSelecteUser;
    private View mEmpty;
    /**
     * Last committed date range; showPop saves it here, and the dismiss listener always restores
     * beginTime/endTime from these two fields.
     */
    private String mOldBedine;
    private String mOldEndTime;
    private final int AFFAIRS_AGREE=11;
    private final int AFFAIRS_CONFIRM=9;
    private final int AFFAIRS_WITHDRAW=4;
    private int mnApprovalType;
    /**
     * Ids collected for the batch confirm/refuse buttons; both buttons clear it after hiding the
     * checkboxes.
     */
    private List<String> mlsOrdersID=new ArrayList<>();
    private NeedService mNeedService;

    private OrderListBean mOrderListBean;
    /**
     * Rows shown by mAdapter; a code 16 response replaces it with the response's list, and a code
     * 17 response appends to it.
     */
    private List<OrderListBean.DataBeanX.DataBean> mDataList;
    private OrderListAdapter mAdapter;

    /**
     * Guards the SwipeRefreshLayout spinner so that it is switched on once per request start and
     * off once when a response or failure arrives.
     */
    private boolean isRefreshing=false;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Total page count reported by the last parsed response; onLoadMoreData stops requesting once
     * currentPager exceeds it.
     */
    private int mPages=0;
    private TextView mTv;
    /**
     * Next page to request on load-more; every page-1 request sets it to 2, so after initData the
     * first scroll-to-bottom asks for page 2.
     */
    private int currentPager=1;
    /**
     * Checkbox visibility handed to the adapter; while it is VISIBLE, the scroll listener set in
     * onFinish keeps swipe refresh disabled.
     */
    private int mCheckVisibilty=View.GONE;
    private List<CustemObject> selectedLists=new ArrayList<>();
    /**
     * Status key taken from the spinner entry; it starts empty, which is the same key as the first
     * "全部" entry.
     */
    private String mSelectedStatus="";
    /**
     * User ids joined with commas, built in onActivityResult from the picker's result.
     */
    private String mSelectedStrUsers="";

    /**
     * Sets the status bar colour and layout, and fixes the default range before any request.
     * initView must run before initData and initClick, because both use the views it looks up.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarAndNavigationBarUtils utils = new StatusBarAndNavigationBarUtils(this);
        utils.setBarColor(R.color.colorPrimary);
        setContentView(R.layout.subordibate_order_activity);
        // Same start value as the month option in custom(), which keeps it consistent with the
        // default mCurSelecttime.
        beginTime = TimeUtil.getPeriodDate('7').toString();
        Date d1 = new Date(System.currentTimeMillis());
        // Captured once here; every "now" end time used later reuses this string, so it does not
        // advance while the activity stays open.
        mCurrrentTime = TimeUtil.formatTime2(d1);
        endTime = mCurrrentTime;
        initView();
        initData();
        initClick();
    }
    /**
     * Reloads from page 1 with code 16 using the current filter fields, then points load-more at
     * page 2.
     */
    private void initData() {
        getData(1,10,16);
        currentPager=2;
    }
    /**
     * Wires every listener in one pass; it depends on initView having assigned the views, and on
     * initStatusPop having built the status popup.
     */
    private void initClick() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               refreshData();
            }
        });
        mListView.setMyrefreshLinstener(new GetMoreListView.MyrefreshLinstener() {
            @Override
            public void onLoadMore() {
                // The request is asynchronous, so this notify only redraws the existing rows; the
                // appended rows are shown by the notify in onSucceed for code 17.
                onLoadMoreData();
                mAdapter.notifyDataSetChanged();
            }
        });
        mFiltrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The bubble layout is inflated again on each open, so its check marks start
                // hidden and only the one in mCurSelecttime is shown.
                mBubbleView = mInflater.inflate(R.layout.layout_popup_view, null);
                ((ImageView) mBubbleView.findViewById(mCurSelecttime)).setVisibility(View.VISIBLE);
                mBottomWindow.setBubbleView(mBubbleView);
                mBottomWindow.setParam(App.getContext().getResources().getDimensionPixelSize(R.dimen.x170),
                        App.getContext().getResources().getDimensionPixelOffset(R.dimen.y140));
                mBottomWindow.show(mFiltrate, Gravity.BOTTOM, App.getContext().getResources().getDimensionPixelSize(R.dimen.x165));

            }
        });
        mSearchArea .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent search = new Intent(App.getContext(), OrderSearchActivity.class);
                search.putExtra("optype", mFlags);
                startActivity(search);

            }
        });

        // Toggles edit mode. Entering it shows the checkboxes and bottom bar and disables swipe
        // refresh, stopping any spinner in progress; leaving it reverses both.
        mTvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOperateArea.getVisibility()==View.GONE){
                    mOperateArea.setVisibility(View.VISIBLE);
                    mCheckVisibilty=View.VISIBLE;
                    mRefreshLayout.setEnabled(false);
                    mRefreshLayout.setRefreshing(false);
                }else{
                    mOperateArea.setVisibility(View.GONE);
                    mCheckVisibilty=View.GONE;
                    mRefreshLayout.setEnabled(true);
                }
                if (null!=mAdapter) {
                    mAdapter.setMnCheckVisibility(mCheckVisibilty);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        // Shows the number of collected ids, then leaves edit mode and empties the list. Unlike
        // the edit toggle, this path leaves the SwipeRefreshLayout enabled state as it was.
        mbtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCheckVisibilty=View.GONE;
                mAdapter.setMnCheckVisibility(mCheckVisibilty);
                mAdapter.notifyDataSetChanged();
                mOperateArea.setVisibility(View.GONE);
                Toast.makeText(App.getContext(),mlsOrdersID.size()+"",Toast.LENGTH_SHORT).show();
                mlsOrdersID.clear();
            }
        });
        mbtnRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击之后隐藏掉导单选框
                mCheckVisibilty=View.GONE;
                mAdapter.setMnCheckVisibility(mCheckVisibilty);
                mAdapter.notifyDataSetChanged();
                mOperateArea.setVisibility(View.GONE);
                mlsOrdersID.clear();

            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The bounds check stops a tap at a position beyond the loaded rows, such as the
                // load-more footer, from indexing past mDataList.
                if (null!=mDataList&&i<mDataList.size()){
                    OrderListBean.DataBeanX.DataBean dataBean = mDataList.get(i);
                    List<Integer> powers = dataBean.getPowers();
                    String power = "";
                    if (null != powers && powers.size() > 0) {
                        // Builds a ";"-wrapped power list: powers [3, 5] give ";3;5;", and a null
                        // or empty list leaves power as "".
                        StringBuilder builder = new StringBuilder(";");
                        for (int index = 0; index < powers.size(); index++) {
                            builder.append(powers.get(index)).append(";");
                        }
                        power = builder.toString();
                    }
                    Intent createAffair = new Intent(App.getContext(), WorkSheetDetail.class);
                    createAffair.putExtra("tag", 0);
                    // A delete flag of "0" marks the order as deletable on the detail screen; any
                    // other value makes it non-deletable.
                    if(dataBean.getIs_delete().equals("0")){
                        createAffair.putExtra("candel",true);
                    }else{
                        createAffair.putExtra("candel",false);
                    }
                    createAffair.putExtra("canprocess",true);
                    createAffair.putExtra("runid", "" + dataBean.getAffairs_id());
                    createAffair.putExtra("flowid", "" + dataBean.getFlow_id());
                    createAffair.putExtra("name", dataBean.getAffairs_number());
                    createAffair.putExtra("power", power);
                    createAffair.putExtra("currentKey", dataBean.getCurrent_key());
                    // Request code 0 returns to onActivityResult, which reloads page 1 because
                    // every request code except 101 reaches initData.
                    startActivityForResult(createAffair,0);
                }
            }
        });
        mSelectStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Matches the popup width to the status field each time before showing it below
                // that field.
                mSpinerPopWindowStatus.setWidth(mSelectStatus.getWidth());
                mSpinerPopWindowStatus.showAsDropDown(mSelectStatus);
            }
        });
        mSelecteUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(App.getContext(), SelectUserAffarir.class);
                intent.putExtra("select_receiver", 100);
                // Request code 101 is the branch in onActivityResult that reads "selectedUser".
                startActivityForResult(intent, 101);
            }
        });
    }

    /**
     * Requests currentPager and then increments it, only while it is within mPages. For example,
     * with mPages=3 it requests pages 2 and 3, and a third scroll shows the toast and closes the
     * footer.
     */
    private void onLoadMoreData() {
        if (currentPager<=mPages){
            getData(currentPager++,10,17);
        }else{
            Toast.makeText(App.getContext(),"没有更多数据，请稍后重试",Toast.LENGTH_SHORT).show();
            mListView.loadMoreFinished();
        }
    }

    /**
     * Clears the checkbox flag and hides the batch bar.
     */
    private void hideOpeateArea() {
        mbShowCheckbox=false;
        mOperateArea.setVisibility(View.GONE);
    }

    /**
     * Handles the date options of the filter bubble by view id: all, month and week set the range
     * and reload at once. Custom opens the wheel picker and loads only on its confirm button. In
     * every case the bubble is dismissed at the end.
     */
    public void custom(View view){
        switch (view.getId()){
            case R.id.all:
                Log.e(TAG, "全部");
                mCurSelecttime=R.id.select_all;
                // "All" uses a fixed lower bound and ends at the creation-time current time.
                beginTime = "2000-01-01 00:00:00";
                endTime = mCurrrentTime;
                Log.e(TAG, "一月" + beginTime);
                initData();
                break;
            case R.id.month:
                Log.e(TAG, "一月");
                mCurSelecttime=R.id.select_month;
                beginTime = TimeUtil.getPeriodDate('7').toString();
                endTime = mCurrrentTime;
                Log.e(TAG, "一月" + beginTime);
                initData();
                break;
            case R.id.week:
                mCurSelecttime=R.id.select_week;
                Log.e(TAG, "一周" + TimeUtil.getPeriodDate('6'));
                beginTime = TimeUtil.getPeriodDate('6').toString();
                endTime = mCurrrentTime;
                initData();
                break;
            case R.id.custom:
                Log.e(TAG, "自定义");
                mCurSelecttime=R.id.select_custom;
                showPop();
                makeWindowDark();
                Log.e(TAG, "一月" + beginTime+endTime);
                break;
        }
        mBottomWindow.dismiss();
    }
    private void initView(){
        mRoot = (LinearLayout) findViewById(R.id.order_manager);
        mBack=(LinearLayout)findViewById(R.id.order_manager_ll_back);
        mSearchArea=(LinearLayout)findViewById(R.id.order_layout_search);

        mTvEdit=(TextView)findViewById(R.id.tv_edit);
        mOperateArea=(RelativeLayout)findViewById(R.id.bottom_area);
        mTvEdit.setVisibility(View.GONE);
        mbtnConfirm=(TextView)findViewById(R.id.btn_confirm);
        mbtnRefuse=(TextView)findViewById(R.id.btn_refuse);

        mRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.order_swiperefreshlayout);
        mListView=(GetMoreListView)findViewById(R.id.oder_listview);
        mEmpty = findViewById(R.id.oder_empty);

        mFiltrate=(LinearLayout)findViewById(R.id.workbench_service_filtrate);


        mImgFiltrate=(ImageView)findViewById(R.id.img_service_filtrate);
        mInflater = LayoutInflater.from(this);
        mBottomWindow = new BubblePopupWindow(this);

        //图标弹出状态相关view
        mSelectStatus = findViewById(R.id.select_ll_date);
        mTvValueStatus=(TextView)findViewById(R.id.tv_value_date) ;

        mSelecteUser = findViewById(R.id.select_ll_person);
        mTvSelectUser=(TextView)findViewById(R.id.tv_value_person) ;
        initStatusPop();
    }

    private void initStatusPop() {
        mStatuslists = new ArrayList<>();
        mStatuslists.add(new CustemObject("全部",""));
        mStatuslists.add(new CustemObject("提交的","1"));
        mStatuslists.add(new CustemObject("受理的","2"));
        mStatuslists.add(new CustemObject("经办的","7"));
        mStatuslists.add(new CustemObject("完成的","3"));

        mStatusAdapter=new CustemSpinerAdapter(App.getContext());
        mStatusAdapter.refreshData(mStatuslists,0);
        mSpinerPopWindowStatus=new SpinerPopWindow(App.getContext());

        mSpinerPopWindowStatus.setAdatper(mStatusAdapter);
        mSpinerPopWindowStatus.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                if (null!= mStatuslists&&pos<mStatuslists.size()){
                    CustemObject custemObject = mStatuslists.get(pos);
                    mTvValueStatus.setText(custemObject.getData());
                    //获取到当前选中的状态，拟合请求相应状态数据
                    mSelectedStatus=custemObject.getKey();
                    getData(1,10,16);
                    currentPager=2;
                }
            }
        });
    }


    /**
     * The single entry point for list requests: it sends page, size and all current filter fields,
     * and what selects how MyResponseListener handles the reply (16 replaces, 17 appends).
     */
    public void getData(int pager,int size,int what){
        HttpConnection.getWorkList(pager,size, mFlags, beginTime, endTime,mSelectedStrUsers,mSelectedStatus, new MyResponseListener(), what);
    }
    /**自动刷新时的数据请求*/
    private void refreshData() {
        getData(1,10,16);
        currentPager=2;
    }

    /**
     * Opens the custom range picker. The committed range is saved and then nulled, so that only
     * the wheels the user scrolls set new bounds.
     */
    private void showPop() {
        mOldBedine=beginTime;
        mOldEndTime=endTime;

        // These nulls make confirm fall back to today's midnight and to mCurrrentTime for
        // whichever end was not scrolled.
        beginTime=null;
        endTime=null;

        View popupWindowView = View.inflate(App.getContext(), R.layout.pop_term_select, null);//加载弹出框布局
       TextView yes=(TextView)popupWindowView.findViewById(R.id.select_yes);
       TextView cancle=(TextView)popupWindowView.findViewById(R.id.select_cancle);
        mPopupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //绑定布局到window
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);
        initWheelView(popupWindowView);
        // Runs on confirm, cancel and outside taps alike: it restores full window brightness and
        // resets the range to the saved values.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                makeWindowLight();
                beginTime=mOldBedine;
                endTime=mOldEndTime;
            }
        });
        //弹出popupwindow
        mPopupWindow.showAtLocation(mRoot, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(TAG, "beginTime=============" + beginTime);
                if (beginTime == null) {
                    // Takes the date part before the first space and starts at midnight; for
                    // example, "2024-03-05 14:20:11" gives "2024-03-05 00:00:00".
                    beginTime = mCurrrentTime.split(" ")[0] + " 00:00:00";
                }
                if (endTime == null) {
                    endTime = mCurrrentTime;
                }
                // A compare result of -1 shows the "start cannot be after end" toast and keeps the
                // picker open, so the user can adjust the range.
                if (TimeUtil.compareDate2(beginTime, endTime) == -1) {
                    Toast.makeText(App.getContext(), "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
                } else {
                    initData();
                    // The saved values are updated before dismiss, because the dismiss listener
                    // copies them back into beginTime/endTime.
                    mOldBedine=beginTime;
                    mOldEndTime=endTime;
                    mPopupWindow.dismiss();
                }

            }
        });
        // Restores the saved range. The dismiss listener does the same, so the range stays at its
        // last committed value.
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                beginTime=mOldBedine;
                endTime=mOldEndTime;
                mPopupWindow.dismiss();

            }
        });
    }


    /**
     * Builds beginTime from the start wheels whenever any of them stops scrolling, always at
     * midnight.
     */
    OnWheelScrollListener startScrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Wheel indexes start at 0: year item 24, month item 2 and day item 4 give "2024-3-5
            // 00:00:00", without zero padding.
            int n_year = wl_start_year.getCurrentItem() + 2000;//年
            int n_month = wl_start_month.getCurrentItem() + 1;//月
            int n_day = wl_start_day.getCurrentItem() + 1;//日
            beginTime = n_year + "-" + n_month + "-" + n_day+" "+"00:00:00";
            Log.e(TAG, "beginTime" + beginTime);
        }
    };
    OnWheelScrollListener endScrollListener = new OnWheelScrollListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Same mapping as the start wheels, but the end bound is placed at the last second of
            // the day, 23:59:59.
            int n_year = wl_end_year.getCurrentItem() + 2000;//年
            int n_month = wl_end_month.getCurrentItem() + 1;//月
            int n_day = wl_end_day.getCurrentItem() + 1;//日
            endTime = n_year + "-" + n_month + "-" + n_day+" "+"23:59:59";
        }
    };
    /**
     * Builds the six wheels of the picker. Years run from 2000 to 2100, and months from 1 to 12,
     * padded to two digits. Each year or month change rebuilds its day wheel for curYear/curMonth.
     * Finally, all six wheels are placed on today's date.
     */
    private void initWheelView(View view) {

        Calendar c = Calendar.getInstance();
        curYear = c.get(Calendar.YEAR);
        curMonth = c.get(Calendar.MONTH) + 1;//通过Calendar算出的月数要+1
        int curDate = c.get(Calendar.DAY_OF_MONTH);
        wl_start_year = (WheelView) view.findViewById(R.id.wl_start_year);
        wl_start_month = (WheelView) view.findViewById(R.id.wl_start_month);
        wl_start_day = (WheelView) view.findViewById(R.id.wl_start_day);

        NumericWheelAdapter numericWheelAdapterStart1 = new NumericWheelAdapter(this, 2000, 2100);
        numericWheelAdapterStart1.setLabel(" ");
        wl_start_year.setViewAdapter(numericWheelAdapterStart1);
        numericWheelAdapterStart1.setTextColor(R.color.black);
        numericWheelAdapterStart1.setTextSize(20);
        wl_start_year.setCyclic(true);// 可循环滚动
        wl_start_year.addScrollingListener(startScrollListener);// 添加监听器
        wl_start_year.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The year adapter starts at 2000, so adding 2000 to the index gives the dialed
                // year before the day wheel is rebuilt.
                curYear = newValue + 2000;
                initStartDayAdapter();
            }
        });

        NumericWheelAdapter numericWheelAdapterStart2 = new NumericWheelAdapter(this, 1, 12,"%02d");
        numericWheelAdapterStart2.setLabel(" ");
        wl_start_month.setViewAdapter(numericWheelAdapterStart2);
        numericWheelAdapterStart2.setTextColor(R.color.black);
        numericWheelAdapterStart2.setTextSize(20);
        wl_start_month.setCyclic(true);
        wl_start_month.addScrollingListener(startScrollListener);
        wl_start_month.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                curMonth = newValue + 1;
                initStartDayAdapter();
            }
        });

        // The day wheel needs an adapter before setCurrentItem below can place it on today.
        initStartDayAdapter();

        wl_end_year = (WheelView) view.findViewById(R.id.wl_end_year);
        wl_end_month = (WheelView) view.findViewById(R.id.wl_end_month);
        wl_end_day = (WheelView) view.findViewById(R.id.wl_end_day);

        NumericWheelAdapter numericWheelAdapterEnd1 = new NumericWheelAdapter(this, 2000, 2100);
        numericWheelAdapterEnd1.setLabel(" ");
        wl_end_year.setViewAdapter(numericWheelAdapterEnd1);
        numericWheelAdapterEnd1.setTextColor(R.color.black);
        numericWheelAdapterEnd1.setTextSize(20);
        wl_end_year.setCyclic(true);
        wl_end_year.addScrollingListener(endScrollListener);
        wl_end_year.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                curYear = newValue + 2000;
                initEndDayAdapter();
            }
        });

        NumericWheelAdapter numericWheelAdapterEnd2 = new NumericWheelAdapter(this, 1, 12,"%02d");
        numericWheelAdapterEnd2.setLabel(" ");
        wl_end_month.setViewAdapter(numericWheelAdapterEnd2);
        numericWheelAdapterEnd2.setTextColor(R.color.black);
        numericWheelAdapterEnd2.setTextSize(20);
        wl_end_month.setCyclic(true);
        wl_end_month.addScrollingListener(endScrollListener);
        wl_end_month.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                curMonth = newValue + 1;
                initEndDayAdapter();
            }
        });


        initEndDayAdapter();

        // Items are zero-based offsets from each adapter's start value: year minus 2000, month
        // minus 1 and day minus 1.
        wl_start_year.setCurrentItem(curYear-2000);
        wl_start_month.setCurrentItem(curMonth - 1);
        wl_start_day.setCurrentItem(curDate - 1);
        wl_end_year.setCurrentItem(curYear-2000);
        wl_end_month.setCurrentItem(curMonth - 1);
        wl_end_day.setCurrentItem(curDate - 1);
    }

    /**
     * 初始化开始日期
     */
    private void initStartDayAdapter() {
        // The upper day bound comes from GetTimeUtil.getDay for the shared curYear/curMonth, so
        // the start day range follows whichever year or month wheel changed last.
        NumericWheelAdapter numericWheelAdapterStart3 = new NumericWheelAdapter(this, 1,
                GetTimeUtil.getDay(curYear, curMonth),
                "%02d");
        numericWheelAdapterStart3.setLabel(" ");
        wl_start_day.setViewAdapter(numericWheelAdapterStart3);
        numericWheelAdapterStart3.setTextColor(R.color.black);
        numericWheelAdapterStart3.setTextSize(20);
        wl_start_day.setCyclic(true);
        wl_start_day.addScrollingListener(startScrollListener);
    }

    /**
     * 初始化结束日期
     */
    private void initEndDayAdapter() {
        NumericWheelAdapter numericWheelAdapterEnd3 = new NumericWheelAdapter(this, 1,
                GetTimeUtil.getDay(curYear, curMonth),
                "%02d");
        numericWheelAdapterEnd3.setLabel(" ");
        wl_end_day.setViewAdapter(numericWheelAdapterEnd3);
        numericWheelAdapterEnd3.setTextColor(R.color.black);
        numericWheelAdapterEnd3.setTextSize(20);
        wl_end_day.setCyclic(true);
        wl_end_day.addScrollingListener(endScrollListener);
    }
    /**
     * Undoes makeWindowDark by setting the window alpha back to 1.0.
     */
    private void makeWindowLight() {
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.alpha = 1.0f;
        window.setAttributes(wl);
    }

    /**
     * Dims the activity window to half alpha while the custom picker is shown; the picker's
     * dismiss listener restores it.
     */
    private void makeWindowDark() {
        Window window = SubordinateOrderActivity.this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.alpha = 0.5f;
        window.setAttributes(wl);
    }

    /**
     * Updates the user filter when the picker returns, then reloads page 1. This covers requests 0
     * and 101 alike, but a 101 result without data returns early, before initData.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "====================================" );
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==101){
            if (null==data){
                return;
            }
            mSelectedUserNode = (List<UserNode>) data.getSerializableExtra("selectedUser");
            if (null!= mSelectedUserNode){
                StringBuilder builder = new StringBuilder();
                StringBuilder showStr = new StringBuilder();
                for (int i = 0; i < mSelectedUserNode.size(); i++) {
                    UserNode userNode = mSelectedUserNode.get(i);
                    // Ids and names are joined in step, with a comma only between entries: users
                    // (7, "A") and (9, "B") give mSelectedStrUsers "7,9" and the label "A,B".
                    builder.append(userNode.userid);
                    showStr.append(userNode.username);
                        if (i<mSelectedUserNode.size()-1){
                            showStr.append(",");
                            builder.append(",");
                    }
                }
                mTvSelectUser.setText(""+showStr.toString());
                mSelectedStrUsers=builder.toString();
            }
        }
        initData();
    }

    /**
     * Handles every list request. The what code picks the branch: 16 replaces the rows, 17 appends
     * and closes the load-more footer, and 90 and 92 trigger a reload of page 1.
     */
    class MyResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
            // Turns the spinner on only if it is not already running, so overlapping requests do
            // not toggle it twice.
            if (!isRefreshing){
                isRefreshing=true;
                mRefreshLayout.setRefreshing(true);
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            if (isRefreshing){
                isRefreshing=false;
                mRefreshLayout.setRefreshing(false);
            }
            // The body is tested by substring: a body containing "SessionTimeOut" starts re-login,
            // and only bodies containing "success" are parsed.
            if (null!=data&&data.contains("SessionTimeOut")){
                CommonUtil.relogin();
                if (what==17){
                    mListView.loadMoreFinished();
                }
            }else if (null!=data&&data.contains("success")){
                if (data.contains("success")){
                    if (isRefreshing){
                        isRefreshing=false;
                        mRefreshLayout.setRefreshing(false);
                    }
                    Log.e(TAG, "data" + data);
                    // Page count and rows come from the same parsed object for both first-page and
                    // load-more replies.
                    if(what==16||what==17){
                        Log.e(TAG, "=====data" + data);
                        Type type = new TypeToken<OrderListBean>() {}.getType();
                        mOrderListBean = new Gson().fromJson(data, type);
                        if (null!= mOrderListBean.getData()){
                            mPages=mOrderListBean.getData().getPages();
                        }
                        // On a first-page reply, the old rows are cleared and a fresh adapter is
                        // built on the new list. Load-more then appends to this list through the
                        // same adapter.
                        if (what==16&&null!= mOrderListBean.getData()){
                            if(null!= mDataList){
                                mDataList.clear();
                            }
                            mDataList=mOrderListBean.getData().getData();
                            mAdapter = new OrderListAdapter(mDataList,mFlags);
                            mListView.setAdapter(mAdapter);
                        }else if(what==17&&null!= mOrderListBean.getData()&&null!= mDataList){
                            mDataList.addAll(mOrderListBean.getData().getData());
                            mAdapter.notifyDataSetChanged();
                            mListView.loadMoreFinished();
                        }
                    }
                    // Codes 90 and 92 reload page 1 through refreshData after a successful reply;
                    // 92 also shows a "领取成功" toast.
                    if(what==90){
                        Log.e(TAG, "data" + data);
                        refreshData();
                    }
                    if (what==92){
                        Toast.makeText(App.getContext(),"领取成功",Toast.LENGTH_SHORT).show();
                        refreshData();
                    }
                }
            }else if (what==17){
                mListView.loadMoreFinished();
            }
        }

        /**
         * Stops the spinner and, for load-more, closes the footer, so the list can trigger the
         * next load-more.
         */
        @Override
        public void onFailed(int what, Response<String> response) {
            if (isRefreshing){
                isRefreshing=false;
                mRefreshLayout.setRefreshing(false);
            }
            if (what==17){
               mListView.loadMoreFinished();
            }

        }

        /**
         * Runs after every request finishes. It attaches the empty view and the scroll hook, so
         * pull-to-refresh is allowed only when the list reports it can refresh and edit mode is
         * off.
         */
        @Override
        public void onFinish(int what) {
            //设置刷新组件与ListView的滚动逻辑
            mListView.setEmptyView(mEmpty);
            mListView.setOnScrollViewListener(new GetMoreListView.OnScrollViewListener() {
                @Override
                public void onScroll(boolean isEnable) {
                    //判断是否启用滚动
                    if (mCheckVisibilty != View.VISIBLE) {
                        // The list reports through isEnable whether pull-to-refresh may start at
                        // its current scroll position.
                        mRefreshLayout.setEnabled(isEnable);
                    } else {
                        mRefreshLayout.setEnabled(false);
                    }
                }
            });
        }
    }
}
