/*
 * Shows a paged list of work orders for one category, whose code arrives as the launching intent's
 * flags, and fetches each page through HttpConnection.getWorkList with the current
 * beginTime/endTime range. Initial load and pull-to-refresh ask for page 1 with request code 16,
 * which replaces the list; load-more asks for the next page with code 17, which appends;
 * MyResponseListener handles both, keeping the total page count in mPages. A bubble popup picks a
 * preset range through custom(), and its custom option opens a wheel popup that edits the range
 * and restores the old one unless confirmed. An edit mode shows checkboxes and a bottom bar, with
 * the selection kept in mlsOrdersID through setOrderSelected and isDataChecked. Tapping a row
 * opens WorkSheetDetail, and any result from it reloads page 1.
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
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.GetMoreListView;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.NeedService;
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

public class OrderManagerActivity extends BaseActivity {
    private String TAG = "ServiceManagerActivity";

    /**
     * Category codes; the chosen one comes in as the intent flags, goes to getWorkList as the list
     * type and picks the title from mTitles at index code minus one.
     */
    public static final int WORK_ME_SUBMIT = 1;     // 我提交的
    public static final int WORK_ME_ACCEPT = 2;     // 我受理的
    public static final int WORK_ME_DEAL = 3;       // 我完成的
    public static final int WORK_COPY_ME = 4;       // 抄送给我的
    public static final int WORK_GROUP = 5;
    public static final int WORK_POOL = 6;          //工单池
    public static final int WORK_I_PRO = 7;         //我经办过的
    public static final int WORK_SUB = 8;

    private LayoutInflater mInflater;
    private BubblePopupWindow mBottomWindow;
    private PopupWindow mPopupWindow;
    private ImageView mImgFiltrate;
    private RelativeLayout mOperateArea;
    private LinearLayout mSearchArea;
    private LinearLayout mBack;
    private TextView mTv;
    private TextView mTvEdit;
    private LinearLayout mFiltrate;
    private GetMoreListView mListView;
    private boolean mbShowCheckbox;
    private int mLastPage = 0;
    private SwipeRefreshLayout mRefreshLayout;
    private View mEmpty;
    private OrderListBean mOrderListBean;
    private View mBubbleView;
    private OrderListAdapter mAdapter;
    /**
     * Rows shown by mAdapter; a code-16 response replaces this list and a code-17 response appends
     * to it.
     */
    private List<OrderListBean.DataBeanX.DataBean> mDataList;
    /**
     * Id of the tick image made visible in the filter bubble; it starts on the month option
     * because onCreate sets beginTime with the same getPeriodDate('7') call that the month option
     * uses.
     */
    private int mCurSelecttime = R.id.select_month;
    private int mFlags;
    private LinearLayout mRoot;

    /**
     * Range sent with every page request; while the custom popup is open these stay null until a
     * wheel finishes scrolling.
     */
    private String beginTime;
    private String endTime;
    private WheelView wl_start_year;
    private WheelView wl_start_month;
    private WheelView wl_start_day;
    private WheelView wl_end_year;
    private WheelView wl_end_month;
    private WheelView wl_end_day;
    /**
     * Shared by the start and end wheels: whichever year or month wheel changed last sets these,
     * and the day adapters read them to size the day wheel.
     */
    private int curYear;
    private int curMonth;
    private Dialog mdlgPopup;
    /**
     * Taken once in onCreate and used as the end of every preset range and as the fallback in the
     * custom popup.
     */
    private String mCurrrentTime;
    /**
     * Range saved when the custom popup opens, put back on cancel or dismiss, and overwritten only
     * when the new range is accepted.
     */
    private String mOldBedine;
    private String mOldEndTime;
    private final int AFFAIRS_AGREE = 11;
    private final int AFFAIRS_CONFIRM = 9;
    private final int AFFAIRS_WITHDRAW = 4;
    /**
     * Ids of checked orders; setOrderSelected toggles entries, so an id is never stored twice.
     */
    private List<String> mlsOrdersID = new ArrayList<>();
    private final String TITLE_I_ACCEPT = "我受理的";
    private final String TITLE_MY_REQUEST = "我请求的";
    private final String TITLE_ORDER_POOL = "工单池";
    private TextView mbtnConfirm;
    private TextView mbtnRefuse;
    private String[] mTitle;
    private int mnApprovalType;
    private NeedService mNeedService;
    /**
     * Indexed by mFlags - 1, e.g. flag 1 gives "我提交的" and flag 6 gives "工单池".
     */
    private String[] mTitles = new String[]{"我提交的", "我受理的", "我完成的", "抄送给我的", "同组工单", "工单池", "我经办过的",};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarAndNavigationBarUtils statusBarAndNavigationBarUtils = new StatusBarAndNavigationBarUtils(this);
        statusBarAndNavigationBarUtils.setBarColor(R.color.colorPrimary);
        setContentView(R.layout.order_manager_activity);
        // The flags field carries the category code here, not Intent.FLAG_ bits.
        mFlags = getIntent().getFlags();
        beginTime = TimeUtil.getPeriodDate('7').toString();
        Date curDate = new Date(System.currentTimeMillis());
        mCurrrentTime = TimeUtil.formatTime2(curDate);
        endTime = mCurrrentTime;
        // Views must exist before initData, because the response listener drives mRefreshLayout
        // and mListView, and before initClick attaches the listeners.
        initView();
        initData();
        initClick();
    }

    private void initData() {
        // Page 1, 10 rows, code 16 so the list is replaced; currentPager moves to 2 at once,
        // before the response, so the next load-more asks for page 2.
        getData(1, 10, 16);
        currentPager = 2;
    }

    private void initClick() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                onLoadMoreData();
                // This runs before the requested page has arrived; the rows are appended later in
                // onSucceed, which notifies the adapter again.
                mAdapter.notifyDataSetChanged();
            }
        });
        mFiltrate.setOnClickListener(new View.OnClickListener() {       // TODO: 用户体验优化 未做防抖
            @Override
            public void onClick(View v) {
                // A fresh bubble view is inflated on each tap, so only the tick of the current
                // choice (mCurSelecttime) is shown.
                mBubbleView = mInflater.inflate(R.layout.layout_popup_view, null);
                ((ImageView) mBubbleView.findViewById(mCurSelecttime)).setVisibility(View.VISIBLE);
                mBottomWindow.setBubbleView(mBubbleView);
                mBottomWindow.setParam(App.getContext().getResources().getDimensionPixelSize(R.dimen.x170), App.getContext().getResources().getDimensionPixelOffset(R.dimen.y140));
                mBottomWindow.show(mFiltrate, Gravity.BOTTOM, App.getContext().getResources().getDimensionPixelSize(R.dimen.x165));
            }
        });
        mSearchArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent search = new Intent(App.getContext(), OrderSearchActivity.class);
                // The search screen gets the same category code under "optype".
                search.putExtra("optype", mFlags);
                startActivity(search);
            }
        });


        mTvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering edit mode disables pull-to-refresh and stops any spinner so a swipe
                // cannot reload the list under the checkboxes; leaving re-enables it.
                if (mOperateArea.getVisibility() == View.GONE) {
                    mOperateArea.setVisibility(View.VISIBLE);
                    mCheckVisibilty = View.VISIBLE;
                    mRefreshLayout.setEnabled(false);
                    mRefreshLayout.setRefreshing(false);
                } else {
                    mOperateArea.setVisibility(View.GONE);
                    mCheckVisibilty = View.GONE;
                    mRefreshLayout.setEnabled(true);
                }
                // The adapter exists only after the first code-16 response has arrived.
                if (mAdapter != null) {
                    mAdapter.setMnCheckVisibility(mCheckVisibilty);
                    mAdapter.notifyDataSetChanged();
                }
            }

        });
        mbtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves edit mode, shows the number of checked orders in a toast, then clears the
                // selection.
                mCheckVisibilty = View.GONE;
                mAdapter.setMnCheckVisibility(mCheckVisibilty);
                mAdapter.notifyDataSetChanged();
                mOperateArea.setVisibility(View.GONE);
                Toast.makeText(App.getContext(), "" + mlsOrdersID.size(), Toast.LENGTH_SHORT).show();
                mlsOrdersID.clear();
            }
        });
        mbtnRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as confirm but without the toast.
                mCheckVisibilty = View.GONE;
                mAdapter.setMnCheckVisibility(mCheckVisibilty);
                mAdapter.notifyDataSetChanged();
                mOperateArea.setVisibility(View.GONE);
                mlsOrdersID.clear();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the end of the data list are ignored.
                if (mDataList == null || position >= mDataList.size()) {
                    return;
                }
                OrderListBean.DataBeanX.DataBean dataBean = mDataList.get(position);
                // Power codes are joined with a leading and trailing semicolon, e.g. powers [2, 5]
                // give ";2;5;"; a null or empty list leaves "".
                String power = "";
                List<Integer> powers = dataBean.getPowers();
                if (powers != null && powers.size() > 0) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(";");
                    for (int i = 0; i < powers.size(); i++) {
                        builder.append(powers.get(i));
                        builder.append(";");
                    }
                    power = builder.toString();
                }
                Intent createAffair = new Intent(App.getContext(), WorkSheetDetail.class);
                createAffair.putExtra("tag", 0);
                // Deletion is allowed only when is_delete is the string "0".
                if (dataBean.getIs_delete().equals("0")) {
                    createAffair.putExtra("candel", true);
                } else {
                    createAffair.putExtra("candel", false);
                }

                createAffair.putExtra("canprocess", true);
                createAffair.putExtra("runid", dataBean.getAffairs_id() + "");
                createAffair.putExtra("flowid", dataBean.getFlow_id() + "");
                createAffair.putExtra("name", dataBean.getAffairs_number());
                createAffair.putExtra("power", power);
                createAffair.putExtra("currentKey", dataBean.getCurrent_key());
                // Request code 0; onActivityResult reloads page 1 whatever code or result comes
                // back.
                startActivityForResult(createAffair, 0);
            }
        });
    }

    private void onLoadMoreData() {
        // Pages run while currentPager <= mPages, e.g. with mPages = 3 load-more fetches pages 2
        // and 3 and then shows the toast; before any response mPages is 0, so only the toast
        // appears.
        if (currentPager <= mPages) {
            getData(currentPager++, 10, 17);
        } else {
            Toast.makeText(App.getContext(), "没有更多数据，请稍后重试", Toast.LENGTH_SHORT).show();
            mListView.loadMoreFinished();
        }
    }

    private int mCheckVisibilty = View.GONE;

    /**
     * Only resets mbShowCheckbox and hides the bar; unlike the edit toggle it leaves
     * mCheckVisibilty and the adapter as they are.
     */
    private void hideOpeateArea() {
        mbShowCheckbox = false;
        mOperateArea.setVisibility(View.GONE);
    }

    /**
     * Handles the option tapped in the filter bubble: each preset sets the tick id and range, then
     * reloads page 1 through initData.
     */
    public void custom(View v) {
        switch (v.getId()) {
            case R.id.all:
                Log.e(TAG, "全部");
                mCurSelecttime = R.id.select_all;
                // The "all" range starts at 2000-01-01, the same year the wheel pickers start
                // from.
                beginTime = "2000-01-01 00:00:00";
                endTime = mCurrrentTime;
                Log.e(TAG, "一月" + beginTime);
                initData();
                break;
            case R.id.month:
                Log.e(TAG, "一月");
                mCurSelecttime = R.id.select_month;
                beginTime = TimeUtil.getPeriodDate('7').toString();
                endTime = mCurrrentTime;
                Log.e(TAG, "一月" + beginTime);
                initData();
                break;
            case R.id.week:
                mCurSelecttime = R.id.select_week;
                Log.e(TAG, "一周" + TimeUtil.getPeriodDate('6'));
                beginTime = TimeUtil.getPeriodDate('6').toString();
                endTime = mCurrrentTime;
                initData();
                break;
            case R.id.custom:
                Log.e(TAG, "自定义");
                mCurSelecttime = R.id.select_custom;
                // No reload here; the popup's yes button reloads once a valid range is chosen.
                showPop();
                makeWindowDark();
                Log.e(TAG, "一月" + beginTime + endTime);
                break;
        }
        // The bubble closes for every option, including custom after its popup has been shown.
        mBottomWindow.dismiss();
    }


    private void initView() {
        mRoot = findViewById(R.id.order_manager);
        mBack = findViewById(R.id.order_manager_ll_back);
        mSearchArea = findViewById(R.id.order_layout_search);
        mTvEdit = findViewById(R.id.tv_edit);
        mOperateArea = findViewById(R.id.bottom_area);
        mTvEdit.setVisibility(View.GONE);
        mbtnConfirm = findViewById(R.id.btn_confirm);
        mbtnRefuse = findViewById(R.id.btn_refuse);
        mTv = findViewById(R.id.tv_title);
        mTv.setText("" + mTitles[mFlags - 1]);
        mRefreshLayout = findViewById(R.id.order_swiperefreshlayout);
        mListView = findViewById(R.id.oder_listview);
        mEmpty = findViewById(R.id.oder_empty);

        mFiltrate = findViewById(R.id.workbench_service_filtrate);
        mImgFiltrate = findViewById(R.id.img_service_filtrate);
        mInflater = LayoutInflater.from(this);

        // Created once and reused; only its content view is rebuilt on each tap of the filter
        // area.
        mBottomWindow = new BubblePopupWindow(this);
    }

    public void getData(int pager, int count, int requestCode) {
        // The page size and request code pass straight through; the request code comes back as
        // "what" in a new MyResponseListener made for each request.
        HttpConnection.getWorkList(pager, count, mFlags, beginTime, endTime, "", "", new MyResponseListener(), requestCode);
    }

    /**
     * Total page count from the last parsed response; 0 until one arrives.
     */
    private int mPages = 0;
    /**
     * Next page that load-more will request.
     */
    private int currentPager = 1;

    private void refreshData() {
        getData(1, 10, 16);
        currentPager = 2;
    }

    private void showPop() {
        // The range is saved and then nulled so the yes handler can tell which wheels were never
        // scrolled and give them defaults.
        mOldBedine = beginTime;
        mOldEndTime = endTime;
        beginTime = null;
        endTime = null;
        View popupWindowView = View.inflate(App.getContext(), R.layout.pop_term_select, null);
        final TextView yes = popupWindowView.findViewById(R.id.select_yes);
        final TextView cancle = popupWindowView.findViewById(R.id.select_cancle);
        // Focusable popup with a background drawable and outside touch enabled, so tapping outside
        // dismisses it and fires the dismiss listener.
        mPopupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);
        initWheelView(popupWindowView);
        // Runs after every dismissal; after yes the saved values were just set to the new range,
        // so restoring them keeps that range.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                beginTime = mOldBedine;
                endTime = mOldEndTime;
                makeWindowLight();
            }
        });
        mPopupWindow.showAtLocation(mRoot, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "beginTime=============" + beginTime);
                // A start never scrolled becomes the date part of mCurrrentTime plus 00:00:00; an
                // end never scrolled becomes mCurrrentTime itself.
                if (beginTime == null) {
                    beginTime = mCurrrentTime.split(" ")[0] + " 00:00:00";
                }
                if (endTime == null) {
                    endTime = mCurrrentTime;
                }
                // A compareDate2 result of -1 is refused with a toast and the popup stays open
                // with the chosen values.
                if (TimeUtil.compareDate2(beginTime, endTime) == -1) {
                    Toast.makeText(App.getContext(), "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
                } else {
                    // Reloads with the new range first, then saves it as the one to restore so the
                    // dismiss listener keeps it.
                    initData();
                    mOldBedine = beginTime;
                    mOldEndTime = endTime;
                    mPopupWindow.dismiss();
                }
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the saved range back before closing; the dismiss listener then restores the
                // same values again.
                beginTime = mOldBedine;
                endTime = mOldEndTime;
                mPopupWindow.dismiss();
            }
        });
    }

    private void initWheelView(View view) {
        Calendar c = Calendar.getInstance();
        // Set to today first so the first day adapters get the current month's length.
        curYear = c.get(Calendar.YEAR);
        curMonth = c.get(Calendar.MONTH) + 1;//通过Calendar算出的月数要+1
        int curDate = c.get(Calendar.DATE);

        //1、initStartWheel()
        wl_start_year = view.findViewById(R.id.wl_start_year);
        wl_start_month = view.findViewById(R.id.wl_start_month);
        wl_start_day = view.findViewById(R.id.wl_start_day);

        // Years 2000 to 2100, so a wheel index is the year minus 2000, e.g. index 10 is 2010.
        NumericWheelAdapter numericWheelAdapterStart1 = new NumericWheelAdapter(this, 2000, 2100);
        numericWheelAdapterStart1.setLabel(" ");//单位

        wl_start_year.setViewAdapter(numericWheelAdapterStart1);
        numericWheelAdapterStart1.setTextColor(R.color.black);
        numericWheelAdapterStart1.setTextSize(20);
        wl_start_year.setCyclic(true);//可循环滚动
        wl_start_year.addScrollingListener(startScrollListener);//滚动监听
        wl_start_year.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // newValue is the wheel index, so it is turned back into a year before the start
                // day wheel is rebuilt for that year's month lengths.
                curYear = newValue + 2000;
                initStartDayAdapter();//年份变化后，“天数”adapter也要变
            }
        });

        // Months 1 to 12 shown with two digits; index 0 is "01", so the month is index + 1.
        NumericWheelAdapter numericWheelAdapterStart2 = new NumericWheelAdapter(this, 1, 12, "%02d");//格式化名字，保证有两位数字
        numericWheelAdapterStart2.setLabel(" ");

        wl_start_month.setViewAdapter(numericWheelAdapterStart2);
        numericWheelAdapterStart2.setTextColor(R.color.black);
        numericWheelAdapterStart2.setTextSize(20);
        wl_start_month.setCyclic(true);
        wl_start_month.addScrollingListener(startScrollListener);
        wl_start_month.addChangingListener(new OnWheelChangedListener() { //月份变化后，“天数”adapter也要变
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                curMonth = newValue + 1;//注意加1
                initStartDayAdapter();
            }
        });

        // The start day adapter must exist before setCurrentItem is called on the day wheel below.
        initStartDayAdapter();


        //2、initEndWheel()
        wl_end_year = view.findViewById(R.id.wl_end_year);
        wl_end_month = view.findViewById(R.id.wl_end_month);
        wl_end_day = view.findViewById(R.id.wl_end_day);

        NumericWheelAdapter numericWheelAdapterEnd1 = new NumericWheelAdapter(this, 2000, 2100);
        numericWheelAdapterEnd1.setLabel(" ");//单位

        wl_end_year.setViewAdapter(numericWheelAdapterEnd1);
        numericWheelAdapterEnd1.setTextColor(R.color.black);
        numericWheelAdapterEnd1.setTextSize(20);
        wl_end_year.setCyclic(true);//可循环滚动
        wl_end_year.addScrollingListener(endScrollListener);//滚动监听
        wl_end_year.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Writes the same curYear/curMonth fields as the start wheels, so the day count
                // follows whichever wheel moved last.
                curYear = newValue + 2000;
                initEndDayAdapter();//年份变化后，“天数”adapter也要变
            }
        });

        NumericWheelAdapter numericWheelAdapterEnd2 = new NumericWheelAdapter(this, 1, 12, "%02d");//格式化名字，保证有两位数字
        numericWheelAdapterEnd2.setLabel(" ");

        wl_end_month.setViewAdapter(numericWheelAdapterEnd2);
        numericWheelAdapterEnd2.setTextColor(R.color.black);
        numericWheelAdapterEnd2.setTextSize(20);
        wl_end_month.setCyclic(true);
        wl_end_month.addScrollingListener(endScrollListener);
        wl_end_month.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                curMonth = newValue + 1;//注意加1
                initEndDayAdapter();
            }
        });

        initEndDayAdapter();

        // All six wheels are placed on today; beginTime and endTime still stay null until a scroll
        // finishes.
        wl_start_year.setCurrentItem(curYear - 2000);
        wl_start_month.setCurrentItem(curMonth - 1);
        wl_start_day.setCurrentItem(curDate - 1);

        wl_end_year.setCurrentItem(curYear - 2000);
        wl_end_month.setCurrentItem(curMonth - 1);
        wl_end_day.setCurrentItem(curDate - 1);
    }

    private void initStartDayAdapter() {
        // Day count comes from GetTimeUtil.getDay for curYear/curMonth, and a new adapter replaces
        // the old one each time the year or month changes.
        NumericWheelAdapter numericWheelAdapterStart3 = new NumericWheelAdapter(this, 1, GetTimeUtil.getDay(curYear, curMonth), "%02d");
        numericWheelAdapterStart3.setLabel(" ");

        wl_start_day.setViewAdapter(numericWheelAdapterStart3);
        numericWheelAdapterStart3.setTextColor(R.color.black);
        numericWheelAdapterStart3.setTextSize(20);
        wl_start_day.setCyclic(true);
        wl_start_day.addScrollingListener(startScrollListener);
    }

    private void initEndDayAdapter() {
        NumericWheelAdapter numericWheelAdapterEnd3 = new NumericWheelAdapter(this, 1, GetTimeUtil.getDay(curYear, curMonth), "%02d");
        numericWheelAdapterEnd3.setLabel(" ");

        wl_end_day.setViewAdapter(numericWheelAdapterEnd3);
        numericWheelAdapterEnd3.setTextColor(R.color.black);
        numericWheelAdapterEnd3.setTextSize(20);
        wl_end_day.setCyclic(true);
        wl_end_day.addScrollingListener(endScrollListener);
    }

    OnWheelScrollListener startScrollListener = new OnWheelScrollListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {

        }
        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Builds beginTime from the wheel indices without zero padding, e.g. indices 10, 2 and
            // 4 give "2010-3-5 00:00:00".
            int n_year = wl_start_year.getCurrentItem() + 2000;
            int n_month = wl_start_month.getCurrentItem() + 1;
            int n_day = wl_start_day.getCurrentItem() + 1;
            beginTime = n_year +"-"+ n_month +"-"+ n_day+" "+"00"+":"+"00"+":"+"00";
            Log.e(TAG, "beginTime" + beginTime);
        }
    };

    OnWheelScrollListener endScrollListener = new OnWheelScrollListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int n_year = wl_end_year.getCurrentItem() + 2000;
            int n_month = wl_end_month.getCurrentItem() + 1;
            int n_day = wl_end_day.getCurrentItem() + 1;
            // The end time ends at 23:59:59 so the whole last day falls inside the range.
            endTime = n_year +"-"+ n_month +"-"+ n_day+" "+"23"+":"+"59"+":"+"59";
        }
    };

    private void makeWindowLight() {
        Window window;
        window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full opacity again once the popup closes.
        lp.alpha = 1.0f;
        window.setAttributes(lp);
    }

    private void makeWindowDark() {
        Window window;
        window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Half opacity dims the screen behind the custom range popup.
        lp.alpha = 0.5f;
        window.setAttributes(lp);
    }

    /**
     * One handler for every request code: 16 replaces the list, 17 appends, and 90 and 92 reload
     * page 1.
     */
    class MyResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
            // isRefreshing keeps the spinner from being started twice and tells the handlers below
            // whether it must be stopped.
            if (!isRefreshing) {
                isRefreshing = true;
                mRefreshLayout.setRefreshing(true);
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            if (isRefreshing) {
                isRefreshing = false;
                mRefreshLayout.setRefreshing(false);
            }
            // A load-more that fails, lacks "success" or has timed out must still end the list's
            // loading state.
            if (what == 17 && (data == null || !data.contains("success") || data.contains("SessionTimeOut"))) {
                mListView.loadMoreFinished();
            }
            // A session timeout sends the user to log in again and skips all parsing.
            if (data != null && data.contains("SessionTimeOut")) {
                CommonUtil.relogin();
                return;
            }
            if (data != null && data.contains("success")) {
                if (data != null && data.contains("success")) {
                    if (isRefreshing) {
                        isRefreshing = false;
                        mRefreshLayout.setRefreshing(false);
                    }
                    Log.e(TAG, "data" + data);
                    if (what == 16
                            || what == 17) {
                        Log.e(TAG, "=====data" + data);
                        Type type = new TypeToken<OrderListBean>() {
                        }.getType();
                        // The parsed bean replaces mOrderListBean, and mPages follows the newest
                        // response.
                        mOrderListBean = new Gson().fromJson(data, type);
                        if (mOrderListBean.getData() != null) {
                            mPages = mOrderListBean.getData().getPages();
                        }
                        if (what == 16) {
                            if (mOrderListBean.getData() != null) {
                                // The old list is cleared, then replaced with the new page and a
                                // new adapter that gets its own MyResponseListener.
                                if (mDataList != null) {
                                    mDataList.clear();
                                }
                                mDataList = mOrderListBean.getData().getData();
                                mAdapter = new OrderListAdapter(mDataList, OrderManagerActivity.this, mFlags, new MyResponseListener());
                                mListView.setAdapter(mAdapter);
                            }
                        } else if (what == 17) {
                            // The page is appended only when a list already exists from an earlier
                            // code-16 response.
                            if (mOrderListBean.getData() != null && mDataList != null) {
                                mDataList.addAll(mOrderListBean.getData().getData());
                                mAdapter.notifyDataSetChanged();
                                mListView.loadMoreFinished();
                            }
                        }
                    }
                    // getData here never sends codes 90 or 92; when either succeeds, page 1 is
                    // reloaded, and code 92 also shows a toast.
                    if (what == 90) {
                        Log.e(TAG, "data" + data);
                        refreshData();
                    }
                    if (what == 92) { //领取工单
                        Toast.makeText(App.getContext(), "领取成功", Toast.LENGTH_SHORT).show();
                        refreshData();
                    }
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            if (isRefreshing) {
                isRefreshing = false;
                mRefreshLayout.setRefreshing(false);
            }
            // A failed load-more must end the list's loading state or no further load-more can
            // start.
            if (what == 17) {
                mListView.loadMoreFinished();
            }
        }

        @Override
        public void onFinish(int what) {
            // Runs after every request, success or failure, and sets the empty view and scroll
            // listener again.
            mListView.setEmptyView(mEmpty);
            mListView.setOnScrollViewListener(new GetMoreListView.OnScrollViewListener() {
                @Override
                public void onScroll(boolean enable) {
                    // The list's scroll state may turn pull-to-refresh on only outside edit mode;
                    // while checkboxes show it stays off.
                    if (mCheckVisibilty != View.VISIBLE) {
                        mRefreshLayout.setEnabled(enable);
                    } else {
                        mRefreshLayout.setEnabled(false);
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "====================================");
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the detail screen reloads page 1 with the current range.
        initData();
    }

    /**
     * Toggles an id and returns true if it was added, e.g. with ["a", "b"] toggling "b" removes it
     * and returns false, while toggling "c" adds it and returns true.
     */
    public boolean setOrderSelected(String szOrderID) {
        boolean bAdd = true;
        int i;
        for (i = 0; i < mlsOrdersID.size(); i++) {
            if (mlsOrdersID.get(i).equals(szOrderID)) {
                bAdd = false;
                break;
            }
        }
        if (bAdd) {
            mlsOrdersID.add(szOrderID);
        } else {
            mlsOrdersID.remove(i);
        }
        return bAdd;
    }

    /**
     * Linear scan over the selected ids; true only when one equals szOrderID.
     */
    public boolean isDataChecked(String szOrderID) {
        boolean bChecked = false;
        for (int i = 0; i < mlsOrdersID.size(); i++) {
            if (mlsOrdersID.get(i).equals(szOrderID)) {
                bChecked = true;
                break;
            }
        }
        return bChecked;
    }

    /**
     * Set in onStart and cleared in onSucceed or onFailed, so the spinner follows the request that
     * is in flight.
     */
    private boolean isRefreshing = false;

}
