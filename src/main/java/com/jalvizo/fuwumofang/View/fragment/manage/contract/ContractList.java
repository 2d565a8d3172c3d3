/*
 * Shows a pull-to-refresh list of contract types fetched from the server and opens ContractInfo
 * for the tapped type. onCreate builds the views, starts the first request and then wires the
 * listeners, and the refresh gesture repeats the same request. TypeListResponseListener receives
 * the reply, stores the parsed list in mDataBeanList and installs a new ContractTypeList adapter
 * over that same list, so the click handler and the adapter index the same data. On error paths
 * the listener shows the empty view; on success the adapter's getCount toggles it.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.contract;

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
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

public class ContractList extends BaseActivity {
    private ListView mListView;
    private View mEmpty;
    private View mBack;
    /**
     * Holds the last successfully loaded types. It is null until the first success reply and is
     * replaced wholesale by each later one, together with a new adapter built over it.
     */
    private List<ContractTypeListBean.DataBean> mDataBeanList;
    private ProgressDialog mDialog;
    private SwipeRefreshLayout mRefreshLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.work_schedule_list);
        // initView must run first, because the request listener and the click wiring both use the
        // views it looks up.
        initView();
        initData();
        initClick();

    }


    private void initData() {
        HttpConnection.getContractTypeList(new TypeListResponseListener());
    }

    private void initClick() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContractList.this.finish();
            }

        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bounds check ignores taps that fall outside the loaded data. For example, a
                // tap at position 3 is ignored when only 3 types are loaded, and nothing happens
                // while the list is still null.
                if (mDataBeanList != null && mDataBeanList.size() > position) {
                    ContractTypeListBean.DataBean dataBean = mDataBeanList.get(position);
                    // The chosen type's name and id are passed to ContractInfo as the "name" and
                    // "id" extras.
                    Intent intent = new Intent(App.getContext(), ContractInfo.class);
                    intent.putExtra("name", dataBean.getContract_type_name());
                    intent.putExtra("id", dataBean.getContract_type_id());
                    startActivity(intent);
                }
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull repeats the initial request. The listener's onStart shows the spinner,
                // and a success reply replaces the adapter.
                initData();
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                                          @Override
                                          public void onScrollStateChanged(AbsListView view, int scrollState) {

                                          }

                                          @Override
                                          public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                                              // With no rows laid out there is nothing to measure,
                                              // so the refresh gesture keeps its previous enabled
                                              // state.
                                              if (mListView.getChildCount() > 0) {
                                                  boolean firstItemVisible = mListView.getFirstVisiblePosition() == 0;
                                                  boolean topOfFirstItemVisible = mListView.getChildAt(0).getTop() == 0;
                                                  // Pull-to-refresh is enabled only when row 0 is the
                                                  // first visible row and its top edge sits at the
                                                  // list's top. For example, row 0 scrolled up by 10
                                                  // pixels gives getTop() of -10 and disables it, so
                                                  // an upward scroll is not taken as a refresh pull.
                                                  boolean isTop = firstItemVisible && topOfFirstItemVisible;
                                                  mRefreshLayout.setEnabled(isTop);
                                              }
                                          }
                                      }

        );

    }

    private void initView() {
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        mListView = (ListView) findViewById(R.id.list);
        mEmpty = findViewById(R.id.empty);
        mBack = findViewById(R.id.back);
        ((TextView) findViewById(R.id.name)).setText("合同");
        mDialog = new ProgressDialog(this);
    }


    /**
     * Adapter over one fixed list. Each success reply builds a new instance rather than updating
     * this one.
     */
    class ContractTypeList extends BaseAdapter {
        private final List<ContractTypeListBean.DataBean> dataBeanList;

        public ContractTypeList(List<ContractTypeListBean.DataBean> dataBeanList) {
            this.dataBeanList = dataBeanList;
        }

        @Override
        public int getCount() {
            // getCount also switches the empty view. A null list shows it and reports 0 rows,
            // while any non-null list hides it, even a list of size 0.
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
            // A new row is inflated for every position and only its name label is filled. The "" +
            // prefix renders a null name as the text "null".
            View view = View.inflate(App.getContext(), R.layout.service_dir_item, null);
            TextView name = (TextView) view.findViewById(R.id.service_dir_item_name);
            ContractTypeListBean.DataBean dataBean = dataBeanList.get(position);
            name.setText("" + dataBean.getContract_type_name());
            return view;
        }
    }

    /**
     * Receives the contract type reply and keeps the swipe spinner running from onStart until a
     * success or failure callback.
     */
    class TypeListResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
            mRefreshLayout.setRefreshing(true);
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            // The spinner is stopped before any branch, including the session-timeout branch that
            // hands off to CommonUtil.relogin.
            mRefreshLayout.setRefreshing(false);
            String data = response.get();
            if (data != null) {
                if (data.contains("SessionTimeOut")) {
                    CommonUtil.relogin();
                } else {
                    Gson gson = new Gson();
                    ContractTypeListBean contractTypeListBean = gson.fromJson(data, ContractTypeListBean.class);
                    if (contractTypeListBean != null) {
                        // Only a status of exactly "success" replaces the list and adapter. Any
                        // other status keeps the previous adapter but shows the empty view and the
                        // server's errmsg, which string concatenation turns into "null" when it is
                        // absent.
                        if (contractTypeListBean.getStatus().equals("success")) {
                            mDataBeanList = contractTypeListBean.getData();
                            mListView.setAdapter(new ContractTypeList(mDataBeanList));
                        } else {
                            mEmpty.setVisibility(View.VISIBLE);
                            Toast.makeText(App.getContext(), "" + contractTypeListBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A null parse result, which Gson returns for an empty body, is reported
                        // the same way as a missing body.
                        mEmpty.setVisibility(View.VISIBLE);
                        Toast.makeText(App.getContext(), "获取数据失败,请稍后重试", Toast.LENGTH_SHORT).show();
                    }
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
            // The request's exception is appended by string concatenation, which adds its
            // toString() text, or "null" if there is none.
            Toast.makeText(App.getContext(), "获取数据失败,请稍后重试" + response.getException(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish(int what) {

        }
    }

}
