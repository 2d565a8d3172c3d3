/*
 * Pages through the customers of one public-sea pool, whose id arrives in the "publicseaId"
 * argument. Page 1 is fetched with request code GETCUSTOMER on creation, on swipe-to-refresh and
 * on return from the customer detail screen. The list's load-more callback fetches later pages
 * with GETCUSTOMERMORE. MyReponselistener handles both codes: page 1 replaces mDataList and builds
 * a new MyAdapter, later pages append to that same list, and mPages from each response bounds how
 * far currentPager may go.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.PublicSea;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.CustomerItemInfo;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.customDetail.CustomerDetal;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.GetMoreListView;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

public class PulicSeaPager extends Fragment {

    private static final String TAG = "Pager";
    private GetMoreListView mListView;
    private View mView;
    /**
     * True while the swipe spinner is showing; onStart sets it only when it is false, so
     * overlapping requests start the spinner once.
     */
    private boolean isRefreshing;
    private CustomerItemInfo mCustomerItemInfo;
    private List<CustomerItemInfo.DataBean> mDataList;
    /**
     * Next page to request on load-more. Page 1 always comes from a refresh, so this starts at 2,
     * and swipeRefresh resets it to 2.
     */
    private int currentPager = 2;
    /**
     * Total page count from the last successful response. It is 0 until then, so a load-more
     * before any data takes the no-more branch, because 2 <= 0 is false.
     */
    private int mPages;
    private View mEmpty;
    private MyAdapter mMydapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String mPSID;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The id must be read before initView, whose initData call sends it with the first
        // request.
        mPSID = getArguments().getString("publicseaId");
        mView = View.inflate(App.getContext(), R.layout.custominfopager, null);
        initView();
        return mView;
    }

    private void initView() {
        mEmpty = mView.findViewById(R.id.empty);
        mListView = (GetMoreListView) mView.findViewById(R.id.listview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.srf);
        initClick();
        initData();

    }

    private void initClick() {
        mListView.setMyrefreshLinstener(new GetMoreListView.MyrefreshLinstener() {
            @Override
            public void onLoadMore() {
                Log.e(TAG, "---------------------- ++++");
                // onLoadMoreData either sends the next page request or, when no pages remain, ends
                // the list's loading state itself.
                onLoadMoreData();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index mDataList directly because MyAdapter draws row n from element n
                // of that same list.
                if (mDataList != null){

                    Intent intent = new Intent(App.getContext(), CustomerDetal.class);
                    intent.putExtra("customerId",mDataList.get(position).getId());
                    intent.putExtra("owner_uid",mDataList.get(position).getCustomer_owner_id());
                    // CustomerDetal receives the string PublicSeaPager under the parent key;
                    // request code 10 is not checked when it returns.
                    intent.putExtra("parent","PublicSeaPager");
                    startActivityForResult(intent,10);
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh();
            }

        });



    }

    // 67: 加载第一页（刷新），74: 加载更多
    private void initData() {
        getData(1, HttpConnection.GETCUSTOMER);

    }

    private void swipeRefresh() {

        // Page 1 is requested and the counter is reset at once, before any response arrives; if
        // the refresh fails, the counter stays at 2.
        getData(1, HttpConnection.GETCUSTOMER);
        currentPager = 2;

    }

    private void onLoadMoreData() {
        // Example: with mPages = 3, load-more requests pages 2 and 3 and then shows the no-more
        // toast. The counter advances when a request is sent and steps back if the request fails.
        if (currentPager <= mPages) {
            getData(currentPager++, HttpConnection.GETCUSTOMERMORE);

        } else {
            Toast.makeText(App.getContext(), "没有更多数据，请稍后重试", 0).show();
            // Ends the list's loading state even though no request was sent.
            mListView.loadMoreFinished();
        }
    }

    private void getData(int page, int getallcontacts) {
        // The request code travels with the request and comes back as what in every listener
        // callback, which is how the listener tells a refresh from a load-more.
        HttpConnection.getPublicSeaPage(page, mPSID, getallcontacts, new MyReponselistener());
    }
    class MyReponselistener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
            if (!isRefreshing) {
                isRefreshing = true;
                mSwipeRefreshLayout.setRefreshing(true);
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String result = response.get();
            if (result != null) {
                // A session-timeout marker anywhere in the body triggers re-login and stops
                // handling before the spinner or the list is touched.
                if (result.contains("SessionTimeOut")) {
                    CommonUtil.relogin();
                    return;
                } else if (isRefreshing) {
                    isRefreshing = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                if (what == HttpConnection.GETCUSTOMER || what == HttpConnection.GETCUSTOMERMORE) {
                    // success is matched as a substring of the raw body, not as a parsed status
                    // field, before the body is parsed into CustomerItemInfo.
                    if (result.contains("success")) {
                        Gson gson = new Gson();
                        mCustomerItemInfo = gson.fromJson(result, CustomerItemInfo.class);
                        // parseInt throws NumberFormatException when pages is not a decimal
                        // integer string.
                        mPages = Integer.parseInt(mCustomerItemInfo.getPages());

                        if (what == HttpConnection.GETCUSTOMER) {
                            // The old list is emptied and the field is pointed at the new page's
                            // list, and a new adapter is set, so a refresh shows only page 1's
                            // rows.
                            if (mDataList != null) mDataList.clear();
                            mDataList = mCustomerItemInfo.getData();

                            mMydapter = new MyAdapter(mDataList);
                            mListView.setAdapter(mMydapter);
                        }
                        if (what == HttpConnection.GETCUSTOMERMORE) {
                            if (mDataList != null) {
                                // Appending to the list that MyAdapter holds by reference is what
                                // lets notifyDataSetChanged show the new rows.
                                mDataList.addAll(mCustomerItemInfo.getData());
                                Log.e(TAG, "GETASSIGNLISTMORE" + mDataList.size());
                                mMydapter.notifyDataSetChanged();
                                mListView.loadMoreFinished();
                            }
                        }
                    } else {
                        Toast.makeText(App.getContext(), "获取数据失败！", 0).show();
                        // Only a load-more leaves the list in a loading state that must be ended
                        // here; a failed refresh just shows the toast.
                        if (what == HttpConnection.GETCUSTOMERMORE) {
                            mListView.loadMoreFinished();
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
            if (what == HttpConnection.GETCUSTOMERMORE) {
                // Undoes the increment made when the request was sent, so the next load-more asks
                // for the same page again.
                currentPager--;
                mListView.loadMoreFinished();
            }
        }

        @Override
        public void onFinish(int what) {
            // Runs when each request ends. It attaches the empty view and lets GetMoreListView's
            // onScroll flag enable or disable the swipe-to-refresh gesture.
            mListView.setEmptyView(mEmpty);
            mListView.setOnScrollViewListener(new GetMoreListView.OnScrollViewListener() {
                @Override
                public void onScroll(boolean enable) {
                    mSwipeRefreshLayout.setEnabled(enable);
                }

            });
        }
    }

    class MyAdapter extends BaseAdapter{
        /**
         * Holds the caller's list itself, so appends to mDataList appear here after
         * notifyDataSetChanged.
         */
        private final List<CustomerItemInfo.DataBean> dataList;

        public MyAdapter(List<CustomerItemInfo.DataBean> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return dataList == null? 0 : dataList.size();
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
            ViewHolder viewHolder ;
            if (convertView == null) {
                viewHolder = new ViewHolder() ;
                convertView = View.inflate(App.getContext(), R.layout.customer_item_new, null);
                viewHolder.title = (TextView) convertView.findViewById(R.id.item_title);
                viewHolder.imgNew = (ImageView) convertView.findViewById(R.id.new_customer);
                viewHolder.user = (TextView) convertView.findViewById(R.id.item_user);
                viewHolder.tab = (TextView) convertView.findViewById(R.id.item_tab);
                viewHolder.time = (TextView) convertView.findViewById(R.id.item_time);
                viewHolder.root = (RelativeLayout) convertView.findViewById(R.id.rl_root);

                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Odd rows get translucent light grey and even rows white; both are set because a
            // recycled row keeps its old color.
            if (position %2 == 1){
                viewHolder.root.setBackgroundColor(0x3fdcdcdc);
            }else {
                viewHolder.root.setBackgroundColor(0xFFFFFFFF);
            }

            CustomerItemInfo.DataBean dataBean = dataList.get(position);
            //客户名称
            viewHolder.title.setText("" + dataBean.getName());
            // equals is called on getNew_owner(), so a null value throws. This method only shows
            // the badge when the flag is "1" and hides it otherwise.
            if (dataBean.getNew_owner().equals("1")){
                viewHolder.imgNew.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imgNew.setVisibility(View.GONE);
            }

            viewHolder.user.setText("" + dataBean.getCreaterName());
            //客户创建时间
            viewHolder.time.setText(" 创建于 " + dataBean.getCustomer_createtime());
            return convertView;
        }
        /**
         * Fields start as throwaway views made from the app context, and getView overwrites each
         * one with the row's own view before the holder is used.
         */
        class ViewHolder {
            TextView title = new TextView(App.getContext());
            ImageView imgNew = new ImageView(App.getContext());
            TextView user = new TextView(App.getContext());
            TextView tab = new TextView(App.getContext());
            TextView time = new TextView(App.getContext());
            RelativeLayout root = new RelativeLayout(App.getContext());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the detail screen, with any result, reloads page 1 and resets the
        // load-more counter.
        swipeRefresh();
    }
}
