/*
 * A Fragment that shows a paged, pull-to-refresh list of affairs tasks, filtered by a list tag, a
 * time window and a confirm flag read from its arguments. onCreateView binds the views, requests
 * page 1 and wires the listeners. Every list request goes through getData into HttpConnection with
 * a MyResponseListener, which replaces the list on a first-page response and appends on a
 * load-more response. Tapping a row opens TaskFormDetail; long-pressing an eligible row opens a
 * full-screen dialog whose confirm button runs processAffairs, and the results of those actions
 * reload page 1. currentPager, mPages, mDataList and isRefreshing are shared between the request
 * methods and the listener.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench.affairs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.TimeUtil;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.AssignTo;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.Date;
import java.util.List;

/**
 * 需要我服务
 */

public class NeedService extends Fragment {
    /**我的任务列表查询**/
    public static final int MY_JOB_NEED_APPROVAL=1;
    /**
     * These values are sent as the list type through mTag, except MY_REQUST_CONFIRMED, which
     * getData remaps to MY_REQUST_NEED_CONFIRM before sending.
     */
    public static  final int MY_REQUST_NEED_CONFIRM=2;
    public static final int MY_JOB_PROCESSED=4;
    public static final int MY_REQUST_CONFIRMED=10;
    /**
     * processAffairs compares mTag with this constant, while showOperateWnd compares it with the
     * literal 6, which has the same value.
     */
    public static final int TRANSACTION_POOL = 6;

    private static final String TAG = "NeedService";
    private GetMoreListView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String mBegin, mEnd;
    private ServiceTaskBean.DataBean mData;
    private TaskListBean mTaskListBean;
    private View mView;
    private List<TaskListBean.DataBeanX.DataBean> mDataList;
    private ServierTaskAdapter mAdapter1;
    /**
     * Stops overlapping requests from restarting the spinner; onStart sets it, and onSucceed (for
     * bodies containing "success") or onFailed clears it.
     */
    private boolean isRefreshing = false;
    /**
     * The next page to request. It starts at 2 because the first load always fetches page 1,
     * refreshData resets it to 2, and onLoadMoreData moves it forward after each request.
     */
    private int currentPager = 2;
    /**
     * Total page count taken from the last list response, whether first page or more; load-more
     * stops once currentPager is past it.
     */
    private int mPages;
    private TextView mEmpty;
    public int mTag;
    /**
     * Sent with every list request; stays 0 when the fragment has no arguments.
     */
    private int mIs_sure=0;
    /**
     * Passed to every adapter created on a first-page load, so batch mode is kept across
     * refreshes.
     */
    private int mnCheckVisibility= View.GONE;//是否显示每行的多选按钮，用于处理批量操作的情况

