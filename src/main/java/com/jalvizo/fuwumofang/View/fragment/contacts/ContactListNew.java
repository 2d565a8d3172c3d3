/*
 * Shows a company contact list fetched from the server, with a letter index bar, swipe-to-refresh,
 * a long-press menu to call or follow a contact, and entries that filter to followed contacts or
 * open group and department screens. getData sends the request, and MyResponseListener.onSucceed
 * parses the JSON into mUserInfoBean. It then calls prepareListViewData, which rebuilds the sorted
 * friends list, a new adapter and the myFoucs subset. Follow and unfollow requests go through the
 * same listener and call getData again on success, so the list is always rebuilt from a fresh
 * server copy. The isRefresh flag is shared between the swipe listener and the response callbacks
 * to decide who shows and hides the spinner.
 */
package com.jalvizo.fuwumofang.View.fragment.contacts;

import android.Manifest;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.activity.MainActivity;
import com.jalvizo.fuwumofang.View.fragment.contacts.department.Depart;
import com.jalvizo.fuwumofang.View.fragment.contacts.detail.ContactDetail;
import com.jalvizo.fuwumofang.View.fragment.contacts.group.GroupActivity;
import com.jalvizo.fuwumofang.View.ui.MyListView;
import com.jalvizo.fuwumofang.View.ui.QuickIndexBar;
import com.jalvizo.fuwumofang.database.DbManager;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactListNew extends BaseActivity {

    /**
     * Log tag for the messages this activity writes.
     */
    private static final String TAG = "ContactListNew";
    private TextView mShowLetter;
    private ContactsAdapter mContactsAdapter;
    /**
     * True while the scale-up animation of the letter bubble is running, so repeated letter
     * changes do not start it again.
     */
    private boolean isRunAnim = false;
    /**
     * Handler created on the main thread; it holds the one pending "hide letter bubble" task that
     * showCurrentWord replaces on each call.
     */
    private Handler handler=new Handler();
    private MyListView mMyListView;
    private LinearLayout mSearch;
    private QuickIndexBar mQuickIndexBar;
    private ScrollView mScrollView;
    private MainActivity mMActivity;
    private AlertDialog.Builder mBuilder;
    /**
     * True while a request started by swipe or by onStart is in flight; cleared in onSucceed and
     * onFailed so the spinner is hidden exactly once.
     */
    private boolean isRefresh=false;
    /**
     * Last parsed server response; it stays null until the first successful user-list request, and
     * several methods read it without a check.
     */
    private UserInfoBean mUserInfoBean;
    private LinearLayout mMy;
    private LinearLayout mGroup;
    private LinearLayout mDepart;
    private LinearLayout mAll;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mBack;
    private MainActivity mActivity;
    /**
     * Rows currently shown; the adapter is built over this same list object, and showMyFocus
     * replaces its contents in place.
     */
    private  List<ContactsBean> friends=new ArrayList<>();
    /**
     * Followed contacts captured from friends by prepareListViewData; showMyFocus copies it back
     * into friends.
     */
    private List<ContactsBean> myFoucs=new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initView must run before getData and initClick, because the click listeners and the
        // response callbacks use the views it looks up.
        super.onCreate(savedInstanceState);
        StatusBarAndNavigationBarUtils utils = new StatusBarAndNavigationBarUtils(ContactListNew.this);
        utils.setBarColor(R.color.colorPrimary);
        setContentView(R.layout.contactlist_fragment);
        initView();
        getData();
        initClick();
    }
    /**
     * Copies every user in mUserInfoBean into the local "userList" table, one insert per user. It
     * needs mUserInfoBean to be set. Rows are inserted without deleting earlier ones, so whether a
     * second call duplicates a uid depends on the table's own constraints. The database handle
     * comes from the app-wide DbManager and is closed after the loop.
     */
    private void saveData() {
        DbManager mDbManager = App.mDbManager;
        SQLiteDatabase mDataBase = mDbManager.getDataBase();
        List<UserInfoBean.DataBean> data = mUserInfoBean.getData();
        for (int i = 0; i < data.size(); i++){
            UserInfoBean.DataBean dataBean = data.get(i);
            String uid = dataBean.getUid();
            String realname = dataBean.getRealname();
            int isfocus = dataBean.getIsfocus();
            String posname = dataBean.getPosname();
            String deptname = dataBean.getDeptname();
            String email = dataBean.getEmail();
            String landline = dataBean.getLandline();
            String mobile = dataBean.getMobile();
            String avatar_file = dataBean.getAvatar_file();
            int currentstat = dataBean.getCurrentstat();
            ContentValues values=new ContentValues();
            values.put("uid",uid);
            values.put("realname",realname);
            values.put("posname",posname);
            values.put("isfocus",isfocus);
            values.put("mobile",mobile);
            values.put("landline",landline);
            values.put("email",email);
            values.put("deptname",deptname);
            values.put("avatar_file",avatar_file);
            values.put("currentstat",currentstat);
            mDataBase.insert("userList", null, values);
        }
        mDataBase.close();

    }
    /**
     * Requests the full user list; the result arrives in MyResponseListener with what equal to
     * HttpConnection.GETALLUSER.
     */
    private void getData() {
        HttpConnection.getAllUser(new MyResponseListener());
    }
    // 准备ListView数据， 需要把friends数组传递给Adapter
    private void prepareListViewData(){
        // Builds one ContactsBean per server entry, in server order, then sorts with
        // ContactsBean's own ordering.
        List<UserInfoBean.DataBean> data = mUserInfoBean.getData();
        friends.clear();
        for (int i = 0; i < data.size(); i++) {
            friends.add(i,new ContactsBean(data.get(i).getRealname(),data.get(i).getUid(),data.get(i).getPosname(),data.get(i).getDeptname(),data.get(i).getAvatar_file(),data.get(i).getIsfocus(),data.get(i).getMobile(),data.get(i).getLandline(),data.get(i).getEmail(),"",data.get(i).getCurrentstat()));
        }
        //为friends数组排序
        Collections.sort(friends);
        // A new adapter is created on every refresh, so a list that showMyFocus had filtered is
        // replaced by the full list.
        mContactsAdapter = new ContactsAdapter(friends);
        mMyListView.setAdapter(mContactsAdapter);
        // Collects only the leading run of entries with isFoucs == 1. The loop stops at the first
        // entry that is not followed, so a followed entry that sorts after it is left out. For
        // flags [1,1,0,1], myFoucs gets the first two entries.
        myFoucs.clear();
        for (int i = 0; i < friends.size(); i++) {
            if (friends.get(i).isFoucs==1){
                myFoucs.add(friends.get(i));
            }else break;
        }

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
                Intent intent = new Intent(App.getContext(), SearchActivity.class);
                intent.putExtra("mUserInfoBean",mUserInfoBean);
                startActivity(intent);
            }
        });
        //字母拖动相关监听
        mQuickIndexBar.setOnTouchLetterChangeListener(new QuickIndexBar.OnTouchLetterChangeListner() {

            @Override
            public void onLetterChange(String letter, int index) {

                // Stays -1 when no contact falls under the touched letter; the list is then not
                // scrolled, but the bubble is still shown.
                int position=-1;

                for (int i = 0; i < friends.size(); i++) {
                    //获取拼音的首位
                    String firstLetter = friends.get(i).pinyin.charAt(0)+"";
                    // The same first pinyin character as a char, used for the range test below.
                    char charAt=friends.get(i).pinyin.charAt(0);
                    if (!firstLetter.equals("")){
                        // A first character outside A–Z/a–z is indexed under "#". Letters are
                        // compared ignoring case.
                        if (!(charAt>='a'&&charAt<='z'||charAt>='A'&&charAt<='Z')) {
                            firstLetter="#";
                        }
                    }else {
                        firstLetter="#";
                    }
                    // Followed contacts are indexed under "*" whatever their pinyin, so touching
                    // "*" jumps to the first followed entry.
                    if (friends.get(i).isFoucs==1){
                        firstLetter="*";
                    }
                    if (firstLetter.equalsIgnoreCase(letter)) {
                        position = i;
                        break;
                    }

                }
                Log.e(TAG, "position" + position);
                // The scroll offset adds the row's top to the tops of the list and of its two
                // ancestors, giving the row's position inside the scroll view's content. For
                // example, a row at 300 in a list at 120, with both parents at 0, scrolls to y =
                // 420. getChildAt indexes the list's child views by the same position as friends.
                if (position!=-1){
                    View childAt = mMyListView.getChildAt(position);
                    int top = childAt.getTop();
                    int top2 = mMyListView.getTop();
                    View scrollView = (View) mMyListView.getParent();
                    int top3 = scrollView.getTop();
                    View linearLayout = (View) scrollView.getParent();
                    int top4 = linearLayout.getTop();
                    mScrollView.scrollTo(0,top+top2+top3+top4);
                }

                showCurrentWord(letter);

            }
        });
        // The tapped position indexes friends, so after showMyFocus it points into the filtered
        // list. Request code 1000 brings the user back through onActivityResult, which reloads the
        // data.
        mMyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e(TAG, "position" + position);

                //新建ContactDetail实例
                Intent intent = new Intent(App.getContext(), ContactDetail.class);
                //获取当前点击的条目
                ContactsBean contactsBean = friends.get(position);
                //将对象传递到ContactDetail管理的容器中
                intent.putExtra("dataBean",contactsBean);
                //跳转
                startActivityForResult(intent,1000);
            }
        });
        // Menu item ids 0 (call) and 2 (follow) are the ids that onContextItemSelected checks.
        mMyListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                menu.add(0,0,0,"打电话");
                menu.add(0,2,0,"关注");
            }
        });
        // The flag keeps a second pull from starting a new request while one is running. Because
        // isRefresh is set first, onStart does not call setRefreshing again.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isRefresh){
                    isRefresh=true;
                    getData();
                }
            }
        });
        //我的关注
        mMy.setOnClickListener(new MyClickListener());
        //部门
        mDepart.setOnClickListener(new MyClickListener());
        //我的联系人
        mAll.setOnClickListener(new MyClickListener());
        //群组
        mGroup.setOnClickListener(new MyClickListener());
    }



    /**
     * Shows a full-size popup anchored below the given view. The touch interceptor returns false,
     * so touches still reach the popup and a tap outside can dismiss it.
     */
    private void showPopupWindow(View view) {
        // 获取自定义布局文件的视图
        View popupWindow_view = View.inflate(App.getContext(), R.layout.contacts_item_longclick, null);
        //创建PopupWindow实例,宽高均为MATCH_PARENT
        PopupWindow popupWindow = new PopupWindow(popupWindow_view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        //设置可以点击
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                Log.i("popupwindow", "onTouch : ");
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        //将整个popupWindow显示在view下面
        popupWindow.showAsDropDown(view);
    }
    //显示当前的字母
    private void showCurrentWord(String letter) {
        // The index bar sends "*" for followed contacts, and the bubble shows a star for it.
        if (letter.equals("*")){
            mShowLetter.setText("★");
        }else {
            mShowLetter.setText(letter);
        }
        if (!isRunAnim){
            ViewCompat.animate(mShowLetter).scaleX(1.0f).scaleY(1.0f).setDuration(400).setListener(new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View view) {
                    //在动画开始前修改标记,保证动画的走向
                    isRunAnim=true;
                }


                @Override
                public void onAnimationCancel(View view) {

                }

                @Override
                public void onAnimationEnd(View view) {
                    isRunAnim=false;
                }
            }).start();
        }
        // Removing the pending hide first means each letter change restarts the one-second delay,
        // so the bubble stays up while the finger keeps moving.
        handler.removeCallbacksAndMessages(null);
        //延时消失，并记录延时消失的行为
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The hide shrinks the bubble to scale 0 over 400 ms; the next showCurrentWord
                // scales it back to 1.
                ViewCompat.animate(mShowLetter).scaleX(0).scaleY(0).setDuration(400).start();
            }
        },1000);


    }
    /**
     * Looks up every view used by the listeners and callbacks; a layout without one of these ids
     * leaves a null that the later calls dereference.
     */
    private void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.contacts_list_swiperefreshlayout);
        //设置颜色
        mSwipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        mSearch = (LinearLayout) findViewById(R.id.contacts_et_search);
        mMyListView = (MyListView) findViewById(R.id.contacts_listview);
        mQuickIndexBar = (QuickIndexBar) findViewById(R.id.quickIndexBar);
        mShowLetter = (TextView) findViewById(R.id.constacts_show_letter_tv);
        mScrollView = (ScrollView) findViewById(R.id.contacts_scrollview);

        mMy = (LinearLayout) findViewById(R.id.contacts_my);
        mGroup = (LinearLayout) findViewById(R.id.contacts_group);
        mDepart = (LinearLayout) findViewById(R.id.contacts_depart);
        mAll = (LinearLayout) findViewById(R.id.contacts_all);
        mBack =  findViewById(R.id.back);



    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {


        // menuInfo.position is the long-pressed row and indexes friends, the list the adapter
        // shows.
        AdapterView.AdapterContextMenuInfo menuInfo=(AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        List<UserInfoBean.DataBean> data = mUserInfoBean.getData();
        // Item 0 dials the row's phoneNum through the confirmation dialog. Item 2 follows the
        // contact if isFoucs is 0 and unfollows otherwise; both replies arrive in
        // MyResponseListener.
        if(item.getItemId() == 0)
        {
            //进入电话
            call(friends.get(menuInfo.position).phoneNum);

        }
        else if (item.getItemId() == 2) {
            //添加到我的关注
            if (friends.get(menuInfo.position).isFoucs == 0) {
                Log.e(TAG, "menuInfo.position" + menuInfo.position + ";" + data.get(menuInfo.position).getUid() + data.get(menuInfo.position).getRealname());
                HttpConnection.addFoucs(friends.get(menuInfo.position).uid,new MyResponseListener());
            }else {
                //把关注取消
                HttpConnection.cancleFoucs(friends.get(menuInfo.position).uid,new MyResponseListener());
            }

        }

        // The selection is not marked as consumed here; the superclass decides the return value.
        return super.onContextItemSelected(item);
    }
    //根据list中的phoneNum进行打电话操作
    private void call(final String num){
        // Builds a confirm dialog before dialing. The one-element array lets the anonymous
        // listener store the Intent it creates, since a captured local must be final.
        mBuilder = new AlertDialog.Builder(this);
        final Intent[] intent = new Intent[1];
        // 设置消息
        mBuilder.setMessage("是否拨打电话" + num + "？");
        // 标题
        mBuilder.setTitle("提示");
        // 积极的选择
        mBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // ACTION_CALL dials at once without the dialer's own confirmation, which is why
                // the dialog and the CALL_PHONE check come first.
                intent[0] = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+num));
                intent[0].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent[0]);
            }
        });
        // 消极的选择
        mBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // 6.0及以上需先检查拨号权限，未授权时申请权限，否则显示对话框
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasReadPermission = ContextCompat.checkSelfPermission(App.getContext(), Manifest.permission.CALL_PHONE);
            if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 222);

            } else {
                mBuilder.create().show();
            }
        }else {
            mBuilder.create().show();
        }
    }
    //显示我的关注
    private void showMyFocus() {
        //将当前显示的friends的数据清除，用筛选出来的数据源增加进去
        friends.clear();
        // Any previous filter is overwritten: friends becomes the followed subset captured by the
        // last prepareListViewData. The "all" entry restores the full list by fetching again.
        friends.addAll(myFoucs);
        //刷新显示
        if (mContactsAdapter!=null){
            mContactsAdapter.notifyDataSetChanged();
        }
    }

    //从其他页面返回后重新获取数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads on every return, whatever the request or result code, so follow changes made in
        // ContactDetail show up here.
        getData();
    }

    /**
     * 分类入口的点击监听
     */
    class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Dispatches on the tapped view's id; only the four entries wired in initClick reach
            // this listener.
            switch (v.getId()) {

                case R.id.contacts_my:
                    showMyFocus();
                    break;
                case R.id.contacts_group:
                    //群组
                    Intent groupIntent = new Intent(App.getContext(), GroupActivity.class);
                    ContactListNew.this.startActivity(groupIntent);
                    break;
                case R.id.contacts_depart://部门的跳转
                    // Department data comes from the last user-list response, so the tap does
                    // nothing until one has arrived.
                    if (mUserInfoBean!=null){
                        Intent intent = new Intent(App.getContext(), Depart.class);
                        intent.putExtra("mUserInfoBean",mUserInfoBean);
                        startActivity(intent);
                    }
                    break;
                case R.id.contacts_all:
                    // "All contacts" simply fetches again, which also undoes the followed-only
                    // filter.
                    getData();
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * 网络请求监听回调
     */
    public class MyResponseListener implements OnResponseListener<String> {
        @Override
        public void onStart(int what) {
            // Shows the spinner for requests not started by a pull, such as the first load, taps,
            // or follow changes, and marks one as in flight.
            if (! isRefresh) {
                isRefresh=true;
                mSwipeRefreshLayout.setRefreshing(true);

            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            // Hides the spinner before parsing, so it is hidden even when the reply is a timeout
            // or carries no "success" marker.
            if (isRefresh) {
                mSwipeRefreshLayout.setRefreshing(false);
                isRefresh = false;
            }

            String data = response.get();
            //含有该字符串，说明session过期了
            if (data != null && data.contains("SessionTimeOut")) {
                CommonUtil.relogin();
            } else if (data != null && data.contains("success")) {
                Log.e(TAG, "data:\n" + data);
                // The what code tells which request this reply belongs to; replies with code 4 are
                // only logged.
                if (what == HttpConnection.GETALLUSER){
                    Gson instance = new Gson();
                    mUserInfoBean = instance.fromJson(data, UserInfoBean.class);
                    prepareListViewData();
                }else if(what==4){
                    //部门交互
                    Log.e(TAG, "data:" + data);
                }else if (what==HttpConnection.ADDFOUCS){
                    Log.e(TAG, "加关注："+data);
                    if (data!=null&&data.contains("success")){
                        Toast.makeText(App.getContext(), "关注成功！", Toast.LENGTH_SHORT).show();
                        // A successful follow or unfollow reloads the whole list, so the row's
                        // flag, its sort position and myFoucs all come from the server.
                        getData();
                    }
                }else if (what==HttpConnection.CANCLEFOUCS){
                    if (data!=null&&data.contains("success")){
                        Toast.makeText(App.getContext(), "取消关注成功！", Toast.LENGTH_SHORT).show();
                        getData();
                    }
                }

            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // On failure only the spinner and flag are reset; the old list stays on screen and no
            // message is shown.
            if (isRefresh) {
                mSwipeRefreshLayout.setRefreshing(false);
                isRefresh = false;
            }
        }

        /**
         * Nothing is done when a request finishes; spinner handling lives in onSucceed and
         * onFailed.
         */
        @Override
        public void onFinish(int what) {

        }
    }
}
