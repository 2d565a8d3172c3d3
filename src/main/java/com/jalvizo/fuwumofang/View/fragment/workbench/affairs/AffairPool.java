/*
 * Shows a paged list of affairs filtered by a time range, a type tag and a confirmation flag read
 * from the fragment arguments, with pull-to-refresh and load-more. Every request goes through
 * getData or HttpConnection and comes back to a MyResponseListener, which uses the request code to
 * tell a fresh first page (which replaces the list and adapter) from a further page (which is
 * appended). Long-pressing a row can confirm, assign or claim the affair, and such an action, or a
 * return from a started screen, reloads page 1. The spinner flag, page counter and page total are
 * outer fields shared by all listener instances.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench.affairs;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.TimeUtil;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.AssignTo;
import com.jalvizo.fuwumofang.View.fragment.workbench.AffairPoolAdapter;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.Date;
import java.util.List;

public class AffairPool extends Fragment {

    private static final String TAG = "NeedService";
    private View mView;
    private GetMoreListView mListView;
    private AffairPoolAdapter mAdapter1;
    private TaskListBean mTaskListBean;
    /**
     * Set by the first onStart and cleared on success or failure, so overlapping requests turn the
     * spinner on only once.
     */
    private boolean isRefreshing = false;
    /**
     * Next page for load-more; starts at 2 because the first load fetches page 1, and refreshData
     * resets it to 2.
     */
    private int currentPager = 2;
    /**
     * Page total from the last list response; for example with 3 pages, load-more asks for pages 2
     * and 3, then shows the no-more toast.
     */
    private int mPages;
    private TextView mEmpty;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ServiceTaskBean.DataBean mData;
    /**
     * Time bounds from the arguments; if either is missing, getData fills both with defaults and
     * they stay for all later pages.
     */
    private String mBegin;
    private String mEnd;

    /**
     * Type tag sent with each list request and used as the detail screen's request code; only the
     * value 6 enables the assign and claim dialogs.
     */
    private int mTag;
    private int mIs_sure = 0;
    /**
     * Rows on screen; null until the first successful first-page response, and the click handlers
     * do nothing until then.
     */
    private List<TaskListBean.DataBeanX.DataBean> mDataList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = View.inflate(App.getContext(), R.layout.complete_service, null);
        // Arguments are read before initData because getData sends the bounds, tag and is_sure
        // with the very first request.
        if (getArguments() != null) {
            mBegin = getArguments().getString("beginTime");
            mEnd = getArguments().getString("endTime");
            mTag = getArguments().getInt("tag");
            mIs_sure = getArguments().getInt("is_sure");

        }
        // Views are looked up first, since the listeners set in initClick and the callbacks of the
        // request started by initData use them.
        initView();
        initData();
        initClick();
        return mView;
    }

    private void initClick() {
        mListView.setMyrefreshLinstener(new GetMoreListView.MyrefreshLinstener() {
            @Override
            public void onLoadMore() {
                onLoadMoreData();
                // Runs right away, before the new page arrives; the appended rows are announced
                // again in onSucceed.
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
                // The detail screen gets the row's flags and ids, ids as strings, and is started
                // with mTag as request code; onActivityResult then reloads page 1.
                if (mDataList != null) {
                    TaskListBean.DataBeanX.DataBean dataBean = mDataList.get(position);
                    Intent intent = new Intent (App.getContext(), TaskFormDetail.class);
                    intent.putExtra ("tag", 0);
                    intent.putExtra ("candel", dataBean.isCandel());
                    intent.putExtra ("canprocess", dataBean.isCanprocess());
                    intent.putExtra ("runid", "" + dataBean.getAffairs_id());
                    intent.putExtra ("flowid", ""+ dataBean.getFlow_id ());
                    intent.putExtra ("name", dataBean.getAffairs_template_name ());
                    startActivityForResult (intent,mTag);
                }
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Only rows that are confirmable or whose process type is 0 or 1 reach
                // createDialog, which still needs mTag 6 for the last two; returning true consumes
                // the long press so the click listener does not also fire.
                if (mDataList != null && mDataList.size() > 0) {
                    TaskListBean.DataBeanX.DataBean dataBean = mDataList.get(position);
                    if (dataBean.isCanSure() || dataBean.getPro_deptprocesstype() == 0 || dataBean.getPro_deptprocesstype() == 1) {
                        createDialog(dataBean);
                    }
                }

                return true;
            }
        });
    }

    /**
     * Reloads page 1 as a fresh list and rewinds the load-more counter.
     */
    private void refreshData() {
        getData(1, 20, HttpConnection.GETTASKLISTBYTYPE);
        currentPager = 2;
    }

    /**
     * Branches are checked in order, so a confirmable row gets the confirm option even when its
     * process type is 0 or 1; a row matching no branch shows no dialog.
     */
    private void createDialog(final TaskListBean.DataBeanX.DataBean dataBean) {
        if (dataBean.isCanSure()) {
            new AlertDialog.Builder (getActivity())
                    .setItems (new String[]{"确认"}, new DialogInterface.OnClickListener () {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText (App.getContext(), "确认", Toast.LENGTH_SHORT).show ();
                            // Uses the four-argument dealAffairs form with code 9; a successful
                            // reply with request code DEALAFFAIRS reloads the list in onSucceed.
                            HttpConnection.dealAffairs (9, dataBean.getFlow_id(), dataBean.getAffairs_id(), dataBean.getAffairs_number (), new MyResponseListener ());

                        }
                    })
                    .show ();
        } else if (dataBean.getPro_deptprocesstype() == 0 && mTag == 6 ) {
            new AlertDialog.Builder (getActivity())
                    .setItems (new String[]{"分配"}, new DialogInterface.OnClickListener () {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Hands the affair id and key to the assign screen; its result, with
                            // request code 0, lands in onActivityResult and reloads the list.
                            Intent intent = new Intent (App.getContext(), AssignTo.class);
                            intent.putExtra ("tag",2);
                            intent.putExtra ("affairs_id", dataBean.getAffairs_id ());
                            intent.putExtra ("key", dataBean.getKey ());
                            startActivityForResult (intent,0);
                        }
                    })
                    .show ();
        } else if (dataBean.getPro_deptprocesstype() == 1 && mTag == 6) {
            new AlertDialog.Builder (getActivity())
                    .setItems (new String[]{"领取"}, new DialogInterface.OnClickListener () {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 领取
                            HttpConnection.dealAffairs (8, dataBean.getAffairs_id(),dataBean.getKey(), new MyResponseListener ());
                        }
                    })
                    .show ();
        }

    }

    private void onLoadMoreData() {
        // Until a list response sets the page total, mPages is 0, so load-more only shows the
        // toast.
        if (currentPager <= mPages) {
            // Post-increment: the page counter advances now and steps back if this request fails.
            getData(currentPager++, 20, HttpConnection.GETTASKLISTBYTYPEMORE);
        } else {
            Toast.makeText(App.getContext(), "没有更多数据，请稍后重试", Toast.LENGTH_SHORT).show();
            // Hiding the footer here re-arms the list view so the next scroll to the end can
            // trigger load-more again.
            mListView.loadMoreFinished();
        }
    }


    private void initData() {
        Log.e(TAG, "=========================");
        getData(1, 20, HttpConnection.GETTASKLISTBYTYPE);
    }

    public void getData(int pager, int count, int requestCode) {
        // The default range is computed once; refreshes and further pages then reuse the same
        // mBegin and mEnd.
        if (mBegin == null || mEnd == null) {
            Log.e("HttpConnection", "-----------mBegin" + mBegin + ";mEnd" + mEnd);
            mBegin = TimeUtil.getPeriodDate('6').toString();
            mEnd = TimeUtil.formatTime(new Date(System.currentTimeMillis()));
            Log.e("HttpConnection", "mBegin" + mBegin + ";mEnd" + mEnd);
        }

        Log.e("HttpConnection", "mBegin" + mBegin + ";mEnd" + mEnd);
        // The request code comes back as what in the listener and decides how the response is
        // applied.
        HttpConnection.getTaskListByTypeAndTime(mBegin, mEnd, pager, count, "" + mTag, mIs_sure, new MyResponseListener(), requestCode);
    }

    private void initView() {
        mListView = (GetMoreListView) mView.findViewById(R.id.complete_service_listview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.complete_service_swiperefreshlayout);
        mEmpty = (TextView) mView.findViewById(R.id.complete_service_empty);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any returning screen, whatever its request and result codes, reloads page 1.
        refreshData();
    }

    /**
     * Each request gets its own instance, but all share the fragment's fields, so the order in
     * which responses arrive decides the final list state.
     */
    public class MyResponseListener implements OnResponseListener<String> {
        @Override
        public void onStart(int what) {
            if (!isRefreshing) {
                isRefreshing = true;
                mSwipeRefreshLayout.setRefreshing(true);
            }

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            // Responses without "success" in the body are handled as failures.
            if (data != null && data.contains("success")) {
                if (isRefreshing) {
                    isRefreshing = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                Log.e("NeedService", "data" + data);
                if (what == HttpConnection.GETTASKLISTBYTYPE || what == HttpConnection.GETTASKLISTBYTYPEMORE) {
                    Log.e("NeedService", "=====data" + data);
                    // The page total is refreshed from every list response, first page or further
                    // page.
                    mTaskListBean = new Gson().fromJson(data, TaskListBean.class);
                    if (mTaskListBean.getData() != null) {
                        mPages = mTaskListBean.getData().getPages();
                    }
                    if (what == HttpConnection.GETTASKLISTBYTYPE && mTaskListBean.getData() != null) {
                        // The old list is emptied before the field moves to the parsed list, and a
                        // new adapter is attached so the view shows only the new rows.
                        if (mDataList != null) {
                            mDataList.clear();
                        }
                        mDataList = mTaskListBean.getData().getData();
                        // The adapter gets its own MyResponseListener, so requests it starts are
                        // handled by this same dispatch on what.
                        mAdapter1 = new AffairPoolAdapter(mDataList, getActivity(), mTag, new MyResponseListener());
                        mListView.setAdapter(mAdapter1);
                    } else if (what ==HttpConnection.GETTASKLISTBYTYPEMORE && mTaskListBean.getData() != null && mDataList != null) {
                        mDataList.addAll(mTaskListBean.getData().getData());
                        mAdapter1.notifyDataSetChanged();
                        mListView.loadMoreFinished();
                    }
                }
                // Requests made from the long-press dialogs reload page 1 when they succeed.
                if (what == HttpConnection.DEALAFFAIRS) {
                    Log.e("NeedService", "data" + data);
                    refreshData();
                }
                // Request code 92 also shows a toast and reloads page 1.
                if (what == 92) {
                    Toast.makeText(App.getContext(), "领取成功", Toast.LENGTH_SHORT).show();
                    refreshData();
                }

            } else {
                onFailed(what, response);
            }

        }

        @Override
        public void onFailed(int what, Response<String> response) {
            if (isRefreshing) {
                isRefreshing = false;
                mSwipeRefreshLayout.setRefreshing(false);
            }
            // A failed further page rolls back the counter and re-arms the footer, so the next
            // load-more asks for the same page.
            if (what == HttpConnection.GETTASKLISTBYTYPEMORE) {
                currentPager--;
                mListView.loadMoreFinished();
            }
        }

        @Override
        public void onFinish(int what) {

            // Runs after every request, successful or not, and shows mEmpty whenever the adapter
            // has no rows.
            mListView.setEmptyView(mEmpty);

            // Swipe refresh is enabled only while the list sits at its very top, so pulling down
            // mid-list scrolls the list instead of refreshing.
            mListView.setOnScrollViewListener(new GetMoreListView.OnScrollViewListener() {
                @Override
                public void onScroll(boolean enable) {
                    mSwipeRefreshLayout.setEnabled(enable);
                }
            });
        }
    }
}
