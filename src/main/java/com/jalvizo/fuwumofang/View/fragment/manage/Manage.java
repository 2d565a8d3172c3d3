/*
 * Shows a grid of module shortcuts and opens the matching activity when a cell is tapped.
 * onCreateView inflates the layout and takes any push data out of its arguments. initView then
 * decides from stored rights which modules may be shown and fills mUserRightList, which the inner
 * ManageAdapter draws cell by cell. Each tap is resolved by the id the cell's UserRightBean
 * carries, so the list built in initView decides both what is shown and where each tap leads. When
 * push data came in the arguments, the schedule screen opens right after the grid is set up.
 */
package com.jalvizo.fuwumofang.View.fragment.manage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.View.activity.MainActivity;
import com.jalvizo.fuwumofang.View.fragment.bvd.multiBusiness.bvd2.Bvd2List;
import com.jalvizo.fuwumofang.View.fragment.bvd.multiBusiness.bvd2.Bvd2NewActivity;
import com.jalvizo.fuwumofang.View.fragment.contacts.ContactListNew;
import com.jalvizo.fuwumofang.View.fragment.main.remind.JPushDataBean;
import com.jalvizo.fuwumofang.View.fragment.manage.PublicSea.PublicSeaMain;
import com.jalvizo.fuwumofang.View.fragment.manage.contract.ContractList;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.CustomInfo;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.CustomInfoManageActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.goalManage.GoalManager;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.AssignmentActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.knowledgebase.KnowledgeManagerActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.notice.NoticeList;
import com.jalvizo.fuwumofang.View.fragment.manage.workorder.WorkOrderActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.project.ProjectManager;
import com.jalvizo.fuwumofang.View.fragment.manage.saleslead.AllSalesLeadMain;
import com.jalvizo.fuwumofang.View.fragment.manage.scheduleTable.WorkingScheduleList;
import com.jalvizo.fuwumofang.View.fragment.manage.teamSchedule.TeamScheduleActivity;
import com.jalvizo.fuwumofang.View.fragment.workbench.schedule.ServiceScheduleActivity;
import com.jalvizo.fuwumofang.View.fragment.workbench.servicedir.ServiceDirActivity;
import com.jalvizo.fuwumofang.View.ui.MyListView;
import com.jalvizo.fuwumofang.bean.UserRightsBean;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.global.Constants;

import java.util.ArrayList;
import java.util.List;

public class Manage extends Fragment {
    private View mView;
    private LinearLayout mAddressList;
    private LinearLayout mCustomInfo;
    private LinearLayout mPublicSea;
    private MyListView mListView;
    /**
     * Picks the position table in initClick. Only the values 1 to 4 have tables; it starts at 0,
     * which matches none of them.
     */
    private int mTag;
    private List<String> mStrings = new ArrayList<>();
    private String[] mOpNames;
    private int[] mOpIcons;
    private ScrollView mScrollView;
    private GridView mOperatorRang;
    /**
     * Cells in grid order, rebuilt on each initView call. ManageAdapter reads it for the count,
     * icon, label and click target.
     */
    private List<UserRightBean> mUserRightList;
    private MainActivity mActivity;
    private LinearLayout mAssertManage;
    /**
     * Non-null only when the fragment's arguments held a bean under "mJPushDataBean".
     */
    private JPushDataBean mJPushDataBean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, the layout params of the XML's top view are not applied.
        mView = View.inflate(App.getContext(), R.layout.remind_fragment_layout, null);
        // The cast requires MainActivity as host; any other host throws ClassCastException here.
        mActivity =(MainActivity) getActivity();
        CommonUtil.cancelFullScreen(mActivity);

        Bundle arguments = getArguments();
        if(arguments!=null){
            // Only the key "mJPushDataBean" is read. A bean under any other key leaves the field
            // null, and no screen opens.
            mJPushDataBean = (JPushDataBean) arguments.getSerializable("mJPushDataBean");
            arguments.remove("mJPushDataBean");
        }

        initView();

        if (mJPushDataBean != null){
              // Runs once: the push data is taken out of the arguments above, so a recreated
              // view does not open the screen again.
              Intent intent = new Intent(App.getContext(), ServiceScheduleActivity.class);
              // The bean is not forwarded: ServiceScheduleActivity starts with no extras.
              startActivity(intent);
        }

