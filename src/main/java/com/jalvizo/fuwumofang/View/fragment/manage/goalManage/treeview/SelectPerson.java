/*
 * Lets the user pick members of a goal team from a list fetched from the server, and returns the
 * picks to the calling activity. onCreate turns the comma-separated uid string from the
 * mSelectPersons extra into stub entries in selectedUser, then requests the user list.
 * MyResponseListener parses the reply and installs a GoalMemberAdapter, whose constructor matches
 * the stubs against the fetched rows. Each row's checkbox keeps two structures in step:
 * selectedUser, the list returned on confirm, and the static isSelected map, which holds the
 * checked state for each list position. A tag extra equal to 1 makes checking one row clear every
 * other selection.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.goalManage.treeview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.DepartNode;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.assignAffair.AffairSimpleTreeAdapter;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.BaseHttpConnection;
import com.jalvizo.fuwumofang.net.GoalHttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectPerson extends BaseActivity
{
	private ListView mListView;
	private LayoutInflater mInflater;
    private Button mSure,mUnsure;
    private AffairSimpleTreeAdapter mSimpleTreeAdapter;

	private static final String TAG = "SelectDepartPop";
	private Activity mActivity;
    private int mIsSale;
    private View mEmpty;
    private ProgressDialog mDialog;
	/**
	 * Checked state keyed by list position, read by getView to set each checkbox. It is static, so
	 * one map is shared by all instances; it is created once, and initSelected overwrites only
	 * keys 0 to size-1.
	 */
	public static Map<Integer, Boolean> isSelected;
    ///无用
    private ArrayList<DepartNode> mDepartNodes;
    private String mTaskTeam;
    private int mTag = 0;//mTag  1单选 其他多选
    /**
     * Users returned on confirm. Entries from the mSelectPersons extra start with only a uid, and
     * initSelected later fills in names for those that match a fetched row. Matching everywhere in
     * this class is by uid, not by object identity.
     */
    private List<GoalGroupPersonList.DataBean> selectedUser = new ArrayList<>();

    @Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_departpop);
        mTag=getIntent().getIntExtra("tag",0);
        mTaskTeam=getIntent().getStringExtra("mSelectPersons");
        // setDefaultSeleted must run before the request in initData, because initSelected compares
        // the fetched rows against selectedUser; initView must run before initClick, which
        // attaches listeners to the buttons it finds.
        setDefaultSeleted(); //加载默认团队
		initView();
		initData();
		initClick();
	}
    private void setDefaultSeleted() { //加载默认团队
        // For example "3,7" yields two beans with uids 3 and 7 and no names; an inner empty
        // segment, as in "3,,7", still becomes a bean with an empty uid.
        if (mTaskTeam != null && !TextUtils.isEmpty(mTaskTeam)) {
            String[] split = mTaskTeam.split(",");
            for (int i = 0; i < split.length; i++) {
                GoalGroupPersonList.DataBean  dataBean = new  GoalGroupPersonList.DataBean();
                dataBean.setUid(split[i]);
                selectedUser.add(dataBean);
            }
        }
    }


    private void initClick() {
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // selectedUser is an ArrayList, so the cast to Serializable holds; the caller
                // reads it under selectedUser with result code 1.
                intent.putExtra("selectedUser", (Serializable) selectedUser);
                setResult(1, intent);
				finish();
            }
        });

        mUnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Result code 2 tells the caller that nothing was confirmed; the intent carries no
                // extras.
                setResult(2, intent);
                finish();
				finish();
            }
        });

    }

	private void initData() {
        // The reply arrives in MyResponseListener, which builds the adapter; until then the list
        // has no rows.
        GoalHttpConnection.getGoalGroupUserList( new MyResponseListener());
	}

	private void initView() {
		mInflater = LayoutInflater.from(this);
		mListView = (ListView) findViewById(R.id.lv_select_depart);
        mSure = (Button) findViewById(R.id.sure);
        mUnsure = (Button) findViewById(R.id.unsure);
        TextView tvTitle= (TextView) findViewById(R.id.tv_title);
        mEmpty = findViewById(R.id.tv_empty);
        tvTitle.setText("选择人员");
		mActivity = this;
        // Created here but shown only from MyResponseListener.onStart.
        mDialog = new ProgressDialog(mActivity);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    /**
     * Resets every position to unchecked, then marks position i checked if its uid appears in
     * selectedUser, copying that row's username and realname into the preselected bean so the
     * returned entries carry names. For example, with selectedUser uids 3 and 7 and rows with uids
     * 7, 5, 3, the map becomes 0 true, 1 false, 2 true. The work is size times selectedUser.size()
     * comparisons.
     */
    private void initSelected(int size, List<GoalGroupPersonList.DataBean> projectMembersBeanData) {
        if (isSelected == null) {
            isSelected = new HashMap<Integer, Boolean>();

        }
        for (int i = 0; i < size; i++) {
            isSelected.put(i, false);
            GoalGroupPersonList.DataBean dataBean = projectMembersBeanData.get(i);
            for (int j = 0; j < selectedUser.size(); j++) {
                if (selectedUser.get(j).getUid().equals(dataBean.getUid())) {
                    selectedUser.get(j).setUsername(dataBean.getUsername());
                    selectedUser.get(j).setRealname(dataBean.getRealname());
                    isSelected.put(i, true);
                }
            }
        }
    }

    class GoalMemberAdapter extends BaseAdapter {
        private final List<GoalGroupPersonList.DataBean> projectMembersBeanData;

        public GoalMemberAdapter(List<GoalGroupPersonList.DataBean> projectMembersBeanData) {
            this.projectMembersBeanData = projectMembersBeanData;
            // Building the adapter is what syncs the preselection; a null list skips it, and
            // getCount then reports 0.
            if (projectMembersBeanData != null) {
                initSelected(projectMembersBeanData.size(), projectMembersBeanData);
            }
        }

        @Override
        public int getCount() {
            return projectMembersBeanData == null ? 0 : projectMembersBeanData.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(App.getContext(), R.layout.multi_depart_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.cb_check);
                viewHolder.tv = (TextView) convertView.findViewById(R.id.tv);
                viewHolder.clickItem = convertView.findViewById(R.id.item_click);
                viewHolder.arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
                convertView.setTag(viewHolder);
            } else {
                //取出保存的
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final GoalGroupPersonList.DataBean dataBean = projectMembersBeanData.get(position);
            viewHolder.mCheckBox.setVisibility(View.VISIBLE);//显示checkbox
            // The listener reads the row position back from this tag.
            viewHolder.mCheckBox.setTag(position);
            if (viewHolder.mCheckBox != null) {
                // A new listener is attached on every bind so it captures this row's dataBean. It
                // is attached before setChecked below, so when a recycled checkbox changes state
                // the listener runs for the current row with that row's stored state; in
                // multi-select the uid check then keeps selectedUser from gaining a duplicate.
                viewHolder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        int pos = (int) buttonView.getTag();
                        if (mTag != 1) {//多选
                            boolean tag = false;
                            //判断集合中是否已存在
                            int i;
                            // Scans by uid so that a preselected stub and a fetched bean for the
                            // same user count as one.
                            for (i = 0; i < selectedUser.size(); i++) {
                                if (selectedUser != null && selectedUser.get(i).getUid().equals(dataBean.getUid())) {
                                    tag = true;
                                    break;
                                }
                            }
                            // When a user already in the list is checked, neither selectedUser nor
                            // isSelected changes.
                            if (isChecked) {
                                if (!tag) {//不重复 添加
                                    selectedUser.add(dataBean);
                                    isSelected.put(pos, true);
                                }
                            } else {  //去掉
                                // Only the first entry with this uid is removed, and the map entry
                                // is cleared only when one is found.
                                for (i = 0; i < selectedUser.size(); i++) {
                                    if (selectedUser != null && selectedUser.get(i).getUid().equals(dataBean.getUid())) {
                                        selectedUser.remove(selectedUser.get(i));
                                        isSelected.put(pos, false);
                                        break;
                                    }
                                }
                            }

                        } else { //单选
                            if (!isChecked) {
                                Log.e(TAG, "========" + isChecked + pos);
                                int i = 0;
                                for (i = 0; i < selectedUser.size(); i++) {
                                    if (selectedUser != null && selectedUser.get(i).getUid().equals(dataBean.getUid())) {
                                        selectedUser.remove(selectedUser.get(i));
                                        break;
                                    }
                                }
                                isSelected.put(pos, false);

                            } else {
                                // Checking a row replaces the whole selection with this row and
                                // clears every flag, so only pos stays true.
                                selectedUser.clear();
                                selectedUser.add(dataBean);
                                for (int i = 0; i < isSelected.size(); i++) {
                                    isSelected.put(i, false);
                                }
                                isSelected.put(pos, true);
                            }
                            // Redraws all rows so the previously checked checkbox shows as
                            // unchecked; this runs after both single-select branches.
                            notifyDataSetChanged();
                        }

                    }

                });
            }
            // isSelected.get returns a Boolean that is unboxed here, so every position below
            // getCount needs a key; initSelected supplies them.
            viewHolder.mCheckBox.setChecked(isSelected.get(position));
            viewHolder.tv.setText("" + dataBean.getRealname());
            viewHolder.arrow.setVisibility(View.VISIBLE);
            // The second call wins, so the arrow is always hidden.
            viewHolder.arrow.setVisibility(View.INVISIBLE);//隐藏下一级的箭头
            return convertView;
        }

        class ViewHolder {
            TextView tv = new TextView(App.getContext());
            ImageView treeNodeIcon;
            CheckBox mCheckBox;
            View clickItem;
            ImageView arrow;
        }
    }

    /**
     * Drives the progress dialog around the request and turns a successful reply into the list
     * adapter.
     */
    class MyResponseListener implements OnResponseListener<String> {
        @Override
        public void onStart(int what) {
            try {
                if (mActivity != null) {
                    mDialog.setMessage("正在请求数据！");
                    mDialog.show();
                }
            } catch (Exception ex) {
            }

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            try {
                if (mActivity == null) {
                    return;
                }
                // Dismisses the dialog 500 ms after any reply, whatever its content; the branches
                // below may dismiss it earlier or change its message first.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                    }
                }, 500);

            } catch (Exception e) {
                return;
            }
            String data = response.get();
            // A session-timeout reply is detected by substring before any parsing and sends the
            // user to log in again.
            if (data != null && data.contains("SessionTimeOut")) {
                CommonUtil.relogin();
            } else {
                Log.e(TAG, "data" + data);
                // The raw text must contain success before Gson parses it; the parsed status is
                // then checked again against BaseHttpConnection.mszStatusSuccessed.
                if (data != null && data.contains("success")) {
                    if (what == GoalHttpConnection.GETGOALGROUPUSERLIST) {// 返回目标团队用户列表
                        String status;
                        GoalGroupPersonList goalGroupPersonList = new Gson().fromJson(data, GoalGroupPersonList.class);
                        if (goalGroupPersonList != null) {
                            status = goalGroupPersonList.getStatus();
                            if (status.contains(BaseHttpConnection.mszStatusSuccessed)) {

                                List<GoalGroupPersonList.DataBean> goalGroupPersonListData = goalGroupPersonList.getData();
                                GoalMemberAdapter projectMemberAdapter = new GoalMemberAdapter(goalGroupPersonListData);
                                mListView.setAdapter(projectMemberAdapter);
                                if (mActivity != null) {
                                    mDialog.dismiss();
                                }
                            } else {
                                if (mActivity != null) {

                                    // On failure the dialog stays up for one second showing the
                                    // failure message.
                                    mDialog.setMessage("获取数据失败");
                                    Handler handler1 = new Handler();
                                    handler1.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mDialog.dismiss();
                                        }
                                    }, 1000);
                                }
                            }
                        }
                    }
                } else {
                    if (mActivity != null) {

                        mDialog.setMessage("获取数据失败");
                        Handler handler1 = new Handler();
                        handler1.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mDialog.dismiss();
                            }
                        }, 1000);
                    }
                }

            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            if (mActivity != null) {

                mDialog.setMessage("获取数据失败");
                Handler handler1 = new Handler();
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                    }
                }, 1000);
            }

        }

        @Override
        public void onFinish(int what) {
            // Set after every request, so the empty view appears whenever the list has no rows,
            // including after a failure.
            mListView.setEmptyView(mEmpty);
        }
    }

}
