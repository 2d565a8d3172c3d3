/*
 * Shows one contract id's contracts within a date range as a paged list with pull-to-refresh and
 * load-more. onCreateView reads the id and range from the arguments, falls back to TimeUtil
 * defaults for a missing bound, then loads page 1. Page 1 requests replace mDataList and the
 * adapter, while load-more requests append the next page to the same list. The request code given
 * to getData comes back as what and selects between these two cases. currentPager and mPages bound
 * how far paging goes, and mPages is updated from each success reply.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.contract;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.TimeUtil;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.GetMoreListView;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class ContractNormalFragment extends Fragment {
    private static final String TAG = "ContractNormalFragment";
    private View mView;
    private GetMoreListView mListView;
    private View mEmpty;
    private boolean isRefreshing = false;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Next page to fetch. Page 1 comes from the first load, so this starts at 2 and refreshData
     * resets it to 2.
     */
    private int currentPager = 2;
    private List<ContractListBean.DataBean> mDataList;
    private ContractInfoAdapter mAdapter1;
    /**
     * Total pages from the latest success reply. It is 0 until one arrives, so a load-more before
     * then finds 2 > 0 and only shows the no-more toast.
     */
    private int mPages;
    private String mContractId;
    private String mBegin;
    private String mEnd;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = View.inflate(App.getContext(), R.layout.contact_normal, null);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mContractId = arguments.getString("mContractId");
            mBegin = getArguments().getString("beginTime");
            mEnd = getArguments().getString("endTime");
        }
        // A missing or empty bound falls back to a computed default, so both bounds are non-null
        // by the time initData splits them.
        if (mBegin == null || mBegin.isEmpty()) {
            mBegin = TimeUtil.getPeriodDate('6').toString();
        }
        if (mEnd == null || mEnd.isEmpty()) {
            mEnd = TimeUtil.formatTime(new Date(System.currentTimeMillis()));
        }
        initView();
        initData();
        initClick();
        return mView;
    }


    private void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swiperefreshlayout);
        mListView = (GetMoreListView) mView.findViewById(R.id.contract_listview);
        mEmpty = mView.findViewById(R.id.empty);
    }

    private void initClick() {
        mListView.setMyrefreshLinstener(new GetMoreListView.MyrefreshLinstener() {
            @Override
            public void onLoadMore() {
                onLoadMoreData();

                mAdapter1.notifyDataSetChanged();
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    private void refreshData() {
        // Reloads page 1 with the replace code. currentPager goes back to 2 so the next load-more
        // asks for page 2 again.
        getData(1, 20, HttpConnection.GETCONTRACTLIST);
        currentPager = 2;
    }

    /**
     * 加载下一页数据
     */
    private void onLoadMoreData() {
        // The post-increment sends the current page and then moves on. With mPages = 3, pages 2
        // and 3 are sent on the first two load-mores, leaving currentPager at 4, and the third
        // load-more finds 4 > 3 and shows the toast.
        if (currentPager <= mPages) {
            getData(currentPager++, 20, HttpConnection.GETCONTRACTLISTMORE);
        } else {
            Toast.makeText(App.getContext(), "没有更多数据，请稍后重试", Toast.LENGTH_SHORT).show();

            mListView.loadMoreFinished();
        }
    }

    private void initData() {
        getData(1, 20, HttpConnection.GETCONTRACTLIST);
    }

    public void getData(int pager, int count, int requestCode) {
        // Only the text before the first space of each bound is sent, so a bound that carries a
        // space-separated time part is reduced to its first token.
        HttpConnection.getContractList(mBegin.split(" ")[0], mEnd.split(" ")[0], pager, mContractId, "", -1, new MyResponseListener(), requestCode);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from a started activity reloads page 1, whatever the request or result code.
        refreshData();
    }
    @Subscribe
    public void onEvent(ContractEvent event){
        mBegin = event.startTime;
        mEnd = event.endTime;
        refreshData();
    }

    class MyResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
            // The flag keeps the spinner from being restarted by overlapping requests. It is
            // cleared by any response other than a session timeout, or by a failure.
            if (!isRefreshing) {
                isRefreshing = true;
                mSwipeRefreshLayout.setRefreshing(true);

            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            if (data != null && data.contains("SessionTimeOut")) {
                CommonUtil.relogin();
            } else {
                if (isRefreshing) {
                    isRefreshing = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                // "success" is matched as a substring of the raw body rather than as a parsed
                // status field, and bodies without it are dropped with no message.
                if (data != null && data.contains("success")) {
                    if (what == HttpConnection.GETCONTRACTLIST || what == HttpConnection.GETCONTRACTLISTMORE) {
                        Log.e(TAG, "=====data" + data);

                        Gson gson = new Gson();
                        ContractListBean contractListBean = gson.fromJson(data, ContractListBean.class);
                        mPages = contractListBean.getPages();
                        // A page 1 reply with a non-null list swaps in that list and a new
                        // adapter. The old list is cleared first, which also empties it for
                        // anything still holding the old reference.
                        if (what == HttpConnection.GETCONTRACTLIST && contractListBean.getData() != null) {
                            if (mDataList != null) {
                                mDataList.clear();
                            }
                            mDataList = contractListBean.getData();
                            mAdapter1 = new ContractInfoAdapter(mDataList, getActivity());
                            mListView.setAdapter(mAdapter1);
                        } else if (what == HttpConnection.GETCONTRACTLISTMORE && contractListBean.getData() != null) {
                            // A later page is appended only after page 1 has set mDataList. On
                            // this path the loading footer is closed once the rows are in.
                            if (mDataList != null) {
                                mDataList.addAll(contractListBean.getData());
                                mAdapter1.notifyDataSetChanged();
                                mListView.loadMoreFinished();
                            }

                        }
                    }


                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            if (isRefreshing) {
                isRefreshing = false;
                mSwipeRefreshLayout.setRefreshing(false);
            }
            if (what == HttpConnection.GETCONTRACTLISTMORE) {
                // A failed load-more steps currentPager back so the next attempt asks for the same
                // page. For example, a failed request for page 3 leaves currentPager at 3.
                currentPager--;
                mListView.loadMoreFinished();
            }
        }

        @Override
        public void onFinish(int what) {
            // Runs after every request, success or failure, so the empty view and the scroll hook
            // are installed again each time.
            mListView.setEmptyView(mEmpty);
            mListView.setOnScrollViewListener(new GetMoreListView.OnScrollViewListener() {
                @Override
                public void onScroll(boolean enable) {
                    // GetMoreListView reports through enable whether pull-to-refresh should be
                    // allowed, and the flag is passed straight to the SwipeRefreshLayout.
                    mSwipeRefreshLayout.setEnabled(enable);
                }
            });
        }
    }
}