    public int mPosition;
    /**
     * Set only by a long-press, and read afterwards by showOperateWnd and processAffairs, so those
     * methods depend on a long-press having happened first.
     */
    private TaskListBean.DataBeanX.DataBean mCurSelectData;
    /**
     * Created lazily and reused; only its content view is replaced on each open.
     */
    private Dialog mdlgPopup;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = View.inflate(App.getContext(), R.layout.complete_service, null);
        // Without arguments, mTag and mPosition stay 0 and both times stay null, and getData fills
        // in the times.
        if(getArguments() != null) {
            mBegin = getArguments().getString("beginTime");
            mEnd = getArguments().getString("endTime");
            mTag = getArguments().getInt("tag");
            mIs_sure = getArguments().getInt("is_sure");
            mPosition = getArguments().getInt("position");
        }
        // initView must bind the views before initClick registers listeners on them and before the
        // first request's callbacks touch mSwipeRefreshLayout.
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
                mAdapter1.notifyDataSetChanged();
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        //列表点击跳转
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mDataList != null) {
                    // The click position is used as a direct index into mDataList.
                    TaskListBean.DataBeanX.DataBean dataBean = mDataList.get(position);
                    Intent intent = new Intent(App.getContext(), TaskFormDetail.class);
                    intent.putExtra("tag", 0);

                    // Only tag 2, MY_REQUST_NEED_CONFIRM, opens the detail screen with needCancel
                    // set.
                    if( mTag==2){
                        intent.putExtra("needCancel",true);//任务 是否可以撤回
                    }else{
                        intent.putExtra("needCancel",false);
                    }

                    intent.putExtra("candel", dataBean.isCandel());//是否可以删除
                    intent.putExtra("cancel", dataBean.isCancel());//是否可以撤回
                    intent.putExtra("canprocess", dataBean.isCanprocess());
                    // The ids are appended to "" so they are stored as String extras.
                    intent.putExtra("runid", dataBean.getAffairs_id()+"");
                    intent.putExtra("flowid", dataBean.getFlow_id()+"");
                    intent.putExtra("name", dataBean.getAffairs_template_name());
                    Log.e(TAG, "mTag:" + mTag);
                    // Started through the host activity with mTag as the request code, so the
                    // result arrives at the activity's onActivityResult rather than directly at
                    // this fragment's.
                    getActivity().startActivityForResult(intent, mTag );
                }
            }
        });
        //列表长按操作：确认 处理
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (mDataList != null&&mDataList.size()>0) {//如果选中未办或已办，则可进行确认或者处理操作
                    mCurSelectData=mDataList.get(position);
                    //待确认任务或者待办中部门待认领&个人待分配任务可以长按操作
                    if(mCurSelectData.isCanSure()||mCurSelectData.getPro_deptprocesstype()==0||mCurSelectData.getPro_deptprocesstype()==1) {
                        showOperateWnd();
                    }
                }
                return true;//true-不再响应onItemClick  false-可以
            }
        });
    }

  private void refreshData() {
        // Asks for page 1 with 20 rows, then resets currentPager so the next load-more asks for
        // page 2.
        getData(1, 20, HttpConnection.GETTASKLISTBYTYPE);
        currentPager = 2;
    }

    /*
    * 打开：我的任务-长按 操作小窗
    * 位置占满全屏
    */
    private void showOperateWnd(){
        View popuView = View.inflate(getActivity().getApplicationContext(), R.layout.affairs_confirm_ui, null);
        TextView txtConfirm=(TextView)popuView.findViewById(R.id.btn_confirm);
        TextView txtCancel=(TextView)popuView.findViewById(R.id.btn_cancel);
        // The label is chosen in the same order as the branches in processAffairs, so the text
        // shown matches the action the confirm button runs.
        if(mCurSelectData.isCanSure()) {
            txtConfirm.setText("确认");
        }else if(mCurSelectData.getPro_deptprocesstype()==0&&mTag==6) {//待认领的任务
            txtConfirm.setText("分配");
        }else if(mCurSelectData.getPro_deptprocesstype()==1&&mTag==6){//待分配的任务
            txtConfirm.setText("领取");
        }
        //点击弹窗以外区域，关闭弹窗
        popuView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mdlgPopup.cancel();
            }});
        //点击确认,处理事务
        txtConfirm.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Runs before the dialog closes, while mCurSelectData still holds the long-pressed
                // row.
                processAffairs();
                mdlgPopup.cancel();
            }});
        //点击取消,不提交
        txtCancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mdlgPopup.cancel();
            }});

        Animation animIn  = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.fade_in);
        popuView.startAnimation(animIn);

        LinearLayout ll_popup = (LinearLayout) popuView.findViewById(R.id.ll_popup);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.pop_push_bottom_in));

        // Window setup happens only on the first open; later opens reuse the same Dialog.
        if(mdlgPopup==null) {
            mdlgPopup = new Dialog(getActivity(), R.style.fullDialog);
            mdlgPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mdlgPopup.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            mdlgPopup.setCanceledOnTouchOutside(true);
            mdlgPopup.setCancelable(true);
        }

        // Setting the content on each open installs the fresh label and listeners built above.
        mdlgPopup.setContentView(popuView);
        mdlgPopup.show();
    }
    /*
        * 调用确认接口 or 弹出分配画面
        * */
    private void processAffairs(){
        if(mCurSelectData.isCanSure()) {
            // Sends action code 9 with the flow id, affairs id and number. The response goes to
            // MyResponseListener, which reloads page 1 when what equals HttpConnection.DEALAFFAIRS
            // or 92.
            HttpConnection.dealAffairs(9, mCurSelectData.getFlow_id(), mCurSelectData.getAffairs_id(), mCurSelectData.getAffairs_number(), new MyResponseListener());
        }else if(mCurSelectData.getPro_deptprocesstype()==0&&mTag==TRANSACTION_POOL) {//待认领的任务
            Intent intent = new Intent(App.getContext(), AssignTo.class);
            intent.putExtra("tag", 2);
            intent.putExtra("affairs_id", mCurSelectData.getAffairs_id());
            intent.putExtra("key", mCurSelectData.getKey());
           // Started through the fragment itself, so the result returns to this fragment's
           // onActivityResult, which reloads the list.
           startActivityForResult(intent,0);

        }else if(mCurSelectData.getPro_deptprocesstype()==1&&mTag==TRANSACTION_POOL){//待分配的任务
            HttpConnection.dealAffairs(8, mCurSelectData.getAffairs_id(), mCurSelectData.getKey(),  new MyResponseListener());
        }
    }

    private void onLoadMoreData() {
        // Post-increment requests the current page and then moves on. For example, with mPages 3
        // the first load-more asks for page 2, the next asks for page 3, and the one after that
        // shows the toast.
        if (currentPager <= mPages) {
            getData(currentPager++, 20, HttpConnection.GETTASKLISTBYTYPEMORE);
        } else {
            Toast.makeText(App.getContext(), "没有更多数据，请稍后重试", Toast.LENGTH_SHORT).show();
            // Ends the footer's loading state even though no request was sent.
            mListView.loadMoreFinished();
        }
    }

    private void initData() {
        Log.e(TAG, "=========================");
        getData(1, 20, HttpConnection.GETTASKLISTBYTYPE);
    }


    //页数,每页个数，操作标志
    public void getData(int pager, int count, int requestCode) {
       // When either time is missing, the window defaults to TimeUtil.getPeriodDate('6') through
       // the current time. The values are stored, so later pages reuse the same window.
       if(mBegin==null||mEnd==null) {
           Log.e("HttpConnection", "-----------mBegin"+mBegin+";mEnd"+mEnd);
            mBegin=TimeUtil.getPeriodDate('6').toString();
            mEnd=TimeUtil.formatTime(new Date(System.currentTimeMillis()));
           Log.e("HttpConnection", "mBegin"+mBegin+";mEnd"+mEnd);
        }
        Log.e("HttpConnection", "mBegin"+mBegin+";mEnd"+mEnd);
        // The confirmed tag asks for the same type as the need-confirm tag, so those two requests
        // can differ only by mIs_sure.
        int temp=mTag;
        if(mTag==MY_REQUST_CONFIRMED){
            temp=MY_REQUST_NEED_CONFIRM;
        }
        // requestCode is passed through so the listener's what value can tell a first-page
        // response from a load-more response.
        HttpConnection.getTaskListByTypeAndTime(mBegin, mEnd,
                pager, count, "" + temp, mIs_sure, new MyResponseListener(), requestCode);
    }

    private void initView() {
        mListView = (GetMoreListView) mView.findViewById(R.id.complete_service_listview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.complete_service_swiperefreshlayout);
        mEmpty = (TextView) mView.findViewById(R.id.complete_service_empty);
    }

    /**
     * An inner class, so every callback reads and writes the fragment's list, paging and spinner
     * fields directly.
     */
    class MyResponseListener implements OnResponseListener<String> {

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
            // A body that does not contain "success" is skipped entirely, including the spinner
            // reset below.
            if (data != null && data.contains("success")) {
                if (isRefreshing ) {
                    isRefreshing = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                Log.e(TAG, "data" + data);
                if (what == HttpConnection.GETTASKLISTBYTYPE||what == HttpConnection.GETTASKLISTBYTYPEMORE) {
                    Log.e(TAG, "=====data" + data);
                    Gson gson = new Gson();
                    mTaskListBean = gson.fromJson(data, TaskListBean.class);
                    // Updated on both first-page and more responses, so the load-more limit
                    // follows the server's latest count.
                    mPages=mTaskListBean.getData().getPages();

                    if (what == HttpConnection.GETTASKLISTBYTYPE && mTaskListBean.getData() != null) {
                        if (mDataList != null){
                            // The old list is cleared first, and the response's list then becomes
                            // mDataList itself.
                            mDataList.clear();
                        }
                        mDataList = mTaskListBean.getData().getData();
                        // A new adapter is built on each first-page load, carrying the current tag
                        // and check visibility.
                        mAdapter1 = new ServierTaskAdapter(mDataList, getActivity(),mTag,mnCheckVisibility);
                        mListView.setAdapter(mAdapter1);
                    } else if (what == HttpConnection.GETTASKLISTBYTYPEMORE && mTaskListBean.getData() != null && mDataList != null) {
                        mDataList.addAll(mTaskListBean.getData().getData());
                        mAdapter1.notifyDataSetChanged();
                        mListView.loadMoreFinished();
                    }
                }
                if (what == HttpConnection.DEALAFFAIRS) {
                    Log.e(TAG, "data" + data);
                    refreshData();
                }
                // A what of 92 shows the claimed toast and reloads page 1.
                if (what == 92) {
                    Toast.makeText(App.getContext(), "领取成功", Toast.LENGTH_SHORT).show();
                    refreshData();
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            if (isRefreshing) {
                isRefreshing = false;
                mSwipeRefreshLayout.setRefreshing(false);
            }
            // A failed load-more still has to reset the footer, as the no-more-pages path does.
            if (what == HttpConnection.GETTASKLISTBYTYPEMORE) {
                mListView.loadMoreFinished();
            }
        }

        @Override
        public void onFinish(int what) {
            // onFinish runs after every request, so the empty view and the scroll listener are set
            // again each time.
            mListView.setEmptyView(mEmpty);

            // Swipe refresh follows the scroll state unless mnCheckVisibility is 0 (View.VISIBLE,
            // batch mode), in which case it stays disabled.
            mListView.setOnScrollViewListener(new GetMoreListView.OnScrollViewListener() {
                @Override
                public void onScroll(boolean enable) {
                    //是否显示每行的多选按钮，用于处理批量操作的情况,为0时表明在批量操作的情况下,此时不滚动刷新列表
                    if(mnCheckVisibility!=0)
                        mSwipeRefreshLayout.setEnabled(enable);
                    else
                        mSwipeRefreshLayout.setEnabled(false);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, whatever its request or result code, reloads page 1, including the return
        // from AssignTo.
        refreshData();
    }
    public void refreshListData() {
        refreshData();
    }
    //设置每行的多选按钮是否显示，用于处理批量操作的情况
    public void setCheckVisibility(int nVisible){
        // Only stores the value, which takes effect when the next first-page response builds an
        // adapter.
        mnCheckVisibility=nVisible;
    }
    //是否显示每行的多选按钮，用于处理批量操作的情况
    public void setItemCheckVisable(int nVisible){
        // Updates the live adapter at once, so it needs mAdapter1, which is set only after the
        // first list response has arrived.
        mnCheckVisibility=nVisible;
        //不显示左边多选框时才可以刷新
        if(nVisible==0) {
            mSwipeRefreshLayout.setEnabled(false);
            mSwipeRefreshLayout.setRefreshing(false);
        }else{
            mSwipeRefreshLayout.setEnabled(true);
        }
        mAdapter1.setCheckVisibility(nVisible);
        mAdapter1.notifyDataSetChanged();
    }
}
