/*
 * Shows statistics for one workflow. It loads the workflow's summary ("key") fields and grouping
 * ("statics") fields from the server, lets the user pick state, date range, people, summary field
 * and grouping field, and then places a pie, top-N or detail fragment in the content container.
 * onCreate reads the starting filters from the Intent, and initView builds the views and the state
 * dropdown. initData starts the field request, whose listener fills the key and statics dropdowns
 * and opens the pie view once both a key and a statics key exist. The three dropdowns share
 * onItemClick, and popFlag tells it which dropdown the position came from. Date and people are
 * picked in other activities and come back through onActivityResult, and most changes end in
 * switchPager, which rebuilds the fragment arguments from the current fields.
 */
package com.jalvizo.fuwumofang.View.fragment.bvd.multiBusiness.bvd2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.DepartNode;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.DetailData;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.KeyAndStaticBean;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.PiePager;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.SelectDepartPopForBvd;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.TopN;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner.AbstractSpinerAdapter;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner.CustemObject;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner.CustemSpinerAdapter;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner.SpinerPopWindow;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 多业务的专题界面
 */

public class Bvd2AffairActivity extends BaseActivity implements AbstractSpinerAdapter.IOnItemSelectListener, View.OnClickListener {
    /**
     * Sent to every fragment under the "from" argument in switchPager.
     */
    private static final int BVD2AFFAIRACTIVITY = 3;
    /**
     * Request codes for the two pickers started with startActivityForResult; onActivityResult
     * branches on them.
     */
    private static final int SELECTDATE = 1;
    private static final int SELECTROLE = 2;
    private static final String TAG = "Bvd2AffairActivity";
    private TextView mTvAffair;
    private View mAffairCon;
    private ProgressDialog mDialog;
    private Button mBt_pie;
    private Button mBt_sort;
    private Button mBt_detail;
    private FrameLayout mContentContainer;
    private View mSelect_ll_state;
    private TextView mTv_value_state;
    private View mSelect_ll_key;
    private View mSelect_ll_statics;
    private TextView mTv_value_key;
    private TextView mTv_value_statics;
    private View mSelect_ll_date;
    private View mSelect_ll_person;
    private TextView mTvSum;
    private TextView mTv_value_date;
    private TextView mTv_value_person;
    private CustemSpinerAdapter mAdapter;
    private SpinerPopWindow mSpinerPopWindow_State;
    private SpinerPopWindow mSpinerPopWindow_Key;
    private SpinerPopWindow mSpinerPopWindow_Statics;
    /**
     * Which dropdown the next picked position belongs to: 1 state, 2 key, 3 statics. Each row
     * click sets it just before showing its popup, and setStaticItem and the response listener
     * also change it after rebuilding popups.
     */
    private int popFlag;
    /**
     * Display rows for the key popup; stays null until the field request succeeds, so taps on the
     * key row do nothing before that.
     */
    private ArrayList<CustemObject> mKeyLists;
    private ArrayList<CustemObject> mStatelists;
    /**
     * Created empty here so the statics click listener can read its size before any response
     * arrives; the response listener later replaces it with a new list.
     */
    private ArrayList<CustemObject> mStaticslists = new ArrayList<CustemObject>();
    private List<KeyAndStaticBean.DataBean.KeyBean> mKeyBean;
    private List<KeyAndStaticBean.DataBean.StaticsBean> mStatics;
    /**
     * Kept index by index in step with mStaticslists: the beans behind the grouping rows currently
     * offered.
     */
    private List<KeyAndStaticBean.DataBean.StaticsBean> mCanShowStatics = new ArrayList<>();
    private String mTjkey;//用于向子碎片传递:当前选中字段的key
    private String mTjsta;//用于向子碎片传递：当前选中统计字段的key
    /**
     * Parent of the most recent key or statics pick; both kinds of pick overwrite it, and it is
     * passed to fragments as "mParent".
     */
    private String mParent;

    /**
     * 开始时间
     */
    private String mStartTime;
    /**
     * 结束时间
     */
    private String mEndTime;
    /**
     * 工作流状态：0进行中，1已完成，2全部
     */
    private int mSelectedState;


