/*
 * Lets the user pick contacts from a list and hands the picked ones back to the activity that
 * started it. On create it reads a receiver flag and any earlier selection from the intent, then
 * fills the list from the local "userList" table. If that table is empty it fetches all users over
 * HTTP through MyResponseListener, shows them and writes them into the table. Both paths drop the
 * logged-in uid, sort the contacts and give them to ContactsAdapter with the shared selection
 * list, which the confirm button wraps in a UserContainer and returns. A letter index bar jumps
 * the list and briefly shows the touched letter.
 */
package com.jalvizo.fuwumofang.View.fragment.contacts.selectUser;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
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
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.contacts.ContactsAdapter;
import com.jalvizo.fuwumofang.View.fragment.contacts.ContactsBean;
import com.jalvizo.fuwumofang.View.fragment.contacts.UserInfoBean;
import com.jalvizo.fuwumofang.View.fragment.contacts.detail.ContactDetail;
import com.jalvizo.fuwumofang.View.ui.QuickIndexBar;
import com.jalvizo.fuwumofang.database.DbManager;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectUser extends BaseActivity
{
    private static final String TAG = "SelectUser";

    private ListView mListView;
    private QuickIndexBar mQuickIndexBar;
    private TextView mShowLetter;
    private LinearLayout mBack;
    private LinearLayout mAffirm;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * True while the grow animation of the letter label runs, so showCurrentWord does not start a
     * second one on top of it.
     */
    private boolean isRunAnim = false;
    /**
     * Carries the delayed shrink of the letter label; its queue is cleared on every letter change.
     */
    private Handler handler = new Handler();

    private UserInfoBean mUserInfoBean;
    private ContactsAdapter mContactsAdapter;
    /**
     * Tracks whether the swipe refresh spinner is showing, so the response callbacks only change
     * the spinner when its state differs.
     */
    private boolean isRefresh = false;
    /**
     * Contacts shown in the list, in sorted order; list positions index straight into it for item
     * clicks and letter jumps.
     */
    private ArrayList<ContactsBean> friends = new ArrayList<>();
    private ArrayList<ContactsBean> mSelectedUser;
    /**
     * Flag from the "select_receiver" extra, -1 when absent, passed unchanged to the adapter.
     */
    private int mSelect_receiver;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.selectuser);
        mSelect_receiver = getIntent().getIntExtra ("select_receiver", -1);//标记 返回的用户信息
        // The earlier selection arrives as a serializable extra; when it is absent an empty list
        // is used, so the adapter and confirm button get a non-null list.
        selectedUser = (ArrayList<ContactsBean>) getIntent().getSerializableExtra ("mSelectedUser");

        if(selectedUser==null){
            selectedUser = new ArrayList<ContactsBean>();
        }
        // initView must run first because initData and initClick use the views it looks up.
        initView();
        initData();
        initClick();

    }

    private void initClick() {
        mBack.setOnClickListener (new View.OnClickListener ( ) {
            @Override
            public void onClick(View view) {
                finish ();
            }
        });
        mQuickIndexBar.setOnTouchLetterChangeListener(new QuickIndexBar.OnTouchLetterChangeListner() {
            @Override
            public void onLetterChange(String letter, int touchY) {
                // 根据letter找到位置, 去listView跳到指定的位置
                int position = -1;
                // Scans from the top and stops at the first contact whose index key matches the
                // touched letter, landing on the start of that group. The key is the first pinyin
                // character, "#" when it is not an ASCII letter, and "*" for focused contacts
                // (isFoucs == 1) whatever their letter. Example: "zhang" not focused gives "z",
                // which matches a touched "Z" ignoring case; "3abc" gives "#".
                for (int i = 0; i < friends.size(); i++) {
                    String pinyin = friends.get(i).pinyin;
                    String firstLetter = pinyin.charAt(0) + "";
                    char charAt = friends.get(i).pinyin.charAt(0);
                    if (firstLetter != ""){//不空
                        if (!('a'<=charAt && charAt<='z' || 'A'<=charAt && charAt<='Z')){
                            firstLetter = "#";
                        }
                    }else {// 空的
                        firstLetter = "#";
                    }
                    if (friends.get(i).isFoucs  == 1){
                        firstLetter = "*";
                    }
                    if (firstLetter.equalsIgnoreCase(letter)) {
                        position = i;
                        break;
                    }
                }
                // With no match the list stays where it is, but the letter is still shown.
                if (position != -1){
                    mListView.setSelection(position);
                }

                showCurrentWord(letter);
            }
        });

        mAffirm.setOnClickListener (new View.OnClickListener ( ) {
            @Override
            public void onClick(View view) {
                if(selectedUser!=null){
                    Log.e (TAG, "size" + selectedUser.size ());

                    for(int i = 0;i< selectedUser.size ();i++){
                        Log.e(TAG, "size+++" + selectedUser.get (i).username);

                    }
                    UserContainer userContainer = new UserContainer (selectedUser);
                    Intent intent = new Intent();
                    intent.putExtra ("userContainer", userContainer);
                    // Result code 0 with the "userContainer" extra; the caller reads the list back
                    // from that serializable extra.
                    SelectUser.this.setResult (0, intent);
                    finish ();
                }else {
                    Toast.makeText(App.getContext (),"未选择联系人！",Toast.LENGTH_SHORT);
                }
            }
        });
        mListView.setOnItemClickListener (new AdapterView.OnItemClickListener ( ) {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.e (TAG, "position"+i);
                Intent intent = new Intent(App.getContext (),ContactDetail.class);
                // 数据传递 列表项对应的javabean对象
                ContactsBean contactsBean = friends.get(i);
                intent.putExtra("dataBean", contactsBean);
                // Opens the detail screen for the tapped contact with request code 1000; the index
                // i maps into friends because the adapter is built on that same list.
                startActivityForResult (intent,1000);
            }
        });

    }




    private void showCurrentWord(String letter) {
        // The "*" group for focused contacts is shown as a star.
        if(letter.equals ("*")){
            mShowLetter.setText ("★");
        }else {
            mShowLetter.setText(letter);
        }


        // 让字母显示, 并且有一个放大缩小动画
        if (!isRunAnim) {
            // Grows the label to full size over 400 ms, only when it is not already growing; the
            // listener flags stop repeated touches from restarting it.
            ViewCompat.animate(mShowLetter).scaleX(1f).scaleY(1f).setDuration(400).setListener(new ViewPropertyAnimatorListener() {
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
        // 因为需要延时让字母消失， 每次值执行最后一个动画
        handler.removeCallbacksAndMessages(null);// 将消息队列里面所有的消息移除
        // Every call cancels the pending shrink and schedules a new one 1000 ms later, so the
        // label stays up while the finger moves and shrinks one second after the last change.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 再回到原点
                ViewCompat.animate(mShowLetter).scaleX(0f).scaleY(0f).setDuration(400).start();
            }
        }, 1000);

    }

    private void initData() {
        Cursor cursor;
        ArrayList<ContactsBean> dataList = new ArrayList<>();
        DbManager mDbManager = App.mDbManager;
        SQLiteDatabase dataBase = mDbManager.getDataBase ();
        // Reads all rows and columns; the loop below reads columns by index 0 to 9, so it relies
        // on the table's column order being uid, realname, posname, isfocus, mobile, landline,
        // email, deptname, avatar_file, currentstat.
        cursor = dataBase.query ("userList", null, null, null, null, null, null);//查询 固定字段、条件

        Log.e (TAG, "count" + cursor.getCount ());
        int i = 0;
        // An empty table means nothing is cached: the server is asked for all users and the
        // listener fills and saves the list. Otherwise the cached rows are shown and
        // pull-to-refresh is switched off.
        if (cursor == null || cursor.getCount () == 0) {
            HttpConnection.getAllUser(new MyResponseListener ( ));
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            isRefresh = false;
            String szUID = SharePreferenceUtil.getString (App.getContext (), "uid", null);
            while (cursor.moveToNext ( )) {
                String uid = cursor.getString(0);
                String realname = cursor.getString (1);
                String posname = cursor.getString (2);
                int isfocus = cursor.getInt (3);
                String mobile = cursor.getString (4);
                String landline = cursor.getString (5);
                String email = cursor.getString (6);
                String deptname = cursor.getString (7);
                String avatar_file = cursor.getString (8);
                int currentstat = cursor.getInt (9);

                // The logged-in user's own uid, from the "uid" preference, is left out so it
                // cannot be picked.
                if (!TextUtils.equals (uid, szUID)) {
                    // Inserting at i++, where i counts only kept rows, is the same as appending.
                    friends.add (i++,new ContactsBean (realname, uid,posname,deptname,avatar_file,isfocus,mobile,currentstat));
                }
            }
            showData();
            // On this path no scroll listener is set, so pull-to-refresh stays off; only onFinish
            // of the network path installs one.
            mSwipeRefreshLayout.setEnabled (false);
        }
    }

    private void showData() {
        // Sorts by ContactsBean's natural order before the adapter is set, since the letter jump
        // scans friends top to bottom and expects each group to be together.
        Collections.sort(friends);
        // A new adapter is built on each call from the sorted list, the shared selection and the
        // receiver flag.
        mContactsAdapter = new ContactsAdapter (friends, 1, selectedUser, mSelect_receiver);
        mListView.setAdapter (mContactsAdapter);
    }

    /**
     * 初始化view
     */
    private void initView() {
        mBack = (LinearLayout) findViewById (R.id.back);
        mAffirm = (LinearLayout) findViewById (R.id.selectuser_affirm);
        mListView = (ListView) findViewById ( R.id.selectUser_lv);
        mQuickIndexBar = (QuickIndexBar) findViewById (R.id.selectuser_quickIndexBar);
        mShowLetter = (TextView) findViewById (R.id.selectuser_show_letter_tv);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById ( R.id.selectuser_swf);
        // The spinner shows before any data loads, and isRefresh is set to match so the cache path
        // or the response callbacks can turn it off.
        mSwipeRefreshLayout.setRefreshing (true);
        isRefresh = true;
    }

    /**
     * 准备listView的数据
     */
    private void prepareListViewData() {
        // 1. 获取数据和集合
        List<UserInfoBean.DataBean> data = mUserInfoBean.getData();
        // 2. 将javabean设置到集合中
        friends.clear();
        // Counts only kept users, so each add appends.
        int nIndex = 0;;
        for (int i = 0; i < data.size(); i++) {
            String szUID = SharePreferenceUtil.getString (App.getContext (), "uid", null);
            // Same own-uid filter as the cache path; the list is cleared first, so a repeated
            // response replaces the contacts rather than adding them twice.
            if (!szUID.equals (data.get (i).getUid ())){
                friends.add(nIndex++, new ContactsBean(data.get(i).getRealname(), data.get(i).getUid(), data.get(i).getPosname(),data.get(i).getDeptname(),data.get(i).getAvatar_file(),data.get(i).getIsfocus(),data.get(i).getMobile(),data.get(i).getCurrentstat()));
            }

        }
        // 3. 修改适配器
        showData ();
    }


    /**
     * Inserts every user from the server response, the current user included since filtering
     * happens only when reading, one row each into "userList", so the next initData finds a cache.
     * It then closes the database handle from DbManager.
     */
    private void saveData() {
        SQLiteDatabase db = App.mDbManager.getDataBase ();
        List<UserInfoBean.DataBean> data = mUserInfoBean.getData();
        ContentValues values;
        for (int i = 0; i < data.size(); i++) {
            UserInfoBean.DataBean dataBean = data.get (i);
            String uid = dataBean.getUid();
            String realname = dataBean.getRealname();
            int isfocus = dataBean.getIsfocus ();
            String posname = dataBean.getPosname ();
            String deptname = dataBean.getDeptname ();
            String email = dataBean.getEmail ();
            String landline = dataBean.getLandline ();
            String mobile = dataBean.getMobile ();
            String avatar_file = dataBean.getAvatar_file ();
            int currentstat = dataBean.getCurrentstat ();

            values = new ContentValues ();
            values.put ("uid", uid);
            values.put ("realname", realname);
            values.put ("posname",posname);
            values.put ("isfocus",isfocus);
            values.put ("mobile",mobile);
            values.put ("landline",landline);
            values.put ("email",email);
            values.put ("deptname",deptname);
            values.put ("avatar_file",avatar_file);
            values.put ("currentstat",currentstat);

            db.insert("userList", null, values);
        }

        db.close();


    }
    @Override
    protected void onStop() {
        super.onStop ( );
    }
    /**
     * The selection shared with the adapter and returned by the confirm button.
     */
    private ArrayList<ContactsBean> selectedUser;

    /**
     * Callbacks for the all-users request: onStart shows the spinner, onSucceed and onFailed hide
     * it, and onFinish installs the scroll rule for pull-to-refresh.
     */
    public class MyResponseListener implements OnResponseListener<String> {
        @Override
        public void onStart(int what) {
            // Only turns the spinner on when it is not already showing; initView has usually set
            // it already.
            if(!isRefresh){
                isRefresh = true;
                mSwipeRefreshLayout.setRefreshing (true);
            }
        }

        @Override
        public void onSucceed(int what, Response<String > response) {
            if(isRefresh){
                mSwipeRefreshLayout.setRefreshing(false);
                isRefresh = false;
            }

            String data = response.get ();
            // A body counts as success only when its text contains "success". It is then parsed
            // with Gson into UserInfoBean, shown and cached; any other body leaves the list empty.
            if(data!=null && data.contains("success")) {
                Log.e(TAG, "data:\n" + data);
                // 请求数据成功
                // 根据返回的json数据,去生产javabean对象
                mUserInfoBean = new Gson().fromJson(data, UserInfoBean.class);
                prepareListViewData();//准备数据,将javabean设置到集合数据里面
                // 4.保存数据到本地数据库中
                saveData ();
            }


        }

        @Override
        public void onFailed(int what, Response<String> response) {
            if(isRefresh){
                mSwipeRefreshLayout.setRefreshing (false);
                isRefresh = false;
            }
        }

        @Override
        public void onFinish(int what) {
            // Installed once the request ends, whatever the outcome. Refresh is allowed only when
            // the list sits exactly at the top: first visible position 0 and item 0's top offset
            // 0. Example: item 0 scrolled 12 px up has top -12, so refresh is disabled.
            mListView.setOnScrollListener (new AbsListView.OnScrollListener ( ) {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {

                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                    boolean enableRefresh = false;
                    // With no child views enableRefresh stays false, so an empty list cannot be
                    // pulled to refresh.
                    if (mListView != null && mListView.getChildCount() > 0) { // 判断item中是否还要item
                        // 检查索射位置是否为0, 及top的偏移量是否为0
                        // 如果以上条件同时成立， 那么本次滚动状态就是滚动到了最顶端的位置
                        boolean firstItemVisible = mListView.getFirstVisiblePosition() == 0;
                        boolean topOfFirstItemVisible = mListView.getChildAt(0).getTop() == 0; // 取item0的距离上边的偏移量
                        enableRefresh = firstItemVisible && topOfFirstItemVisible;// 当在ScrollView最顶端，允许他刷新
                    }

                    //设置到相应的位置上
                    mSwipeRefreshLayout.setEnabled (enableRefresh);
                }
            });
        }
    }
}
