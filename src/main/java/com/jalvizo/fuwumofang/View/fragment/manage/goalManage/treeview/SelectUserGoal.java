/*
 * Lets the user pick people department by department and returns them to the calling activity.
 * initData fetches the user and department tree, and MyResponseListener parses it into department
 * nodes and lists the users of the first one. Choosing another department goes through
 * SelectDepartPop, whose result replaces mUsersList and rebuilds the list. Each
 * SelectUserTreeAdapter is given the same mSelectedUser list, so the confirm button returns picks
 * gathered across departments, either as one user or as the whole list depending on
 * select_receiver.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.goalManage.treeview;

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
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.assignAffair.SelectUserTreeAdapter;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectUserGoal extends BaseActivity {

    private TextView mDepartName;
    private View mSelectDepart;
    private ListView mListView;

    private static final String TAG = "SelectUser";
    /**
     * Keeps the raw text of the last reply that contained success.
     */
    private String mDataJson;
    private ArrayList<DepartNode> mDepartNodes = new ArrayList<>();
    private ArrayList<UserNode> mUsersList; // 项目添加用户
    /**
     * The same list is passed to every SelectUserTreeAdapter, so it survives switching
     * departments; confirm reads it.
     */
    private ArrayList<UserNode> mSelectedUser = new ArrayList<>();//存储全部已选定用户
    /**
     * Filled by a second parse of the same reply rather than copied from mDepartNodes.
     */
    private List<DepartNode> mDepartNodesCopy = new ArrayList<>();
    private ArrayList<DepartNode> mSelectedDept;//上层Activity 已选人员 包括 用户部门 部门
    private View mConfirm;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * From the select_receiver extra, default 50. At 50, confirm returns only the first selected
     * UserNode; any other value returns the whole ArrayList.
     */
    private int mSelect_receiver;
    private LinearLayout mBack;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary); //状态栏颜色
        setContentView(R.layout.selectuser_affair);
        mSelect_receiver = getIntent().getIntExtra("select_receiver", 50);
        // Null when the caller omits the extra; it is only forwarded to SelectDepartPop.
        mSelectedDept = (ArrayList<DepartNode>) getIntent().getSerializableExtra("mSelectedDept");//上层Activity 已选人员 包括 用户部门 部门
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
            public void onClick(View view) {

                Intent intent = new Intent(App.getContext(), SelectDepartPop.class);
                // The caller's selections are sent under the key mSelectedUser, not mSelectedDept;
                // the reply comes back in onActivityResult with request code 0.
                intent.putExtra("mSelectedUser", mSelectedDept);//给SelectDepartPop返回 用户部门 部门
                startActivityForResult(intent, 0);// requestCode ==0

            }
        });

        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming with nothing picked only shows a toast, and the activity stays open.
                if (mSelectedUser == null || mSelectedUser.size() < 1) {
                    Toast.makeText(App.getContext(), "未选择人员", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                // The caller receives a single UserNode under selectedUser when select_receiver
                // was 50 or absent, and the ArrayList otherwise.
                if (mSelect_receiver == 50) {
                    intent.putExtra("selectedUser", (Serializable) mSelectedUser.get(0));
                } else {
                    intent.putExtra("selectedUser", mSelectedUser);
                }
                setResult(1, intent);
                finish();

            }
        });

        //swiperefreshlayout 和 listview冲突
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                                          @Override
                                          public void onScrollStateChanged(AbsListView view, int scrollState) {

                                          }

                                          @Override
                                          public void onScroll(AbsListView view, int firstVisibleItem,
                                                               int visibleItemCount, int totalItemCount) {
                                              // Refresh is allowed only when the list sits at its
                                              // very top: first visible position 0 and that row's
                                              // top at 0. If the list is scrolled down even one
                                              // pixel, a downward swipe scrolls the list instead
                                              // of starting a refresh. With no children, the
                                              // previous setting is kept.
                                              if (mListView.getChildCount() > 0) {
                                                  boolean firstItemVisible = mListView.getFirstVisiblePosition() == 0;
                                                  boolean topOfFirstItemVisible = mListView.getChildAt(0).getTop() == 0;
                                                  boolean enable = firstItemVisible && topOfFirstItemVisible;
                                                  mRefreshLayout.setEnabled(enable);
                                              }
                                          }
                                      }
        );
    }


        private void initData()

        {
            // The reply is handled in MyResponseListener.onSucceed; until then mUsersList is null
            // and no adapter is set.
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

        private void saveData() {
        }

        @Override
        protected void onStop() {
            super.onStop();
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Only a result of 1 from SelectDepartPop with data changes the list; any other result
            // leaves the current department shown.
            if (requestCode == 0) {
                if (resultCode == 1) {
                    if (data != null) {
                        // 用户列表可能尚未加载
                        if (mUsersList != null) {
                            mUsersList.clear();
                        }
                        // The department comes back under the key node; its users become the rows
                        // shown and its name becomes the header.
                        DepartNode node = (DepartNode) data.getSerializableExtra("node");
                        mUsersList = (ArrayList<UserNode>) node.getUsers();
                        String departName = node.getDeptname();
                        mDepartName.setText("" + departName);
                        Log.e(TAG, "size" + mUsersList.size());
                        // mSelectedUser is passed again so earlier picks stay selected after
                        // switching department.
                        mListView.setAdapter(new SelectUserTreeAdapter(mUsersList,mSelectedUser,mSelect_receiver));

                    }
                }

            }
            // Logs every selected username after any activity result, whatever its request code.
            if (mSelectedUser != null) {
                for (int i = 0; i < mSelectedUser.size(); i++) {
                    Log.e(TAG, mSelectedUser.get(i).username);
                }
            }
        }


        /**
         * Renders each user in mUsersList as a row with a name and an avatar, reusing row views
         * through ViewHolder.
         */
        class MyAdapter extends BaseAdapter {

            @Override
            public int getCount() {
                return mUsersList == null ? 0 : mUsersList.size();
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
                ViewHolder viewHolder;
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = View.inflate(App.getContext(), R.layout.affair_user_list_item, null);
                    viewHolder.name = (TextView) convertView.findViewById(R.id.username);
                    viewHolder.icon = (ImageView) convertView.findViewById(R.id.list_user_icon);
                    viewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.select_checkbox);
                    viewHolder.root = (LinearLayout) convertView.findViewById(R.id.root);
                    convertView.setTag(viewHolder);
                } else {
                    //取出保存的
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                viewHolder.name.setText("" + mUsersList.get(position).username);
                //显示头像
                String headerUrl = mUsersList.get(position).avatar_file;
                // A null or empty avatar path shows the bundled default header without a network
                // load. Otherwise the URL is the protocol, "://", the service host and the avatar
                // path joined in that order, and the same default image shows while loading or for
                // an empty URI.
                if (headerUrl == null || headerUrl.equals("")) {
                    viewHolder.icon.setImageResource(R.mipmap.normal_header);
                } else {
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.mipmap.normal_header)
                            .showImageForEmptyUri(R.mipmap.normal_header)
                            .cacheInMemory(true)
                            .build();
                    ImageLoader.getInstance().displayImage(HttpConnection.sProtocal + "://" + HttpConnection.mService + headerUrl, viewHolder.icon, options);
                    Log.e(TAG, "headerUrl:" + HttpConnection.sProtocal + "://" + HttpConnection.mService + headerUrl);
                }
                return convertView;
            }

            class ViewHolder {
                LinearLayout root;
                TextView name;
                ImageView icon;
                CheckBox mCheckBox;

            }
        }

        public class MyResponseListener implements OnResponseListener<String> {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // Refresh is switched off once a reply arrives; the scroll listener can enable it
                // again when the list is at its top.
                mRefreshLayout.setEnabled(false);
                String data = response.get();
                Log.e(TAG, "data:\n" + data);

                if (data != null) {
                    // Only a reply containing success is parsed; any other text, and a failed
                    // request, leaves the list as it was.
                    if (data.contains("success")) {
                        Log.e(TAG, "data:\n" + data);
                        mDataJson = data;
                        CommonUtil.parseAffairsUserJson(data, mDepartNodes);//获得用户及部门json 封装数据
                        CommonUtil.parseAffairsUserJson(data, mDepartNodesCopy);//获得用户及部门json 封装数据
                        Log.e(TAG, "mDepartNodes:" + mDepartNodes);
                        Log.e(TAG, "mDepartNodesCopy:" + mDepartNodesCopy);
                        // The first department is shown by default; an empty result leaves the
                        // header and the list unchanged.
                        if (mDepartNodes != null && mDepartNodes.size() > 0) {
                            DepartNode node = mDepartNodes.get(0);
                            mDepartName.setText("" + node.deptname);
                            mUsersList = (ArrayList<UserNode>) node.getUsers();
                            mListView.setAdapter(new SelectUserTreeAdapter(mUsersList,mSelectedUser,mSelect_receiver));//刷新全部用户列表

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
    }
