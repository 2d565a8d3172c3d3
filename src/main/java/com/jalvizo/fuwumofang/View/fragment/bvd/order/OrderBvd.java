/*
 * Builds and runs a statistics query for one workflow, then shows the result in a child page. The
 * catalog request fills a tree in the sliding menu. Tapping a catalog node loads its flows into
 * the affair popup. Choosing a flow requests that flow's key fields and group fields, which fill
 * two more popups. The state popup and two result activities (date range, people or positions)
 * supply the remaining filters. A page button checks every filter, requests the summed value and
 * replaces the content container with a pie, top-N or detail child fragment that receives the
 * filters in a Bundle. All popups report to one callback, and popFlag, mTjkey, mTjsta, mParent,
 * mSelectedkeyBean and mTjStaNode are the state that the popups, the response handler, the cache
 * pair and the page switch share.
 */
package com.jalvizo.fuwumofang.View.fragment.bvd.order;

import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.PiePager;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.KeyAndStaticBean;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.BvdTop5DataBena;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.DepartNode;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.Utils.TimeUtil;
import com.jalvizo.fuwumofang.View.fragment.bvd.order.customspinner.AbstractSpinerAdapter;
import com.jalvizo.fuwumofang.View.fragment.bvd.order.customspinner.CustemObject;
import com.jalvizo.fuwumofang.View.fragment.bvd.order.customspinner.CustemSpinerAdapter;
import com.jalvizo.fuwumofang.View.fragment.bvd.order.customspinner.SpinerPopWindow;
import com.jalvizo.fuwumofang.View.fragment.bvd.order.menutree.MySimpleTreeAdapter;
import com.jalvizo.fuwumofang.View.fragment.bvd.order.menutree.TreeListViewAdapter;
import com.jalvizo.fuwumofang.View.fragment.workbench.CateNode;
import com.jalvizo.fuwumofang.View.fragment.workbench.FlowNode;
import com.jalvizo.fuwumofang.View.ui.MySlidingMenu;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One listener serves all four spinner popups and the three page buttons. popFlag tells applySpinnerPick
 * which popup list a clicked position belongs to.
 */
public class OrderBvd extends Fragment implements AbstractSpinerAdapter.IOnItemSelectListener, View.OnClickListener {
    private static final String TAG = "Bvd";
    /**
     * Request codes for the two picker activities started here. onActivityResult matches on them,
     * so the two values must stay distinct.
     */
    private static final int SELECTROLE = 6;
    private static final int SELECTDATE = 5;

    /**
     * Recreated on each page click that has a fresh people selection, and used only to serialise
     * mSelectedUser into mDepartJson.
     */
    private StringBuilder mBuilder;
    private View mView;

    private MySimpleTreeAdapter mMySimpleTreeAdapter;
    private ListView mListView;
    private View mEmpty;
    private TextView mTvAffair;
    private Button mBt_pie;
    private Button mBt_sort;
    private Button mBt_detail;
    private FrameLayout mContentContainer;
    /**
     * Catalog tree parsed from the catalog response and handed to the tree adapter for the left
     * menu.
     */
    private ArrayList<CateNode> mNodes;
    private FragmentActivity mActivity;
    private ProgressDialog mDialog;
    /**
     * Created in initView before getData runs, because the catalog request uses this instance.
     * Later requests pass new listener instances, which still write the same fragment fields.
     */
    private MyResponseListener mResponseListener;
    private View mSwitchMenu;
    /**
     * Each of the four popups is rebuilt, with a new adapter and window, every time its option
     * list changes, instead of being updated in place.
     */
    private SpinerPopWindow mSpinerPopWindow;
    private SpinerPopWindow mSpinerPopWindow_Statics;
    private SpinerPopWindow mSpinerPopWindow_State;
    private SpinerPopWindow mSpinerPopWindow_Key;
    /**
     * Key-field options, rebuilt from scratch on every key/group response. It is null until the
     * first such response arrives.
     */
    private ArrayList<CustemObject> mKeyLists;
    /**
     * Currently chosen key field. Its parent value decides which group fields are offered.
     */
    private KeyAndStaticBean.DataBean.KeyBean mSelectedkeyBean;
    /**
     * Currently chosen group field. It is written by picks, by setStaticItem and by the response
     * handler, and read back from the cache.
     */
    private KeyAndStaticBean.DataBean.StaticsBean mTjStaNode;

