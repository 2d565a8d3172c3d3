/*
 * Runs a customer search screen. Typed keywords are sent to the server page by page, and the
 * results fill a load-more list. Past keywords are kept in a local SQLite table and shown as a
 * history list when no search is in view. A search from the keyboard action or the search button
 * saves the keyword, resets paging and asks for page 1. The list's load-more callback then asks
 * for later pages until the server's page count runs out. One listener class handles all server
 * replies and, depending on a shared flag, either replaces the result list or appends to it;
 * long-pressing a result offers edit or delete, and both end in a fresh page-1 search of the same
 * keyword.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.customerinfo;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.contacts.UserInfoBean;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.customDetail.CustomerDetal_New;
import com.jalvizo.fuwumofang.View.fragment.manage.knowledgebase.KnowledgeListBean;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.GetMoreListView;
import com.jalvizo.fuwumofang.database.DbManager;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Two panels share the screen, the results panel and the history list, and the adapters' getCount
 * methods and the listeners switch between them.
 */
public class CustomerInfoSearchActivity extends BaseActivity {

    private static final String TAG = "CustomerInfoSearch";
    /**
     * Current result rows. Null until the first successful search, replaced on a fresh search and
     * extended on load-more; the click handlers index into it by list position.
     */
    private List<CustomerItemInfo.DataBean> mDataList;
    private ListView mSearchHistory;
    private GetMoreListView mListView;
    private List<UserInfoBean.DataBean> mUserInfo;
    private MyAdapter mMyAdapter;
    private EditText mEditText;
    private View mEmpty;
    private ProgressDialog mDialog;
    /**
     * Last submitted keyword, reused by load-more, by the refresh after editing and by the refresh
     * after a delete.
     */
    private String keyWord;
    private TextView mCancleTv;
    private LinearLayout mCancle;
    private KnowledgeListBean mKnowledgeListBean;
    /**
     * Search scope from the "scope" intent extra, 1 when absent, passed unchanged to every search
     * request.
     */
    private int mType;
    /**
     * Total page count reported by the last successful search reply; load-more stops once
     * currentPager exceeds it.
     */
    private int mPages;
    /**
     * Adapter over the current results; a new one is built on each fresh search, and load-more
     * only notifies it.
     */
    private MyAdapter mMydapter;
    /**
     * True when the next search reply should replace the list and build a new adapter, false when
     * the reply should be appended. It is set true before page-1 searches, false before load-more,
     * and reset to false after a replace.
     */
    private boolean isClick;
    private List<CustomerItemInfo.DataBean> mDataBeanList;
    /**
     * Next page to ask for on load-more. It starts at 2 because every fresh search fetches page 1
     * itself.
     */
    private int currentPager = 2;
    private LinearLayout mBack;
    private SearchAdapter mSearchAdapter;
    private View mSearchContent;
    /**
     * Keywords from the searchHisList table, newest id first. Filled on a worker thread, then
     * edited by the history row buttons and the clear footer.
     */
    private List<String> hisList = new ArrayList<>();
    private View mFooter;
    private View mHeader;
    private List<UserInfoBean.DataBean> searchResponse = new ArrayList<>();

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later the status bar is made translucent. On Lollipop and later the next
        // block clears that flag again, lays content out behind the bars and draws the status bar
        // itself in the primary color.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT){
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.flags = attributes.flags|WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        setContentView(R.layout.search_activity);
        Intent _Intent = getIntent();
        mType = _Intent.getIntExtra("scope", 1);


