/*
 * A tab fragment that lists group work orders of one type, given by the "type" argument: 2 for the
 * pool and 1 for accepted, with 2 as the default. It supports pull-to-refresh, load-more paging, a
 * tap that opens OrderDetail and, in the pool only, a long press that accepts an order. Every
 * request goes through HttpConnection with a new MyResponseListener. The request code ("what")
 * decides in onSucceed whether the reply replaces the list, appends a page or confirms an
 * acceptance. mDataList, mPages, currentPager and isRefreshing are shared between the methods that
 * start requests and the listener callbacks.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.workorder;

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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.ConfirmBean;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.GetMoreListView;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

/**
 * 单个菜单项布局
 * 列表上拉，刷新
 * 工单池，已受理工单列表数据获取
 * 基于v4包的Fragment
 */
public class GroupOrderList extends Fragment {
    private static final String TAG = "GroupOrderList";
    private View mView;
    private GetMoreListView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private WorkorderListBean mWorkorderListBean;
    private List<WorkorderListBean.DataBean> mDataList;
    private WorkorderListAdapter mAssignAdapter;
    private TextView mEmpty;
    /**
     * Passed to every list request, and gates the long-press accept dialog.
     */
    private int mType;
    /**
     * True while onStart has turned the pull spinner on; stops the spinner from being toggled
     * twice by overlapping callbacks.
     */
    private boolean isRefreshing;
    /**
     * Total page count from the latest list reply; it is 0 until the first reply arrives, so a
     * load-more before then only shows the no-more toast.
     */
    private int mPages;
    /**
     * The next page to request on load-more. It starts at 2 because initData already loads page 1.
     * swipeRefresh resets it to 2, and onFailed steps it back after a failed page.
     */
    private int currentPager = 2;

    public GroupOrderList() {
        //必须空参构造
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getArguments() must be set for this fragment, as GroupWorkOrder does; a missing "type"
        // key falls back to 2.
        mView = View.inflate(App.getContext(), R.layout.assign_show, null);
        mType = getArguments().getInt("type", 2);
        //初始化界面
        initView();
        //初始化数据，获取网络数据
        initData();
        //设置点击事件
        initClick();
        return mView;
    }

