/*
 * Shows a paged list of the affairs tied to one customer, whose id arrives as an intent extra, and
 * opens an affair's detail screen when a row is tapped. The first load and pull-to-refresh request
 * page 1 with GETCUSTOMERAFFAIRS, which replaces the list and adapter. Scrolling to the end
 * requests the next page with GETCUSTOMERAFFAIRSMORE, which appends to the list. One response
 * listener tells the two apart by the request code, parses the JSON with Gson and stores the total
 * page count that limits further loading.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.customDetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.GetMoreListView;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.TaskFormDetail;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

public class RelatedAffairs extends BaseActivity {

    private String TAG = "RelatedAffairs";

    private SwipeRefreshLayout mRefreshLayout;
    private View mBack;
    private GetMoreListView mListView;
    private View mEmpty;
    private CusRelatedAffairListBean mCusRelatedAffairListBean;
    /**
     * Total page count from the latest parsed response; starting at 1 means a load-more before any
     * response only shows the no-more-data message.
     */
    private int mPages = 1;
    private List<CusRelatedAffairListBean.DataBean> mDataList;
    private RelatedAffairAdapter mAdapter;
    /**
     * Next page for load-more to request; it starts at 2 because page 1 comes from the first load
     * or a refresh.
     */
    private int currentPager = 2;
    /**
     * Set when onStart turns the spinner on, so each later success or failure turns it off only
     * once.
     */
    private boolean isRefreshing;
    private String mCustomerid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.related_affair);
        // Customer id sent with every page request.
        mCustomerid = getIntent().getStringExtra("customerid");
        // Views are bound first because the listeners and response callbacks use these fields.
        initView();
        initData();
        initClick();
    }

    private void initClick() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The list calls this when the user reaches its end.
        mListView.setMyrefreshLinstener(new GetMoreListView.MyrefreshLinstener() {
            @Override
            public void onLoadMore() {
                onLoadMoreData();
                mAdapter.notifyDataSetChanged();
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position indexes mDataList directly, since the adapter's getItem returns
                // null.
                if (mDataList != null) {
                    CusRelatedAffairListBean.DataBean dataBean = mDataList.get(i);
                    Intent intent = new Intent(App.getContext(), TaskFormDetail.class);
                    intent.putExtra("tag", 100);
                    intent.putExtra("affair_id", dataBean.getAffairs_id());
                    intent.putExtra("affair_name", dataBean.getAffairs_number());
                    startActivity(intent);
                }
            }
        });
    }

    private void onLoadMoreData() {
        // With mPages 3, calls request page 2 and then page 3, leaving currentPager at 4; the next
        // call fails the check, shows a no-more-data toast and ends the list's loading footer.
        if (currentPager <= mPages) getData(currentPager++, HttpConnection.GETCUSTOMERAFFAIRSMORE);
        else {
            Toast.makeText(App.getContext(), "没有更多数据，请稍后重试", Toast.LENGTH_SHORT).show();
            mListView.loadMoreFinished();
        }
    }

    private void refreshData() {
        getData(1, HttpConnection.GETCUSTOMERAFFAIRS);
        // Resets paging so the next load-more asks for page 2 of the refreshed data.
        currentPager = 2;
    }

    private void initData() {
        getData(1, HttpConnection.GETCUSTOMERAFFAIRS);
    }

    /**
     * The request code travels with the request and comes back in each callback, which is how the
     * listener tells a fresh load from an appended page.
     */
    private void getData(int currentPager, int what) {
        HttpConnection.getCustomerAffairs(currentPager, mCustomerid, new CusAffairListResponse(), what);
    }

    private void initView() {
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.cus_affair_srf);
        mBack = findViewById(R.id.back);
        mListView = (GetMoreListView) findViewById(R.id.cus_affair_listview);
        mEmpty = findViewById(R.id.cus_affair_empty);
    }

    class CusAffairListResponse implements OnResponseListener<String> {
        @Override
        public void onStart(int what) {
            // Runs for every request, but only the first one turns the spinner on while it is not
            // already showing.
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
            // Only bodies containing "success" are parsed; any other body only ends the loading state.
            if (data != null && data.contains("success")) {
                Log.e(TAG, "data" + data);
                if (what == HttpConnection.GETCUSTOMERAFFAIRS || what == HttpConnection.GETCUSTOMERAFFAIRSMORE) {
                    Log.e(TAG, "=====data" + data);
                    mCusRelatedAffairListBean = new Gson().fromJson(data, CusRelatedAffairListBean.class);
                    //得到尾页并赋值
                    mPages = mCusRelatedAffairListBean.getPages();
                    // A fresh load drops the old rows and builds a new adapter; if the response
                    // carries no data, the old list stays on screen.
                    if (what == HttpConnection.GETCUSTOMERAFFAIRS && mCusRelatedAffairListBean.getData() != null) {
                        if (mDataList != null) mDataList.clear();
                        mDataList = mCusRelatedAffairListBean.getData();
                        mAdapter = new RelatedAffairAdapter();
                        mListView.setAdapter(mAdapter);
                    } else if (what == HttpConnection.GETCUSTOMERAFFAIRSMORE && mCusRelatedAffairListBean.getData() != null && mDataList != null) {
                        mDataList.addAll(mCusRelatedAffairListBean.getData());
                        mAdapter.notifyDataSetChanged();
                        mListView.loadMoreFinished();
                    }
                }
            } else if (what == HttpConnection.GETCUSTOMERAFFAIRSMORE) {
                mListView.loadMoreFinished();
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            if (isRefreshing) {
                isRefreshing = false;
                mRefreshLayout.setRefreshing(false);
            }
            // A failed load-more also ends the footer, so the user can trigger it again.
            if (what == HttpConnection.GETCUSTOMERAFFAIRSMORE)
                mListView.loadMoreFinished();
        }

        @Override
        public void onFinish(int what) {
            // onFinish follows both success and failure, so the empty view and scroll listener are
            // set again after every request.
            mListView.setEmptyView(mEmpty);
            mListView.setOnScrollViewListener(new GetMoreListView.OnScrollViewListener() {
                @Override
                public void onScroll(boolean b) {
                    // Pull-to-refresh is turned on or off by the flag the list passes when it
                    // scrolls.
                    mRefreshLayout.setEnabled(b);
                }
            });
        }
    }

    class RelatedAffairAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns 0 before the first successful load, so the empty view shows.
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public Object getItem(int i) {
            // Always returns null; row data is read from mDataList by position instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A new row is inflated only when there is no recycled view; the holder caches its
            // TextView in the view's tag.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(App.getContext(), R.layout.related_affair_item, null);
                viewHolder.affairName = (TextView) view.findViewById(R.id.affair_name);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            CusRelatedAffairListBean.DataBean dataBean = mDataList.get(i);
            // Joining with "" turns the value into a String, so setText treats it as text and
            // never as a resource id.
            viewHolder.affairName.setText("" + dataBean.getAffairs_number());
            return view;
        }

        class ViewHolder {
            TextView affairName;
        }
    }
}