    /**
     * Reassigned whenever any popup is rebuilt, so it refers only to the most recently built
     * adapter.
     */
    private CustemSpinerAdapter mAdapter;//选项适配器
    /**
     * Flow names for the affair popup, kept in the same order as mFlowNodes by setPop.
     */
    private List<CustemObject> nameList = new ArrayList<CustemObject>();
    private TextView mTv_value_key;
    /**
     * Which option list a popup click refers to: 0 affair, 1 state, 2 key, 3 group. Each row's
     * click handler sets it before showing its popup, and rebuilding the key or group lists also
     * sets it to 2 or 3.
     */
    private int popFlag = 0;//判断当前获取的popwindow数据源
    /**
     * Group-field options, limited to entries whose parent equals the selected key's parent. It
     * starts empty, so the group row does nothing until data arrives.
     */
    private ArrayList<CustemObject> mStaticslists = new ArrayList<CustemObject>();
    /**
     * Unfiltered group-field list from the last key/group response. setStaticItem filters it again
     * whenever a key is picked.
     */
    private List<KeyAndStaticBean.DataBean.StaticsBean> mStatics;
    private TextView mTv_value_statics;
    private TextView mTv_value_state;
    private MySlidingMenu mMySlidingMenu;
    /**
     * Flow whose id is sent with the statistics request and placed in the page Bundle. switchPager
     * and getSelectedData both dereference it.
     */
    private FlowNode mSelectedFlowNode = null;
    private Spinner mSp_select;
    private ArrayList<FlowNode> mFlowNodes;
    private TextView mTv_value_date;
    private View mSelect_ll_date;
    private View mSelect_ll_person;
    private View mSelect_ll_statics;
    private View select_ll_affair;
    private View mSelect_ll_key;
    private View mSelect_ll_state;
    /**
     * Starts at 2 (all). Apart from being sent with the query, it decides whether the date row
     * reacts to taps and how the date row is drawn.
     */
    private int mSelectedState = 2;//0代表进行中，1代表已完成，2代表全部
    private TextView mTv_value_person;
    //汇总字段
    private String mTjkey = null;
    /**
     * Parent value of whichever key or group field was written last. Picks, setStaticItem and the
     * response handler all overwrite it, and the latest writer's value is what gets sent.
     */
    private String mParent = null;
    //分组字段
    private String mTjsta = null;
    /**
     * Start and end of the query range. getData stores them as yyyy-MM-dd, and getSelectedData
     * widens them to whole days.
     */
    private String mStartTime;
    private String mEndTime;
    /**
     * People and positions returned by the person picker. It is reset to null when the picker
     * returns a result code other than 1.
     */
    private ArrayList<DepartNode> mSelectedUser;
    /**
     * Shows the sum taken from the statistics response.
     */
    private TextView mTvSum;
    //存放新的静态数据
    private List<KeyAndStaticBean.DataBean.StaticsBean> mCanShowStatics = new ArrayList<>();
    /**
     * Label for the people selection. onClick needs it to be non-null and different from the
     * placeholder text.
     */
    private String mDepartShowStr;
    /**
     * JSON array of {id, utype} objects sent with the query. onClick builds it from mSelectedUser,
     * or getCacheData reads it from the cache.
     */
    private String mDepartJson;
    /**
     * Display labels for the state popup, built in setStatePop.
     */
    private ArrayList<CustemObject> mStatelists;
    //显示选择的时间
    private String mMShowDateLab = "请选择时间";
    /**
     * True only while a key/group request started by getCacheData is pending. When it is set, the
     * response handler tries to restore cached key and group choices before falling back to the
     * first option.
     */
    private boolean mIsCache = false;
    /**
     * Raw key-field list from the last response, before it is converted into popup options.
     */
    private List<KeyAndStaticBean.DataBean.KeyBean> mKeyBean;
    /**
     * Department and user nodes parsed from the response with what code 95.
     */
    private ArrayList<DepartNode> mDepartNodes;
    private DepartNode mDepartNode;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent and with the application context. initView must run before
        // initClick and getData, because both use the views and the listener that initView sets
        // up.
        mView = View.inflate(App.getContext(), R.layout.bvd_old_fragment, null);
        initView();
        initClick();
        getData();
        // Logs the stored user id read from shared preferences.
        Log.e("Bvd", SharePreferenceUtil.getString(App.getContext(), "uid", ""));
        return mView;
    }

    /**
     * Sets the default query range, requests the catalog tree and builds the state popup. The
     * start comes from TimeUtil using the year, month and day that come from splitting today's
     * "yyyy-MM-dd" string on '-'. The end is today's string itself.
     */
    private void getData() {

        String date2Str = TimeUtil.date2Str(new Date(), "yyyy-MM-dd");

        String split[] = date2Str.split("-");
        mStartTime = TimeUtil.getSupportBeginDayofMonth(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]), 1);
        mEndTime = date2Str;
        // 获取当前时间为了能及时获取当天的时间
        Log.e("Bvd", "mStartTime" + mStartTime + "mEndTime" + mEndTime);
        // Uses the shared listener, and onStart shows the progress dialog only for this request.
        HttpConnection.getWorksheetCatalogListByM(mResponseListener);
        setStatePop();
    }

    /**
     * Brings the state label and date-row background in line with mSelectedState, then builds the
     * state popup. In the all branch (2), the date label is also reset to the placeholder.
     */
    private void setStatePop() {
        // State 0 (in progress) gets its own date-row background. The date row's click handler
        // also ignores taps in that state.
        if (mSelectedState == 1) {
            mTv_value_state.setText("已完成");
            mSelect_ll_date.setBackgroundResource(R.drawable.shape_spinner_bg);
        } else if (mSelectedState == 0) {
            mTv_value_state.setText("进行中");
            mSelect_ll_date.setBackgroundResource(R.drawable.shape_assign_bg_10);
        } else {
            mTv_value_state.setText("全部");
            mSelect_ll_date.setBackgroundResource(R.drawable.shape_spinner_bg);
            mTv_value_date.setText("请选择时间");

        }
        // The list holds display text only. applySpinnerPick matches the chosen state by its text, not by
        // its position, so the labels must stay identical to those compared there.
        mStatelists = new ArrayList<>();
        // Popup positions run 0 all, 1 in progress, 2 completed, which is not the same order as
        // the mSelectedState codes 2, 0 and 1.
        mStatelists.add(new CustemObject("全部"));
        mStatelists.add(new CustemObject("进行中"));
        mStatelists.add(new CustemObject("已完成"));
        mAdapter = new CustemSpinerAdapter(App.getContext());
        mAdapter.refreshData(mStatelists, 0);
        mSpinerPopWindow_State = new SpinerPopWindow(App.getContext());
        mSpinerPopWindow_State.setAdatper(mAdapter);
        // Clicks on every popup, this one included, arrive at onItemClick with only a position.
        mSpinerPopWindow_State.setItemListener(this);
    }

    /**
     * Sets up the menu toggle, the six filter rows and the three page buttons. Each popup row sets
     * popFlag before showing its popup and does nothing while its option list is empty.
     */
    private void initClick() {
        mSwitchMenu.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // Toggles the menu depending on its current drag state. Closing it here passes no
                // node, so the affair options stay as they are.
                if (mMySlidingMenu.currentState == MySlidingMenu.DragState.open) {
                    closeLeftMenu(null);
                } else {
                    openLeftMenu();
                }
            }
        });
        select_ll_affair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nameList only gains entries in setPop, which also creates mSpinerPopWindow. This
                // check therefore also keeps a popup that has not been built yet from being shown.
                if (nameList != null && nameList.size() > 0) {
                    popFlag = 0;
                    // The popup is sized to the width of the row it drops down from.
                    mSpinerPopWindow.setWidth(select_ll_affair.getWidth());
                    mSpinerPopWindow.showAsDropDown(select_ll_affair);
                }
            }
        });
        mSelect_ll_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setStatePop always fills three entries, so this check passes once getData has
                // run.
                if (mStatelists != null && mStatelists.size() > 0) {
                    popFlag = 1;
                    mSpinerPopWindow_State.setWidth(mSelect_ll_state.getWidth());
                    mSpinerPopWindow_State.showAsDropDown(mSelect_ll_state);
                }
            }
        });
        mSelect_ll_key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key popup is created in the same response pass that assigns mKeyLists, so a
                // non-null list means a popup exists.
                if (mKeyLists != null && mKeyLists.size() > 0) {
                    popFlag = 2;
                    mSpinerPopWindow_Key.setWidth(mSelect_ll_key.getWidth());
                    mSpinerPopWindow_Key.showAsDropDown(mSelect_ll_key);
                }
            }
        });
        mSelect_ll_statics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e(TAG, "mStaticslists.size:" + mStaticslists.size());
                // mStaticslists starts as an empty list and stays empty until a key/group response
                // or setStaticItem fills it.
                if (mStaticslists != null && mStaticslists.size() > 0) {
                    popFlag = 3;
                    mSpinerPopWindow_Statics.setWidth(mSelect_ll_statics.getWidth());
                    mSpinerPopWindow_Statics.showAsDropDown(mSelect_ll_statics);
                }
            }
        });
        mSelect_ll_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date picker opens only for completed (1) or all (2), so in the in-progress
                // state the date row ignores taps.
                if (mSelectedState==1||mSelectedState==2){
                    Intent intent = new Intent(App.getContext(), SelectDate.class);
                    // The chosen range comes back through onActivityResult under SELECTDATE.
                    startActivityForResult(intent, SELECTDATE);
                }
            }
        });
        mSelect_ll_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(App.getContext(), SelectDepartPopForBvd.class);
                // The selection comes back through onActivityResult under SELECTROLE and counts
                // only when the result code is 1.
                startActivityForResult(intent, SELECTROLE);
            }
        });
        // All three page buttons share onClick(View), which validates the filters and then calls
        // switchPager with the button id.
        mBt_pie.setOnClickListener(this);
        mBt_sort.setOnClickListener(this);
        mBt_detail.setOnClickListener(this);
    }

    /**
     * When node is null the menu just closes. When a node is given, its flows replace the affair
     * options and the first flow's fields are requested by setPop.
     */
    private void closeLeftMenu(CateNode node) {
        if (node != null) {
            mFlowNodes = node.getFlowNodes();
            setPop(mFlowNodes);
        }
        // The tree list stops taking clicks while the menu is closed, and openLeftMenu turns that
        // back on.
        mListView.setClickable(false);
        mMySlidingMenu.closeMenu();
    }

    /**
     * Rebuilds nameList from the flow names, selects the first flow and requests its key/group
     * fields, then rebuilds the affair popup. It reads mFlowNodes rather than its parameter, so
     * the caller must assign mFlowNodes first, as closeLeftMenu does.
     */
    private void setPop(ArrayList<FlowNode> flowNodes) {
        if (nameList != null) {
            nameList.clear();
        }
        for (int i = 0; i < flowNodes.size(); i++) {
            CustemObject object = new CustemObject();
            object.data = flowNodes.get(i).getName();
            nameList.add(object);
        }

        // With no flows, the previous mSelectedFlowNode and labels stay, and the affair popup is
        // rebuilt with an empty list.
        if (nameList.size() > 0) {
            mSelectedFlowNode = mFlowNodes.get(0);
            mTvAffair.setText("" + nameList.get(0).toString());
            // A fresh flow choice must not restore cached key and group selections, so the cache
            // flag is cleared before the request goes out.
            mIsCache = false;
            HttpConnection.GetFlowKeyStaData(mFlowNodes.get(0).getFlowid(), new MyResponseListener());
        }
        //设置选择的事务的Popwindow
        mAdapter = new CustemSpinerAdapter(App.getContext());
        mAdapter.refreshData(nameList, 0);
        mSpinerPopWindow = new SpinerPopWindow(App.getContext());
        mSpinerPopWindow.setAdatper(mAdapter);
        mSpinerPopWindow.setItemListener(this);
    }

    private void openLeftMenu() {
        mMySlidingMenu.openMenu();
        mListView.setClickable(true);
    }

    /**
     * Finds every view used later and creates the shared response listener. The progress dialog is
     * created only when the fragment has an activity, and the response handler checks mActivity
     * before touching the dialog.
     */
    private void initView() {
        mActivity = getActivity();
        mMySlidingMenu = (MySlidingMenu) mView.findViewById(R.id.mian_slidingmenu);
        mSwitchMenu = mView.findViewById(R.id.switch_menu);
        mResponseListener = new MyResponseListener();
        mListView = (ListView) mView.findViewById(R.id.bvd_menu_lv);
        mEmpty = mView.findViewById(R.id.empty);
        select_ll_affair = mView.findViewById(R.id.select_ll_affair);
        mTvAffair = (TextView) mView.findViewById(R.id.tv_value_affair);
        mBt_pie = (Button) mView.findViewById(R.id.bt_pie);
        mBt_sort = (Button) mView.findViewById(R.id.bt_sort);
        mBt_detail = (Button) mView.findViewById(R.id.bt_detail);
        mContentContainer = (FrameLayout) mView.findViewById(R.id.bvd_content_container);
        //选项的初始化
        mSelect_ll_state = mView.findViewById(R.id.select_ll_state);
        mTv_value_state = (TextView) mView.findViewById(R.id.tv_value_state);
        mSelect_ll_key = mView.findViewById(R.id.select_ll_key);
        mSelect_ll_statics = mView.findViewById(R.id.select_ll_statics);
        mTv_value_key = (TextView) mView.findViewById(R.id.tv_value_key);
        mTv_value_statics = (TextView) mView.findViewById(R.id.tv_value_statics);
        mSelect_ll_date = mView.findViewById(R.id.select_ll_date);
        mSelect_ll_person = mView.findViewById(R.id.select_ll_person);
        mTvSum = (TextView) mView.findViewById(R.id.tv_sum);
        mTv_value_date = (TextView) mView.findViewById(R.id.tv_value_date);
        mTv_value_person = (TextView) mView.findViewById(R.id.tv_value_person);

        if (mActivity != null) {//防止崩溃
            mDialog = new ProgressDialog(mActivity);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }

    @Override
    public void onItemClick(int pos) {
        Log.e(TAG, "pos" + pos);
        applySpinnerPick(pos);
    }

    /**
     * Applies a popup pick to the list chosen by popFlag. The branches are separate ifs, not
     * else-ifs. A key pick with mStatics set calls setStaticItem, which leaves popFlag at 3, so
     * the group block below then also runs, with pos reset to 0.
     */
    private void applySpinnerPick(int pos) {
        Log.e(TAG, "popFlag:" + popFlag);
        if (popFlag == 0) {

            if (pos >= 0 && pos <= nameList.size()) {
                CustemObject value = nameList.get(pos);
                mTvAffair.setText(value.toString());
                // The chosen flow is found by comparing name text, so when two flows share a name,
                // the first one in mFlowNodes is used.
                if (mFlowNodes != null)
                    for (int i = 0; i < mFlowNodes.size(); i++) {
                        if (mFlowNodes.get(i).getName().equals(value.toString())) {
                            mSelectedFlowNode = mFlowNodes.get(i);

                            mIsCache = false;
                            // Loads the picked flow's key/group fields with the cache flag
                            // cleared, so the first key and group become the defaults.
                            HttpConnection.GetFlowKeyStaData(mFlowNodes.get(i).getFlowid(), new MyResponseListener());
                            break;
                        }
                    }
                Log.e(TAG, "=====value.toString():" + value.toString());

            }
        }
        if (popFlag == 1) {
            Log.e(TAG, "popFlag" + popFlag);
            // The state code is set by comparing label text, so these strings must match the
            // labels built in setStatePop.
            if (pos >= 0 && pos <= mStatelists.size()) {
                CustemObject value = mStatelists.get(pos);
                mTv_value_state.setText(value.toString());
                Log.e(TAG, "popFlag" + popFlag);
                // In progress (0) changes the date-row look. All (2) also resets the date label to
                // the placeholder, but mStartTime and mEndTime keep their values.
                if (value.toString().equals("进行中")) {
                    mSelectedState = 0;
                    mSelect_ll_date.setBackgroundResource(R.drawable.shape_assign_bg_10);
                } else if (value.toString().equals("已完成")) {
                    mSelectedState = 1;

                    mSelect_ll_date.setBackgroundResource(R.drawable.shape_spinner_bg);

                } else if (value.toString().equals("全部")) {
                    mSelectedState = 2;
                    mSelect_ll_date.setBackgroundResource(R.drawable.shape_spinner_bg);
                    //请选择时间
                    mTv_value_date.setText("请选择时间");

                }
            }
        }
        if (popFlag == 2) {
            // Stores the picked key as a new KeyBean and updates mTjkey and mParent, then
            // refilters the group options for the new parent.
            if (pos >= 0 && mKeyLists != null && pos <= mKeyLists.size()) {
                CustemObject value = mKeyLists.get(pos);
                mTv_value_key.setText(value.toString());
                KeyAndStaticBean.DataBean.KeyBean keyBean = new KeyAndStaticBean.DataBean.KeyBean();
                mTjkey = value.getKey();
                mParent = value.getParent();
                keyBean.setField_name(value.data);
                keyBean.setField_key(value.key);
                keyBean.setParent(value.parent);
                mSelectedkeyBean = keyBean;

                //将静态字段更新到popwindow选项
                pos = 0;
                // mStatics stays null until a key/group response has delivered group data, and
                // setStaticItem iterates it without a check of its own.
                if (mStatics != null) {
                    setStaticItem(mSelectedkeyBean);
                }
            }
        }
        if (popFlag == 3) {
            // Stores the picked group field as a new StaticsBean, and its parent replaces the
            // key's parent in mParent.
            if (pos >= 0 && mStaticslists != null && pos < mStaticslists.size()) {
                CustemObject value = mStaticslists.get(pos);
                mTv_value_statics.setText(value.toString());
                KeyAndStaticBean.DataBean.StaticsBean staticsBean = new KeyAndStaticBean.DataBean.StaticsBean();
                mTjsta = value.getKey();
                mParent = value.parent;
                staticsBean.setField_name(value.data);
                staticsBean.setField_key(value.key);
                staticsBean.setParent(value.parent);
                mTjStaNode = staticsBean;

            }

        }

    }

    @Override
    public void onClick(View v) {
        //如果汇总字段和分组字段为空不能请求
        if (mTv_value_key != null && mTv_value_key.getText() != null && (mTv_value_key.getText().equals("") || mTv_value_key.getText().equals("请选择汇总字段"))) {
            Toast.makeText(App.getContext(), "汇总字段不能为空", Toast.LENGTH_SHORT).show();
        } else if (mTjkey != null && !mTjkey.equals("")) {
            if (mTv_value_statics != null && mTv_value_statics.getText() != null && (mTv_value_statics.getText().equals("") || mTv_value_statics.getText().equals("请选择分组字段"))) {
                Toast.makeText(App.getContext(), "分组字段不能为空", Toast.LENGTH_SHORT).show();
            } else if (mTjsta != null && !mTjsta.equals("")) {
                if (mStartTime != null && !mStartTime.equals("") && mEndTime != null && !mEndTime.equals("")) {
                    if (mDepartShowStr != null && !mDepartShowStr.equals("请选择人员或职位")) {
                        if (mDepartShowStr.equals("请选择人员或职位")) {
                            Toast.makeText(App.getContext(), "未选择人员或职位", Toast.LENGTH_SHORT).show();
                        } else if (mSelectedUser != null && mSelectedUser.size() > 0
                                || mDepartJson != null && !mDepartJson.equals("")) {
                            if (mSelectedUser != null && mSelectedUser.size() > 0) {

                                // Example: a user with deptid 7 followed by a position with deptid
                                // 9 produces [{"id":"7","utype":1},{"id":"9","utype":2}].
                                mBuilder = new StringBuilder();
                                mBuilder.append("[");
                                for (int i = 0; i < mSelectedUser.size(); i++) {
                                    DepartNode departNode = mSelectedUser.get(i);
                                    int utype;
                                    if (departNode.isUser) {
                                        //人
                                        utype=1;
                                    } else {
                                        //职务
                                        utype = 2;
                                    }
                                    mBuilder.append("{\"id\":\"" + departNode.getDeptid() + "\",\"utype\":" + utype + "}");
                                    // A comma goes only between elements, so the last entry is not
                                    // followed by one.
                                    if (i<mSelectedUser.size()-1){
                                        mBuilder.append(",");
                                    }
                                }
                                mBuilder.append("]");
                                mDepartJson = mBuilder.toString();
                                Log.e(TAG,"mDepartJson:"+mDepartJson);
                            }
                            // The sum request is asynchronous and independent of the page swap,
                            // and its result only updates mTvSum.
                            getSelectedData();
                            switchPager(v.getId());
                        } else {
                            Toast.makeText(App.getContext(), "未选择人员或职位", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(App.getContext(), "未选择人员或职位", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(App.getContext(), "时间不可为空", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(App.getContext(), "统计字段不可为空", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(App.getContext(), "关键字段不可为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Puts every filter into a Bundle, highlights the chosen button and replaces the content
     * container with the matching child page. mSelectedFlowNode must be set, and id must be one of
     * the three button ids, since a fragment is created only in those cases.
     */
    public void switchPager(int id) {
        Fragment fragment = null;
        String tag = null;
        Bundle bundle = new Bundle();
        bundle.putString("mTjkey", mTjkey);
        bundle.putString("mParent", mParent);
        bundle.putString("mTjsta", mTjsta);
        bundle.putString("mStartTime", mStartTime);
        bundle.putString("mEndTime", mEndTime);
        bundle.putInt("mSelectedState", mSelectedState);
        bundle.putString("wftId", mSelectedFlowNode.getFlowid());
        // Under "selectedUser" the page receives the JSON string, not the DepartNode list.
        bundle.putString("selectedUser", mDepartJson);
        switch (id) {
            case R.id.bt_pie:
                // Each case sets all three button backgrounds, so only the chosen button shows its
                // selected image.
                mBt_pie.setBackgroundResource(R.mipmap.pie_selected);
                mBt_sort.setBackgroundResource(R.mipmap.sort_normal);
                mBt_detail.setBackgroundResource(R.mipmap.detail_normal);
                fragment = new PiePager();
                break;
            case R.id.bt_sort:
                mBt_pie.setBackgroundResource(R.mipmap.pie_normal);
                mBt_sort.setBackgroundResource(R.mipmap.sort_selected);
                mBt_detail.setBackgroundResource(R.mipmap.detail_normal);
                fragment = new TopN();
                break;
            case R.id.bt_detail:
                mBt_pie.setBackgroundResource(R.mipmap.pie_normal);
                mBt_sort.setBackgroundResource(R.mipmap.sort_normal);
                mBt_detail.setBackgroundResource(R.mipmap.detail_selected);
                fragment = new DetailData();
                break;
        }
        // The child page reads its filters from these arguments.
        fragment.setArguments(bundle);
        //获取碎片管理者
        FragmentManager fragmentManager = getChildFragmentManager();
        //开启事务
        fragmentManager.beginTransaction().replace(R.id.bvd_content_container, fragment, tag).commit();
    }

    /**
     * Restores a saved query. It reads the flow, requests its fields with the cache flag set, and
     * then reads the group, key, times, state and people. The labels are filled and the pie page
     * opened only when the flow, group and key are all present and both people strings are
     * non-empty.
     */
    private void getCacheData() {
        mSelectedFlowNode = (FlowNode) SharePreferenceUtil.readObject(App.getContext(), "orderbvdselectedflownode");
        if (mSelectedFlowNode != null) {

            //通过缓存获取静态字段和关键字段
            mIsCache = true;
            // The cache flag tells the response handler to prefer cached key and group selections
            // over the first options.
            HttpConnection.GetFlowKeyStaData(mSelectedFlowNode.getFlowid(), new MyResponseListener());
            mTjStaNode = (KeyAndStaticBean.DataBean.StaticsBean) SharePreferenceUtil.readObject(App.getContext(), "orderstrstaticsselected");

            if (mTjStaNode != null) {

                // mParent first takes the group's parent, and the key's parent then overwrites it
                // a few lines below.
                mParent = mTjStaNode.getParent();
                mSelectedkeyBean = (KeyAndStaticBean.DataBean.KeyBean) SharePreferenceUtil.readObject(App.getContext(), "orderkeylistsselected");

                if (mSelectedkeyBean != null) {
                    mParent = mSelectedkeyBean.getParent();

                    String date2Str = TimeUtil.date2Str(new Date(), "yyyy-MM-dd");

                    // Both times fall back to the same TimeUtil result computed from today's date.
                    mStartTime = SharePreferenceUtil.getString(App.getContext(), "orderbvdstarttime", TimeUtil.getMondayOrSunday(date2Str, 1));
                    mEndTime = SharePreferenceUtil.getString(App.getContext(), "orderbvdendtime", TimeUtil.getMondayOrSunday(date2Str, 1));

                    mMShowDateLab = SharePreferenceUtil.getString(App.getContext(), "orderstrtime", null);
                    // State falls back to 0 when nothing was saved.
                    mSelectedState = SharePreferenceUtil.getInt(App.getContext(), "orderselectedstate", 0);
                    mDepartJson = SharePreferenceUtil.getString(App.getContext(), "orderbvddepartlists", "");
                    mDepartShowStr = SharePreferenceUtil.getString(App.getContext(), "ORDERBVDDEPARTLISTSSTR", "");

                    // An empty people JSON or label stops the restore here, and the other cached
                    // values stay assigned to fields without being shown.
                    if (!mDepartJson.equals("") && !mDepartShowStr.equals("")) {


                        mTvAffair.setText("" + mSelectedFlowNode.getName());

                        Log.e(TAG, "mSelectedState" + mSelectedState);
                        if (mSelectedState == 0) {
                            mTv_value_state.setText("进行中");
                        } else if (mSelectedState == 1) {
                            mTv_value_state.setText("已完成");
                        } else if (mSelectedState == 2) {
                            mTv_value_state.setText("全部");
                        }
                        if (mSelectedState == 1) {
                            mSelect_ll_date.setBackgroundResource(R.drawable.shape_spinner_bg);
                        }
                        else if (mSelectedState==0){
                            mSelect_ll_date.setBackgroundResource(R.drawable.shape_assign_bg_10);
                        }else if (mSelectedState==2){
                            mSelect_ll_date.setBackgroundResource(R.drawable.shape_spinner_bg);
                        }
                        mTv_value_key.setText("" + mSelectedkeyBean.getField_name());
                        mTjkey = mSelectedkeyBean.getField_key();
                        mTv_value_statics.setText("" + mTjStaNode.getField_name());
                        mTjsta = mTjStaNode.getField_key();

                        mTv_value_date.setText("" + mMShowDateLab);
                        mTv_value_person.setText("" + mDepartShowStr);

                        // Opens the pie page directly, without onClick's validation and without a
                        // sum request.
                        switchPager(R.id.bt_pie);


                    }
                }
            }
        }

    }

    /**
     * Saves the current query under the keys that getCacheData reads, so the key names in the two
     * methods must match. The flow list is turned into JSON only for the log line.
     */
    private void CacheData() {


        Gson gson = new Gson();
        String strFlowNodes = gson.toJson(mFlowNodes);
        Log.e(TAG, "strFlowNodes: " + strFlowNodes);
        SharePreferenceUtil.saveObject(App.getContext(), "orderbvdselectedflownode", mSelectedFlowNode);
        // 缓存静态字段
        String strStatics = gson.toJson(mStatics);
        Log.e(TAG, "strStatics: " + strStatics);
        // The group list is stored as a JSON object whose data field holds the array. getCacheData
        // does not read this key.
        SharePreferenceUtil.saveString(App.getContext(), "orderstrstatics", "{\"data\":" + gson.toJson(mStatics) + "}");
        SharePreferenceUtil.saveObject(App.getContext(), "orderstrstaticsselected", mTjStaNode);
        SharePreferenceUtil.saveObject(App.getContext(), "orderkeylistsselected", mSelectedkeyBean);
        //开始时间和结束时间的字符串缓存
        SharePreferenceUtil.saveString(App.getContext(), "orderbvdstarttime", mStartTime);
        SharePreferenceUtil.saveString(App.getContext(), "orderbvdendtime", mEndTime);
        SharePreferenceUtil.saveString(App.getContext(), "orderstrtime", mMShowDateLab);
        //状态的缓存
        SharePreferenceUtil.saveInt(App.getContext(), "orderselectedstate", mSelectedState);
        //部门人员的缓存
        SharePreferenceUtil.saveString(App.getContext(), "orderbvddepartlists", mDepartJson);
        SharePreferenceUtil.saveString(App.getContext(), "ORDERBVDDEPARTLISTSSTR", mDepartShowStr);


    }

    /**
     * Requests the statistics for the selected flow. Besides the flow id, key, group and parent,
     * it sends the people JSON, the state code, the literal "top5" and the value 1. Dates are
     * widened to whole days: a start of yyyy-MM-dd is sent as "yyyy-MM-dd 00:00:00" and an end as
     * "yyyy-MM-dd 23:59:59".
     */
    private void getSelectedData() {

        Log.e(TAG, "key:" + mTjkey + ":::mTjsta:" + mTjsta + ":::" + mParent);
        HttpConnection.getCalStaticValuesByFlowId(mSelectedFlowNode.getFlowid(), mTjkey, mTjsta, mDepartJson, mStartTime + " 00:00:00", mEndTime + " 23:59:59", "top5", mSelectedState, mParent, 1, new MyResponseListener());
    }

    /**
     * Filters mStatics down to the group fields that share the key's parent, selects the first one
     * and rebuilds the group popup. Example: with a key parent A and group parents A, B, A, two
     * options remain and the first A entry is selected. The caller must make sure mStatics is
     * non-null.
     */
    private void setStaticItem(KeyAndStaticBean.DataBean.KeyBean selectedkeyBean) {
        if (selectedkeyBean != null) {
            //跟新分组字段数据源
            mStaticslists.clear();

            // Both filtered lists are cleared together, so they hold the same matches in the same
            // order.
            mCanShowStatics.clear();
            for (int i = 0; i < mStatics.size(); i++) {
                CustemObject object = new CustemObject();
                if (selectedkeyBean.getParent().equals(mStatics.get(i).getParent())) {
                    object.data = mStatics.get(i).getField_name();
                    object.key = mStatics.get(i).getField_key();
                    object.parent = mStatics.get(i).getParent();
                    mStaticslists.add(object);
                    //存放新的静态数据
                    mCanShowStatics.add(mStatics.get(i));
                }
            }
        }

        //将分组字段中显示的文字改为mStaticslists的第一个，如果没有就默认显示"请选择分组字段"
        if (mStaticslists.size() > 0) {
            mTv_value_statics.setText("" + mStaticslists.get(0).data);
            mTjsta = mStaticslists.get(0).getKey();
            mParent = mStaticslists.get(0).parent;

            KeyAndStaticBean.DataBean.StaticsBean staticsBean = new KeyAndStaticBean.DataBean.StaticsBean();
            staticsBean.setField_name(mStaticslists.get(0).data);
            staticsBean.setField_key(mStaticslists.get(0).getKey());
            staticsBean.setParent(mStaticslists.get(0).parent);
            mTjStaNode = staticsBean;

        } else mTv_value_statics.setText("请选择分组字段");

        //更新Popwindow ，与获取事务之后的处理相同
        popFlag = 3;
        mAdapter = new CustemSpinerAdapter(App.getContext());
        mAdapter.refreshData(mStaticslists, 0);
        mSpinerPopWindow_Statics = new SpinerPopWindow(App.getContext());
        mSpinerPopWindow_Statics.setAdatper(mAdapter);
        mSpinerPopWindow_Statics.setItemListener(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == SELECTDATE) {

                // All three date values come from the picker's extras, and the date label shows
                // the picker's own text.
                mStartTime = data.getStringExtra("startTime");
                mEndTime = data.getStringExtra("endTime");
                mMShowDateLab= data.getStringExtra("mShowDateLab");
                Log.e(TAG, "mStartTime:" + mStartTime + "::::endTime:" + mEndTime + ":::mMShowDateLab" + mMShowDateLab);

                mTv_value_date.setText("" + mMShowDateLab);
            }

//选择的人的显示
            if (requestCode == SELECTROLE) {

                // Only result code 1 counts as a selection. Any other code clears mSelectedUser
                // but leaves the people label and mDepartJson unchanged.
                if (resultCode == 1) {

                    //部门和人员的数据源
                    mSelectedUser = (ArrayList<DepartNode>) data.getSerializableExtra("selectedUser");

                    if (mSelectedUser != null) {
                        // Label rules: an empty list shows the prompt, a single node shows its
                        // name, and several nodes show the first name plus a suffix. For example,
                        // three nodes with the first named Sales give "Sales等".
                        if (mSelectedUser.size() <= 0)
                            mDepartShowStr = "请选择人员或职位";
                        else if (mSelectedUser.size() == 1) {

                            mDepartShowStr = "" + mSelectedUser.get(0).deptname;
                        } else
                            mDepartShowStr = mSelectedUser.get(0).deptname + "等";

                        mTv_value_person.setText("" + mDepartShowStr);
                    }
                } else {
                    mSelectedUser = null;
                }
            }
        }

    }

    /**
     * Handles every request made here and tells the responses apart by their what code. Several
     * instances exist, but all of them write to the same fragment fields.
     */
    class MyResponseListener implements OnResponseListener<String> {
        @Override
        public void onStart(int what) {
            // 18: 事务目录列表
            if (what == HttpConnection.GETSERVICECATALOGLIST && mActivity != null) {

                mDialog.setMessage("正在请求数据！");
                mDialog.show();
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {

            String data = response.get();
            // A session-timeout marker anywhere in the body triggers a re-login and skips all
            // other handling.
            if (data != null && data.contains("SessionTimeOut")) {

                CommonUtil.relogin();
            } else {
                try {
                    Log.e(TAG, "data" + data);
                    // Success is detected by substring. Otherwise the body is only logged, and the
                    // catalog dialog is dismissed if one was shown.
                    if (data != null && data.contains("success")) {

                        //获取事务目录列表
                        if (what == HttpConnection.GETSERVICECATALOGLIST) {
                            // mActivity was captured in initView, so a fragment created without an
                            // activity never touches the dialog.
                            if (mActivity == null) {
                                return;
                            }

                            mDialog.dismiss();
                            mNodes = new ArrayList<CateNode>();
                            try {
                                // Fills mNodes from the body, and a reflection failure here lands
                                // in the IllegalAccessException handler below.
                                CommonUtil.parseJson(data, mNodes);
                                if (mNodes != null && mNodes.size() > 0) {

                                    mEmpty.setVisibility(View.GONE);//隐藏原始界面空白提示

                                    mMySimpleTreeAdapter = new MySimpleTreeAdapter(mListView, App.getContext(), mNodes, 10);
                                    mMySimpleTreeAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                                        @Override
                                        public void onClick(final CateNode node, int position) {

                                            // Tree taps take effect only while the menu is open. A
                                            // node with no flows shows a toast instead of closing
                                            // the menu.
                                            if (mMySlidingMenu.currentState == MySlidingMenu.DragState.open) {

                                                if (node.getFlowNodes().size() > 0) {

                                                    closeLeftMenu(node);

                                                } else if (node.getFlowNodes().size() <= 0) {
                                                    Toast.makeText(App.getContext(), "无事务", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
                                    });
                                    mListView.setAdapter(mMySimpleTreeAdapter);
                                } else {

                                    mEmpty.setVisibility(View.VISIBLE);//显示原始界面空白提示
                                    ((TextView) mEmpty).setText("暂无数据");
                                }
                                mDialog.dismiss();
                            } catch (IllegalAccessException e) {
                                mDialog.setMessage("获取数据失败");
                                mDialog.show();
                                mEmpty.setVisibility(View.VISIBLE);//显示原始界面空白提示
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mDialog.dismiss();
                                    }
                                }, 1000);
                                e.printStackTrace();
                            }
                        }
                        //获得关键字段和静态字段
                        if (what == HttpConnection.GETFLOWKEYSTADATA) {
                            Log.e(TAG, "data" + data);
                            // The body is parsed as a KeyAndStaticBean, and its status field is
                            // checked again, beyond the earlier substring test.
                            KeyAndStaticBean keyAndStaticBean = new Gson().fromJson(data, KeyAndStaticBean.class);
                            if (keyAndStaticBean != null && keyAndStaticBean.getStatus().equals("success")) {
                                KeyAndStaticBean.DataBean keyAndStaticBeanData = keyAndStaticBean.getData();
                                // New lists replace the old option lists on every response, so the
                                // options from the previous flow are discarded before being
                                // rebuilt.
                                mKeyLists = new ArrayList<>();
                                mStaticslists = new ArrayList<>();
                                if (keyAndStaticBeanData != null) {

                                    mKeyBean = keyAndStaticBeanData.getKey();
                                    if (mKeyBean != null) {

                                        for (int i = 0; i < mKeyBean.size(); i++) {
                                            CustemObject object = new CustemObject();
                                            object.data = mKeyBean.get(i).getField_name();
                                            object.key = mKeyBean.get(i).getField_key();
                                            object.parent = mKeyBean.get(i).getParent();
                                            mKeyLists.add(object);
                                        }
                                        // 如果得到关键字数据则设置TextView的自动显示
                                        if (mKeyLists.size() > 0) {

                                            // Reads the cached key stored under
                                            // "keylistsselected". It is used only while mIsCache
                                            // is set.
                                            mSelectedkeyBean = (KeyAndStaticBean.DataBean.KeyBean) SharePreferenceUtil.readObject(App.getContext(), "keylistsselected");

                                            // A cached key is kept only if its field_key is still
                                            // among the offered keys. Otherwise the first key is
                                            // selected.
                                            if (mSelectedkeyBean != null && mIsCache) {
                                                boolean isContainCacheKey = false;
                                                for (int i = 0; i < mKeyLists.size(); i++) {
                                                    if (mKeyLists.get(i).key.equals(mSelectedkeyBean.getField_key())) {
                                                        mTv_value_key.setText("" + mSelectedkeyBean.getField_name());
                                                        mTjkey = mSelectedkeyBean.getField_key();
                                                        mParent = mSelectedkeyBean.getParent();
                                                        isContainCacheKey = true;
                                                        break;
                                                    }
                                                }
                                                if (!isContainCacheKey) {
                                                    mTv_value_key.setText("" + mKeyLists.get(0).toString());
                                                    mTjkey = mKeyLists.get(0).getKey();
                                                    KeyAndStaticBean.DataBean.KeyBean keyBean = new KeyAndStaticBean.DataBean.KeyBean();
                                                    keyBean.setField_key(mKeyLists.get(0).getKey());
                                                    keyBean.setField_name(mKeyLists.get(0).data);
                                                    keyBean.setParent(mKeyLists.get(0).parent);
                                                    mSelectedkeyBean = keyBean;
                                                    if (!mIsCache) {
                                                        mParent = mKeyBean.get(0).getParent();
                                                    }
                                                }

                                            } else {
                                                mTv_value_key.setText("" + mKeyLists.get(0).toString());
                                                mTjkey = mKeyLists.get(0).getKey();
                                                mParent = mKeyLists.get(0).getParent();
                                                KeyAndStaticBean.DataBean.KeyBean keyBean = new KeyAndStaticBean.DataBean.KeyBean();
                                                keyBean.setField_name(mKeyLists.get(0).getData());
                                                keyBean.setField_key(mKeyLists.get(0).getKey());
                                                keyBean.setParent(mKeyLists.get(0).getParent());
                                                mSelectedkeyBean = keyBean;
                                            }


                                        }

                                        // Setting popFlag here also changes which list the next
                                        // popup click is applied to, until a row handler sets it
                                        // again.
                                        popFlag = 2;
                                        mAdapter = new CustemSpinerAdapter(App.getContext());
                                        mAdapter.refreshData(mKeyLists, 0);
                                        mSpinerPopWindow_Key = new SpinerPopWindow(App.getContext());
                                        mSpinerPopWindow_Key.setAdatper(mAdapter);
                                        mSpinerPopWindow_Key.setItemListener(OrderBvd.this);
                                    } else {
                                        // Without key data the key popup is rebuilt empty, and the
                                        // prompt label blocks onClick.
                                        mKeyLists.clear();
                                        mTv_value_key.setText("请选择汇总字段");

                                        mAdapter = new CustemSpinerAdapter(App.getContext());
                                        mAdapter.refreshData(mKeyLists, 0);
                                        mSpinerPopWindow_Key = new SpinerPopWindow(App.getContext());
                                        mSpinerPopWindow_Key.setAdatper(mAdapter);
                                        mSpinerPopWindow_Key.setItemListener(OrderBvd.this);
                                    }

                                    //获取静态字段
                                    mStatics = keyAndStaticBean.getData().getStatics();
                                    //如果得到静态字段则设置静态字段的POPWINDOW的数据源
                                    if (mStatics != null) {
                                        //判断size是否大于0而且mKeyBean.get(0)是否ok
                                        if (mKeyBean != null && mKeyBean.size() > 0 && mKeyBean.get(0) != null)
                                            for (int i = 0; i < mStatics.size(); i++) {
                                                CustemObject object = new CustemObject();
                                                //判断分组字段和关键字段的父节点是否相同，若相同则符合

                                                if (mSelectedkeyBean.getParent().equals(mStatics.get(i).getParent())) {
                                                    object.data = mStatics.get(i).getField_name();
                                                    object.key = mStatics.get(i).getField_key();
                                                    object.parent = mStatics.get(i).getParent();
                                                    mStaticslists.add(object);
                                                    //存放新的静态数据
                                                    mCanShowStatics.add(mStatics.get(i));
                                                    // On every match mParent is set to the first key's
                                                    // parent, not to the matched group field's parent.
                                                    mParent = mKeyBean.get(0).getParent();
                                                }
                                            }


                                        //将分组字段中显示的文字改为mStaticslists的第一个
                                        if (mStaticslists.size() > 0) {
                                            // Reads the cached group stored under
                                            // "strstaticsselected". Like the key, it is restored
                                            // only if its field_key is among the filtered options.
                                            mTjStaNode = (KeyAndStaticBean.DataBean.StaticsBean) SharePreferenceUtil.readObject(App.getContext(), "strstaticsselected");

                                            if (mTjStaNode != null && mIsCache) {
                                                boolean isContainCacheStatic = false;
                                                for (int i = 0; i < mStaticslists.size(); i++) {
                                                    if (mStaticslists.get(i).key.equals(mTjStaNode.getField_key())) {
                                                        mTv_value_statics.setText("" + mTjStaNode.getField_name());
                                                        mTjsta = mTjStaNode.getField_key();
                                                        mParent = mTjStaNode.getParent();
                                                        isContainCacheStatic = true;

                                                        break;
                                                    }
                                                }
                                                if (!isContainCacheStatic) {
                                                    mTv_value_statics.setText("" + mStaticslists.get(0).toString());
                                                    mTjsta = mStaticslists.get(0).getKey();
                                                    mParent = mStaticslists.get(0).getParent();
                                                    KeyAndStaticBean.DataBean.StaticsBean staticsBean = new KeyAndStaticBean.DataBean.StaticsBean();
                                                    staticsBean.setParent(mStaticslists.get(0).getParent());
                                                    staticsBean.setField_key(mStaticslists.get(0).getKey());
                                                    staticsBean.setField_name(mStaticslists.get(0).getData());
                                                    mTjStaNode = staticsBean;
                                                }
                                            } else {
                                                mTv_value_statics.setText("" + mStaticslists.get(0).toString());
                                                mTjsta = mStaticslists.get(0).getKey();

                                                KeyAndStaticBean.DataBean.StaticsBean staticsBean = new KeyAndStaticBean.DataBean.StaticsBean();
                                                staticsBean.setField_key(mStaticslists.get(0).getKey());
                                                staticsBean.setField_name(mStaticslists.get(0).getData());
                                                staticsBean.setParent(mStaticslists.get(0).getParent());
                                                mTjStaNode = staticsBean;
                                            }
                                        }

                                        //更新Popwindow ，与获取事务之后的处理相同
                                        popFlag = 3;
                                        mAdapter = new CustemSpinerAdapter(App.getContext());
                                        mAdapter.refreshData(mStaticslists, 0);
                                        mSpinerPopWindow_Statics = new SpinerPopWindow(App.getContext());
                                        mSpinerPopWindow_Statics.setAdatper(mAdapter);
                                        mSpinerPopWindow_Statics.setItemListener(OrderBvd.this);

                                    } else {
                                        //改分组字段中的数据为默认的"请选择分组字段"
                                        mTv_value_statics.setText("请选择分组字段");
                                        mStaticslists.clear();
                                        mAdapter = new CustemSpinerAdapter(App.getContext());
                                        mAdapter.refreshData(mStaticslists, 0);
                                        mSpinerPopWindow_Statics = new SpinerPopWindow(App.getContext());
                                        mSpinerPopWindow_Statics.setAdatper(mAdapter);
                                        mSpinerPopWindow_Statics.setItemListener(OrderBvd.this);
                                    }
                                }

                            } else {

                                // A failed status shows the server's error message, and an
                                // unparseable body shows a generic failure toast.
                                if (keyAndStaticBean != null)
                                    Toast.makeText(App.getContext(), "" + keyAndStaticBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                                else
                                    Toast.makeText(App.getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();

                            }
                        }


                        //获取部门人员
                        if (what == 95) {
                            mDepartNodes = new ArrayList<>();
                            CommonUtil.parseBvdAffairsUserJson(data, mDepartNodes);

                            Log.e(TAG, "size" + mDepartNodes.size());
                        }

                        //显示汇总值
                        if (what == HttpConnection.GETCALSTATICVALUESBYFLOWID) {

                            Gson gson = new Gson();
                            BvdTop5DataBena mBvdTop5DataBena = gson.fromJson(data, BvdTop5DataBena.class);
                            if (mBvdTop5DataBena != null) {

                                try {
                                    mTvSum.setText("" + mBvdTop5DataBena.getData().getSum());
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }
                            }
                        }

                    } else {
                        Log.e(TAG, "response.getException()" + data);
                        if (what == HttpConnection.GETSERVICECATALOGLIST && mActivity != null) {
                            mDialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    // Any exception thrown while handling a successful response becomes a generic
                    // failure toast.
                    Toast.makeText(App.getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // Network failures are logged, and the catalog dialog opened in onStart is closed.
            Log.e(TAG, "response.getException()" + response.getException());
            if (what == HttpConnection.GETSERVICECATALOGLIST && mActivity != null) {
                mDialog.dismiss();
            }
        }

        @Override
        public void onFinish(int what) {

        }
    }
}
