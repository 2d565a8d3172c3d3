/*
 * Pages through detail records for a statistic and shows each one as a name, a formatted time and
 * a bar with its number. The first load and each pull-to-refresh request page 1 with code
 * GETBVDDETAILVALUESBYFLOWID, which replaces the list and builds a new adapter. Load-more requests
 * currentPager with the MORE code and appends to the same list. When "from" is 3, a private
 * EventBus the host activity is registered on receives a Bvd2Event with the sum after each
 * non-timeout reply. A label header is added to the list only once.
 */
package com.jalvizo.fuwumofang.View.fragment.bvd.order;

import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.BvdDataBena;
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

    private String TAG = "DetailData";

    private View mView;
    private GetMoreListView mListView;
    private List<BvdDataBena.DataBean.DetailBean> mDataList = new ArrayList<>();
    /**
     * Page count from the last successful reply; load-more stops once currentPager passes it.
     */
    private int mPages;
    /**
     * Next page for load-more to request; it starts at 2 because the first load fetches page 1,
     * and only a successful MORE reply advances it.
     */
    private int currentPager = 2;
    /**
     * Guards the header so that refreshes, which also go through the first-page branch, don't add
     * it again.
     */
    private boolean hasheader = false;
    private String mTjkey;
    private String mTjsta;
    private String mStartTime;
    private String mEndTime;
    private int mUtype;
    private DepartNode mDepartNode;
    private BvdDataBena mBvdDataBena;
    private List<BvdDataBena.DataBean.DetailBean> mDetailBeen;
    private String mParent;
    private EventBus mEventBus;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set when onStart turns the swipe spinner on, so that the success or failure handler turns it
     * off just once.
     */
    private boolean isRefreshing;
    private String mWftId;
    private MyAdapter mAdapter1;
    private int mSelectedState;
    private String mSelectedUser;
    /**
     * Only the value 3 creates the EventBus and enables the event posts; every post checks the
     * same value.
     */
    private int mfrom;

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
                // This only sends a request, so the notify below runs before any new rows exist;
                // appended rows appear through the notify in onSucceed.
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

    private ProgressDialog mDialog;

    private void initView() {
        // For any other source, mEventBus stays null, which is why each post is guarded by the
        // same check.
        if (mfrom == 3) {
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
        getData(1, 20, HttpConnection.GETBVDDETAILVALUESBYFLOWID);
    }

    private void onLoadMoreData() {
        // For example, with 3 pages and currentPager 4, no request is sent and the footer is
        // closed with a toast.
        if (currentPager <= mPages) {
            getData(currentPager, 20, HttpConnection.GETBVDDETAILVALUESBYFLOWIDMORE);
        } else {
            Toast.makeText(App.getContext(), "没有更多数据，请稍后重试", 0).show();
            mListView.loadMoreFinished();
        }
    }

    public void getData(int pager, int count, int requst_code) {
        // The start date gets 00:00:00 and the end date 23:59:59 appended, so the whole end day is
        // covered; requst_code comes back as "what" to pick the handling branch.
        HttpConnection.getBvdDetailValuesByFlowId(mWftId, mTjkey, mTjsta, mSelectedUser, mStartTime + " 00:00:00", mEndTime + " 23:59:59", "detail", mSelectedState, pager, requst_code, mParent, 1, new MyResponseListener());
    }

    private void refreshData() {
        getData(1, 20, HttpConnection.GETBVDDETAILVALUESBYFLOWID);
        // Reset as soon as the refresh is sent, not when its reply arrives.
        currentPager = 2;
    }

    class MyResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
            mDialog.setMessage("正在加载数据，请稍后！");
            mDialog.show();
            // Every request turns the swipe spinner on, load-more included, unless it is already
            // showing.
            if (!isRefreshing) {
                isRefreshing = true;
                mSwipeRefreshLayout.setRefreshing(true);
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();// 响应结果
            // 回话超时，重新激活
            if (data != null && data.contains("SessionTimeOut")) {
                // After a re-login, parsing and the event post are skipped.
                CommonUtil.relogin();
            } else {


                if (isRefreshing) {
                    isRefreshing = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                // Only bodies mentioning success or failed are parsed; others end a pending
                // load-more.
                if (data != null && (data.contains("success") || response.get().contains("failed"))) {
                    if (what == HttpConnection.GETBVDDETAILVALUESBYFLOWID || what == HttpConnection.GETBVDDETAILVALUESBYFLOWIDMORE) {
                        Log.e(TAG, "=====data" + data);
                        mBvdDataBena = new Gson().fromJson(data, BvdDataBena.class);
                        // Only a "success" status updates the data; any other status just ends a
                        // pending load-more.
                        if (mBvdDataBena != null && mBvdDataBena.getStatus().equals("success")) {
                            BvdDataBena.DataBean mBvdDataBenaData = mBvdDataBena.getData();
                            mDetailBeen = mBvdDataBena.getData().getDetail();
                            mPages = mBvdDataBena.getData().getPagecount();
                            // The sum as text, kept for the event posted after this reply.
                            countValue = mBvdDataBenaData.getSum() + "";

                            if (what == HttpConnection.GETBVDDETAILVALUESBYFLOWID) {
                                if (mDataList != null) {
                                    mDataList.clear();
                                }
                                if (!hasheader) {
                                    hasheader = true;
                                    View headerView = View.inflate(App.getContext(), R.layout.bvd_detail_header, null);
                                    TextView static_lab = (TextView) headerView.findViewById(R.id.static_lab);
                                    TextView key_lab = (TextView) headerView.findViewById(R.id.key_lab);
                                    static_lab.setText(mBvdDataBena.getData().getStaticslabel() + "");
                                    key_lab.setText(mBvdDataBena.getData().getKeylabel() + "");
                                    mListView.addHeaderView(headerView);
                                }

                                // The list now refers to the reply's own list, which later MORE
                                // replies append into; if the reply had no detail list, the
                                // adapter shows nothing and appends are skipped by the null check.
                                mDataList = mBvdDataBenaData.getDetail();
                                mAdapter1 = new MyAdapter(mDataList);
                                mListView.setAdapter(mAdapter1);
                            } else if (what == HttpConnection.GETBVDDETAILVALUESBYFLOWIDMORE) {
                                // The page only advances when a MORE reply succeeds, so a failed
                                // page is requested again next time.
                                currentPager++;
                                if (mDataList != null) {
                                    if (mBvdDataBenaData.getDetail() != null) {
                                        mDataList.addAll(mBvdDataBenaData.getDetail());
                                    }
                                    mAdapter1.notifyDataSetChanged();
                                    mListView.loadMoreFinished();
                                }
                            }
                        } else if (what == HttpConnection.GETBVDDETAILVALUESBYFLOWIDMORE) {
                            mListView.loadMoreFinished();
                        }
                    }
                } else {
                    Log.e(TAG, "response.getException()" + data);
                    if (what == HttpConnection.GETBVDDETAILVALUESBYFLOWIDMORE) {
                        mListView.loadMoreFinished();
                    }
                }
                // The dialog closes after every non-timeout reply, whichever branch ran.
                mDialog.dismiss();
                if (mfrom == 3) {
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

            // Only a load-more failure needs the list footer closed.
            if (what == HttpConnection.GETBVDDETAILVALUESBYFLOWIDMORE) {
                mListView.loadMoreFinished();
            }
            if (mfrom == 3) {
                mEventBus.post(new Bvd2Event(countValue));
            }
        }


        @Override
        public void onFinish(int what) {

            // Installed after every request; the swipe layout is enabled or disabled as the list
            // reports through onScroll.
            mListView.setOnScrollViewListener(new GetMoreListView.OnScrollViewListener() {
                @Override
                public void onScroll(boolean enable) {
                    mSwipeRefreshLayout.setEnabled(enable);
                }
            });
        }
    }

    /**
     * Starts empty and is only replaced by a successful parse, so failed replies post the last
     * good sum.
     */
    private String countValue = "";

    class MyAdapter extends BaseAdapter {

        /**
         * Holds the same list the fragment appends to, so notifyDataSetChanged is enough to show
         * new pages.
         */
        private final List<BvdDataBena.DataBean.DetailBean> datalist;

        public MyAdapter(List<BvdDataBena.DataBean.DetailBean> mDetailBeen) {
            this.datalist = mDetailBeen;
        }

        @Override
        public int getCount() {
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
            // A fresh row is inflated on every call; convertView is ignored.
            View item = View.inflate(App.getContext(), R.layout.detail_item, null);
            TextView name = (TextView) item.findViewById(R.id.name);
            TextView time = (TextView) item.findViewById(R.id.time);
            HorizontalHistogramWithNum his = (HorizontalHistogramWithNum) item.findViewById(R.id.hor_his_num);
            name.setText(datalist.get(position).getStaticsvalue() + "");
            time.setText(TimeUtil.changeFormat(datalist.get(position).getShowtime()) + "");
            Log.e(TAG, "mDetailBeen.get(position).getShowtime():" + TimeUtil.changeFormat(datalist.get(position).getShowtime()));
            // The percent is raised to at least 1, then divided by 100, so 0.4 gives 0.01 and 35
            // gives 0.35.
            float persent = (float) ((datalist.get(position).getPercent() < 1.0 ? 1.0 : datalist.get(position).getPercent()) / 100.0);
            his.setPercent(persent);
            Log.e(TAG, "======value:" + datalist.get(position).getKeyvalue());
            his.setData(datalist.get(position).getKeyvalue());
            his.setColor("#00A2D7");
            return item;
        }
    }
}