    //设置点击事件
    private void initClick() {
        //上拉加载
        mListView.setMyrefreshLinstener(new GetMoreListView.MyrefreshLinstener() {
            @Override
            public void onLoadMore() {
                Log.e(TAG, "---------------------- ++++");
                onLoadMoreData();

            }
        });
        //下拉刷新
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh();
            }
        });
        //列表单击查看详情
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as an index into mDataList, the same list object
                // the adapter shows.
                if (mDataList != null) {
                    if (mDataList.get(position) != null) {
                        Intent intent = new Intent(App.getContext(), OrderDetail.class);
                        // runid is the only data handed to the detail screen.
                        intent.putExtra("runid", mDataList.get(position).getRunid());//告诉详情页runid
                        startActivity(intent);

                    }

                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Only the pool (type 2) offers accepting. Returning true in every case consumes
                // the long press, so no ordinary click follows it.
                if (mType == 2) {
                    int runid = mDataList.get(position).getRunid();
                    createDialog(null, runid);
                }
                return true;
            }
        });
    }

    /*
    *长按弹出领取工单对话框
     */
    private void createDialog(String[] string, final int runid) {
        final String[] actStr = {"领取工单"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(actStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //领取工单
                HttpConnection.accept_deal(runid, new MyResponseListener());
            }
        }).show();
    }

    /**
     * 上拉
     */
    private void onLoadMoreData() {
        Log.e(TAG, "currentPager:" + currentPager + "::::mPages" + mPages);
        // With mPages at 3, the first load-more asks for page 2 and moves currentPager to 3. The
        // next asks for page 3 and moves it to 4, after which 4 > 3 shows the toast. The
        // post-increment moves the counter before the reply arrives; onFailed undoes it.
        if (currentPager <= mPages) {
            getData(mType, currentPager++, HttpConnection.GETGROUPORDERLISTMORE);
        } else {
            Toast.makeText(App.getContext(), "没有更多数据，请稍后重试", Toast.LENGTH_SHORT).show();
            // The footer has to be closed here, because no request is sent that could end the
            // load-more state.
            mListView.loadMoreFinished();
        }
    }

    //初始化布局
    private void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swiperefreshlayout);
        mListView = (GetMoreListView) mView.findViewById(R.id.assign_listview);
        mEmpty = (TextView) mView.findViewById(R.id.assign_empty);
    }

    //初始化数据
    public void initData() {
        getData(mType, 1, HttpConnection.GETGROUPORDERLIST);
    }

    /**
     * 网络请求，获取数据
     *
     * @param type 工单池：2
     *             已受理：1
     */
    public void getData(int type, int page, int getassignlistbytype) {
        HttpConnection.getGroupOrderList(type, page, getassignlistbytype, new MyResponseListener());
    }

    /**
     * 下拉刷新
     */
    private void swipeRefresh() {
        // Asking for page 1 with the GETGROUPORDERLIST code makes onSucceed replace the list
        // rather than append to it.
        getData(mType, 1, HttpConnection.GETGROUPORDERLIST);
        currentPager = 2;

    }

    //返回后刷新列表数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result, whatever its request and result codes, triggers a full reload from page 1.
        swipeRefresh();

    }

    //设置适配器
    class WorkorderListAdapter extends BaseAdapter {
        /**
         * Holds the same list object as mDataList, so pages appended on load-more appear after
         * notifyDataSetChanged without building a new adapter.
         */
        private final List<WorkorderListBean.DataBean> dataList;

        public WorkorderListAdapter(List<WorkorderListBean.DataBean> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            // A null or empty list gives 0 rows.
            return dataList != null && dataList.size() > 0 ? dataList.size() : 0;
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
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // A row is inflated only when no recycled view is offered; recycled rows get their
                // holder back from the view's tag.
                convertView = View.inflate(App.getContext(), R.layout.workorder_item, null);
                viewHolder.title = (TextView) convertView.findViewById(R.id.assign_title);
                viewHolder.time = (TextView) convertView.findViewById(R.id.assign_time);
                viewHolder.name = (TextView) convertView.findViewById(R.id.assign_username);
                viewHolder.status = (TextView) convertView.findViewById(R.id.assign_status);
                viewHolder.level = (TextView) convertView.findViewById(R.id.level);
                viewHolder.iv_evaluate = (ImageView) convertView.findViewById(R.id.iv_evaluate);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            WorkorderListBean.DataBean dataBean = dataList.get(position);
            viewHolder.title.setText("" + dataBean.getName());

            viewHolder.name.setText("" + dataBean.getUsername());
            WorkorderListBean.DataBean.LevelBean level = dataBean.getLevel();
            // An order with no level, or with a null or empty level name, gets the
            // shape_level_bg_1 background and blank text; any other order gets shape_level_bg and
            // the level name.
            if (level == null || level.getName() == null || level.getName().equals("")) {
                viewHolder.level.setBackgroundResource(R.drawable.shape_level_bg_1);
                viewHolder.level.setText("");

            } else {
                viewHolder.level.setBackgroundResource(R.drawable.shape_level_bg);
                viewHolder.level.setText("" + dataBean.getLevel().getName());

            }


            // Only the part of starttime before the first space is shown; for example, "D T" shows
            // "D".
            viewHolder.time.setText("" + dataBean.getStarttime().split(" ")[0]);
            //showstatus展示
            WorkorderListBean.DataBean.StepinfoBean stepinfoBean = dataBean.getStepinfo().get(0);
            if (stepinfoBean.getProcessid() == 0) {
                int countstep = dataBean.getCountstep();
                viewHolder.status.setText(countstep + "/" + dataBean.getCountstep());
            } else {
                viewHolder.status.setText(dataBean.getStepinfo().get(0).getProcessid() + "/" + dataBean.getCountstep());

            }

            return convertView;
        }

        class ViewHolder {
            /**
             * Each field starts as a new view built on the app context. getView overwrites title,
             * time, name, status, level and iv_evaluate with the row's own views before they are
             * used.
             */
            TextView title = new TextView(App.getContext());
            TextView time = new TextView(App.getContext());
            TextView name = new TextView(App.getContext());
            TextView status = new TextView(App.getContext());
            TextView name1 = new TextView(App.getContext());
            TextView level = new TextView(App.getContext());
            ImageView iv_evaluate = new ImageView(App.getContext());
        }
    }


    //相应接口回调
    class MyResponseListener implements OnResponseListener<String> {
        @Override
        public void onStart(int what) {
            // Every request, including load-more and accept, turns the pull spinner on unless it
            // is already on.
            if (!isRefreshing) {
                isRefreshing = true;
                mSwipeRefreshLayout.setRefreshing(true);
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            Log.e(TAG, "data" + data);
            // Only a non-null body turns the spinner off on this path; a null body shows the
            // failure toast instead.
            if (data != null) {
                if (isRefreshing) {
                    isRefreshing = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                if (what == HttpConnection.GETGROUPORDERLIST || what == HttpConnection.GETGROUPORDERLISTMORE) {
                    mWorkorderListBean = new Gson().fromJson(data, WorkorderListBean.class);
                    // mPages is refreshed from every list reply, so the load-more bound follows
                    // the most recent page count.
                    mPages = mWorkorderListBean.getPages();

                    if (what == HttpConnection.GETGROUPORDERLIST) {
                        // The previous list is cleared, then the field points at the list from the
                        // reply, and a new adapter is set so the view shows only the fresh data.
                        if (mDataList != null) {
                            mDataList.clear();
                        }
                        mDataList = mWorkorderListBean.getData();
                        mAssignAdapter = new WorkorderListAdapter(mDataList);
                        mListView.setAdapter(mAssignAdapter);
                    }
                    if (what == HttpConnection.GETGROUPORDERLISTMORE) {
                        Log.e(TAG, "GETASSIGNLISTMORE");
                        if (mDataList != null) {
                            Log.e(TAG, "GETASSIGNLISTMORE" + mDataList.size());

                            // Appending to mDataList also updates the adapter's contents, because
                            // both hold the same list object.
                            mDataList.addAll(mWorkorderListBean.getData());
                            Log.e(TAG, "GETASSIGNLISTMORE" + mDataList.size());
                            mAssignAdapter.notifyDataSetChanged();
                            mListView.loadMoreFinished();
                        }
                    }
                }
                if (what == HttpConnection.ORDERACCEPT) {
                    ConfirmBean confirmBean = new Gson().fromJson(data, ConfirmBean.class);
                    // Success means a status of exactly "success"; any other reply shows the toast
                    // with errmsg.
                    if (confirmBean != null && confirmBean.getStatus().equals("success")) {
                        Toast.makeText(App.getContext(), "确认成功！", Toast.LENGTH_SHORT).show();
                        swipeRefresh();
                    } else {
                        Toast.makeText(App.getContext(), "确认失败" + confirmBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }

            } else {
                Toast.makeText(App.getContext(), "获取数据失败！", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            if (isRefreshing) {
                isRefreshing = false;
                mSwipeRefreshLayout.setRefreshing(false);
            }
            // Only a failed load-more rolls currentPager back, so the next load-more asks for the
            // same page again.
            if (what == HttpConnection.GETGROUPORDERLISTMORE) {
                currentPager--;
                mListView.loadMoreFinished();
            }
        }


        @Override
        public void onFinish(int what) {
            // Runs after every request. It sets the empty view and registers the scroll listener
            // again. That listener passes GetMoreListView's flag straight to the refresh layout,
            // so pull-to-refresh is enabled only while the flag is true.
            mListView.setEmptyView(mEmpty);
            mListView.setOnScrollViewListener(new GetMoreListView.OnScrollViewListener() {

                @Override
                public void onScroll(boolean flag) {
                    mSwipeRefreshLayout.setEnabled(flag);
                }
            });
        }


    }
}
