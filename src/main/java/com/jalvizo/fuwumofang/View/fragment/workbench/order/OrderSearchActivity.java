/*
 * Searches work orders by title and shows the results in a paged list that grows when the user
 * scrolls to its end. The search button hides the keyboard and asks for page 1. Scrolling to the
 * bottom asks for the next page, but only while currentPager does not pass the page count from the
 * last reply. Both kinds of request go through HttpConnection.findOrderByTitle to
 * MyResponseListener, which treats what 16 as a fresh search and what 17 as a page to append.
 * Tapping a row opens WorkSheetDetail with that order's ids and permissions in the intent.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench.order;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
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

import java.lang.reflect.Type;
import java.util.List;

/**
 * 搜索的界面！
 */
public class OrderSearchActivity extends BaseActivity {
    private static final String TAG = "OrderSearchActivity";
    private LinearLayout mBack ;
    private GetMoreListView mListView;
    private EditText mEditText;
    private LinearLayout mCancle;
    private TextView mCancleTv;
    private List<UserInfoBean.DataBean> mUserInfo;
    private KnowledgeListBean mKnowledgeListBean;
    private TextView mEmpty;
    private ProgressDialog mDialog;

    /**
     * 从上一个界面进入即：从上一个界面进入的类型。
     */
    private int mOptype;

