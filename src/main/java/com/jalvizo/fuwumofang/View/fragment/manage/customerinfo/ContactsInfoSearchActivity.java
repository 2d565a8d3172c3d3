/*
 * Searches contacts by a typed keyword and shows the matches in a paged list that can load more
 * pages. Tapping a row opens the contact's detail, and a long press offers to edit or delete it.
 * Every request goes through HttpConnection with a MyResponseListener, which reads the request
 * code to tell a search reply from a delete reply. The fields keyWord, currentPager, mPages,
 * isClick and mDataList carry the search state between the search button, the load-more callback,
 * the listener and onActivityResult. isClick marks a fresh page-1 search that replaces the list,
 * while false means a later page is appended.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.customerinfo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.contacts.UserInfoBean;
import com.jalvizo.fuwumofang.View.fragment.manage.knowledgebase.KnowledgeListBean;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.GetMoreListView;
import com.jalvizo.fuwumofang.View.ui.RoundImageView;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class ContactsInfoSearchActivity extends BaseActivity {
    private static final String TAG = "KnowledgeSearchActivity";
    private GetMoreListView mListView;
    private LinearLayout mBack;
    private KnowledgeListBean mKnowledgeListBean;
    private List<UserInfoBean.DataBean> mUserInfo;
    private List<UserInfoBean.DataBean> searchResponse = new ArrayList<>();
    private EditText mEditText;
    private int currentPager = 2;
    private String keyWord;
    private ProgressDialog mDialog;
    private boolean isClick;
    private LinearLayout mCancle;
    private MyAdapter mMydapter;
    private MyAdapter mMyAdapter;
    private List<ContactsInfoBean.DataBean> mDataList;
    private int mPages;
    private View mEmpty;
    private List<ContactsInfoBean.DataBean> mDataBeanList;
    private TextView mCancleTv;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏图标颜色
        StatusBarAndNavigationBarUtils statusBarAndNavigationBarUtils = new StatusBarAndNavigationBarUtils(this);
        statusBarAndNavigationBarUtils.setBarColor(R.color.colorPrimary);
        setContentView(R.layout.search_activity);
        // initView must run before initClick, because the listeners are attached to the views that
        // initView looks up.
        initView();
        initClick();
    }

    private void initClick() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // GetMoreListView calls onLoadMore when the user asks for more rows, and onLoadMoreData
        // decides whether another page exists.
        mListView.setMyrefreshLinstener(new GetMoreListView.MyrefreshLinstener() {
            @Override
            public void onLoadMore() {
                Log.e(TAG, "----------------------" + " " + "++++");
                onLoadMoreData();
            }
        });
        // The layout's cancel area works as the search button here, since initView relabels its
        // text to search.
        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //使搜索键盘关闭
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                //获取输入框值
                keyWord = mEditText.getText().toString().trim();
                if (keyWord != null && !keyWord.equals("")) {
                    // A fresh search resets paging: page 1 is requested now, so the next load-more
                    // asks for page 2. An empty keyword only shows a toast and sends nothing.
                    currentPager = 2;
                    isClick = true;
                    search(keyWord, 1);
                } else {
                    Toast.makeText(App.getContext(), "标题不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Until a search reply has filled mDataList, taps on rows are ignored.
                if (mDataList != null) {
                    final ContactsInfoBean.DataBean dataBean = mDataList.get(position);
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
                    ContactsInfoBean.DataBean dataBean = mDataList.get(position);
                    createDialog(dataBean);
                }
                // Returning true consumes the long press, so a normal item click does not also
                // fire.
                return true;
            }
        });
    }

    //点击删除 编辑的弹窗
    private void createDialog(final ContactsInfoBean.DataBean dataBean) {
        // Item index 0 is edit and index 1 is delete, matching the order of the two labels.
        new AlertDialog.Builder(this).setItems(new String[]{"编辑", "删除"}, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        Intent intent = new Intent(App.getContext(), AddContacts.class);
                        intent.putExtra("dataBean", dataBean);
                        intent.putExtra("tag", 1);
                        // Whatever AddContacts returns, onActivityResult re-runs the current
                        // search from page 1, so edits show up in the list.
                        startActivityForResult(intent, 0);
                        break;
                    case 1:
                        // Deleting needs a second confirmation. Only the positive button sends the
                        // delete request, whose reply comes back to MyResponseListener as
                        // DELECONTACT.
                        AlertDialog.Builder builder = new AlertDialog.Builder(ContactsInfoSearchActivity.this);
                        builder.setMessage("您确定要删除该联系人吗？删除后不可恢复 ");
                        final AlertDialog alertDialog = builder.create();
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                HttpConnection.deleteContactByContactId(dataBean.getId(), new MyResponseListener());
                            }
                        });
                        builder.show();
                        break;
                }
            }
        }).show();

    }

    private void search(CharSequence s, int page) {
        // Both fresh searches and load-more pages pass through here. The reply is told apart later
        // only by isClick, so isClick must be set before each call.
        HttpConnection.searchContact(s.toString(), page, new MyResponseListener());

    }

    private void initView() {
        mBack = (LinearLayout) findViewById(R.id.contacts_iv_search_back);
        mListView = (GetMoreListView) findViewById(R.id.lv_search);
        mEditText = (EditText) findViewById(R.id.et_search);
        mEditText.setHint("输入姓名或邮箱或电话");
        mCancle = (LinearLayout) findViewById(R.id.tv_search_cancle);
        mCancleTv = (TextView) findViewById(R.id.cancle);
        mCancleTv.setText("搜索");
        mEmpty = findViewById(R.id.empty);
        // A single progress dialog is shared by all requests. The listener shows it when a request
        // starts and dismisses it on the reply.
        mDialog = new ProgressDialog(this);
    }

    /**
     * Handles search and delete replies for this screen. Each request creates a new instance, but
     * all instances share the activity's fields.
     */
    class MyResponseListener implements OnResponseListener<String> {
        @Override
        public void onStart(int what) {
            // Shown for every request, including deletes, so the search message also appears while
            // deleting.
            mDialog.setMessage("正在进行搜索，请稍后！");
            mDialog.show();
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            Log.e(TAG, "data" + data);

            if (data != null) {
                // A session-timeout reply stops all parsing and hands control to the relogin flow.
                if (data.contains("SessionTimeOut")) {
                    mDialog.dismiss();
                    CommonUtil.relogin();
                } else {
                    // search result
                    if (what == HttpConnection.SEARCHCONTACT) {
                        Gson gson = new Gson();
                        ContactsInfoBean contactsInfoBean = gson.fromJson(data, ContactsInfoBean.class);
                        //获取最大页数
                        mPages = contactsInfoBean.getPages();
                        // On a fresh search the list and adapter are rebuilt. On a load-more the
                        // new page is appended and the list's loading state is cleared.
                        if (isClick) {
                            if (mDataList != null) {
                                mDataList.clear();
                            }
                            isClick = false;
                            mDataList = contactsInfoBean.getData();
                            mMydapter = new MyAdapter();
                            mListView.setAdapter(mMydapter);
                        } else {
                            if (mDataList != null) {
                                //加载更多
                                Log.e(TAG, "mDataList.size" + mDataList.size());
                                // Appends in server order. For example, a first page of 20 rows
                                // plus a second page of 20 gives 40 rows, and positions 20 to 39
                                // map to the second page.
                                mDataList.addAll(contactsInfoBean.getData());
                                Log.e(TAG, "mDataList.size" + mDataList.size());
                                mMydapter.notifyDataSetChanged();
                                mListView.loadMoreFinished();
                            }
                        }
                        // A status containing success closes the progress dialog at once. A status
                        // containing fail shows a failure message for one second instead.
                        if (contactsInfoBean != null && (contactsInfoBean.getStatus().contains("success"))) {
                            mDataBeanList = contactsInfoBean.getData();
                            mMydapter.notifyDataSetChanged();
                            mDialog.dismiss();
                        } else if (contactsInfoBean != null && (contactsInfoBean.getStatus().contains("fail"))) {
                            mDialog.setMessage("获取数据失败");
                            mDialog.show();
                            // The Handler is created on the main thread, so the delayed dismissal
                            // also runs there, about 1000 ms later.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mDialog.dismiss();
                                }
                            }, 1000);
                        }
                    }
                    // delete result
                    if (what == HttpConnection.DELECONTACT) {
                        Gson gson = new Gson();
                        AddResponseBean deleResponse = gson.fromJson(data, AddResponseBean.class);
                        mDialog.dismiss();
                        if (deleResponse == null) {
                            Toast.makeText(App.getContext(), "删除失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        } else {
                            // After a successful delete the list is reloaded from page 1 with the
                            // same keyword, so the removed contact disappears and paging restarts.
                            if (deleResponse.getStatus().equals("success")) {
                                Toast.makeText(App.getContext(), "删除成功" + deleResponse.getMsg(), Toast.LENGTH_SHORT).show();
                                currentPager = 2;
                                isClick = true;
                                search(keyWord, 1);
                            } else {
                                Toast.makeText(App.getContext(), "" + deleResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // Shows the request's exception text in the progress dialog for one second.
            mDialog.setMessage("" + response.getException());
            mDialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDialog.dismiss();
                }
            }, 1000);
            if (what == HttpConnection.SEARCHCONTACT) {
                // A failed load-more undoes the increment from onLoadMoreData, so the next attempt
                // asks for the same page again.
                if (!isClick) {// 加载更多
                    currentPager--;
                }
                // Clears the loading state for a failed search, whether it was a fresh one or a
                // load-more.
                mListView.loadMoreFinished();
            }
        }

        @Override
        public void onFinish(int what) {
        }
    }

    private void onLoadMoreData() {
        // Worked example with mPages = 3 after a fresh search: the first load-more requests page 2
        // and sets currentPager to 3. The second requests page 3 and sets it to 4. The third finds
        // 4 > 3 and only shows the no-more-data toast.
        if (currentPager <= mPages) {
            isClick = false;
            // Post-increment sends the current page number, then advances the counter for the next
            // call.
            search(keyWord, currentPager++);
        } else {
            Toast.makeText(App.getContext(), "没有更多数据，请稍后重试", Toast.LENGTH_SHORT).show();
            mListView.loadMoreFinished();
        }

    }

    class ViewHolder {
        RoundImageView icom = new RoundImageView(App.getContext());
        ImageView start = new ImageView(App.getContext());
        TextView realName = new TextView(App.getContext());
        TextView depart = new TextView(App.getContext());
    }

    public class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {

            // Besides counting rows, this switches between the empty view and the list each time
            // the adapter is asked. With no rows, the list is hidden and the empty placeholder is
            // shown.
            if (mDataList != null && mDataList.size() > 0) {
                mEmpty.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                return mDataList.size();
            } else {
                mEmpty.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                return 0;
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
            ViewHolder viewHolder;
            // Standard view recycling: a new row is inflated only when convertView is null.
            // Otherwise the holder stored in its tag is reused, so findViewById runs once per row
            // view.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(App.getContext(), R.layout.contacts_list_item, null);
                viewHolder.user = (TextView) convertView.findViewById(R.id.item_user);
                viewHolder.company = (TextView) convertView.findViewById(R.id.item_company);
                viewHolder.root = convertView.findViewById(R.id.item_root);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ContactsInfoBean.DataBean dataBean = mDataList.get(position);
            // Concatenating with an empty string shows the text null when a field is missing,
            // instead of passing null to setText.
            viewHolder.user.setText("" + dataBean.getName());
            viewHolder.company.setText("" + dataBean.getContomerName());

            return convertView;
        }

        /**
         * This inner holder shadows the activity-level ViewHolder, and getView uses this one.
         */
        class ViewHolder {
            TextView user = new TextView(App.getContext());
            TextView company = new TextView(App.getContext());
            View root = new LinearLayout(App.getContext());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request code and result, including a cancelled edit. It repeats the current
        // keyword search from page 1, replacing the list.
        currentPager = 2;
        isClick = true;
        search(keyWord, 1);
    }
}
