/*
 * Shows a list of report tags with paging, and lets the user set a time range, a completion state
 * and a set of departments or people. On confirm it loads the chosen tag's figures into a
 * dashboard gauge and two label lists. The list is loaded through getData and MyReponselistener: a
 * refresh replaces the rows and picks the first tag, and a load-more appends the next page, with
 * currentPager and mPages bounding the pages. The date and department pickers are separate screens
 * whose results come back through onActivityResult into fields that the confirm button and the
 * label rows read later. Tapping a label name opens Bvd2Detail with the current filters, the
 * label's tag id and the report's sumtype.
 */
package com.jalvizo.fuwumofang.View.fragment.bvd.multiBusiness.bvd2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.DepartNode;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.Utils.TimeUtil;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.SelectDepartPopForBvd;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner.AbstractSpinerAdapter;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner.CustemObject;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner.CustemSpinerAdapter;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner.SpinerPopWindow;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.GetMoreListView;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.Bvd2HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements IOnItemSelectListener so the state popup built in setStatePop reports picks back
 * through onItemClick.
 */
public class Bvd2NewActivity extends BaseActivity implements AbstractSpinerAdapter.IOnItemSelectListener {
    /**
     * Tag
     */
    private static final String TAG = "Bvd2NewActivity";
    /**
     * 选择部门
     */
    private View mSelectedPerson;
    private TextView mTv_value_State;
    private CustemSpinerAdapter mAdapter;
    private SpinerPopWindow mSpinerPopWindow_State;
    private ArrayList<CustemObject> mStatelists;
    private View mMenu;
    private ListView mRightLabel;
    private ListView mLeftLabel;
    private View mEmpty;
    private GetMoreListView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * 是否刷新
     */
    private boolean isRefreshing;
    private Bvd2ListItemInfo mBvd2ListItemInfo;
    private List<Bvd2ListItemInfo.DataBean.ReportBean> mDataList;
    private MyAdapter mMydapter;
    /**
     * Total page count from the latest refresh response; it stays 1 until a refresh succeeds, so
     * load-more stops after page 1 until then.
     */
    private int mPages = 1;
    /**
     * Next page that load-more will request. Page 1 always comes from a refresh, so this starts at
     * 2 and is reset to 2 by swipeRefresh.
     */
    private int currentPager = 2;
    private ProgressDialog mDialog;
    /**
     * （1.已完成，0：进行中）
     */
    private int mSelectedState = 1;// 初始值是已完成
    private String mStartTime;
    private String mEndTime;
    /**
     * Passed only to Bvd2Detail. A date-picker result replaces it, and becomes 2 if the picker
     * returns no "groupparam" extra.
     */
    private int mGroupparam = 3;