    /**
     * 人员的显示字段
     */
    private String mDepartShowStr;
    /**
     * 选中的人员集合
     */
    private ArrayList<DepartNode> mSelectedUser;

    /**
     * Rebuilt from the selected people on every successful people pick to produce mDepartJson.
     */
    private StringBuilder mBuilder;
    /**
     * 选中的时间段
     */
    private String mShowDateLab;
    /**
     * 选中人员所拼接生成的 json串
     */
    private String mDepartJson;
    /**
     * 工作流的id
     */
    private String mId;
    private int mSumtype;
    private int mGroupparam;
    private TextView mName;
    private String mLabname;
    /**
     * Bean for the current grouping choice, rebuilt from the display row on each pick.
     */
    private KeyAndStaticBean.DataBean.StaticsBean mTjStaNode;

    /**
     * Current summary-field choice; its parent value decides which statics entries are offered.
     */
    private KeyAndStaticBean.DataBean.KeyBean mSelectedkeyBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the bar colour before setContentView inflates the layout.
        StatusBarAndNavigationBarUtils instance = new StatusBarAndNavigationBarUtils(this);
        instance.setBarColor(R.color.colorPrimary);
        setContentView(R.layout.bvd2_affair_layout);
        Intent intent = getIntent();
        // When the caller supplies no state, the screen starts at 2, shown as the "all" label.
        mSelectedState = intent.getIntExtra("mSelectedState", 2);
        mStartTime = intent.getStringExtra("mStartTime");
        mEndTime = intent.getStringExtra("mEndTime");
        mShowDateLab = intent.getStringExtra("mMShowDateLab");
        mDepartJson = intent.getStringExtra("mDepartJson");
        mDepartShowStr = intent.getStringExtra("mDepartShowStr");
        mId = intent.getStringExtra("id");
        mSumtype = intent.getIntExtra("sumtype", 1);
        mGroupparam = intent.getIntExtra("mGroupparam", 3);
        mLabname = intent.getStringExtra("labname");
        // initView must run first, because initClick attaches listeners to fields it fills and the
        // network listener writes into its views.
        initView();
        initData();
        initClick();
    }

    private void initClick() {
        // Each row click sets popFlag before showing its popup so the shared onItemClick knows
        // which list the position indexes; the popup is sized to the row's width.
        mSelect_ll_state.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mStatelists != null && mStatelists.size() > 0) {
                    popFlag = 1;
                    mSpinerPopWindow_State.setWidth(mSelect_ll_state.getWidth());
                    mSpinerPopWindow_State.showAsDropDown(mSelect_ll_state);
                }
            }
        });

        mSelect_ll_key.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mKeyLists != null && mKeyLists.size() > 0) {
                    popFlag = 2;
                    mSpinerPopWindow_Key.setWidth(mSelect_ll_key.getWidth());
                    mSpinerPopWindow_Key.showAsDropDown(mSelect_ll_key);
                }
            }
        });

        // Shows the grouping popup only when the current key has matching grouping rows.
        mSelect_ll_statics.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.e(TAG, "mStaticslists.size:" + mStaticslists.size());
                if (mStaticslists != null && mStaticslists.size() > 0) {
                    popFlag = 3;
                    mSpinerPopWindow_Statics.setWidth(mSelect_ll_statics.getWidth());
                    mSpinerPopWindow_Statics.showAsDropDown(mSelect_ll_statics);
                }
            }
        });

        mSelect_ll_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Bvd2SelectDate answers under SELECTDATE with startTime, endTime and mShowDateLab
                // extras.
                Intent intent = new Intent(App.getContext(), Bvd2SelectDate.class);
                startActivityForResult(intent, SELECTDATE);

            }
        });

        mSelect_ll_person.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // SelectDepartPopForBvd answers under SELECTROLE; a resultCode of 1 carries the
                // "selectedUser" list.
                Intent intent = new Intent(App.getContext(), SelectDepartPopForBvd.class);
                startActivityForResult(intent, SELECTROLE);
            }
        });

        // The three tab buttons go through onClick(View), which hands their view id to
        // switchPager.
        mBt_pie.setOnClickListener(this);
        mBt_sort.setOnClickListener(this);
        mBt_detail.setOnClickListener(this);
    }


    private void initData() {
        // The answer arrives in MyResponseListener.onSucceed with what equal to
        // HttpConnection.GETFLOWKEYSTADATA.
        HttpConnection.GetFlowKeyStaData(mId, new MyResponseListener());
    }


    @Override
    public void onItemClick(int pos) {
        Log.e(TAG, "pos" + pos);
        applySpinnerPick(pos);
    }

    /**
     * Interprets a popup position using popFlag. Because setStaticItem sets popFlag to 3, a key
     * pick also falls through to the statics block later in the same call.
     */
    private void applySpinnerPick(int pos) {
        /**
         * 状态的选择
         */
        if (popFlag == 1) {
            Log.e(TAG, "popFlag" + popFlag);
            // The state rows are ordered all, in progress, done, so positions 0, 1 and 2 map to
            // mSelectedState 2, 0 and 1; for example position 1 reads "进行中" and sets 0. A state
            // pick does not refresh the fragment, so the new state only reaches fragments on the
            // next switchPager call.
            if (pos >= 0 && pos <= mStatelists.size()) {
                CustemObject value = mStatelists.get(pos);
                mTv_value_state.setText(value.toString());
                Log.e(TAG, "popFlag" + popFlag);
                /**
                 * 选中进行中所对应的状态
                 */
                if (value.toString().equals("进行中")) {
                    mSelectedState = 0;
                    mSelect_ll_state.setBackgroundResource(R.drawable.shape_spinner_bg);
                    /**
                     * 选中已完成时
                     */
                } else if (value.toString().equals("已完成")) {
                    mSelectedState = 1;
                    mSelect_ll_state.setBackgroundResource(R.drawable.shape_spinner_bg);
                    /**
                     * 选中全部时
                     */
                } else if (value.toString().equals("全部")) {
                    mSelectedState = 2;
                    mSelect_ll_state.setBackgroundResource(R.drawable.shape_spinner_bg);
                    // Choosing all resets the date label to its prompt, while mStartTime and
                    // mEndTime keep their earlier values.
                    mTv_value_date.setText("请选择时间");
                }
            }
        }

        /**
         * 当选择了汇总字段时
         */
        if (popFlag == 2) {
            if (pos >= 0 && mKeyLists != null && pos <= mKeyLists.size()) {
                CustemObject value = mKeyLists.get(pos);
                mTv_value_key.setText(value.toString());

                // A new KeyBean is built from the display row, and its parent then filters the
                // grouping fields in setStaticItem.
                KeyAndStaticBean.DataBean.KeyBean keyBean = new KeyAndStaticBean.DataBean.KeyBean();
                mTjkey = value.getKey();
                mParent = value.getParent();
                keyBean.setField_name(value.data);
                keyBean.setField_key(value.key);
                keyBean.setParent(value.parent);
                mSelectedkeyBean = keyBean;
                // setStaticItem leaves popFlag at 3, so the statics block below runs too;
                // resetting pos to 0 makes it pick the first grouping row, the same one
                // setStaticItem chose, and switchPager runs a second time. When mStatics is null,
                // popFlag stays 2 and that block is skipped.
                pos = 0;
                if (mStatics != null) {

                    setStaticItem(mSelectedkeyBean);
                }
            }
        }

        /**
         * 当选中分组字段时
         */
        if (popFlag == 3) {
            // Here the upper bound is strict, so pos must be a valid index of mStaticslists.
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
                // Every grouping pick reopens the pie tab, whichever tab was showing.
                switchPager(R.id.bt_pie);

            }
        }
    }

    /**
     * Rebuilds the grouping rows from mStatics, keeping only entries whose parent equals the
     * selected key's parent. The key's parent must be non-null because equals is called on it, and
     * callers pass this only with mStatics non-null. The first matching row becomes the current
     * grouping and the pie tab is opened. With no match, a prompt is shown and mTjsta keeps its
     * previous value. The statics popup is then rebuilt so it lists the new rows.
     */
    private void setStaticItem(KeyAndStaticBean.DataBean.KeyBean selectedkeyBean) {
        if (selectedkeyBean != null) {
            mStaticslists.clear();
            mCanShowStatics.clear();
            for (int i = 0; i < mStatics.size(); i++) {
                CustemObject object = new CustemObject();
                if (selectedkeyBean.getParent().equals(mStatics.get(i).getParent())) {
                    object.data = mStatics.get(i).getField_name();
                    object.key = mStatics.get(i).getField_key();
                    object.parent = mStatics.get(i).getParent();
                    mStaticslists.add(object);
                    mCanShowStatics.add(mStatics.get(i));
                }
            }
        }
        if (mStaticslists.size() > 0) {
            mTv_value_statics.setText(mStaticslists.get(0).data + "");
            mTjsta = mStaticslists.get(0).getKey();
            mParent = mStaticslists.get(0).parent;

            KeyAndStaticBean.DataBean.StaticsBean staticsBean = new KeyAndStaticBean.DataBean.StaticsBean();
            staticsBean.setField_name(mStaticslists.get(0).data);
            staticsBean.setField_key(mStaticslists.get(0).getKey());
            staticsBean.setParent(mStaticslists.get(0).parent);
            mTjStaNode = staticsBean;

            switchPager(R.id.bt_pie);
        } else {
            mTv_value_statics.setText("请选则分组字段");
        }

        // Leaves popFlag at 3 whether or not any rows matched; applySpinnerPick depends on this
        // for its fall-through.
        popFlag = 3;
        // mAdapter is reassigned whenever any dropdown is rebuilt, so it only refers to the most
        // recently built adapter.
        mAdapter = new CustemSpinerAdapter(App.getContext());
        mAdapter.refreshData(mStaticslists, 0);
        mSpinerPopWindow_Statics = new SpinerPopWindow(App.getContext());
        mSpinerPopWindow_Statics.setAdatper(mAdapter);
        mSpinerPopWindow_Statics.setItemListener(this);
    }


    @Override
    public void onClick(View view) {
        switchPager(view.getId());
    }

    /**
     * Looks up the views, makes the back arrow finish the screen, prepares a spinner-style
     * progress dialog, and then fills the starting values through settingData.
     */
    private void initView() {
        mName = (TextView) findViewById(R.id.name);
        View back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTvAffair = (TextView) findViewById(R.id.tv_value_affair);
        mAffairCon = findViewById(R.id.select_ll_affair);

        mBt_pie = (Button) findViewById(R.id.bt_pie);
        mBt_sort = (Button) findViewById(R.id.bt_sort);
        mBt_detail = (Button) findViewById(R.id.bt_detail);
        mContentContainer = (FrameLayout) findViewById(R.id.bvd_content_container);

        mSelect_ll_state = findViewById(R.id.select_ll_state);
        mTv_value_state = (TextView) findViewById(R.id.tv_value_state);
        mSelect_ll_key = findViewById(R.id.select_ll_key);

        mSelect_ll_statics = findViewById(R.id.select_ll_statics);
        mTv_value_key = (TextView) findViewById(R.id.tv_value_key);
        mTv_value_statics = (TextView) findViewById(R.id.tv_value_statics);
        mSelect_ll_date = findViewById(R.id.select_ll_date);
        mSelect_ll_person = findViewById(R.id.select_ll_person);
        mTvSum = (TextView) findViewById(R.id.tv_sum);
        mTv_value_date = (TextView) findViewById(R.id.tv_value_date);
        mTv_value_person = (TextView) findViewById(R.id.tv_value_person);
        mDialog = new ProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        settingData();

    }

    private void settingData() {
        mName.setText("" + mLabname);
        mTvAffair.setText("" + mLabname);

        // Values other than 0, 1 and 2 leave the state label as the layout defines it.
        switch (mSelectedState) {
            case 0:
                mTv_value_state.setText("进行中");
                break;

            case 1:
                mTv_value_state.setText("已完成");
                break;

            case 2:
                mTv_value_state.setText("全部");
                break;
        }

        mTv_value_date.setText(mShowDateLab + "");
        mTv_value_person.setText(mDepartShowStr + "");

        mAffairCon.setBackgroundResource(R.drawable.shape_assign_bg_10);

        // This list holds fixed labels. applySpinnerPick matches on these exact strings, so they must stay
        // identical to the ones checked there.
        mStatelists = new ArrayList<>();
        mStatelists.add(new CustemObject("全部"));
        mStatelists.add(new CustemObject("进行中"));
        mStatelists.add(new CustemObject("已完成"));

        // Builds the state popup once, preselecting row 0; its listener is this activity's
        // onItemClick.
        mAdapter = new CustemSpinerAdapter(App.getContext());
        mAdapter.refreshData(mStatelists, 0);
        mSpinerPopWindow_State = new SpinerPopWindow(App.getContext());
        /**
         * 将适配器加入进去
         */
        mSpinerPopWindow_State.setAdatper(mAdapter);
        /**
         * 设置监听器
         */
        mSpinerPopWindow_State.setItemListener(this);
    }


    /**
     * 切换当前的碎片
     *
     * @param id
     */
    public void switchPager(int id) {
        Fragment fragment = null;
        // Stays null, so the fragment is added without a tag.
        String tag = null;
        // Built from the fields at call time, so a fragment only sees the selections made before
        // it was created; later changes need another switchPager call.
        Bundle bundle = new Bundle();
        bundle.putString("mTjkey", mTjkey);
        bundle.putString("mParent", mParent);
        bundle.putString("mTjsta", mTjsta);
        bundle.putString("mStartTime", mStartTime);
        bundle.putString("mEndTime", mEndTime);
        bundle.putInt("mSelectedState", mSelectedState);
        bundle.putString("wftId", mId);
        bundle.putString("selectedUser", mDepartJson);
        bundle.putInt("from", BVD2AFFAIRACTIVITY);

        // The chosen tab gets its selected image and the other two their normal images. Only these
        // three ids are handled.
        switch (id) {
            case R.id.bt_pie:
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
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // replace swaps out whatever fragment is in the container; a new instance is made on every
        // call, even for the tab already shown.
        fragmentManager.beginTransaction().replace(R.id.bvd_content_container, fragment, tag).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Android delivers null data when a picker finishes without setting a result, so such
        // returns are ignored.
        if (data != null) {

            /**
             * 获取到下一步传回的数据。选择时间段
             */
            if (requestCode == SELECTDATE) {
                // The new range and label are stored and the pie tab is reopened with them.
                mStartTime = data.getStringExtra("startTime");
                mEndTime = data.getStringExtra("endTime");
                mShowDateLab = data.getStringExtra("mShowDateLab");

                mTv_value_date.setText(mShowDateLab + "");
                switchPager(R.id.bt_pie);
            }
            /**
             * 选择了人员
             */
            if (requestCode == SELECTROLE) {
                if (resultCode == 1) {
                    // The old list is cleared before the reference is replaced with the returned
                    // one.
                    if (mSelectedUser != null) {
                        mSelectedUser.clear();
                    }
                    mSelectedUser = (ArrayList<DepartNode>) data.getSerializableExtra("selectedUser");
                    if (mSelectedUser != null) {
                        mBuilder = new StringBuilder();
                        mBuilder.append("[");
                        for (int i = 0; i < mSelectedUser.size(); i++) {
                            DepartNode departNode = mSelectedUser.get(i);
                            int utype;
                            // Users get utype 1 and any other node gets 2.
                            if (departNode.isUser) {
                                utype = 1;
                            } else {
                                utype = 2;
                            }
                            // The JSON is built by hand. For example, a user with deptid 5
                            // followed by a department with deptid 9 gives
                            // [{"id":"5","utype":1},{"id":"9","utype":2}].
                            mBuilder.append("{\"id\":\"" + departNode.getDeptid() + "\",\"utype\":" + utype + "}");
                            if (i < mSelectedUser.size() - 1) {
                                mBuilder.append(",");
                            }
                        }
                        mBuilder.append("]");
                        mDepartJson = mBuilder.toString();
                        // Label rule: an empty list shows the prompt, one entry shows its name,
                        // and more entries show the first name followed by "等".
                        if (mSelectedUser.size() <= 0) {
                            mDepartShowStr = "请选择人员";
                        } else if (mSelectedUser.size() <= 1) {
                            mDepartShowStr = mSelectedUser.get(0).getDeptname() + "";
                        } else {
                            mDepartShowStr = mSelectedUser.get(0).getDeptname() + "等";
                        }
                        mTv_value_person.setText(mDepartShowStr + "");
                        switchPager(R.id.bt_pie);
                    }

                } else {
                    // Any other resultCode drops the list but keeps the previous mDepartJson and
                    // label.
                    mSelectedUser = null;
                }

            }
        }
    }


    /**
     * 订阅事件集合
     *
     * @param event
     */
    @Subscribe
    public void onEvent(Bvd2Event event) {
        // Called by EventBus with a Bvd2Event; every "()" is removed before the text goes into the
        // total label, so "12()" becomes "12".
        String value = event.value;
        value = value.replace("()", "");
        mTvSum.setText(value + "");

    }


    /**
     * 网络请求集合
     */
    class MyResponseListener implements OnResponseListener<String> {
        @Override
        public void onStart(int what) {
            // The progress dialog is shown only for request code 18.
            if (what == 18) {
                mDialog.setMessage("正在请求数据！");
                mDialog.show();
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();

            // A body containing "SessionTimeOut" is left unhandled here, a body containing
            // "success" is parsed, and any other body is only logged.
            if (data != null && data.contains("SessionTimeOut")) {

            } else if (data != null && data.contains("success")) {

                if (what == HttpConnection.GETFLOWKEYSTADATA) {
                    Log.e(TAG, "data" + data);
                    // Gson maps the body onto KeyAndStaticBean, and the status field must also
                    // read "success" before the data is used.
                    KeyAndStaticBean keyAndStaticBean = new Gson().fromJson(data, KeyAndStaticBean.class);
                    if (keyAndStaticBean != null && keyAndStaticBean.getStatus().equals("success")) {
                        KeyAndStaticBean.DataBean keyAndStaticBeanData = keyAndStaticBean.getData();

                        // Fresh lists replace those from any earlier response.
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
                                // The first summary field is preselected, which sets mTjkey,
                                // mParent and mSelectedkeyBean.
                                if (mKeyLists.size() > 0) {
                                    mTv_value_key.setText(mKeyLists.get(0).toString() + "");
                                    mTjkey = mKeyLists.get(0).getKey();
                                    mParent = mKeyLists.get(0).getParent();

                                    KeyAndStaticBean.DataBean.KeyBean keyBean = new KeyAndStaticBean.DataBean.KeyBean();
                                    keyBean.setField_name(mKeyLists.get(0).getData());
                                    keyBean.setField_key(mKeyLists.get(0).getKey());
                                    keyBean.setParent(mKeyLists.get(0).getParent());
                                    mSelectedkeyBean = keyBean;
                                }
                                // Rebuilds the key popup from mKeyLists, preselecting row 0.
                                popFlag = 2;
                                mAdapter = new CustemSpinerAdapter(App.getContext());
                                mAdapter.refreshData(mKeyLists, 0);
                                mSpinerPopWindow_Key = new SpinerPopWindow(App.getContext());
                                /**
                                 * 将适配器加入进去
                                 */
                                mSpinerPopWindow_Key.setAdatper(mAdapter);
                                /**
                                 * 设置监听器
                                 */
                                mSpinerPopWindow_Key.setItemListener(Bvd2AffairActivity.this);
                            } else {
                                // Without a key list, the prompt is shown and the key popup is
                                // built over an empty list.
                                mKeyLists.clear();
                                mTv_value_key.setText("请选择汇总字段");

                                mAdapter = new CustemSpinerAdapter(App.getContext());
                                mAdapter.refreshData(mKeyLists, 0);
                                mSpinerPopWindow_Key = new SpinerPopWindow(App.getContext());
                                /**
                                 * 将适配器加入进去
                                 */
                                mSpinerPopWindow_Key.setAdatper(mAdapter);
                                /**
                                 * 设置监听器
                                 */
                                mSpinerPopWindow_Key.setItemListener(Bvd2AffairActivity.this);
                            }
                            // Grouping rows are filtered by the parent of the preselected first
                            // key, and only when at least one key exists; otherwise none are
                            // added.
                            mStatics = keyAndStaticBean.getData().getStatics();
                            if (mStatics != null) {
                                if (mKeyBean != null && mKeyBean.size() > 0 && mKeyBean.get(0) != null) {
                                    for (int i = 0; i < mStatics.size(); i++) {
                                        CustemObject object = new CustemObject();
                                        if (mSelectedkeyBean.getParent().equals(mStatics.get(i).getParent())) {
                                            object.data = mStatics.get(i).getField_name();
                                            object.key = mStatics.get(i).getField_key();
                                            object.parent = mStatics.get(i).getParent();
                                            mStaticslists.add(object);
                                            mCanShowStatics.add(mStatics.get(i));
                                            mParent = mKeyBean.get(0).getParent();
                                        }
                                    }
                                }
                                // The first matching grouping row becomes the current grouping.
                                if (mStaticslists.size() > 0) {
                                    mTv_value_statics.setText(mStaticslists.get(0).toString() + "");
                                    mTjsta = mStaticslists.get(0).getKey();

                                    KeyAndStaticBean.DataBean.StaticsBean staticsBean = new KeyAndStaticBean.DataBean.StaticsBean();
                                    staticsBean.setField_key(mStaticslists.get(0).getKey());
                                    staticsBean.setField_name(mStaticslists.get(0).getData());
                                    staticsBean.setParent(mStaticslists.get(0).getParent());
                                    mTjStaNode = staticsBean;

                                }
                                popFlag = 3;
                                mAdapter = new CustemSpinerAdapter(App.getContext());
                                mAdapter.refreshData(mStaticslists, 0);
                                mSpinerPopWindow_Statics = new SpinerPopWindow(App.getContext());
                                /**
                                 * 将适配器加入进去
                                 */
                                mSpinerPopWindow_Statics.setAdatper(mAdapter);
                                /**
                                 * 设置监听器
                                 */
                                mSpinerPopWindow_Statics.setItemListener(Bvd2AffairActivity.this);
                            } else {
                                // Without statics data, the prompt is shown and the statics popup
                                // is built over an empty list.
                                mTv_value_statics.setText("请选择分组字段");
                                mStaticslists.clear();

                                mAdapter = new CustemSpinerAdapter(App.getContext());
                                mAdapter.refreshData(mStaticslists, 0);
                                mSpinerPopWindow_Statics = new SpinerPopWindow(App.getContext());
                                /**
                                 * 将适配器加入进去
                                 */
                                mSpinerPopWindow_Statics.setAdatper(mAdapter);
                                /**
                                 * 设置监听器
                                 */
                                mSpinerPopWindow_Statics.setItemListener(Bvd2AffairActivity.this);
                            }

                        }


                        // The pie view opens only once both a key and a grouping key are set. For
                        // example, keys that have no matching grouping rows leave mTjsta null, so
                        // no fragment is shown.
                        if (mTjkey != null && mTjsta != null) {
                            switchPager(R.id.bt_pie);
                        }

                    } else {
                        if (keyAndStaticBean != null) {
                            // Shows the server's errmsg when the body parsed; otherwise it shows a
                            // generic failure text.
                            Toast.makeText(App.getContext(), keyAndStaticBean.getErrmsg() + "", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(App.getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            } else {
                Log.e(TAG, "response.getException()" + data);
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // Failed requests are only logged.
            Log.e(TAG, "response.getException()" + response.getException());
        }

        @Override
        public void onFinish(int what) {

        }
    }
}
