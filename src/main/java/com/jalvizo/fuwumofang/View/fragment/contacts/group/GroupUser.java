/*
 * Shows the members of one group, whose id and name arrive as intent extras. getData asks for the
 * members, and GroupUserResponseListener branches on the what code. A member-list response runs
 * prepareData, which turns each server record into a ContactsBean and sorts them into groupUsers.
 * It also sets the adapter and mirrors the sorted list into mUserInfoBean for the search screen.
 * Follow and unfollow responses call getData again, so each row's follow flag comes from a fresh
 * fetch. Clicks and the context menu index groupUsers by row position.
 */
package com.jalvizo.fuwumofang.View.fragment.contacts.group;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.contacts.ContactsAdapter;
import com.jalvizo.fuwumofang.View.fragment.contacts.ContactsBean;
import com.jalvizo.fuwumofang.View.fragment.contacts.SearchActivity;
import com.jalvizo.fuwumofang.View.fragment.contacts.UserInfoBean;
import com.jalvizo.fuwumofang.View.fragment.contacts.detail.ContactDetail;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 群组中人员信息界面
 */
public class GroupUser extends BaseActivity {


    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    private String mGroupId;
    private String mGroupName;
    /**
     * Raw member records from the last member-list response that had data.
     */
    private List<GroupUserBean.DataBean> mDataBeanList;
    private TextView mTv_groupName;
    private LinearLayout mBack;
    private ContactsAdapter mContactsAdapter;
    private static final String TAG = "GroupUser";
    /**
     * Empty until members arrive; the search view does nothing while its data is null or empty.
     */
    private UserInfoBean mUserInfoBean = new UserInfoBean();
    /**
     * The sorted list handed to ContactsAdapter; click and context-menu positions index it.
     */
    private List<ContactsBean> groupUsers = new ArrayList<>();
    private LinearLayout mSearch;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置statusbar
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.group_user_activity);
        Intent intent = getIntent();
        // Without extras both values are null; the title then reads "null" through the "" +
        // concatenation in initView.
        mGroupId = intent.getStringExtra("groupId");
        mGroupName = intent.getStringExtra("groupName");
        // Runs after the extras are read because it writes mGroupName into the top bar.
        initView();
        getData();
        initClick();
    }

    private void initClick() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //联系人检索
                if (mUserInfoBean.getData() != null && mUserInfoBean.getData().size() > 0) {
                    Intent intent = new Intent(App.getContext(), SearchActivity.class);
                    // Sent whole as an extra, so UserInfoBean must be Serializable or Parcelable
                    // for putExtra to accept it.
                    intent.putExtra("mUserInfoBean", mUserInfoBean);
                    startActivity(intent);
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh re-requests the members; onFinish stops the spinner when that
                // request ends.
                getData();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e(TAG, "position" + position);
                Intent intent = new Intent(App.getContext(), ContactDetail.class);
                // groupUsers is the list given to the adapter, so the position picks the tapped
                // member.
                ContactsBean contactsBean = groupUsers.get(position);
                Log.e("GroupUser", "isFoucs:" + contactsBean.isFoucs);
                intent.putExtra("dataBean", contactsBean);
                startActivityForResult(intent, 1000);
            }
        });
        mListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Item ids 0 and 1 are what onContextItemSelected branches on for calling and
                // following.
                menu.add(0, 0, 0, "打电话");
                menu.add(0, 1, 0, "关注");
            }
        });
    }

    private void initView() {
        mTv_groupName = (TextView) findViewById(R.id.groupuser_tv_topbar);
        mTv_groupName.setText("" + mGroupName);
        mBack = (LinearLayout) findViewById(R.id.groupuser_ll_back);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.groupuser_user_swipe);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        mListView = (ListView) findViewById(R.id.groupuser_listview);
        mSearch = (LinearLayout) findViewById(R.id.group_et_search);
    }

    public void getData() {
        HttpConnection.getGrouptUser(mGroupId, new GroupUserResponseListener());
    }

    class GroupUserResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            // Only bodies containing "success" are handled; anything else is dropped silently.
            if (data != null && data.contains("success")) {
                Log.e(TAG, "data:" + data);
                if (what == HttpConnection.GROUPUSER) {
                    GroupUserBean groupUserBean = new Gson().fromJson(data, GroupUserBean.class);
                    mDataBeanList = groupUserBean.getData();
                    // A null or empty member list skips prepareData, so the rows from an earlier
                    // response stay on screen.
                    if (mDataBeanList != null && mDataBeanList.size() > 0) {
                        prepareData();
                    }
                } else if (HttpConnection.ADDFOUCS == what) {
                    Log.e("GroupUser", "加关注：" + data);
                    if (data != null && data.contains("success")) {
                        Toast.makeText(App.getContext(), "关注成功！", Toast.LENGTH_SHORT).show();
                        //关注成功后刷新
                        getData();
                    }
                } else if (HttpConnection.CANCLEFOUCS == what) {
                    //取消关注
                    if (data != null && data.contains("success")) {
                        Toast.makeText(App.getContext(), "取消关注成功！", Toast.LENGTH_SHORT).show();
                        //取消关注成功后刷新
                        getData();
                    }
                }
            }

        }

        @Override
        public void onFailed(int what, Response<String> response) {

        }

        @Override
        public void onFinish(int what) {
            // Only the member-list request stops the spinner; a follow request's own finish is
            // ignored, but the reload it triggers ends the spinner.
            if (what == HttpConnection.GROUPUSER) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }


    private void prepareData() {
        // Set on each prepareData; the new listener replaces the previous one.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //只有列表滑到顶部时才允许下拉刷新
                boolean enable = false;
                // Example: the first row at position 0 with top 0 enables the swipe, while any
                // scroll down disables it; with no child views, enable stays false.
                if (mListView != null && mListView.getChildCount() > 0) {
                    Log.e(TAG, "mListView.getFirstVisiblePosition()" + mListView.getFirstVisiblePosition() +
                            "mListView.getChildAt(0).getTop()" + mListView.getChildAt(0).getTop());
                    // 第一个条目可见
                    boolean firstItemVisible = mListView.getFirstVisiblePosition() == 0;
                    // 顶部可见
                    boolean topOfFirstItemVisible = mListView.getChildAt(0).getTop() == 0;
                    // 判断是否允许下拉刷新
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                Log.e(TAG, "enable:" + enable);
                mSwipeRefreshLayout.setEnabled(enable);
            }
        });
        if (mDataBeanList != null) {
            // Cleared so each refresh rebuilds the list rather than appending duplicates.
            groupUsers.clear();
            for (int i = 0; i < mDataBeanList.size(); i++) {
                Log.e("GroupUser", "isfo" + mDataBeanList.get(i).getIsfocus());
                // Adding at index i on a list that was just cleared is the same as appending in
                // server order.
                groupUsers.add(i, new ContactsBean(mDataBeanList.get(i).getRealname(),
                        mDataBeanList.get(i).getUid(),
                        mDataBeanList.get(i).getPosname(),
                        mDataBeanList.get(i).getDeptname(),
                        mDataBeanList.get(i).getAvatar_file(),
                        mDataBeanList.get(i).getIsfocus(),
                        mDataBeanList.get(i).getMobile()));
            }
            // Sorting uses ContactsBean's own ordering, so row positions differ from
            // mDataBeanList's order.
            Collections.sort(groupUsers);
            mContactsAdapter = new ContactsAdapter(groupUsers);
            mListView.setAdapter(mContactsAdapter);


            //检索list
            List<UserInfoBean.DataBean> dataBeanList = new ArrayList<>();
            for (int i = 0; i < groupUsers.size(); i++) {
                ContactsBean contactsBean = groupUsers.get(i);
                dataBeanList.add(i, new UserInfoBean.DataBean(contactsBean.depname, "", contactsBean.isFoucs, ""
                        , contactsBean.phoneNum, contactsBean.posname, contactsBean.username, contactsBean.uid, contactsBean.iconUrl));
            }
            // Replaces the search data on every member load, so the search screen sees the latest
            // members and follow flags.
            mUserInfoBean.setData(dataBeanList);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (item.getItemId() == 0) {
            //打电话
            CommonUtil.call(groupUsers.get(menuInfo.position).phoneNum, this, this);
        } else if (item.getItemId() == 2) {
        } else if (item.getItemId() == 1) {
            // A flag of 0 sends a follow request; any other value sends an unfollow request, and
            // both use a fresh listener whose success reloads the list.
            if (groupUsers.get(menuInfo.position).isFoucs == 0) {
                //0：没有关注，1：已经关注
                Log.e(TAG, "menuInfo.position" + menuInfo.position + ";" + groupUsers.get(menuInfo.position).uid + groupUsers.get(menuInfo.position).username);
                HttpConnection.addFoucs(groupUsers.get(menuInfo.position).uid, new GroupUserResponseListener());
            } else {
                //取消关注
                HttpConnection.cancleFoucs(groupUsers.get(menuInfo.position).uid, new GroupUserResponseListener());
            }
        }
        return super.onContextItemSelected(item);
    }
}
