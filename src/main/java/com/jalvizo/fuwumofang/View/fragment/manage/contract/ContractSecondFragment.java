/*
 * Shows a paged, sortable list of contracts for one contract id and date range, loaded over HTTP.
 * Arguments give the id and dates, and missing dates get defaults. Every load, whether initial,
 * pull-to-refresh, load-more, a sort click or a date event, goes through getData with a page
 * number and a request code. One response listener class either replaces the list (first-page
 * code) or appends to it (load-more code). currentPager and mPages carry paging state between
 * requests.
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
import com.jalvizo.fuwumofang.Utils.TimeUtil;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.GetMoreListView;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class ContractSecondFragment extends Fragment implements View.OnClickListener{

    private final static String TAG = "ContractSecondFragment";
    private View mView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private  ContractInfoAdapterForBoard mAdapter1;
    private String mContractId;
    private GetMoreListView mListView;
    private View mEmpty,mSort_pay_recevice,mSort_invoice_count,mSort_project_schedule,mSort_remain_time;
    private List<ContractListBean.DataBean> mDataList;
    private boolean isRefreshing = false;
    /**
     * Next page to request for load-more; it starts at 2 because the initial load always fetches
     * page 1.
     */
    private int currentPager = 2;
    /**
     * Total page count from the last successful response; it stays 0 until then, so load-more
     * before the first reply only shows the toast.
     */
    private int mPages;
    /**
     * Empty field name and type -1 mean no sort; both are sent as they stand with every request.
     */
    private String mSortFieldName="";
    private int mSortType=-1;
    private String mBegin,mEnd ;

    public ContractSecondFragment() {

    }


    //点击排序的开关
    private boolean sortPay = false;
    private boolean sortInvoke = false;
    private boolean sortPro = false;
    private boolean sortRemin = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with the application context and no parent.
        mView = View.inflate(App.getContext(), R.layout.contact_second, null);
        Bundle extras = getArguments();
        if (extras != null) {
            mContractId = extras.getString("mContractId");
            mBegin = getArguments().getString("beginTime");
            mEnd = getArguments().getString("endTime");
        }
        // Without a begin time in the arguments, the start comes from TimeUtil.getPeriodDate('6')
        // and the end from the current time.
        if(mBegin==null||mBegin.isEmpty()){
            mBegin= TimeUtil.getPeriodDate('6').toString();
        }
        if(mEnd==null||mEnd.isEmpty())
            mEnd= TimeUtil.formatTime(new Date(System.currentTimeMillis()));
        // initView must run first, since initData and initClick use the views it finds and the
        // response handlers use the list and refresh layout.
        initView();
        initData();
        initClick();
        return mView;
    }


    private void initView(){
        mSwipeRefreshLayout=(SwipeRefreshLayout)mView.findViewById(R.id.swiperefreshlayout);
        mListView = mView.findViewById(R.id.contract_listview);
        mEmpty = mView.findViewById(R.id.empty);
        mSort_pay_recevice=mView.findViewById(R.id.sort_pay_recevice);
        mSort_invoice_count = mView.findViewById(R.id.sort_invoice_count);
        mSort_project_schedule = mView.findViewById(R.id.sort_project_schedule);
        mSort_remain_time = mView.findViewById(R.id.sort_remain_time);

    }


    private void initClick() {
        mListView.setMyrefreshLinstener(new GetMoreListView.MyrefreshLinstener() {
            @Override
            public void onLoadMore() {
                onLoadMoreData();
                // This runs as soon as the request is queued, so it only redraws current rows; new
                // rows arrive later in onSucceed.
                mAdapter1.notifyDataSetChanged();
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        mSort_pay_recevice.setOnClickListener(this);
        mSort_invoice_count.setOnClickListener(this);
        mSort_project_schedule.setOnClickListener(this);
        mSort_remain_time.setOnClickListener(this);
    }


    // 刷新数据
    private void refreshData() {
        // The counter is reset because page 1 replaces the whole list and the next load-more must
        // fetch page 2.
        getData(1,  20, HttpConnection.GETCONTRACTLIST);
        currentPager = 2;
    }

    // 加载更多
    private void onLoadMoreData() {
        // With mPages 3, pages 2 and 3 are requested and the counter reaches 4; the next attempt
        // shows the toast and closes the load-more footer.
        if (currentPager <= mPages) {
            // The counter advances when the request is sent and steps back if it fails.
            getData(currentPager++, 20, HttpConnection.GETCONTRACTLISTMORE);
        } else {
            Toast.makeText(App.getContext(), "没有更多数据，请稍后重试", Toast.LENGTH_SHORT).show();
            mListView.loadMoreFinished();
        }
    }


    private void initData() {
        getData( 1,  20, HttpConnection.GETCONTRACTLIST);
    }

    public void getData(int page, int count, int typeState) {
        // Only the text before the first space of each date is sent, so a time part is dropped.
        // The count argument is not forwarded.
        HttpConnection.getContractList(mBegin.split(" ")[0], mEnd.split(" ")[0],  page, mContractId,mSortFieldName,mSortType,new ContractSecondFragment.MyResponseListener(), typeState);
    }


    /**
     * Any result, whatever its codes, reloads page 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        refreshData();
    }

    /**
     * Replaces the date range from the event and reloads page 1 under it.
     */
    @Subscribe
    public void onEvent(ContractEvent event){
        mBegin=event.startTime;
        mEnd=event.endTime;
        refreshData();
    }

    @Override
    public void onClick(View v) {
        // Each header keeps its own toggle: false sends type 2, then true sends type 1,
        // alternating per click. For example, the first click on pay sends 2 and the second sends
        // 1. Switching column keeps the other column's toggle where it was.
        switch (v.getId()){
            case R.id.sort_pay_recevice:
                mSortFieldName="pay_count";
                if(sortPay){
                    mSortType=1;
                }else{
                    mSortType=2;
                }

                sortPay=!sortPay?true:false;
                break;
            case R.id.sort_invoice_count:
                mSortFieldName="invoice_count";
                if(sortInvoke){
                    mSortType=1;
                }else{
                    mSortType=2;
                }

                sortInvoke=!sortInvoke?true:false;
                break;
            case R.id.sort_project_schedule:
                mSortFieldName="project_schedule";

                if(sortPro){
                    mSortType=1;
                }else{
                    mSortType=2;
                }

                sortPro=!sortPro?true:false;
                break;
            case R.id.sort_remain_time:
                mSortFieldName="contract_remain_time";
                if(sortRemin){
                    mSortType=1;
                }else{
                    mSortType=2;
                }
                sortRemin=!sortRemin?true:false;
                break;
        }
        // A sort change always reloads from page 1 so the rows come back in the new order.
        getData(1, 20, HttpConnection.GETCONTRACTLIST);
        currentPager = 2;
    }


    /**
     * A fresh listener is made per request; all state it changes lives in the fragment's fields.
     */
    class MyResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
            // The flag makes the spinner switch on once per request cycle. It is cleared when
            // the request fails or succeeds.
            if (isRefreshing == false) {
                isRefreshing = true;
                mSwipeRefreshLayout.setRefreshing(true);
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            if (isRefreshing == true) {
                isRefreshing = false;
                mSwipeRefreshLayout.setRefreshing(false);
            }
            // Only a reply whose raw text contains "success" is parsed; any other reply just stops
            // the spinner.
            if (data != null && data.contains("success")) {
                Log.e(TAG, "data"+data);

                if (what == HttpConnection.GETCONTRACTLIST || what == HttpConnection.GETCONTRACTLISTMORE) {
                    Log.e(TAG, "=====data"+data);

                    ContractListBean contractListBean = new Gson().fromJson(data, ContractListBean.class);
                    // The page count is refreshed by both first-page and load-more replies.
                    mPages = contractListBean.getPages();
                    if (what == HttpConnection.GETCONTRACTLIST && contractListBean.getData() != null) {
                        // The Gson list becomes the adapter's backing list and a new adapter is
                        // set, so later appends go to this same list.
                        if (mDataList != null) {
                            mDataList.clear();
                        }
                        mDataList = contractListBean.getData();
                        mAdapter1 = new ContractInfoAdapterForBoard(mDataList,getActivity());
                        mListView.setAdapter(mAdapter1);
                    } else if (what == HttpConnection.GETCONTRACTLISTMORE && contractListBean.getData() != null) {
                        // Appends only when a first page has already set mDataList.
                        if (mDataList != null) {
                            mDataList.addAll(contractListBean.getData());
                            mAdapter1.notifyDataSetChanged();
                            mListView.loadMoreFinished();
                        }
                    }
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            if (isRefreshing == true) {
                isRefreshing = false;
                mSwipeRefreshLayout.setRefreshing(false);
            }

            // Stepping the counter back makes the next load-more retry the same page; if page 3
            // fails, the counter goes from 4 back to 3.
            if (what == HttpConnection.GETCONTRACTLISTMORE) {
                currentPager--;
                mListView.loadMoreFinished();
            }
        }

        @Override
        public void onFinish(int what) {
            // Runs after success and failure alike, so the empty view and scroll listener are set
            // again on each reply.
            mListView.setEmptyView(mEmpty);
            mListView.setOnScrollViewListener(new GetMoreListView.OnScrollViewListener() {

                @Override
                public void onScroll(boolean enable) {
                    // The list's scroll callback decides whether pull-to-refresh is allowed.
                    mSwipeRefreshLayout.setEnabled(enable);
                }
            });
        }
    }

}
