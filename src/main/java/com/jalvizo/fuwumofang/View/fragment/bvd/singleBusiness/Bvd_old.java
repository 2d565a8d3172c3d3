/*
 * Builds a statistics query screen. A sliding side menu shows a service catalog tree loaded from
 * the server. Picking a catalog node fills an affair (flow) drop-down, and choosing a flow
 * requests that flow's key and statistics fields. Those fields fill two more drop-downs, with the
 * statistics entries filtered to the chosen key's parent. State comes from a drop-down, and the
 * date range and people come from two activities that return results. The three chart buttons
 * check the selection, build a people JSON array, request a summed value, save the selection to
 * shared preferences and swap a pie, top-N or detail child fragment into the content area. On
 * start a saved selection is restored and, if it is complete, the pie page is shown at once. All
 * requests report to MyResponseListener, which dispatches on the request code, so the fields are
 * state shared between UI callbacks and responses.
 */
package com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner.AbstractSpinerAdapter;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner.CustemObject;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner.CustemSpinerAdapter;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner.SpinerPopWindow;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.menutree.MySimpleTreeAdapter;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.menutree.TreeListViewAdapter;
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
 * The fragment is the item listener for all four pop windows, which route through onItemClick, and
 * the click listener for the three chart buttons, which route through onClick using the view id.
 */
public class Bvd_old extends Fragment implements AbstractSpinerAdapter.IOnItemSelectListener, View.OnClickListener {
    private static final String TAG = "Bvd";
    private ListView mListView;
    private MySlidingMenu mMySlidingMenu;
    /**
     * Catalog nodes parsed from the catalog response; they feed the side menu tree adapter.
     */
    private ArrayList<CateNode> mNodes;
    private MySimpleTreeAdapter mMySimpleTreeAdapter;
    private View mSwitchMenu;
    private FragmentActivity mActivity;
    private ProgressDialog mDialog;

    private View mView;
    private Button mBt_pie;
    private Button mBt_sort;
    private Button mBt_detail;
    private FrameLayout mContentContainer;
    /**
     * This shared instance is used only for the catalog request. The field requests each create a
     * fresh MyResponseListener, but all instances write the same fragment fields.
     */
    private MyResponseListener mResponseListener;
    private View mEmpty;
    /**
     * Start and end dates are kept as "yyyy-MM-dd" strings; getSelectedData appends the time of
     * day before sending them.
     */
    private String mStartTime;
    private String mEndTime;
    /**
     * Flows of the catalog node last picked in the side menu. setPop builds nameList from them in
     * the same order, so index 0 of each names the same flow.
     */
    private ArrayList<FlowNode> mFlowNodes;
    private View select_ll_affair;
    private TextView mTvAffair;
    private CustemSpinerAdapter mAdapter;
    /**
     * Display names for the affair pop window. setPop clears and refills this list in place.
     */
    private List<CustemObject> nameList = new ArrayList<CustemObject>();
    /**
     * Every pop window shares this flag and applySpinnerPick dispatches on it. Each click listener sets it
     * before showing its window, so the rebuild code setting it to 2 or 3 does not decide which
     * handler runs.
     */
    private int popFlag = 0;//弹窗类型 0=事务，1=状态，2=关键字段，3=统计字段

    private Spinner mSp_select;
    private SpinerPopWindow mSpinerPopWindow;
    private View mSelect_ll_state;
    private TextView mTv_value_state;
    private View mSelect_ll_key;
    private View mSelect_ll_statics;
    private SpinerPopWindow mSpinerPopWindow_State;
    private SpinerPopWindow mSpinerPopWindow_Key;
    private SpinerPopWindow mSpinerPopWindow_Statics;
    /**
     * Three fixed state labels. applySpinnerPick maps a pick by its text, not by its position, so
     * the list order need not match the state codes.
     */
    private ArrayList<CustemObject> mStatelists;
    /**
     * Stays null until the first key and statics response arrives, so taps on the key row are
     * ignored until then.
     */
    private ArrayList<CustemObject> mKeyLists;

