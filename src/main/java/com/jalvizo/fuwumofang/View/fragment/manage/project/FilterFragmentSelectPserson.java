/*
 * Lets the user pick people to filter a project's tasks by. onCreate reads the project id and a
 * comma-separated list of already chosen user ids from the arguments; initData turns those ids
 * into placeholder beans and requests the project's user list. The response listener prepends an
 * all-people row and fills the ListView. The adapter's constructor marks rows whose uid was
 * already chosen, recording them in selectedUser and in the static isSelected map keyed by row
 * position. Checkbox changes keep selectedUser in step, and back or confirm pops the fragment and
 * hands selectedUser to the target fragment; a ProjectFilterEvent clears everything and reloads
 * for another project.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.View.ui.AuthImageDownloader;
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

import org.greenrobot.eventbus.Subscribe;

public class FilterFragmentSelectPserson extends Fragment {

    private View mView;
    private ListView mLvPerson;
    private View mSure;
    private View mCancle;
    private String mszProjectid;
    private String mszTaskAssignee;
    /**
     * Rows shown in the list, in display order; index 0 is the all-people row once a reply has
     * been loaded.
     */
    private List<FilterUserListBean.DataBean> mFilterUserList = new ArrayList<>();
    /**
     * Beans the user currently has checked; this list, not isSelected, is what setResult sends
     * back.
     */
    private List<FilterUserListBean.DataBean> selectedUser = new ArrayList<>();
    /**
     * Placeholder beans carrying only a uid, built from the incoming assignee string and used only
     * to pre-check matching rows.
     */
    private List<FilterUserListBean.DataBean> alreadySelectedUser = new ArrayList<>();
    private View mBack;
    /**
     * Checked state per row position. The map is static, so every instance of this fragment shares
     * one map; initSelected creates it on first use and overwrites the entry for each position in
     * the new list.
     */
    public static Map<Integer,Boolean> isSelected;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
         mszProjectid = arguments.getString("mszProjectid");
         mszTaskAssignee = arguments.getString("mszTaskAssignee");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {//筛选  根据人员筛选
        mView = View.inflate(App.getContext(), R.layout.filter_select_person, null);
        initView();

        initData();

        initClick();

        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // An assignee string such as "12,34" yields two placeholder beans with uids "12" and "34".
        // An empty string leaves alreadySelectedUser empty, so no row starts checked.
        if (!mszTaskAssignee.equals("")) {
            String[] szArrayTasjAssignee = mszTaskAssignee.split(",");
            if (szArrayTasjAssignee!=null) {
                for (int i = 0; i < szArrayTasjAssignee.length; i++) {

                    FilterUserListBean.DataBean dataBean = new FilterUserListBean.DataBean();
                    dataBean.setUid(szArrayTasjAssignee[i]);
                    alreadySelectedUser.add(dataBean);
                }
            }
        }
        ProjectHttpConnection.getFilterUserList(mszProjectid, 0, new FilterUserlistResponseListener());
    }

    /**
     * 注册点击事件
     */
    private void initClick() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResultData();
            }
        });
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResultData();
            }
        });
        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity!=null)
                activity.getSupportFragmentManager().popBackStackImmediate();
            }
        });
    }

    /**
     * The fragment is popped first and the result is delivered afterwards. Both steps are skipped
     * when the fragment is no longer attached to an activity.
     */
    private void setResultData(){
        FragmentActivity activity = getActivity();
        if (activity!=null) {
            activity.getSupportFragmentManager().popBackStackImmediate();
            setResult();
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mBack = mView.findViewById(R.id.back);
        mLvPerson = (ListView) mView.findViewById(R.id.lv_person);
        mSure = (View) mView.findViewById(R.id.tv_sure);
        mCancle = (View) mView.findViewById(R.id.tv_cancle);
    }

    class FilerUserListAdapter extends BaseAdapter {
        private final List<FilterUserListBean.DataBean> filterUserList;

        public FilerUserListAdapter(List<FilterUserListBean.DataBean> filterUserList) {
            this.filterUserList = filterUserList;

            // Preselection runs here, after the full list including the all-people row is known,
            // so positions in isSelected line up with rows.
            initSelected(filterUserList);
        }

        @Override
        public int getCount() {
            return filterUserList == null ? 0 : filterUserList.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;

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

            final FilterUserListBean.DataBean dataBean = mFilterUserList.get(position);

            viewHolder.mCheckBox.setVisibility(View.VISIBLE);
            // The row position is stored on the checkbox because recycled views serve different
            // rows; the listener reads it back to update isSelected.
            viewHolder.mCheckBox.setTag(position);
            if (viewHolder.mCheckBox != null) {
                viewHolder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        int pos = (int) buttonView.getTag();


                        // Membership is checked by uid, so a bean already in selectedUser is never
                        // added twice, even when several checked events fire for the same row.
                        boolean mbIsExit = false;
                        for (int i = 0; i < selectedUser.size(); i++) {
                            if (selectedUser != null && selectedUser.get(i).getUid().equals(dataBean.getUid())) {
                                mbIsExit = true;
                                break;
                            }
                        }
                        if (!isChecked) {
                            for (int i = 0; i < selectedUser.size(); i++) {

                                if (selectedUser != null && selectedUser.get(i).getUid().equals(dataBean.getUid())) {
                                    selectedUser.remove(selectedUser.get(i));
                                    isSelected.put(pos, false);
                                    break;
                                }
                            }
                        } else {

                            if (!(mbIsExit)) {
                                selectedUser.add(dataBean);
                                isSelected.put(pos, true);
                            }
                        }
                    }
                });
            }
            // The listener is installed before setChecked, so this call fires the current row's
            // listener and re-syncs selectedUser with isSelected: checked adds the bean if
            // missing, unchecked removes it. The old listener of a recycled view is replaced first
            // and never sees this row's state.
            viewHolder.mCheckBox.setChecked(isSelected.get(position));

            viewHolder.tv.setText("" + dataBean.getUsername());
            viewHolder.arrow.setVisibility(View.VISIBLE);
            viewHolder.arrow.setVisibility(View.INVISIBLE);

            return convertView;
        }

        class ViewHolder {
            CheckBox mCheckBox;
            TextView tv = new TextView(App.getContext());
            ImageView arrow;
            View clickItem;
            ImageView treeNodeIcon;
        }
    }

    /**
     * Clears selectedUser, marks every position false, then flips to true each position whose uid
     * matches an already-selected id and adds that bean to selectedUser.
     */
    private void initSelected(List<FilterUserListBean.DataBean> projectMembersBeanData) {
        selectedUser.clear();
        if (isSelected == null) {
            isSelected = new HashMap<Integer, Boolean>();
        }
        for (int i = 0; i < projectMembersBeanData.size(); i++) {
            isSelected.put(i, false);

            FilterUserListBean.DataBean dataBean = projectMembersBeanData.get(i);
            for (int j = 0; j < alreadySelectedUser.size(); j++) {
                if (alreadySelectedUser.get(j).getUid().equals(dataBean.getUid())) {

                    selectedUser.add(dataBean);
                    isSelected.put(i, true);
                }
            }
        }
    }

    /**
     * Delivers the result by calling the target fragment's onActivityResult directly with
     * FILTER_SELECTUSER and RESULT_OK; without a target fragment nothing is sent.
     */
    protected void setResult() {
        if (getTargetFragment()!=null) {
            Intent intent = new Intent();
            intent.putExtra("selectedUser", (Serializable) selectedUser);
            intent.putExtra("mszProjectid", mszProjectid);
            getTargetFragment().onActivityResult(FilterFragment.FILTER_SELECTUSER, Activity.RESULT_OK, intent);
        }
    }

    class FilterUserlistResponseListener implements OnResponseListener<String> {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            if (data != null) {
                Log.e(AuthImageDownloader.TAG, "data" + data);

                if (data.contains(BaseHttpConnection.mszStatusTimeOut)) {
                    CommonUtil.relogin();
                } else {

                    Gson gson = new Gson();
                    FilterUserListBean filterUserListBean = gson.fromJson(data, FilterUserListBean.class);
                    if (filterUserListBean != null) {
                        if (filterUserListBean.getStatus().equals(BaseHttpConnection.mszStatusSuccessed)) {
                            FilterUserListBean.DataBean dataBean = new FilterUserListBean.DataBean();
                            dataBean.setUsername("全部人员");
                            dataBean.setUid(ProjectConstants.TASKASSIGNALL);
                            mFilterUserList.add(dataBean);

                            if (filterUserListBean.getData() != null)
                                mFilterUserList.addAll(filterUserListBean.getData());

                            // The all-people row is added to selectedUser here, but the adapter
                            // built on the next line runs initSelected, which clears selectedUser
                            // again. The row ends up selected only if "-1" was among the incoming
                            // assignee ids.
                            selectedUser.add(dataBean);

                            mLvPerson.setAdapter(new FilerUserListAdapter(mFilterUserList));
                        }
                    } else {
                        // The toast appears only when Gson yields no object. A parsed reply whose
                        // status is not the success value leaves the list empty without a message.
                        Toast.makeText(App.getContext(), "获取数据据失败", Toast.LENGTH_SHORT).show();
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

    @Subscribe
    public void onEvent(ProjectFilterEvent event) {
        mszProjectid = event.mszProjectId;
        mFilterUserList.clear();
        alreadySelectedUser.clear();
        selectedUser.clear();
        initData();
    }
}
