/*
 * Activity that lists sales opportunities one server page at a time, with pull-to-refresh,
 * load-more, tap to open a record, a long-press menu for edit and delete, and a create button.
 * Every request goes through getData or delSaleOppotunity with a MyReponselistener, and that
 * listener branches on the request code `what`. A first-page response replaces the list and the
 * adapter, a more-pages response appends rows, and a delete response triggers a refresh.
 * currentPager, mPages, mDataList and isRefreshing are shared between the click handlers and that
 * listener. Child screens are started with request code 0, and a return from any of them reloads
 * page 1.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.saleslead;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.CustomerItemInfo;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.ResponseBean1;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.GetMoreListView;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

/**
 * The customerSalestageId extra narrows the list to one sales stage; without it, all opportunities
 * of the selected type are listed.
 */
public class AllSaleInfoPager extends BaseActivity {

    private static final String TAG = "CustomInfoPager";
    private GetMoreListView mListView;

    private MyAdapter mMydapter;

    private List<SaleOppotunityData.DataBeanX.DataBean> mDataList;
    /**
     * Next page for load-more to request; page 1 always comes from the initial load or a refresh,
     * so this starts at 2.
     */
    private int currentPager = 2;

    private View mEmpty;
    private View mView;
    private CustomerItemInfo mCustomerItemInfo;
    private List<CustomerItemInfo.DataBean> mDataBeen;
    private View mBack;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set when a request starts and cleared when a response arrives, so overlapping requests turn
     * the spinner on only once.
     */
    private boolean isRefreshing;
    private View mCreateOpp;
    private Dialog mdlgPopup;
    private int mSelectedType = 1;
    private int mOrder = 1;
    private int mMSelectedType;
    private String mCustomerSalestageId;
    SaleOppotunityData.DataBeanX.DataBean mSaleDataBean;

    private SaleOppotunityData mSaleOppotunityData;
    /**
     * Total page count from the last successful list response; it is 0 until the first response
     * arrives, so load-more before that only shows the "no more data" toast.
     */
    private int mPages;
    private String mStageID;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarAndNavigationBarUtils StatusBarAndNavigationBarUtils = new StatusBarAndNavigationBarUtils(this);
        StatusBarAndNavigationBarUtils.setBarColor(R.color.colorPrimary);
        setContentView(R.layout.all_sales_pager);
        Intent intent = getIntent();
        mMSelectedType = intent.getIntExtra("mSelectedType", 1);
        mCustomerSalestageId = intent.getStringExtra("customerSalestageId");

