/*
 * Shows a drawer list of report labels fetched page by page, filters for time, state and person,
 * and a dashboard with two label lists for the picked label. Opening the screen requests page 1
 * for the drawer, and on success the first row's id becomes the picked label; tapping a row picks
 * another. The filters are filled from two child activities and a drop-down pop-up. The confirm
 * button sends the picked id and the filters in one request, and its reply drives the dashboard
 * arcs and the left and right lists. Tapping a name in those lists opens a detail screen carrying
 * the same filter fields.
 */
package com.jalvizo.fuwumofang.View.fragment.bvd.multiBusiness.bvd2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.DepartNode;
import com.jalvizo.fuwumofang.Utils.TimeUtil;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.SelectDepartPopForBvd;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner.AbstractSpinerAdapter;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner.CustemObject;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner.CustemSpinerAdapter;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner.SpinerPopWindow;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.GetMoreListView;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.Bvd2HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Registered as the pop-up's item listener in setStatePop, so state picks arrive through
 * onItemClick.
 */
public class Bvd2Fragment extends Fragment implements AbstractSpinerAdapter.IOnItemSelectListener{
    private View mView;
    private View mMenu;
    private ProgressDialog mDialog;
    private DrawerLayout mDrawerLayout;
    private View mSwitchMenu;
    private GetMoreListView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mEmpty;
    private boolean isRefreshing;
    /**
     * Total page count from the last page-1 reply; load-more stops once currentPager passes it.
     */
    private int mPages=1;
    private Bvd2ListItemInfo mBvd2ListItemInfo;
    private List<Bvd2ListItemInfo.DataBean.ReportBean> mDataList;
    private MyAdapter mMydapter;
    private DashboardView mDashboardView;
    /**
     * Next page number load-more will ask for; page 1 always comes from a refresh, so the counter
     * restarts at 2.
     */
    private int currentPager=2;
    private View mSelectTime;
    private TextView mTv_value_time;
    private View mSelectState;
    private TextView mTv_value_state;
    private View mSelectPerson;
    private TextView mTv_value_person;
    /**
     * Starts at 0; only the state pop-up's click handler assigns it, to 1.
     */
    private int popFlag;
    /**
     * 0 and 1 come from the two pop-up entries. 2 is only set by the "全部" text in applySpinnerPick.
     */
    private int mSelectedState=1;
    private SpinerPopWindow mSpinerPopWindow_State;
    private CustemSpinerAdapter mAdapter;
    private ArrayList<CustemObject> mStatelists;
    /**
     * Request codes for startActivityForResult, matched again in onActivityResult to tell the date
     * result from the person result.
     */
    private static final int SELECTDATE=1;
    private static final int SELECTROLE=2;
    private String mMShowDateLab;
    private ArrayList<DepartNode> mSelectedUser;
    private String mDepartShowStr="";
    /**
     * Last argument to DashboardView.setArcValue, chosen by which way the error bounds run.
     */
    private static final int ISGOODFIRST=44;
    private static final int ISERRORFIRST=3;
    private String mEndTime;
    private String mStartTime;
    /**
     * JSON array of the picked people and departments, rebuilt on each confirm and passed on to
     * the detail screen.
     */
    private String mDepartJson;
    private ListView mRightLabel;
    private ListView mLeftLabel;
    private Button mBt_sure;
    /**
     * Id of the label the dashboard request is for; empty until page 1 loads or a row is tapped.
     */
    private String mId="";
    /**
     * Grouping value handed to the detail screen; the date picker result replaces it.
     */
    private int mGroupparam=3;
    private TextView mTvAffairName;
    private String mLabelName;
    private View mBack;
    private TextView mName;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before initData and initClick, since both use the view fields it
        // fills.
        mView = View.inflate(App.getContext(), R.layout.bvd2_fragment, null);
        initView();
        initData();
        initClick();
        return mView;
    }

    private void initClick() {
        mSwitchMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.openDrawer(mMenu);
            }
        });
        // Load-more from the list footer goes through the page counter in onLoadMoreData.
        mListView.setMyrefreshLinstener(new GetMoreListView.MyrefreshLinstener() {
            @Override
            public void onLoadMore() {
                onLoadMoreData();
            }
        });
        // The row is read straight from mDataList by index, as MyAdapter.getItem returns null; the
        // drawer closes and the header shows the picked label.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mDataList!=null){
                    mDrawerLayout.closeDrawer(mMenu);
                    mId=mDataList.get(position).getId();
                    mLabelName=mDataList.get(position).getLabel();
                    mTvAffairName.setText(""+mLabelName);
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh();
            }
        });
        mSelectTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(App.getContext(),Bvd2SelectDate.class);
                startActivityForResult(intent,SELECTDATE);
            }
        });
        mSelectState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pop-up only opens once setStatePop has filled the list. popFlag=1 lets
                // applySpinnerPick act on the chosen entry.
                if (mStatelists!=null&&mStatelists.size()>0){
                    popFlag=1;
                    mSpinerPopWindow_State.setWidth(mSelectState.getWidth());
                    mSpinerPopWindow_State.showAsDropDown(mSelectState);
                }
            }
        });
        mSelectPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(App.getContext(),SelectDepartPopForBvd.class);
                startActivityForResult(intent,SELECTROLE);
            }
        });
        mBt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs at least one picked node; otherwise only a toast appears and no request
                // goes out.
                if (mSelectedUser!=null&&mSelectedUser.size()>0){
                    //拼接数据提交
                    if (mSelectedUser!=null&&mSelectedUser.size()>0){
                        // Builds for example [{"id":"a","utype":1},{"id":"b","utype":2}] for a
                        // user node a and a non-user node b; ids are quoted, utype is a bare
                        // number.
                        StringBuilder mBuilder = new StringBuilder();
                        mBuilder.append("[");
                        for (int i = 0; i < mSelectedUser.size(); i++) {
                            DepartNode departNode = mSelectedUser.get(i);
                            int utype=departNode.isUser?1:2;
                            mBuilder.append("{\"id\":\"" + departNode.getDeptid()  + "\",\"utype\":" +utype+ "}");
                            if (i < mSelectedUser.size() - 1) {
                                mBuilder.append(",");
                            }
                        }
                        mBuilder.append("]");
                        mDepartJson=mBuilder.toString();
                    }
                    // Sends mId, which holds the first row's id after page 1 loads unless a row
                    // was tapped since.
                    Bvd2HttpConnection.ShowOneBvdCalInfo(mId,mDepartJson,mStartTime,mEndTime,mSelectedState,new OneBvdCallInfoResponselistener());
                }else
                    Toast.makeText(App.getContext(),"未选择人员或职位",Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Page 1 is asked for with 0 as second argument so the reply replaces the list; the counter
     * goes back to 2 so the next load-more asks for page 2.
     */
    private void swipeRefresh() {
        getData(1,0);
        currentPager=2;
    }

    /**
     * With mPages 3, load-more asks for page 2, then page 3, leaving currentPager at 4, after
     * which it only closes the footer. The counter moves on before the reply arrives;
     * MyReponselistener steps it back when a load-more fails.
     */
    private void onLoadMoreData() {
        if (currentPager<=mPages){
            getData(currentPager++,1);
        }else
            mListView.loadMoreFinished();
    }


    /**
     * The list request does not read any filter field, so it can go out before initMian sets the
     * defaults.
     */
    private void initData() {
        getData(1,0);
        initMian();
    }

    /**
     * Start is what TimeUtil returns for the current year, month and day with 1 as last argument,
     * and end is today. The label is built from the year and month parsed as ints, so a month of
     * "03" shows as 3.
     */
    private void initMian() {
        //默认展示时间：从一个月的第一天到当前时间
        Date date=new Date();
        String dateStr = TimeUtil.date2Str(date, "yyyy-MM-dd");
        String[] split = dateStr.split("-");
        String firstOfMonth = TimeUtil.getSupportBeginDayofMonth(Integer.parseInt(split[0]),Integer.parseInt(split[1]),Integer.parseInt(split[2]),1);
        mStartTime =firstOfMonth;
        mEndTime=dateStr;
        mMShowDateLab=""+Integer.parseInt(split[0])+"年"+Integer.parseInt(split[1])+"月月报";
        setStatePop();
        mTv_value_time.setText(""+mMShowDateLab);
    }

    /**
     * Shows the text for mSelectedState, then builds a new two-entry list, adapter and pop-up on
     * each call; the list order fixes pop-up position 0 as 进行中 and 1 as 已完成.
     */
    private void setStatePop() {
        if (mSelectedState==1){
            mTv_value_state.setText("已完成");
            mSelectState.setBackgroundResource(R.drawable.shape_spinner_bg);
        }else if (mSelectedState==0){
            mTv_value_state.setText("进行中");
            mSelectState.setBackgroundResource(R.drawable.shape_spinner_bg);
        }else {
            mTv_value_state.setText("全部");
            mSelectState.setBackgroundResource(R.drawable.shape_spinner_bg);
            mTv_value_time.setText("请选择时间");
        }
        mStatelists = new ArrayList<>();
        mStatelists.add(new CustemObject("进行中"));
        mStatelists.add(new CustemObject("已完成"));
        mAdapter = new CustemSpinerAdapter(App.getContext());
        mAdapter.refreshData(mStatelists, 0);
        mSpinerPopWindow_State = new SpinerPopWindow(App.getContext());
        mSpinerPopWindow_State.setAdatper(mAdapter);
        mSpinerPopWindow_State.setItemListener(this);
    }


    @Override
    public void onItemClick(int pos) {
        applySpinnerPick(pos);
    }

    /**
     * Maps the picked entry's text back to a state code, so the codes follow the texts rather than
     * the positions in the list.
     */
    public void applySpinnerPick(int pos){
        if (popFlag==1){
            if(pos >= 0 && pos <= mStatelists.size()){
                CustemObject value = mStatelists.get(pos);
                mTv_value_state.setText(value.toString());
                if (value.toString().equals("进行中")){
                    mSelectedState=0;
                    mSelectState.setBackgroundResource(R.drawable.shape_spinner_bg);
                }else if (value.toString().equals("已完成")){
                    mSelectedState=1;
                    mSelectState.setBackgroundResource(R.drawable.shape_spinner_bg);
                }else if (value.toString().equals("全部")){
                    mSelectedState=2;
                    mSelectState.setBackgroundResource(R.drawable.shape_spinner_bg);
                    mTv_value_time.setText("请选择时间");
                }
            }
        }
    }

    /**
     * The second argument is 0 for a replacing page-1 load and 1 for an appended page, the same
     * two values MyReponselistener branches on as what.
     */
    private void getData(int pager, final int isLoadMore) {
        Bvd2HttpConnection.ShowBvdTagCalReoportList(pager,isLoadMore,new MyReponselistener());
    }

    private void initView() {
        mTvAffairName = (TextView) mView.findViewById(R.id.bvd2_tv_affair_name);
        mMenu = mView.findViewById(R.id.menu);
        mDrawerLayout = (DrawerLayout) mView.findViewById(R.id.drawer_layout);
        mSwitchMenu = mView.findViewById(R.id.switch_menu);
        mEmpty = mView.findViewById(R.id.empty);
        mListView = (GetMoreListView) mView.findViewById(R.id.listview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.srf);
        mDashboardView = (DashboardView) mView.findViewById(R.id.dashboard_view);
        mSelectTime = mView.findViewById(R.id.bvd2_select_ll_time);
        mTv_value_time = (TextView) mView.findViewById(R.id.bvd2_tv_value_time);
        mSelectState = mView.findViewById(R.id.bvd2_select_ll_state);
        mTv_value_state = (TextView) mView.findViewById(R.id.bvd2_tv_value_state);
        mSelectPerson = mView.findViewById(R.id.bvd2_select_ll_person);
        mTv_value_person = (TextView) mView.findViewById(R.id.bvd2_tv_value_person);
        mBt_sure = (Button) mView.findViewById(R.id.bt_sure);
        mRightLabel = (ListView) mView.findViewById(R.id.lv_right_label);
        mLeftLabel = (ListView) mView.findViewById(R.id.lv_left_label);
        // One dialog shared by both response listeners; each shows it on start and dismisses it
        // when done.
        mDialog = new ProgressDialog(getActivity());
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, as when the child closes without setting a result, leaves every filter
        // unchanged.
        if (data!=null){
            if (requestCode==SELECTDATE){
                mStartTime = data.getStringExtra("startTime");
                mEndTime = data.getStringExtra("endTime");
                mMShowDateLab=data.getStringExtra("mShowDateLab");
                // A missing extra gives 2, not the field's starting value of 3.
                mGroupparam=data.getIntExtra("groupparam",2);
                mTv_value_time.setText(""+mMShowDateLab);
            }
            if (requestCode==SELECTROLE){
                // Result code 1 carries a selection; any other code clears it. A null list returns
                // early and leaves the person label as it was. An empty list shows the prompt, one
                // node shows its name, and two or more show the first name followed by 等.
                if (resultCode==1){
                    mSelectedUser= (ArrayList<DepartNode>) data.getSerializableExtra("selectedUser");
                    if (mSelectedUser==null)return;
                    if (mSelectedUser.size()<=0)mDepartShowStr="请选择人员";
                    else if (mSelectedUser.size()<=1)mDepartShowStr=""+mSelectedUser.get(0).getDeptname();
                    else mDepartShowStr=mSelectedUser.get(0).getDeptname()+"等";
                }else {
                    mSelectedUser=null;mDepartShowStr="请选择人员";
                }
                mTv_value_person.setText(""+mDepartShowStr);
            }
        }
    }

    //刷新列表的监听
    class MyReponselistener implements OnResponseListener<String> {

        /**
         * Only the first of overlapping requests turns on the spinner, and the blocking dialog is
         * skipped while the drawer is open.
         */
        @Override
        public void onStart(int what) {
            if (!isRefreshing) {
                isRefreshing = true;
                mSwipeRefreshLayout.setRefreshing(true);
                if (!mDrawerLayout.isDrawerOpen(mMenu)){
                    mDialog.setMessage("正在加载数据。。。");
                    mDialog.show();
                }
            }
        }


        @Override
        public void onSucceed(int what, Response<String> response) {
            mDialog.dismiss();
            String data = response.get();
            if (isRefreshing) {
                isRefreshing = false;
                mSwipeRefreshLayout.setRefreshing(false);
            }
            // A load-more reply that is null, timed out or lacks "success" steps the page counter
            // back and closes the footer, so the same page is asked for next time.
            if (what == 1 && (data == null || data.contains("SessionTimeOut") || !data.contains("success"))) {
                currentPager--;
                mListView.loadMoreFinished();
            }
            if (data != null && !data.contains("SessionTimeOut")) {

                // Parsing happens only on replies that contain "success" and not "SessionTimeOut";
                // a timed-out reply ends with no toast.
                if (what == 0 || what == 1) {
                        if (data.contains("success")) {

                            mBvd2ListItemInfo = new Gson().fromJson(data, Bvd2ListItemInfo.class);
                            if (what == 0) {
                                // The old list is cleared before the reference is replaced. The
                                // new adapter wraps the new list, and the first row's id becomes
                                // the default for the dashboard request.
                                if (mDataList!=null)mDataList.clear();
                                mDataList = mBvd2ListItemInfo.getData().getReport();
                                mPages = mBvd2ListItemInfo.getData().getPages();
                                mMydapter = new MyAdapter(mDataList);
                                mListView.setAdapter(mMydapter);
                                if (mDataList!=null&&mDataList.size()>0){
                                    mId=mDataList.get(0).getId();
                                }

                            }
                            // Appended rows go into the same list object MyAdapter holds, so
                            // notifyDataSetChanged is enough; if no page-1 list exists, nothing is
                            // appended.
                            if (what == 1) {
                               if (mDataList!=null){
                                   mDataList.addAll(mBvd2ListItemInfo.getData().getReport());
                                   mMydapter.notifyDataSetChanged();
                                   mListView.loadMoreFinished();
                               }
                            }
                        } else {
                            Toast.makeText(App.getContext(), "获取数据失败！", Toast.LENGTH_SHORT).show();
                    }
                }


            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            mDialog.dismiss();
            if (isRefreshing) {
                isRefreshing=false;
                mSwipeRefreshLayout.setRefreshing(false);
            }
            // Only load-more requests (what 1) have an open footer to close; their page is asked
            // for again on the next load-more.
            if (what==1){
                currentPager--;
                mListView.loadMoreFinished();
            }
        }

        @Override
        public void onFinish(int what) {
            // 设置一个屏幕没有item时显示的界面
            mListView.setEmptyView(mEmpty);
            mListView.setOnScrollViewListener(new GetMoreListView.OnScrollViewListener() {
                @Override
                public void onScroll(boolean enable) {
                    mSwipeRefreshLayout.setEnabled(enable);
                }
            });
        }
    }

    //适配器(展示列表数据的）
    class MyAdapter extends BaseAdapter {

        /**
         * The same list object as mDataList, so rows appended by MyReponselistener show after
         * notifyDataSetChanged.
         */
        private final List<Bvd2ListItemInfo.DataBean.ReportBean> dataList;
        public MyAdapter(List<Bvd2ListItemInfo.DataBean.ReportBean> dataList) {
            this.dataList=dataList;
        }

        @Override
        public int getCount() {
            return dataList==null?0:dataList.size();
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
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(App.getContext(), R.layout.customer_item_new, null);
                viewHolder.title = (TextView) convertView.findViewById(R.id.item_title);
                viewHolder.imgNew = (ImageView) convertView.findViewById(R.id.new_customer);
                viewHolder.user = (TextView) convertView.findViewById(R.id.item_user);
                viewHolder.tab = (TextView) convertView.findViewById(R.id.item_tab);
                viewHolder.time = (TextView) convertView.findViewById(R.id.item_time);
                viewHolder.root = (RelativeLayout) convertView.findViewById(R.id.rl_root);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Odd rows get 0x3fdcdcdc, a light gray with alpha 0x3f, and even rows get white. The
            // colour is set on every bind because recycled rows keep the previous one.
            if (position % 2 == 1) {
                viewHolder.root.setBackgroundColor(0x3fdcdcdc);
            } else {
                viewHolder.root.setBackgroundColor(Color.WHITE);
            }
            Bvd2ListItemInfo.DataBean.ReportBean reportBean =dataList.get(position);
            viewHolder.title.setText(""+reportBean.getLabel());
            viewHolder.user.setText(""+reportBean.getOwner_name());
            viewHolder.time.setText("创建于"+reportBean.getCreattime());
            return convertView;
        }

        class ViewHolder {
            TextView title = new TextView(App.getContext());
            ImageView imgNew = new ImageView(App.getContext());
            TextView user = new TextView(App.getContext());
            TextView tab = new TextView(App.getContext());
            TextView time = new TextView(App.getContext());
            RelativeLayout root = new RelativeLayout(App.getContext());
        }
    }

    //获取单个bvd标签计算结果信息
    class OneBvdCallInfoResponselistener implements OnResponseListener<String>{

        @Override
        public void onStart(int what) {
            // Shown on each dashboard request. On success it closes right away; on any other
            // outcome it shows a message for a second before closing.
            mDialog.setMessage("正在加载数据。。。");
            mDialog.show();
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            try {
                // Any exception while parsing or reading the reply, including a null status or
                // report, falls to the catch and shows the same failure message.
                OneBvdCalInfoBean oneBvdCalInfoBean = new Gson().fromJson(data, OneBvdCalInfoBean.class);
                if (oneBvdCalInfoBean != null) {
                    String status = oneBvdCalInfoBean.getStatus();
                    if (status.equals("success")) {
                        mDialog.dismiss();
                        final OneBvdCalInfoBean.DataBean oneBvdCalInfoBeanData = oneBvdCalInfoBean.getData();
                        final OneBvdCalInfoBean.DataBean.ReportBean report = oneBvdCalInfoBeanData.getReport();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mDashboardView.setValue(""+oneBvdCalInfoBeanData.getValueshow());
                                // The order of the arcs follows the error bounds. With errormin 0
                                // and errormax 40 the error range runs upward, so the bounds go in
                                // as error, warning, good with ISERRORFIRST. With errormin 80 and
                                // errormax 60 they go in reversed as good, warning, error with
                                // ISGOODFIRST. The two extra bounds after the value swap in step.
                                if (report.getErrormin().doubleValue()<report.getErrormax().doubleValue()){
                                    BigDecimal value = oneBvdCalInfoBeanData.getValue();
                                    mDashboardView.setArcValue(report.getErrormin(),report.getErrormax(),report.getWarnningmin(),report.getWarnningmax(),report.getGoodmin(),report.getGoodmax(),value, report.getGoodmax(), report.getErrormin(),ISERRORFIRST);
                                }else {
                                    mDashboardView.setArcValue(report.getGoodmax(),report.getGoodmin(),report.getWarnningmax(),report.getWarnningmin(),report.getErrormax(),report.getErrormin(),oneBvdCalInfoBeanData.getValue(), report.getErrormin(), report.getGoodmax(),ISGOODFIRST);
                                }
                            }
                        });
                        // Each side gets a new adapter only when the reply has that list; a
                        // missing side keeps its previous adapter.
                        List<OneBvdCalInfoBean.DataBean.ReportBean.LabelBean> LeftLabel = report.getLeft();
                        if (LeftLabel!=null)mLeftLabel.setAdapter(new ReportLabelAdapter(LeftLabel,report.getSumtype()));
                        List<OneBvdCalInfoBean.DataBean.ReportBean.LabelBean> rightLabel = report.getRight();
                        if (rightLabel != null)mRightLabel.setAdapter(new ReportLabelAdapter(rightLabel,report.getSumtype()));

                    } else {
                        // Shows the server's errmsg in the dialog for a second before closing it.
                        mDialog.setMessage("" + oneBvdCalInfoBean.getErrmsg());
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mDialog.dismiss();
                            }
                        }, 1000);
                    }
                } else {
                    mDialog.setMessage("获取数据失败");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mDialog.dismiss();
                        }
                    }, 1000);
                }
            } catch (Exception e) {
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
        public void onFailed(int what, Response<String> response) {
            // A transport failure shows the generic message for a second; the dashboard and label
            // lists keep their previous content.
            mDialog.setMessage("获取数据失败");
            new Handler().postDelayed(new Runnable() {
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


    /**
     * Lists one side's labels with their values; sumtype is fixed per reply and forwarded to the
     * detail screen.
     */
    class ReportLabelAdapter extends BaseAdapter{
        private final List<OneBvdCalInfoBean.DataBean.ReportBean.LabelBean> labelList;
        private final int sumtype;

        public ReportLabelAdapter(List<OneBvdCalInfoBean.DataBean.ReportBean.LabelBean> labelList,int sumtype) {
            this.labelList=labelList;
            this.sumtype=sumtype;
        }

        @Override
        public int getCount() {
            return labelList==null?0:labelList.size();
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
            if (convertView==null){
                viewHolder=new ViewHolder();
                convertView = View.inflate(App.getContext(), R.layout.bvd2_label_item, null);
                viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.value= (TextView) convertView.findViewById(R.id.tv_value);
                convertView.setTag(viewHolder);
            }else {
                viewHolder= (ViewHolder) convertView.getTag();
            }
            final OneBvdCalInfoBean.DataBean.ReportBean.LabelBean labelBean = labelList.get(position);
            viewHolder.name.setText(labelBean.getLabel());
            viewHolder.value.setText(labelBean.getValue());
            // Only the name text is clickable. The filter fields are read at tap time, not when
            // the adapter was built, so filters changed after confirming still reach the detail
            // screen.
            viewHolder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(App.getContext(), Bvd2Detail.class);
                    intent.putExtra("mSelectedState",mSelectedState);
                    intent.putExtra("mStartTime",mStartTime);
                    intent.putExtra("mEndTime",mEndTime);
                    intent.putExtra("mMShowDateLab",mMShowDateLab);
                    intent.putExtra("mDepartJson",mDepartJson);
                    intent.putExtra("mDepartShowStr",mDepartShowStr);
                    // The detail screen is keyed by the label's tag_id, not by the drawer's mId.
                    intent.putExtra("id",labelBean.getTag_id());
                    intent.putExtra("sumtype",sumtype);
                    intent.putExtra("mGroupparam",mGroupparam);
                    intent.putExtra("labname",labelBean.getLabel());
                    startActivity(intent);
                }
            });
            return convertView;
        }
        class ViewHolder {
            TextView name;
            TextView value;
        }
    }
}
