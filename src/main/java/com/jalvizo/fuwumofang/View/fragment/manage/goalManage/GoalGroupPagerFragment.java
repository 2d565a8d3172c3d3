/*
 * Shows one paged, swipe-refreshable list of group goals and lets the user open, edit or delete an
 * entry. onCreateView wires the RecyclerView, adapter and refresh layout, then loads page 1 at
 * once through refresh(); later pages come from the adapter's load-more callback via loadMore().
 * Every request reports to a GoalGroupListener, whose branch on the request code feeds setData,
 * which replaces or appends rows and advances mNextRequestPage. Long-press opens an operate dialog
 * gated by the row's right_run, and returning from any started activity reloads from page 1.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.goalManage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jimmy.common.util.ToastUtils;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.GoalHttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.lang.reflect.Type;
import java.util.List;

public class GoalGroupPagerFragment extends Fragment
{
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Rows in a full page; a response with fewer rows than this ends load-more in setData.
     */
    private int PAGE_SIZE = 20;
    private RecyclerView mRecyclerView;
    private View mNotDataView;
    /**
     * Total page count from the latest successful refresh; compared against mNextRequestPage to
     * stop load-more.
     */
    private int pageTotalNumber;
    private int mPageIndex;
    private View mInflate;
    /**
     * Next page number to request: reset to 1 by refresh and incremented by setData after every
     * successful page, empty or not.
     */
    private int mNextRequestPage;
    /**
     * Request code for both the detail and edit activities; onActivityResult does not check it and
     * refreshes on any result.
     */
    private static final int CODE_EDIT_INFO = 1;
    /**
     * Created on the first long-press in showOperateMenu and reused afterwards; processOperate and
     * the cancel handlers rely on it existing.
     */
    private Dialog mdlgPopup;
    private GroupGoalListAdapter<GroupGoalListBean.DataBean> mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle mBundle = getArguments();//获取传入的参数
        if (mBundle != null)//判断是否为空
        {
            // Defaults to 0 when the key is absent; newInstance stores it under "pageIndex".
            mPageIndex = mBundle.getInt("pageIndex");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        mInflate = View.inflate(App.getContext(), R.layout.fragment_goal_list, null);
        // Order is required: initView must set mRecyclerView before initAdapter binds the adapter
        // and load-more listener to it, and mRefreshLayout must exist before initRefreshLayout and
        // setRefreshing.
        initView();
        initAdapter();
        initRefreshLayout();
        // setRefreshing(true) shows the spinner without calling onRefresh, so refresh() is called
        // directly; GoalGroupListener clears the spinner when page 1 arrives or fails.
        mRefreshLayout.setRefreshing(true);
        refresh();

        return mInflate;
    }

    private void initView()
    {
        mRefreshLayout = (SwipeRefreshLayout) mInflate.findViewById(R.id.swipeLayout);
        mRecyclerView = (RecyclerView) mInflate.findViewById(R.id.goal_recycler);
        initRecyclerView();

    }

    private void initRefreshLayout()
    {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                refresh();
            }
        });
    }

    /**
     * 初始化recycleview
     */
    private void initRecyclerView()
    {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        // Inflated against the RecyclerView's parent for layout params but not attached; the
        // adapter shows it as its empty view, and tapping it reloads page 1.
        mNotDataView = getActivity().getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        mNotDataView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                refresh();
            }
        });

    }

    /**
     * 刷新功能
     */
    private void refresh()
    {
        // Refresh restarts at page 1 and passes CODE_PAGE_GROUP - 1 (7), the value
        // GoalGroupListener treats as a refresh.
        mNextRequestPage = 1;
        GoalHttpConnection.getGroup(mNextRequestPage, GoalConstants.CODE_PAGE_GROUP - 1, new GoalGroupListener());
    }

    /**
     * 初始化自定义adapter适配器
     */
    private void initAdapter()
    {
        mAdapter = new GroupGoalListAdapter<>();
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener()
        {
            @Override
            public void onLoadMoreRequested()
            {
                // The page check runs 100 ms later on the RecyclerView's message queue, not inside
                // the adapter's callback.
                mRecyclerView.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Example: with pages = 3, after page 1 mNextRequestPage is 2 and 1 >= 3
                        // is false, so page 2 loads; after page 3 it is 4, 3 >= 3 holds and
                        // load-more ends.
                        if (mNextRequestPage - 1 >= pageTotalNumber)
                        {
                            mAdapter.loadMoreEnd();
                        } else
                        {
                            loadMore();
                        }
                    }
                }, 100);
            }
        }, mRecyclerView);
        //动画
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        //提前加载,预加载后会提前加载下一页；
        mAdapter.setPreLoadNumber(3);

        mRecyclerView.setAdapter(mAdapter);
        //监听子项点击事件
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener()
        {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                // Positions past the end of the data list are ignored.
                List data = adapter.getData();
                if (data != null && data.size() > position)
                {
                    GroupGoalListBean.DataBean dataBean = (GroupGoalListBean.DataBean) data.get(position);
                    // Opens the detail screen with the row's gid and name; its return triggers a
                    // refresh through onActivityResult.
                    Intent itemClickIntent = new Intent(App.getContext(), GroupGoalDetailActivity.class);
                    itemClickIntent.putExtra("id", dataBean.getGid());
                    itemClickIntent.putExtra("name",dataBean.getName());
                    startActivityForResult(itemClickIntent, CODE_EDIT_INFO);
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position)
            {
                List data = adapter.getData();
                if (data != null && data.size() > position)
                {
                    GroupGoalListBean.DataBean dataBean = (GroupGoalListBean.DataBean) data.get(position);
                    // Only rows with right_run 2 or 3 get the operate menu; other values make the
                    // long-press do nothing.
                    if (dataBean.getRight_run() == 2 || dataBean.getRight_run() == 3)
                    {
                        showOperateMenu(dataBean);
                    }
                }
            }
        });
    }

    /**
     * 加载更多
     */
    private void loadMore()
    {
        // Uses the current mNextRequestPage and CODE_PAGE_GROUP (8), which GoalGroupListener
        // routes to setData(false, ...).
        GoalHttpConnection.getGroup(mNextRequestPage, GoalConstants.CODE_PAGE_GROUP, new GoalGroupListener());
    }

    /**
     * Shared by refresh and load-more: a refresh replaces the rows and shows mNotDataView when
     * none came back, load-more appends them, and both advance mNextRequestPage.
     */
    private void setData(boolean isRefresh, List data)
    {
        mNextRequestPage++;
        // A null list counts as zero rows, so it ends load-more like an empty page.
        final int size = data == null ? 0 : data.size();
        if (isRefresh)
        {
            if (size > 0)
            {
                mAdapter.setNewData(data);
            } else
            {
                mAdapter.setNewData(data);
                mAdapter.setEmptyView(mNotDataView);
            }
        } else
        {
            if (size > 0)
            {
                mAdapter.addData(data);
            }
        }
        // Example: with PAGE_SIZE 20, a page of 12 rows ends load-more; exactly 20 leaves it open,
        // so the next request may return 0 rows and end it then.
        if (size < PAGE_SIZE)
        {
            //第一页如果不够一页,就不显示没有更多数据布局
            mAdapter.loadMoreEnd(isRefresh);
        } else
        {
            mAdapter.loadMoreComplete();
        }
    }


    /**
     * The position is stored as "pageIndex" and read back in onCreate into mPageIndex.
     */
    public static Fragment newInstance(int position)
    {
        GoalGroupPagerFragment fragmentGoalListPager = new GoalGroupPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageIndex", position);
        fragmentGoalListPager.setArguments(bundle);
        return fragmentGoalListPager;
    }

    /**
     * Shared by refresh, load-more and code 13 requests, and the `what` code picks the branch.
     * onFailed stops the spinner on a refresh and marks the load-more footer as failed.
     */
    private class GoalGroupListener implements OnResponseListener<String>
    {

        @Override
        public void onStart(int what)
        {
        }

        @Override
        public void onSucceed(int what, Response<String> response)
        {
            // A null or empty body is dropped without touching the spinner or load-more state.
            String responseJson = response.get();
            if (responseJson != null && !responseJson.isEmpty())
            {
                // Any body containing "SessionTimeOut" goes to CommonUtil.relogin, and no list or
                // delete handling runs.
                if (responseJson.contains("SessionTimeOut"))
                {
                    CommonUtil.relogin();
                } else
                {
                    Type groupType = new TypeToken<GroupGoalListBean>()
                    {
                    }.getType();
                    Gson groupGson = new Gson();
                    // The body is parsed as GroupGoalListBean for every request code, including
                    // delete, before the code is checked.
                    GroupGoalListBean groupGoalListBean = groupGson.fromJson(responseJson, groupType);
                    if (what == GoalConstants.CODE_PAGE_GROUP - 1)
                    {
                        if (groupGoalListBean != null)
                        {
                            if (groupGoalListBean.getStatus().equals("success"))
                            {
                                // Only a successful refresh updates pageTotalNumber; load-more
                                // responses leave it unchanged.
                                pageTotalNumber = groupGoalListBean.getPages();
                                List<GroupGoalListBean.DataBean> dataList = groupGoalListBean.getData();
                                setData(true, dataList);
                                // Load-more is re-enabled after each parsed refresh response,
                                // whether it succeeded or not.
                                mAdapter.setEnableLoadMore(true);
                                if (mRefreshLayout != null)
                                {
                                    mRefreshLayout.setRefreshing(false);
                                }
                            } else
                            {
                                // A non-success status keeps the current rows, sets the empty view
                                // and stops the spinner.
                                mAdapter.setEmptyView(mNotDataView);
                                mAdapter.setEnableLoadMore(true);
                                if (mRefreshLayout != null)
                                {
                                    mRefreshLayout.setRefreshing(false);
                                }
                            }

                        } else
                        {
                            mAdapter.setEmptyView(mNotDataView);
                            ToastUtils.showShortToast(App.getContext(),"获取数据失败");
                            mAdapter.setEnableLoadMore(true);
                            mRefreshLayout.setRefreshing(false);
                        }

                    } else if (what == GoalConstants.CODE_PAGE_GROUP)
                    {
                        if (groupGoalListBean != null)
                        {
                            if (groupGoalListBean.getStatus().equals("success"))
                            {
                                setData(false, groupGoalListBean.getData());

                            } else
                            {
                                // mNextRequestPage is not advanced on failure, so the next
                                // load-more asks for the same page again.
                                mAdapter.loadMoreFail();
                            }

                        } else
                        {
                            mAdapter.loadMoreFail();
                        }

                    }
                    // Checked apart from the list branches; the delete result is re-parsed as
                    // OperatorDatabean, and success reloads from page 1.
                    if (what == GoalHttpConnection.DELETEGROUPINFO)
                    {
                        Type groupDeleteType = new TypeToken<OperatorDatabean>()
                        {
                        }.getType();
                        Gson gson = new Gson();
                        OperatorDatabean deleteGroupGoalBean = gson.fromJson(responseJson, groupDeleteType);
                        if (deleteGroupGoalBean != null)
                        {
                            if (deleteGroupGoalBean.getStatus().equals("success"))
                            {
                                Toast.makeText(App.getContext(), "操作成功", Toast.LENGTH_SHORT).show();
                                refresh();
                            } else
                            {
                                // Shows the server's errmsg; the "" prefix turns a null errmsg
                                // into the text null.
                                Toast.makeText(App.getContext(), "" + deleteGroupGoalBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else
                        {
                            Toast.makeText(App.getContext(), "操作失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response)
        {
            // A refresh failure also shows a toast and re-enables load-more.
            if (what == GoalConstants.CODE_PAGE_GROUP - 1)
            {
                mAdapter.setEmptyView(mNotDataView);
                ToastUtils.showShortToast(App.getContext(),"获取数据失败");
                mAdapter.setEnableLoadMore(true);
                if (mRefreshLayout != null)
                {
                    mRefreshLayout.setRefreshing(false);
                }
            } else if (what == GoalConstants.CODE_PAGE_GROUP)
            {
                mAdapter.loadMoreFail();
            }
        }

        @Override
        public void onFinish(int what)
        {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every requestCode and resultCode, a cancelled return included, so the list
        // restarts at page 1.
        refresh();
    }

    private void showOperateMenu(final GroupGoalListBean.DataBean dataBean)
    {
        // A fresh view is inflated on each long-press, so the listeners below capture the current
        // dataBean.
        View convertView = View.inflate(getActivity().getApplicationContext(), R.layout.goal_group_operate_ui, null);
        LinearLayout llEdit = (LinearLayout) convertView.findViewById(R.id.edit_customer);
        LinearLayout llDelete = (LinearLayout) convertView.findViewById(R.id.delete_customer);
        LinearLayout llCancle = (LinearLayout) convertView.findViewById(R.id.btn_cancel);

        // Both actions start hidden; right_run 3 shows edit and delete, and 2 shows edit only.
        llEdit.setVisibility(View.GONE);
        llDelete.setVisibility(View.GONE);
        int right_run = dataBean.getRight_run();
        if (right_run == 3)//编辑和删除权限
        {
            llEdit.setVisibility(View.VISIBLE);
            llDelete.setVisibility(View.VISIBLE);
        }
        if (right_run == 2)//仅编辑权限
        {
            llEdit.setVisibility(View.VISIBLE);
        }
        llEdit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                processOperate(R.id.edit_customer, dataBean);
            }
        });
        llDelete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                processOperate(R.id.delete_customer, dataBean);
            }
        });
        llCancle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mdlgPopup.cancel();
            }
        });
        // A tap on the root view itself also cancels the dialog.
        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mdlgPopup.cancel();
            }
        });
        convertView.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.fade_in));
        LinearLayout ll_popup = (LinearLayout) convertView.findViewById(R.id.ll_popup);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.pop_push_bottom_in));
        // The dialog is built once and reused; later calls only swap in the new content view.
        if (mdlgPopup == null)
        {
            mdlgPopup = new Dialog(getActivity(), R.style.fullDialog);
            mdlgPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Matches the dialog window to the screen in both dimensions.
            mdlgPopup.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            mdlgPopup.setCanceledOnTouchOutside(true);
            mdlgPopup.setCancelable(true);

        }
        mdlgPopup.setContentView(convertView);
        mdlgPopup.show();

    }

    private void processOperate(int nMenuID, final GroupGoalListBean.DataBean dataBean)
    {
        // The operate dialog is closed before either action starts.
        mdlgPopup.cancel();
        switch (nMenuID)
        {
            case R.id.edit_customer://编辑
                Intent itemClickIntent;
                // Edit reuses the create screen with isEdit true and the row's gid; returning
                // triggers a refresh.
                itemClickIntent = new Intent(App.getContext(), CreateGroupGoalActivity.class);
                itemClickIntent.putExtra("isEdit", true);
                itemClickIntent.putExtra("id", dataBean.getGid());
                startActivityForResult(itemClickIntent, CODE_EDIT_INFO);
                break;
            case R.id.delete_customer://删除
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("您确定要进行删除操作吗？删除后不可恢复 ");
                final AlertDialog alertDialog = builder.create();
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        alertDialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The delete response comes back through a new GoalGroupListener and is
                        // handled by its delete branch.
                        GoalHttpConnection.deleteGroupGoalInfo(dataBean.getGid(),new GoalGroupListener());
                    }
                });

                builder.show();
                break;
            default:
                break;
        }

    }
}
