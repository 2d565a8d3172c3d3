/*
 * Shows the server's unconfirmed schedule entries, with pull-to-refresh, paged loading, opening an
 * entry's detail screen and confirming an entry. Every network call goes through HttpConnection
 * with a new UnconfirmedResponseListener. The listener's what code picks the branch:
 * GET_UNCONFIRMED replaces the list, GET_UNCONFIRMED_MORE appends a page, and any other code is
 * handled as a confirm that removes a row. The click handlers and these callbacks share the
 * activity fields mCalendarList, mPages, currentPager, mnPostion, mDialog and isRefreshing. The
 * layout and views must be bound before initClick and initData run, because both use them.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench.schedule;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.Utils.TimeUtil;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.GetMoreListView;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.Date;
import java.util.List;

/***
 * 未确认的日程列表
 */

public class UnconfirmedList extends BaseActivity{
        private final static String TAG = "UnconfirmedCanlendar";

    /**
     * True while the swipe layout's spinner is shown. onStart sets it, and onFailed or the
     * non-timeout branch of onSucceed clears it, so overlapping requests start the spinner only
     * once.
     */
    private   boolean isRefreshing;
        private LinearLayout mBtnBack;//返回键
                private View mEmpty;//空视图
                private GetMoreListView mListView;//未确认日程列表
                    private SwipeRefreshLayout mSwipeRefreshLayout;
    private UnconfirmListAdpter mUnconfirmAdapter;
                private ProgressDialog mDialog;//等待对话框
    /**
     * Last parsed list response; only its page count and content are read from it.
     */
    private UnconfirmCalendarData mUnconfirmCalendar;//从服务器获取到的未确认日程包含多余信息
    /**
     * The same list object the adapter holds, so a removal or an append here followed by
     * notifyDataSetChanged updates the screen. It is null until the first page-1 response
     * succeeds.
     */
    private List<UnconfirmCalendarData.ContentBean> mCalendarList;
                /**
                 * Page count from the most recent list response. It stays 0 until one arrives, so
                 * a load-more before that only shows the no-more toast.
                 */
                private int mPages;//总页码

                /**
                 * Next page to request when loading more. It starts at 2 because initData and
                 * swipeRefresh always load page 1 themselves.
                 */
                private int currentPager = 2;//当前页码刷新信息所用
                private String mszNoMoreData = "没有更多的待确认日程数据，请稍后重试...";//没有更多的数据信息
    /**
     * Row index stored when a title or confirm button is clicked; onActivityResult removes the row
     * at this index.
     */
    private int mnPostion;//当前确认的行
            /**
             * Passed as the title extra when the detail screen is opened.
             */
            private String mszConfrimCalendar = "编辑日程";