        // Order matters: initData adds a header and footer to the history list that initView looks
        // up, and initClick attaches a listener to the footer created in initData, so swapping
        // these calls would reach null views.
        initView();
        initData();
        initClick();
    }

    private void initData() {
        // Header and footer are added before getHisList sets the adapter on the history list,
        // which older ListView versions require.
        mHeader = View.inflate(App.getContext(),R.layout.search_header_item,null);
        mFooter = View.inflate(App.getContext(),R.layout.search_footer_item,null);
        mSearchHistory.addHeaderView(mHeader);
        mSearchHistory.addFooterView(mFooter);
        getHisList();
    }

    private void getHisList() {
        // Reads the history off the main thread. The adapter is attached only after the loop, on
        // the UI thread, so the list first draws with hisList already filled.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DbManager mDbManager = App.mDbManager;
                SQLiteDatabase dataBase = mDbManager.getDataBase();
                // All columns of searchHisList, highest id first; the second column of each row is
                // taken as the keyword.
                Cursor query = dataBase.query("searchHisList", null, null, null, null, null, "id desc");
                while (query.moveToNext()){
                    String hisKeyWord = query.getString(1);
                    hisList.add(hisKeyWord);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSearchHistory.setAdapter(mSearchAdapter);
                    }
                });
            }
        }).start();
    }

    private void initClick() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. A keyword that is blank after
                // trimming is ignored, and other actions return false so the default handling
                // runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyWord = mEditText.getText().toString().trim();
                    if (keyWord == null || keyWord.equals("")) {
                        return false;
                    }
                    // A new search starts paging over: page 1 is fetched now, the next load-more
                    // asks for page 2, and isClick makes the reply replace the old rows.
                    currentPager = 2;
                    isClick = true;
                    mSearchContent.setVisibility(View.GONE);
                    mSearchHistory.setVisibility(View.VISIBLE);
                    saveSearchHis(keyWord);
                    search(keyWord, 1);
                    return true;
                }
                return false;
            }
        });
        // GetMoreListView calls this when the user reaches the end of the result list.
        mListView.setMyrefreshLinstener(new GetMoreListView.MyrefreshLinstener()


        {
            @Override
            public void onLoadMore() {
                onLoadMoreData();
            }
        });
        mCancle.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                // The button, labelled as search in initView, hides the soft keyboard and then
                // runs the same search as the keyboard action.
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0); //强制隐藏键盘
                keyWord = mEditText.getText().toString().trim();
                if (keyWord == null || keyWord.equals("")) {
                    return;
                }
                saveSearchHis(keyWord);
                currentPager = 2;
                isClick = true;
                search(keyWord, 1);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()

        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mDataList != null) {
                    CustomerItemInfo.DataBean dataBean = mDataList.get(position);
                    // The detail screen receives the row's id, name, owner, phone and owner info
                    // as separate extras, plus the whole row under "ItemInfoDataBean".
                    Intent _Intent = new Intent(App.getContext(), CustomerDetal_New.class);
                    _Intent.putExtra("customerId", dataBean.getId());
                    _Intent.putExtra("customerName", dataBean.getName());
                    _Intent.putExtra("owner_uid", dataBean.getCustomer_owner_id());
                    _Intent.putExtra("owner_name", dataBean.getOwnerName());
                    _Intent.putExtra("phoneNum", dataBean.getTelephone());
                    _Intent.putExtra("owner_other_info", dataBean.getOwner_other_info());
                    _Intent.putExtra("ItemInfoDataBean", dataBean);
                    startActivity(_Intent);
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()

        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (mDataList != null) {
                    CustomerItemInfo.DataBean dataBean = mDataList.get(position);
                    createDialog(dataBean);
                }
                // Returning true consumes the long press so it does not also fire the item click.
                return true;
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit, including one made by tapping a history keyword, switches back from
                // the results to the history panel.
                mSearchContent.setVisibility(View.GONE);
                mSearchHistory.setVisibility(View.VISIBLE);
            }
        });
        // Footer row clears history: it empties the in-memory list when that has entries and
        // deletes every row of searchHisList. Once the list is empty, SearchAdapter.getCount hides
        // the history panel.
        mFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清空历史
                if (hisList != null && hisList.size() > 0 ) {
                    hisList.clear();
                    mSearchAdapter.notifyDataSetChanged();
                }
                DbManager mDbManager = App.mDbManager;
                mDbManager.getDataBase().delete("searchHisList",null,null);
            }
        });
    }

    /**
     * Deletes any existing rows with the same keyword, then inserts one new row, so this path
     * keeps at most one row per keyword. For example, with rows for "a" and "b", searching "a"
     * again removes the old "a" row and adds a new one. hisList is only refilled by getHisList, so
     * the entry shows the next time the screen loads.
     */
    private void saveSearchHis(final String keyWord) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DbManager mDbManager = App.mDbManager;
                SQLiteDatabase mDataBase = mDbManager.getDataBase();
                Cursor query = mDataBase.query("searchHisList", new String[]{"id"}, "keyword=?", new String[]{keyWord}, null, null, "id desc");
                Log.e(TAG, "count:" + query.getCount());

                if (query == null || query.getCount() > 0) {
                    mDataBase.delete("searchHisList", "keyword=?", new String[]{keyWord});
                }
                ContentValues values = new ContentValues();
                values.put("keyword", keyWord);
                mDataBase.insert("searchHisList", null, values);
                mDataBase.close();
            }
        }).start();
    }

    /**
     * Long-press menu. Item 0 opens EditCustomer in edit mode (tag 1) for the row. Item 1 asks for
     * confirmation and then sends the delete request, whose reply MyResponseListener handles.
     */
    private void createDialog(final CustomerItemInfo.DataBean dataBean) {
        new AlertDialog.Builder(this).
                setItems(new String[]{"编辑", "删除"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which){
                                    case 0:
                                        Intent intent = new Intent(App.getContext(), EditCustomer.class);
                                        intent.putExtra("dataBean",dataBean);
                                        intent.putExtra("tag",1); //编辑状态
                                        // Returning from this edit screen triggers
                                        // onActivityResult, which reruns the page-1 search.
                                        startActivityForResult(intent,0);
                                        break;
                                    case 1:
                                        final AlertDialog.Builder builder = new AlertDialog.Builder(CustomerInfoSearchActivity.this);
                                        builder.setMessage("您确定要删除该单位吗？删除后不可恢复 ");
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
                                                // The reply arrives in onSucceed under
                                                // HttpConnection.DELECUSTOM; on success the list is
                                                // reloaded from page 1.
                                                HttpConnection.delCustomer(dataBean.getId(), new MyResponseListener());
                                            }
                                        });
                                        builder.show();
                                        break;
                                }

                            }
                        }).show();
    }

    /**
     * Shows the results panel before the request goes out. Pages start at 1, and
     * MyResponseListener routes the reply by its request code.
     */
    private void search(CharSequence s, int page) {
        mSearchContent.setVisibility(View.VISIBLE);
        mSearchHistory.setVisibility(View.GONE);
        HttpConnection.searchCustomer(s.toString(), mType, page, new MyResponseListener());
    }

    private void initView() {
        mBack = (LinearLayout) findViewById(R.id.contacts_iv_search_back);
        mListView = (GetMoreListView) findViewById(R.id.lv_search);
        mEditText = (EditText) findViewById(R.id.et_search);
        mEditText.setHint("请输入单位名称");
        mCancle = (LinearLayout) findViewById(R.id.tv_search_cancle);
        mCancleTv = (TextView) findViewById(R.id.cancle);
        mCancleTv.setText("搜索");
        mEmpty = findViewById(R.id.empty);
        mSearchContent = findViewById(R.id.search_content);
        mSearchHistory = (ListView) findViewById(R.id.search_history);
        mSearchAdapter = new SearchAdapter();
        mDialog = new ProgressDialog(this);
    }


    private void onLoadMoreData() {
        // currentPager holds the page to fetch next and is incremented after being passed.
        // Example: with mPages = 3, a fresh search loads page 1 and load-more asks for 2, then 3.
        // The next attempt finds currentPager = 4 > 3, so it only shows the toast and ends the
        // loading state.
        if (currentPager <= mPages) {
            isClick = false;
            search(keyWord, currentPager++);
        } else {
            Toast.makeText(App.getContext(), "没有更多数据，请稍后重试", 0).show();
            mListView.loadMoreFinished();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, whatever its request or result code, refreshes the list by repeating the
        // last search from page 1 in replace mode.
        isClick = true;
        search(keyWord, 1);
    }

    /**
     * Adapter over mDataList for the result list.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            int size = 0;
            // getCount also toggles views: a null or empty mDataList shows the empty view and
            // hides the list, and the list reappears only when rows arrive.
            if (mDataList != null && mDataList.size() > 0) {
                mEmpty.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                size = mDataList.size();
            } else {
                mEmpty.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);

            }
            return size;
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
                convertView = View.inflate(App.getContext(), R.layout.customer_item_new, null);
                viewHolder.title = (TextView) convertView.findViewById(R.id.item_title);
                viewHolder.user = (TextView) convertView.findViewById(R.id.item_user);
                viewHolder.tab = (TextView) convertView.findViewById(R.id.item_tab);
                viewHolder.time = (TextView) convertView.findViewById(R.id.item_time);
                viewHolder.root = (LinearLayout) convertView.findViewById(R.id.servicetask_item_root);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            CustomerItemInfo.DataBean dataBean = mDataList.get(position);
            viewHolder.title.setText(dataBean.getName() + "");
            // Type "1" shows the personal label and "2" the enterprise label; any other value
            // leaves whatever text the recycled row last had.
            if ("1".equals(dataBean.getType())) {
                viewHolder.tab.setText("个人");
            } else if ("2".equals(dataBean.getType())) {
                viewHolder.tab.setText("企业");
            }
            viewHolder.user.setText("客户属于: " + dataBean.getOwnerName() + "");
            // The time field is cleared explicitly so recycled rows do not keep old text.
            viewHolder.time.setText("");
            return convertView;
        }


        class ViewHolder {
            /**
             * These default views are replaced by the inflated row's views in getView.
             */
            TextView title = new TextView(App.getContext());
            TextView user = new TextView(App.getContext());
            TextView tab = new TextView(App.getContext());
            TextView time = new TextView(App.getContext());
            LinearLayout root = new LinearLayout(App.getContext());
        }
    }

    class MyResponseListener implements OnResponseListener<String> {


        @Override
        public void onStart(int what) {
            // The progress dialog is shown only for search requests, not for deletes.
            if (what == HttpConnection.SEARCHCUSTOMER) {
                mDialog.setMessage("正在进行搜索，请稍后！");
                mDialog.show();
            }


        }

        @Override
        public void onSucceed(int what, Response<String> response) {

            String data = response.get();
            if (data != null) {
                // A reply that contains "SessionTimeOut" anywhere triggers a fresh login instead
                // of being parsed.
                if (data.contains("SessionTimeOut")) {
                    CommonUtil.relogin();
                } else {
                    if (what == HttpConnection.SEARCHCUSTOMER) {
                        CustomerItemInfo customerItemInfo = new Gson().fromJson(data, CustomerItemInfo.class);
                        // On a null parse result or a status without "success", the progress
                        // dialog shows a no-result message for one second and the current rows
                        // stay unchanged.
                        if (customerItemInfo == null || !customerItemInfo.getStatus().contains("success")) {
                            mDialog.setMessage("未搜索到相关内容");
                            mDialog.show();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mDialog.dismiss();
                                }
                            }, 1000);
                            return;
                        }
                        mDialog.dismiss();
                        // The page count from each search reply bounds later load-more calls.
                        mPages = Integer.parseInt(customerItemInfo.getPages());

                        // Replace mode drops the old rows, takes the new page as mDataList and
                        // attaches a new adapter. Otherwise the page is appended and the load-more
                        // state is ended.
                        if(isClick){
                            if(mDataList!=null){
                                mDataList.clear();
                            }
                            isClick = false;
                            mDataList = customerItemInfo.getData();
                            mMydapter = new MyAdapter();
                            mListView.setAdapter(mMydapter);
                        }else{
                            // Appending needs an existing list; without one the page is ignored.
                            if (mDataList != null){
                                mDataList.addAll(customerItemInfo.getData());
                                mMydapter.notifyDataSetChanged();
                                mListView.loadMoreFinished();}
                        }

                    }
                    if (what == HttpConnection.DELECUSTOM) {
                        // For delete replies, a status of exactly "success" shows a toast and
                        // repeats the search from page 1 in replace mode. A null parse or any
                        // other status only shows a failure toast.
                        AddResponseBean deleResponse = new Gson().fromJson(data, AddResponseBean.class);
                        if (deleResponse == null) {
                            Toast.makeText(App.getContext(), "删除失败，请稍后再试", 0).show();
                        } else if (deleResponse.getStatus().equals("success")) {
                            Toast.makeText(App.getContext(), "删除成功", 0).show();
                            isClick = true;
                            search(keyWord, 1);

                        } else {
                            Toast.makeText(App.getContext(), "删除失败", 0).show();
                            return;
                        }

                    }
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // The failure's exception text is shown in the progress dialog for one second.
            mDialog.setMessage(response.getException() + "");
            mDialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDialog.dismiss();
                }
            }, 1000);
            // Only what 32 or 77 ends the load-more state on failure.
            if (what == 32 || what == HttpConnection.SEARCHCUSTOMER) {
                mListView.loadMoreFinished();
            }
        }

        @Override
        public void onFinish(int what) {
        }
    }

    /**
     * Adapter over hisList for the history panel; each row can fill the search box or delete its
     * keyword.
     */
    class SearchAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // With no history left, getCount hides the history panel and shows the results panel
            // instead.
            if (hisList.size() == 0) {
                mSearchHistory.setVisibility(View.GONE);
                mSearchContent.setVisibility(View.VISIBLE);
            }
            return hisList.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(App.getContext(), R.layout.search_his_item, null);
                viewHolder.his_keyword = (TextView) convertView.findViewById(R.id.his_keyword);
                viewHolder.del_his = convertView.findViewById(R.id.del_his);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.his_keyword.setText("" + hisList.get(position));
            // Tapping a keyword only fills the search box, and the text listener keeps the history
            // panel shown; the search itself waits for the keyboard action or the search button.
            viewHolder.his_keyword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEditText.setText("" + hisList.get(position));
                }
            });
            viewHolder.del_his.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyword is read before the list changes, since position is the row's
                    // index at bind time. The table row is removed on a worker thread while the
                    // list entry is removed at once, so the row leaves the screen without waiting
                    // for the database.
                    final String deleKey = hisList.get(position);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            DbManager mDbManager = App.mDbManager;
                            SQLiteDatabase dataBase = mDbManager.getDataBase();
                            dataBase.delete("searchHisList", "keyword=?", new String[]{deleKey});
                        }
                    }).start();
                    hisList.remove(position);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView his_keyword;
            View del_his;
        }
    }
}
