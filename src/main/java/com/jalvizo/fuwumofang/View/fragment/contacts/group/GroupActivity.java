/*
 * Shows the user's groups from the server and lets them open a group's members, open group search,
 * or delete and rename a group through a long-press context menu. One listener class,
 * MyResponseListener, takes the list, delete and rename responses and branches on the request code
 * HttpConnection passes back. The list response creates mGroupNameBean, which the click handlers,
 * the context menu and each adapter all index by row position. Delete and rename responses then
 * change that same bean in place and set a fresh adapter on it. Rows appear only after the list
 * response sets an adapter, so the handlers never run before mGroupNameBean exists.
 */
package com.jalvizo.fuwumofang.View.fragment.contacts.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.ui.CustomListView;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

/**
 * 联系人--群组
 */
public class GroupActivity extends BaseActivity {

    /**
     * The list's adapter is replaced with a new GroupListviewAdapter after every change rather
     * than notified.
     */
    private CustomListView mCustomListView;
    private static final String TAG = "GroupActivity";
    /**
     * Null until the first successful list response; its data list is the single source every
     * position-based lookup here reads.
     */
    private GroupNameBean mGroupNameBean;
    private AlertDialog.Builder mBuilder;
    /**
     * Written when the rename dialog is confirmed and read later by the rename response to update
     * the row locally.
     */
    private String mNewName;
    private LinearLayout mBack;
    private LinearLayout mSearch;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.group_activity);
        // initView must run first, because both the response from getData and the listeners set in
        // initClick use the views it looks up.
        initView();
        getData();
        initClick();
    }

    private void initClick() {
        mCustomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到群成员界面
                Intent intent = new Intent(App.getContext(), GroupUser.class);
                // The adapter draws row n from index n of this same data list, so the click
                // position picks the matching group.
                GroupNameBean.DataBean dataBean = mGroupNameBean.getData().get(position);
                intent.putExtra("groupId", dataBean.getId());
                intent.putExtra("groupName", dataBean.getName());
                startActivity(intent);
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCustomListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Item ids 0 and 1 are the values onContextItemSelected branches on to choose
                // delete or rename.
                menu.add(0, 0, 0, "删除群组");
                menu.add(0, 1, 0, "修改群组名称");
            }
        });
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(App.getContext(), GroupSearch.class);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        mCustomListView = (CustomListView) findViewById(R.id.group_listview);
        mBack = (LinearLayout) findViewById(R.id.group_ll_back);
        mSearch = (LinearLayout) findViewById(R.id.group_et_search);
    }

    public void getData() {
        // Built with no target, so this listener only handles the group-list response.
        HttpConnection.getGroupName(new MyResponseListener());
    }

    /**
     * One class handles the list, delete and rename responses and tells them apart by the what
     * code; mTarget is the group a delete or rename acts on.
     */
    class MyResponseListener implements OnResponseListener<String> {

        private final GroupNameBean.DataBean mTarget;

        /**
         * With a null target, a successful delete or rename response only shows its toast and
         * leaves the local list unchanged.
         */
        MyResponseListener() {
            this(null);
        }

        MyResponseListener(GroupNameBean.DataBean target) {
            mTarget = target;
        }

        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            // Bodies that are null or lack the text "success" are ignored entirely, with no toast.
            if (data != null && data.contains("success")) {
                Log.e(TAG, "data:" + data);
                if (what == HttpConnection.GROUPNAME) {
                    // Each list response replaces the whole bean, so the server's copy supersedes
                    // any earlier local edits.
                    mGroupNameBean = new Gson().fromJson(data, GroupNameBean.class);
                    mCustomListView.setAdapter(new GroupListviewAdapter(mGroupNameBean));
                } else if (what == HttpConnection.DETELEGROUP) {
                    if (data.contains("success")) {
                        //删除成功，本地移除该组
                        if (mTarget != null) {
                            // mTarget is the group chosen when this request was sent, so later
                            // menu selections do not change which row is removed.
                            mGroupNameBean.getData().remove(mTarget);
                            // Setting a new adapter on the shortened list redraws it without the
                            // removed group.
                            mCustomListView.setAdapter(new GroupListviewAdapter(mGroupNameBean));
                        }
                        Toast.makeText(GroupActivity.this, "删除群组成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(GroupActivity.this, "删除群组失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    }
                } else if (what == HttpConnection.UPDATEGROUPNAME) {
                    if (data.contains("success")) {
                        //修改成功，本地设置新的名称
                        if (mTarget != null && mNewName != null) {
                            // mTarget was taken from mGroupNameBean's own list, so renaming it
                            // changes that list's entry, which the new adapter then shows.
                            mTarget.setName(mNewName);
                            mCustomListView.setAdapter(new GroupListviewAdapter(mGroupNameBean));
                        }
                        Toast.makeText(GroupActivity.this, "修改群组名成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(GroupActivity.this, "修改群组名失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {

        }

        @Override
        public void onFinish(int what) {

        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu belongs to an AdapterView, so its info holds the long-pressed row's position.
        final AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Captured as final so the dialog's click listener reads the same list that the row
        // position refers to.
        final List<GroupNameBean.DataBean> data = mGroupNameBean.getData();
        if (item.getItemId() == 0) {
            //删除群组
            HttpConnection.deleteGroup(data.get(menuInfo.position).getId(), new MyResponseListener(data.get(menuInfo.position)));
        } else if (item.getItemId() == 1) {
            //修改群名称
            mBuilder = new AlertDialog.Builder(GroupActivity.this);
            mBuilder.setTitle("请输入新的群组名");
            final EditText editText = new EditText(App.getContext());
            mBuilder.setView(editText);
            editText.setTextColor(Color.BLACK);
            mBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mNewName = editText.getText().toString();
                    Log.e(TAG, "mNewName" + mNewName);
                    // Blank input sends no request and just closes the dialog;
                    // getText().toString() does not return null.
                    if (mNewName != null && !mNewName.equals("")) {
                        Log.e(TAG, "mNewName" + mNewName);
                        // The row is looked up again at confirm time and passed as the target, so
                        // the success response renames that very object.
                        HttpConnection.updateGroupName(mNewName, data.get(menuInfo.position).getId(), new MyResponseListener(data.get(menuInfo.position)));
                    }
                    dialog.dismiss();
                }
            });
            mBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            mBuilder.create().show();

        }
        return super.onContextItemSelected(item);
    }


    /**
     * Reads the bean's data list on every call rather than copying it, so in-place removals and
     * renames appear once a new adapter is set.
     */
    class GroupListviewAdapter extends BaseAdapter {

        private final GroupNameBean groupNameBean;

        public GroupListviewAdapter(GroupNameBean mGroupNameBean) {
            this.groupNameBean = mGroupNameBean;
        }

        @Override
        public int getCount() {
            // A bean whose data is null counts as zero rows instead of throwing.
            return groupNameBean.getData() == null ? 0 : groupNameBean.getData().size();
        }

        @Override
        public Object getItem(int position) {
            // Rows carry no item object or id; every handler here works from the row position
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // The holder is stored as the view's tag on first inflation, so recycled rows skip the
            // findViewById lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(App.getContext(), R.layout.group_item_layout, null);
                viewHolder.container = (LinearLayout) convertView.findViewById(R.id.item_group_container);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_group_icon);
                viewHolder.groupName = (TextView) convertView.findViewById(R.id.item_group_tv_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            List<GroupNameBean.DataBean> data = groupNameBean.getData();
            // Concatenating with "" turns a null name into the text "null" instead of throwing.
            viewHolder.groupName.setText("" + data.get(position).getName());
            return convertView;
        }
    }

    /**
     * The constructor fills each field with a placeholder view, and getView replaces all three
     * with the inflated row's views before use.
     */
    class ViewHolder {
        LinearLayout container;//容器
        ImageView icon;//图标
        TextView groupName;//组名
        ViewHolder() {
            container = new LinearLayout(App.getContext());
            icon = new ImageView(App.getContext());
            groupName = new TextView(App.getContext());
        }
    }
}
