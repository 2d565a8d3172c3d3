/*
 * Lets the user pick contacts from the full user list, leaving out anyone already chosen, and
 * returns the chosen list to the caller. onCreate reads the already-selected users from the
 * intent, then finds the views, starts the user request and wires the listeners.
 * MyResponseListener receives the reply, parses it with Gson and hands it to prepareListViewData,
 * which filters it into friends, and showData sorts and shows that list. The adapter gets the same
 * selectedUser list that the confirm button wraps in a UserContainer and sends back. The quick
 * index bar scrolls to the first row of the touched letter section and flashes that letter on
 * screen.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.customDetail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.contacts.ContactsAdapter;
import com.jalvizo.fuwumofang.View.fragment.contacts.ContactsBean;
import com.jalvizo.fuwumofang.View.fragment.contacts.UserInfoBean;
import com.jalvizo.fuwumofang.View.fragment.contacts.detail.ContactDetail;
import com.jalvizo.fuwumofang.View.fragment.contacts.selectUser.UserContainer;
import com.jalvizo.fuwumofang.View.ui.QuickIndexBar;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TeamSelectUser extends BaseActivity {
    private static final String TAG = "TeamSelectUser";
    private LinearLayout mBack;//返回
    private ListView mListView;
    private QuickIndexBar mQuickIndexBar;
    /**
     * Set and cleared by the animation listener, so a new grow animation starts only when none is
     * running.
     */
    private boolean isRunAnim=false;//是否正在运行动画
    /**
     * Built with no Looper argument, so it posts to the thread that creates the activity; only the
     * delayed shrink of the letter goes through it.
     */
    private Handler handler= new Handler();
    private TextView mShowLetter;//展示当前字母
    private LinearLayout mAffirm;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Tracks whether the swipe indicator is showing, so the response callbacks switch it only when
     * its state actually changes.
     */
    private boolean isRefresh = false;
    private UserInfoBean mUserInfoBean;
    /**
     * Users from the latest reply minus those already selected; after showData sorts it, row
     * positions in the list match indexes here.
     */
    private ArrayList<ContactsBean> friends=new ArrayList<>();//存储用户信息类的集合
    private ContactsAdapter mContactsAdapter;
    /**
     * Taken from the "select_receiver" extra, -1 when absent; it is only handed on to the adapter.
     */
    private int mSelect_receiver;
    private ArrayList<ContactsBean> mSelectedUser;//存放选中的用户信息类（ContactsBean）
    /**
     * Never null after onCreate; the same list object goes to the adapter and is returned on
     * confirm.
     */
    private ArrayList<ContactsBean> selectedUser;//已经选好的用户

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarAndNavigationBarUtils statusBarUtils = new StatusBarAndNavigationBarUtils(this);
        statusBarUtils.setBarColor(R.color.colorPrimary);
        setContentView(R.layout.activity_team_select_user);
        mSelect_receiver = getIntent().getIntExtra("select_receiver", -1);
        selectedUser = (ArrayList<ContactsBean>) getIntent().getSerializableExtra("mSelectedUser");//可能为null
        if (selectedUser==null){
            selectedUser=new ArrayList<>();//NPE的解决方案
        }
        // initView must run first, because the request callbacks and the listeners use the views
        // it finds.
        initView();
        initData();
        initClick();
    }

    private void initClick() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeamSelectUser.this.finish();
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        mQuickIndexBar.setOnTouchLetterChangeListener(new QuickIndexBar.OnTouchLetterChangeListner() {
            @Override
            public void onLetterChange(String letter, int index) {
                //根据letter移动listview
                //找集合中首字母==letter的item
                int position = -1;
                // Works out each row's section letter with the same grouping the list shows and
                // stops at the first match, case-insensitively. A row with pinyin "zhang" matches
                // "Z", and "3abc" falls under "#". charAt(0) assumes every pinyin is non-empty.
                for (int i=0;i<friends.size();i++){
                    String firstLetter=friends.get(i).pinyin.charAt(0)+"";
                    String pingyin = friends.get(i).pinyin;
                    char charPing = pingyin.charAt(0);
                    if (firstLetter!="") {
                        //非字母开头的归到#
                        if (!('a' <= charPing && charPing <= 'z' || 'A' <= charPing && charPing <= 'Z')) {
                            firstLetter = "#";
                        }
                    }else {
                        firstLetter = "#";
                    }
                    // Starred rows go under "*" whatever their pinyin, so touching the star finds
                    // them first.
                    if (friends.get(i).isFoucs==1) {
								firstLetter = "*";
							}
                    if (firstLetter.equalsIgnoreCase(letter)){
                        position = i;
                        break;
                    }
                }
                // With no matching row the list stays put, but the letter is still shown.
                if (position!=-1){
                    mListView.setSelection(position);
                }
                //显示当前字母
                showCurrentWord(letter);
            }
        });
        mAffirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedUser!=null){
                    Log.e(TAG,"size"+selectedUser.size());
                    for (int i=0;i<selectedUser.size();i++){
                        Log.e(TAG,"size+++"+selectedUser.get(i).username);
                    }
                    // The caller reads the chosen users from the "userContainer" extra, under
                    // result code RESULT_CANCELED.
                    UserContainer userContainer=new UserContainer(selectedUser);
                    Intent intent=new Intent();
                    intent.putExtra("userContainer",userContainer);
                    setResult(RESULT_CANCELED,intent);
                    finish();
                }else {
                    Toast.makeText(App.getContext(),"未选择联系人！",Toast.LENGTH_SHORT);
                }
            }
        });

        //listview的点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Log.e(TAG,"position"+position);
                Intent intent = new Intent(App.getContext(), ContactDetail.class);
                // The click position indexes friends directly, which holds because the adapter is
                // built from that same sorted list.
                ContactsBean contactsBean = friends.get(position);
                intent.putExtra("dataBean",contactsBean);
                startActivityForResult(intent,1000);
            }
        });
    }

    //让字母做一个渐变的填充动画
    private void showCurrentWord(String letter) {
        // The text changes at once. The grow animation only starts if none is running, and every
        // call cancels the pending shrink and posts a new one. Fast sliding therefore keeps the
        // letter up until one second after the last change, then it shrinks over 400 ms.
        if (letter.equals("*")){//星标用星星显示
            mShowLetter.setText("★");
        }else{
            mShowLetter.setText(letter);
        }
        if (!isRunAnim) {
            ViewCompat.animate(mShowLetter).scaleX(1.0f).scaleY(1.0f).setDuration(400).setListener(new ViewPropertyAnimatorListener() {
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
            }).start();
        }
        //移除之前尚未执行的延时任务
        handler.removeCallbacksAndMessages(null);
        //让字母做一个缩小的动画
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewCompat.animate(mShowLetter).scaleX(0f).scaleY(0f).setDuration(400).start();
            }
        },1000);

    }

    /**
     * Asynchronous: the list is rebuilt only when the reply reaches a new MyResponseListener.
     */
    private void initData() {
        HttpConnection.getAllUser(new MyResponseListener());

    }

    /**
     * Sorts by ContactsBean's own ordering, so section order and index bar lookups both follow
     * that order; a new adapter replaces the old one on each load.
     */
    private void showData() {
        Collections.sort(friends);
        mContactsAdapter = new ContactsAdapter(friends,1, selectedUser, mSelect_receiver);
        mListView.setAdapter(mContactsAdapter);
    }

    private void initView() {
        mBack = (LinearLayout) findViewById(R.id.back);
        mAffirm = (LinearLayout) findViewById(R.id.selectuser_affirm);
        mListView = (ListView) findViewById(R.id.selectUser_lv);
        mQuickIndexBar = (QuickIndexBar) findViewById(R.id.selectuser_quickIndexBar);
        mShowLetter = (TextView) findViewById(R.id.selectuser_show_letter_tv);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.selectuser_swf);
        // The indicator is shown before the first request, and isRefresh is set so onStart does
        // not switch it on again.
        mSwipeRefreshLayout.setRefreshing(true);
        isRefresh = true;
    }

    //准备数据用于显示到listview上
    private void prepareListViewData() {
        // friends is cleared first, so a refresh replaces the list instead of adding to it.
        List<UserInfoBean.DataBean> data = mUserInfoBean.getData();
        friends.clear();

        // nIndex always equals friends.size(), so each add appends in reply order.
        int nIndex = 0;
        for (int i = 0; i < data.size(); i++) {
            boolean bFind = false;
            // Linear scan by uid: with reply uids [1,2,3] and selected [2], friends becomes [1,3].
            for (int j = 0; j < selectedUser.size(); j++)
            {
                if (data.get(i).getUid().equals(selectedUser.get(j).uid))
                {
                    bFind = true;
                    break;
                }
            }

            if (!bFind){
                //将未选中的用户信息封装到ContactsBean中
                friends.add(nIndex, new ContactsBean(data.get(i).getRealname(), data.get(i).getUid(), data.get(i).getPosname(),data.get(i).getDeptname()
                        ,data.get(i).getAvatar_file(),data.get(i).getIsfocus(),data.get(i).getMobile(),data.get(i).getCurrentstat()));
                nIndex++;
            }

        }
        showData();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Every callback ignores the what argument.
     */
    public class MyResponseListener implements OnResponseListener<String> {


        @Override
        public void onStart(int what) {
            if (!isRefresh) {
                isRefresh = true;
                mSwipeRefreshLayout.setRefreshing(true);
            }

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            // The indicator is stopped before parsing, so it also stops when the body is not used.
            if (isRefresh) {
                //获取数据时停止刷新处理
                mSwipeRefreshLayout.setRefreshing(false);
                isRefresh = false;
            }

            String data = response.get();

            // Only a body containing "success" is parsed; otherwise the shown list stays as it
            // was.
            if (data != null && data.contains("success")) {
                Log.e(TAG, "data:\n" + data);
                mUserInfoBean = new Gson().fromJson(data, UserInfoBean.class);
                //准备数据用于显示到listview上
                prepareListViewData();
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            if (isRefresh) {
                //获取数据时停止刷新处理
                mSwipeRefreshLayout.setRefreshing(false);
                isRefresh = false;
            }
        }

        @Override
        public void onFinish(int what) {
            // Runs after success or failure and puts in a fresh scroll listener each time. Pull to
            // refresh is enabled only when the first row sits fully at the top, so an empty list
            // also turns it off.
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    boolean enable = false;
                    if (mListView != null && mListView.getChildCount() > 0) {
                        // 检查第一个子项是否完全可见
                        boolean firstItemVisible = mListView.getFirstVisiblePosition() == 0;
                        // 检查第一个项目的顶部是否完全可见
                        boolean topOfFirstItemVisible = mListView.getChildAt(0).getTop() == 0;
                        // 启用或禁用SwipeRefreshLayout
                        enable = firstItemVisible && topOfFirstItemVisible;
                    }
                    mSwipeRefreshLayout.setEnabled(enable);
                }
            });
        }
    }
}
