/*
 * Lets the user pick one or more staff members, grouped by department, and hands the choice back
 * to the screen that started it. onCreate reads the "select_receiver" mode, where 50 means single
 * choice as in SelectUserTreeAdapter. The user list is then fetched over HTTP, and
 * MyResponseListener parses the reply into department nodes and lists the first department's
 * users. Tapping the department header opens SelectDepartPopAffair with request code 0, and
 * onActivityResult switches the list to the department it returns. Every adapter built here gets
 * the same mSelectedUser list, so picks survive switching departments and refreshing, and the
 * confirm button returns them with result code 1.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench.affairs.assignAffair;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.DepartNode;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.Utils.UserNode;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class SelectUserAffarir extends BaseActivity {
    private static final String TAG = "SelectUser";
    private ListView mListView;
    private View mSelectDepart;
    private ArrayList<UserNode> mUsersList;
    private ArrayList<DepartNode> mDepartNodes = new ArrayList<>();
    private TextView mDepartName;
    private View mConfirm;
    /**
     * Raw reply from the last successful fetch; the department button re-parses it each time it
     * opens the picker.
     */
    private String mDataJson;
    /**
     * Owned here but changed by each SelectUserTreeAdapter built in this class, so it collects
     * picks across departments and refreshes.
     */
    private ArrayList<UserNode> mSelectedUser = new ArrayList<>();
    /**
     * Defaults to 50 (single choice) when the caller sets no "select_receiver" extra. It also
     * decides whether confirm returns one user or the whole list.
     */
    private int mSelect_receiver;
    private SwipeRefreshLayout mRefreshLayout;
    private LinearLayout mBack;
    /**
     * Filled from the same reply as mDepartNodes in onSucceed, as a second, separately parsed
     * copy.
     */
    private List<DepartNode> mDepartNodesCopy = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.selectuser_affair);
        Intent intent = getIntent();
        mSelect_receiver = intent.getIntExtra("select_receiver",50);
        initView();
        initData();
        initClick();
    }

    private void initClick() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSelectDepart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mDepartNodes is rebuilt from the stored reply before it is sent, so the picker
                // gets freshly parsed nodes. Before the first successful fetch mDataJson is null
                // and the list is left as it is.
                if (mDataJson != null && !mDataJson.equals("")) {
                    mDepartNodes.clear();
                    CommonUtil.parseAffairsUserJson(mDataJson, mDepartNodes);
                }
                // With no departments, a toast saying there is no department information is shown
                // instead of opening the picker.
                if (mDepartNodes!=null && mDepartNodes.size()>0){
                    Intent intent = new Intent(App.getContext(), SelectDepartPopAffair.class);
                    intent.putExtra("mDepartNodes",mDepartNodes);
                    startActivityForResult(intent,0);
                }else{
                    Toast.makeText(App.getContext(), "暂无部门信息", Toast.LENGTH_SHORT).show();
                }

            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming with nothing picked only shows a toast saying no one is selected.
                if (mSelectedUser==null || mSelectedUser.size()<1){
                    Toast.makeText(App.getContext(), "未选择人员", Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent();
                    // In single mode the caller gets one UserNode under "selectedUser"; in any
                    // other mode it gets the whole ArrayList under the same key. The caller must
                    // therefore read it with the type that matches the mode it asked for.
                    if(mSelect_receiver==50){
                        intent.putExtra("selectedUser",mSelectedUser.get(0));
                    }else {
                        intent.putExtra("selectedUser",mSelectedUser);
                    }
                    setResult(1,intent);
                    finish();
                }
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull re-runs the fetch; onFinish stops the spinner once the request ends.
                initData();
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only when the list sits at its very top: the first
                // visible item is position 0 and its view's top edge is at 0. Scrolled down by
                // even one pixel, a downward swipe scrolls the list instead of refreshing. With no
                // child views the enabled state is left unchanged.
                if(mListView.getChildCount()>0){
                    boolean firstItemVisible = mListView.getFirstVisiblePosition()==0;
                    boolean top = (mListView.getChildAt(0).getTop() == 0);
                    boolean enable = firstItemVisible&&top;
                    mRefreshLayout.setEnabled(enable);
                }
            }
        });
    }

    private void initData() {
        HttpConnection.getUserList(new MyResponseListener());
    }

    private void initView() {
        mSelectDepart = findViewById(R.id.select_depart);
        mListView = (ListView) findViewById(R.id.listview);
        mDepartName = (TextView) findViewById(R.id.depart_name);
        mConfirm = findViewById(R.id.selectuser_affirm);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.selectuser_swf);
        mBack = (LinearLayout) findViewById(R.id.back);
    }

    public class MyResponseListener implements OnResponseListener<String> {
        @Override
        public void onStart(int what) {
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            // Refresh is switched off here and turned back on only by the scroll listener, once
            // the list is at its top.
            mRefreshLayout.setEnabled(false);
            String data = response.get();//这里打印的就是服务器返回的数据
            Log.e(TAG, "data:\n" + data);
            if (data!=null){
                // Only replies containing the text "success" are used; any other reply leaves the
                // current list and departments untouched.
                if (data.contains("success")){
                    Log.e(TAG, "data:\n" + data);
                    mDataJson = data;

                        // Both lists are cleared before parsing, so a refresh replaces the
                        // departments rather than appending to them.
                        mDepartNodes.clear();
                        mDepartNodesCopy.clear();
                        CommonUtil.parseAffairsUserJson(data,mDepartNodes);
                        CommonUtil.parseAffairsUserJson(data,mDepartNodesCopy);
                        Log.e(TAG, "mDepartNodes:" + String.valueOf(mDepartNodes));
                        Log.e(TAG, "mDepartNodesCopy:" + String.valueOf(mDepartNodesCopy));
                        // The first department is shown by default. Its users are listed with the
                        // shared selection, so earlier picks stay checked.
                        if (mDepartNodes!=null && mDepartNodes.size()>0){
                            DepartNode departNode = mDepartNodes.get(0);
                            mDepartName.setText(""+departNode.deptname);
                            mUsersList = (ArrayList<UserNode>) departNode.getUsers();
                            mListView.setAdapter(new SelectUserTreeAdapter(mUsersList,mSelectedUser,mSelect_receiver));
                        }

                }
            }

        }

        @Override
        public void onFailed(int what, Response<String> response) {

            }

        @Override
        public void onFinish(int what) {
            // Runs after success or failure alike, so the refresh spinner always stops.
            mRefreshLayout.setRefreshing(false);
        }

    }

    private void saveData() {
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only picker results (request 0) that carry a pick (code 1). A cancel (code 2)
        // skips straight to the logging below.
        if (requestCode==0&&resultCode==1 && data!=null) {
            // The previous list object is emptied before mUsersList is pointed at the new
            // department's users.
            if (mUsersList != null) {
                mUsersList.clear();
            }
            DepartNode  node = (DepartNode)data.getSerializableExtra("node");

            // Only the "node" extra is read, and the users and name come from that node, even when
            // the picker also sent "usersList" and "departName".
            mUsersList = (ArrayList<UserNode> ) node.getUsers();
            String departName = node.getDeptname();
            mDepartName.setText(""+departName);
            Log.e(TAG, "size"+mUsersList.size()+"");
            // The new adapter reuses mSelectedUser, so users already picked in another department
            // show as checked here when their userid matches.
            SelectUserTreeAdapter adapter = new SelectUserTreeAdapter(mUsersList, mSelectedUser, mSelect_receiver);
            mListView.setAdapter(adapter);
        }
        if(mSelectedUser!=null){
            for (int i=0;i<mSelectedUser.size();i++){
                Log.e(TAG, mSelectedUser.get(i).username);
            }
        }
    }

    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mUsersList==null?0:mUsersList.size();
        }

        @Override
        public Object getItem(int position) {
            return mUsersList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView==null){
                viewHolder = new ViewHolder();
                convertView = View.inflate(App.getContext(), R.layout.affair_user_list_item, null);
                viewHolder.name = (TextView) convertView.findViewById(R.id.username);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.list_user_icon);
                viewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.select_checkbox);
                viewHolder.root = (LinearLayout) convertView.findViewById(R.id.root);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.name.setText(""+mUsersList.get(position).username);
            String headerUrl = mUsersList.get(position).avatar_file;
            if(headerUrl!=null && !headerUrl.equals("")){
                DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.normal_header) // 在ImageView加载过程中显示图片
                        .showImageForEmptyUri(R.mipmap.normal_header) // image连接地址为空时
                        .cacheInMemory(true) // 加载图片时会在内存中加载缓存
                        .build(); // 创建配置过得DisplayImageOption对象
                ImageLoader.getInstance().displayImage(HttpConnection.sProtocal+"://"+HttpConnection.mService+ headerUrl, viewHolder.icon, options);
                Log.e(TAG, "headerUrl:" + HttpConnection.sProtocal + "://" + HttpConnection.mService + headerUrl);

            }else {
                viewHolder.icon.setImageResource(R.mipmap.normal_header);
            }

            return convertView;
        }
        class ViewHolder{
            TextView name;
            ImageView icon;
            CheckBox mCheckBox;
            LinearLayout root;
        }
    }
}