    /**
     * 大盘View
     */
    private DashboardView mDashboardView;
    private View mSelectTime;
    private View mSelectState;
    private static final int SELECTDATE = 1;
    private static final int SELECTROLE = 2;
    /**
     * Set only from the department picker's result; when it is null or empty the confirm button
     * shows a toast and sends nothing.
     */
    private ArrayList<DepartNode> mSelectedUser;
    private String mDepartShowStr = "";
    private TextView mTv_value_time;
    private View mBack;
    private TextView mName;
    /**
     * Id of the tag the dashboard request uses. A refresh sets it from the first row and tapping a
     * row replaces it; it stays empty if no list has loaded.
     */
    private String mId = "";
    private String mLabelName;
    private String mMShowDateLab;
    private Button mBt_sure;
    private TextView mTv_value_person;
    private DrawerLayout mDrawerLayout;
    private View mSwitchMenu;
    /**
     * Built only when confirm is pressed with a selection, so Bvd2Detail gets null until the first
     * confirm.
     */
    private String mDepartJson;
    /**
     * Set to 1 when the state popup is shown. applySpinnerPick ignores item picks unless it is 1.
     */
    private int popFlag;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.bvd2new_layout);
        // initView must run first because the later steps use its views. initData reaches
        // setStatePop, which creates mSpinerPopWindow_State, and the state click handler set up in
        // initClick relies on that popup.
        initView();
        initData();
        initClick();
    }

    /**
     * Passed as the last argument to setArcValue to mark which order the ranges were given in:
     * ISERRORFIRST when errormin is below errormax, ISGOODFIRST otherwise.
     */
    private static final int ISGOODFIRST = 44;
    private static final int ISERRORFIRST = 3;

    private void initClick() {
        mSwitchMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //侧拉菜单
                mDrawerLayout.openDrawer(mMenu);
            }
        });

        // GetMoreListView calls this when the user reaches the list footer; onLoadMoreData decides
        // whether another page exists.
        mListView.setMyrefreshLinstener(new GetMoreListView.MyrefreshLinstener() {
            @Override
            public void onLoadMore() {
                onLoadMoreData();
            }
        });
        // Tapping a row only changes the current tag and the title and closes the drawer. No
        // request is sent until confirm is pressed.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mDataList != null) {
                    mDrawerLayout.closeDrawer(mMenu);
                    mId = mDataList.get(position).getId();
                    mLabelName = mDataList.get(position).getLabel();
                    mName.setText("" + mLabelName);
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh();
            }
        });
        mSelectTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择时间选择器
                Intent intent = new Intent(App.getContext(), Bvd2SelectDate.class);
                startActivityForResult(intent, SELECTDATE);
            }
        });
        mSelectState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is shown only when the state list exists. popFlag is set to 1 here so
                // that applySpinnerPick acts on the pick.
                if (mStatelists != null && mStatelists.size() > 0) {
                    popFlag = 1;
                    mSpinerPopWindow_State.setWidth(mSelectState.getWidth());
                    mSpinerPopWindow_State.showAsDropDown(mSelectState);
                }
            }
        });

        mSelectedPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到新页面选择部门
                Intent intent = new Intent(App.getContext(), SelectDepartPopForBvd.class);
                startActivityForResult(intent, SELECTROLE);
            }
        });

        mBt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent without a department or person selection.
                if (mSelectedUser == null || mSelectedUser.size() <= 0) {
                    Toast.makeText(App.getContext(), "未选择角色", Toast.LENGTH_SHORT).show();
                } else {
                    if (mSelectedUser != null && mSelectedUser.size() > 0) {
                        //选择之后的结果拿到，然后转成json格式，请求接口
                        StringBuilder mBuilder = new StringBuilder();
                        mBuilder.append("[");
                        for (int i = 0; i < mSelectedUser.size(); i++) {
                            DepartNode departNode = mSelectedUser.get(i);
                            boolean isUser = departNode.isUser;
                            int utype;
                            if (isUser) {
                                utype = 1;
                            } else {
                                utype = 2;
                            }
                            // Each node becomes one object, with utype 1 for a user and 2 for a
                            // department. For example, a user with deptid "a1" followed by a
                            // department "d7" gives [{"id":"a1","utype":1},{"id":"d7","utype":2}].
                            // A comma is added after every entry except the last.
                            mBuilder.append("{\"" + "id\"" + ":" + "\"" + departNode.getDeptid() + "\"" + "," + "\"utype\"" + ":" + utype + "}");
                            if (i < mSelectedUser.size() - 1) {
                                mBuilder.append(",");
                            }
                        }
                        mBuilder.append("]");
                        mDepartJson = mBuilder.toString();
                        Log.e(TAG, "mDepartJson:" + mDepartJson);
                    }
                    // Sends the current tag id, the department JSON, the time range and the state
                    // together. OneBvdCallInfoResponselistener fills the dashboard and the label
                    // lists from the response.
                    Bvd2HttpConnection.ShowOneBvdCalInfo(mId, mDepartJson, mStartTime, mEndTime, mSelectedState, new OneBvdCallInfoResponselistener());
                }
            }
        });
    }


    /**
     * 刷新
     */
    private void swipeRefresh() {
        // Requests page 1 with flag 0, so the response replaces the list.
        getData(1, 0);
        // Resets the pager at the same time as the refresh, so the next load-more asks for page 2
        // again.
        currentPager = 2;
    }

    /**
     * 加载更多
     */
    private void onLoadMoreData() {
        // For example, with mPages 3, load-more requests page 2 and then page 3. currentPager then
        // becomes 4, which is past 3, so the footer is closed without a request. The
        // post-increment means the counter moves on before the response arrives, and the failure
        // paths step it back.
        if (currentPager <= mPages) {
            getData(currentPager++, 1);
        } else {
            mListView.loadMoreFinished();
        }
    }

    /**
     * 获取数据
     */
    private void initData() {
        // The first load is a refresh (page 1, flag 0). MyReponselistener.onStart shows the swipe
        // spinner for it.
        getData(1, 0);
        initMian();
    }

    /**
     * 初始化页面的一些值
     */
    private void initMian() {
        //  默认当前月 默认时间选择器
        String currentTime = TimeUtil.date2Str(new Date(), "yyyy-MM-dd");
        // Splits the "yyyy-MM-dd" text into year, month and day; parseInt drops leading zeros, so
        // a month of "05" is shown as 5 in the label.
        String[] arr = currentTime.split("-");
        // The start date comes from TimeUtil, given the year, the month, the day and 1. The end
        // date is today's date text.
        mStartTime = TimeUtil.getSupportBeginDayofMonth(Integer.parseInt(arr[0]), Integer.parseInt(arr[1]), Integer.parseInt(arr[2]), 1);
        mEndTime = currentTime;
        // The label is the year and month followed by 月月报, and it stays on screen until the date
        // picker returns another label.
        mMShowDateLab = Integer.parseInt(arr[0]) + "年" + Integer.parseInt(arr[1]) + "月月报";
        setStatePop();
        mTv_value_time.setText("" + mMShowDateLab);
    }

    /**
     * 设置进行中执行状态
     */
    private void setStatePop() {
        // The shown label follows the starting mSelectedState, which is 1 here, so 已完成 is shown at
        // first.
        if (mSelectedState == 1) {
            mTv_value_State.setText("已完成");
            mSelectState.setBackgroundResource(R.drawable.shape_spinner_bg);
        } else if (mSelectedState == 0) {
            mTv_value_State.setText("进行中");
            mSelectState.setBackgroundResource(R.drawable.shape_spinner_bg);
        } else {
            mTv_value_State.setText("全部");
            mSelectState.setBackgroundResource(R.drawable.shape_spinner_bg);
            mTv_value_time.setText("请选择时间");
        }
        // The order matters: position 0 is 进行中 and position 1 is 已完成. applySpinnerPick reads the
        // picked label text to decide the state code.
        mStatelists = new ArrayList<>();
        mStatelists.add(new CustemObject("进行中"));
        mStatelists.add(new CustemObject("已完成"));
        mAdapter = new CustemSpinerAdapter(App.getContext());
        mAdapter.refreshData(mStatelists, 0);
        mSpinerPopWindow_State = new SpinerPopWindow(App.getContext());
        mSpinerPopWindow_State.setAdatper(mAdapter);
        // The popup reports picks to this activity's onItemClick.
        mSpinerPopWindow_State.setItemListener(this);
    }


    /**
     * 获取数据
     *
     * @param page 页码
     * @param flag 0:表示刷新 1：表示加载更多
     */
    private void getData(int page, int flag) {
        // The handlers treat the callback's what value 0 as a refresh result and 1 as a load-more
        // result, the same values passed here as flag.
        Bvd2HttpConnection.ShowBvdTagCalReoportList(page, flag, new MyReponselistener());
    }

    /**
     * 初始化页面控件
     */
    private void initView() {
        mName = (TextView) findViewById(R.id.title);
        mMenu = findViewById(R.id.menu);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mSwitchMenu = findViewById(R.id.switch_menu);
        mEmpty = findViewById(R.id.empty);
        mListView = (GetMoreListView) findViewById(R.id.listview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srf);
        mBack = findViewById(R.id.back);
        //大盘
        mDashboardView = (DashboardView) findViewById(R.id.dashboard_view);
        //加载选择时间
        mSelectTime = findViewById(R.id.bvd2_select_ll_time);
        mTv_value_time = (TextView) findViewById(R.id.bvd2_tv_value_time);
        //加载状态选择
        mSelectState = findViewById(R.id.bvd2_select_ll_state);
        mTv_value_State = (TextView) findViewById(R.id.bvd2_tv_value_state);
        //部门
        mSelectedPerson = findViewById(R.id.bvd2_select_ll_person);
        mTv_value_person = (TextView) findViewById(R.id.bvd2_tv_value_person);
        //确定按钮
        mBt_sure = (Button) findViewById(R.id.bt_sure);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRightLabel = (ListView) findViewById(R.id.lv_right_label);
        mLeftLabel = (ListView) findViewById(R.id.lv_left_label);
        // One dialog is shared by the list requests and the dashboard request; each response path
        // dismisses it, either at once or after a message.
        mDialog = new ProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    /**
     * 显示列表项的适配器
     */
    class MyAdapter extends BaseAdapter {
        private final List<Bvd2ListItemInfo.DataBean.ReportBean> dataList;

        public MyAdapter(List<Bvd2ListItemInfo.DataBean.ReportBean> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the adapter can be set before any data arrives.
            return dataList == null ? 0 : dataList.size();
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
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(App.getContext(), R.layout.customer_item_new, null);
                viewHolder.title = (TextView) convertView.findViewById(R.id.item_title);
                viewHolder.imgNew = (ImageView) convertView.findViewById(R.id.new_customer);
                viewHolder.user = (TextView) convertView.findViewById(R.id.item_user);
                viewHolder.tab = (TextView) convertView.findViewById(R.id.item_tab);
                viewHolder.time = (TextView) convertView.findViewById(R.id.item_time);
                viewHolder.root = (RelativeLayout) convertView.findViewById(R.id.rl_root);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            //间隔颜色不同
            if (position % 2 == 1) {
                viewHolder.root.setBackgroundColor(0x3FDCDCDC);
            } else {
                viewHolder.root.setBackgroundColor(Color.WHITE);
            }

            // Reads the shared list by position. Appending on load-more followed by
            // notifyDataSetChanged is enough to show new rows.
            Bvd2ListItemInfo.DataBean.ReportBean dataBean = dataList.get(position);

            viewHolder.title.setText("" + dataBean.getLabel());

            // 设置创建人
            viewHolder.user.setText("" + dataBean.getOwner_name());

            viewHolder.time.setText("创建于" + dataBean.getCreattime());
            return convertView;
        }


        class ViewHolder {
            /**
             * These initial widgets are replaced in getView by the inflated row's own views before
             * any text is set.
             */
            TextView title = new TextView(App.getContext());
            ImageView imgNew = new ImageView(App.getContext());
            TextView user = new TextView(App.getContext());
            TextView tab = new TextView(App.getContext());
            TextView time = new TextView(App.getContext());
            RelativeLayout root = new RelativeLayout(App.getContext());
        }
    }

    /**
     * 数据回调
     */
    class MyReponselistener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
            // The first request in flight sets isRefreshing and shows the swipe spinner. A request
            // that starts while isRefreshing is still true shows the progress dialog instead.
            if (!isRefreshing) {
                isRefreshing = true;
                mSwipeRefreshLayout.setRefreshing(true);
            } else {
                mDialog.setMessage("正在加载数据。。。");
                mDialog.show();
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            // The dialog is dismissed on every success path, even when it was never shown.
            mDialog.dismiss();
            String data = response.get();
            if (data != null) {
                // A session timeout response sends the user to log in again; the list and the
                // paging state are left unchanged.
                if (data.contains("SessionTimeOut")) {
                    // session超时，重新登录
                    CommonUtil.relogin();
                } else {
                    if (isRefreshing) {
                        isRefreshing = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    if (what == 0 || what == 1) {
                        if (data.contains("success")) {
                            // The body is parsed only when its text contains "success"; otherwise
                            // it is treated as a failed fetch.
                            mBvd2ListItemInfo = new Gson().fromJson(data, Bvd2ListItemInfo.class);
                            if (what == 0) {
                                // 更新listview
                                if (mDataList != null) {
                                    // Empties the old list object before the field is pointed at
                                    // the new page-1 list.
                                    mDataList.clear();
                                }
                                //更新数据列表
                                mDataList = mBvd2ListItemInfo.getData().getReport();
                                // The page count is taken only from refreshes; load-more keeps the
                                // count from the last refresh.
                                mPages = mBvd2ListItemInfo.getData().getPages();
                                mMydapter = new MyAdapter(mDataList);
                                mListView.setAdapter(mMydapter);
                                // A non-empty refresh makes the first row the current tag, so
                                // confirm works without a tap on a row.
                                if (mDataList != null && mDataList.size() > 0) {
                                    mId = mDataList.get(0).getId();
                                    mLabelName = mDataList.get(0).getLabel();
                                    mName.setText("" + mLabelName);
                                }
                            }
                            if (what == 1) {// 加载更多
                                if (mDataList != null) {
                                    // Appends onto the list the adapter already holds, so
                                    // notifyDataSetChanged shows the new rows. If no refresh has
                                    // loaded yet, mDataList is null and the page is dropped.
                                    mDataList.addAll(mBvd2ListItemInfo.getData().getReport());
                                    mMydapter.notifyDataSetChanged();
                                    mListView.loadMoreFinished();
                                }
                            }
                        } else {
                            Toast.makeText(App.getContext(), "获取数据失败！", Toast.LENGTH_SHORT).show();
                            if (what == 1) {// 加载更多
                                // Steps the pager back so that the next load-more asks again for
                                // the page that failed.
                                currentPager--;
                                mListView.loadMoreFinished();
                            }
                        }
                    }
                }
            }

        }

        @Override
        public void onFailed(int what, Response<String> response) {
            mDialog.dismiss();
            if (isRefreshing) {
                isRefreshing = false;
                mSwipeRefreshLayout.setRefreshing(false);
            }
            // A failed load-more still resets the list footer; otherwise the list would stay in
            // its loading state. Its page is asked for again on the next load-more.
            if (what == 1) {// 加载更多
                currentPager--;
                mListView.loadMoreFinished();
            }
        }

        @Override
        public void onFinish(int what) {
            // 加载空布局
            mListView.setEmptyView(mEmpty);
            // Runs after every list request. Pull-to-refresh is enabled only while the list
            // reports it can scroll to the top, so a pull inside the list scrolls it instead.
            mListView.setOnScrollViewListener(new GetMoreListView.OnScrollViewListener() {
                @Override
                public void onScroll(boolean canScrollToTop) {
                    mSwipeRefreshLayout.setEnabled(canScrollToTop);
                }
            });
        }
    }


    @Override
    public void onItemClick(int pos) {
        applySpinnerPick(pos);
    }

    /**
     * Acts only after the state popup has been opened (popFlag 1). The label text of the picked
     * item decides the state code, so the mapping depends on the labels added in setStatePop.
     */
    public void applySpinnerPick(int pos) {
        if (popFlag == 1) {
            Log.e(TAG, "popFlag" + popFlag);
            if (pos >= 0 && pos <= mStatelists.size()) {
                CustemObject value = mStatelists.get(pos);
                mTv_value_State.setText(value.toString());
                Log.e(TAG, "popFlag" + popFlag);
                // 进行中 maps to 0 and 已完成 maps to 1. The picked label is already shown above,
                // whichever branch runs.
                if (value.toString().equals("进行中")) {
                    //0进行中 1已完成 2全部
                    mSelectedState = 0;
                    mSelectState.setBackgroundResource(R.drawable.shape_spinner_bg);
                } else if (value.toString().equals("已完成")) {
                    mSelectedState = 1;
                    mSelectState.setBackgroundResource(R.drawable.shape_spinner_bg);
                } else if (value.toString().equals("全部")) {
                    mSelectedState = 2;
                    mSelectState.setBackgroundResource(R.drawable.shape_spinner_bg);
                    // Picking 全部 also replaces the time label with a prompt; the stored start and
                    // end times stay as they are.
                    mTv_value_time.setText("请选择时间");
                }
            }
        }
    }

    /**
     * 大盘数据回调
     */

    class OneBvdCallInfoResponselistener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
            mDialog.setMessage("正在加载数据。。。");
            mDialog.show();
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            Log.e(TAG, "data:" + data);
            //解析数据
            OneBvdCalInfoBean oneBvdCalInfoBean = new Gson().fromJson(data, OneBvdCalInfoBean.class);

            //有数据解析出来
            if (oneBvdCalInfoBean != null) {
                // 解析的状态
                if (oneBvdCalInfoBean.getStatus().equals("success")) {
                    // On success the dialog is closed at once. The other paths show a message
                    // first and close it after 1000 ms.
                    mDialog.dismiss();
                    final OneBvdCalInfoBean.DataBean oneBvdCalInfoBeanData = oneBvdCalInfoBean.getData();
                    final OneBvdCalInfoBean.DataBean.ReportBean report = oneBvdCalInfoBeanData.getReport();
                    // The gauge is updated inside runOnUiThread, while the label adapters below
                    // are set directly in this callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDashboardView.setValue(oneBvdCalInfoBeanData.getValueshow() + "");
                            // When errormin is below errormax, the ranges are passed from error
                            // through warning to good, with goodmax and errormin as the bounds.
                            // Otherwise each range is passed in reverse, starting from good, and
                            // the bounds are errormin then goodmax. The last argument tells the
                            // gauge which order was used.
                            if (report.getErrormin().doubleValue() < report.getErrormax().doubleValue()) {
                                BigDecimal value = oneBvdCalInfoBeanData.getValue();
                                mDashboardView.setArcValue(report.getErrormin(),//小
                                        report.getErrormax(),//大
                                        report.getWarnningmin(),
                                        report.getWarnningmax(),
                                        report.getGoodmin(),
                                        report.getGoodmax(),
                                        value,
                                        report.getGoodmax(),
                                        report.getErrormin(),
                                        ISERRORFIRST
                                );
                            } else {
                                mDashboardView.setArcValue(report.getGoodmax(),
                                        report.getGoodmin(),
                                        report.getWarnningmax(),
                                        report.getWarnningmin(),
                                        report.getErrormax(),
                                        report.getErrormin(),
                                        oneBvdCalInfoBeanData.getValue(),
                                        report.getErrormin(),
                                        report.getGoodmax(),
                                        ISGOODFIRST);
                            }
                        }
                    });
                    // The left and right lists are replaced only when the response has them; a
                    // missing list leaves the previous adapter in place.
                    List<OneBvdCalInfoBean.DataBean.ReportBean.LabelBean> LeftLabel = report.getLeft();
                    if (LeftLabel != null) {
                        mLeftLabel.setAdapter(new ReportLabelAdapter(LeftLabel, report.getSumtype()));
                    }
                    List<OneBvdCalInfoBean.DataBean.ReportBean.LabelBean> rightLabel = report.getRight();
                    if (rightLabel != null) {
                        mRightLabel.setAdapter(new ReportLabelAdapter(rightLabel, report.getSumtype()));
                    }
                } else {//解析的状态不是success
                    // Shows the server's error message in the open dialog for one second, then
                    // closes it.
                    mDialog.setMessage("" + oneBvdCalInfoBean.getErrmsg());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mDialog.dismiss();
                        }
                    }, 1000);
                }
            } else { //解析的数据为空
                mDialog.setMessage("获取数据失败");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                    }
                }, 1000);
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // A network failure leaves the gauge and the label lists as they were and shows a
            // failure message for one second.
            mDialog.setMessage("获取数据失败");
            new Handler().postDelayed(new Runnable() {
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

    /**
     * 接受页面数据
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without returning an Intent leaves every filter unchanged.
        if (data != null) {
            if (requestCode == SELECTDATE) {
                mStartTime = data.getStringExtra("startTime");
                mEndTime = data.getStringExtra("endTime");
                mMShowDateLab = data.getStringExtra("mShowDateLab");
                // Falls back to 2 when the picker sets no "groupparam" extra, not to the field's
                // starting value of 3.
                mGroupparam = data.getIntExtra("groupparam", 2);
                Log.e(TAG, "mStartTime:" + mStartTime + "::::endTime:" + mEndTime + ":::mMShowDateLab" + mMShowDateLab);
                mTv_value_time.setText("" + mMShowDateLab);
            }
            //如果选择了角色
            if (requestCode == SELECTROLE) {
                // Result code 1 means the picker returned a selection; any other code clears the
                // selection and resets the label to the prompt.
                if (resultCode == 1) {
                    mSelectedUser = (ArrayList<DepartNode>) data.getSerializableExtra("selectedUser");//当前选择的人员以及部门
                    if (mSelectedUser == null) {
                        return;
                    } else if (mSelectedUser.size() <= 0) {
                        mDepartShowStr = "请选择人员";

                    } else {//在列表中显示人员
                        // A single selection shows its name; a larger one shows the first name
                        // followed by 等.
                        if (mSelectedUser.size() <= 1) {
                            mDepartShowStr = "" + mSelectedUser.get(0).getDeptname();
                        } else {
                            mDepartShowStr = "" + mSelectedUser.get(0).getDeptname() + "等";
                        }
                    }
                } else {
                    // Clearing the selection makes confirm show the "no role" toast until a new
                    // one is picked.
                    mSelectedUser = null;
                    mDepartShowStr = "请选择人员";
                }
                mTv_value_person.setText("" + mDepartShowStr);
            }
        }
    }

    /**
     * Binds one side of the report's labels (left or right), showing each label's name and value.
     * Every row carries the same sumtype, the one from the report the adapter was built for.
     */
    class ReportLabelAdapter extends BaseAdapter {

        private final List<OneBvdCalInfoBean.DataBean.ReportBean.LabelBean> labelList;
        private final int sumtype;

        public ReportLabelAdapter(List<OneBvdCalInfoBean.DataBean.ReportBean.LabelBean> labelList, int sumtype) {
            this.labelList = labelList;
            this.sumtype = sumtype;
        }

        @Override
        public int getCount() {
            return labelList == null ? 0 : labelList.size();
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
            // 声明
            ViewHolder holder;
            if (convertView == null) {
                // 获取view对象
                holder = new ViewHolder();
                convertView = View.inflate(App.getContext(), R.layout.bvd2_label_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.value = (TextView) convertView.findViewById(R.id.tv_value);
                // 设置tag
                convertView.setTag(holder);
            } else {
                // 直接获取tag
                holder = (ViewHolder) convertView.getTag();
            }
            final OneBvdCalInfoBean.DataBean.ReportBean.LabelBean labelBean = labelList.get(position);
            holder.name.setText(labelBean.getLabel());
            holder.value.setText(labelBean.getValue());
            // The filters are read from the activity fields when the name is clicked, not when the
            // dashboard loaded. A time, state or department change made after the last confirm is
            // therefore passed on to Bvd2Detail.
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击进入下一界面进行数据展示
                    Intent detailIntent = new Intent(App.getContext(), Bvd2Detail.class);
                    //1：已完成 0：进行中 2：全部
                    detailIntent.putExtra("mSelectedState", mSelectedState);
                    //开始时间
                    detailIntent.putExtra("mStartTime", mStartTime);
                    //结束时间
                    detailIntent.putExtra("mEndTime", mEndTime);
                    //拼接时间
                    detailIntent.putExtra("mMShowDateLab", mMShowDateLab);
                    //选择的部门的json格式
                    detailIntent.putExtra("mDepartJson", mDepartJson);
                    //显示选择的部门名称或者人员的名称
                    detailIntent.putExtra("mDepartShowStr", mDepartShowStr);
                    //标签id
                    detailIntent.putExtra("id", labelBean.getTag_id());
                    // sumtype comes from the report that filled this adapter, not from the label
                    // row.
                    detailIntent.putExtra("sumtype", sumtype);
                    detailIntent.putExtra("mGroupparam", mGroupparam);
                    //标签名称
                    detailIntent.putExtra("labname", labelBean.getLabel());
                    startActivity(detailIntent);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView name;
            TextView value;
        }
    }


}
