/*
 * Fragment that pages through a knowledge list for one filter tab, chosen by the "tag" argument.
 * The tag sets the mReading and mPostData flags passed to HttpConnection.getKnowlegeList. Page 1
 * is fetched on creation and on pull-to-refresh, and the GetMoreListView's load-more callback asks
 * for the next page. MyResponseListener tells the two requests apart by their what code: a
 * first-page reply replaces mDataList and sets a new MyAdapter, while a load-more reply appends to
 * the list. Opening an entry starts KnowledgeDetal for a result, and the returned request code
 * reloads page 1 with the matching flags.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.knowledgebase;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.GetMoreListView;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.ServiceTaskBean;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

public class KnowledgetList extends Fragment {
    private static final String TAG = "KnowledgetList";
    private View mView;
    /**
     * Filter tab index from the arguments; it is also the request code when an entry is opened, so
     * onActivityResult can restore the same flags.
     */
    private int mTag;
    private GetMoreListView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Tracks whether the swipe spinner is on, so onStart turns it on once and the success or
     * failure path turns it off once.
     */
    private boolean isRefreshing = false;
    private TextView mEmpty;
    private ServiceTaskBean.DataBean mData;
    private KnowledgeListBean mKnowledgeListBean;
    /**
     * Next page to request on load-more; it starts at 2 because page 1 comes from the initial load
     * or a refresh.
     */
    private int currentPager = 2;
    private int mReading;
    private MyAdapter mAdapter1;
    private List<KnowledgeListBean.DataBean> mDataList;
    private int mPostData;
    /**
     * Total page count from the latest reply; onLoadMoreData stops once currentPager exceeds it,
     * and it stays 0 until a reply arrives.
     */
    private int mPages;
    private List<KnowledgeListBean.DataBean> mDataBeanList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mView = View.inflate(App.getContext(), R.layout.complete_service, null);
        Bundle arguments = getArguments();
        // Tag 0 sends reading 0 and postdata 1, tag 1 sends reading 1 and postdata 0, and tag 2
        // sends both as 0; missing arguments or any other tag leave both at their default 0.
        if (arguments != null) {
            mTag = arguments.getInt("tag");
            if (mTag == 0) {
                mReading = 0;
                mPostData = 1;
            } else if (mTag == 1) {
                mReading = 1;
                mPostData = 0;
            } else if (mTag == 2) {
                mReading = 0;
                mPostData = 0;
            }
        }
        // initView must run first, since initData and initClick use the views it finds.
        initView();
        initData();
        initClick();
        return mView;
    }

    private void initClick() {
        mListView.setMyrefreshLinstener(new GetMoreListView.MyrefreshLinstener() {
            @Override
            public void onLoadMore() {
                // The appended rows arrive later in onSucceed; this notification only redraws the
                // rows already in the list.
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
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    private void initData() {

        // Requests page 1 with the GETKNOLEGELIST code, which onSucceed treats as replacing the
        // list.
        getData(1, HttpConnection.GETKNOLEGELIST);
    }

    /**
     * The second argument is passed through as the request's what code, which the listener uses to
     * choose between replacing and appending; the page and the current filter flags go into the
     * request.
     */
    public void getData(int page, int gettasklistbytype) {
        HttpConnection.getKnowlegeList(page,mReading,mPostData, new MyResponseListener(), gettasklistbytype);
    }

    private void initView() {
        mListView = (GetMoreListView) mView.findViewById(R.id.complete_service_listview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.complete_service_swiperefreshlayout);
        mEmpty = (TextView) mView.findViewById(R.id.complete_service_empty);

    }


    /**
     * The request code is the mTag passed to startActivityForResult, so returning from an entry
     * re-applies that tab's flags (same mapping as onCreateView) and reloads page 1, whatever
     * resultCode is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "requestCode" + requestCode);
        if (requestCode == 0) {
            mReading = 0;
            mPostData = 1;
        } else if (requestCode == 1) {
            mReading = 1;
            mPostData = 0;
        } else if (requestCode == 2) {
            mReading = 0;
            mPostData = 0;

        }
        refreshData();
    }

    /**
     * Resets paging so the next load-more asks for page 2 again.
     */
    private void refreshData() {
        getData(1, HttpConnection.GETKNOLEGELIST);
        currentPager = 2;
    }

    private void onLoadMoreData() {

        // Example: with mPages = 3, successive calls request pages 2 and 3 and leave currentPager
        // at 4; the next call shows the no-more toast and ends the footer instead of sending a
        // request.
        if (currentPager <= mPages) {
            getData(currentPager++, HttpConnection.GETKNOLEGELISTMORE);

        } else {
            Toast.makeText(App.getContext(), "没有更多数据，请稍后重试", Toast.LENGTH_SHORT).show();
            mListView.loadMoreFinished();
        }
    }

    public class MyAdapter extends BaseAdapter {
        private final List<KnowledgeListBean.DataBean> list;
        private final FragmentActivity activity;

        /**
         * Keeps the list by reference, so appending to mDataList and calling notifyDataSetChanged
         * shows new rows without a new adapter; the tag parameter is not stored, and clicks use
         * the fragment's mTag.
         */
        public MyAdapter(List<KnowledgeListBean.DataBean> dataList, FragmentActivity activity, int tag) {
            this.list = dataList;
            this.activity = activity;
        }

        @Override
        public int getCount() {

            return list == null ? 0 : list.size();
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
            //当前item对象
            ViewHolder holder = null;
            // A recycled row reuses the ViewHolder stored in its tag instead of looking its views
            // up again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(App.getContext(), R.layout.knowledge_item_new, null);
                holder.title = (TextView) convertView.findViewById(R.id.item_title);
                holder.user = (TextView) convertView.findViewById(R.id.item_user);
                holder.tab = (TextView) convertView.findViewById(R.id.item_tab);
                holder.root = (LinearLayout) convertView.findViewById(R.id.servicetask_item_root);
                holder.num = (TextView) convertView.findViewById(R.id.item_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final KnowledgeListBean.DataBean dataBean = list.get(position);
            String title = dataBean.getTitle();
            String tab = dataBean.getTab();
            // Each entry must carry a non-null userid object, since its name is read for the
            // creator line.
            String name = dataBean.getUserid().getName();
            String postdate = dataBean.getPostdate();
            String reading = dataBean.getReading();
            holder.title.setText("" + title);
            holder.tab.setText("" + tab);
            holder.user.setText(name + "创建于" + postdate);
            holder.num.setText("" + reading);

            // The click listener is set again on every bind, so a recycled row opens the entry it
            // currently shows.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(App.getContext(), KnowledgeDetal.class);
                    intent.putExtra("id", dataBean.getId());
                    intent.putExtra("template", dataBean.getTemplate());
                    intent.putExtra("title", dataBean.getTitle());
                    // Started from the fragment, so the result returns to this fragment's
                    // onActivityResult with mTag as the request code.
                    startActivityForResult(intent, mTag);
                }
            });
            return convertView;
        }

        class ViewHolder {
            LinearLayout root;
            TextView title;
            TextView user;
            TextView tab;
            TextView num;
            /**
             * These placeholder views are replaced by the findViewById results in getView.
             */
            ViewHolder() {
                title = new TextView(App.getContext());
                user = new TextView(App.getContext());
                num = new TextView(App.getContext());
                tab = new TextView(App.getContext());
                root = new LinearLayout(App.getContext());
            }
        }
    }

    class MyResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
            // Turns the spinner on only if it is not already showing, so overlapping requests
            // don't toggle it twice.
            if (!isRefreshing) {

                isRefreshing = true;
                mSwipeRefreshLayout.setRefreshing(true);
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            // Only bodies containing "success" somewhere are parsed; any other body is reported as a
            // failure below.
            if (data != null && data.contains("success")) {
                Log.e(TAG, "data" + data);
                // Stops the spinner before parsing; non-success bodies stop it through onFailed
                // instead.
                if (isRefreshing) {
                    isRefreshing = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                Gson gson = new Gson();
                if (what == HttpConnection.GETKNOLEGELIST || what == HttpConnection.GETKNOLEGELISTMORE) {
                    Log.e(TAG, "=====data" + data);
                    mKnowledgeListBean = gson.fromJson(data, KnowledgeListBean.class);
                    // mPages is refreshed from every parsed reply, whether first page or more.
                    mPages = mKnowledgeListBean.getPages();
                    if (what == HttpConnection.GETKNOLEGELIST && mKnowledgeListBean.getData() != null) {
                        // The old list is cleared before being replaced, and the new adapter is
                        // built on the reply's list.
                        if (mDataList != null) {
                            mDataList.clear();
                        }
                        mDataList = mKnowledgeListBean.getData();
                        mAdapter1 = new MyAdapter(mDataList, getActivity(), mTag);
                        mListView.setAdapter(mAdapter1);

                    } else if (what == HttpConnection.GETKNOLEGELISTMORE && mKnowledgeListBean.getData() != null && mDataList != null) {
                        mDataList.addAll(mKnowledgeListBean.getData());
                        mAdapter1.notifyDataSetChanged();
                        mListView.loadMoreFinished();

                    }
                }


            } else {
                // Non-success bodies reuse onFailed to stop the spinner and undo the page step,
                // then add a toast.
                onFailed(what, response);
                Toast.makeText(App.getContext(), "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            if (isRefreshing) {
                isRefreshing = false;
                mSwipeRefreshLayout.setRefreshing(false);
            }
            // A failed load-more undoes the increment made in onLoadMoreData, so the same page is
            // requested next time.
            if (what == HttpConnection.GETKNOLEGELISTMORE) {
                currentPager--;
                mListView.loadMoreFinished();
            }
        }

        @Override
        public void onFinish(int what) {
            // Runs after every request, whether it succeeded or failed; the scroll listener
            // enables pull-to-refresh only while GetMoreListView reports true.
            mListView.setEmptyView(mEmpty);
            mListView.setOnScrollViewListener(new GetMoreListView.OnScrollViewListener() {
                @Override
                public void onScroll(boolean b) {
                    mSwipeRefreshLayout.setEnabled(b);
                }

            });

        }
    }
}
