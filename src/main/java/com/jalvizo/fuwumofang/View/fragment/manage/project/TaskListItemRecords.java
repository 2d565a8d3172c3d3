/*
 * Shows a task's follow-up comment records in a paged list with pull-to-refresh and load-more, and
 * lets the user add comments, edit them and tick them in a selection mode. The task id comes from
 * the arguments or from setTaskData, and getData sends list requests through ProjectHttpConnection
 * to a TaskRecodeResponseListener. That listener's onSucceed replaces the list on a page-1
 * response, appends on a load-more response, and reloads page 1 after a successful add or edit.
 * The code uses the host TaskListItemDetailActivity's add, delete and bottom-area views, so the
 * activity reference must be set before onCreateView runs initClick. Ticked comments are kept as a
 * list of ids that the adapter reads each time it binds a row.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.project;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.GetMoreListView;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.BaseHttpConnection;
import com.jalvizo.fuwumofang.net.ProjectHttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 */
public class TaskListItemRecords extends Fragment {

    /**
     * Root view inflated in onCreateView; init looks up the list, empty view and refresh layout
     * inside it.
     */
    private View mView;
    private GetMoreListView mLvRecodeList;
    /**
     * Shared listener for list loads; add and edit create their own instances, which still write
     * this fragment's fields.
     */
    private TaskRecodeResponseListener mTaskRecodeResponseListener;
    private TextView mTvEmpty;
    /**
     * Comments now shown. The adapter holds this same list reference, so appending to it and then
     * calling notifyDataSetChanged makes new rows appear.
     */
    private List<TaskRecodeBean.DataBean.CommentsBean> mDataList;
    private TaskRecodListAdapter mTaskRecodListAdapter;
    private static final String PARAM_TASK_ID = "taskId";
    private static final String PARAM_PAGE_ID = "currentPage";
    private String mSzTaskId;
    private View mBtnDelSure;
    private View mBtnDelCancle;
    private String mSzcurrrentPage;
    private SwipeRefreshLayout mSrfRefresh;
    /**
     * Guards onStart, onSucceed and onFailed so the swipe spinner is switched on once and off once
     * per request.
     */
    private boolean isRefreshing = false;
    private TaskListItemDetailActivity mActivityParent;
    /**
     * Next page for load-more. It starts at 2 because the first load fetches page 1, and
     * refreshData resets it to 2.
     */
    private int mNcurrentPager = 2;
    /**
     * Total page count from the last list response. It is 0 until a response arrives, so load-more
     * before then shows the no-more toast.
     */
    private int mnPages;
    /**
     * GONE in normal mode and VISIBLE in selection mode; the scroll listener reads it to decide
     * whether swipe refresh may be enabled.
     */
    private int mnCheckVisibility = View.GONE;
    /**
     * initSelected compares its entries by id to pre-mark rows as selected.
     */
    private List<TaskRecodeBean.DataBean.CommentsBean> mSelectedCommentItem=new ArrayList<>();
    /**
     * Ids of ticked comments. It stores ids rather than positions, so ticks stay with their
     * comments when the list is reloaded or appended.
     */
    private List<String>mlsCommentsID=new ArrayList<>();
    /**
     * Maps list position to a selected flag and is rebuilt by initSelected whenever a new list is
     * set. As a static field it is shared by every instance.
     */
    public static Map<Integer, Boolean> isSelected;
    /**
     * Set by the edit dialog's text watcher; only when it is true does the OK button send an
     * update.
     */
    private boolean mIsEditChange;

    public TaskListItemRecords() {
        // Required empty public constructor
    }

