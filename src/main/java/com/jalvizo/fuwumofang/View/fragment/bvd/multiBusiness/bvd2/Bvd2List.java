/*
 * Shows a paged list of multi-business analysis reports fetched through Bvd2HttpConnection and
 * parsed with Gson into Bvd2ListItemInfo. The first page is requested on create, on
 * pull-to-refresh and whenever an activity result arrives; reaching the list bottom requests the
 * next page while currentPager does not exceed mPages. One listener class handles every response
 * and tells the two kinds apart by the request code passed back as what: the first-page code
 * replaces the data and adapter, while the load-more code appends to the shared list. The
 * isRefreshing flag keeps the swipe spinner's state in step across onStart, onSucceed and
 * onFailed. Tapping a row opens Bvd2 with that report's id and label.
 */
package com.jalvizo.fuwumofang.View.fragment.bvd.multiBusiness.bvd2;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.GetMoreListView;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.Bvd2HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

//多业务分析报表列表
public class Bvd2List extends BaseActivity {

    private MyAdapter mMydapter;
    private GetMoreListView mListView;
    /**
     * True while this screen has the swipe spinner showing, so the spinner is only switched on or
     * off when its state actually changes.
     */
    private boolean isRefreshing = false;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mEmpty;
    private View mBack;
    private List<Bvd2ListItemInfo.DataBean.ReportBean> mDataList;
    private Bvd2ListItemInfo mBvd2ListItemInfo;
    /**
     * Replaced by the page count from each successful first-page response; it is only compared
     * against currentPager.
     */
    private int mPages = 1;     //总页数，默认为1
    /**
     * Next page to request for load-more; page 1 always comes from the first-page request, so
     * counting starts at 2.
     */
    private int currentPager = 2;   //当前页

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bar colour is set before the layout is inflated.
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.bvd2list_layout);
        initView();
    }

    private void initView() {
        mEmpty = findViewById(R.id.empty);
        mListView = (GetMoreListView) findViewById(R.id.listview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srf);
        mBack = findViewById(R.id.back);
        initClick();
        initData();
    }

    private void initClick() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bvd2List.this.finish();
            }
        });
        mListView.setMyrefreshLinstener(new GetMoreListView.MyrefreshLinstener() {
            @Override
            public void onLoadMore() {
                onLoadMoreData();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list stays null until the first successful first-page response, so taps
                // before then do nothing.
                if (mDataList != null) {
                    Intent intent = new Intent(App.getContext(), Bvd2.class);
                    intent.putExtra("id", mDataList.get(position).getId());
                    intent.putExtra("labelName",mDataList.get(position).getLabel());
                    startActivity(intent);
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {//实现刷新，从第一页开始
                swipeRefresh();
            }
        });
    }

    private void initData() {
        getData(1, Bvd2HttpConnection.SHOWBVDTAGCALREOPORTLIST);
    }

    /**
     * 下拉刷新
     */
    private void swipeRefresh() {
        getData(1, Bvd2HttpConnection.SHOWBVDTAGCALREOPORTLIST);
        // Back to 2 because page 1 was just re-requested, so the next load-more asks for page 2
        // again.
        currentPager = 2;   //当前页也要重置
    }

    /**
     * 上拉加载
     */
    private void onLoadMoreData() {
        // Example: with mPages 3 and currentPager 2, page 2 is requested and the counter becomes
        // 3; page 3 follows, then the counter is 4 and further attempts only show the toast.
        if (currentPager <= mPages) {
            // Post-increment sends the current value and advances the counter immediately; failure
            // paths in the listener decrement it back.
            getData(currentPager++, Bvd2HttpConnection.SHOWBVDTAGCALREOPORTLISTMORE);
        } else {
            Toast.makeText(App.getContext(), "没有更多数据，请稍后重试", Toast.LENGTH_SHORT).show();
            // Ends the list's load-more state even though no request is sent.
            mListView.loadMoreFinished();
        }

    }

    /**
     * 获取多业务分析列表
     *
     * @param page 页码
     * @param requestCode 0 为刷新，1 为加载更多
     */

    private void getData(int page, int requestCode) {
        // The page and request code go to the connection helper, and the request code returns to
        // the listener as what.
        Bvd2HttpConnection.ShowBvdTagCalReoportList(page, requestCode, new MyReponselistener());
    }

    class MyReponselistener implements OnResponseListener<String> {

        @Override

        public void onStart(int what) {
            // Turns the spinner on for any request, including load-more, unless it is already
            // showing.
            if (!isRefreshing) {
                isRefreshing = true;
                mSwipeRefreshLayout.setRefreshing(true);
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            // A null body or one containing SessionTimeOut skips all handling here, so the spinner
            // and isRefreshing are left as they were.
            if (data != null && !data.contains("SessionTimeOut")) {
                if (isRefreshing) {
                    isRefreshing = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                if (what == Bvd2HttpConnection.SHOWBVDTAGCALREOPORTLIST || what == Bvd2HttpConnection.SHOWBVDTAGCALREOPORTLISTMORE) {
                    // Success is detected by the body containing the text success, not by parsing
                    // a status field first.
                    if (data.contains("success")) {
                        mBvd2ListItemInfo = new Gson().fromJson(data, Bvd2ListItemInfo.class);
                        if (what == Bvd2HttpConnection.SHOWBVDTAGCALREOPORTLIST) {
                            if (mDataList != null) {
                                // Empties the previous list, which the old adapter also holds,
                                // before the reference moves to the new page's list.
                                mDataList.clear();
                            }
                            // This parsed list becomes the adapter's backing list too, so later
                            // appends only need notifyDataSetChanged.
                            mDataList = mBvd2ListItemInfo.getData().getReport();
                            mPages = mBvd2ListItemInfo.getData().getPages();
                            mMydapter = new MyAdapter(mDataList);
                            mListView.setAdapter(mMydapter);
                        }

                        if (what == Bvd2HttpConnection.SHOWBVDTAGCALREOPORTLISTMORE) {
                            if (mDataList != null) {
                                // Appends only once a first page has been loaded; with no list,
                                // the parsed page is dropped.
                                mDataList.addAll(mBvd2ListItemInfo.getData().getReport());
                                mMydapter.notifyDataSetChanged();
                                mListView.loadMoreFinished();
                            }
                        }
                    } else {
                        Toast.makeText(App.getContext(), "获取数据失败！", Toast.LENGTH_SHORT).show();
                        if (what == Bvd2HttpConnection.SHOWBVDTAGCALREOPORTLISTMORE) {
                            // Undoes the increment from onLoadMoreData so the same page is
                            // requested on the next attempt.
                            currentPager--;
                            mListView.loadMoreFinished();
                        }
                    }
                }

            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // A failed request of either kind stops the spinner.
            if (isRefreshing) {
                isRefreshing = false;
                mSwipeRefreshLayout.setRefreshing(false);
            }
            switch (what) {
                case Bvd2HttpConnection.SHOWBVDTAGCALREOPORTLISTMORE:
                    // Same rollback as an unsuccessful body: the failed page number will be
                    // requested again.
                    currentPager--;
                    mListView.loadMoreFinished();
                    break;
            }
        }

        @Override
        public void onFinish(int what) {

            // 加载数据完成后，调用 setEmptyView 方法显示空页面
            mListView.setEmptyView(mEmpty);

            //监听ListView滑动，控制下拉刷新是否可用
            mListView.setOnScrollViewListener(new GetMoreListView.OnScrollViewListener() {
                @Override
                public void onScroll(boolean enable) {
                    // The list reports through this callback whether pull-to-refresh should be
                    // allowed, and the swipe layout is switched accordingly.
                    mSwipeRefreshLayout.setEnabled(enable);
                }
            });
        }
    }


    /**
     * listview适配器
     */
    class MyAdapter extends BaseAdapter {

        /**
         * Same list object as mDataList after a first-page load, so appends made by the activity
         * show up here.
         */
        private final List<Bvd2ListItemInfo.DataBean.ReportBean> dataList;

        public MyAdapter(List<Bvd2ListItemInfo.DataBean.ReportBean> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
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

            // Alternating row colours: odd positions such as 1 and 3 get a translucent grey (alpha
            // 0x3F), even positions plain white.
            if (position % 2 == 1) {
                viewHolder.root.setBackgroundColor(0x3FDCDCDC);
            } else {
                viewHolder.root.setBackgroundColor(Color.WHITE);
            }


            // The row's report is read by position from the backing list on every call, including
            // recycled views.
            Bvd2ListItemInfo.DataBean.ReportBean dataBean = dataList.get(position);
            // Concatenating with an empty string turns the value into text; a null label would
            // appear as the word null.
            viewHolder.title.setText("" + dataBean.getLabel());
            viewHolder.user.setText("" + dataBean.getOwner_name());
            // The date is shown as received, after a fixed prefix.
            viewHolder.time.setText("创建于" + dataBean.getCreattime());

            return convertView;
        }


        class ViewHolder {
            /**
             * These default views are replaced by the inflated row's views whenever a new holder
             * is created in getView.
             */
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
        // Any returning activity result reloads the list from page 1 and resets paging.
        swipeRefresh();
    }
}
