/*
 * Builds the workbench screen from two three-column grids, one for affairs and one for work
 * orders; only one is visible at a time, chosen by the "workbenchpage" int in shared preferences.
 * onCreateView may first act on a push payload taken from the arguments, then inflates the layout
 * and loads the service catalog for the current page through HttpConnection while a progress
 * dialog shows. MyResponseListener receives the catalog and hands it to parseRecyclerData, which
 * builds a flat list of section headers and items, attaches a SectionAdapter and routes item
 * clicks to other activities. parseRecyclerData also sends a count request, whose reply fills the
 * affair header counters or the order badges. A pop window switches between the two pages, saves
 * the choice and reloads, and every activity result reloads the current page as well.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.View.activity.MainActivity;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner.AbstractSpinerAdapter;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner.CustemObject;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner.CustemSpinerAdapter;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner.SpinerPopWindow;
import com.jalvizo.fuwumofang.View.fragment.contacts.ContactListNew;
import com.jalvizo.fuwumofang.View.fragment.main.remind.JPushDataBean;
import com.jalvizo.fuwumofang.View.fragment.manage.knowledgebase.KnowledgeManagerActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.scheduleTable.WorkingScheduleList;
import com.jalvizo.fuwumofang.View.fragment.manage.teamSchedule.TeamScheduleActivity;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.ServiceManagerActivity;
import com.jalvizo.fuwumofang.View.fragment.workbench.entity.RecyclerSessionEntity;
import com.jalvizo.fuwumofang.View.fragment.workbench.order.OrderManagerActivity;
import com.jalvizo.fuwumofang.View.fragment.workbench.order.SubordinateOrderActivity;
import com.jalvizo.fuwumofang.View.fragment.workbench.schedule.ServiceScheduleActivity;
import com.jalvizo.fuwumofang.View.fragment.workbench.servicedir.AddTaskActivity;
import com.jalvizo.fuwumofang.View.fragment.workbench.servicedir.SecondActivity;
import com.jalvizo.fuwumofang.View.fragment.workbench.servicedir.ThirdAvtivity;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WorkbenchNew extends Fragment implements View.OnClickListener {
    private View mInflate;
    private ProgressDialog mProgressDialog;
    private MyResponseListener mMyResponseListener;
    private RecyclerView mRecyclerView;
    private RecyclerView mOrderRecyclerView;
    /**
     * Top-level catalog nodes parsed from the latest catalog response; the list is replaced on
     * each parse.
     */
    private List<CateNode> mNodes;
    private MainActivity mActivity;
    /**
     * Header view, inflated only while the affair page is built; once set it stays set, and the
     * service-count reply writes into it whenever it is non-null.
     */
    private View mHeader;

    private SpinerPopWindow mSpinerPopWindow;
    private ArrayList<CustemObject> mHeaderPopList;
    private CustemSpinerAdapter mPopAdapter;
    private View mSwitchHeader;
    /**
     * 0 means the affair grid and 1 the order grid; every switch also writes this value to the
     * "workbenchpage" preference so the next onCreateView opens the same page.
     */
    private int mCurrentPage;
    private TextView mTvSwitch;
    /**
     * Push payload read from the fragment arguments; once set, it is handled again on every later
     * onCreateView.
     */
    private JPushDataBean mJPushDataBean;
    /**
     * Recreated on every catalog parse; WorkCountResponseListener writes badge numbers straight
     * into this adapter's data list.
     */
    private SectionAdapter mSectionAdapter;
    private TextView mHeaderName;
    private TextView mTvHeaderSwitch;
    private View mOrderContaner;
    private View mAffairContaner;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The payload is removed from the arguments after reading, so a later onCreateView finds
        // no new payload in them.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mJPushDataBean = (JPushDataBean) arguments.getSerializable("mJPushDataBean");
            arguments.remove("mJPushDataBean");
        }
        if (mJPushDataBean != null) {
            // A payload without a work part changes nothing here.
            if (mJPushDataBean.work == null) {
            } else {
                JPushDataBean.WorkBean work = mJPushDataBean.work;
                int type = work.getType();
                int work_type = work.getWork_type();
                // work_type 1 stores page 1, so the preference read further down opens the order
                // grid; any other work_type opens ServiceManagerActivity, with flags 0 for type 1
                // and flags 3 for type 2, and other types start nothing.
                if (work_type == 1) {
                    //工单
                    SharePreferenceUtil.saveInt(App.getContext(), "workbenchpage", 1);
                } else {
                    //事务
                    Intent intent = new Intent(App.getContext(), ServiceManagerActivity.class);
                    if (type == 1) {
                        intent.setFlags(0);
                        startActivityForResult(intent, 0);
                    }
                    if (type == 2) {
                        intent.setFlags(3);
                        startActivityForResult(intent, 0);
                    }
                }
            }
        }
        // Inflated with the application context and no parent view.
        mInflate = View.inflate(App.getContext(), R.layout.workbench_fragment_new, null);
        // The cast requires the host activity to be a MainActivity.
        mActivity = (MainActivity) getActivity();
        CommonUtil.cancelFullScreen(mActivity);
        // initView must run before the load below, because initAffairData and initOrderData show
        // mProgressDialog, which initView creates.
        initView();
        //根据缓存，显示工单或者是事务数据
        mCurrentPage = SharePreferenceUtil.getInt(App.getContext(), "workbenchpage", 0);
        if (mCurrentPage == 0) {
            initAffairData();
            mRecyclerView.setVisibility(View.VISIBLE);
            mOrderRecyclerView.setVisibility(View.GONE);
        } else {
            initOrderData();
            mRecyclerView.setVisibility(View.GONE);
            mOrderRecyclerView.setVisibility(View.VISIBLE);
        }
        initClick();
        return mInflate;
    }

    /**
     * The switch header opens the same page pop window as the header text in the affair header
     * view.
     */
    private void initClick() {
        mSwitchHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSwitchPop(v);
            }
        });
    }

    /**
     * Catalog argument 2 loads the order catalog, while initAffairData passes -1; each call
     * replaces mMyResponseListener, and parseRecyclerData reuses that listener for the
     * service-count request.
     */
    private void initOrderData() {
        mProgressDialog.show();
        mMyResponseListener = new MyResponseListener();
        HttpConnection.getServiceCatalogListByM(2, mMyResponseListener);
    }

    private void initAffairData() {
        mProgressDialog.show();
        mMyResponseListener = new MyResponseListener();
        HttpConnection.getServiceCatalogListByM(-1, mMyResponseListener);
    }

    private void initView() {
        mRecyclerView = (RecyclerView) mInflate.findViewById(R.id.workbeach_recyclerview);
        // With three columns, each item takes one cell; header rows are handled by the section
        // adapter.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        mOrderRecyclerView = (RecyclerView) mInflate.findViewById(R.id.workbeach_recyclerview_work_order);
        mOrderRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Touching outside the dialog does not close it, so it stays up until a response handler
        // dismisses it.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage("努力加载中，请稍候...");

        mSwitchHeader = mInflate.findViewById(R.id.switch_header);
        mTvSwitch = (TextView) mInflate.findViewById(R.id.tv_switch);

    }

    /**
     * Builds the full section list in a fixed order: on the order page first a "我的工单" header at
     * index 0 and eight fixed entries at indexes 1 to 8, all with cid "-1"; then a "常用功能" header
     * with five fixed entries whose cid is "0"; then one section for each catalog node.
     * WorkCountResponseListener relies on the order entries sitting at these indexes.
     */
    private void parseRecyclerData(String data) {
        mNodes = new ArrayList<CateNode>();
        CommonUtil.parseJson(data, mNodes);

        // Declared final because the click listener below reads it by position.
        final List<RecyclerSessionEntity> list = new ArrayList<>();
        if (mCurrentPage == 1) {//工单
            list.add(new RecyclerSessionEntity(true, "我的工单", false, false, 0));
            list.add(new RecyclerSessionEntity(new CateNode("我提交的", "-1", R.mipmap.order_submit), true, 0));
            list.add(new RecyclerSessionEntity(new CateNode("我受理的", "-1", R.mipmap.order_acceptance), true, 0));
            list.add(new RecyclerSessionEntity(new CateNode("我经办过的", "-1", R.mipmap.order_acceptance), true, 0));
            list.add(new RecyclerSessionEntity(new CateNode("我完成的", "-1", R.mipmap.oder_complete), true, 0));
            list.add(new RecyclerSessionEntity(new CateNode("抄送给我的", "-1", R.mipmap.oder_send), true, 0));
            list.add(new RecyclerSessionEntity(new CateNode("同组工单", "-1", R.mipmap.oder_same_position), true, 0));
            list.add(new RecyclerSessionEntity(new CateNode("工单池", "-1", R.mipmap.oder_pool), true, 0));
            list.add(new RecyclerSessionEntity(new CateNode("下属工单", "-1", R.mipmap.oder_pool), true, 0));

        }
        //常用功能数据
        list.add(new RecyclerSessionEntity(true, "常用功能", false, false, 0));
        // The click handler matches these five entries by their display name, not by cid.
        list.add(new RecyclerSessionEntity(new CateNode("个人日程", "0", R.mipmap.work_person_calendar_new), false, 0));
        list.add(new RecyclerSessionEntity(new CateNode("排班表", "0", R.mipmap.workbeach_schedule_new), false, 0));
        list.add(new RecyclerSessionEntity(new CateNode("团队日程", "0", R.mipmap.work_team_calendar_new), false, 0));
        list.add(new RecyclerSessionEntity(new CateNode("知识库", "0", R.mipmap.work_knowledge_new), false, 0));
        list.add(new RecyclerSessionEntity(new CateNode("通讯录", "0", R.mipmap.work_contact_new), false, 0));
        //功能服务目录数据
        for (int i = 0; i < mNodes.size(); i++) {
            CateNode cateNode = mNodes.get(i);
            List<CateNode> children = cateNode.getChildren();
            ArrayList<FlowNode> flowNodes = cateNode.getFlowNodes();
            if ((children != null && children.size() > 0) || (flowNodes != null && flowNodes.size() > 0)) {
                list.add(new RecyclerSessionEntity(true, "" + mNodes.get(i).cname, false, false, 0));
                if (children != null && children.size() > 0) {
                    for (int j = 0; j < children.size(); j++) {
                        list.add(new RecyclerSessionEntity(children.get(j), false, 0));
                    }
                }
                if (flowNodes != null && flowNodes.size() > 0) {
                    for (int j = 0; j < flowNodes.size(); j++) {
                        FlowNode flowNode = flowNodes.get(j);
                        // Flow entries get the folder icon on the affair page and the order icon
                        // on the order page.
                        int icon = R.mipmap.folder;
                        if (mCurrentPage != 0) {
                            icon = R.mipmap.order_icon;
                        }
                        list.add(new RecyclerSessionEntity(new CateNode(flowNode.getName(), flowNode.getFlowid(), icon), false, 0));
                    }
                }
            }
        }
        mSectionAdapter = new SectionAdapter(R.layout.item_section_content, R.layout.def_section_head, list);
        mSectionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the entry both from the local list and from the adapter data at the same
                // position.
                RecyclerSessionEntity mySection = list.get(position);
                List data = adapter.getData();
                RecyclerSessionEntity entity = (RecyclerSessionEntity) data.get(position);
                // Header rows do nothing when tapped.
                if (!mySection.isHeader) {
                    //个人日程
                    if ("个人日程".equals(entity.t.getCname())) {
                        Intent intent = new Intent(App.getContext(), ServiceScheduleActivity.class);
                        startActivity(intent);
                    } else if ("排班表".equals(entity.t.getCname())) {//排班表
                        Intent intent = new Intent(App.getContext(), WorkingScheduleList.class);
                        startActivity(intent);
                    } else if ("团队日程".equals(entity.t.getCname())) {//团队日程
                        Intent intent = new Intent(App.getContext(), TeamScheduleActivity.class);
                        startActivity(intent);
                    } else if ("知识库".equals(entity.t.getCname())) {//知识库
                        Intent intent = new Intent(App.getContext(), KnowledgeManagerActivity.class);
                        startActivity(intent);
                    } else if ("通讯录".equals(entity.t.getCname())) {//通讯录
                        Intent intent = new Intent(App.getContext(), ContactListNew.class);
                        startActivity(intent);
                    } else {//type数据，跳转到-1对应的页面
                        // cid "-1" marks the fixed order entries, and their names map to an optype
                        // that is passed as the intent flags; for example, "我经办过的" gives 7 and
                        // "我完成的" gives 3, and any name not listed keeps the default 1.
                        if ("-1".equals(entity.t.getCid())) {
                            int optype = 1;
                            String cname = entity.t.getCname();
                            if ("我提交的".equals(cname)) {
                                optype = 1;
                            } else if ("我受理的".equals(cname)) {
                                optype = 2;
                            } else if ("我经办过的".equals(cname)) {
                                optype = 7;
                            } else if ("我完成的".equals(cname)) {
                                optype = 3;
                            } else if ("抄送给我的".equals(cname)) {
                                optype = 4;
                            } else if ("同组工单".equals(cname)) {
                                optype = 5;
                            } else if ("工单池".equals(cname)) {
                                optype = 6;
                            }else if ("下属工单".equals(cname)) {
                                Intent intent = new Intent(App.getContext(), SubordinateOrderActivity.class);
                                optype = 8;
                                intent.setFlags(optype);
                                startActivityForResult(intent, 0);
                                return;
                            }
                            Intent intent = new Intent(App.getContext(), OrderManagerActivity.class);
                            intent.setFlags(optype);
                            startActivityForResult(intent, 0);
                        } else {//网络中获取的类型数据--根据数据的特征向下跳转
                            // Catalog entries route by their own contents: children open
                            // SecondActivity with request code 1111, flow nodes open ThirdAvtivity
                            // without a result, and any other entry opens AddTaskActivity with its
                            // cid as the flow id. Only the result-based starts trigger the reload
                            // in onActivityResult.
                            CateNode cateNode = mySection.t;
                            if (cateNode.children != null && cateNode.children.size() > 0) {
                                Intent intent = new Intent(App.getContext(), SecondActivity.class);
                                intent.putExtra("dataBean", cateNode);
                                startActivityForResult(intent, 1111);
                                // Registers the host activity with App after opening the deeper
                                // catalog page.
                                App.addActivity_(getActivity());
                            } else if (cateNode.getFlowNodes() != null && cateNode.getFlowNodes().size() > 0) {
                                Intent intent = new Intent(App.getContext(), ThirdAvtivity.class);
                                intent.putExtra("dataBean", cateNode.getFlowNodes());
                                intent.putExtra("cname", cateNode.getCname());
                                intent.putExtra("currentPage", mCurrentPage);
                                startActivity(intent);
                                App.addActivity_(getActivity());
                            } else {
                                Intent create = new Intent(App.getContext(), AddTaskActivity.class);
                                create.putExtra("flowId", cateNode.getCid());
                                create.putExtra("flowName", cateNode.getCname());
                                create.putExtra("currentPage", mCurrentPage);
                                startActivityForResult(create, 0);
                            }
                        }
                    }
                }
            }
        });
        // On the affair page the count request shares mMyResponseListener, so its reply reaches
        // the same onSucceed and is told apart from the catalog by the request's what value.
        if (mCurrentPage == 0) {
            HttpConnection.getServiceNum(mMyResponseListener);
            mHeader = View.inflate(App.getContext(), R.layout.recycler_header, null);
            findHeaderView();//设置点击事件
            mSectionAdapter.addHeaderView(mHeader);
            //设置适配事务列表
            mRecyclerView.setAdapter(mSectionAdapter);
        } else {
            //根据pop中的选项决定显示
            switchFun();
            //设置适配工单列表
            mOrderRecyclerView.setAdapter(mSectionAdapter);
            // Badge counts are only requested after the adapter is set, so the reply finds the
            // fixed order entries in place.
            HttpConnection.getWorkCount(new WorkCountResponseListener());
        }
    }

    /**
     * Wires the three affair counters and the header switch text to this fragment's onClick, then
     * builds the pop window.
     */
    private void findHeaderView() {
        RelativeLayout mNeed = (RelativeLayout) mHeader.findViewById(R.id.need);
        RelativeLayout mCreate = (RelativeLayout) mHeader.findViewById(R.id.create);
        RelativeLayout mPaticipate = (RelativeLayout) mHeader.findViewById(R.id.paticipate);
        mHeaderName = (TextView) mHeader.findViewById(R.id.header_name);
        mTvHeaderSwitch = (TextView) mHeader.findViewById(R.id.header_switch);

        mOrderContaner = mHeader.findViewById(R.id.workbeach_order_container);
        mAffairContaner = mHeader.findViewById(R.id.workbeach_container);
        mNeed.setOnClickListener(this);
        mCreate.setOnClickListener(this);
        mPaticipate.setOnClickListener(this);
        mTvHeaderSwitch.setOnClickListener(this);

        switchFun();
    }

    /**
     * Rebuilds the two-entry pop window on every call. Picking the page that is already showing
     * does nothing; picking the other page swaps grid visibility, updates mCurrentPage and the
     * preference, and reloads the catalog.
     */
    private void switchFun() {
        mHeaderPopList = new ArrayList<CustemObject>();
        mHeaderPopList.add(new CustemObject("我的事务"));
        mHeaderPopList.add(new CustemObject("我的工单"));
        mPopAdapter = new CustemSpinerAdapter(App.getContext());
        // The adapter always starts with index 0 passed, whichever page is showing.
        mPopAdapter.refreshData(mHeaderPopList, 0);
        mSpinerPopWindow = new SpinerPopWindow(App.getContext());
        mSpinerPopWindow.setAdatper(mPopAdapter);
        mSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                if (pos == 0) {
                    if (mCurrentPage != 0) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mOrderRecyclerView.setVisibility(View.GONE);
                        mCurrentPage = 0;
                        SharePreferenceUtil.saveInt(App.getContext(), "workbenchpage", 0);
                        initAffairData();
                    }
                } else if (pos == 1) {
                    if (mCurrentPage != 1) {
                        mRecyclerView.setVisibility(View.GONE);
                        mOrderRecyclerView.setVisibility(View.VISIBLE);
                        mCurrentPage = 1;
                        SharePreferenceUtil.saveInt(App.getContext(), "workbenchpage", 1);
                        initOrderData();
                    }
                }
            }
        });
    }

    //1,我的需求、2我的创建，3,待认领的（事务池）--我的事务中的点击事件
    @Override
    public void onClick(View v) {
        // Each counter opens ServiceManagerActivity with a different flags value: need uses 0,
        // create uses 1 and paticipate uses 3, and the header text opens the page switch pop.
        switch (v.getId()) {
            case R.id.header_switch:
                showSwitchPop(mTvHeaderSwitch);
                break;
            case R.id.need:
                Intent intent1 = new Intent(App.getContext(), ServiceManagerActivity.class);
                intent1.setFlags(0);
                startActivityForResult(intent1, 0);
                break;
            case R.id.create:
                Intent intent2 = new Intent(App.getContext(), ServiceManagerActivity.class);
                intent2.setFlags(1);
                startActivityForResult(intent2, 0);
                break;
            case R.id.paticipate:
                Intent intent3 = new Intent(App.getContext(), ServiceManagerActivity.class);
                intent3.setFlags(3);
                startActivityForResult(intent3, 0);
                break;
        }
    }

    /**
     * Uses the pop window built by switchFun, building it here if no catalog load has done so yet.
     */
    private void showSwitchPop(View view) {
        if (mSpinerPopWindow == null) {
            switchFun();
        }
        mSpinerPopWindow.setWidth((int) this.getResources().getDimension(R.dimen.x100));
        mSpinerPopWindow.showAsDropDown(view);
    }

    /**
     * Reloads the current page whatever the request or result code, so returning from any activity
     * started for a result rebuilds the catalog and the adapter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mCurrentPage == 0) {
            initAffairData();
        } else {
            initOrderData();
        }
    }

    /**
     * Parses the work-order count reply with Gson into WorkOderNumBean and copies seven of its
     * counts into the order entry badges.
     */
    private class WorkCountResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            // Any exception, whether from parsing the reply or from reading the list, leaves the
            // badges as they were.
            try {
                String data = response.get();
                Type type = new TypeToken<WorkOderNumBean>() {
                }.getType();
                WorkOderNumBean workOderNumBean = new Gson().fromJson(data, type);
                WorkOderNumBean.DataBean bean = workOderNumBean.getData();
                if (mSectionAdapter != null) {
                    List<RecyclerSessionEntity> listData = mSectionAdapter.getData();
                    //1我提交的、2我受理的、3我经办过的、4我完成的、5抄送给我的、6同组工单、7工单池
                    listData.get(1).badgeNum = Integer.parseInt(bean.getSubmit());
                    listData.get(2).badgeNum = Integer.parseInt(bean.getAccept());
                    listData.get(3).badgeNum = Integer.parseInt(bean.getBefore());
                    listData.get(4).badgeNum = Integer.parseInt(bean.getDeal());
                    listData.get(5).badgeNum = Integer.parseInt(bean.getMe());
                    listData.get(6).badgeNum = Integer.parseInt(bean.getGroup());
                    listData.get(7).badgeNum = Integer.parseInt(bean.getPool());
                    // No header view is added on the order page, so adapter positions 1 to 7 match
                    // the list indexes changed above.
                    for (int i = 0; i < 7; i++) {
                        mSectionAdapter.notifyItemChanged(i + 1);
                    }
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {

        }

        @Override
        public void onFinish(int what) {

        }
    }

    /**
     * Handles both the catalog reply and the service-count reply. A body containing
     * "SessionTimeOut" triggers a relogin; otherwise only a body containing "success" is
     * processed, split by the request's what value.
     */
    class MyResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            if (data != null && data.contains("SessionTimeOut")) {
                CommonUtil.relogin();
            } else if (data != null && data.contains("success")) {
                // The dialog is closed before parsing, and parseRecyclerData then builds the list
                // and sends the count request.
                if (what == HttpConnection.GETSERVICECATALOGLIST) {
                    mProgressDialog.dismiss();
                    parseRecyclerData(data);
                } else {
                    mProgressDialog.dismiss();
                    Type type = new TypeToken<ServiceNumBean>() {
                    }.getType();
                    // The service-count reply fills the three affair header counters with the
                    // need, notSure and affairsPool values.
                    ServiceNumBean mServiceNumBean = new Gson().fromJson(data, type);
                    ServiceNumBean.DataBean bean = mServiceNumBean.getData();
                    // The header exists only after an affair-page parse, so a count reply that
                    // arrives with no header is dropped.
                    if (mHeader != null) {
                        TextView mTv_need = (TextView) mHeader.findViewById(R.id.tv_need);
                        TextView mTv_create = (TextView) mHeader.findViewById(R.id.tv_create);
                        TextView mTv_join = (TextView) mHeader.findViewById(R.id.tv_join);
                        mTv_need.setText(bean.getNeed() + "");
                        mTv_create.setText(bean.getNotSure() + "");
                        mTv_join.setText(bean.getAffairsPool() + "");
                    }
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // Swaps the dialog text to a server error message and closes the dialog one second
            // later through a posted runnable.
            mProgressDialog.setMessage("服务器异常！");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.dismiss();
                }
            }, 1000);
        }

        @Override
        public void onFinish(int what) {

        }
    }
}
