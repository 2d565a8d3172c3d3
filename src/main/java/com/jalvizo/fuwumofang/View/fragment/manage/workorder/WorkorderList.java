/*
 * Shows a paged list of work orders of one type, fetched through HttpConnection. It supports
 * pull-to-refresh and load-more, a tap opens the order's details, and a long press offers the
 * order's allowed actions. Every request in the fragment reports to a MyResponseListener, which
 * reads the request code (what) to decide whether to replace the list, append a page or report a
 * confirmation result. Page 1 is loaded by initData or swipeRefresh; currentPager then holds the
 * next page to ask for, bounded by mPages from the latest parsed list response. Action screens
 * return through onActivityResult, which reloads page 1.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.workorder;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.AssignClose;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.AssignTo;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.ConfirmBean;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.GetMoreListView;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

public class WorkorderList extends Fragment {

    private static final String TAG = "UnCompleteAssign";
    //请求标识
    private static final int GETASSIGNLIST = 48;
    private static final int GETASSIGNLISTMORE = 49;
    private static final int CONFIRMREADING = 55;
    private View mView;
    private GetMoreListView mListView;
    private WorkorderListAdapter mAssignAdapter;
    private List<WorkorderListBean.DataBean> mDataList;
    private WorkorderListBean mWorkorderListBean;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mEmpty;
    /**
     * Next page for load-more. It starts at 2 because page 1 comes from the first load, is reset
     * to 2 on each refresh and is stepped back when a load-more fails.
     */
    private int currentPager = 2;
    /**
     * Total page count from the latest list response. It is 0 until the first response arrives, so
     * a load-more before then only shows the no-more toast (2 <= 0 is false).
     */
    private int mPages;
    /**
     * Set when onStart turns the spinner on, so that onSucceed or onFailed switches it off only
     * once.
     */
    private boolean isRefreshing;
    private String uid;

    /**
     * Action codes in the order the last dialog showed them; the dialog's row index picks the code
     * from here.
     */
    private int[] mActi;
    /**
     * Labels for action codes 1 to 13, read at index code - 1; code 13 is the last entry, used
     * when an order has no actions.
     */
    private String[] actionsDesc = {"转交","受理","关闭","挂起","撤销","删除","重启","彻底删除","评价","还原","重启","转交下一步","无可用操作"};
    /**
     * Work-order type from the fragment arguments (default 0), sent with every list request.
     */
    private int mType;
    private int mMenu;
    private String mUid;
    private String deptid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment must be given arguments before it is shown, because getArguments() is read
        // directly here.
        mView = View.inflate(App.getContext(),R.layout.assign_show,null);
        mType = getArguments().getInt("type",0);
        // initView must run first, because the request started by initData and the listeners set
        // by initClick both use the views it finds.
        initView();
        initData();
        initClick();
        return mView;
    }

    private void initClick() {
        mListView.setMyrefreshLinstener(new GetMoreListView.MyrefreshLinstener() {
            @Override
            public void onLoadMore() {
                //加载更多
                Log.e(TAG, "---------------------- ++++");
                onLoadMoreData();
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉刷新
                swipeRefresh();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen keyed by the order's runid, using the row position as
                // the index into mDataList.
                if(mDataList !=null && mDataList.get(position) != null) {
                    Intent intent = new Intent(App.getContext(), OrderDetail.class);
                    intent.putExtra("runid", mDataList.get(position).getRunid());
                    startActivity(intent);
                }
            }
        });
        //长按
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // do_action is a comma-separated list of numeric action codes; for example "2,3"
                // shows 受理 and 关闭. A null or empty value becomes the single code 13, so the dialog
                // still opens with the no-action entry.
                String doAction = mDataList.get(position).getDo_action();
                String[] actions;
                if(doAction==null||"".equals(doAction)){
                    actions= new String[]{"13"};
                }else {
                    actions = doAction.split(",");
                }

                int runid = mDataList.get(position).getRunid();
                createDialog(actions,runid);
                // Returning true consumes the long press, so a plain click is not also delivered.
                return true;
            }
        });
    }

    /**
     * Builds a list dialog with one row per action code, in the given order, and maps the chosen
     * row back to its code through mActi. Every code must be between 1 and 13 to index
     * actionsDesc. Code 2 sends an accept request at once. The other codes open AssignTo,
     * OrderClose or AssignClose with runid as tId plus a tag, using startActivityForResult so that
     * onActivityResult refreshes the list when the screen returns.
     */
    private void createDialog(String[] actions,final int runid) {
        String[] actStr=new String[actions.length];
        mActi=new int[actions.length];
        int j=0;
        for(int i=0;i<actions.length;i++){
            int i1 = Integer.parseInt(actions[i]);
            Log.e(TAG, "i1"+ i1);
            // For input "1,3", actStr becomes 转交, 关闭 and mActi becomes 1, 3.
            actStr[j] = actionsDesc[i1-1];
            mActi[j] =  i1;
            j++;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setItems(
                actStr, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the row index in actStr, and that index lines up with mActi.
                        int action = mActi[which];
                        Intent intent;
                        switch (action) {
                            case 1:
                                intent = new Intent(App.getContext(), AssignTo.class);
                                intent.putExtra("tId",runid);
                                intent.putExtra("tag",1);
                                // Every action uses request code 0. onActivityResult ignores both
                                // the request code and the result code and reloads the list in
                                // every case.
                                startActivityForResult(intent, 0);
                                break;
                            case 2:
                                // Accept needs no further input, so it is sent directly, with its
                                // response going to the shared listener.
                                HttpConnection.orderAccept(runid, new MyResponseListener());
                                break;
                            case 3:
                                // Codes 3 to 8 and 10 to 12 open OrderClose with tId and a tag
                                // value.
                                intent = new Intent(App.getContext(), OrderClose.class);
                                intent.putExtra("tId",runid);
                                intent.putExtra("tag",3);
                                startActivityForResult(intent, 0);
                                break;
                            case 4:
                                intent = new Intent(App.getContext(), OrderClose.class);
                                intent.putExtra("tId",runid);
                                intent.putExtra("tag",4);
                                startActivityForResult(intent, 0);
                                break;
                            case 5:
                                intent = new Intent(App.getContext(), OrderClose.class);
                                intent.putExtra("tId",runid);
                                intent.putExtra("tag",5);
                                startActivityForResult(intent, 0);
                                break;
                            case 6:
                                intent = new Intent(App.getContext(), OrderClose.class);
                                intent.putExtra("tId",runid);
                                intent.putExtra("tag",6);
                                startActivityForResult(intent, 0);
                                break;
                            case 7:
                                intent = new Intent(App.getContext(), OrderClose.class);
                                intent.putExtra("tId",runid);
                                intent.putExtra("tag",7);
                                startActivityForResult(intent, 0);
                                break;
                            case 8:
                                intent = new Intent(App.getContext(), OrderClose.class);
                                intent.putExtra("tId",runid);
                                intent.putExtra("tag",6);
                                startActivityForResult(intent, 0);
                                break;
                            case 9:
                                // Code 9 opens AssignClose instead of OrderClose.
                                intent = new Intent(App.getContext(), AssignClose.class);
                                intent.putExtra("tId",runid);
                                intent.putExtra("tag",9);
                                startActivityForResult(intent, 0);
                                break;
                            case 10:
                                intent = new Intent(App.getContext(), OrderClose.class);
                                intent.putExtra("tId",runid);
                                intent.putExtra("tag",10);
                                startActivityForResult(intent, 0);
                                break;
                            case 11:
                                intent = new Intent(App.getContext(), OrderClose.class);
                                intent.putExtra("tId",runid);
                                intent.putExtra("tag",11);
                                startActivityForResult(intent, 0);
                                break;
                            case 12:
                                intent = new Intent(App.getContext(), OrderClose.class);
                                intent.putExtra("tId",runid);
                                intent.putExtra("tag",12);
                                startActivityForResult(intent, 0);
                                break;
                        }
                    }

                });
        builder.show();
    }



    /**
     * 下拉刷新
     */
    private void swipeRefresh() {
        // Reloads page 1 with the replace code and resets the load-more cursor, so the next
        // load-more asks for page 2.
        getData(mType, 1, GETASSIGNLIST);
        currentPager = 2;
    }

    /**
     * 上拉加载
     */
    private void onLoadMoreData() {
        Log.e(TAG, "currentPager:" +currentPager + "::::mPages"+mPages);
        // With mPages 3, successive load-mores request pages 2 and 3 and leave currentPager at 4,
        // so the next one shows the toast and ends the footer. The post-increment sends the
        // current page and advances the cursor before the response arrives; onFailed steps it back
        // if the request fails.
        if (currentPager <= mPages) {
                getData(mType, currentPager++, GETASSIGNLISTMORE);
        } else {
            Toast.makeText(App.getContext(), "没有更多数据，请稍后重试", Toast.LENGTH_SHORT).show();
            mListView.loadMoreFinished();
        }
    }
    /**
     * 加载数据
     */
    public void initData(){
        // First load: page 1 with the replace code.
        getData(mType,1,GETASSIGNLIST);
    }
    /**
     * type       type
     * page       页数
     */
    public void getData(int type, int page, final int getassignlistbytype) {
        // The third argument is the request code. It comes back as what in the listener and
        // decides between replacing the list and appending to it.
        HttpConnection.getWorkOrderList(type, page, getassignlistbytype, new MyResponseListener());
    }

    /*
     * 初始化控件
     */
    private void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swiperefreshlayout);
        mListView = (GetMoreListView) mView.findViewById(R.id.assign_listview);
        mEmpty = (TextView) mView.findViewById(R.id.assign_empty);
    }

    /**
     * Adapter over the list it is given, which is the same object as mDataList. Appending to
     * mDataList and calling notifyDataSetChanged therefore shows new rows without building a new
     * adapter.
     */
    class WorkorderListAdapter extends BaseAdapter {
        private final List<WorkorderListBean.DataBean> dataList;

        public WorkorderListAdapter(List<WorkorderListBean.DataBean> dataList) {

            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            // A null or empty list gives 0 rows, which lets the empty view show.
            return dataList != null && dataList.size()>0 ? dataList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Clicks read mDataList by position, so getItem and getItemId are not needed for
            // lookup.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled through the ViewHolder stored in the tag, so child views are
            // looked up only when a row is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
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
            // The "" + prefix turns a null name into the text "null" instead of passing null to
            // setText.
            viewHolder.title.setText(""+dataBean.getName());
            String name = dataBean.getUsername();
            viewHolder.name.setText(""+name);
            WorkorderListBean.DataBean.LevelBean dataBeanLevel = dataBean.getLevel();
            // mutate() gives this row's background its own drawable state, so setting its color
            // does not change other rows that share the same background resource. The cast
            // requires the level view's background to be a GradientDrawable.
            GradientDrawable drawable = (GradientDrawable) viewHolder.level.getBackground().mutate();
            if (dataBeanLevel != null && dataBeanLevel.getName() != null && !dataBeanLevel.getName().equals("")) {
                String category = dataBeanLevel.getCategory();
                // category is applied as a color only when it contains '#', for example "#ff6600",
                // the form that Color.parseColor accepts.
                if (category!=null && category.contains("#")) {
                    drawable.setColor(Color.parseColor(category));
                }
                viewHolder.level.setText(""+dataBean.getLevel().getName());
            } else {
                //紧急程度为空
                drawable.setColor(Color.parseColor("#d9d9d9"));
                viewHolder.level.setText("");
            }
            // Keeps only the text before the first space, such as the date part of a date-time
            // string.
            viewHolder.time.setText(""+dataBean.getStarttime().split(" ")[0]);
            // Status shows step/total from the first stepinfo entry. A processid of 0 is shown as
            // countstep/countstep, e.g. 4/4 when countstep is 4; otherwise it reads like 2/4.
            if (dataBean.getStepinfo().get(0).getProcessid() == 0) {
                viewHolder.status.setText(dataBean.getCountstep()+"/"+dataBean.getCountstep());
            } else {
                viewHolder.status.setText(dataBean.getStepinfo().get(0).getProcessid()+"/"+dataBean.getCountstep());
            }
            return convertView;
        }

        /**
         * Each field starts as a placeholder view and is overwritten by findViewById when the row
         * is inflated.
         */
        class ViewHolder {
            TextView title = new TextView(App.getContext());
            TextView time = new TextView(App.getContext());
            TextView name = new TextView(App.getContext());
            TextView status = new TextView(App.getContext());
            TextView name1 = new TextView(App.getContext());
            TextView level = new TextView(App.getContext());
            ImageView iv_evaluate =new ImageView(App.getContext());
        }
    }

    /**
     * The what argument is the request code passed with the call, and it decides which branch
     * handles the body.
     */
    class MyResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
            // The spinner is shown once per request; the isRefreshing check keeps repeated onStart
            // calls from setting it again.
            if (isRefreshing == false) {
                isRefreshing = true;
                mSwipeRefreshLayout.setRefreshing(true);
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            Log.e(TAG, "data" + data);
            // A null body skips all parsing and only shows the load-error toast.
            if (data != null) {
                if (isRefreshing == true) {
                    isRefreshing = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                }


                if (what == GETASSIGNLIST|| what == GETASSIGNLISTMORE) {
                    mWorkorderListBean = new Gson().fromJson(data, WorkorderListBean.class);
                    // mPages is updated on both replace and append, so load-more always compares
                    // against the latest total.
                    mPages = mWorkorderListBean.getPages();
                    if (what == GETASSIGNLIST) {
                        if (mDataList != null) {
                            mDataList.clear();
                        }
                        // On replace, the parsed page becomes mDataList and a new adapter is built
                        // over it.
                        mDataList = mWorkorderListBean.getData();
                        mAssignAdapter = new WorkorderListAdapter(mDataList);
                        mListView.setAdapter(mAssignAdapter);
                    }
                    if (what == GETASSIGNLISTMORE) {
                        Log.e(TAG, "GETASSIGNLISTMORE");
                        // An append takes effect only after a first page has loaded. Because the
                        // adapter shares mDataList, addAll followed by notifyDataSetChanged adds
                        // the rows, and then the load-more footer is closed.
                        if (mDataList != null) {
                            Log.e(TAG, "GETASSIGNLISTMORE" + mDataList.size());
                            mDataList.addAll(mWorkorderListBean.getData());
                            Log.e(TAG, "GETASSIGNLISTMORE" + mDataList.size());
                            mAssignAdapter.notifyDataSetChanged();
                            mListView.loadMoreFinished();
                        }
                    }

                }
                if(what == CONFIRMREADING){
                    ConfirmBean confirmBean = new Gson().fromJson(data, ConfirmBean.class);
                    // Only a status of "success" counts as success; any other status shows the
                    // failure toast with errmsg appended.
                    if(confirmBean!=null&&confirmBean.getStatus().equals("success")){
                        Toast.makeText(App.getContext(),"确认成功！",Toast.LENGTH_SHORT).show();
                        // On success the list reloads from page 1.
                        swipeRefresh();
                    }else {
                        Toast.makeText(App.getContext(),"确认失败"+(confirmBean != null ? confirmBean.getErrmsg() : ""),Toast.LENGTH_SHORT).show();
                    }

                }

            } else {
                Toast.makeText(App.getContext(), "获取数据失败！", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            if (isRefreshing == true) {
                isRefreshing = false;
                mSwipeRefreshLayout.setRefreshing(false);
            }
            // A failed load-more undoes the page advance made in onLoadMoreData, so the same page
            // is asked for next time.
            if (what == GETASSIGNLISTMORE) {
                currentPager--;
                mListView.loadMoreFinished();
            }

        }

        @Override
        public void onFinish(int what) {
            // Runs after every request, whether it succeeded or failed. It sets the empty view and
            // a scroll listener that enables or disables pull-to-refresh following the list's
            // scroll flag.
            mListView.setEmptyView(mEmpty);
            mListView.setOnScrollViewListener(new GetMoreListView.OnScrollViewListener() {
                @Override
                public void onScroll(boolean b) {
                    mSwipeRefreshLayout.setEnabled(b);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from an action screen reloads page 1, whatever its result.
        swipeRefresh();
    }
}