        initView();
    }

    /**
     * Views must be looked up before initData and initClick, because both use them.
     */
    private void initView() {
        mEmpty = findViewById(R.id.empty);
        mListView = (GetMoreListView) findViewById(R.id.listview);
        mBack = findViewById(R.id.back);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srf);
        mCreateOpp = findViewById(R.id.iv_create);
        initData();
        initClick();
    }

    private void initClick() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListView.setMyrefreshLinstener(new GetMoreListView.MyrefreshLinstener() {
            @Override
            public void onLoadMore() {
                Log.e(TAG, "---------------------- ++++");
                onLoadMoreData();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row sends that row's bean to OpptunityRecord; request code 0 makes
                // onActivityResult reload the list on return.
                if(mDataList != null) {
                    SaleOppotunityData.DataBeanX.DataBean dataBean = mDataList.get(position);

                    Intent intent = new Intent(App.getContext(), OpptunityRecord.class);
                    intent.putExtra("dataBean", dataBean);
                    startActivityForResult(intent, 0);
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh();
            }
        });

        // The long-pressed bean is stored in mSaleDataBean so processOperate knows which
        // opportunity to edit or delete; returning true consumes the press so no tap is delivered.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if(mDataList != null) {
                    SharePreferenceUtil.getString(App.getContext(), "uid", "");
                    mSaleDataBean = mDataList.get(position);
                    showOperateMenu();
                }
                return true;
            }
        });

        // The current stage ID is passed on under the key mCustomerSalestageId so the new
        // opportunity can start in the stage being viewed.
        mCreateOpp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(App.getContext(), CreateOpp.class);
                intent.putExtra("mCustomerSalestageId", mCustomerSalestageId);
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * Builds the bottom action menu from customer_operate_ui and shows it full-screen in a dialog.
     */
    private void showOperateMenu() {
        View view = View.inflate(getApplicationContext(),R.layout.customer_operate_ui, null);

        LinearLayout llEdit = view.findViewById(R.id.edit_customer);
        LinearLayout llDelete = view.findViewById(R.id.delete_customer);
        LinearLayout llReturn = view.findViewById(R.id.return_publicsea);
        LinearLayout llTransfer = view.findViewById(R.id.transfer_customer);
        LinearLayout llCancle = view.findViewById(R.id.btn_cancel);
        // Transfer and return-to-pool are hidden, so only edit, delete and cancel remain for
        // opportunities.
        llTransfer.setVisibility(View.GONE);
        llReturn.setVisibility(View.GONE);
        llEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                processOperate(R.id.edit_customer);
            }
        });

        llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                processOperate(R.id.delete_customer);
            }
        });

        llCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mdlgPopup.cancel();
            }
        });

        // A tap on the dimmed area outside the menu panel cancels the dialog, the same as the
        // cancel button.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mdlgPopup.cancel();
            }
        });

        //显示底部动画
        view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_in));
        LinearLayout ll_popup = (LinearLayout)view.findViewById(R.id.ll_popup);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.pop_push_bottom_in));

        // One Dialog is created on first use and reused afterwards; only its content view is
        // replaced on each long press.
        if (mdlgPopup == null) {
            mdlgPopup = new Dialog(this, R.style.fullDialog);
            mdlgPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mdlgPopup.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mdlgPopup.setCanceledOnTouchOutside(true);
            mdlgPopup.setCancelable(true);
        }

        mdlgPopup.setContentView(view);
        mdlgPopup.show();
    }

    private void processOperate(int nMenuID) {
        // The menu is closed before acting, so the edit screen or the confirmation dialog appears
        // on its own.
        mdlgPopup.cancel();

        switch (nMenuID) {
            case R.id.edit_customer:
                Intent intent = new Intent(App.getContext(), CreateOppotunity.class);
                intent.putExtra("dataBean", mSaleDataBean);
                startActivityForResult(intent, 0);
                break;
            case R.id.delete_customer: {
                AlertDialog.Builder builder  = new AlertDialog.Builder(this);
                builder.setMessage("您确定要删除该销售机会吗？删除后不可恢复 ");

                final AlertDialog alertDialog = builder.create();

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });

                // Only after confirmation is the delete request sent; its response comes back with
                // DEL_SALE_OPPOTUNITY and refreshes the list on success.
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HttpConnection.delSaleOppotunity(mSaleDataBean.getId(), new MyReponselistener());
                    }
                });
                builder.show();
            }
                break;
            default:
                break;
        }
    }

    /**
     * Reloads page 1 and resets the load-more cursor. If three pages had been loaded (currentPager
     * 4), the next load-more after this asks for page 2 again.
     */
    private void swipeRefresh() {
        getData(1, HttpConnection.GET_SALE_OPPOTUNITY_LIST);
        currentPager = 2;
    }

    /**
     * Requests currentPager and then moves it forward. With mPages = 3, load-more fetches page 2,
     * then page 3; at currentPager 4 it shows the toast and ends the footer. A failed load-more
     * moves the cursor back by one so the same page is tried again.
     */
    private void onLoadMoreData() {
        if(currentPager <= mPages) {
            getData(currentPager++, HttpConnection.GET_SALE_OPPOTUNITY_LISTMORE);
        } else {
            Toast.makeText(App.getContext(), "没有更多数据，请稍后重试", Toast.LENGTH_SHORT).show();
            mListView.loadMoreFinished();
        }
    }

    private void initData() {
        getData(1, HttpConnection.GET_SALE_OPPOTUNITY_LIST);
    }

    /**
     * The filter extras are read again from the launching intent on every call, so refreshes and
     * load-more use the same stage and type as the first load.
     */
    private void getData(int page, int getallcontacts) {
        mCustomerSalestageId = getIntent().getStringExtra("customerSalestageId");
        mMSelectedType = getIntent().getIntExtra("mSelectedType", 1);
        // 全部
        if(mCustomerSalestageId == null) {
            HttpConnection.getSaleOppotunity(null, null, mMSelectedType + ""
                    , getallcontacts, page, new MyReponselistener());
        }
        // 由钻取而来
        else {
            HttpConnection.getSaleOppotunity(null, mCustomerSalestageId + "", mMSelectedType + ""
                    , getallcontacts, page, new MyReponselistener());
        }
    }

    /**
     * Every child screen here is started with request code 0, so returning from create, edit or
     * record view always reloads page 1, whatever the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // 刷新列表
                swipeRefresh();
                break;
            default:
                break;
        }
    }

    /**
     * The adapter keeps the same list object as mDataList, so load-more's addAll followed by
     * notifyDataSetChanged shows the new rows without a new adapter.
     */
    class MyAdapter extends BaseAdapter {

        private final List<SaleOppotunityData.DataBeanX.DataBean> dataList;

        public MyAdapter(List<SaleOppotunityData.DataBeanX.DataBean> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            int count = 0;
            if (dataList != null && dataList.size() > 0) {
                mListView.setVisibility(View.VISIBLE);
                mEmpty.setVisibility(View.GONE);

                count = dataList.size();
            } else {
                mListView.setVisibility(View.GONE);
                mEmpty.setVisibility(View.VISIBLE);
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Row views are recycled through a ViewHoder stored in the view's tag, and each row's text
         * is then reset from the bean at that position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHoder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHoder();
                convertView = View.inflate(App.getContext(), R.layout.customer_item_new, null);
                viewHolder.title = (TextView) convertView.findViewById(R.id.item_title);
                viewHolder.imgNew = (ImageView) convertView.findViewById(R.id.new_customer);
                viewHolder.user = (TextView) convertView.findViewById(R.id.item_user);
                viewHolder.tab = (TextView) convertView.findViewById(R.id.item_tab);
                viewHolder.time = (TextView) convertView.findViewById(R.id.item_time);
                viewHolder.root = (LinearLayout) convertView.findViewById(R.id.servicetask_item_root);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHoder) convertView.getTag();
            }

            SaleOppotunityData.DataBeanX.DataBean dataBean = dataList.get(position);
            // Concatenating with "" turns a null label into the text "null" instead of throwing.
            String title = dataBean.getOppotunity_label() + "";
            viewHolder.title.setText("销售机会: " + title);
            viewHolder.user.setText("客户: " + dataBean.getCustomer_name());
            viewHolder.time.setText("当前属于: " + dataBean.getOppo_owner_name());

            return convertView;
        }

        class ViewHoder {
            TextView title, user, tab, time;
            LinearLayout root;
            ImageView imgNew;
        }
    }

    class MyReponselistener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
            // Turns on the refresh spinner for any request start, including load-more and delete,
            // unless one is already showing.
            if(!isRefreshing){
                isRefreshing = true;
                mSwipeRefreshLayout.setRefreshing(true);
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            try {
                if (data != null) {
                    Log.e(TAG, "data:" + data);
                    // A response containing SessionTimeOut is routed to CommonUtil.relogin and
                    // skips all other handling.
                    if(data.contains("SessionTimeOut")) {
                        CommonUtil.relogin();
                    } else {
                        if(isRefreshing){
                            isRefreshing = false;
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        // List responses count as successful only when the body contains
                        // "success"; the page count is then updated from the parsed data.
                        if (what == HttpConnection.GET_SALE_OPPOTUNITY_LIST || what == HttpConnection.GET_SALE_OPPOTUNITY_LISTMORE) {
                            if(data.contains("success")) {
                                mSaleOppotunityData = SaleOppotunityData.objectFromData(data);
                                mPages = mSaleOppotunityData.getData().getPages();
                                if (what == HttpConnection.GET_SALE_OPPOTUNITY_LIST) {
                                    // A first-page response empties the old list, which the
                                    // previous adapter also holds, and then replaces both the list
                                    // and the adapter.
                                    if(mDataList != null) {
                                        mDataList.clear();
                                    }
                                    mDataList = mSaleOppotunityData.getData().getData();

                                    mMydapter = new MyAdapter(mDataList);
                                    mListView.setAdapter(mMydapter);
                                }
                                if (what == HttpConnection.GET_SALE_OPPOTUNITY_LISTMORE) {
                                    // Appending needs mDataList from an earlier first-page load;
                                    // without it the extra page is dropped.
                                    if(mDataList != null) {
                                        mDataList.addAll(mSaleOppotunityData.getData().getData());
                                        Log.e(TAG, "GETASSIGNLISTMORE" + mDataList.size());
                                        mMydapter.notifyDataSetChanged();
                                        mListView.loadMoreFinished();
                                    }
                                }
                            } else {
                                Toast.makeText(App.getContext(), "获取数据失败！", Toast.LENGTH_SHORT).show();
                                // When a load-more response does not report success, the cursor
                                // goes back by one so the next load-more asks for the same page.
                                if (what == HttpConnection.GET_SALE_OPPOTUNITY_LISTMORE) {
                                    currentPager--;
                                    mListView.loadMoreFinished();
                                }
                            }

                        }
                        // Delete outcomes: status "success" reloads page 1, "failed" shows the
                        // server's message, and anything else, including a body Gson cannot map,
                        // shows a generic failure toast.
                        if (what == HttpConnection.DEL_SALE_OPPOTUNITY) {
                            Gson gson = new Gson();
                            ResponseBean1 responseBean1 = gson.fromJson(data, ResponseBean1.class);
                            if(responseBean1 != null && responseBean1.getStatus().equals("success")) {
                                swipeRefresh();
                            } else if (responseBean1  != null && responseBean1.getStatus().equals("failed")) {
                                Toast.makeText(App.getContext(), responseBean1.getMsg() + "" , Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(App.getContext(), "删除销售机会失败!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // On a network failure the spinner is cleared, and for load-more the cursor is rolled
            // back and the footer closed, as for an unsuccessful response.
            if(isRefreshing){
                isRefreshing = false;
                mSwipeRefreshLayout.setRefreshing(false);
            }
            if(what == HttpConnection.GET_SALE_OPPOTUNITY_LISTMORE) {
                currentPager--;
                mListView.loadMoreFinished();
            }
        }

        @Override
        public void onFinish(int what) {
            //这里是服务器请求结束回调。
            mListView.setEmptyView(mEmpty);
            // Runs after every request: it sets the empty view again and replaces the scroll
            // listener, which turns pull-to-refresh on only while the list reports true.
            mListView.setOnScrollViewListener(new GetMoreListView.OnScrollViewListener() {
                @Override
                public void onScroll(boolean enable) {
                    if(enable == true) {
                        mSwipeRefreshLayout.setEnabled(true);
                    } else {
                        mSwipeRefreshLayout.setEnabled(false);
                    }
                }
            });
        }
    }
}
