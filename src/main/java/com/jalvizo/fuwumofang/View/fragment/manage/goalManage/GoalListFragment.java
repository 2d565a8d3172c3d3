/*
 * Shows goal plans in a swipe-refreshable RecyclerView, chosen by the tab index and date range
 * passed through newInstance. Tabs 1 and 2 fetch annual plans page by page with pull-up loading,
 * while any other index fetches one weekly list shown under a header view. Every request reports
 * to a GoalResponseListerner, which uses the request code to decide whether to replace the list,
 * append to it, or parse the weekly format. setData advances the shared page counter that the next
 * request uses. Tapping an item opens an edit screen, and coming back from it reloads from page
 * one.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.goalManage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jimmy.common.util.ToastUtils;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.GoalHttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GoalListFragment extends Fragment {
    private final String TAG = "GoalListFragment";

    /**
     * Stores the tab index and the two times under the keys that onCreate reads back. A fragment
     * built with the plain constructor has no arguments, so it keeps index 0 and null times and
     * takes the weekly path.
     */
    public static GoalListFragment newInstance(int tabIndex, String selectTime, String selectTimeEnd) {
        GoalListFragment goalListFragment = new GoalListFragment();
        Bundle args = new Bundle();
        args.putInt("index", tabIndex);
        args.putString("startTime", selectTime);
        args.putString("endTime", selectTimeEnd);
        goalListFragment.setArguments(args);
        return goalListFragment;
    }

    private View mView;
    private int mIndex;
    private SwipeRefreshLayout mRefreshLayout;
    private GoalListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Page number to send with the next request. refresh resets it to 1 and each setData call
     * increments it, so after page n has loaded it holds n+1.
     */
    private int mNextRequestPage = 1;
    /**
     * Total page count from the last successful annual first-page response. It is forced to 1 for
     * weekly lists.
     */
    private int pageTotalNumber = 1;
    private View mNotDataView;
    /**
     * Request code for both edit screens. onActivityResult refreshes on it whatever the resultCode
     * is.
     */
    private static final int CODE_EDIT_INFO = 0;
    private String mEndTime;
    private String mStartTime;
    /**
     * A response with fewer items than this is treated as the last page.
     */
    private int PAGE_SIZE = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mIndex = getArguments().getInt("index");
            mStartTime = getArguments().getString("startTime");
            mEndTime = getArguments().getString("endTime");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_goal_list, container, false);
        // initView must run first, because initAdapter hands mRecyclerView to the load-more
        // listener and sets the adapter on it, and initRefreshLayout uses the mRefreshLayout found
        // there.
        initView();
        initAdapter();
        initRefreshLayout();
        // The spinner is switched on by hand because setRefreshing does not fire the refresh
        // listener, so refresh is called directly to send the first request.
        mRefreshLayout.setRefreshing(true);
        refresh();
        return mView;
    }

    private void refresh() {
        mNextRequestPage = 1;
        // Indexes 1 and 2 are annual kinds and the index is sent to the server. The GETANNUALPLAN
        // code makes the listener replace the list. Any other index requests the weekly plan, and
        // its response falls to the listener's last branch.
        if (mIndex == 1 || mIndex == 2) {
            GoalHttpConnection.getAnnualPlan(mIndex, "", mStartTime, mEndTime, mNextRequestPage, "", GoalHttpConnection.GETANNUALPLAN, new GoalResponseListerner());
        } else {
            GoalHttpConnection.getWeeklyPlan("", mStartTime, mEndTime, mNextRequestPage, "", new GoalResponseListerner());
        }
    }

    private void initRefreshLayout() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    private void initAdapter() {
        if (mIndex == 1 || mIndex == 2) {
            mAdapter = new GoalListAdapter();
            // Only annual tabs get pull-up loading. The weekly adapter never registers a load-more
            // listener.
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // The page check runs on the UI thread 100 ms later, posted through the
                    // RecyclerView.
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Example with pages = 3: after page 1, mNextRequestPage is 2 and 1 >=
                            // 3 is false, so page 2 is requested. After page 3 it is 4 and 3 >= 3
                            // is true, so loading ends.
                            if (mNextRequestPage - 1 >= pageTotalNumber) {
                                // 已加载全部页,禁止上拉加载事件
                                mAdapter.loadMoreEnd();
                            } else {
                                loadMore();
                            }
                        }
                    }, 100);
                }
            }, mRecyclerView);
        } else {
            // The weekly adapter is built with the index and gets the weekly header view.
            mAdapter = new GoalListAdapter(mIndex);
            View head = View.inflate(App.getContext(), R.layout.weekly_goal_head, null);
            mAdapter.setHeaderView(head);
        }
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                ArrayList data = (ArrayList) adapter.getData();
                // Ignores a click whose position is outside the current data list.
                if (data != null && data.size() > position) {
                    // Index 3 items open the weekly editor, which also receives the whole list.
                    // Every other index casts the item to the annual bean type.
                    if (mIndex == 3) {
                        WeeklyGoalListBean.DataBean weekDataBean = (WeeklyGoalListBean.DataBean) data.get(position);
                        Intent intent = new Intent(App.getContext(), CreateWeeklyGoalActivity.class);
                        intent.putExtra("isEdit", true);
                        intent.putExtra("pageIndex", mIndex);
                        intent.putExtra("dataBean", weekDataBean);
                        intent.putExtra("list",data);
                        startActivityForResult(intent, CODE_EDIT_INFO);
                    } else {
                        AnnualGoalListBean.DataBean itemData = (AnnualGoalListBean.DataBean) data.get(position);
                        Intent intent = new Intent(App.getContext(), CreateAnnualGoalActivity.class);
                        intent.putExtra("itemData", itemData);
                        intent.putExtra("isEdit", true);
                        intent.putExtra("pageIndex", mIndex);
                        startActivityForResult(intent, CODE_EDIT_INFO);
                    }
                }
            }
        });
    }


    /**
     * 加载更多
     */
    private void loadMore() {
        // GETANNUALPLANMORE makes the listener append rather than replace. mNextRequestPage
        // already points at the page after the last one loaded.
        GoalHttpConnection.getAnnualPlan(mIndex, "", mStartTime, mEndTime, mNextRequestPage, "", GoalHttpConnection.GETANNUALPLANMORE, new GoalResponseListerner());
    }


    private void initView() {
        mRefreshLayout = mView.findViewById(R.id.swipeLayout);
        mRecyclerView = mView.findViewById(R.id.goal_recycler);
        initRecyclerView();
    }


    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Inflated against the RecyclerView's parent only for its layout params and left
        // unattached. Tapping the empty view reloads page one.
        mNotDataView = getActivity().getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        mNotDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    private void setData(boolean isRefresh, List data) {
        // The counter goes up before anything else, even for a null or empty page, so it moves
        // forward after every successful parse.
        mNextRequestPage++;
        final int size = data == null ? 0 : data.size();
        if (isRefresh) {
            if (size > 0) {
                mAdapter.setNewData(data);
            } else {
                mAdapter.setNewData(data);
            }
            // Set after every refresh. The adapter shows it in place of rows when the new data is
            // empty.
            mAdapter.setEmptyView(mNotDataView);
        } else {
            if (size > 0) {
                mAdapter.addData(data);
            }
        }
        // Example: a first page of 7 items calls loadMoreEnd(true), while a load-more page of 7
        // calls loadMoreEnd(false). A page of exactly 10 keeps pull-up loading open.
        if (size < PAGE_SIZE) {
            //第一页如果不够一页就不显示没有更多数据布局
            mAdapter.loadMoreEnd(isRefresh);
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_EDIT_INFO) {
            refresh();
        }
    }

    /**
     * One listener type serves every request, and the what code passed to the request picks the
     * branch. onStart and onFinish do nothing.
     */
    class GoalResponseListerner implements OnResponseListener<String> {
        @Override
        public void onStart(int what) {
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            // A null or empty body ends the callback without touching the spinner or the adapter.
            String content = response.get();
            if (content == null || content.isEmpty())
                return;
            // A body containing SessionTimeOut anywhere triggers a relogin and is not parsed.
            if (content.contains("SessionTimeOut"))
                CommonUtil.relogin();
            else {
                if (what == GoalHttpConnection.GETANNUALPLAN) {
                    Type type = new TypeToken<AnnualGoalListBean>() {
                    }.getType();
                    AnnualGoalListBean annualGoalListBean = new Gson().fromJson(content, type);
                    if (annualGoalListBean != null) {
                        if (annualGoalListBean.getStatus().equals("success")) {
                            // pageTotalNumber is stored before setData so that later load-more
                            // checks compare against the new total.
                            pageTotalNumber = annualGoalListBean.getPages();
                            List<AnnualGoalListBean.DataBean> dataBeans = annualGoalListBean.getData();
                            setData(true, dataBeans);
                            // Load-more is enabled again after each successful first page, so a
                            // later pull-up can fetch page 2.
                            mAdapter.setEnableLoadMore(true);
                            if (mRefreshLayout != null) {
                                mRefreshLayout.setRefreshing(false);
                            }
                        } else {
                            mAdapter.setEmptyView(mNotDataView);
                        }
                    } else {
                        mAdapter.setEmptyView(mNotDataView);
                        ToastUtils.showShortToast(App.getContext(), "获取数据失败");
                        mAdapter.setEnableLoadMore(true);
                        mRefreshLayout.setRefreshing(false);
                    }

                } else if (what == GoalHttpConnection.GETANNUALPLANMORE) {
                    Type type = new TypeToken<AnnualGoalListBean>() {
                    }.getType();
                    AnnualGoalListBean annualGoalListBean = new Gson().fromJson(content, type);
                    if (annualGoalListBean != null) {
                        if (annualGoalListBean.getStatus().equals("success")) {
                            List<AnnualGoalListBean.DataBean> dataBeans = annualGoalListBean.getData();
                            setData(false, dataBeans);
                        } else {
                            // A non-success status on a load-more shows the adapter's retry footer
                            // instead of clearing the list.
                            mAdapter.loadMoreFail();
                        }
                    } else {
                        mAdapter.setEmptyView(mNotDataView);
                        ToastUtils.showShortToast(App.getContext(), "获取数据失败");
                        mAdapter.setEnableLoadMore(true);
                        mRefreshLayout.setRefreshing(false);
                    }
                } else {
                    // Any what code other than the two annual ones is parsed as a weekly list.
                    Type type = new TypeToken<WeeklyGoalListBean>() {
                    }.getType();
                    WeeklyGoalListBean annualGoalListBean = new Gson().fromJson(content, type);
                    if (annualGoalListBean != null) {
                        if (annualGoalListBean.getStatus().equals("success")) {
                            // A weekly list is a single page, so the total is set to 1.
                            pageTotalNumber = 1;
                            List<WeeklyGoalListBean.DataBean> weekDatabeans = annualGoalListBean.getData();
                            setData(true, weekDatabeans);
                            mAdapter.setEnableLoadMore(true);
                            if (mRefreshLayout != null) {
                                mRefreshLayout.setRefreshing(false);
                            }
                        } else {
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

        }

        @Override
        public void onFailed(int what, Response<String> response) {
            if (what == GoalHttpConnection.GETANNUALPLANMORE) {
                // A load-more failure makes the adapter show its retry footer.
                mAdapter.loadMoreFail();
            } else {
                // A first-page or weekly failure stops the spinner and shows the empty view.
                mAdapter.setEmptyView(mNotDataView);
                ToastUtils.showShortToast(App.getContext(), "获取数据失败");
                // Only the spinner is null-checked here. The adapter calls before it assume
                // initAdapter has run.
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
        }

        @Override
        public void onFinish(int what) {
        }
    }
}
