/*
 * Shows a paged list of contacts and lets the user add, edit, search, view and delete them.
 * initData requests page 1 of 20; pull-to-refresh reloads page 1 and load-more fetches the
 * following pages. Every request, including delete, reports to a MyResponseListener. The listener
 * picks replace, append or delete handling from the request's "what" code. mDataList,
 * currentPager, mPages and isRefreshing are shared by the click handlers and the listener.
 * Returning from AddContacts, after an add or an edit, triggers a full refresh.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.customerinfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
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
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.AssignListBean;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.GetMoreListView;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

/**
 * des: 联系人
 */

public class ContactsInfo extends BaseActivity {
    private static final String TAG = "ContactsInfo";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private GetMoreListView mListView;
    /**
     * Guards the spinner: set in onStart and cleared in onSucceed or onFailed, so overlapping
     * requests turn it on only once.
     */
    private boolean isRefreshing;
    /**
     * Next page to request for load-more; page 1 always comes from initData or swipeRefresh, so
     * this starts at 2.
     */
    private int currentPager = 2;
    /**
     * Total page count from the last successful list response; it stays 0 until one arrives, so an
     * early load-more shows the no-more-data toast.
     */
    private int mPages;
    private int mType;
    private TextView mEmpty;
    private View mSearch;
    private View mAddCon;
    private View mBack;
    private int[] mActi;
    private AssignListBean mAssignListBean;
    private AssignListBean.DataBean mDataBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.contacts_info_layout);
        // initView must run first, because initData's response listener and every handler in
        // initClick use the views it finds.
        initView();
        initData();
        initClick();
    }

    private ContactsInfoBean mContactsInfoBean;

    /**
     * The same list object the adapter holds, so addAll on load-more becomes visible through
     * notifyDataSetChanged without a new adapter.
     */
    private List<ContactsInfoBean.DataBean> mDataList;
    private MyAdapter mMydapter;

    private void initClick() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //设置加载更多的刷新监听
        mListView.setMyrefreshLinstener(new GetMoreListView.MyrefreshLinstener() {
            @Override
            public void onLoadMore() {
                Log.e(TAG, "---------------------- ++++");

                //请求加载更多
                onLoadMoreData();
            }
        });
        mAddCon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(App.getContext(), AddContacts.class);
                // Request code 0 is shared with edit; onActivityResult ignores it and refreshes on
                // any return, including a cancel.
                startActivityForResult(intent, 0);
            }
        });

        //联系人搜索
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(App.getContext(), ContactsInfoSearchActivity.class);
                startActivity(intent);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mDataList is null until the first page arrives, so taps before then do nothing.
                if (mDataList != null) {
                    ContactsInfoBean.DataBean dataBean = mDataList.get(position);
                    Intent intent = new Intent(App.getContext(), ContactsDetail.class);
                    intent.putExtra("dataBean", dataBean);
                    startActivity(intent);

                }
            }
        });
        

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (mDataList != null) {
                    final ContactsInfoBean.DataBean dataBean = mDataList.get(position);
                    createDialog(dataBean);
                }
                // Returning true consumes the long press, so the normal item click does not also
                // open the detail screen.
                return true;
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh();
            }
        });

    }

    private void createDialog(final ContactsInfoBean.DataBean dataBean) {
        new AlertDialog.Builder(this).setItems(new String[]{"编辑", "删除"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // Edit reuses the add screen, passing the contact plus tag 1, and starts
                        // it for a result so its return reloads the list.
                        Intent intent1 = new Intent(App.getContext(), AddContacts.class);
                        intent1.putExtra("dataBean", dataBean);
                        intent1.putExtra("tag", 1);
                        startActivityForResult(intent1, 0);
                        break;
                    case 1:
                        AlertDialog.Builder builder = new AlertDialog.Builder(ContactsInfo.this);
                        builder.setMessage("您确定要删除该联系人吗？删除后不可恢复 ");
                        final AlertDialog alertDialog = builder.create();
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The response comes back with what == DELECONTACT; on success the
                                // listener reloads from page 1.
                                HttpConnection.deleteContactByContactId(dataBean.getId(), new MyResponseListener());
                            }
                        });
                        builder.show();
                        break;
                }
            }
        }).show();

    }

    /**
     * 下拉刷新
     */
    private void swipeRefresh() {
        // Reloads the first page and resets paging. For example, after pages 1–3 are loaded
        // currentPager is 4, and this sets it back to 2.
        getData(1, 20, HttpConnection.GETALLCONTACTS);
        currentPager = 2;
    }


    /**
     * 上拉加载
     */
    private void onLoadMoreData() {

        Log.e(TAG, "currentPager:" + currentPager + "::::mPages" + mPages);
        // The post-increment sends the current page and advances before the response. With mPages
        // = 3: requests go out for 2, then 3, and at 4 the toast shows. onFailed steps the counter
        // back.
        if (currentPager <= mPages) {
            getData(currentPager++, 20, HttpConnection.GETALLCONTACTSMORE);
        } else {
            Toast.makeText(App.getContext(), "没有更多数据，请稍后重试", Toast.LENGTH_SHORT).show();
            //调用完成
            mListView.loadMoreFinished();
        }
    }


    public void initData() {
        Log.e(TAG, "-----------------------------");
        int page = 1;
        int pageSize = 20;
        getData(page, pageSize, HttpConnection.GETALLCONTACTS);

    }


    /**
     * The third argument is the "what" code echoed to the listener; GETALLCONTACTS replaces the
     * list and GETALLCONTACTSMORE appends to it.
     */
    public void getData(int page, int pageSize, int getassignlistbytype) {
        HttpConnection.getAllContact(page, pageSize, getassignlistbytype, new MyResponseListener());
    }

    private int mYear;
    private int mMonth;
    private int mDay;
    private String mCreateName;

    private void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);
        mListView = (GetMoreListView) findViewById(R.id.listview);
        mEmpty = (TextView) findViewById(R.id.empty);
        mSearch = findViewById(R.id.search);
        mAddCon = findViewById(R.id.add_contacts);
        mBack = findViewById(R.id.back);

    }

    private int mMenu;
    private View mView;
    private String deptid;

    private String uid;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads from page 1 whatever the request or result code is, so any added or edited
        // contact shows up.
        swipeRefresh();
    }

    class MyAdapter extends BaseAdapter {

        private final List<ContactsInfoBean.DataBean> dataList;

        public MyAdapter(List<ContactsInfoBean.DataBean> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            // Gives 0 for both a null and an empty list, which lets the empty view show.
            return dataList != null && dataList.size() > 0 ? dataList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Gives no item and id 0; the click handlers read mDataList by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Holder pattern: inflate once, cache the TextViews in the tag, and reuse them when
            // the list recycles a row.
            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(App.getContext(), R.layout.contacts_list_item, null);
                viewHolder.user = (TextView) convertView.findViewById(R.id.item_user);
                viewHolder.company = (TextView) convertView.findViewById(R.id.item_company);
                viewHolder.root = (View) convertView.findViewById(R.id.item_root);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ContactsInfoBean.DataBean dataBean = dataList.get(position);
            // String concatenation turns the value into text, so a null name shows as "null".
            viewHolder.user.setText(dataBean.getName() + "");
            viewHolder.company.setText(dataBean.getContomerName() + "");
            return convertView;
        }

        class ViewHolder {
            //姓名
            TextView user = new TextView(App.getContext());
            //公司
            TextView company = new TextView(App.getContext());
            //所点击的item
            View root = new LinearLayout(App.getContext());
        }
    }

    class MyResponseListener implements OnResponseListener<String> {
        @Override
        public void onStart(int what) {
            // Runs for every request type, so delete and load-more also show the refresh spinner.
            if (!isRefreshing) {
                isRefreshing = true;
                mSwipeRefreshLayout.setRefreshing(true);
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            if (data != null) {
                // A body containing "SessionTimeOut" goes straight to relogin. The spinner and
                // load-more state are left as they are.
                if (data != null && data.contains("SessionTimeOut")) {
                    CommonUtil.relogin();
                } else {
                    if (isRefreshing) {
                        isRefreshing = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    // Success is detected by the substring "success" anywhere in the raw body,
                    // before any parsing.
                    if (what == HttpConnection.GETALLCONTACTS || what == HttpConnection.GETALLCONTACTSMORE) {
                        if (data.contains("success")) {
                            mContactsInfoBean = new Gson().fromJson(data, ContactsInfoBean.class);
                            // mPages is updated from both page-1 and load-more responses, so the
                            // paging bound follows the server's latest count.
                            mPages = mContactsInfoBean.getPages();
                            if (what == HttpConnection.GETALLCONTACTS) {
                                if (mDataList != null) {
                                    mDataList.clear();
                                }
                                // The first page replaces the list and gets a new adapter; the old
                                // list is cleared first.
                                mDataList = mContactsInfoBean.getData();
                                mMydapter = new MyAdapter(mDataList);
                                mListView.setAdapter(mMydapter);
                            }
                            if (what == HttpConnection.GETALLCONTACTSMORE) {
                                // Load-more results are appended only once a first page exists;
                                // otherwise they are dropped and loadMoreFinished is not called.
                                if (mDataList != null) {
                                    mDataList.addAll(mContactsInfoBean.getData());
                                    Log.e(TAG, "GETASSIGNLISTMORE" + mDataList.size());
                                    mMydapter.notifyDataSetChanged();
                                    //调用完成
                                    mListView.loadMoreFinished();
                                }

                            }
                        } else {
                            Toast.makeText(App.getContext(), "获取数据失败！", Toast.LENGTH_SHORT).show();
                            // Only a load-more has a footer waiting to be released; a failed
                            // page-1 request just shows the toast.
                            if (what == HttpConnection.GETALLCONTACTSMORE) {
                                mListView.loadMoreFinished();
                            }
                        }
                    }
                    if (what == HttpConnection.DELECONTACT) {
                        // The delete reply is read as AddResponseBean; a null parse result counts
                        // as a failure.
                        AddResponseBean deleResponse = new Gson().fromJson(data, AddResponseBean.class);
                        if (deleResponse == null) {
                            Toast.makeText(App.getContext(), "删除失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        } else {
                            if (deleResponse.getStatus().equals("success")) {
                                Toast.makeText(App.getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                                // Reloads from page 1 so the deleted contact disappears and paging
                                // starts over.
                                swipeRefresh();
                            } else {
                                // Shows the server's message; concatenation turns a null message
                                // into "null".
                                Toast.makeText(App.getContext(), deleResponse.getMsg() + "", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            if (isRefreshing) {
                isRefreshing = false;
                mSwipeRefreshLayout.setRefreshing(false);
            }
            if (what == HttpConnection.GETALLCONTACTSMORE) {
                // Undoes the post-increment so the next load-more asks for the same page again.
                // For example, a failed request for page 3 left the counter at 4, and this sets it
                // back to 3.
                currentPager--;
                mListView.loadMoreFinished();
            }
        }

        @Override
        public void onFinish(int what) {
            // Runs after every request. It attaches the empty view and sets pull-to-refresh on or
            // off from the enable flag the list passes to onScroll.
            mListView.setEmptyView(mEmpty);
            mListView.setOnScrollViewListener(new GetMoreListView.OnScrollViewListener() {
                @Override
                public void onScroll(boolean enable) {
                    mSwipeRefreshLayout.setEnabled(enable);

                }
            });
        }
    }
}
