/*
 * Lets the user pick members from a task's team and returns them to the calling activity. onCreate
 * reads the mode tag, the task id and a comma-separated list of already chosen uids, seeds
 * selectedUser from that list, binds the views, then requests the team list. The response listener
 * builds a ProjectMemberAdapter, whose constructor marks the seeded members in the static
 * isSelected map. Check-box changes keep selectedUser and isSelected in step: single choice when
 * the tag equals SELECTASSIGNEE, multiple choice otherwise. The confirm button hands selectedUser
 * back as a Serializable extra.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.project;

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
import com.jalvizo.fuwumofang.net.ProjectHttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectAssignee extends BaseActivity {
    private static final String TAG = "SelectDepartPop";

    private LayoutInflater mInflater;
    private ListView mListView;
    private ArrayList<DepartNode> mDepartNodes;
    private Button mSure;
    private Button mUnsure;
    private AffairSimpleTreeAdapter mSimpleTreeAdapter;
    /**
     * Mode from the "tag" extra; only SELECTASSIGNEE gives single choice, and every other value,
     * including the default 0, gives multiple choice.
     */
    private int mTag = 0;
    /**
     * Members returned to the caller. Beans seeded from the team string carry only a uid until
     * initSelected copies in the username.
     */
    private List<ProjectMembersBean.DataBean> selectedUser = new ArrayList<>();
    /**
     * These constants are used as activity result codes: SELECTASSIGNEE on confirm,
     * SELECTPARTICIPANT on cancel.
     */
    public static final int SELECTASSIGNEE = 0x1;
    public static final int SELECTPARTICIPANT = 0x2;
    public static final int SELECTASSIGNEEFORADD = 0x3;
    private int mIsSale;

    private ProgressDialog mDialog;
    private Activity mActivity;
    private View mEmpty;
    private String mSzTaskId;
    private String mTaskTeam;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_departpop);
        mTag = getIntent().getIntExtra("tag", 0);
        mSzTaskId = getIntent().getStringExtra("mSzTaskId");
        mTaskTeam = getIntent().getStringExtra("mszTaskTeam");
        // Seeding must run before initData so the adapter built from the response can match the
        // preselected uids. initView must also come before initData because the listener's onStart
        // shows mDialog.
        setDefaultSeleted();
        initView();
        initData();
        initClick();
    }

    private void setDefaultSeleted() {
        // For "12,34" this adds two beans with uids "12" and "34". An inner empty segment, as in
        // "12,,34", becomes a bean with an empty uid.
        if(mTaskTeam != null && !TextUtils.isEmpty(mTaskTeam)){
            String[] split = mTaskTeam.split(",");
            for (int i = 0; i < split.length; i++) {
                ProjectMembersBean.DataBean dataBean = new ProjectMembersBean.DataBean();
                dataBean.setUid(split[i]);
                selectedUser.add(dataBean);
            }
        }
    }

    private void initClick() {
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The list is cast to Serializable; its DataBean elements must be serializable too
                // for the extra to be written.
                data.putExtra("selectedUser", (Serializable) selectedUser);
                setResult(SELECTASSIGNEE, data);
                finish();
            }
        });
        mUnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel returns an empty intent, so the caller tells cancel from confirm by the
                // result code alone.
                Intent data = new Intent();
                setResult(SELECTPARTICIPANT, data);
                finish();
                finish();
            }
        });
    }

    private void initData() {
        // Asynchronous; results arrive through MyResponseListener, which fills mListView.
        ProjectHttpConnection.getTaskTeamUserList(mSzTaskId, new MyResponseListener());
    }

    private void initView() {
        mInflater = LayoutInflater.from(this);
        mListView = (ListView) findViewById(R.id.lv_select_depart);
        mSure = (Button) findViewById(R.id.sure);
        mUnsure = (Button) findViewById(R.id.unsure);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        mEmpty = findViewById(R.id.tv_empty);
        tvTitle.setText("请选择负责人");

        mActivity = this;
        mDialog = new ProgressDialog(mActivity);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);


    }


    /**
     * Maps list position to checked state. It is static, so it outlives this activity, and only
     * positions 0..size-1 are overwritten when a new adapter is built.
     */
    public static Map<Integer, Boolean> isSelected;

    /**
     * Resets each fetched position to false, then sets it true when any seeded uid equals the
     * member's uid. The member's username is copied into the seeded bean so the returned list
     * carries names.
     */
    private void initSelected(int size,List<ProjectMembersBean.DataBean> projectMembersBeanData) {
        if (isSelected == null) {
            isSelected = new HashMap<Integer, Boolean>();
        }
        for (int i = 0; i < size; i++) {
            isSelected.put(i, false);
            ProjectMembersBean.DataBean dataBean = projectMembersBeanData.get(i);
            for (int j = 0; j < selectedUser.size(); j++) {
                if(selectedUser.get(j).getUid().equals(dataBean.getUid())){
                    selectedUser.get(j).setUsername(dataBean.getUsername());
                    isSelected.put(i, true);
                }
            }
        }
    }


    /**
     * Adapter over the fetched members. Building it calls initSelected, so isSelected is filled
     * before getView first reads it.
     */
    class ProjectMemberAdapter extends BaseAdapter {

        private final List<ProjectMembersBean.DataBean> projectMembersBeanData;

        public ProjectMemberAdapter(List<ProjectMembersBean.DataBean> projectMembersBeanData) {
            this.projectMembersBeanData = projectMembersBeanData;
            if (projectMembersBeanData != null) {
                initSelected(projectMembersBeanData.size(), projectMembersBeanData);
            }
        }

        @Override
        public int getCount() {
            return projectMembersBeanData == null ? 0 : projectMembersBeanData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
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
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Each call installs a fresh listener bound to this row's bean and stores the position
            // in the check box tag, so a recycled view acts on the row it now shows.
            final ProjectMembersBean.DataBean dataBean = projectMembersBeanData.get(position);

            viewHolder.mCheckBox.setVisibility(View.VISIBLE);
            viewHolder.mCheckBox.setTag(position);

            if (viewHolder.mCheckBox != null) {
                viewHolder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean
                            isChecked) {
                        int pos = (int) buttonView.getTag();
                        // Multiple choice: a check adds the member only when its uid is not yet in
                        // selectedUser, and an uncheck removes the first match, so the list holds
                        // no duplicates.
                        if (mTag != SELECTASSIGNEE) {
                            // 多选
                            boolean tag = false;
                            for (int i = 0; i < selectedUser.size(); i++) {
                                if (selectedUser != null && selectedUser.get(i).getUid().equals(dataBean.getUid())) {
                                    tag = true;
                                    break;
                                }
                            }
                            if (isChecked) {
                                if (!tag) {
                                    selectedUser.add(dataBean);
                                    isSelected.put(pos, true);
                                }
                            } else {
                                for (int i = 0; i < selectedUser.size(); i++) {
                                    if (selectedUser != null && selectedUser.get(i).getUid().equals(dataBean.getUid())) {
                                        selectedUser.remove(selectedUser.get(i));
                                        isSelected.put(pos, false);
                                        break;
                                    }
                                }
                            }
                        } else {
                            // 单选：只保留当前勾选的负责人
                            if (!isChecked) {
                                Log.e(TAG, "========" + isChecked + pos);
                                for (int i = 0; i < selectedUser.size(); i++) {
                                    if (selectedUser != null && selectedUser.get(i).getUid().equals(dataBean.getUid())) {
                                        selectedUser.remove(selectedUser.get(i));
                                        break;
                                    }
                                }
                                isSelected.put(pos, false);
                            } else {
                                // Single choice: checking clears every other selection and flag,
                                // then notifyDataSetChanged redraws the rows so their boxes show
                                // unchecked.
                                selectedUser.clear();
                                selectedUser.add(dataBean);
                                for (int i = 0; i < isSelected.size(); i++) {
                                    isSelected.put(i, false);
                                }
                                isSelected.put(pos, true);
                            }
                            notifyDataSetChanged();
                        }
                    }
                });
            }
            // Runs after the listener is attached, so restoring the saved state may fire it for
            // this row; in multiple choice the uid check stops that from adding the same member
            // twice.
            viewHolder.mCheckBox.setChecked(isSelected.get(position));

            viewHolder.tv.setText("" + dataBean.getUsername());
            viewHolder.arrow.setVisibility(View.VISIBLE);
            viewHolder.arrow.setVisibility(View.INVISIBLE);
            return convertView;
        }

        /**
         * Caches the views of an inflated row, looked up once and reused through the view tag.
         */
        class ViewHolder {
            ImageView treeNodeIcon;
            CheckBox mCheckBox;
            TextView tv = new TextView(App.getContext());
            ImageView arrow;
            View clickItem;
        }
    }


    /**
     * 请求成功／失败回调监听
     */
    class MyResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {

            try {
                if (mActivity != null) {
                    mDialog.setMessage("正在请求数据！");
                    mDialog.show();
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            try {
                if (mActivity == null) {
                    return;
                }

                // Closes the progress dialog half a second after any response that reaches this
                // point, whatever its content.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                    }
                }, 500);

            } catch (Exception e) {
                return;
            }

            String data = response.get();
            // A body containing "SessionTimeOut" triggers a re-login instead of parsing.
            if (data != null && data.contains("SessionTimeOut")) {

                CommonUtil.relogin();

            } else {
                Log.e(TAG, "data" + data);
                // The body is parsed only when it contains "success" and the request tag is
                // GET_PROJECT_MEMBERS. The parsed status must also contain
                // BaseHttpConnection.mszStatusSuccessed before the adapter is set.
                if (data != null && data.contains("success")) {
                    if (what == ProjectHttpConnection.GET_PROJECT_MEMBERS) {
                        ProjectMembersBean projectMembersBean = new Gson().fromJson(data, ProjectMembersBean.class);
                        if (projectMembersBean != null) {
                            if (projectMembersBean.getStatus().contains(BaseHttpConnection
                                    .mszStatusSuccessed)) {
                                List<ProjectMembersBean.DataBean> projectMembersBeanData = projectMembersBean.getData();
                                ProjectMemberAdapter projectMemberAdapter = new ProjectMemberAdapter(projectMembersBeanData);
                                mListView.setAdapter(projectMemberAdapter);

                                if (mActivity != null) {
                                    mDialog.dismiss();
                                }

                            } else {
                                // On a rejected status, the dialog shows a failed-to-load message
                                // for one second before closing.
                                if (mActivity != null) {
                                    mDialog.setMessage("获取数据失败");
                                    new Handler().postDelayed(new Runnable() {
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
                        new Handler().postDelayed(new Runnable() {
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


            // On a network failure, the same one-second message is shown. The list keeps no
            // adapter, so onFinish's empty view appears.
            if (mActivity != null) {

                mDialog.setMessage("获取数据失败");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                    }
                }, 1000);
            }
        }

        @Override
        public void onFinish(int what) {
            // Runs after success or failure; the empty view shows whenever the list has no adapter
            // or the adapter reports no rows.
            mListView.setEmptyView(mEmpty);
        }
    }
}
