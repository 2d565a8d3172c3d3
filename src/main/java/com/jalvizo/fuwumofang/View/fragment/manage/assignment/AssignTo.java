/*
 * Lets the user pick one recipient and type a note, then sends a delegate, affair-assignment or
 * plain assignment request, chosen by the integer "tag" extra. In affair mode (tag 2) the picker
 * is SelectUserAffarir under request 101, the result is a single UserNode, and sure() calls
 * dealAffairs2 with the affair id and key taken from the intent. In the other modes the picker is
 * SelectUser under request 100, the result is a ContactsBean list, and sure() sends the first
 * contact's uid through delegateTo (tag 1) or assignTo. Each pick clears and redraws the avatar
 * row. All requests share MyResonseListener, which closes the screen on success.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.assignment;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.ScreenUtils;
import com.jalvizo.fuwumofang.Utils.UserNode;
import com.jalvizo.fuwumofang.View.fragment.contacts.ContactsBean;
import com.jalvizo.fuwumofang.View.fragment.contacts.selectUser.SelectUser;
import com.jalvizo.fuwumofang.View.fragment.contacts.selectUser.UserContainer;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.assignAffair.SelectUserAffarir;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

public class AssignTo extends AssignBaseActivity {

    private EditText mExtension_info;
    private LinearLayout mSelect_to;
    private LinearLayout mLinearLayoutMenu_user;
    private Button mSure;
    private Button mUnSure;
    /**
     * Filled from the request 100 result; every entry gets an avatar, but only the first entry's
     * uid is sent.
     */
    private List<ContactsBean> mSelectedUser;
    /**
     * Read only in mode 2 and passed unchanged to dealAffairs2, together with key.
     */
    private String mAffairs_id;
    private String key;
    /**
     * 1 means delegate, 2 means affair assignment, and any other value means plain assignment.
     */
    private int mTag;
    /**
     * Set from the request 101 result; in mode 2, sure() refuses to send while this is null.
     */
    private UserNode mSelectedUserNode;

    @Override
    protected void initContent() {
        setContentView(R.layout.assign_to);
        // When the extra is missing the value is -1, which takes the plain-assignment branches
        // everywhere below.
        mTag = getIntent().getIntExtra("tag",-1);
        if (mTag == 2) {
            mAffairs_id = getIntent().getStringExtra("affairs_id");
            key = getIntent().getStringExtra("key");
        }
        initView();
    }
    private void initView() {
        int screenHeight = ScreenUtils.getScreenHeight(App.getContext());

        mExtension_info = (EditText) findViewById(R.id.extension_info);
        RelativeLayout container = (RelativeLayout) findViewById(R.id.container);
        // The container is given half the screen height, for example 960 px on a 1920 px screen.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenHeight / 2);
        container.setLayoutParams(layoutParams);
        mSelect_to = (LinearLayout) findViewById(R.id.select_to);
        mLinearLayoutMenu_user = (LinearLayout) findViewById(R.id.linearLayoutMenu_user);

        // Only modes 1 and 2 relabel the title, the captions and the hint; other modes keep the
        // layout's own text.
        if (mTag == 1) {
            ((TextView) findViewById(R.id.title)).setText("委托工单");
            ((TextView) findViewById(R.id.desc_1)).setText("委托给");
            ((TextView) findViewById(R.id.desc_2)).setText("委托信息");
            mExtension_info.setHint("请输入委托信息");

        }
        if (mTag == 2) {
            ((TextView) findViewById(R.id.title)).setText("分配事务");
            ((TextView) findViewById(R.id.desc_1)).setText("分配给");
            ((TextView) findViewById(R.id.desc_2)).setText("分配意见");
            mExtension_info.setHint("请输入分配意见");
        }

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // initClick dereferences both buttons and mSelect_to, so it needs initView to have run
        // first.
        mSure = (Button) findViewById(R.id.sure);
        mUnSure = (Button) findViewById(R.id.unsure);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure:
                sure();
                break;
            case R.id.unsure:
                unSure();
                break;
            // The request code tells onActivityResult which kind of result to expect; both pickers
            // get the same "select_receiver" value of 50.
            case R.id.select_to:    //选择人
                if (mTag == 2) {
                    Intent intent = new Intent(App.getContext(), SelectUserAffarir.class);
                    intent.putExtra("select_receiver", 50);
                    startActivityForResult(intent, 101);
                } else {
                    Intent intent = new Intent(App.getContext(), SelectUser.class);
                    intent.putExtra("select_receiver", 50);
                    startActivityForResult(intent, 100);
                }
                break;
        }
    }

    @Override
    protected void initClick() {
        mSure.setOnClickListener(this);
        mUnSure.setOnClickListener(this);
        mSelect_to.setOnClickListener(this);
    }

    @Override
    protected void sure() {
        // The text is read at tap time and may be empty; no length or content check is made before
        // sending.
        String comment = mExtension_info.getText().toString();
        if (mTag == 2) {
            if (mSelectedUserNode == null) {
                Toast.makeText(App.getContext(), "未选择指派人", Toast.LENGTH_SHORT).show();
            } else {
                String userid = mSelectedUserNode.userid;
                // The "" + concatenation turns a null userid or comment into the four-character
                // text "null".
                HttpConnection.dealAffairs2(8, mAffairs_id, key, "" + userid, "" + comment, new MyResonseListener());

            }
        } else {

            if (mSelectedUser != null && !mSelectedUser.isEmpty()) {
                // Only the first selected contact is used, even when the picker returned several.
                String uid = mSelectedUser.get(0).uid;
                if (mTag == 1) {
                    // Mode 1 delegates and every other non-2 mode assigns; both send the inherited
                    // mTId as the target id.
                    HttpConnection.delegateTo(mTId, 5, 0, uid, comment, new MyResonseListener());
                } else {
                    HttpConnection.assignTo(mTId, uid, comment, new MyResonseListener());
                }
            } else {
                if (mTag == 1) {
                    Toast.makeText(App.getContext(), "请选委派派人", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(App.getContext(), "请选择指派人", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, for example after the picker is cancelled, leaves the earlier selection
        // untouched.
        if (requestCode == 100) {
            if(data==null)
                return;
            UserContainer userContainer = (UserContainer) data.getSerializableExtra("userContainer");
            mSelectedUser = userContainer.getSelectedUser();
            for (int i = 0; i < mSelectedUser.size(); i++) {
                Log.e("SelectUser", "size===" + mSelectedUser.get(i).username);
            }
            // The row is redrawn only for a non-empty list; an empty result keeps the old avatars,
            // while sure() will then ask for a pick.
            if (mSelectedUser != null && mSelectedUser.size() > 0) {
                mLinearLayoutMenu_user.removeAllViews();
                showHeaderImage(mLinearLayoutMenu_user, mSelectedUser);
            }

        }
        // The picker returns one UserNode under "selectedUser"; a null node keeps the previous
        // node and row.
        if (requestCode == 101) {
            if(data!=null){
                mSelectedUserNode = (UserNode) data.getSerializableExtra("selectedUser");
                if (mSelectedUserNode!=null) {
                    mLinearLayoutMenu_user.removeAllViews();
                    showHeaderImageAffair(mLinearLayoutMenu_user, mSelectedUserNode);
                }
            }
        }
    }

    /**
     * Builds a single square avatar cell, y50 on each side with weight 1, from the
     * header_item_notice layout.
     */
    private void showHeaderImageAffair(LinearLayout linearLayoutMenu, UserNode selectedUserNode) {
        LinearLayout.LayoutParams menuLinerLayoutParames = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.y50),
                getResources().getDimensionPixelSize(R.dimen.y50), 1);
        View view = LayoutInflater.from(this).inflate(R.layout.header_item_notice, null);
        ImageView images = (ImageView) view.findViewById(R.id.iv_avatar);

        String headerUrl = selectedUserNode.avatar_file;
        // The image address is protocol + "://" + host + relative path; a null or empty path shows
        // the default header without any network load.
        if (headerUrl != null && !headerUrl.equals("")) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.normal_header) // resource or drawable
                    .showImageForEmptyUri(R.mipmap.normal_header) // resource or drawable
                    .cacheInMemory(true)
                    .build();
            ImageLoader.getInstance().displayImage(HttpConnection.sProtocal+"://" + HttpConnection.mService + headerUrl, images, options);
        } else {
            images.setImageResource(R.mipmap.normal_header);
        }

        // A failure while finding or setting the name is swallowed, so the avatar cell is still
        // added.
        try {
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        name.setText("" + selectedUserNode.username);
        } catch (Exception e) {

        }
        linearLayoutMenu.addView(view, menuLinerLayoutParames);
    }

    /**
     * Adds one cell per contact; each cell has weight 1, so the cells share the row width equally.
     */
    private void showHeaderImage(LinearLayout linearLayoutMenu, List<ContactsBean> selectedUser) {
        for (int i = 0; i < selectedUser.size(); i++) {
            LinearLayout.LayoutParams menuLinerLayoutParames = new LinearLayout.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.y50),
                    getResources().getDimensionPixelSize(R.dimen.y50), 1);
            View view = LayoutInflater.from(this).inflate(R.layout.header_item, null);
            ImageView images = (ImageView) view.findViewById(R.id.iv_avatar);

            String headerUrl = selectedUser.get(i).iconUrl;
            if (headerUrl != null && !headerUrl.equals("")) {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.mipmap.normal_header) // resource or drawable
                        .showImageForEmptyUri(R.mipmap.normal_header) // resource or drawable
                        .cacheInMemory(true)
                        .build();
                ImageLoader.getInstance().displayImage(HttpConnection.sProtocal+"://" + HttpConnection.mService + headerUrl, images, options);
            } else {
                images.setImageResource(R.mipmap.normal_header);
            }

            TextView name = (TextView) view.findViewById(R.id.tv_name);
            name.setText("" + selectedUser.get(i).username);
            linearLayoutMenu.addView(view, menuLinerLayoutParames);
        }
    }
    /**
     * One class serves all three request types, so success and error handling is the same for
     * delegate, assign and affair.
     */
    class MyResonseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            if (data != null) {
                // The timeout marker is checked first, so a timeout reply is never parsed as JSON.
                if (data.contains("SessionTimeOut")) {
                    CommonUtil.relogin();
                }else if(data.equals("success")){
                    finish();
                }else {
                    DelayBean delayBean = new Gson().fromJson(data, DelayBean.class);
                    if ( delayBean.getStatus().equals("success")) {
                        Toast.makeText(App.getContext(), "操作成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(App.getContext(), "" + delayBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        /**
         * Network failures show nothing and leave the screen open, as does a null body in
         * onSucceed.
         */
        @Override
        public void onFailed(int what, Response<String> response) {
        }

        @Override
        public void onFinish(int what) {
        }
    }
}