            /**
             * These texts are set on the progress dialog, which is then dismissed 500 ms later.
             */
            private String mszAccessServerFailed = "访问服务器失败，请稍后重试...";
            private String mszGetListFailed = "加载未确认日程列表失败，请稍后重试...";
            private String mszConfimFailed = "确认日程失败，请稍后重试...";
            private String mszGetListSucc = "加载未确认日程成功...";
            private String mszConfimSucc = "确认日程成功...";
            private String mszGettingList = "正在获取待确认日程列表...";
            private String mszConfiming = "正在确认日程...";
            @Override
            protected void onCreate(Bundle savedInstanceState) {

                super.onCreate(savedInstanceState);
                new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);//改变状态的颜色
                setContentView(R.layout.activity_unconfirmed_list);
        initView();
        initClick();
        initData();
    }


            /**
             * 初始化View界面
             */
            private void initView() {
                mBtnBack = (LinearLayout)findViewById(R.id.back);//返回键布局
                mEmpty = findViewById(R.id.empty);
                // Project list view that reports when it wants another page through the listener
                // registered in initClick.
                mListView = (GetMoreListView) findViewById(R.id.unconfirmed_listview);
                mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.srf);
    }

            /**
             * 初始化点击事件
             */
            private void initClick() {
                mBtnBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Back reports RESULT_CANCELED with an empty intent, so the caller
                        // receives no extras.
                        Intent intent = new Intent();
                        setResult(RESULT_CANCELED, intent);
                        finish();
                    }
                });
                // Called when the list asks for another page; onLoadMoreData either requests it or
                // ends the list's load-more state.
                mListView.setMyrefreshLinstener(new GetMoreListView.MyrefreshLinstener() {
                    @Override
                    public void onLoadMore() {
                        Log.e(TAG, "---------------------- ++++");
                        onLoadMoreData();
                    }
                });
                /**swipe刷新时调用的方法**/
                mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        swipeRefresh();
                    }
                });

    }

            private void initData() {
                // The first load uses GET_UNCONFIRMED, so onSucceed replaces the list and builds a
                // new adapter rather than appending.
                getData(1,HttpConnection.GET_UNCONFIRMED);
    }
            private void swipeRefresh() {
                getData(1,HttpConnection.GET_UNCONFIRMED);
                // Resetting to 2 makes the next load-more after a refresh ask for page 2 instead
                // of continuing from where earlier paging stopped.
                currentPager = 2;
    }
            private void getData(int nPage,int nType) {
                // A new listener for each request, so a confirm can carry its own item; list loads
                // leave mConfirmItem null.
                HttpConnection.getUnconfirmedCalendar(nPage,nType,new UnconfirmedResponseListener());
    }
            /**
             * 加载更多数据
             */
            private void onLoadMoreData(){
                //加载更多的逻辑内容
                if(currentPager <= mPages) {
                    // The post-increment requests the current page, then advances the counter.
                    // Example: with mPages 3 and currentPager 2, two load-mores request pages 2
                    // and 3, currentPager becomes 4, and a third load-more shows the toast.
                    getData(currentPager++, HttpConnection.GET_UNCONFIRMED_MORE);
                }
                else
                {
                    Toast.makeText(App.getContext(),mszNoMoreData,Toast.LENGTH_SHORT).show();
                    // No request is sent in this case, so the list's loading state is ended here.
                    mListView.loadMoreFinished();
                }

    }

            @Override
            protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                // A row is removed only when the returned intent has remove_item set to true.
                // requestCode is not checked, so any result carrying that extra applies. The row
                // removed is the one at mnPostion, set by the last title or confirm click.
                if(data !=null){
                    boolean bRemove = data.getBooleanExtra("remove_item",false);
                    if(bRemove){
                        mCalendarList.remove(mnPostion);
                        mUnconfirmAdapter.notifyDataSetChanged();
                    }
                }
    }

            /**
             * 未确认日程adapter
             */
            class UnconfirmListAdpter extends BaseAdapter {
                /**
                 * The same object as mCalendarList, not a copy, so changes made through the
                 * activity field are visible here.
                 */
                private final List<UnconfirmCalendarData.ContentBean> dataList;

                public UnconfirmListAdpter(List<UnconfirmCalendarData.ContentBean> dataList) {
                    this.dataList = dataList;
                }
                @Override
                public int getCount() {
                    return dataList.size();
                }

                @Override
                public Object getItem(int position) {
                    return dataList.get(position);
                }

                @Override
                public long getItemId(int position) {
                    // The position doubles as the id, so ids shift when rows before it are
                    // removed.
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    ListItemView listItemView;
                    // Holder reuse: views are inflated and looked up once, the holder is kept in
                    // the view's tag, and recycled rows only rebind it.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(UnconfirmedList.this).inflate(R.layout.unconfirmed_calendar_item, null);
                        listItemView = new ListItemView();
                        listItemView.mllConfrim= (LinearLayout) convertView.findViewById(R.id.confirmed_item);
                        listItemView.mtxtCalendarTitle = (TextView) convertView.findViewById(R.id.unconfirmed_item_name);
                        convertView.setTag(listItemView);
                    } else {
                        listItemView = (ListItemView) convertView.getTag();
                    }
                    String szTitle = dataList.get(position).getSubject();
                    // starttime is a string of seconds since the epoch; multiplying by 1000 gives
                    // milliseconds, e.g. "1500000000" becomes 1500000000000. A non-numeric value
                    // makes parseLong throw NumberFormatException.
                    long lTime = Long.parseLong(dataList.get(position).getStarttime());
                    TimeUtil.formatTime(new Date(1000*lTime),"yyyy-MM-dd");
                    listItemView.mtxtCalendarTitle.setText(szTitle);
                    // The holder keeps the current row's ids and position. The click listeners
                    // read these holder fields at click time, so a recycled view acts on the row
                    // it now shows.
                    listItemView.mszEventID = dataList.get(position).getEventid();
                    listItemView.mszCalendarID = dataList.get(position).getCalendarid();
                    listItemView.nPositon = position;
                    // Listeners are set again on every bind, replacing the ones from the row this
                    // view showed before.
                    listItemView.initClick();
                    // Both branches set a colour because a recycled view keeps its previous row's
                    // background. Odd rows get a light grey with 0x3F alpha and even rows opaque
                    // white.
                    if(position%2 == 1)//行高亮显示
                    {
                        convertView.setBackgroundColor(0x3FDCDCDC);
                    }
                    else
                    {
                        convertView.setBackgroundColor(0xffffffff);
                    }
                    return convertView;
                }

                /**
                 * 每一列的item的内容
                 */
                class ListItemView{  //自定义控件集合
                    LinearLayout mllConfrim;//确认日程的按钮布局
                    TextView mtxtCalendarTitle;//日程的主题
                    /**
                     * Keys of the extras put on the detail intent.
                     */
                    public static final String CALENDARID = "CalendarID";
                    public static final String EVENTID = "EventID";
                    public static final String TITLE = "title";
                    String mszCalendarID;
                    String mszEventID;
                    int nPositon;
                    public void initClick() {
                        mtxtCalendarTitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //发送数据
                                mnPostion = nPositon;
                                Intent intent = new Intent(App.getContext(), ScheduleDetailInfor.class);
                                intent.putExtra(TITLE,mszConfrimCalendar);//标题
                                intent.putExtra(CALENDARID,mszCalendarID);
                                intent.putExtra(EVENTID,mszEventID);
                                // 111 is the request code; onActivityResult does not compare it.
                                startActivityForResult(intent,111);
                            }
                        });
                        mllConfrim.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //确认日程
                                UnconfirmedResponseListener listener = new UnconfirmedResponseListener();
                                // The item object is captured now, so the success branch removes
                                // this object even if positions shift before the reply arrives.
                                listener.mConfirmItem = dataList.get(nPositon);
                                HttpConnection.ConfirmCalendar(mszEventID,listener);
                                // The confirm success branch removes the item held by its own
                                // listener, so overlapping confirms each remove their own row.
                                // mnPostion is a single field and refers to the most recently
                                // clicked row.
                                mnPostion = nPositon;//要确认的日程的位置
                            }
                        });


                    }
                }
            }
            /**
             * 网络请求响应监听
             */
            class UnconfirmedResponseListener implements OnResponseListener<String> {
                /**
                 * Null for list requests; only the confirm button sets it before sending.
                 */
                UnconfirmCalendarData.ContentBean mConfirmItem;//要确认的日程

                /**
                 * 开始请求
                 */
                @Override
                public void onStart(int what) {
                    // Runs for every request type, including confirms and load-mores, so each one
                    // shows the swipe spinner.
                    if(!isRefreshing) {
                        isRefreshing = true;
                        mSwipeRefreshLayout.setRefreshing(true); // 显示下拉刷新动画
                    }
                    // Each request replaces mDialog with a new dialog. The delayed dismiss
                    // runnables read this field when they run, 500 ms later.
                    mDialog = new ProgressDialog(UnconfirmedList.this);
                    mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    if(what == HttpConnection.GET_UNCONFIRMED || what ==HttpConnection.GET_UNCONFIRMED_MORE) {
                        mDialog.setMessage(mszGettingList);
                    }
                    else
                    {
                        mDialog.setMessage(mszConfiming);
                    }
                    mDialog.show();

                }

                /**
                 * 请求成功
                 * @param what  当前请求的标识。
                 * @param response  服务器返回的数据封装结果。
                 */
                @Override
                public void onSucceed(int what, Response<String> response) {
                    String data = response.get();
                    // A null reply, or one without the word status, counts as an access failure.
                    // Only the dialog is changed; the list is left untouched.
                    if (data == null || !data.contains("status")) {
                        mDialog.setMessage(mszAccessServerFailed);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mDialog.dismiss();
                            }
                        }, 500);
                        return;
                    }

                    Log.e(TAG, "data" + data);
                    // A session-timeout reply goes to CommonUtil.relogin, and every list and
                    // confirm branch below is skipped.
                    if (data.contains("SessionTimeOut")) {
                        CommonUtil.relogin();
                    } else {
                        if(isRefreshing) {
                            isRefreshing = false;
                            mSwipeRefreshLayout.setRefreshing(false); // 隐藏下拉刷新动画
                        }
                        if(what == HttpConnection.GET_UNCONFIRMED || what ==HttpConnection.GET_UNCONFIRMED_MORE) {//获取数据
                            // A substring check on the raw text runs before parsing; a reply
                            // without success is treated as a list-load failure.
                            if(data.contains("success")) {
                                mUnconfirmCalendar= new Gson().fromJson(data, UnconfirmCalendarData.class);
                                if (mUnconfirmCalendar != null) {
                                    // The page count is updated from every list reply, so
                                    // onLoadMoreData compares against the latest value.
                                    mPages = mUnconfirmCalendar.getData().getPagecount();
                                    if (what == HttpConnection.GET_UNCONFIRMED) {
                                        // The old list is emptied, then replaced by the parsed
                                        // content with a new adapter built around it. Later
                                        // appends and removals therefore go to the new list.
                                        if (mCalendarList != null) {
                                            mCalendarList.clear();
                                        }
                                        mCalendarList = mUnconfirmCalendar.getData().getContent();
                                        mUnconfirmAdapter = new UnconfirmListAdpter(mCalendarList);
                                        mListView.setAdapter(mUnconfirmAdapter);
                                    } else if (what == HttpConnection.GET_UNCONFIRMED_MORE) {
                                        // An append needs a list from an earlier page-1 load;
                                        // without one, this page's content is dropped.
                                        if(null != mCalendarList) {
                                            mCalendarList.addAll(mUnconfirmCalendar.getData().getContent());
                                            mUnconfirmAdapter.notifyDataSetChanged();
                                            // Ends the list's load-more state so it can request
                                            // again.
                                            mListView.loadMoreFinished();
                                        }
                                    }
                                    mDialog.setMessage(mszGetListSucc);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mDialog.dismiss();
                                        }
                                    }, 500);
                                } else {
                                    mDialog.setMessage(mszGetListFailed);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mDialog.dismiss();
                                        }
                                    }, 500);
                                }
                            }else
                            {
                                mDialog.setMessage(mszGetListFailed);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mDialog.dismiss();
                                    }
                                }, 500);
                            }

                        }
                        else //确认日程
                        {
                            // The confirm reply is parsed into a ResponseBean, and its status is
                            // compared exactly with "success" and "failed".
                            ResponseBean responseBean = new Gson().fromJson(data, ResponseBean.class);
                            if (responseBean != null) {
                                if (responseBean.getStatus().equals("success")) {
                                    // On success the confirmed row is removed locally instead of
                                    // reloading the list. The item saved for this request is
                                    // removed.
                                    mCalendarList.remove(mConfirmItem);
                                    mUnconfirmAdapter.notifyDataSetChanged();
                                    mDialog.setMessage(mszConfimSucc);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mDialog.dismiss();
                                        }
                                    }, 500);
                                } else if (responseBean.getStatus().equals("failed")) {
                                    mDialog.setMessage(mszConfimFailed);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mDialog.dismiss();
                                        }
                                    }, 500);
                                }
                            } else {
                                mDialog.setMessage(mszConfimFailed);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mDialog.dismiss();
                                    }
                                }, 500);
                            }
                        }
                    }
                }

                /**
                 * 请求失败
                 * @param what  当前请求的标识。
                 * @param response  服务器返回的数据封装结果。
                 */
                @Override
                public void onFailed(int what, Response<String> response) {
                    // The spinner is cleared for any failed request, whatever its type.
                    if(isRefreshing) {
                        isRefreshing = false;
                        mSwipeRefreshLayout.setRefreshing(false); // 隐藏下拉刷新动画
                    }
                    if(what == HttpConnection.GET_UNCONFIRMED || what ==HttpConnection.GET_UNCONFIRMED_MORE) {
                        mDialog.setMessage(mszGetListFailed);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mDialog.dismiss();
                            }
                        }, 500);
                        // The load-more state is also ended when a page-1 load fails.
                        mListView.loadMoreFinished();
                    }
                    else {
                        mDialog.setMessage(mszConfimFailed);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mDialog.dismiss();
                            }
                        }, 500);
                    }


                }

                /**
                 * 结束请求
                 * @param what  当前请求的标识。
                 */
                @Override
                public void onFinish(int what) {
                    // onFinish runs after success or failure. It sets the empty view so an empty
                    // list shows mEmpty, and registers the scroll listener again each time.
                    mListView.setEmptyView(mEmpty);

                        mListView.setOnScrollViewListener(new GetMoreListView.OnScrollViewListener() {
                            @Override
                            public void onScroll(boolean enable) {
                                // The swipe layout's enabled state follows the value the list view
                                // reports while scrolling.
                                mSwipeRefreshLayout.setEnabled(enable);
                            }
                        });

                }


            }

}