    /**
     * 搜索框中需要搜索的文字
     */
    private String mSearchText;
    /**
     * 相应的工单列表Bean
     */
    private OrderListBean mOrderListBean;
    /**
     * 请求回来相应界面的总的页数
     */
    private int mPages = 0;
    /**
     * 相应工单列表的Adapter！
     */
    private OrderListAdapter mAdapter;
    /**
     * 工单列表界面，当前第几页。
     */
    private int currentPager = 1;
    /**
     * Rows bound to the current adapter. Each fresh search replaces this list, each later page
     * extends it in place, and a tapped row is read from it by position.
     */
    private List<OrderListBean.DataBeanX.DataBean> mDataList;
    private List<OrderListBean.DataBeanX.DataBean> mDataBeanList;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.order_search_activity);
        // The optype extra defaults to 1. The same value goes into every search request and into
        // each adapter built from the results.
        mOptype = getIntent().getIntExtra("optype", 1);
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
        // Each scroll to the end of the list asks for the next page. The reply handler later
        // appends the rows and ends the list's loading state.
        mListView.setMyrefreshLinstener(new GetMoreListView.MyrefreshLinstener() {
            @Override
            public void onLoadMore() {
                //加载更多
                onLoadMoreData();
                mAdapter.notifyDataSetChanged();

            }
        });

        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0); //强制隐藏键盘
                // A title made only of spaces trims to empty, so it shows the toast instead of
                // searching.
                String title = mEditText.getText().toString().trim();
                if (title==null||title.equals("")){
                    //给出提示框，请输入标题
                    Toast.makeText(App.getContext(), "标题不能为空", Toast.LENGTH_SHORT).show();
                }else {
                    search(title);
                }
            }
        });

        //监听!
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps do nothing until a search has filled mDataList. The tapped position indexes
                // that list directly.
                if (mDataList!=null&&mDataList.size()>0){
                    OrderListBean.DataBeanX.DataBean dataBean = mDataList.get(position);
                    List<Integer> powers = dataBean.getPowers();
                    String power = "";
                    // Each power id is followed by a semicolon after a leading one, so powers [3,
                    // 5] become ";3;5;". A missing or empty list leaves power as the empty string.
                    if (powers!=null&&powers.size() > 0) {
                        StringBuilder tip = new StringBuilder(";");
                        for (int i = 0; i < powers.size(); i++) {
                            tip.append(powers.get(i));
                            tip.append(";");
                        }
                        power = tip.toString();
                    }
                    // Affairs id and flow id are sent as strings, and WorkSheetDetail inserts them
                    // bare into a JavaScript call. Tag 0 keeps the detail title taken from name.
                    Intent intent = new Intent(App.getContext(), WorkSheetDetail.class);
                    intent.putExtra("tag", 0);
                    //标志能否被删除即被逻辑删除，true：可以删除 false：不能删除
                    if (dataBean.getIs_delete().equals("0")){
                        intent.putExtra("candel", true);
                    }else {
                        intent.putExtra("candel", false);
                    }

                    intent.putExtra("canprocess", true);
                    intent.putExtra("runid", dataBean.getAffairs_id() + "");
                    intent.putExtra("flowid", dataBean.getFlow_id() + "");
                    intent.putExtra("name", dataBean.getAffairs_number());
                    intent.putExtra("power", power);
                    intent.putExtra("currentKey", dataBean.getCurrent_key());
                    startActivity(intent);
                }
            }
        });


    }
    /**
     * 加载更多！
     */
    private void onLoadMoreData() {
        // Pages count from 1, and currentPager is the next page to ask for. With 3 pages, a search
        // loads page 1 and sets the counter to 2. Two load-mores then request pages 2 and 3, and
        // the third finds 4 > 3 and shows the toast.
        if (currentPager <= mPages ){
            // The post-increment sends the current page and advances the counter at once, when the
            // request is sent rather than when it succeeds.
            getData(currentPager++, mSearchText,17);

        }else {
            Toast.makeText(App.getContext(), "没有更多数据，请稍后重试", Toast.LENGTH_SHORT).show();
            // The loading state is ended here because no reply will come back to end it.
            mListView.loadMoreFinished();
        }
    }

    /**
     * 网络请求数据
     */
    private void getData(int page,String searchText,int requeskey) {
        // A load-more before any search finds mSearchText still null, so it only shows this toast.
        if (TextUtils.isEmpty(searchText)) {
            Toast.makeText(App.getContext(), "请输入筛选内容", Toast.LENGTH_SHORT).show();
        } else {
            HttpConnection.findOrderByTitle(searchText.toString(), mOptype,page,requeskey, new MyResponseListener());
        }

    }



    /**
     * 搜索结果
     *
     * @param s
     */
    private void search(CharSequence s) {
        // The cast needs s to be a String. That holds for the trimmed title passed from the search
        // button.
        mSearchText = (String) s;
        // Page 1 is requested just below, so the next load-more starts from page 2.
        currentPager = 2;
        getData(1,mSearchText,16);

    }

    private void initView() {
        mBack = (LinearLayout) findViewById(R.id.contacts_iv_search_back);
        mListView = (GetMoreListView) findViewById(R.id.lv_search);
        mEditText = (EditText) findViewById(R.id.et_search);
        mEditText.setHint("请输入关键字");
        mCancle = (LinearLayout) findViewById(R.id.tv_search_cancle);
        mCancleTv = (TextView) findViewById(R.id.cancle);
        mCancleTv.setText("搜索");
        // The layout's history area is hidden, leaving only the search box and the result list.
        findViewById(R.id.search_history).setVisibility(View.GONE);
        mDialog = new ProgressDialog(this);
        mEmpty = (TextView) findViewById(R.id.empty);
    }


    /**
     * 网络请求的接口回调接口
     */
    class MyResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
            // The progress dialog opens for every request, fresh or load-more, and onSucceed
            // dismisses it first thing.
            mDialog.setMessage("正在进行搜索，请稍后！");
            mDialog.show();
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            Log.e(TAG, "data" + data);
            mDialog.dismiss();

            if (data != null) {
                // A body containing SessionTimeOut sends the user to log in again and is never
                // parsed, so the list stays as it was.
                if (data.contains("SessionTimeOut")) {
                    //重新登录的方法
                    CommonUtil.relogin();
                }else {
                    if (what ==16||what==17) {
                        Log.e(TAG, "=====data" + data);
                        Type listType = new TypeToken<OrderListBean>() {
                        }.getType();
                        Gson gson = new Gson();
                        // A reply that is not valid order JSON is logged and dropped. mPages and
                        // the list keep their earlier values.
                        try {
                            mOrderListBean = gson.fromJson(data, listType);
                        } catch (JsonParseException e) {
                            Log.e(TAG, "parse error", e);
                            return;
                        }
                        //先通过这个获取一下总的页数。
                        if (mOrderListBean.getData() != null) {
                            // Every parsed reply, appended pages included, refreshes the page
                            // count that onLoadMoreData checks.
                            mPages = mOrderListBean.getData().getPages();
                        }
                        if ((what == 16)&&(mOrderListBean.getData()!=null)) {
                            // On a fresh search the old rows are cleared and the field is pointed
                            // at the new page's list. An empty result shows the placeholder and
                            // leaves the earlier adapter attached.
                            if (mDataList!=null) {
                                //清空一下旧的列表数据
                                mDataList.clear();
                            }
                            mDataList = mOrderListBean.getData().getData();

                            if (mDataList != null && mDataList.size() > 0) {
                                mEmpty.setVisibility(View.GONE);
                                mAdapter = new OrderListAdapter(mDataList,mOptype);
                                mListView.setAdapter(mAdapter);
                            } else {
                                mEmpty.setVisibility(View.VISIBLE);
                                mEmpty.setText("暂无数据");
                            }
                        }else if ((what==17)&&(mOrderListBean.getData()!=null)){
                            // On an appended page, rows are added only when a fresh search has
                            // already set mDataList. Only in that case is the list's loading state
                            // ended.
                            if (mDataList!=null) {
                                mDataList.addAll(mOrderListBean.getData().getData());
                                mAdapter.notifyDataSetChanged();
                                mListView.loadMoreFinished();
                            }
                        }else {
                            if (mKnowledgeListBean != null) {
                                if (mKnowledgeListBean.getStatus().contains("fail")) {
                                    mDialog.setMessage("获取数据失败");
                                    mEmpty.setVisibility(View.VISIBLE);
                                    mEmpty.setText("获取数据失败");
                                    mDialog.show();
                                    //获取数据失败，弹出对话框，一秒钟后消失
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            mDialog.dismiss();
                                        }
                                    }, 1 * 1000);

                                }
                            }
                        }
                    }
                }

            }


        }



        @Override
        public void onFailed(int what, Response<String> response) {
            // The request's exception text is shown in the progress dialog, which closes again
            // after 1000 ms.
            mDialog.setMessage("" + response.getException());
            mDialog.show();
            //获取数据失败，弹出对话框，一秒钟后消失
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mDialog.dismiss();
                }
            }, 1 * 1000);
        }

        @Override
        public void onFinish(int what) {
        }
    }


    class ViewHolder {

        RoundImageView icom=new RoundImageView(App.getContext());
        ImageView start=new ImageView(App.getContext());
        TextView realName=new TextView(App.getContext());
        TextView depart=new TextView(App.getContext());
    }



}
