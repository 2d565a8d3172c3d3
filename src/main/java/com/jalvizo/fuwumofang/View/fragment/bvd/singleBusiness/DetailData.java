/*
 * A fragment that shows a paged list of detail rows for one statistic, using filters taken from
 * its arguments. Page 1 is loaded on creation and again on swipe-to-refresh; it replaces the list
 * and adds the header once. Load-more appends pages 2 onward until the server's page count is
 * reached. All requests share one response listener, which switches between replacing and
 * appending by request code. When opened with from equal to 3, the fragment posts the returned sum
 * as a Bvd2Event on its own EventBus instance after each successful or failed response.
 */
package com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.DepartNode;
import com.jalvizo.fuwumofang.Utils.TimeUtil;
import com.jalvizo.fuwumofang.View.fragment.bvd.multiBusiness.bvd2.Bvd2Event;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.GetMoreListView;
import com.jalvizo.fuwumofang.View.ui.HorizontalHistogramWithNum;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;


public class DetailData extends Fragment {
    /**
     * Next page for load-more. It starts at 2 because page 1 comes from initData or refreshData.
     */
    private int currentPager = 2;
    private ProgressDialog mDialog;
    private String TAG = "DetailData";
    private View mView;
    private GetMoreListView mListView;
    private List<BvdDataBena.DataBean.DetailBean> mDetailBeen;

