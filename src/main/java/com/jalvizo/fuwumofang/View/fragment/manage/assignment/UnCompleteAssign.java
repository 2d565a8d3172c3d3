/*
 * Shows a paged, pull-to-refresh list of assignments for the menu and type passed in the fragment
 * arguments, and lets the user act on each one. onCreateView reads the arguments and the stored
 * user id, finds the views, requests page 1 and wires the listeners. Every list request goes
 * through getData into one MyResponseListener, whose "what" code decides whether the result
 * replaces the list or is appended to it. A long press builds an action dialog from the item's
 * do_action ids, and most actions open another activity. When any of those activities returns,
 * onActivityResult reloads page 1.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.assignment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.ContextMenu;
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
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.Utils.TimeUtil;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.GetMoreListView;
import com.jalvizo.fuwumofang.View.fragment.workbench.schedule.ScheduleDetailInfor;
import com.jalvizo.fuwumofang.View.ui.RoundImageView;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

public class UnCompleteAssign extends Fragment {
    private static final String TAG = "UnCompleteAssign";
    private View mView;
    private GetMoreListView mListView;
    private List<AssignListBean.DataBean> mDataList;
    private AssignAdapter mAssignAdapter;
    /**
     * Menu index read from the "pagerIndex" argument (default 1); it picks the name layout in
     * getView and allows the long-press dialog only for menus 1 and 2.
     */
    private int mMenu;
    /**
     * Read from the "type" argument (default 1) and only forwarded to each list request.
     */
    private int mType;
    private TextView mEmpty;
    private String uid;
    private String deptid;
    private AssignListBean mAssignListBean;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Kept in step with the SwipeRefreshLayout spinner, so that onStart shows it only once and the
     * callbacks hide it only if it is showing.
     */
    private boolean isRefreshing;
    /**
     * Next page that load-more will request; page 1 always comes from initData or swipeRefresh, so
     * it starts at 2.
     */
    private int currentPager = 2;
    /**
     * Total page count from the most recent successful list response; onLoadMoreData stops once
     * currentPager passes it.
     */
    private int mPages;
    /**
     * Dialog labels indexed by action id minus one, so id 1 uses index 0 and id 15 uses index 14.
     */
    String[] actionsDesc = {"转交任务", "任务提醒", "申请延期", "完成任务", "申请取消", "撤回任务", "重启任务", "确认任务", "同意取消", "同意延期", "评价关闭任务", "编辑任务", "删除任务", "不同意取消", "不同意延期"};
    /**
     * Item from the last long press; the dialog actions 10 and 13 and createNote read it, not the
     * clicked row.
     */
    private AssignListBean.DataBean mDataBean;
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Parallel to the labels shown in the dialog, so the clicked row index maps back to an action
     * id.
     */
    private int[] mActi;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, and getArguments must not be null, because the
        // two reads below dereference it.
        mView = View.inflate(App.getContext(), R.layout.assign_show, null);
        Bundle arguments = getArguments();
        mMenu = arguments.getInt("pagerIndex", 1);
        mType = arguments.getInt("type", 1);
        uid = SharePreferenceUtil.getString(App.getContext(), "uid", null);
        deptid = SharePreferenceUtil.getString(App.getContext(), "departId", "0");
        initView();
        initData();
        initClick();
        return mView;
    }

    /**
     * Must run after initView, since every listener is attached to views that initView looks up.
     */
    private void initClick() {
        mListView.setMyrefreshLinstener(new GetMoreListView.MyrefreshLinstener() {
            @Override
            public void onLoadMore() {
                Log.e(TAG, "---------------------- ++++");
                onLoadMoreData();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(App.getContext(), AssignDetail.class);
                // The row position indexes mDataList directly, so the adapter's rows must stay in
                // the same order as that list.
                intent.putExtra("tid", mDataList.get(i).getTid());
                startActivityForResult(intent, 0);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh();
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored in a field because the dialog callbacks and createNote read it later,
                // after this method has returned.
                mDataBean = mDataList.get(position);
                AssignListBean.DataBean.StatusBean status = mDataBean.getStatus();
                status.getId();
                int tid = mDataBean.getTid();
                String do_action = mDataBean.getDo_action();
                // Returning false when there are no actions leaves the long press unconsumed, so
                // no dialog is shown.
                if (do_action == null || do_action.equals("")) {
                    return false;
                }
                String[] actions = do_action.split(",");
                Log.e(TAG, "mMenu" + mMenu + ":" + mType);
                // Other menus still return true, which consumes the long press without showing
                // anything.
                if (mMenu == 1 || mMenu == 2) {
                    createDialog(actions,tid,mDataBean.getTitle());
                }
                return true;
            }
        });
    }

    /**
     * Turns the comma-separated action ids into dialog rows. Ids 14 and 15 are dropped. Ids 9 and
     * 10 get their own labels, and every other id is looked up in actionsDesc.
     */
    private void createDialog(String[] actions,int tid,String title) {
        boolean cancleFlag = false;
        boolean delayFlag = false;
        // The flags record whether any cancel-related id (9 or 14) or delay-related id (10 or 15)
        // is present; the arrays shrink by one for each flag that is set.
        for (int i = 0; i < actions.length; i++) {
            if (actions[i].equals("9")||actions[i].equals("14")) {
                cancleFlag = true;
            }else if(actions[i].equals("10")||actions[i].equals("15")){
                delayFlag = true;
            }
        }
        mActi = null;
        String[] actStr = null;
        // Example: "1,9,14,4" sets only cancleFlag, so both arrays get length 3. The loop then
        // fills id 1 with actionsDesc[0], id 9 with its own label and id 4 with actionsDesc[3],
        // and skips 14.
        if (cancleFlag&&delayFlag) {
            actStr = new String[actions.length - 2];
            mActi = new int[actions.length - 2];
        } else if(!cancleFlag&&!delayFlag){
            actStr = new String[actions.length];
            mActi = new int[actions.length];
        }else{
            actStr = new String[actions.length - 1];
            mActi = new int[actions.length - 1];
        }

        int j = 0;
        // Integer.parseInt throws on any token that is not a number, so do_action must hold only
        // digits and commas.
        for (int i = 0; i < actions.length; i++) {
            int actionId = Integer.parseInt(actions[i]);
            if (actionId == 14||actionId == 15) {
                continue;
            }
            if(actionId==9){
                actStr[j] = "审核取消";
                mActi[j] = 9;
            }else if(actionId ==10){
                actStr[j] = "审核延期";
                mActi[j] = 10;
            }else{
                // An id above 15 would index past the end of actionsDesc.
                actStr[j] = actionsDesc[actionId - 1];
                mActi[j] = actionId;
            }
            j++;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(actStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The which index counts only the rows that were shown, so mActi rather than the
                // raw actions array gives the id.
                int action = mActi[which];

                switch (action) {
                    case 1:
                        Intent intent1 = new Intent(App.getContext(), AssignTo.class);
                        intent1.putExtra("tId", tid);
                        startActivityForResult(intent1, 0);
                        break;
                    case 2:
                        createNote(title);
                        break;
                    case 3:
                        Intent intent3 = new Intent(App.getContext(), ApplyforAnExtension.class);
                        intent3.putExtra("tId", tid);
                        startActivityForResult(intent3, 0);
                        break;
                    case 4:
                        Intent intent4 = new Intent(App.getContext(), AssignComplete.class);
                        intent4.putExtra("tId", tid);
                        startActivityForResult(intent4, 0);
                        break;
                    case 5:
                        Intent intent6 = new Intent(App.getContext(), AssignCancle.class);
                        intent6.putExtra("tId", tid);
                        startActivityForResult(intent6, 0);
                        break;

                    case 6:
                        Intent intent7 = new Intent(App.getContext(), AssignRecall.class);
                        intent7.putExtra("tId", tid);
                        startActivityForResult(intent7, 0);
                        break;

                    case 7:
                        Intent intent8 = new Intent(App.getContext(), AssignReStart.class);
                        intent8.putExtra("tId", tid);
                        startActivityForResult(intent8, 0);
                        break;

                    case 8:
                        // This is the only action that calls the server directly; its reply
                        // reaches MyResponseListener with the ASSIGNCONFIRM code.
                        HttpConnection.ConfirmAssign(tid, new MyResponseListener());
                        break;
                    case 9:
                        Intent intent9 = new Intent(App.getContext(), AssignManageCancle.class);
                        intent9.putExtra("tId", tid);
                        startActivityForResult(intent9, 0);
                        break;
                    case 10:
                        Intent intent10 = new Intent(App.getContext(), AssignManageDelay.class);
                        intent10.putExtra("tId", tid);
                        // The end time comes from mDataBean, the last long-pressed item, which is
                        // the same item this dialog was built for.
                        intent10.putExtra("endTime", mDataBean.getEndtime());
                        startActivityForResult(intent10, 0);
                        break;
                    case 11:
                        Intent intent11 = new Intent(App.getContext(), AssignClose.class);
                        intent11.putExtra("tId", tid);
                        startActivityForResult(intent11, 0);
                        break;
                    case 12:
                        Intent intent12 = new Intent(App.getContext(), CreateAssign.class);
                        intent12.putExtra("tag", 1);
                        intent12.putExtra("tid", tid);
                        startActivityForResult(intent12, 0);
                        break;
                    case 13:
                        // A second confirmation dialog. Only the positive button sends the delete
                        // request, whose reply is handled by MyResponseListent.
                        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("确认要删除\"" + mDataBean.getTitle() + "\"吗？");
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
                                HttpConnection.affirmCancleAssign(tid,new MyResponseListent());
                            }
                        });
                        builder.show();
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Handles the reply to the delete request sent from the confirmation dialog. A reply
     * containing "SessionTimeOut" sends the user to log in again. Otherwise the reply is parsed as
     * a DelayBean, its errmsg is shown, and on "success" the list is reloaded from page 1.
     */
    class MyResponseListent implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            // A null body skips all handling and is only logged.
            String data = response.get();
            if (data != null) {
                if (data.contains("SessionTimeOut")) {
                    CommonUtil.relogin();
                    return;
                } else {
                    DelayBean delayBean = new Gson().fromJson(data, DelayBean.class);
                    if (delayBean.getStatus().equals("success")) {
                        Toast.makeText(App.getContext(), "" + delayBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                        swipeRefresh();
                    }else{
                        Toast.makeText(App.getContext(), "" + delayBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            Log.e(TAG, "data" + data);
        }

        @Override
        public void onFailed(int what, Response<String> response) {

        }

        @Override
        public void onFinish(int what) {

        }
    }

    /**
     * Shared callback for list loads, load-more and task confirmation; the what code passed to the
     * request selects the branch. Paging recovery lives here too: a failed load-more rolls
     * currentPager back by one so the same page is requested next time.
     */
    class MyResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
            // Shows the spinner for any request, including load-more and confirm, unless it is
            // already showing.
            if (!isRefreshing) {
                isRefreshing = true;
                mSwipeRefreshLayout.setRefreshing(true);
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            if (data != null) {
                // On a session timeout the spinner is left running and the user is sent to log in
                // again.
                if (data.contains("SessionTimeOut")) {
                    CommonUtil.relogin();
                } else {
                    if (isRefreshing) {
                        isRefreshing = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    // The confirm reply is handled first, then checked again by the list branch
                    // below, which runs for every kind of request.
                    if (what == HttpConnection.ASSIGNCONFIRM) {
                        ConfirmBean confirmBean = new Gson().fromJson(data, ConfirmBean.class);
                        if (confirmBean != null && confirmBean.getStatus().equals("success")) {
                            Toast.makeText(App.getContext(), "确认成功！", Toast.LENGTH_SHORT).show();
                            swipeRefresh();
                        } else {
                            Toast.makeText(App.getContext(), "确认失败" + confirmBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Any body containing "success" is parsed as an AssignListBean, and mPages is
                    // updated from it.
                    if (data.contains("success")) {
                        mAssignListBean = new Gson().fromJson(data, AssignListBean.class);
                        mPages = mAssignListBean.getPages();
                        if (what == HttpConnection.GETASSIGNLIST) {
                            // Clearing the old list also empties whatever the previous adapter
                            // holds, just before a new adapter replaces it.
                            if (mDataList != null) {
                                mDataList.clear();
                            }
                            mDataList = mAssignListBean.getData();
                            mAssignAdapter = new AssignAdapter(mDataList);
                            mListView.setAdapter(mAssignAdapter);
                        }
                        // Appends the page to the same list object the adapter wraps, so
                        // notifyDataSetChanged is enough to show the new rows.
                        if (what == HttpConnection.GETASSIGNLISTMORE) {
                            Log.e(TAG, "GETASSIGNLISTMORE");
                            if (mDataList != null) {
                                Log.e(TAG, "GETASSIGNLISTMORE" + mDataList.size());
                                List<AssignListBean.DataBean> moreDataList = mAssignListBean.getData();
                                mDataList.addAll(moreDataList);
                                Log.e(TAG, "GETASSIGNLISTMORE" + mDataList.size());
                                mAssignAdapter.notifyDataSetChanged();
                                mListView.loadMoreFinished();
                            }
                        }
                    } else {
                        Toast.makeText(App.getContext(), "获取数据失败！", Toast.LENGTH_SHORT).show();
                        // Rolling the page back undoes the increment made in onLoadMoreData, so
                        // the next scroll retries the same page.
                        if (what == HttpConnection.GETASSIGNLISTMORE) {
                            currentPager--;
                            mListView.loadMoreFinished();
                        }
                    }
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // A network failure hides the spinner. For load-more it also rolls back the page and
            // ends the footer's loading state.
            if (isRefreshing) {
                isRefreshing = false;
                mSwipeRefreshLayout.setRefreshing(false);
            }
            if (what == HttpConnection.GETASSIGNLISTMORE) {
                currentPager--;
                mListView.loadMoreFinished();
            }
        }

        @Override
        public void onFinish(int what) {
            // Runs after every request, so the empty view and the scroll listener are set again
            // each time. The scroll listener enables or disables pull-to-refresh from the flag the
            // list reports.
            mListView.setEmptyView(mEmpty);
            mListView.setOnScrollViewListener(new GetMoreListView.OnScrollViewListener() {
                @Override
                public void onScroll(boolean enable) {
                    mSwipeRefreshLayout.setEnabled(enable);
                }
            });

        }
    }

    // 下拉刷新
    private void swipeRefresh() {
        // Always loads page 1 under the replace-list code; currentPager is reset so the next
        // load-more asks for page 2.
        getData(mMenu, mType, 1, uid, deptid, HttpConnection.GETASSIGNLIST);
        currentPager = 2;
    }

    private void createNote(String title) {
        // TimeUtil.timedate is expected to return text whose first space-separated part is three
        // "-"-separated numbers, read as year, month and day.
        long begintime = mDataBean.getBegintime();
        String time = TimeUtil.timedate(begintime + "");
        String[] split = time.split(" ");
        String[] split1 = split[0].split("-");
        mYear = Integer.parseInt(split1[0]);
        // Month is made zero-based for the schedule screen; a month part of "07" becomes 6.
        mMonth = Integer.parseInt(split1[1]) - 1;
        mDay = Integer.parseInt(split1[2]);

        Intent intent = new Intent(App.getContext(), ScheduleDetailInfor.class);
        intent.putExtra("title", title);
        intent.putExtra("mYear", mYear);
        intent.putExtra("mMonth", mMonth);
        intent.putExtra("mDay", mDay);
        startActivityForResult(intent, 0);
    }

    private void setLongClickAction(ContextMenu menu) {
    }


    private void onLoadMoreData() {
        Log.e(TAG, "currentPager:" + currentPager + "::::mPages" + mPages);
        // Example with mPages = 3: the first load-more requests page 2, the second page 3, and the
        // third only shows a toast because currentPager is then 4.
        if (currentPager <= mPages) {
            getData(mMenu, mType, currentPager++, uid, deptid, HttpConnection.GETASSIGNLISTMORE);
        } else {
            Toast.makeText(App.getContext(), "没有更多数据，请稍后重试", Toast.LENGTH_SHORT).show();
            mListView.loadMoreFinished();
        }
    }

    public void initData() {
        Log.e(TAG, "-----------------------------");
        getData(mMenu, mType, 1, uid, deptid, HttpConnection.GETASSIGNLIST);
    }

    /**
     * Only menu, type, page and the request code are passed on to HttpConnection.getAssign; that
     * code is the what value the listener later switches on.
     */
    public void getData(int menu, int type, int page, String uid, String deptid, int getassignlistbytype) {
        HttpConnection.getAssign(menu, type, page, getassignlistbytype, new MyResponseListener());
    }

    private void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swiperefreshlayout);
        mListView = (GetMoreListView) mView.findViewById(R.id.assign_listview);
        mEmpty = (TextView) mView.findViewById(R.id.assign_empty);
    }

    /**
     * Renders one row per assignment from the list it was built with. That list is the same object
     * as mDataList, so the appends made by load-more show up in it.
     */
    class AssignAdapter extends BaseAdapter {
        private final List<AssignListBean.DataBean> dataList;

        public AssignAdapter(List<AssignListBean.DataBean> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows instead of throwing.
            return dataList != null && dataList.size() > 0 ? dataList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Standard view recycling: a new row is inflated and its child views are cached in a
            // ViewHolder stored as the tag, and recycled rows reuse that holder.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(App.getContext(), R.layout.assign_item, null);
                viewHolder.title = (TextView) view.findViewById(R.id.assign_title);
                viewHolder.time = (TextView) view.findViewById(R.id.assign_time);
                viewHolder.name = (TextView) view.findViewById(R.id.assign_username);
                viewHolder.name1 = (TextView) view.findViewById(R.id.assign_username_2);
                viewHolder.status = (TextView) view.findViewById(R.id.assign_status);
                viewHolder.mRoundImageView = (RoundImageView) view.findViewById(R.id.assign_user_icon);
                viewHolder.iv_evaluate = (ImageView) view.findViewById(R.id.iv_evaluate);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            AssignListBean.DataBean dataBean = dataList.get(i);
            viewHolder.title.setText("" + dataBean.getTitle());
            // Menu 1 shows the creator assigning the task to the user. Menu 2 shows a transfer
            // when one exists, otherwise the user as the assigner.
            if (mMenu == 1) {
                viewHolder.name.setText("" + dataBean.getCreator().getName());
                viewHolder.name1.setText("安排给 我");
            } else if (mMenu == 2) {
                if (dataBean.getTransfer() != null) {
                    viewHolder.name.setText(dataBean.getTransfer().getName() + "：");
                    viewHolder.name1.setText("转交给 " + dataBean.getAssignedto().getName());
                } else {
                    viewHolder.name.setText("我：");
                    viewHolder.name1.setText("安排给 " + dataBean.getAssignedto().getName());
                }
            } else if (mMenu == 3) {
                // Menus 3 and above print the creator as the user when the creator's uid, as text,
                // equals the stored uid.
                String uid = SharePreferenceUtil.getString(App.getContext(), "uid", "");
                if ((dataBean.getCreator().getUid() + "").equals(uid)) {
                    viewHolder.name.setText("我：");
                } else {
                    viewHolder.name.setText(dataBean.getCreator().getName() + "：");
                }
                viewHolder.name1.setText("安排给 " + dataBean.getAssignedto().getName());
            } else {
                String uid = SharePreferenceUtil.getString(App.getContext(), "uid", "");
                if ((dataBean.getCreator().getUid() + "").equals(uid)) {
                    viewHolder.name.setText("我：");
                } else {
                    viewHolder.name.setText(dataBean.getCreator().getName() + "：");
                }
                viewHolder.name1.setText("安排给 " + dataBean.getAssignedto().getName());
            }
            // Starts from the server's status name, then three names are replaced by shorter
            // labels; a finished task shows one label when evaluate is non-empty and another when
            // it is null or empty.
            viewHolder.status.setText("" + dataBean.getStatus().getName());
            if (dataBean.getStatus().getName().equals("已完成")) {
                if (dataBean.getEvaluate() != null && (!dataBean.getEvaluate().equals(""))) {
                    viewHolder.status.setText("已评价");
                } else {
                    viewHolder.status.setText("未评价");
                }
            }
            if (dataBean.getStatus().getName().equals("等待取消")) {
                viewHolder.status.setText("待取消");
            }
            if (dataBean.getStatus().getName().equals("等待延期")) {
                viewHolder.status.setText("待延期");
            }
            // The background drawable is chosen by status id 1 to 9; any other id sets no
            // background on the row.
            switch (dataBean.getStatus().getId()) {
                case 1:
                    viewHolder.status.setBackground(getResources().getDrawable(R.drawable.shape_assign_bg_2));
                    break;
                case 2:
                    viewHolder.status.setBackground(getResources().getDrawable(R.drawable.shape_assign_bg_1));
                    break;
                case 3:
                    viewHolder.status.setBackground(getResources().getDrawable(R.drawable.shape_assign_bg_2));
                    break;
                case 4:
                    viewHolder.status.setBackground(getResources().getDrawable(R.drawable.shape_assign_bg_4));
                    break;
                case 5:
                    viewHolder.status.setBackground(getResources().getDrawable(R.drawable.shape_assign_bg_5));
                    break;
                case 6:
                    viewHolder.status.setBackground(getResources().getDrawable(R.drawable.shape_assign_bg_6));
                    break;
                case 7:
                    viewHolder.status.setBackground(getResources().getDrawable(R.drawable.shape_assign_bg_7));
                    break;
                case 8:
                    viewHolder.status.setBackground(getResources().getDrawable(R.drawable.shape_assign_bg_8));
                    break;
                case 9:
                    viewHolder.status.setBackground(getResources().getDrawable(R.drawable.shape_assign_bg_9));
                    break;
            }
            // An empty or missing avatar path shows the default header image. Otherwise the path
            // is joined to HttpConnection's protocol and host, and ImageLoader loads it, cached in
            // memory.
            String headerUrl = dataBean.getCreator().getOther_info();
            if (headerUrl == null || headerUrl.equals("")) {
                viewHolder.mRoundImageView.setImageResource(R.mipmap.normal_header);
            } else {
                // 設置圖像顯示規則
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.mipmap.normal_header)
                        .showImageForEmptyUri(R.mipmap.normal_header).cacheInMemory(true).build();
                ImageLoader.getInstance().displayImage(HttpConnection.sProtocal + "://" + HttpConnection.mService + headerUrl, viewHolder.mRoundImageView, options);
            }
            // The start time is passed as text and shown in yyyy/MM/dd form.
            String timedate = TimeUtil.timedate(dataBean.getBegintime() + "", "yyyy/MM/dd");
            viewHolder.time.setText("" + timedate);
            return view;
        }

        class ViewHolder {
            TextView title = new TextView(App.getContext());
            TextView time = new TextView(App.getContext());
            TextView name = new TextView(App.getContext());
            TextView status = new TextView(App.getContext());
            TextView name1 = new TextView(App.getContext());
            RoundImageView mRoundImageView = new RoundImageView(App.getContext());
            ImageView iv_evaluate = new ImageView(App.getContext());
        }
    }


    /**
     * Every child activity is started with request code 0, so any return, whatever its result
     * code, reloads page 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        swipeRefresh();
    }
}
