/*
 * Shows a group plan list for one week or month window as a pull-to-refresh RecyclerView.
 * newInstance packs the group id, start and end time and type into arguments, which onCreate
 * copies into fields; onCreateView then builds the list, adapter and refresh listener and fires
 * the first request. refresh resets the page counter and asks GoalHttpConnection.getGroupPlan for
 * data, and GroupResponseLisenner parses the JSON into GroupWeeklyBean and hands its list to
 * setData. refreshPage lets the host swap the window later, but it uses mRefreshLayout and
 * mRecyclerView, so it must only be called after onCreateView has run.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.goalManage.group;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jimmy.common.util.ToastUtils;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.TimeUtil;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.GoalHttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * desc   :集团计划列表  周
 */

public class WeekGroupFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Set to 1 by refresh and incremented by setData after each result, so after the first page it
     * is 2; the load-more check compares mNextRequestPage - 1 with pageTotalNumber.
     */
    private int mNextRequestPage;//下次请求数据的页码
    private GroupListAdapter mAdapter;
    private String mGid;
    private String mStartTime;
    private String mEndTime;
    /**
     * Chooses the adapter and header in initAdapter: 0 builds the weekly header with dates, 2
     * builds the monthly one. onCreate overwrites this with getInt("type"), which yields 0 when
     * arguments exist but the key is missing.
     */
    private int mType = 1;

    private View mNotDataView;
    private View mView;
    /**
     * Seven "MM-dd" labels, one per day from mStartTime, read by refreshHeader.
     */
    private ArrayList<String> mTimeList = new ArrayList<>();
    private View mHeader;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mGid = getArguments().getString("gid");
            mStartTime = getArguments().getString("startTime");
            mEndTime = getArguments().getString("endTime");
            mType = getArguments().getInt("type");
        }

    }

    /**
     * Parses the start string as yyyy-MM-dd and fills mTimeList with seven month-day labels;
     * clear() first so a repeat call from refreshPage does not grow the list past seven.
     */
    private void initTimeLists(String startime) {
        mTimeList.clear();
        Calendar startCalendar = TimeUtil.str2Calendar(startime, "yyyy-MM-dd");
        for (int i = 0; i < 7; i++) {
            // 按日历推算第 i 天，跨月时月份和日期随之变化
            Calendar dayCalendar = (Calendar) startCalendar.clone();
            dayCalendar.add(Calendar.DATE, i);
            int year = dayCalendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so 1 is added to get the usual month number.
            int month = dayCalendar.get(Calendar.MONTH) + 1;
            int day = dayCalendar.get(Calendar.DATE);
            String time = "";
            // Pads month and day to two digits, so month 3 day 5 becomes "03-05".
            if (month < 10) {
                time = "0" + month;
            } else {
                time = "" + month;
            }
            if (day < 10) {
                time = time + "-" + ("0" + day);
            } else {
                time = time + "-" + day;
            }
            mTimeList.add(time);

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_goal_list, container, false);
        initView();
        initAdapter();
        initRefreshLayout();
        // Shows the spinner before the first request; the listener clears it on success or
        // failure.
        mRefreshLayout.setRefreshing(true);
        refresh();
        return mView;
    }

    private void initView() {
        mRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeLayout);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.goal_recycler);
        initRecyclerView();
    }

    private void initRefreshLayout() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Inflated against the RecyclerView's parent for layout params but not attached; it is
        // shown through setEmptyView on empty or failed results, and tapping it retries.
        mNotDataView = getActivity().getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        mNotDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    //重新设置时间
    public void refreshPage(String gid, String startTime, String endtime, int type) {

        mGid = gid;
        mStartTime = startTime;
        mEndTime = endtime;
        mType = type;
        // Rebuilding the adapter recomputes the seven date labels from the new start time so the
        // weekly header matches the new window.
        initAdapter();
        initRefreshLayout();
        mRefreshLayout.setRefreshing(true);
        refresh();
    }

    private void refresh() {
        // A refresh always starts again from the first page.
        mNextRequestPage = 1;
        GoalHttpConnection.getGroupPlan(3, mGid, mStartTime, mEndTime, new GroupResponseLisenner());
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        // Runs before the header is built so refreshHeader finds all seven labels.
        initTimeLists(mStartTime);
        if (mType == 0) {
            mAdapter = new GroupListAdapter();

            mHeader = View.inflate(App.getContext(), R.layout.weekly_group_list_head, null);
            refreshHeader(mHeader);

            mAdapter.setHeaderView(mHeader);
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Defers the check 100 ms. Since a successful load sets pageTotalNumber to 1
                    // and setData raises mNextRequestPage to 2, 2 - 1 >= 1 holds and load-more
                    // ends at once.
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (mNextRequestPage - 1 >= pageTotalNumber) {
                                mAdapter.loadMoreEnd();
                            } else {
                                loadMore();
                            }
                        }
                    }, 100);
                }
            }, mRecyclerView);
        } else if (mType == 2) {
            mAdapter = new GroupListAdapter(1);
            View header = View.inflate(App.getContext(), R.layout.month_group_list_head, null);
            mAdapter.setHeaderView(header);
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (mNextRequestPage - 1 >= pageTotalNumber) {
                                mAdapter.loadMoreEnd();
                            } else {
                                loadMore();
                            }
                        }
                    }, 100);
                }
            }, mRecyclerView);
        }

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                adapter.getData();
            }
        });
    }

    private void refreshHeader(View header) {
        // Skips the header text unless all seven labels exist; labels are placed by position, so
        // index 0, the start date, goes under Monday.
        if (mTimeList.size() == 7) {
            ((TextView) header.findViewById(R.id.am_mon)).setText("星期一" + "\n" + mTimeList.get(0));
            ((TextView) header.findViewById(R.id.am_tues)).setText("星期二" + "\n" + mTimeList.get(1));
            ((TextView) header.findViewById(R.id.am_wed)).setText("星期三" + "\n" + mTimeList.get(2));
            ((TextView) header.findViewById(R.id.am_thu)).setText("星期四" + "\n" + mTimeList.get(3));
            ((TextView) header.findViewById(R.id.am_fri)).setText("星期五" + "\n" + mTimeList.get(4));
            ((TextView) header.findViewById(R.id.am_sta)).setText("星期六" + "\n" + mTimeList.get(5));
            ((TextView) header.findViewById(R.id.am_sun)).setText("星期日" + "\n" + mTimeList.get(6));
        }

    }

    //加载更多
    private void loadMore() {

    }

    /**
     * Values go into the arguments Bundle, so they are read back in onCreate and are kept when the
     * system recreates the fragment.
     */
    public static WeekGroupFragment newInstance(String gid, String startTime, String endTime, int type) {
        WeekGroupFragment weekGroupFragment = new WeekGroupFragment();
        Bundle args = new Bundle();
        args.putString("gid", gid);
        args.putString("startTime", startTime);
        args.putString("endTime", endTime);
        args.putInt("type", type);
        weekGroupFragment.setArguments(args);
        return weekGroupFragment;
    }

    /**
     * 处理请求后的数据
     *
     * @param isReload 是否是刷新的数据
     * @param data     数据条目
     */
    private void setData(boolean isReload, List data) {
        // Called once per response: a reload replaces the adapter data, an empty reload also shows
        // mNotDataView, and a non-reload appends only non-empty lists.
        mNextRequestPage++;
        final int size = data == null ? 0 : data.size();
        if (isReload) {
            if (size > 0) {//说明不是空条目
                mAdapter.setNewData(data);
            } else {
                mAdapter.setNewData(data);
                mAdapter.setEmptyView(mNotDataView);
            }
        } else {
            if (size > 0) {
                mAdapter.addData(data);
            }
        }

        // Fewer items than PAGE_SIZE means no further page; passing isReload hides the end-of-data
        // footer when the first page is short, e.g. 5 items on reload calls loadMoreEnd(true).
        if (size < PAGE_SIZE) {
            //第一页如果不够一页就不显示没有更多数据布局
            mAdapter.loadMoreEnd(isReload);
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    private int pageTotalNumber;
    /**
     * Page size used only as the threshold for ending load-more in setData.
     */
    private int PAGE_SIZE = 20;

    /**
     * 请求服务器回应监听
     */
    class GroupResponseLisenner implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            // An empty body is ignored and leaves the list unchanged.
            if (data == null || data.isEmpty()) {
                return;
            } else if (data.contains("SessionTimeOut")) {
                CommonUtil.relogin();
                return;
            }
            // Responses with request code 5 are not parsed here.
            if (what != 5) {
                Type type = new TypeToken<GroupWeeklyBean>() {
                }.getType();
                GroupWeeklyBean bean = new Gson().fromJson(data, type);
                if (bean != null) {
                    if (bean.getStatus().equals("success")) {
                        // The result is treated as one page, which makes the load-more check end
                        // after this page.
                        pageTotalNumber = 1;
                        List<GroupWeeklyBean.DataBean> dataList = bean.getData();
                        setData(true, dataList);
                        mAdapter.setEnableLoadMore(true);
                        if (mRefreshLayout != null) {
                            mRefreshLayout.setRefreshing(false);
                        }
                    } else {
                        // A status other than "success" only shows the empty view.
                        mAdapter.setEmptyView(mNotDataView);
                    }
                } else {
                    mAdapter.setEmptyView(mNotDataView);
                    ToastUtils.showShortToast(App.getContext(), "获取数据失败");
                    mAdapter.setEnableLoadMore(true);
                    mRefreshLayout.setRefreshing(false);
                }
            }

        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // On a network failure the empty view and a toast are shown, and the spinner is
            // stopped if the layout exists.
            mAdapter.setEmptyView(mNotDataView);
            ToastUtils.showShortToast(App.getContext(), "获取数据失败");
            mAdapter.setEnableLoadMore(true);
            if (mRefreshLayout != null) {
                mRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void onFinish(int what) {


        }
    }
}
