/*
 * Loads the duty roster list from the server and shows one row per entry by name, with an empty
 * view on failure and pull-to-refresh at the top of the list. Tapping a row opens WorkingSchedule
 * with that entry's name and id. The list is fetched again when that screen returns.
 * DutyRosterListResponseListener runs the refresh spinner, handles a session timeout by calling
 * relogin, parses the JSON with Gson and installs a new adapter on success.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.scheduleTable;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.workorder.DutyRosterListBean;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

public class WorkingScheduleList extends BaseActivity {
    private List<DutyRosterListBean.DataBean> mDataBeanList;
    private ListView mListView;
    private SwipeRefreshLayout mRefreshLayout;
    private ProgressDialog mDialog;
    private View mEmpty;
    private View mBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.work_schedule_list);
        initView();
        initData();
        initClick();
    }

    /**
     * Each call sends a new request with a fresh listener. The list only changes when that
     * listener's onSucceed gets a "success" status.
     */
    private void initData() {
        HttpConnection.getDutyRosterList(new DutyRosterListResponseListener());
    }


    /**
     * 初始化点击事件
     */
    private void initClick() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkingScheduleList.this.finish();
            }
        });
        //刷新
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check skips taps on a row outside the data now held.
                if (mDataBeanList != null && mDataBeanList.size() > position) {
                    DutyRosterListBean.DataBean dataBean = mDataBeanList.get(position);
                    Intent intent = new Intent(App.getContext(), WorkingSchedule.class);
                    intent.putExtra("name", dataBean.getName());
                    intent.putExtra("id", dataBean.getId());
                    // Started for a result only so onActivityResult can reload the list after the
                    // schedule screen closes.
                    startActivityForResult(intent, 0);
                }
            }
        });
    }


    /**
     * 初始化控件
     */
    private void initView() {
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        mListView = (ListView) findViewById(R.id.list);
        mEmpty = findViewById(R.id.empty);
        mBack = findViewById(R.id.back);
        mDialog = new ProgressDialog(this);
    }

    /**
     * Reloads on any return, whatever the request or result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        initData();
    }

    //=====================================inner class=================================================

    /**
     * 值班表列表适配器
     */
    class DutyRosterListAdapter extends BaseAdapter {

        private final List<DutyRosterListBean.DataBean> dataBeanList;

        public DutyRosterListAdapter(List<DutyRosterListBean.DataBean> dataBeanList) {
            this.dataBeanList = dataBeanList;
        }

        /**
         * getCount also drives the empty view. A null list shows it, and any non-null list hides
         * it, including an empty one.
         */
        @Override
        public int getCount() {
            if (dataBeanList == null) {
                mEmpty.setVisibility(View.VISIBLE);
                return 0;
            } else {
                mEmpty.setVisibility(View.GONE);
                return dataBeanList.size();
            }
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
            View view = View.inflate(App.getContext(), R.layout.service_dir_item, null);
            TextView name = (TextView) view.findViewById(R.id.service_dir_item_name);
            DutyRosterListBean.DataBean dataBean = dataBeanList.get(position);
            name.setText("" + dataBean.getName());
            return view;
        }
    }





    /**
     * 获取值班表列表监听
     */
    class DutyRosterListResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
            mRefreshLayout.setRefreshing(true);
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            mRefreshLayout.setRefreshing(false);
            String data = response.get();
            // A body containing "SessionTimeOut" is handled by CommonUtil.relogin before any JSON
            // parsing.
            if (data != null && data.contains("SessionTimeOut")) {
                CommonUtil.relogin();
            } else if (data != null) {
                DutyRosterListBean dutyRosterListBean;
                try {
                    // Malformed JSON is caught and treated like a null result, which shows the
                    // generic failure toast.
                    dutyRosterListBean = new Gson().fromJson(data, DutyRosterListBean.class);
                } catch (JsonSyntaxException e) {
                    dutyRosterListBean = null;
                }
                if (dutyRosterListBean != null) {
                    // Only "success" replaces the list. Any other status keeps the old data and
                    // shows the server's errmsg.
                    if (dutyRosterListBean.getStatus().equals("success")) {
                        mDataBeanList = dutyRosterListBean.getData();
                        mListView.setAdapter(new DutyRosterListAdapter(mDataBeanList));
                    } else {
                        mEmpty.setVisibility(View.VISIBLE);
                        Toast.makeText(App.getContext(), "" + dutyRosterListBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mEmpty.setVisibility(View.VISIBLE);
                    Toast.makeText(App.getContext(), "获取数据失败,请稍后重试", Toast.LENGTH_SHORT).show();
                }
            } else {
                mEmpty.setVisibility(View.VISIBLE);
                Toast.makeText(App.getContext(), "获取数据失败,请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            mRefreshLayout.setRefreshing(false);
            mEmpty.setVisibility(View.VISIBLE);
            // The toast text ends with the request's exception.
            Toast.makeText(App.getContext(), "获取数据失败,请稍后重试" + response.getException(), Toast.LENGTH_SHORT).show();
        }

        /**
         * Runs after every request, whether it succeeded or failed, and each time replaces the
         * scroll listener with a new one.
         */
        @Override
        public void onFinish(int what) {
            //listview的scroll监听，仅在列表顶部时允许下拉刷新
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (mListView.getChildCount() > 0) {
                        // The first visible position is 0 and the first child's top is 0 only when
                        // the list is scrolled fully up. Anywhere else, pull-to-refresh is
                        // disabled so the swipe scrolls the list.
                        boolean enable = mListView.getFirstVisiblePosition() == 0 && mListView.getChildAt(0).getTop() == 0;
                        mRefreshLayout.setEnabled(enable);
                    }
                }
            });
        }
    }
}
