/*
 * Lists the users of the department whose id and name arrive in the intent. getData starts an HTTP
 * request, and DepartUserResponseListener handles it and every follow request, dispatching on the
 * response's what code. prepareData turns the parsed users into sorted ContactsBean rows for
 * ContactsAdapter. It also copies them into mUserInfoBean for the search screen. The long-press
 * menu calls a contact or toggles following. A follow change, a pull-to-refresh or a return from
 * ContactDetail each reload through getData, and the quick index bar scrolls to the first contact
 * under the touched letter.
 */
package com.jalvizo.fuwumofang.View.fragment.contacts.department;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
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
import com.jalvizo.fuwumofang.View.ui.QuickIndexBar;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DepartUser extends BaseActivity {
    private static final String TAG = "DepartUser";
    private String mDeptid;
    private String mDeptname;
    private ListView mListView;
    private List<DepartUserBean.DataBean> mUserData;
    private LinearLayout mBack;
    private TextView mNoData;
    private TextView mTopbar_tv;
    /**
     * True from a request's onStart until its success or failure, so the spinner is switched on
     * once and off once per request.
     */
    private boolean isRefresh = false;
    private LinearLayout mSearch;
    private ContactsAdapter mContactsAdapter;
    private boolean isRunAnim = false; //判断动画是否执行
    /**
     * Starts empty, so the search button does nothing until a successful load has filled its data.
     */
    private UserInfoBean mUserInfoBean = new UserInfoBean(); //放到加载过程
    private QuickIndexBar mQuickIndexBar;
    private TextView mShowLetter;
    /**
     * Schedules the delayed hide of the letter overlay. It is created on the main thread with the
     * activity, so its runnables run on the UI thread.
     */
    private Handler handler = new Handler();
    private TextView mDepartmentName;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Sorted contacts behind the list; click, context-menu and index-bar handlers all index it by
     * row position.
     */
    private List<ContactsBean> departmentUsers = new ArrayList<>();

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarAndNavigationBarUtils statusBarAndNavigationBarUtils = new StatusBarAndNavigationBarUtils(this);
        statusBarAndNavigationBarUtils.setBarColor(R.color.colorPrimary);
        setContentView(R.layout.departpeople_activity);
        mDeptid = getIntent().getStringExtra("deptid");
        mDeptname = getIntent().getStringExtra("deptname");

        initView();
        getData();//获取数据

        initEnvent();
    }

    private void initEnvent() {
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserInfoBean.getData() != null && mUserInfoBean.getData().size() > 0) {
                    Intent intent = new Intent(App.getContext(), SearchActivity.class);
                    intent.putExtra("mUserInfoBean", mUserInfoBean);
                    startActivity(intent);
                }
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reissues the same request; onStart then records isRefresh so the spinner
                // stops when the response arrives.
                getData();
            }
        });
        //联系人点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e(TAG, "position" + position);
                Intent intent = new Intent(App.getContext(), ContactDetail.class);
                // The row position indexes departmentUsers, the same list handed to
                // ContactsAdapter.
                ContactsBean contactsBean = departmentUsers.get(position);
                intent.putExtra("dataBean", contactsBean);
                // onActivityResult reloads regardless of request and result code, so changes made
                // on the detail screen appear here.
                startActivityForResult(intent, 1000);
            }
        });
        mListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                menu.add(0, 0, 0, "打电话");//添加菜单项
                menu.add(0, 2, 0, "关注");
                //菜单项的 itemId 分别为 0 和 2，在 onContextItemSelected 中处理
            }
        });

        //监听快速索引条改变
        mQuickIndexBar.setOnTouchLetterChangeListener(new QuickIndexBar.OnTouchLetterChangeListner() {
            @Override
            public void onLetterChange(String letter, int index) {
                // 快速导航字母位置改变
                // 改变结果在ListView集合里面找到对应的联系人条目,并且将其位置显示在ListView的顶部
                int position = -1;

                // The scan stops at the first contact whose pinyin starts with the letter,
                // ignoring case. Followed contacts (isFoucs == 1) count as "#". For example, with
                // [Bai (followed), Bo], touching "B" selects index 1 and touching "#" selects
                // index 0. Each pinyin must be non-empty for charAt(0).
                for (int i = 0; i < departmentUsers.size(); i++) {
                    String firstLetter = departmentUsers.get(i).pinyin.charAt(0) + "";
                    if (departmentUsers.get(i).isFoucs == 1) {
                        firstLetter = "#";
                    }
                    if (firstLetter.equalsIgnoreCase(letter)) {
                        position = i;
                        break;
                    }
                }
                // If no contact matches, the scroll position stays put, but the letter is still
                // shown.
                if (position != -1) {
                    mListView.setSelection(position);
                }
                showCurrentWord(letter);
            }
        });
    }

    //显示滑动的字母
    private void showCurrentWord(String letter) {
        //将中间的view对象，显示内容为letter 执行放大的动画
        //动画执行之前，先进行判断
        if (letter.equals("#")) {
            // Followed contacts are indexed under "#", which is shown to the user as a star.
            mShowLetter.setText("★");
        } else {
            mShowLetter.setText(letter);
        }
        // isRunAnim is set and cleared by the listener below, so a letter change during the 400 ms
        // grow animation does not restart it.
        if (!isRunAnim) {
            ViewCompat.animate(mShowLetter)
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .setDuration(400)
                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationStart(View view) {
                            isRunAnim = true;
                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            isRunAnim = false;
                        }

                        @Override
                        public void onAnimationCancel(View view) {

                        }
                    })
                    .start();
        }
        //1秒后执行隐藏动画，字母再次改变时先取消之前等待的隐藏动画
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The overlay shrinks to zero over 400 ms; with the 1000 ms delay it vanishes
                // about 1.4 s after the last letter change.
                ViewCompat.animate(mShowLetter)
                        .scaleX(0.0f)
                        .scaleY(0.0f)
                        .setDuration(400).start();
            }
        }, 1000);
    }

    private void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.department_user_swipe);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        mBack = (LinearLayout) findViewById(R.id.department_ll_back);
        mNoData = (TextView) findViewById(R.id.tv_no_person);
        mListView = (ListView) findViewById(R.id.departmentuser_listview);
        mListView.setEmptyView(mNoData);
        mTopbar_tv = (TextView) findViewById(R.id.topbar_departmentuser);
        mSearch = (LinearLayout) findViewById(R.id.group_et_search);
        mQuickIndexBar = (QuickIndexBar) findViewById(R.id.department_quickIndexBar);
        mShowLetter = (TextView) findViewById(R.id.department_show_letter);
        mDepartmentName = (TextView) findViewById(R.id.topbar_departmentuser);
        // Appending "" turns a missing deptname extra into the text "null" instead of throwing.
        mDepartmentName.setText(mDeptname + "");
    }

    public void getData() {
        // The request runs asynchronously; the list is only rebuilt in onSucceed for the
        // DEPARTUSER response.
        HttpConnection.getDepartUser(mDeptid, new DepartUserResponseListener());
    }

    private void prepareData() {
        // The scroll listener is installed again on every load. When the list has no child views,
        // enable stays false, so pull-to-refresh is off; otherwise it is on only at the very top.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean enable = false;
                if (mListView != null && mListView.getChildCount() > 0) {
                    // 第一个可见条目的索引
                    Log.e(TAG, "mListView.getFirstVisiblePosition()" + mListView.getFirstVisiblePosition() + "mListView.getChildAt(0).getTop()" + mListView.getChildAt(0).getTop());
                    boolean topRowIndex = mListView.getFirstVisiblePosition() == 0;
                    // 第一个条目的顶部距离父控件顶部的距离
                    boolean topRowTop = mListView.getChildAt(0).getTop() == 0;
                    // 可见的位置从零开始，因此行索引始终为0，来控制是否禁用/启用SwipeRefreshLayout
                    enable = topRowIndex && topRowTop;
                }
                Log.e(TAG, "enable:" + enable);
                mSwipeRefreshLayout.setEnabled(enable);
            }
        });
        // Without a successful load, mUserData is null and the current list stays as it is.
        if (mUserData != null) {
            // Clearing first makes a reload replace the rows; since the list is then empty, each
            // add(i, …) appends.
            departmentUsers.clear();
            for (int i = 0; i < mUserData.size(); i++) {
                Log.e(TAG, "isfo" + mUserData.get(i).getIsfocus());
                departmentUsers.add(i, new ContactsBean(mUserData.get(i).getUsername(), mUserData.get(i).getUid(), mUserData.get(i).getPosname(), mUserData.get(i).getDeptname(),
                        mUserData.get(i).getAvatar_file(), mUserData.get(i).getIsfocus(), mUserData.get(i).getMobile(), mUserData.get(i).getLandline(),
                        mUserData.get(i).getEmail(), "", mUserData.get(i).getCurrentstat()));
            }

            /**
             * 联系人排序
             */
            Collections.sort(departmentUsers);

            // A new adapter is attached on every load, replacing the previous one.
            mContactsAdapter = new ContactsAdapter(departmentUsers);
            mListView.setAdapter(mContactsAdapter);

            //搜索框
            List<UserInfoBean.DataBean> dataBeanList = new ArrayList<>();
            for (int i = 0; i < departmentUsers.size(); i++) {
                ContactsBean contactsBean = departmentUsers.get(i);
                dataBeanList.add(i, new UserInfoBean.DataBean(contactsBean.depname, "", contactsBean.isFoucs, "",
                        contactsBean.phoneNum, contactsBean.posname, contactsBean.username, contactsBean.uid, contactsBean.iconUrl));
            }
            // The search screen receives these copies in sorted order, so it opens with the same
            // contacts as this list.
            mUserInfoBean.setData(dataBeanList);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        getData();//获取数据
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // menuInfo.position is the long-pressed row's index in departmentUsers.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (item.getItemId() == 0) {
            CommonUtil.call(departmentUsers.get(menuInfo.position).phoneNum, this, this);

        } else if (item.getItemId() == 1) {

        } else if (item.getItemId() == 2) {
            // isFoucs 0 sends a follow request; any other value sends an unfollow request.
            if (departmentUsers.get(menuInfo.position).isFoucs == 0) {
                Log.e(TAG, "menuInfo.position" + menuInfo.position + ";" + departmentUsers.get(menuInfo.position).uid + departmentUsers.get(menuInfo.position).username);
                // The follow responses come back to the same listener, whose success path shows a
                // toast and reloads, which refreshes isFoucs and the "#" grouping.
                HttpConnection.addFoucs(departmentUsers.get(menuInfo.position).uid, new DepartUserResponseListener());

            } else {
                HttpConnection.cancleFoucs(departmentUsers.get(menuInfo.position).uid, new DepartUserResponseListener());
            }
        }
        return super.onContextItemSelected(item);
    }

    class DepartUserResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
            // A request started while the spinner is already on leaves isRefresh unchanged.
            if (!isRefresh) {
                mSwipeRefreshLayout.setRefreshing(true);
                isRefresh = true;
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            // The spinner stops before the body is checked, so a response without "success" also
            // ends the refresh.
            if (isRefresh) {
                //获取到数据就停止refresh
                mSwipeRefreshLayout.setRefreshing(false);
                isRefresh = false;
            }

            String data = response.get();
            if (data != null && data.contains("success")) {
                // what tells a user-list response apart from follow and unfollow responses; other
                // codes are ignored.
                if (what == HttpConnection.DEPARTUSER) {
                    Log.e(TAG, "===" + data);
                    DepartUserBean departUserBean = new Gson().fromJson(data, DepartUserBean.class);
                    mUserData = departUserBean.getData();

                    prepareData();
                } else if (what == HttpConnection.ADDFOUCS) {
                    Log.e(TAG, "加关注：" + data);
                    if (data != null && data.contains("success")) {
                        Toast.makeText(App.getContext(), "关注成功！", Toast.LENGTH_SHORT).show();
                        getData();//获取数据
                    }
                } else if (what == HttpConnection.CANCLEFOUCS) {
                    if (data != null && data.contains("success")) {
                        Toast.makeText(App.getContext(), "取消关注成功！", Toast.LENGTH_SHORT).show();
                        getData();//获取数据
                    }
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // On failure only the spinner stops; the current list and data stay as they are.
            if (isRefresh) {
                //请求失败也停止refresh
                mSwipeRefreshLayout.setRefreshing(false);
                isRefresh = false;
            }
        }

        @Override
        public void onFinish(int what) {

        }
    }
}