    /**
     * Page count from the last successful response. It is 0 until one arrives, so an early
     * load-more shows the no-more toast.
     */
    private int mPages;
    /**
     * Backs mAdapter1. A page-1 response replaces it with that response's own list, and appends
     * add to that same list.
     */
    private List<BvdDataBena.DataBean.DetailBean> mDataList = new ArrayList<>();
    private MyAdapter mAdapter1;
    private String mTjsta;
    private String mTjkey;
    private String mEndTime;
    private String mStartTime;
    private String mParent;
    private String mSelectedUser;
    private int mSelectedState;
    private String mWftId;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private DepartNode mDepartNode;
    /**
     * Tracks whether the swipe spinner is on, so setRefreshing is called only when the state
     * changes.
     */
    private boolean isRefreshing;
    private int mUtype;
    /**
     * Keeps the header from being added more than once. Later refreshes leave the header's labels
     * as first set.
     */
    private boolean hasheader = false;
    /**
     * Sum from the last successful response as text; it stays empty until the first success.
     */
    private String countValue = "";
    private int mfrom;
    /**
     * Set only when mfrom is 3. It is a separate bus, not the default one, so posts reach only the
     * activity registered below.
     */
    private EventBus mEventBus;
    private BvdDataBena mBvdDataBena;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = View.inflate(App.getContext(), R.layout.detaildata_layout, null);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mTjkey = arguments.getString("mTjkey");
            mTjsta = arguments.getString("mTjsta");
            mStartTime = arguments.getString("mStartTime");
            mEndTime = arguments.getString("mEndTime");
            mParent = arguments.getString("mParent");
            mWftId = arguments.getString("wftId");
            mSelectedState = arguments.getInt("mSelectedState");
            mSelectedUser = arguments.getString("selectedUser");
            // The arguments are read before initView because initView checks mfrom. initView runs
            // before initData so the dialog and list view exist when the request calls back.
            mfrom = arguments.getInt("from");

        }
        initView();
        initData();
        initClick();
        return mView;
    }

    private void initClick() {
        mListView.setMyrefreshLinstener(new GetMoreListView.MyrefreshLinstener() {
            @Override
            public void onLoadMore() {
                // Starts the next page request; the rows are added later by MyResponseListener.
                onLoadMoreData();
                if (mAdapter1 != null) {
                    mAdapter1.notifyDataSetChanged();
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }


    private void initView() {
        if (mfrom == 3) {
            // With from equal to 3, the host activity receives a Bvd2Event carrying the sum after
            // each response.
            mEventBus = new EventBus();
            mEventBus.register(getActivity());
        }

        mDialog = new ProgressDialog(getContext());
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mListView = (GetMoreListView) mView.findViewById(R.id.bvd_detail_lv);

        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.sfl);
    }

    private void initData() {
        Log.e(TAG, "=========================");
        // Page 1 with size 20, using the request code that replaces the list.
        getData(1, 20, HttpConnection.GETBVDDETAILVALUESBYFLOWID);

    }

    private void onLoadMoreData() {
        // currentPager is post-incremented, so it advances as soon as a request is sent. A failed
        // append steps it back. mPages comes from the last successful response.
        if (currentPager <= mPages) {
            // For example, with mPages 3 this requests pages 2 and 3; when currentPager reaches 4,
            // the toast shows and the footer is finished.
            getData(currentPager++, 20, HttpConnection.GETBVDDETAILVALUESBYFLOWIDMORE);
        } else {
            Toast.makeText(App.getContext(), "没有更多数据，请稍后重试", Toast.LENGTH_SHORT).show();
            mListView.loadMoreFinished();
        }
    }

    // Request code 100 reloads the first page, 101 appends the next page.
    public void getData(int pageIndex, int pageSize, int what) {
        // The day-only dates are widened to cover whole days, from 00:00:00 on the start day to
        // 23:59:59 on the end day.
        HttpConnection.getBvdDetailValuesByFlowId(mWftId, mTjkey, mTjsta, mSelectedUser,
                mStartTime + " 00:00:00", mEndTime + " 23:59:59",
                "detail", mSelectedState, pageIndex, what, mParent, -1, new MyResponseListener());
    }

    private void refreshData() {
        getData(1, 20, HttpConnection.GETBVDDETAILVALUESBYFLOWID);
        // Resets the counter as soon as the reload is sent, so the next load-more asks for page 2
        // again.
        currentPager = 2;
    }

    class MyResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
            // Runs for every request, including appends, so the dialog and the swipe spinner show
            // on load-more too.
            mDialog.setMessage("正在加载数据，请稍后！");
            mDialog.show();
            if (!isRefreshing) {
                isRefreshing = true;
                mSwipeRefreshLayout.setRefreshing(true);
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            if (data != null && data.contains("SessionTimeOut")) {
                // A session-timeout body leads to a new login, and the rest of the response is not
                // handled.
                CommonUtil.relogin();
            } else {
                if (isRefreshing) {
                    isRefreshing = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                // Only bodies containing "success" or "failed" are parsed. Any other body is
                // logged, and for an append the page counter is stepped back.
                if (data != null && (data.contains("success") || data.contains("failed"))) {
                    if (what == HttpConnection.GETBVDDETAILVALUESBYFLOWID || what == HttpConnection.GETBVDDETAILVALUESBYFLOWIDMORE) {
                        Log.e(TAG, "=====data" + data);
                        mBvdDataBena = new Gson().fromJson(data, BvdDataBena.class);
                        if (mBvdDataBena != null) {
                            // The status must be exactly "success"; a "failed" body skips the list
                            // update.
                            if (mBvdDataBena.getStatus().equals("success")) {
                                BvdDataBena.DataBean mBvdDataBenaData = mBvdDataBena.getData();
                                mDetailBeen = mBvdDataBena.getData().getDetail();
                                // mPages and countValue change on every successful response,
                                // whether it is page 1 or an append.
                                mPages = mBvdDataBena.getData().getPagecount();
                                countValue = mBvdDataBenaData.getSum() + "";

                                if (what == HttpConnection.GETBVDDETAILVALUESBYFLOWID) {
                                    if (mDataList != null) {
                                        mDataList.clear();
                                    }
                                    // The header is built from the first successful page-1
                                    // response only.
                                    if (!hasheader) {
                                        hasheader = true;
                                        View headerView = View.inflate(App.getContext(), R.layout.bvd_detail_header, null);
                                        TextView staticLab = (TextView) headerView.findViewById(R.id.static_lab);
                                        TextView keylab = (TextView) headerView.findViewById(R.id.key_lab);
                                        staticLab.setText(mBvdDataBena.getData().getStaticslabel() + "");
                                        keylab.setText(mBvdDataBena.getData().getKeylabel() + "");
                                        mListView.addHeaderView(headerView);
                                    }

                                    mDataList = mBvdDataBenaData.getDetail();
                                    // A new adapter is set on every page-1 load, so the list view
                                    // starts again from the fresh rows.
                                    mAdapter1 = new MyAdapter(mDataList);
                                    mListView.setAdapter(mAdapter1);
                                } else if (what == HttpConnection.GETBVDDETAILVALUESBYFLOWIDMORE) {
                                    if (mDataList != null) {
                                        if (mBvdDataBenaData.getDetail() != null) {
                                            // Appending to the list the adapter holds lets
                                            // notifyDataSetChanged show the new rows without
                                            // setting a new adapter. If page 1 returned no detail
                                            // list, mDataList is null and appends are skipped.
                                            mDataList.addAll(mBvdDataBenaData.getDetail());
                                        }
                                        mAdapter1.notifyDataSetChanged();
                                        mListView.loadMoreFinished();

                                    }
                                }

                            } else if (what == HttpConnection.GETBVDDETAILVALUESBYFLOWIDMORE) {
                                // A non-success append steps the counter back, so the same page is
                                // requested on the next load-more.
                                currentPager--;
                                mListView.loadMoreFinished();
                            }
                        }
                    }
                } else {
                    Log.e(TAG, "response.getException()" + data);
                    if (what == HttpConnection.GETBVDDETAILVALUESBYFLOWIDMORE) {
                        currentPager--;
                        mListView.loadMoreFinished();
                    }
                }
                mDialog.dismiss();


                if (mfrom == 3) {
                    // countValue keeps its previous value when this response did not succeed.
                    mEventBus.post(new Bvd2Event(countValue));
                }
            }

        }

        @Override
        public void onFailed(int what, Response<String> response) {
            Log.e(TAG, "response.getException()" + response.getException());
            mDialog.dismiss();
            if (isRefreshing) {
                isRefreshing = false;
                mSwipeRefreshLayout.setRefreshing(false);
            }
            // Only an append leaves the load-more footer pending, so only that case is finished
            // here, and its page is requested again on the next load-more.
            if (what == HttpConnection.GETBVDDETAILVALUESBYFLOWIDMORE) {
                currentPager--;
                mListView.loadMoreFinished();
            }

            if (mfrom == 3) {
                // The previous sum is posted again, because a failure leaves countValue unchanged.
                mEventBus.post(new Bvd2Event(countValue));
            }
        }

        @Override
        public void onFinish(int what) {
            // After every request, the list's scroll callback is allowed to turn the
            // swipe-to-refresh gesture on or off.
            mListView.setOnScrollViewListener(new GetMoreListView.OnScrollViewListener() {
                @Override
                public void onScroll(boolean enable) {
                    mSwipeRefreshLayout.setEnabled(enable);
                }
            });
        }
    }

    /**
     * Holds the list it is given, not a copy, so rows appended to mDataList appear after
     * notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {
        private final List<BvdDataBena.DataBean.DetailBean> datalist;


        public MyAdapter(List<BvdDataBena.DataBean.DetailBean> dataList) {
            this.datalist = dataList;
        }

        @Override
        public int getCount() {
            // A page-1 response without a detail list leaves datalist null, which shows as zero
            // rows.
            return datalist == null ? 0 : datalist.size();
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
            // A new row is inflated on every call, and convertView is not reused.
            View item = View.inflate(App.getContext(), R.layout.detail_item, null);
            TextView name = (TextView) item.findViewById(R.id.name);
            TextView time = (TextView) item.findViewById(R.id.time);
            HorizontalHistogramWithNum his = (HorizontalHistogramWithNum) item.findViewById(R.id.hor_his_num);
            name.setText(datalist.get(position).getStaticsvalue() + "");
            time.setText(TimeUtil.changeFormat(datalist.get(position).getShowtime()) + "");
            Log.e(TAG, "mDetailBeen.get(position).getShowtime():" + TimeUtil.changeFormat(datalist.get(position).getShowtime()));
            double percent;
            // Percent values below 1 are drawn at 1, and the bar takes percent/100. For example,
            // 0.4 becomes 0.01 and 45 becomes 0.45.
            if (datalist.get(position).getPercent() < 1) {
                percent = 1;
            } else {
                percent = datalist.get(position).getPercent();
            }
            his.setPercent((float) (percent / 100));
            Log.e(TAG, "======value:" + datalist.get(position).getKeyvalue());
            // The bar shows the row's key value next to its length.
            his.setData(datalist.get(position).getKeyvalue());
            his.setColor("#00A2D7");
            return item;
        }
    }
}