    /**
     * The activity is stored on this instance and taken again from the host when attached. Task
     * ID and page go into the arguments so onCreate can read them back.
     */
    public static TaskListItemRecords newInstance(TaskListItemDetailActivity actProjectManager, String mszCurrentPager, String szTaskID) {
        TaskListItemRecords fragment = new TaskListItemRecords();
        fragment.mActivityParent = actProjectManager;
        Bundle args = new Bundle();
        args.putString(PARAM_TASK_ID, szTaskID);
        args.putString(PARAM_PAGE_ID, mszCurrentPager);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The reference is replaced only when the host is the expected activity; otherwise the one
        // passed to newInstance stays.
        if (context instanceof TaskListItemDetailActivity) {
            mActivityParent = (TaskListItemDetailActivity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the public constructor is used. The task id then stays null,
        // and the add and delete clicks do nothing until setTaskData supplies an id.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mSzTaskId = bundle.getString(PARAM_TASK_ID);
            mSzcurrrentPage = bundle.getString(PARAM_PAGE_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init must run before initClick, because initClick attaches listeners to the views that
        // init looked up.
        mView = inflater.inflate(R.layout.fragment_taskrecode_list, container, false);
        init();
        initClick();
        return mView;
    }

    /**
     * initClick:点击事件初始化.
     *
     * @return void
     */
    private void initClick() {
        //添加按钮
        mActivityParent.mBtAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add and delete buttons are ignored until a task id is known.
                if (mSzTaskId != null && !TextUtils.isEmpty(mSzTaskId)) {
                    addTaskComment();
                }

            }
        });

        // Delete only enters selection mode; no request is sent from here.
        mActivityParent.mBtDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mSzTaskId != null && !TextUtils.isEmpty(mSzTaskId)) {
                    delTaskComment();
                }
            }
        });

        //加载更多
        mLvRecodeList.setMyrefreshLinstener(new GetMoreListView.MyrefreshLinstener() {
            @Override
            public void onLoadMore() {
                // onLoadMoreData sends an asynchronous request, so this notify redraws only the
                // current rows. The new rows arrive when onSucceed appends them.
                onLoadMoreData();
                mTaskRecodListAdapter.notifyDataSetChanged();
            }
        });

        //监听刷新
        mSrfRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        //点击事件
        mLvRecodeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Checks that the tapped position lies inside the data list before reading the
                // comment at that position.
                if (mDataList != null & position < mDataList.size() & mActivityParent != null) {
                    final TaskRecodeBean.DataBean.CommentsBean commentsBean = mDataList.get(position);
                    final EditText editText = new EditText(App.getContext());
                    editText.setText("" + commentsBean.getContent());
                    editText.setTextColor(Color.parseColor("#333333"));
                    // Reset before the watcher is attached. The initial setText runs before
                    // addTextChangedListener, so it does not count as an edit.
                    mIsEditChange = false;
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            mIsEditChange = true;
                        }
                    });
                    AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(mActivityParent)
                            .setIcon(R.mipmap.edit_btn)
                            .setTitle("编辑任务跟进记录")
                            .setView(editText)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mIsEditChange) {
                                        // The result arrives in this listener's onSucceed, where a
                                        // success status shows a toast and reloads page 1.
                                        ProjectHttpConnection.updateTaskComment(commentsBean.getId(), "" + editText.getText().toString(), new TaskRecodeResponseListener());
                                    }
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                    // Uses reflection on AlertDialog's private controller fields to restyle the
                    // title and icon. If a field name is missing, the NoSuchFieldException is
                    // caught and the dialog keeps its default look.
                    try {
                        Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
                        mAlert.setAccessible(true);
                        Object mAlertController = mAlert.get(dialog);


                        //title
                        Field mMessage = mAlertController.getClass().getDeclaredField("mTitleView");
                        mMessage.setAccessible(true);
                        TextView mMessageView = (TextView) mMessage.get(mAlertController);
                        mMessageView.setTextColor(Color.parseColor("#333333"));
                        mMessageView.setTextSize(getResources().getDimension(R.dimen.x12));
                        mMessageView.getPaint();
                        mMessageView.setGravity(Gravity.CENTER);

                        //icon
                        Field mIcon = mAlertController.getClass().getDeclaredField("mIconView");
                        mIcon.setAccessible(true);
                        ImageView iconView = (ImageView) mIcon.get(mAlertController);
                        iconView.setScaleX(0.6f);
                        iconView.setScaleY(0.6f);



                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    }

                }
            }
        });


        // The bottom-area buttons are looked up in init only when the activity exists, so they are
        // wired under the same condition.
        if (mActivityParent!=null){
            mBtnDelSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            mBtnDelCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //取消
                    if(mActivityParent!=null)
                    {
                        // Leaves selection mode: hides the bottom area and the checkbox column and
                        // re-enables swipe refresh. The ids in mlsCommentsID are kept, so earlier
                        // ticks reappear the next time selection mode opens.
                        mnCheckVisibility=View.GONE;
                        mActivityParent.mBottomArea.setVisibility(mnCheckVisibility);
                        mTaskRecodListAdapter.setCheckVisibility(mnCheckVisibility);
                        mSrfRefresh.setEnabled(true);
                        mTaskRecodListAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

    }

    /**
     * delTaskComment:删除.
     *
     * @return void
     */
    private void delTaskComment() {
        // Enters selection mode. It disables swipe refresh and stops its spinner so a pull cannot
        // reload the list while the user chooses, then shows the bottom bar and the checkbox
        // column.
        mSrfRefresh.setEnabled(false);
        mSrfRefresh.setRefreshing(false);
        mnCheckVisibility=View.VISIBLE;
        mActivityParent.mBottomArea.setVisibility(mnCheckVisibility);
        mTaskRecodListAdapter.setCheckVisibility(View.VISIBLE);
        mTaskRecodListAdapter.notifyDataSetChanged();
    }

    /**
     * addTaskComment:添加.
     *
     * @return void
     */
    private void addTaskComment() {
        final EditText editText = new EditText(App.getContext());
        editText.setTextColor(Color.parseColor("#333333"));
        AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(mActivityParent)
                .setTitle("添加任务跟进记录")
                .setIcon(R.mipmap.workbench_add)
                .setView(editText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        String comment = editText.getText().toString();

                        if (comment != null) {
                            // The new comment's result is handled in onSucceed like an edit, and a
                            // success status reloads page 1.
                            ProjectHttpConnection.addTaskComment(mSzTaskId, "" + comment, new TaskRecodeResponseListener());
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
        // Same reflection restyling as the edit dialog; a missing field leaves the default
        // styling.
        try {
            Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            Object mAlertController = mAlert.get(dialog);


            //title
            Field mMessage = mAlertController.getClass().getDeclaredField("mTitleView");
            mMessage.setAccessible(true);
            TextView mMessageView = (TextView) mMessage.get(mAlertController);
            mMessageView.setTextColor(Color.parseColor("#333333"));
            mMessageView.setTextSize(getResources().getDimension(R.dimen.x12));
            mMessageView.getPaint();
            mMessageView.setGravity(Gravity.CENTER);

            //icon
            Field mIcon = mAlertController.getClass().getDeclaredField("mIconView");
            mIcon.setAccessible(true);
            ImageView iconView = (ImageView) mIcon.get(mAlertController);
            iconView.setScaleX(0.6f);
            iconView.setScaleY(0.6f);


        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * refreshData:刷新
     *
     * @return void
     */
    private void refreshData() {
        // 33: 任务记录列表请求
        getData(1, ProjectHttpConnection.GET_TASK_RECORDS);
        // Page 1 was just requested, so the next load-more should ask for page 2.
        mNcurrentPager = 2;

    }

    /**
     * onLoadMoreData:加载更多.
     *
     * @return void
     */
    private void onLoadMoreData() {
        // With mnPages = 3, successive calls request pages 2 and 3 (the post-increment sends the
        // current value, then advances). The counter is then 4 > 3, so the toast shows.
        if (mNcurrentPager <= mnPages) {
            // 34: 加载更多任务记录请求
            getData(mNcurrentPager++, ProjectHttpConnection.GET_TASK_RECORDS_MORE);
        } else {
            Toast.makeText(App.getContext(), "没有更多数据，请稍后重试", Toast.LENGTH_SHORT).show();
            // Ends the list's loading-more state even though no request was sent.
            mLvRecodeList.loadMoreFinished();
        }
    }

    private void init() {
        mLvRecodeList = mView.findViewById(R.id.taskrecode_listview_list);
        mTvEmpty = mView.findViewById(R.id.taskrecode_tv_empty);
        mSrfRefresh = mView.findViewById(R.id.taskrecod_srf_refresh);
        mTaskRecodeResponseListener = new TaskRecodeResponseListener();
        mTaskRecodListAdapter = new TaskRecodListAdapter();
        // The confirm and cancel buttons belong to the activity's layout, not this fragment's, so
        // they are found through the activity.
        if (mActivityParent != null) {
            mBtnDelSure = mActivityParent.findViewById(R.id.btn_confirm);
            mBtnDelCancle = mActivityParent.findViewById(R.id.btn_cancle);
        }
    }

    /**
     * Called by the host with the task id. It requires mActivityParent, sets which of the
     * activity's add, delete and edit buttons are visible, then loads page 1.
     */
    public void setTaskData(String taskData) {
        mActivityParent.mBtAdd.setVisibility(View.VISIBLE);
        mActivityParent.mBtDel.setVisibility(View.GONE);
        mActivityParent.mBtEdit.setVisibility(View.GONE);
        mSzTaskId = taskData;
        initData();
    }

    private void initData() {
        getData(1, ProjectHttpConnection.GET_TASK_RECORDS);
    }

    private void getData(int page, int what) {
        // Single entry point for list requests. The what code tells onSucceed whether to replace
        // the list or append to it.
        ProjectHttpConnection.getTaskComment(mSzTaskId, page, what, mTaskRecodeResponseListener);
    }


    /**
     * Handles every response this fragment triggers, branching on the what code: list refresh,
     * load-more, or the result of an add or edit.
     */
    class TaskRecodeResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
            // Only the first start turns the spinner on; a later start while a request is still
            // marked running changes nothing.
            if (!isRefreshing) {
                isRefreshing = true;
                mSrfRefresh.setRefreshing(true);
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            if (mActivityParent != null) {
                // Hides the activity's progress window on every successful response, whatever its
                // what code.
                mActivityParent.hideProgressWnd();
            }

            if (isRefreshing) {
                isRefreshing = false;
                mSrfRefresh.setRefreshing(false);

            }
            String szResponse = response.get();
            if (szResponse != null) {
                // A response containing the timeout status string triggers relogin and is not
                // parsed.
                if (szResponse.contains(BaseHttpConnection.mszStatusTimeOut)) {
                    CommonUtil.relogin();
                } else {
                    // 33: 列表刷新, 34: 加载更多
                    if (what == ProjectHttpConnection.GET_TASK_RECORDS || what == ProjectHttpConnection.GET_TASK_RECORDS_MORE) {

                        Gson gson = new Gson();
                        TaskRecodeBean taskRecodeBean = gson.fromJson(szResponse, TaskRecodeBean.class);

                        if (taskRecodeBean == null) {
                            return;
                        }
                        if (taskRecodeBean.getData() != null) {
                            // The page count is updated by both refresh and load-more responses,
                            // so later load-more calls stop at the newest total.
                            mnPages = taskRecodeBean.getData().getPages();
                        }
                        if (what == ProjectHttpConnection.GET_TASK_RECORDS && taskRecodeBean.getData() != null && taskRecodeBean.getData().getComments() != null) {
                            // The old list is cleared, then replaced by the parsed one.
                            // setRecordsList rebuilds the position map for the new list, and
                            // setAdapter redraws from the top.
                            if (mDataList != null) {
                                mDataList.clear();
                            }
                            mDataList = taskRecodeBean.getData().getComments();
                            mTaskRecodListAdapter.setRecordsList(mDataList);
                            mLvRecodeList.setAdapter(mTaskRecodListAdapter);


                        } else if (what == ProjectHttpConnection.GET_TASK_RECORDS_MORE && taskRecodeBean.getData() != null && taskRecodeBean.getData().getComments() != null) {
                            // Appends only when a first page has already set mDataList; otherwise
                            // the page's comments are dropped and the footer is not finished.
                            if (mDataList != null) {
                                mDataList.addAll(taskRecodeBean.getData().getComments());
                                mTaskRecodListAdapter.notifyDataSetChanged();
                                mLvRecodeList.loadMoreFinished();
                            }

                        }
                    }


                    // 31, 29: 评论操作结果
                    if (what == ProjectHttpConnection.EDIT_TASK_RECORD || what == ProjectHttpConnection.CREATW_NEW_TASK_RECORD) {
                        Gson gson = new Gson();
                        CommenResponseBean commenResponseBean = gson.fromJson(szResponse, CommenResponseBean.class);

                        // On success, reloads page 1 through initData so the added or edited
                        // comment shows.
                        if (commenResponseBean != null && commenResponseBean.getStatus().equals(BaseHttpConnection.mszStatusSuccessed)) {
                            Toast.makeText(App.getContext(), "操作成功", Toast.LENGTH_SHORT).show();
                            initData();
                        } else if (commenResponseBean != null && commenResponseBean.getStatus().equals(BaseHttpConnection.mszStatusFailed)) {
                            // A failed status shows the server's message. The "" prefix turns a
                            // null message into the text "null".
                            Toast.makeText(App.getContext(), ""+commenResponseBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(App.getContext(), "操作失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else {
                Toast.makeText(App.getContext(), "加载数据失败", Toast.LENGTH_SHORT).show();
            }
        }


        @Override
        public void onFailed(int what, Response<String> response) {


            if (isRefreshing) {
                isRefreshing = false;
                mSrfRefresh.setRefreshing(false);
            }

            // A failed load-more must end the footer's loading state. mNcurrentPager was already
            // advanced when the request was sent, so the next load-more asks for the following
            // page.
            if (what == ProjectHttpConnection.GET_TASK_RECORDS_MORE) {
                mLvRecodeList.loadMoreFinished();
            }
        }

        @Override
        public void onFinish(int what) {
            // Runs after every request, success or failure, so the empty view and scroll listener
            // are set again each time.
            mLvRecodeList.setEmptyView(mTvEmpty);
            mLvRecodeList.setOnScrollViewListener(new GetMoreListView.OnScrollViewListener() {
                @Override
                public void onScroll(boolean enable) {


                    // In normal mode, swipe refresh follows the enable flag from the list's scroll
                    // callback; in selection mode it stays off.
                    if (mnCheckVisibility != View.VISIBLE) {
                        mSrfRefresh.setEnabled(enable);
                    }
                    else{
                        mSrfRefresh.setEnabled(false);
                    }
                }
            });
        }
    }

    /**
     * Binds comments to row views; selection state comes from the fragment's id list, not from the
     * adapter.
     */
    class TaskRecodListAdapter extends BaseAdapter {

        private List<TaskRecodeBean.DataBean.CommentsBean> commentLists;
        /**
         * The adapter's own copy of checkbox visibility, set through setCheckVisibility and
         * applied to each row as it binds.
         */
        private int mnCheckVisibility = View.GONE;

        public void setCheckVisibility(int visible) {
            mnCheckVisibility = visible;
        }

        public void setRecordsList(List<TaskRecodeBean.DataBean.CommentsBean> commentLists) {
            // Keeps the caller's list reference, so later appends to mDataList show up after
            // notifyDataSetChanged.
            this.commentLists = commentLists;
            if (commentLists != null) {
                initSelected( commentLists );
            }
        }


        @Override
        public int getCount() {
            // A null list gives 0 rows.
            return commentLists != null && commentLists.size() > 0 ? commentLists.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // getItem returns null and getItemId returns 0; the item-click handler reads mDataList
            // by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows reuse the holder stored in the view's tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(App.getContext(), R.layout.taskrecode_item, null);
                viewHolder.tvCreator = convertView.findViewById(R.id.taskrecode_item_tv_creator);
                viewHolder.tvDesc = convertView.findViewById(R.id.taskrecode_item_tv_desc);
                viewHolder.tvTime = convertView.findViewById(R.id.taskrecode_item_tv_time);
                viewHolder.checkAear = convertView.findViewById(R.id.taskrecode_check_area);
                viewHolder.cbCheck = convertView.findViewById(R.id.taskrecode_item_check);
                viewHolder.root = convertView.findViewById(R.id.taskrecode_item_root);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            TaskRecodeBean.DataBean.CommentsBean commentsBean = commentLists.get(position);
            viewHolder.tvCreator.setText("" + commentsBean.getUid_name());
            viewHolder.tvDesc.setText("" + commentsBean.getContent());
            viewHolder.tvTime.setText("" + commentsBean.getCreatetime());
            // Stored on the holder so the click listeners toggle whichever comment the recycled
            // row now shows.
            viewHolder.mszCommentId = commentsBean.getId();
            viewHolder.checkAear.setVisibility(mnCheckVisibility);
            // The checked state comes from the id list, so ticks follow comments rather than row
            // positions.
            viewHolder.cbCheck.setChecked(isDataChecked(commentsBean.getId()));
            // Listeners are reattached on each bind; they read the holder's fields, so they act on
            // the comment currently bound.
            viewHolder.initClick();

            return convertView;
        }

        class ViewHolder {
            TextView tvCreator, tvTime, tvDesc;
            View checkAear;
            CheckBox cbCheck;
            View root;
            String mszCommentId;

            public void initClick() {
                checkAear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap on the area outside the box toggles the id and then sets the box
                        // to match the returned state.
                        if (cbCheck.isEnabled()) {

                            boolean bSelected= setCommentSelected(mszCommentId);
                            cbCheck.setChecked(bSelected);

                        }
                    }
                });

                cbCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap on the box itself has already flipped its checked state, so only
                        // the id list needs toggling.
                        setCommentSelected(mszCommentId);

                    }
                });
            }
        }
    }


    /**
     * initSelected:初始化集合
     *
     * @return void
     */
    private void initSelected(List<TaskRecodeBean.DataBean.CommentsBean> datas) {

        // Created on first use. Each position is set to false, then to true if a comment with the
        // same id is in mSelectedCommentItem; for example, with ids [a, b] and b in that list,
        // position 1 becomes true.
        if( isSelected == null )
            isSelected = new HashMap<>();
        for( int i = 0; i < datas.size(); i++ ) {


            isSelected.put( i, false );
            TaskRecodeBean.DataBean.CommentsBean commentsBean=datas.get(i);

            for(int j=0;j<mSelectedCommentItem.size();j++)
            {
                if(mSelectedCommentItem.get(j).getId().equals(commentsBean.getId()))
                {
                    isSelected.put( i, true );
                }

            }


        }
    }



    /**
     * isDataChecked:用于获取当前项是被选中还是未被选中
     *
     * @return boolean
     */
    public boolean isDataChecked(String szCommentID) {
        // A linear scan by equals; an empty id list means no row shows as checked.
        boolean isSelected=false;
        for(int i=0;i<mlsCommentsID.size();i++)
        {
            if(mlsCommentsID.get(i).equals(szCommentID))
            {
                isSelected=true;
                break;
            }
        }

        return  isSelected;
    }


    /**
     * setCommentSelected:切换选中状态
     *
     * @return boolean 切换后是否被选中
     */
    public boolean setCommentSelected(String szCommentID) {
        // Both indexOf and the loop match by equals, so nIndex is the position removed when the id
        // is found. For example, with [a, b], toggling b removes index 1 and returns false, and
        // toggling c appends c and returns true.
        int nIndex=mlsCommentsID.indexOf(szCommentID);
        boolean isSelected=false;
        for(int i=0;i<mlsCommentsID.size();i++)
        {
            if(mlsCommentsID.get(i).equals(szCommentID))
            {
                isSelected=true;
                break;
            }
        }

        if(isSelected==true)
        {
            mlsCommentsID.remove(nIndex);
        }
        else
        {
            mlsCommentsID.add(szCommentID);
        }

        return  !isSelected;
    }




}