    /**
     * Statistics entries whose parent equals the selected key's parent. The response handler
     * replaces this list, and setStaticItem clears and refills it.
     */
    private ArrayList<CustemObject> mStaticslists = new ArrayList<CustemObject>();
    private View mSelect_ll_date;
    private View mSelect_ll_person;
    private TextView mTvSum;
    private TextView mTv_value_date;
    private TextView mTv_value_key;
    private TextView mTv_value_statics;
    private TextView mTv_value_person;
    /**
     * JSON array string describing the chosen people. onClick builds it from a fresh selection, or
     * it is restored from preferences, and it is sent to the server and to the child page as
     * "selectedUser".
     */
    private String mDepartJson;
    /**
     * Its flow id is used by the sum request and passed to the child page. It is restored from
     * preferences at start and set again whenever an affair is picked.
     */
    private FlowNode mSelectedFlowNode = null;
    private DepartNode mDepartNode;
    /**
     * Request codes for the date and person activities; onActivityResult tells the results apart
     * by these codes.
     */
    private static final int SELECTDATE = 5;
    private static final int SELECTROLE = 6;
    /**
     * State code matching the labels in setStatePop: 0 in progress, 1 done, 2 all. The date row
     * opens the date picker only for 1 or 2.
     */
    private int mSelectedState = 2;
    /**
     * Field key of the chosen key entry; onClick refuses to run a query while it is null or empty.
     */
    private String mTjkey;
    private String mTjsta = null;
    private List<KeyAndStaticBean.DataBean.KeyBean> mKeyBean;
    /**
     * Parent value sent with the sum request. Key picks, statistics picks and both response paths
     * all overwrite it, so the latest writer decides what is sent.
     */
    private String mParent;
    /**
     * Chosen statistics entry, saved as an object so getCacheData can restore it.
     */
    private KeyAndStaticBean.DataBean.StaticsBean mTjStaNode;
    private List<KeyAndStaticBean.DataBean.StaticsBean> mCanShowStatics = new ArrayList<KeyAndStaticBean.DataBean.StaticsBean>();
    /**
     * Full statistics list from the last field response; setStaticItem filters it again whenever
     * the key changes.
     */
    private List<KeyAndStaticBean.DataBean.StaticsBean> mStatics;
    private StringBuilder mBuilder;
    private ArrayList<DepartNode> mDepartNodes;
    /**
     * Text shown in the date row; it is saved and restored together with the dates.
     */
    private String mMShowDateLab = "请选择时间";
    /**
     * Chosen key entry, saved as an object. Its parent is what the statistics list is filtered by.
     */
    private KeyAndStaticBean.DataBean.KeyBean mSelectedkeyBean;
    /**
     * True only while the key and statics response for a cache restore is pending. setPop and
     * applySpinnerPick clear it before asking for a new flow.
     */
    private boolean mIsCache = false;
    /**
     * List returned by the person picker. It is null when the picker returns any result code other
     * than 1, and onClick then relies on the cached JSON.
     */
    private ArrayList<DepartNode> mSelectedUser;
    /**
     * Summary label for the chosen people. onClick rejects both null and the "please choose"
     * label.
     */
    private String mDepartShowStr;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with the application context and no parent, so the fragment
        // returns it as a standalone view.
        mView = View.inflate(App.getContext(), R.layout.bvd_old_fragment, null);
        // initView must run first, because initClick and getData (through getCacheData and
        // setStatePop) write to the views it looks up.
        initView();
        initClick();
        getData();
        String uid = SharePreferenceUtil.getString(App.getContext(), "uid", "");
        Log.e(TAG, uid);
        return mView;
    }

    /**
     * Sets the default date range, lets a cached selection override it, asks for the catalog, then
     * builds the state pop window.
     */
    private void getData() {
        String date2Str = TimeUtil.date2Str(new Date(), "yyyy-MM-dd");
        // Today's "yyyy-MM-dd" string is split on '-' into year, month and day integers for
        // TimeUtil; the end date is today itself.
        String[] split = date2Str.split("-");
        mStartTime = TimeUtil.getSupportBeginDayofMonth(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]), 1);
        mEndTime = date2Str;
        Log.e(TAG, "mStartTime" + mStartTime + "mEndTime" + mEndTime);

        // Runs after the defaults are set, so cached start and end times replace them. It also
        // sets mIsCache before its field request leaves.
        getCacheData();
        // Uses the shared listener, whose onStart shows the progress dialog only for this catalog
        // request code.
        HttpConnection.getServiceCatalogListByM(1, mResponseListener);
        //----------------------------------状态
        setStatePop();
    }

    /**
     * Brings the state label and the date row background in line with mSelectedState, then builds
     * a fresh state pop window. For state 2 it also resets the date label text, even right after a
     * cache restore.
     */
    private void setStatePop() {
        if (mSelectedState == 1) {
            mTv_value_state.setText("已完成");
            // The date row background follows the state: shape_assign_bg_10 for in progress, which
            // has no date picker, and shape_spinner_bg for the other two states.
            mSelect_ll_date.setBackgroundResource(R.drawable.shape_spinner_bg);
        } else if (mSelectedState == 0) {
            mTv_value_state.setText("进行中");
            mSelect_ll_date.setBackgroundResource(R.drawable.shape_assign_bg_10);
        } else {
            mTv_value_state.setText("全部");
            mSelect_ll_date.setBackgroundResource(R.drawable.shape_spinner_bg);
            mTv_value_date.setText("请选择时间");
        }
        // Position 0 is the "all" label, yet picking it sets state 2, because applySpinnerPick
        // compares label text.
        mStatelists = new ArrayList<CustemObject>();

        mStatelists.add(new CustemObject("全部"));
        mStatelists.add(new CustemObject("进行中"));
        mStatelists.add(new CustemObject("已完成"));
        mAdapter = new CustemSpinerAdapter(App.getContext());
        mAdapter.refreshData(mStatelists, 0);
        mSpinerPopWindow_State = new SpinerPopWindow(App.getContext());
        mSpinerPopWindow_State.setAdatper(mAdapter);
        mSpinerPopWindow_State.setItemListener(this);
    }

    /**
     * Wires the menu toggle, the six selector rows and the three chart buttons. Each pop row sets
     * popFlag before showing its window so that onItemClick runs the matching branch.
     */
    private void initClick() {
        mSwitchMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch button toggles the side menu from the menu's current drag state.
                if (mMySlidingMenu.currentState == MySlidingMenu.DragState.open) {
                    closeLeftMenu(null);
                } else {
                    openLeftMenu();
                }
            }
        });

        //选择事务
        select_ll_affair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The affair window exists only after setPop has run, and nameList is non-empty
                // only then, so this guard also keeps a null window from being shown.
                if (nameList != null && nameList.size() > 0) {
                    popFlag = 0;
                    // Each drop-down is sized to the width of the row it hangs from.
                    mSpinerPopWindow.setWidth(select_ll_affair.getWidth());
                    mSpinerPopWindow.showAsDropDown(select_ll_affair);
                }
            }
        });
        //选择状态
        mSelect_ll_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStatelists != null && mStatelists.size() > 0) {
                    popFlag = 1;
                    mSpinerPopWindow_State.setWidth(mSelect_ll_state.getWidth());
                    mSpinerPopWindow_State.showAsDropDown(mSelect_ll_state);
                }
            }
        });

        //选择关键字段
        mSelect_ll_key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mKeyLists and the key window are both built by the field response, so the row
                // does nothing before that response.
                if (mKeyLists != null && mKeyLists.size() > 0) {
                    popFlag = 2;
                    mSpinerPopWindow_Key.setWidth(mSelect_ll_key.getWidth());
                    mSpinerPopWindow_Key.showAsDropDown(mSelect_ll_key);
                }
            }
        });

        //选择统计字段
        mSelect_ll_statics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The log runs before the null check, but mStaticslists is initialised at
                // declaration and only ever replaced with new lists.
                Log.e(TAG, "mStaticslists.size:" + mStaticslists.size());
                if (mStaticslists != null && mStaticslists.size() > 0) {
                    popFlag = 3;
                    mSpinerPopWindow_Statics.setWidth(mSelect_ll_statics.getWidth());
                    mSpinerPopWindow_Statics.showAsDropDown(mSelect_ll_statics);
                }
            }
        });

        //选择日期
        mSelect_ll_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In-progress state (0) ignores taps here; the picker result comes back through
                // onActivityResult with SELECTDATE.
                if (mSelectedState == 1 || mSelectedState == 2) {
                    Intent intent = new Intent(App.getContext(), SelectDate.class);
                    startActivityForResult(intent, SELECTDATE);
                }
            }
        });
        //选择人员
        mSelect_ll_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen people come back through onActivityResult with SELECTROLE, and only
                // result code 1 is accepted there.
                Intent intent = new Intent(App.getContext(), SelectDepartPopForBvd.class);
                startActivityForResult(intent, SELECTROLE);
            }
        });

        // All three buttons share onClick, which validates the selection and then passes the
        // button id to switchPager.
        mBt_pie.setOnClickListener(this);
        mBt_sort.setOnClickListener(this);
        mBt_detail.setOnClickListener(this);

    }

    /**
     * With a null node this only closes the menu. With a catalog node it first replaces mFlowNodes
     * and rebuilds the affair list from them.
     */
    private void closeLeftMenu(CateNode node) {
        if (node != null) {
            mFlowNodes = node.getFlowNodes();
            setPop(mFlowNodes);
        }
        // The menu list is clickable only while the menu is open; openLeftMenu sets it back to
        // true.
        mListView.setClickable(false);
        mMySlidingMenu.closeMenu();
    }

    /**
     * Rebuilds the affair names from the given flows and selects the first flow automatically. It
     * then requests that flow's key and statistics fields and makes a new affair pop window.
     */
    private void setPop(ArrayList<FlowNode> flowNodes) {
        if (nameList != null) {
            nameList.clear();
        }
        // Each index i in nameList names flow i. closeLeftMenu passes mFlowNodes, so indexing
        // mFlowNodes below refers to the same list.
        for (int i = 0; i < flowNodes.size(); i++) {
            CustemObject custemObject = new CustemObject();
            custemObject.data = flowNodes.get(i).getName();
            nameList.add(custemObject);
        }
        if (nameList.size() > 0) {
            // Clearing mIsCache makes the field response select the first key and statistics
            // entries instead of the saved ones.
            mSelectedFlowNode = mFlowNodes.get(0);
            mTvAffair.setText("" + nameList.get(0).toString());
            mIsCache = false;
            HttpConnection.GetFlowKeyStaData(mFlowNodes.get(0).getFlowid(), new MyResponseListener());
        }
        // A new adapter and window are made on every call, and the affair row shows whichever
        // window was made last.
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
     * Looks up every view used later and creates the shared response listener and, when attached
     * to an activity, the progress dialog.
     */
    private void initView() {
        mActivity = getActivity();
        mMySlidingMenu = (MySlidingMenu) mView.findViewById(R.id.mian_slidingmenu);
        mSwitchMenu = mView.findViewById(R.id.switch_menu);
        // Created here, before getData sends the catalog request with it.
        mResponseListener = new MyResponseListener();
        mListView = (ListView) mView.findViewById(R.id.bvd_menu_lv);
        mEmpty = mView.findViewById(R.id.empty);

        select_ll_affair = mView.findViewById(R.id.select_ll_affair);
        mTvAffair = (TextView) mView.findViewById(R.id.tv_value_affair);
        //选择统计类型的按钮初始化
        mBt_pie = ((Button) mView.findViewById(R.id.bt_pie));
        mBt_sort = ((Button) mView.findViewById(R.id.bt_sort));
        mBt_detail = ((Button) mView.findViewById(R.id.bt_detail));
        mContentContainer = (FrameLayout) mView.findViewById(R.id.bvd_content_container);

        //选择状态，关键字段，统计字段，日期，人员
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

        // The dialog exists only when an activity was available. onStart, dismissCatalogDialog and
        // the catalog branch check mActivity before touching it.
        if (mActivity != null) {
            mDialog = new ProgressDialog(mActivity);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }

    /**
     * All four pop windows call this with the picked position; popFlag says which window it came
     * from.
     */
    @Override
    public void onItemClick(int pos) {
        Log.e(TAG, "pos" + pos);
        applySpinnerPick(pos);
    }

    /**
     * Applies a pick from whichever pop window popFlag names. An affair pick requests new fields,
     * a state pick sets the state code, a key pick re-filters statistics, and a statistics pick
     * records the chosen entry.
     */
    private void applySpinnerPick(int pos) {
        Log.e(TAG, "popFlag:" + popFlag);
        if (popFlag == 0) {
            if (pos >= 0 && pos <= nameList.size()) {
                CustemObject value = nameList.get(pos);
                mTvAffair.setText(value.toString());

                //选择事务
                if (mFlowNodes != null) {
                    for (int i = 0; i < mFlowNodes.size(); i++) {
                        // The flow is found by name, not by position, so when two flows share a
                        // name the first one wins.
                        if (mFlowNodes.get(i).getName().equals(value.toString())) {
                            mSelectedFlowNode = mFlowNodes.get(i);
                            // A fresh pick must not reuse the saved key and statistics, so the
                            // cache flag is cleared before the request.
                            mIsCache = false;
                            HttpConnection.GetFlowKeyStaData(mFlowNodes.get(i).getFlowid(), new MyResponseListener());
                            break;
                        }
                    }
                }
                Log.e(TAG, "=====" + "value.toString():" + value.toString());
            }

        }
        if (popFlag == 1) {
            Log.e(TAG, "popFlag" + popFlag);
            if (pos >= 0 && pos <= mStatelists.size()) {
                CustemObject value = mStatelists.get(pos);
                mTv_value_state.setText(value.toString());

                //选择状态
                Log.e(TAG, "popFlag" + popFlag);
                // Text to code: "进行中" gives 0, "已完成" gives 1, "全部" gives 2 and also resets the
                // date label. For example, position 0 is "全部", so it sets state 2.
                if (value.toString().equals("进行中")) {
                    mSelectedState = 0;
                    mSelect_ll_date.setBackgroundResource(R.drawable.shape_assign_bg_10);
                } else if (value.toString().equals("已完成")) {
                    mSelectedState = 1;
                    mSelect_ll_date.setBackgroundResource(R.drawable.shape_spinner_bg);
                } else if (value.toString().equals("全部")) {
                    mSelectedState = 2;
                    mSelect_ll_date.setBackgroundResource(R.drawable.shape_spinner_bg);
                    mTv_value_date.setText("请选择时间");
                }
            }
        }

        // Builds a new key bean from the picked entry, records its key and parent, then filters
        // the statistics list to that parent.
        if (popFlag == 2 && pos >= 0 && mKeyLists != null) {
            if (pos <= mKeyLists.size()) {
                CustemObject value = mKeyLists.get(pos);
                mTv_value_key.setText(value.toString());
                //选择字段
                KeyAndStaticBean.DataBean.KeyBean keyBean = new KeyAndStaticBean.DataBean.KeyBean();
                mTjkey = value.getKey();
                mParent = value.getParent();
                keyBean.setField_name(value.data);
                keyBean.setField_key(value.key);
                keyBean.setParent(value.parent);
                mSelectedkeyBean = keyBean;
                //设置统计字段
                pos = 0;
                // mStatics is null until a field response has arrived, and setStaticItem loops
                // over it.
                if (mStatics != null) {
                    setStaticItem(mSelectedkeyBean);
                }
            }
        }
        // Records the picked statistics key and parent and keeps a bean copy so CacheData can save
        // it.
        if (popFlag == 3 && pos >= 0 && mStaticslists != null) {
            if (pos < mStaticslists.size()) {
                CustemObject value = mStaticslists.get(pos);
                mTv_value_statics.setText(value.toString());
                //选择统计字段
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

    /**
     * Runs a check chain on the selection; the first failure shows a toast and stops. When all
     * checks pass it builds the people JSON, asks for the sum, saves the selection and opens the
     * clicked page.
     */
    @Override
    public void onClick(View v) {
        // The key row must show a real key, not an empty text or its "please choose" label; mTjkey
        // is checked separately below.
        if (mTv_value_key != null && mTv_value_key.getText() != null && (mTv_value_key.getText().equals("") || mTv_value_key.getText().equals("请选择汇总字段"))) {
            Toast.makeText(App.getContext(), "汇总字段不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mTjkey == null || mTjkey.equals("")) {
            Toast.makeText(App.getContext(), "关键字段不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The statistics label is checked the same way, and then mTjsta itself.
        if (mTv_value_statics != null && mTv_value_statics.getText() != null && (mTv_value_statics.getText().equals("") || mTv_value_statics.getText().equals("请选择分组字段"))) {
            Toast.makeText(App.getContext(), "分组字段不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mTjsta == null || mTjsta.equals("")) {
            Toast.makeText(App.getContext(), "统计字段不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mStartTime == null || mStartTime.equals("") || mEndTime == null || mEndTime.equals("")) {
            Toast.makeText(App.getContext(), "时间不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // mDepartShowStr is null when no people were ever picked and none were restored from
        // preferences.
        if (mDepartShowStr == null || mDepartShowStr.equals("请选择人员或职位")) {
            Toast.makeText(App.getContext(), "未选择人员或职位", Toast.LENGTH_SHORT).show();
            return;
        }

        if (mDepartShowStr.equals("请选择人员或职位")) {
            Toast.makeText(App.getContext(), "未选择人员或职位", Toast.LENGTH_SHORT).show();
            return;
        }
        // People may come either from a fresh picker result or from JSON restored from
        // preferences; with neither, the query is refused.
        if ((mSelectedUser == null || mSelectedUser.size() <= 0) && (mDepartJson == null || mDepartJson.equals(""))) {
            Toast.makeText(App.getContext(), "未选择人员或职位", Toast.LENGTH_SHORT).show();
            return;
        }
        // A fresh selection replaces any cached JSON. Each node becomes
        // {"id":"<deptid>","utype":n} with n = 1 for a user and 2 otherwise. For example, a user
        // "a" and a department "b" give [{"id":"a","utype":1},{"id":"b","utype":2}].
        if (mSelectedUser != null && mSelectedUser.size() > 0) {
            mBuilder = new StringBuilder();
            mBuilder.append("[");
            for (int i = 0; i < mSelectedUser.size(); i++) {
                DepartNode selectedUser = mSelectedUser.get(i);
                int utype;
                if (selectedUser.isUser) {
                    utype = 1;
                } else {
                    utype = 2;
                }
                mBuilder.append("{\"id\":" + "\"" + selectedUser.getDeptid() + "\"" + ",\"utype\":" + utype + "}");
                // The comma goes only between elements, so a single node gives exactly one object
                // inside the brackets.
                if (i < mSelectedUser.size() - 1) {
                    mBuilder.append(",");
                }
            }
            mBuilder.append("]");
            mDepartJson = mBuilder.toString();
            Log.e(TAG, "mDepartJson:" + mDepartJson);
        }
        // The sum request goes out first. The selection is cached before the page switch, so a
        // restart restores exactly what was just queried.
        getSelectedData();

        CacheData();
        switchPager(v.getId());
    }

    /**
     * Packs the current selection into arguments and replaces the content area with the page for
     * the given button id, marking that button selected and the other two normal. The tag stays
     * null.
     */
    public void switchPager(int id) {
        Fragment content = null;
        String tag = null;
        Bundle arguments = new Bundle();
        // The child pages read these argument keys. "wftId" holds the flow id, and "selectedUser"
        // holds the people JSON.
        arguments.putString("mTjkey", mTjkey);
        arguments.putString("mParent", mParent);
        arguments.putString("mTjsta", mTjsta);
        arguments.putString("mStartTime", mStartTime);
        arguments.putString("mEndTime", mEndTime);
        arguments.putInt("mSelectedState", mSelectedState);
        // Needs mSelectedFlowNode to be set; both callers reach here only after a flow is chosen
        // or restored.
        arguments.putString("wftId", mSelectedFlowNode.getFlowid());
        arguments.putString("selectedUser", mDepartJson);

        switch (id) {
            case R.id.bt_pie:
                mBt_pie.setBackgroundResource(R.mipmap.pie_selected);
                mBt_sort.setBackgroundResource(R.mipmap.sort_normal);
                mBt_detail.setBackgroundResource(R.mipmap.detail_normal);
                content = new PiePager();
                break;
            case R.id.bt_sort:
                mBt_pie.setBackgroundResource(R.mipmap.pie_normal);
                mBt_sort.setBackgroundResource(R.mipmap.sort_selected);
                mBt_detail.setBackgroundResource(R.mipmap.detail_normal);
                content = new TopN();
                break;
            case R.id.bt_detail:
                mBt_pie.setBackgroundResource(R.mipmap.pie_normal);
                mBt_sort.setBackgroundResource(R.mipmap.sort_normal);
                mBt_detail.setBackgroundResource(R.mipmap.detail_selected);
                content = new DetailData();
                break;
            default:
                break;
        }

        // Uses this fragment's child fragment manager, so the page goes with this fragment and
        // R.id.bvd_content_container is looked up in this fragment's view.
        content.setArguments(arguments);
        getChildFragmentManager().beginTransaction().replace(R.id.bvd_content_container, content, tag).commit();
    }

    /**
     * Restores the saved selection in order: flow, then statistics entry, then key entry, then
     * dates, state and people. A missing flow, statistics entry or key stops the restore at that
     * point. When everything is present, the labels are filled and the pie page is shown.
     */
    private void getCacheData() {
        mSelectedFlowNode = (FlowNode) SharePreferenceUtil.readObject(App.getContext(), "bvdselectedflownode");
        if (mSelectedFlowNode != null) {
            // Set before the request so that the field response prefers the saved key and
            // statistics entries, if they still exist for this flow.
            mIsCache = true;
            // The field request is sent as soon as a flow is found, so even a partial cache
            // reloads that flow's key and statistics lists.
            HttpConnection.GetFlowKeyStaData(mSelectedFlowNode.getFlowid(), new MyResponseListener());
            mTjStaNode = (KeyAndStaticBean.DataBean.StaticsBean) SharePreferenceUtil.readObject(App.getContext(), "strstaticsselected");
            if (mTjStaNode != null) {
                mParent = mTjStaNode.getParent();
                mSelectedkeyBean = (KeyAndStaticBean.DataBean.KeyBean) SharePreferenceUtil.readObject(App.getContext(), "keylistsselected");
                if (mSelectedkeyBean != null) {
                    mParent = mSelectedkeyBean.getParent();
                    String date2Str = TimeUtil.date2Str(new Date(), "yyyy-MM-dd");
                    // When no dates were saved, both start and end fall back to the same
                    // TimeUtil.getMondayOrSunday value for today.
                    mStartTime = SharePreferenceUtil.getString(App.getContext(), "bvdstarttime", TimeUtil.getMondayOrSunday(date2Str, 1));
                    mEndTime = SharePreferenceUtil.getString(App.getContext(), "bvdendtime", TimeUtil.getMondayOrSunday(date2Str, 1));
                    mMShowDateLab = SharePreferenceUtil.getString(App.getContext(), "strtime", null);
                    // A missing saved state reads as 0 (in progress).
                    mSelectedState = SharePreferenceUtil.getInt(App.getContext(), "selectedstate", 0);
                    mDepartJson = SharePreferenceUtil.getString(App.getContext(), "bvddepartlists", "");
                    mDepartShowStr = SharePreferenceUtil.getString(App.getContext(), "BVDDEPARTLISTSSTR", "");

                    // Without saved people the restore stops here. Labels are left for the field
                    // response and setStatePop to fill, and no page is shown.
                    if (mDepartJson.equals("") || mDepartShowStr.equals("")) {
                        return;
                    }
                    mTvAffair.setText("" + mSelectedFlowNode.getName());
                    Log.e(TAG, "mSelectedState" + mSelectedState);
                    if (mSelectedState == 0) {
                        mTv_value_state.setText("进行中");
                    } else if (mSelectedState == 1) {
                        mTv_value_state.setText("已完成");
                    } else if (mSelectedState == 2) {
                        mTv_value_state.setText("全部");
                    }
                    // Same background mapping as setStatePop and applySpinnerPick.
                    if (mSelectedState == 1) {
                        mSelect_ll_date.setBackgroundResource(R.drawable.shape_spinner_bg);
                    } else if (mSelectedState == 0) {
                        mSelect_ll_date.setBackgroundResource(R.drawable.shape_assign_bg_10);
                    } else if (mSelectedState == 2) {
                        mSelect_ll_date.setBackgroundResource(R.drawable.shape_spinner_bg);
                    }
                    mTv_value_key.setText("" + mSelectedkeyBean.getField_name());
                    mTjkey = mSelectedkeyBean.getField_key();
                    mTv_value_statics.setText("" + mTjStaNode.getField_name());

                    mTjsta = mTjStaNode.getField_key();
                    mTv_value_date.setText("" + mMShowDateLab);
                    mTv_value_person.setText("" + mDepartShowStr);
                    // Opens the pie page straight from the restored fields. This skips onClick's
                    // checks and the sum request, so the sum label is not filled by this path.
                    switchPager(R.id.bt_pie);
                }
            }
        }
    }

    /**
     * Saves the current selection under the keys that getCacheData and the field response read
     * back.
     */
    private void CacheData() {

        Gson gson = new Gson();
        // The flow list is only serialised for the log; it is not stored.
        String strFlowNodes = gson.toJson(mFlowNodes);
        Log.e(TAG, "strFlowNodes: " + strFlowNodes);
        SharePreferenceUtil.saveObject(App.getContext(), "bvdselectedflownode", mSelectedFlowNode);

        String strStatics = gson.toJson(mStatics);
        Log.e(TAG, "strStatics: " + strStatics);
        // The full statistics list is saved wrapped as {"data": [...]}; this class never reads
        // that key back.
        SharePreferenceUtil.saveString(App.getContext(), "strstatics", "{\"data\":" + gson.toJson(mStatics) + "}");
        SharePreferenceUtil.saveObject(App.getContext(), "strstaticsselected", mTjStaNode);
        SharePreferenceUtil.saveObject(App.getContext(), "keylistsselected", mSelectedkeyBean);
        SharePreferenceUtil.saveString(App.getContext(), "bvdstarttime", mStartTime);
        SharePreferenceUtil.saveString(App.getContext(), "bvdendtime", mEndTime);
        SharePreferenceUtil.saveString(App.getContext(), "strtime", mMShowDateLab);
        SharePreferenceUtil.saveInt(App.getContext(), "selectedstate", mSelectedState);
        SharePreferenceUtil.saveString(App.getContext(), "bvddepartlists", mDepartJson);
        SharePreferenceUtil.saveString(App.getContext(), "BVDDEPARTLISTSSTR", mDepartShowStr);
    }

    /**
     * Asks for the summed statistic over whole days: the start date gets " 00:00:00" and the end
     * date " 23:59:59". The response fills mTvSum in the GETCALSTATICVALUESBYFLOWID branch.
     */
    private void getSelectedData() {
        Log.e(TAG, "key:" + mTjkey + ":::" + "mTjsta:" + mTjsta+":::"+mParent);
        HttpConnection.getCalStaticValuesByFlowId(mSelectedFlowNode.getFlowid(), mTjkey, mTjsta, mDepartJson, mStartTime + " 00:00:00", mEndTime + " 23:59:59",
                "top5", mSelectedState, mParent, -1, new MyResponseListener());
    }

    /**
     * Keeps only the statistics whose parent equals the key's parent, then selects the first
     * match. For example, with key parent P1 and statistics parents P1, P2, P1, the list holds the
     * two P1 entries and the first becomes mTjsta.
     */
    private void setStaticItem(KeyAndStaticBean.DataBean.KeyBean selectedkeyBean) {
        if (selectedkeyBean != null) {
            // Both lists are cleared in place, so windows built on mStaticslists earlier also see
            // the new contents.
            mStaticslists.clear();
            mCanShowStatics.clear();
            for (int i = 0; i < mStatics.size(); i++) {
                CustemObject custemobjects = new CustemObject();
                if (selectedkeyBean.getParent().equals(mStatics.get(i).getParent())) {
                    custemobjects.data = mStatics.get(i).getField_name();
                    custemobjects.key = mStatics.get(i).getField_key();
                    custemobjects.parent = mStatics.get(i).getParent();
                    mStaticslists.add(custemobjects);
                    mCanShowStatics.add(mStatics.get(i));
                }
            }
        }
        // With no match the label shows the "please choose" text, which onClick then refuses.
        if (mStaticslists.size() > 0) {
            mTv_value_statics.setText("" + mStaticslists.get(0).data);
            //选择统计字段
            mTjsta = mStaticslists.get(0).getKey();
            mParent = mStaticslists.get(0).parent;
            KeyAndStaticBean.DataBean.StaticsBean staticsBean = new KeyAndStaticBean.DataBean.StaticsBean();

            staticsBean.setField_name(mStaticslists.get(0).data);
            staticsBean.setField_key(mStaticslists.get(0).getKey());
            staticsBean.setParent(mStaticslists.get(0).parent);
            mTjStaNode = staticsBean;
        } else {
            mTv_value_statics.setText("请选择分组字段");
        }
        popFlag = 3;
        // A fresh window is built from the refiltered list; the statistics row shows this window
        // on its next tap.
        mAdapter = new CustemSpinerAdapter(App.getContext());
        mAdapter.refreshData(mStaticslists, 0);
        mSpinerPopWindow_Statics = new SpinerPopWindow(App.getContext());
        mSpinerPopWindow_Statics.setAdatper(mAdapter);
        mSpinerPopWindow_Statics.setItemListener(this);
    }

    /**
     * Takes the date range or the people list from the two picker activities. A null intent, such
     * as from a cancelled picker, leaves the previous selection as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == SELECTDATE) {
                //页面跳转回传
                mStartTime = data.getStringExtra("startTime");
                mEndTime = data.getStringExtra("endTime");
                mMShowDateLab = data.getStringExtra("mShowDateLab");
                Log.e(TAG, "mStartTime:" + mStartTime + "::::" + "endTime:" + mEndTime + ":::" + "mMShowDateLab" + mMShowDateLab);
                mTv_value_date.setText("" + mMShowDateLab);
            }
            if (requestCode == SELECTROLE) {
                // Only result code 1 carries a selection. Any other code clears mSelectedUser, so
                // onClick falls back to the cached JSON.
                if (resultCode == 1) {
                    //页面跳转回传
                    mSelectedUser = (ArrayList<DepartNode>) data.getSerializableExtra("selectedUser");
                    if (mSelectedUser != null) {
                        // Empty gives the "please choose" label, which onClick rejects. One node
                        // gives its name. More nodes give the first name plus "等"; for example,
                        // three nodes show the first node's name followed by "等".
                        if (mSelectedUser.size() <= 0) {
                            mDepartShowStr = "请选择人员或职位";
                        } else if (mSelectedUser.size() == 1) {
                            mDepartShowStr = "" + mSelectedUser.get(0).deptname;
                        } else {
                            mDepartShowStr = "" + mSelectedUser.get(0).deptname + "等";
                        }
                        mTv_value_person.setText("" + mDepartShowStr);
                    }
                } else {
                    mSelectedUser = null;
                }
            }
        }
    }

    /**
     * Handles every request of this fragment and tells them apart by the request code what.
     * Results are written straight into the fragment's fields and views.
     */
    class MyResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
            // Only the catalog request shows the progress dialog, and only when the dialog was
            // created in initView.
            if (what == HttpConnection.GETSERVICECATALOGLIST && mActivity != null) {
                mDialog.setMessage("正在请求数据！");
                mDialog.show();
            }
        }

        /**
         * 请求成功。
         *
         * @param what     用来区分请求。
         * @param response 请求成功返回的数据。
         */
        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            // A body mentioning a session timeout is not parsed; the dialog is closed and the user
            // is sent to log in again.
            if (data != null && data.contains("SessionTimeOut")) {
                dismissCatalogDialog(what);
                CommonUtil.relogin();
            } else {
                try {
                    Log.e(TAG, "data" + data);
                    // Only bodies containing "success" are parsed by request code; any other body
                    // just closes the dialog and is logged.
                    if (data != null && data.contains("success")) {
                        if (what == HttpConnection.GETSERVICECATALOGLIST) {

                            // Without an activity there is no dialog to close, so the catalog is
                            // not shown at all.
                            if (mActivity == null) {
                                return;
                            }
                            mDialog.dismiss();

                            mNodes = new ArrayList<CateNode>();
                            try {
                                // Parses the body into mNodes. On IllegalAccessException a failure
                                // message replaces the dialog text and the dialog is closed one
                                // second later.
                                CommonUtil.parseJson(data, mNodes);
                                if (mNodes != null && mNodes.size() > 0) {
                                    mEmpty.setVisibility(View.GONE);
                                    mMySimpleTreeAdapter = new MySimpleTreeAdapter(mListView, App.getContext(), mNodes, 10);
                                    // Tree clicks count only while the menu is open. A node with
                                    // flows closes the menu and loads those flows into the affair
                                    // list; a node without flows only shows a toast.
                                    mMySimpleTreeAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                                        @Override
                                        public void onClick(CateNode node, int position) {
                                            if (mMySlidingMenu.currentState == MySlidingMenu.DragState.open) {

                                                if (node.getFlowNodes().size() > 0) {
                                                    closeLeftMenu(node);
                                                } else if ((node.getFlowNodes().size() <= 0)) {
                                                    Toast.makeText(App.getContext(), "无事务", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
                                    });

                                    mListView.setAdapter(mMySimpleTreeAdapter);

                                } else {
                                    mEmpty.setVisibility(View.VISIBLE);
                                    ((TextView) mEmpty).setText("暂无数据");
                                }
                                mDialog.dismiss();
                            } catch (IllegalAccessException e1) {
                                mDialog.setMessage("获取数据失败");
                                mDialog.show();
                                mEmpty.setVisibility(View.VISIBLE);
                                // The Handler is bound to the thread running this callback and
                                // dismisses the dialog after 1000 ms.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mDialog.dismiss();
                                    }
                                }, 1000);

                                e1.printStackTrace();
                            }
                        }
                        // Fills the key and statistics drop-downs for the flow that was requested.
                        // A saved choice is kept when mIsCache is true and the saved key is still
                        // among the new entries; otherwise the first entry is selected.
                        if (what == HttpConnection.GETFLOWKEYSTADATA) {
                            Log.e(TAG, "data" + data);
                            Gson gson = new Gson();
                            KeyAndStaticBean dataBean = gson.fromJson(data, KeyAndStaticBean.class);
                            if (dataBean != null && dataBean.getStatus().equals("success")) {
                                KeyAndStaticBean.DataBean data1 = dataBean.getData();
                                // New lists are made for each response; the key and statistics
                                // windows are rebuilt below so that they show the new lists.
                                mKeyLists = new ArrayList<CustemObject>();
                                mStaticslists = new ArrayList<CustemObject>();
                                if (data1 != null) {
                                    //------------------------------------key,Statics
                                    mKeyBean = data1.getKey();
                                    if (mKeyBean != null) {
                                        for (int i = 0; i < mKeyBean.size(); i++) {
                                            CustemObject custemobjects = new CustemObject();
                                            custemobjects.data = mKeyBean.get(i).getField_name();
                                            custemobjects.key = mKeyBean.get(i).getField_key();
                                            custemobjects.parent = mKeyBean.get(i).getParent();
                                            mKeyLists.add(custemobjects);
                                        }
                                        if (mKeyLists.size() > 0) {
                                            // The saved key is read again from preferences. It is
                                            // honoured only during a cache restore: for example, a
                                            // saved key k2 among keys k1 and k2 is kept, but if k2
                                            // is gone, k1 is selected.
                                            mSelectedkeyBean = (KeyAndStaticBean.DataBean.KeyBean) SharePreferenceUtil.readObject(App.getContext(), "keylistsselected");
                                            if (mSelectedkeyBean != null && mIsCache) {
                                                boolean hasSame = false;
                                                for (int i = 0; i < mKeyLists.size(); i++) {
                                                    if (mKeyLists.get(i).key.equals(mSelectedkeyBean.getField_key())) {
                                                        mTv_value_key.setText("" + mSelectedkeyBean.getField_name());
                                                        mTjkey = mSelectedkeyBean.getField_key();
                                                        mParent = mSelectedkeyBean.getParent();
                                                        hasSame = true;
                                                        break;
                                                    }
                                                }

                                                if (!hasSame) {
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
                                        popFlag = 2;
                                        mAdapter = new CustemSpinerAdapter(App.getContext());
                                        mAdapter.refreshData(mKeyLists, 0);
                                        mSpinerPopWindow_Key = new SpinerPopWindow(App.getContext());
                                        mSpinerPopWindow_Key.setAdatper(mAdapter);
                                        mSpinerPopWindow_Key.setItemListener(Bvd_old.this);
                                    } else {
                                        mKeyLists.clear();
                                        mTv_value_key.setText("请选择汇总字段");
                                        mAdapter = new CustemSpinerAdapter(App.getContext());
                                        mAdapter.refreshData(mKeyLists, 0);
                                        mSpinerPopWindow_Key = new SpinerPopWindow(App.getContext());
                                        mSpinerPopWindow_Key.setAdatper(mAdapter);
                                        mSpinerPopWindow_Key.setItemListener(Bvd_old.this);
                                    }

                                    // Statistics are filtered against the parent of the key just
                                    // selected above, so the key must be resolved first.
                                    mStatics = dataBean.getData().getStatics();
                                    if (mStatics != null) {
                                        if (mKeyBean != null && mKeyBean.size() > 0 && mKeyBean.get(0) != null) {
                                            for (int i = 0; i < mStatics.size(); i++) {
                                                CustemObject custemobjects = new CustemObject();
                                                if (mSelectedkeyBean.getParent().equals(mStatics.get(i).getParent())) {
                                                    custemobjects.data = mStatics.get(i).getField_name();
                                                    custemobjects.key = mStatics.get(i).getField_key();
                                                    custemobjects.parent = mStatics.get(i).getParent();
                                                    mStaticslists.add(custemobjects);
                                                    mCanShowStatics.add(mStatics.get(i));
                                                    mParent = mKeyBean.get(0).getParent();
                                                }
                                            }
                                        }
                                        // Same selection rule as for keys: the saved statistics
                                        // entry is kept only during a cache restore and only if
                                        // its key is still listed; otherwise the first entry is
                                        // selected.
                                        if (mStaticslists.size() > 0) {
                                            mTjStaNode = (KeyAndStaticBean.DataBean.StaticsBean) SharePreferenceUtil.readObject(App.getContext(), "strstaticsselected");
                                            if (mTjStaNode != null && mIsCache) {
                                                boolean hasSame = false;
                                                for (int i = 0; i < mStaticslists.size(); i++) {
                                                    if (mStaticslists.get(i).key.equals(mTjStaNode.getField_key())) {
                                                        mTv_value_statics.setText("" + mTjStaNode.getField_name());
                                                        mTjsta = mTjStaNode.getField_key();
                                                        mParent = mTjStaNode.getParent();
                                                        hasSame = true;
                                                        break;
                                                    }
                                                }

                                                if (!hasSame) {
                                                    mTv_value_statics.setText("" + mStaticslists.get(0).toString());
                                                    //选择统计字段
                                                    mTjsta = mStaticslists.get(0).getKey();
                                                    mParent = mStaticslists.get(0).getParent();
                                                    KeyAndStaticBean.DataBean.StaticsBean staticsBean = new KeyAndStaticBean.DataBean.StaticsBean();
                                                    staticsBean.setParent(mStaticslists.get(0).getParent());
                                                    staticsBean.setField_key(mStaticslists.get(0).getKey());
                                                    staticsBean.setField_name(mStaticslists.get(0).getData());
                                                    mTjStaNode = staticsBean;
                                                }
                                            } else { //无缓存
                                                mTv_value_statics.setText("" + mStaticslists.get(0).toString());
                                                mTjsta = mStaticslists.get(0).getKey();
                                                KeyAndStaticBean.DataBean.StaticsBean staticsBean = new KeyAndStaticBean.DataBean.StaticsBean();
                                                staticsBean.setField_key(mStaticslists.get(0).getKey());
                                                staticsBean.setField_name(mStaticslists.get(0).getData());
                                                staticsBean.setParent(mStaticslists.get(0).getParent());
                                                mTjStaNode = staticsBean;
                                            }
                                        }
                                        popFlag = 3;
                                        mAdapter = new CustemSpinerAdapter(App.getContext());
                                        mAdapter.refreshData(mStaticslists, 0);
                                        mSpinerPopWindow_Statics = new SpinerPopWindow(App.getContext());
                                        mSpinerPopWindow_Statics.setAdatper(mAdapter);
                                        mSpinerPopWindow_Statics.setItemListener(Bvd_old.this);
                                    } else {
                                        mTv_value_statics.setText("请选择分组字段");
                                        mStaticslists.clear();
                                        mAdapter = new CustemSpinerAdapter(App.getContext());
                                        mAdapter.refreshData(mStaticslists, 0);
                                        mSpinerPopWindow_Statics = new SpinerPopWindow(App.getContext());
                                        mSpinerPopWindow_Statics.setAdatper(mAdapter);
                                        mSpinerPopWindow_Statics.setItemListener(Bvd_old.this);
                                    }
                                }
                            } else {
                                if (dataBean != null) {
                                    Toast.makeText(App.getContext(), dataBean.getErrmsg() + "", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(App.getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        // Request code 95 is parsed into mDepartNodes, whose size is only logged
                        // here.
                        if (what == 95) {
                            mDepartNodes = new ArrayList<DepartNode>();
                            CommonUtil.parseBvdAffairsUserJson(data, mDepartNodes);
                            Log.e(TAG, "size" + mDepartNodes.size());
                        }
                        // The sum is read inside its own try block, so a body without data or a
                        // sum leaves the previous label unchanged.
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
                        dismissCatalogDialog(what);
                        Log.e(TAG, "response.getException()" + data);
                    }
                } catch (Exception e) {
                    Toast.makeText(App.getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }

        }


        /**
         * 请求失败
         * @param what
         * @param response
         */
        @Override
        public void onFailed(int what, Response<String> response) {
            // A failed catalog request closes the dialog; a failed field or sum request only logs
            // the exception.
            dismissCatalogDialog(what);
            Log.e(TAG, "response.getException()" + response.getException());
        }

        @Override
        public void onFinish(int what) {

        }

        /**
         * Closes the dialog only for the catalog request and only when an activity existed,
         * because only that case shows it.
         */
        private void dismissCatalogDialog(int what) {
            if (what == HttpConnection.GETSERVICECATALOGLIST && mActivity != null) {
                mDialog.dismiss();
            }
        }
    }
}