        return mView;
    }

    private void initView() {
        // When this is null the loop below is skipped, and only the stored per-module flags and
        // the contract default decide which cells appear.
        UserRightsBean userRightsBean = (UserRightsBean) SharePreferenceUtil.readObject(App.getContext(), "alluserrights");

        // Each flag starts from its module's stored view right (false when unset). Each changes
        // only if its matching right id appears in the list.
        boolean isOpenCus  = SharePreferenceUtil.getBoolean(App.getContext(),Constants.UR_CUSTOMER_VIEW,false);
        boolean isOpenSeaView  = SharePreferenceUtil.getBoolean(App.getContext(),Constants.UR_PUBLIC_SEA_VIEW,false);
        boolean isOpenSeaLineView  = SharePreferenceUtil.getBoolean(App.getContext(),Constants.UR_SALELINE_VIEW,false);
        // Contract starts as true, unlike the other modules. It is hidden only if the list holds
        // id 102 with a view value other than 1.
        boolean isOpenContractView = true, isOpenSchedual;
        if (userRightsBean != null) {
            List<UserRightsBean.DataBean> rightDataLists = userRightsBean.getData();
            // Ids are compared as strings, and a later entry with the same id overrides an earlier
            // one. A right counts as on only when right_view is exactly 1; for example, 1001 with
            // right_view 0 hides the customer cells even if UR_CUSTOMER_VIEW was stored as true.
            for (int i = 0; i < rightDataLists.size(); i++) {
                UserRightsBean.DataBean dataBean = rightDataLists.get(i);
                if (dataBean.getRight_id().equals("101")) {
                    if (dataBean.getRight_view() == 1) {
                        isOpenSchedual = true;
                    } else {
                        isOpenSchedual = false;
                    }
                }
                if (dataBean.getRight_id().equals("1001")) {
                    if (dataBean.getRight_view() == 1) {
                        isOpenCus = true;
                    } else {
                        isOpenCus = false;
                    }
                }
                if (dataBean.getRight_id().equals("1200")) {
                    if (dataBean.getRight_view() == 1) {
                        isOpenSeaView = true;
                    } else {
                        isOpenSeaView = false;
                    }
                }
                if (dataBean.getRight_id().equals("1220")) {
                    if (dataBean.getRight_view() == 1) {
                        isOpenSeaLineView = true;
                    } else {
                        isOpenSeaLineView = false;
                    }
                }
                if (dataBean.getRight_id().equals("102")) {
                    if (dataBean.getRight_view() == 1) {
                        isOpenContractView = true;
                    } else {
                        isOpenContractView = false;
                    }

                }
                if (dataBean.getRight_id().equals("104")) {
                    if (dataBean.getRight_view() == 1) {
                        isOpenSchedual = true;
                    } else {
                        isOpenSchedual = false;
                    }
                }
            }
        }

        // List order is grid order: public sea, customers, sales leads, contracts. Projects and
        // goals share the project icon; the customers' overview follows the customers, the service
        // catalogue and the report list follow the statistics, and assignments, work orders and
        // notices come last.
        mUserRightList = new ArrayList<>();
        // The optional cells come first, so whether they appear shifts the positions of the fixed
        // cells. Taps don't depend on position, so this shift is harmless.
        if(isOpenSeaView ){
            mUserRightList.add(new UserRightBean(1200,"公海池", R.mipmap.public_sea));
        }

        if (isOpenCus) {
            // One right, 1001, adds two cells sharing an icon: 1001 opens CustomInfo and 111 opens
            // CustomInfoManageActivity.
            mUserRightList.add(new UserRightBean(1001, "客户", R.mipmap.customer_icon));
            mUserRightList.add(new UserRightBean(111, "客户管理", R.mipmap.customer_icon));
        }

        if(isOpenSeaLineView){
            mUserRightList.add(new UserRightBean(1220,"销售机会", R.mipmap.costing));
        }

        if (isOpenContractView){
            mUserRightList.add(new UserRightBean(102, "合同", R.mipmap.contract));
        }
        // These eight cells are always added, so the grid has 8 to 13 cells. For example, with no
        // stored rights object and no stored flags, only the contract cell is added, giving 9.
        mUserRightList.add(new UserRightBean(106, "项目管理", R.mipmap.project_manage));
        mUserRightList.add(new UserRightBean(107, "目标管理", R.mipmap.project_manage));
        mUserRightList.add(new UserRightBean(105, "统计报表", R.mipmap.pie_normal));
        mUserRightList.add(new UserRightBean(112, "服务目录", R.mipmap.folder));
        mUserRightList.add(new UserRightBean(113, "多业务分析", R.mipmap.pie_normal));
        mUserRightList.add(new UserRightBean(108, "任务", R.mipmap.single));
        mUserRightList.add(new UserRightBean(109, "工单", R.mipmap.order_icon));
        mUserRightList.add(new UserRightBean(110, "公告", R.mipmap.workbench_2));
        mOperatorRang = (GridView) mView.findViewById(R.id.operator_view_gv);
        // A new adapter is attached on every initView call, which means every time the view is
        // created.
        mOperatorRang.setAdapter(new ManageAdapter());
    }

    /**
     * Draws mUserRightList as grid cells. getItem returns null and getItemId returns 0 for every
     * position, so cell data is reached only through mUserRightList.
     */
    class ManageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mUserRightList.size();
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
            // A new cell is inflated on every call and convertView isn't reused, so each call also
            // builds a new click listener.
            View view = View.inflate(App.getContext(), R.layout.service_dir_grid_item, null);
            ImageView iv = (ImageView) view.findViewById(R.id.iv_item);
            TextView tv = (TextView) view.findViewById(R.id.tv_item);
            // Final so the click listener below can capture this position's bean.
            final UserRightBean userRightBean = mUserRightList.get(position);
            iv.setImageResource(userRightBean.icon);
            // The empty-string prefix makes a String for setText, so a null label shows as "null".
            tv.setText("" + userRightBean.lable);

            // The listener is set on the cell view itself and switches on the bean's id, not its
            // position. Hiding or reordering cells in initView therefore never changes where a
            // cell leads.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ids are distinct constants, so at most one branch runs per tap, and an
                    // id with no branch does nothing.
                    if (userRightBean.id == 999) {
                        Intent intent = new Intent(App.getContext(), ContactListNew.class);
                        startActivity(intent);
                    }

                    if (userRightBean.id == 1000) {
                        Intent intent = new Intent(App.getContext(), KnowledgeManagerActivity.class);
                        startActivity(intent);
                    }

                    if (userRightBean.id == 1001) {
                        Intent intent = new Intent(App.getContext(), CustomInfo.class);
                        startActivity(intent);
                    }

                    if (userRightBean.id == 1200) {
                        Intent intent = new Intent(App.getContext(), PublicSeaMain.class);
                        startActivity(intent);
                    }

                    if (userRightBean.id == 1220) {
                        Intent intent = new Intent(App.getContext(), AllSalesLeadMain.class);
                        // The sales-lead screen is the only one opened with an extra, "tag" = 1.
                        intent.putExtra("tag", 1);
                        startActivity(intent);
                    }
                    if (userRightBean.id == 2000) {//团队日程
                        Intent intent = new Intent(App.getContext(), TeamScheduleActivity.class);
                        startActivity(intent);
                    }

                    if (userRightBean.id == 2001) {//我的日程
                        Intent intent = new Intent(App.getContext(), ServiceScheduleActivity.class);
                        startActivity(intent);
                    }

                    if (userRightBean.id == 104) {
                        Intent intent = new Intent(App.getContext(), WorkingScheduleList.class);
                        startActivity(intent);
                    }
                    if (userRightBean.id == 102) {
                        Intent intent = new Intent(App.getContext(), ContractList.class);
                        startActivity(intent);
                    }
                    if (userRightBean.id == 105) {
                        // Id 105 opens Bvd2NewActivity and 113 opens Bvd2List; both cells use the
                        // pie icon.
                        Intent intent = new Intent(App.getContext(), Bvd2NewActivity.class);
                        startActivity(intent);
                    }
                    if (userRightBean.id == 106) {
                        Intent intent = new Intent(App.getContext(), ProjectManager.class);
                        startActivity(intent);
                    }
                    if (userRightBean.id == 107) {
                        Intent intent = new Intent(App.getContext(), GoalManager.class);
                        startActivity(intent);
                    }
                    if (userRightBean.id == 108) {
                        startActivity(new Intent(App.getContext(), AssignmentActivity.class));
                    }
                    if (userRightBean.id == 109) {
                        startActivity(new Intent(App.getContext(), WorkOrderActivity.class));
                    }
                    if (userRightBean.id == 110) {
                        startActivity(new Intent(App.getContext(), NoticeList.class));
                    }
                    if (userRightBean.id == 111) {
                        startActivity(new Intent(App.getContext(), CustomInfoManageActivity.class));
                    }
                    if (userRightBean.id == 112) {
                        startActivity(new Intent(App.getContext(), ServiceDirActivity.class));
                    }
                    if (userRightBean.id == 113) {
                        startActivity(new Intent(App.getContext(), Bvd2List.class));
                    }
                }
            });

            return view;
        }

        /**
         * Maps grid positions to screens through mTag, with one table for each value from 1 to 4.
         * Unlike getView's listener it goes by position, so each table assumes a fixed grid order;
         * for example, with mTag 3, position 2 opens PublicSeaMain.
         */
        private void initClick() {
            mOperatorRang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // mTag 1 covers seven positions, 2 and 3 cover five each, and 4 covers four.
                    // Any position beyond these does nothing.
                    if (mTag == 1) {
                        if (position == 0) {
                            Intent intent = new Intent(App.getContext(), ContactListNew.class);
                            startActivity(intent);
                        }
                        if (position == 1) {
                            Intent intent = new Intent(App.getContext(), CustomInfo.class);
                            startActivity(intent);
                        }

                        if (position == 2) {
                            Intent intent = new Intent(App.getContext(), KnowledgeManagerActivity.class);
                            startActivity(intent);
                        }

                        if (position == 3) {
                            Intent intent = new Intent(App.getContext(), PublicSeaMain.class);
                            startActivity(intent);
                        }

                        if (position == 4) {// 销售机会
                            Intent intent = new Intent(App.getContext(), AllSalesLeadMain.class);
                            intent.putExtra("tag", 1);
                            startActivity(intent);
                        }

                        if (position == 5) {//我的日程
                            Intent intent = new Intent(App.getContext(), ServiceScheduleActivity.class);
                            startActivity(intent);
                        }
                        if (position == 6) {//团队日程
                            Intent intent = new Intent(App.getContext(), TeamScheduleActivity.class);
                            startActivity(intent);
                        }

                    }

                    // Like mTag 1 but without PublicSeaMain and the sales leads, so the two
                    // schedule screens move up to positions 3 and 4.
                    if (mTag == 2) {
                        if (position == 0) {
                            Intent intent = new Intent(App.getContext(), ContactListNew.class);
                            startActivity(intent);
                        }
                        if (position == 1) {
                            Intent intent = new Intent(App.getContext(), CustomInfo.class);
                            startActivity(intent);
                        }

                        if (position == 2) {
                            Intent intent = new Intent(App.getContext(), KnowledgeManagerActivity.class);
                            startActivity(intent);
                        }

                        if (position == 3) {//我的日程
                            Intent intent = new Intent(App.getContext(), ServiceScheduleActivity.class);
                            startActivity(intent);
                        }
                        if (position == 4) {//团队日程
                            Intent intent = new Intent(App.getContext(), TeamScheduleActivity.class);
                            startActivity(intent);
                        }
                    }
                    // Drops CustomInfo and the sales leads and moves PublicSeaMain to position 2.
                    if (mTag == 3) {
                        if (position == 0) {
                            Intent intent = new Intent(App.getContext(), ContactListNew.class);
                            startActivity(intent);
                        }

                        if (position == 1) {
                            Intent intent = new Intent(App.getContext(), KnowledgeManagerActivity.class);
                            startActivity(intent);
                        }

                        if (position == 2) {
                            Intent intent = new Intent(App.getContext(), PublicSeaMain.class);
                            startActivity(intent);
                        }

                        if (position == 3) {//我的日程
                            Intent intent = new Intent(App.getContext(), ServiceScheduleActivity.class);
                            startActivity(intent);
                        }
                        if (position == 4) {//团队日程
                            Intent intent = new Intent(App.getContext(), TeamScheduleActivity.class);
                            startActivity(intent);
                        }
                    }
                    // Only contacts, the knowledge base and the two schedule screens.
                    if (mTag == 4) {
                        if (position == 0) {
                            Intent intent = new Intent(App.getContext(), ContactListNew.class);
                            startActivity(intent);
                        }

                        if (position == 1) {
                            Intent intent = new Intent(App.getContext(), KnowledgeManagerActivity.class);
                            startActivity(intent);
                        }

                        if (position == 2) {//我的日程
                            Intent intent = new Intent(App.getContext(), ServiceScheduleActivity.class);
                            startActivity(intent);
                        }
                        if (position == 3) {//团队日程
                            Intent intent = new Intent(App.getContext(), TeamScheduleActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            });
        }
    }

}
