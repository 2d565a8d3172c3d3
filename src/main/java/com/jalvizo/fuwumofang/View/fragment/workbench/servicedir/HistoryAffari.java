/*
 * Activity that shows the current user's affairs from HttpConnection.getTaskList, 20 per page, in
 * a GetMoreListView. A swipe reloads page 1, reaching the bottom asks for the next page, and
 * tapping a row fires a mark-read request and opens TaskFormDetail. One MyResponseListener class
 * serves all of these requests and tells them apart by the what code. GETTASKLIST replaces the
 * list, GETTASKLISTMORE appends to it, and replies whose what is ISREAD are never parsed as a
 * list. The paging state in currentPager and mPages is shared between the load-more listener and
 * the reply handler.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench.servicedir;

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
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.GetMoreListView;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.TaskFormDetail;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.TaskListBean;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

/**
 * 历史记录：我的事务分页列表，点开一条先设为已读，再看它的流转信息。
 */
public class HistoryAffari extends BaseActivity {
    private static final String TAG = "HistoryAffari";
    private GetMoreListView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Null until the first list reply is parsed; the adapter reads this field directly instead of
     * holding its own copy.
     */
    private List<TaskListBean.DataBeanX.DataBean> mDataList;
    private MyAdapter mAdapter;
    /**
     * The next page to request. It starts at 2 because refreshData always loads page 1, and the
     * load-more listener increments it as soon as a request is sent.
     */
    private int currentPager = 2;
    /**
     * Zero before any reply, so a load-more before the first reply takes the no-more branch, since
     * 2 <= 0 is false.
     */
    private int mPages;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.history_affari_activity);
        mListView = (GetMoreListView) findViewById(R.id.history_affari_listview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.history_affari_srl);
        // Shown whenever the adapter reports no rows, including before the first reply arrives.
        mListView.setEmptyView(findViewById(R.id.history_affari_empty));
        initClick();
        refreshData();
    }

    private void initClick() {
        findViewById(R.id.history_affari_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        mListView.setMyrefreshLinstener(new GetMoreListView.MyrefreshLinstener() {
            @Override
            public void onLoadMore() {
                // Example with mPages 3: the first load-more requests page 2, the second requests
                // page 3, and the third sees 4 > 3 and shows the no-more-data toast.
                if (currentPager <= mPages) {
                    HttpConnection.getTaskList(currentPager++, 20, new MyResponseListener(), HttpConnection.GETTASKLISTMORE);
                } else {
                    Toast.makeText(App.getContext(), "没有更多数据，请稍后重试", Toast.LENGTH_SHORT).show();
                    // No request is sent here, so onFinish will not run; the footer must be closed
                    // by hand.
                    mListView.loadMoreFinished();
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps that have no backing row in mDataList.
                if (mDataList == null || position >= mDataList.size()) {
                    return;
                }
                String runid = mDataList.get(position).getAffairs_id();
                // The mark-read request is fired without waiting for it, and the detail screen
                // opens at once; its reply reaches MyResponseListener with the ISREAD code.
                HttpConnection.setRead(Integer.parseInt(runid), new MyResponseListener());
                Intent intent = new Intent(App.getContext(), TaskFormDetail.class);
                intent.putExtra("tag", 1);
                intent.putExtra("runid", runid);
                startActivity(intent);
            }
        });
    }

    private void refreshData() {
        HttpConnection.getTaskList(1, 20, new MyResponseListener(), HttpConnection.GETTASKLIST);
        // Reset right after the page-1 request is sent, so the next load-more asks for page 2
        // whether or not page 1 has come back yet.
        currentPager = 2;
    }

    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list counts as empty, so getView is never called before data exists.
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
            // Recycles rows, but still looks up both TextViews on every bind.
            if (convertView == null) {
                convertView = View.inflate(App.getContext(), R.layout.history_affari_item, null);
            }
            TaskListBean.DataBeanX.DataBean dataBean = mDataList.get(position);
            ((TextView) convertView.findViewById(R.id.history_affari_item_name)).setText("" + dataBean.getAffairs_template_name());
            ((TextView) convertView.findViewById(R.id.history_affari_item_user)).setText(dataBean.getCreater() + "  " + dataBean.getCreatetime());
            return convertView;
        }
    }

    class MyResponseListener implements OnResponseListener<String> {
        @Override
        public void onStart(int what) {
            // Only a full refresh shows the swipe spinner; a load-more relies on the list's own
            // footer.
            if (what == HttpConnection.GETTASKLIST) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            // The session check comes first, so a body containing SessionTimeOut goes to relogin
            // even if it also contains success.
            if (data != null && data.contains("SessionTimeOut")) {
                CommonUtil.relogin();
            } else if (data != null && data.contains("success") && what != HttpConnection.ISREAD) {
                Log.e(TAG, "data" + data);
                TaskListBean taskListBean = new Gson().fromJson(data, TaskListBean.class);
                // Refreshed from every parsed page, so the load-more bound follows the server's
                // latest count.
                mPages = taskListBean.getData().getPages();
                // A page-1 reply, or any reply while no list exists yet, replaces the data and
                // installs a new adapter; a later load-more reply appends to the list and notifies
                // the adapter.
                if (what == HttpConnection.GETTASKLIST || mDataList == null) {
                    mDataList = taskListBean.getData().getData();
                    mAdapter = new MyAdapter();
                    mListView.setAdapter(mAdapter);
                } else {
                    mDataList.addAll(taskListBean.getData().getData());
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // Covers every request code, including mark-read.
            Toast.makeText(App.getContext(), "服务器异常，请稍后重试！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish(int what) {
            // Runs after success or failure alike; the spinner is always cleared, while the
            // load-more footer is closed only for load-more requests.
            mSwipeRefreshLayout.setRefreshing(false);
            if (what == HttpConnection.GETTASKLISTMORE) {
                mListView.loadMoreFinished();
            }
        }
    }
}
