/*
 * Fetches notices through HttpConnection.noticeShow for a fixed date range from "2000-01-01" to
 * today, and shows them in a GetMoreListView backed by mDataList. Two request codes, echoed back
 * as what, separate the flows. Code 98 replaces the whole list and builds a new adapter, while 99
 * appends one more page. currentPager holds the next page to ask for, and mPages holds the total
 * page count from the last parsed reply. The swipe-to-refresh gesture is enabled only while the
 * list's scroll callback reports true.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.notice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.GetMoreListView;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The notices, newest first, paged by swipe-to-refresh and load-more; a tap opens
 * AnnouncementDetail.
 */
public class NoticeList extends BaseActivity {
    private static final String TAG = "NoticeList";
    private LinearLayout mBack;
    private GetMoreListView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mEmpty;
    private MyAdapter mAdapter;
    private List<NoticeListBean.DataBean> mDataList;
    /**
     * Total page count from the latest successful reply. It is 0 until the first one arrives, so a
     * load-more before that shows the "no more" toast.
     */
    private int mPages;
    /**
     * Next page for load-more. Page 1 always comes from onCreate or a refresh, so this starts at
     * 2.
     */
    private int currentPager = 2;
    /**
     * Today's date, computed once in onCreate and reused as the end date of every request.
     */
    private String mEndTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.notice_list);
        // Uses the device's default locale and time zone to produce a date such as "yyyy-MM-dd".
        mEndTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        initView();
        // Code 98 marks a first-page load, which replaces any list already shown.
        getData(1, 98);
        initClick();
    }

    private void initView() {
        mBack = (LinearLayout) findViewById(R.id.back);
        mListView = (GetMoreListView) findViewById(R.id.notice_list_listview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.notice_list_swiperefreshlayout);
        mEmpty = (TextView) findViewById(R.id.notice_list_empty);
    }

    private void initClick() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(1, 98);
                // Page 1 was just requested again, so the next load-more asks for page 2.
                currentPager = 2;
            }
        });
        mListView.setMyrefreshLinstener(new GetMoreListView.MyrefreshLinstener() {
            @Override
            public void onLoadMore() {
                // Example with mPages = 3: load-more requests page 2 and then page 3, leaving
                // currentPager at 4. The next call shows the toast and ends the loading footer.
                if (currentPager <= mPages) {
                    getData(currentPager++, 99);
                } else {
                    Toast.makeText(App.getContext(), "没有更多数据，请稍后重试", Toast.LENGTH_SHORT).show();
                    // Ends the load-more state even though nothing was requested, so the footer
                    // does not stay spinning.
                    mListView.loadMoreFinished();
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on positions past the end of mDataList are ignored.
                if (mDataList != null && position < mDataList.size()) {
                    Intent intent = new Intent(App.getContext(), AnnouncementDetail.class);
                    intent.putExtra("annId", mDataList.get(position).getId());
                    intent.putExtra("oneself", "0");
                    startActivity(intent);
                }
            }
        });
    }

    private void getData(int page, int code) {
        // The code passed in comes back as what in MyResponseListener and decides whether the
        // reply replaces or extends the list.
        HttpConnection.noticeShow(page, "2000-01-01", mEndTime, code, new MyResponseListener());
    }

    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // mDataList is null until the first code-98 reply, so the list reports no rows before
            // then.
            return mDataList == null ? 0 : mDataList.size();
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
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(App.getContext(), R.layout.notice_list_item, null);
                holder.title = (TextView) convertView.findViewById(R.id.item_title);
                holder.user = (TextView) convertView.findViewById(R.id.item_user);
                holder.time = (TextView) convertView.findViewById(R.id.item_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            NoticeListBean.DataBean dataBean = mDataList.get(position);
            holder.title.setText("" + dataBean.getTitle());
            holder.user.setText("发布人：" + dataBean.getRolename());
            holder.time.setText("" + dataBean.getCreatetime());
            return convertView;
        }

        class ViewHolder {
            TextView title;
            TextView user;
            TextView time;
        }
    }

    class MyResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
            // Shows the refresh spinner for every request, including load-more pages.
            mSwipeRefreshLayout.setRefreshing(true);
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            Log.e(TAG, "data" + data);
            mSwipeRefreshLayout.setRefreshing(false);
            // The session timeout text is checked before "success", so an expired session always
            // leads to CommonUtil.relogin. In that case nothing is parsed.
            if (data != null && data.contains("SessionTimeOut")) {
                CommonUtil.relogin();
            } else if (data != null && data.contains("success")) {
                NoticeListBean bean = new Gson().fromJson(data, NoticeListBean.class);
                // Every successful page overwrites mPages, so load-more limits follow the latest
                // reply.
                mPages = bean.getPages();
                // A reply with code 98 swaps in a new list and a new adapter, dropping anything
                // appended before.
                if (what == 98 && bean.getData() != null) {
                    mDataList = bean.getData();
                    mAdapter = new MyAdapter();
                    mListView.setAdapter(mAdapter);
                } else if (what == 99 && bean.getData() != null && mDataList != null) {
                    mDataList.addAll(bean.getData());
                    mAdapter.notifyDataSetChanged();
                    mListView.loadMoreFinished();
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // On failure, both the refresh spinner and the load-more footer are cleared so that
            // either gesture can be retried.
            mSwipeRefreshLayout.setRefreshing(false);
            mListView.loadMoreFinished();
        }

        @Override
        public void onFinish(int what) {
            // The empty view is attached only once a request finishes, so the empty text cannot
            // appear while the first load is still running.
            mListView.setEmptyView(mEmpty);
            // Each finished request registers a new scroll listener that replaces the previous
            // one.
            mListView.setOnScrollViewListener(new GetMoreListView.OnScrollViewListener() {
                @Override
                public void onScroll(boolean b) {
                    mSwipeRefreshLayout.setEnabled(b);
                }
            });
        }
    }
}
