/*
 * Shows and edits the team a customer record is shared with: the owner's name and picture at the
 * top, and below them a list of shared users and departments. onCreate reads the customer and
 * owner from the Intent, builds the views and requests the current team. MyResponseListener turns
 * the reply into mList rows, users first with type "1" and then departments with type "2", and
 * rebuilds mSelectedUser from the user rows. Contacts picked in TeamSelectUser come back through
 * onActivityResult, which sends the new user set to the server; the add reply then puts the user
 * rows back. Removing a row sends a request and drops the row at once, and on leaving,
 * mSelectedUser is returned to the caller with result code 1.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.customDetail;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.contacts.ContactsBean;
import com.jalvizo.fuwumofang.View.fragment.contacts.UserInfoBean;
import com.jalvizo.fuwumofang.View.fragment.contacts.selectUser.UserContainer;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TeamManager extends BaseActivity {
    private static final String TAG = "TeamManager";
    private View mBack;
    private ImageView mOwnerImg;
    private TextView mOwnerTxt;
    private ListView mTeamMember;
    private TeamMemberAdapter mAdapter;
    /**
     * Rows shown by the list, users ahead of departments. The adapter reads this field on every
     * call, so when InitData assigns a new list the adapter picks it up without being replaced.
     */
    private ArrayList<ListItem> mList;
    private UserInfoBean.DataBean nOwnerUser;
    private View mAddContacts;
    /**
     * Spinner shown only while the member list loads. Touches outside it do not cancel it.
     */
    private ProgressDialog mDialog;
    private String mCustomerID;
    private String mOwnerName;
    private String mOwnerUID;
    private String mOwnerOtherInfo;
    private LinearLayout mLinearLayoutMenu_user;
    /**
     * Scratch list of user rows. It is filled from the team reply, then cleared and refilled from
     * the picked contacts before an add request is built.
     */
    private ArrayList<ListItem> mCacheList = new ArrayList<>();
    /**
     * Users now on the team, in the same order as the user rows at the head of mList. It is passed
     * to TeamSelectUser as the starting selection and returned to the caller on exit.
     */
    private ArrayList<ContactsBean> mSelectedUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.content_team_manager);

        mCustomerID = getIntent().getStringExtra("customerId");
        mOwnerName = getIntent().getStringExtra("owner_name");
        mOwnerUID = getIntent().getStringExtra("owner_id");
        mOwnerOtherInfo = getIntent().getStringExtra("mOwnerOtherInfo");
        // Starts empty so that the back button has a list to return before any reply arrives.
        mSelectedUser = new ArrayList<>();

        // InitView must run first, because it creates mAdapter and mDialog, which InitData and the
        // listeners use.
        InitView();
        InitData();
        InitClick();
    }

    private void InitClick() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Result code 1 carries mSelectedUser back to the caller; the back key sends the
                // same result in onKeyDown.
                Intent data = new Intent();
                data.putExtra("mSelectedUser", mSelectedUser);
                setResult(1, data);
                finish();
            }
        });

        mAddContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(App.getContext(), TeamSelectUser.class);
                intent.putExtra("select_receiver", 0);
                intent.putExtra("mSelectedUser", mSelectedUser);
                // Request code 100 is the only code onActivityResult acts on.
                startActivityForResult(intent, 100);
            }
        });
    }

    private void InitData() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.normal_header)
                .showImageForEmptyUri(R.mipmap.normal_header)
                .cacheInMemory(true)
                .build();
        ImageLoader.getInstance().displayImage(HttpConnection.sProtocal + "://" + HttpConnection.mService + mOwnerOtherInfo, mOwnerImg, options);

        // A new list on each load. InitData also runs again when an add fails, and that reloads
        // the whole team.
        mList = new ArrayList<>();
        mTeamMember.setAdapter(mAdapter);
        // The reply is handled in MyResponseListener.onSucceed under DEAL_SHARE_CUSTOMER.
        HttpConnection.getDealShareCustomer(mCustomerID, new MyResponseListener());
    }

    private void InitView() {
        mBack = findViewById(R.id.back);
        mOwnerImg = (ImageView) findViewById(R.id.owner_img);
        mOwnerTxt = (TextView) findViewById(R.id.owner_txt);
        mTeamMember = (ListView) findViewById(R.id.TeamMember);
        mAddContacts = findViewById(R.id.add_contacts);
        mLinearLayoutMenu_user = (LinearLayout) findViewById(R.id.linearLayoutMenu_user);
        mAdapter = new TeamMemberAdapter();
        mDialog = new ProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setCanceledOnTouchOutside(false);
        mOwnerTxt.setText(mOwnerName);
        // The signed-in uid stored in shared preferences, compared with the owner id from the
        // Intent.
        String strUID = SharePreferenceUtil.getString(App.getContext(), "uid", "");
        // Only the owner may add team members
        if(!strUID.equals(mOwnerUID)){
            mAddContacts.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, such as a cancelled pick, leaves the list and mSelectedUser
        // untouched.
        if(requestCode == 100 && data != null){
            UserContainer userContainer = (UserContainer) data.getSerializableExtra("userContainer");
            // The picked users replace the whole team user set, not just add to it.
            mSelectedUser = userContainer.getSelectedUser();
            // User rows are removed here and department rows kept. User rows are refilled only by
            // the add reply: rebuilt from mSelectedUser on success, or reloaded through InitData on
            // failure.
            for (Iterator<ListItem> it = mList.iterator(); it.hasNext();) {
                if ("1".equals(it.next().getType())) {
                    it.remove();
                }
            }
            mAdapter.notifyDataSetChanged();

            // An empty pick leaves the user rows removed and sends no request.
            if(mSelectedUser != null && mSelectedUser.size() > 0){
                StringBuilder builder = new StringBuilder();
                // mCacheList is recreated when the member-list reply succeeds and is reused here.
                mCacheList.clear();
                for (int i = 0; i < mSelectedUser.size(); i++) {
                    ListItem listItem = new ListItem();
                    ContactsBean contactsBean = mSelectedUser.get(i);
                    listItem.setTitle("" + contactsBean.username);
                    listItem.setImage(getResources().getDrawable(R.mipmap.normal_header));
                    listItem.setType("1");
                    listItem.setUserID("" + contactsBean.uid);
                    mCacheList.add(listItem);
                }
                removeDuplicateWithOrder(mCacheList);
                // For users with uid 7 and 9 the body is
                // [{"shareto":7,"type":1},{"shareto":9,"type":1}]. The id and the type are written
                // without quotes, exactly as they are stored in the row strings.
                builder.append("[");
                for (int i = 0; i < mCacheList.size(); i++) {
                    builder.append("{\"shareto\":" + mCacheList.get(i).getUserID() + ",\"type\":" +
                            mCacheList.get(i).getType() + "}");
                    if(i < mCacheList.size() - 1){
                        builder.append(",");
                    }
                }
                builder.append("]");
                Log.e(TAG, "builder:" + builder.toString());
                // The whole picked set is sent each time, together with the owner id; the reply
                // arrives under ADD_TEAM_MEMBER.
                HttpConnection.AddShareCustomer(mCustomerID, builder.toString(), mOwnerUID, new MyResponseListener());
            }
        }
    }

    /**
     * Keeps the first occurrence of each element in the original order, judging sameness by the
     * elements' equals and hashCode, and writes the result back into the same list. For example,
     * [a, b, a] becomes [a, b].
     */
    public static void removeDuplicateWithOrder(List list) {
        Set set  = new HashSet();
        List newList  = new ArrayList();
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            Object element = iter.next();
            if (set.add(element))
                newList.add(element);
        }
        list.clear();
        list.addAll(newList);
    }

    /**
     * Adds one avatar view per contact to the given layout. Each view is a square sized by the y40
     * dimension, with weight 1 so the views share the width. Contacts with a null or empty icon
     * path get the default header image.
     */
    private void showHeaderImage(LinearLayout linearLayoutMenu,
                                 final List<ContactsBean> selectedUser) {
        for (int i = 0; i < selectedUser.size(); i++) {
            LinearLayout.LayoutParams menuLinerLayoutParames = new LinearLayout.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.y40),
                    getResources().getDimensionPixelSize(R.dimen.y40), 1);
            View view = LayoutInflater.from(this).inflate(R.layout.header_item, null);
            ImageView images = (ImageView)view.findViewById(R.id.iv_avatar);
            final String headerUrl = selectedUser.get(i).iconUrl;
            if(headerUrl != null && !headerUrl.equals("")) {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.mipmap.normal_header)
                        .showImageForEmptyUri(R.mipmap.normal_header)
                        .cacheInMemory(true)
                        .build();
                ImageLoader.getInstance().displayImage(HttpConnection.sProtocal + "://" +
                        HttpConnection.mService + headerUrl, images, options);
            }else{
                images.setImageResource(R.mipmap.normal_header);
            }
            linearLayoutMenu.addView(view, menuLinerLayoutParames);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns the same result as the back button before finishing.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Intent data = new Intent();
            data.putExtra("mSelectedUser", mSelectedUser);
            setResult(1, data);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adapter over mList. Rows are recycled through a ListItemView holder kept in each view's tag.
     */
    class TeamMemberAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ListItemView listItemView = null;
            // A new row has its child views looked up and its click listeners attached once; a
            // recycled row reuses its holder.
            if(convertView == null){
                convertView = LayoutInflater.from(TeamManager.this)
                        .inflate(R.layout.customer_team_item, null);
                listItemView = new ListItemView();
                listItemView.imageView = (ImageView) convertView.findViewById(R.id.image);
                listItemView.textView = (TextView) convertView.findViewById(R.id.title);
                listItemView.operatorRange =
                        (LinearLayout) convertView.findViewById(R.id.operator_range);
                listItemView.showOperator = (ImageView) convertView.findViewById(R.id.show_operator);
                listItemView.modifyPermissions = (TextView) convertView.findViewById(R.id.modify_permissions);
                listItemView.deleteMember = (TextView) convertView.findViewById(R.id.remove_member);
                listItemView.initClick();
                convertView.setTag(listItemView);
            }else{
                listItemView = (ListItemView) convertView.getTag();
            }
            // Updated on every bind so that the holder's click handlers act on the row now shown,
            // not on the row it was first bound to.
            listItemView.position = position;

            Drawable img = mList.get(position).getImage();
            String title = mList.get(position).getTitle();
            String type = mList.get(position).getType();
            listItemView.imageView.setImageDrawable(img);
            // Departments get a green background
            if(type.equals("2"))
              listItemView.imageView.setBackgroundColor(Color.parseColor("#00b200"));
            listItemView.textView.setText(title);

            return convertView;
        }
    }

    /**
     * View holder for one row. bShowOperator records whether that row's operator area is open.
     */
    class ListItemView{
        ImageView imageView;
        TextView textView;
        LinearLayout operatorRange;
        ImageView showOperator;
        TextView modifyPermissions;
        TextView deleteMember;
        boolean bShowOperator = false;
        int position = 0;

        public void initClick(){
            showOperator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips between the closed state (pull_down arrow, area gone) and the
                    // open state (pull_up arrow, area visible).
                    if(operatorRange != null){
                        if(bShowOperator){
                            showOperator.setImageResource(R.mipmap.pull_down);
                            operatorRange.setVisibility(View.GONE);
                            bShowOperator = false;
                        }else{
                            showOperator.setImageResource(R.mipmap.pull_up);
                            operatorRange.setVisibility(View.VISIBLE);
                            bShowOperator = true;
                        }
                    }
                }
            });

            deleteMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request carries the row's id and type, so users and departments are
                    // removed through the same call. The row is dropped at once without waiting
                    // for the reply.
                    HttpConnection.removeTeamMember(mCustomerID, mList.get(position).getUserID(),
                            mList.get(position).getType(), new MyResponseListener());
                    // Only user rows have an entry in mSelectedUser. They come first in mList, in
                    // the same order as mSelectedUser.
                    if ("1".equals(mList.get(position).getType())) {
                        mSelectedUser.remove(position);
                    }
                    mList.remove(position);
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * One list row. Type "1" marks a user and "2" a department; userID holds the shareto id used
     * in add and remove requests.
     */
    class ListItem{
        private Drawable image;
        private String title;
        private String Type;
        private String userID;

        public Drawable getImage() {
            return image;
        }

        public void setImage(Drawable image) {
            this.image = image;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return Type;
        }

        public void setType(String type) {
            Type = type;
        }

        public String getUserID() {
            return userID;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }
    }

    /**
     * A new instance is made for each request, and the callbacks tell requests apart by the what
     * code.
     */
    class MyResponseListener implements OnResponseListener<String>{

        @Override
        public void onStart(int what) {
            // Only the member-list load shows the dialog.
            if(what == HttpConnection.DEAL_SHARE_CUSTOMER){
                mDialog.setMessage("正在获取团队成员列表");
                mDialog.show();
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            // Dismissed on every success, whichever request it was.
            mDialog.dismiss();
            if(what == HttpConnection.DEAL_SHARE_CUSTOMER){
                TeamMemberData teamMemberData = TeamMemberData.objectFromData(data);
                // Three outcomes: success rebuilds the rows, "failed" shows the server's errmsg,
                // and an unparsed reply or any other status shows a generic message.
                if(teamMemberData != null && teamMemberData.getStatus().equals("success")){
                    List<TeamMemberData.DataBean.ShareToUserBean> shareToUserBeanList =
                            teamMemberData.getData().getShareToUser();

                    List<TeamMemberData.DataBean.ShareToDeptBean> shareToDeptBeanList =
                            teamMemberData.getData().getShareToDept();

                    Resources res = getResources();
                    // mList is cleared rather than replaced, so the adapter keeps the same list
                    // object; mCacheList and mSelectedUser are replaced.
                    mList.clear();
                    mCacheList = new ArrayList<>();
                    mSelectedUser = new ArrayList<>();
                    if(shareToUserBeanList != null){
                        for (int i = 0; i < shareToUserBeanList.size(); i++) {
                            TeamManager.ListItem item = new TeamManager.ListItem();
                            item.setImage(res.getDrawable(R.mipmap.single));
                            item.setTitle(shareToUserBeanList.get(i).getRealname());
                            item.setType("1");
                            item.setUserID(shareToUserBeanList.get(i).getShareto());
                            mList.add(item);
                            mCacheList.add(item);
                            // mSelectedUser is rebuilt from the reply, and only users are added
                            // to it.
                            mSelectedUser.add(new ContactsBean(shareToUserBeanList.get(i).getRealname(),
                                    shareToUserBeanList.get(i).getShareto(), null,
                                    null, shareToUserBeanList.get(i).getOther_info(),
                                    0, null));
                        }
                    }

                    // Department rows follow the user rows and are never added to mSelectedUser.
                    if(shareToDeptBeanList != null){
                        for (int i = 0; i < shareToDeptBeanList.size(); i++) {
                            TeamManager.ListItem item = new TeamManager.ListItem();
                            item.setImage(res.getDrawable(R.mipmap.team));
                            item.setTitle(shareToDeptBeanList.get(i).getDeptname());
                            item.setType("2");
                            item.setUserID(shareToDeptBeanList.get(i).getShareto());
                            mList.add(item);
                        }
                    }

                    mAdapter.notifyDataSetChanged();
                }else if(teamMemberData != null && teamMemberData.getStatus().equals("failed")){
                    Toast.makeText(App.getContext(), ""+teamMemberData.getErrmsg(),
                            Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(App.getContext(), "获取团队成员列表失败",
                            Toast.LENGTH_SHORT).show();
                }
            }
            Log.e(TAG, "data:" + data);
            if(what == HttpConnection.ADD_TEAM_MEMBER){
                AddTeamMemberData addTeamMemberData = AddTeamMemberData.objectFromData(data);
                // On success the picked users become user rows again at the head of mList. After
                // onActivityResult, mList holds only department rows, so putting user i at index i
                // turns users A and B plus department D into [A, B, D].
                if(addTeamMemberData != null && addTeamMemberData.getStatus().equals("success")){
                    if(mSelectedUser != null && mSelectedUser.size() > 0){
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < mSelectedUser.size(); i++) {
                            ListItem listItem = new ListItem();
                            ContactsBean contactsBean = mSelectedUser.get(i);
                            listItem.setTitle("" + contactsBean.username);
                            listItem.setImage(getResources().getDrawable(R.mipmap.single));
                            listItem.setType("1");
                            listItem.setUserID("" + contactsBean.uid);
                            // Users go before the department rows kept in mList.
                            mList.add(i, listItem);
                        }
                    }

                    mAdapter.notifyDataSetChanged();
                    Toast.makeText(App.getContext(), "添加团队成员成功！",
                            Toast.LENGTH_SHORT).show();
                }else{
                    // On failure the whole team is reloaded from the server, which replaces mList,
                    // mSelectedUser and mCacheList.
                    InitData();
                    Toast.makeText(App.getContext(), "添加团队成员失败！",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // Any failed request sets the list-loading failure message. The dialog is then
            // dismissed one second later through a Handler on the calling thread's looper.
            mDialog.setMessage("获取团队成员列表失败");
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDialog.dismiss();
                }
            },1000);
        }

        @Override
        public void onFinish(int what) {

        }
    }
}
