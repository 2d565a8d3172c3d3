/*
 * Activity that shows one of four fragment pages for a selected item: a pie page, a sorted page, a
 * detail list and a line chart. Its filters are state, time range, selected people as a JSON
 * string, and group type. They arrive as Intent extras and change through two spinner pop-ups and
 * two child activities. Each change builds a Bvd2CacheBean snapshot and passes it to switchPager,
 * which copies it into fragment arguments and replaces the content container. addCacheBean pushes
 * snapshots onto mBvd2CacheLists, and back navigation pops the last one through doBack to restore
 * the filters and page. For group type 5 the stack is stored with SharePreferenceUtil across a
 * child activity and read back when it returns.
 */
package com.jalvizo.fuwumofang.View.fragment.bvd.multiBusiness.bvd2;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.DepartNode;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.SelectDepartPopForBvd;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner.AbstractSpinerAdapter;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner.CustemObject;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner.CustemSpinerAdapter;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner.SpinerPopWindow;
import com.jalvizo.fuwumofang.global.App;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 功能：点击item的容器
 */
public class Bvd2Detail extends BaseActivity implements View.OnClickListener, AbstractSpinerAdapter.IOnItemSelectListener {
    private static final String TAG = "Bvd2Detail";
    /**
     * Request codes for startActivityForResult; onActivityResult branches on them, and AFFIRMGROUP
     * is the one code handled even when the result Intent is null.
     */
    private static final int SELECTDATE = 1;
    private static final int SELECTROLE = 2;
    private static final int AFFIRMGROUP = 3;

    private View mBack;
    private View mBtPie;
    private View mBtSort;
    private View mBtDetail;
    private View mBtLinechart;
    private View mSelectState;
    /**
     * State code used throughout: 0, 1 and 2 select the three state labels written in initData,
     * setStatePop and doBack.
     */
    private int mSelectedState;
    private View mSelectTime;
    private View mSelectPerson;
    /**
     * Current item id passed to every fragment; doBack overwrites it with the restored snapshot's
     * mCurrId.
     */
    public String mId;
    private TextView mTv_value_time;
    private String mStartTime;
    private String mEndTime;
    private String mShowDateLab;
    private String mDepartShowStr;
    private ArrayList<DepartNode> mSelectedUser;
    /**
     * JSON array of {"id","utype"} objects, built in onActivityResult from the person picker or
     * set by addCacheBean for group types 1 and 2; fragments receive it under the "selectedUser"
     * key.
     */
    private String mDepartJson;
    private TextView mTv_value_state;
    private TextView mTv_value_person;
    private SpinerPopWindow mSpinerPopWindow_State;
    private SpinerPopWindow mSpinerPopWindow_grouptype;
    private CustemSpinerAdapter mAdapter;
    private CustemSpinerAdapter mGroupAdapter;
    private ArrayList<CustemObject> mStatelists;
    private ArrayList<CustemObject> mGruopTypeLists;
    private TextView mTv_value_grouptype;
    private View mSelectGroupType;
    /**
     * Group type code taken from the keys in setGroupTypePop (3, 5, 2 or 1); doBack maps the same
     * four codes back to labels.
     */
    public int mGroupType;
    private int mSumtype;
    private String mLabname;
    private StringBuilder mBuilder;
    private TextView mName;
    private TextView mTvSum;
    /**
     * Defaults to 3 when neither the launching Intent nor the date picker result supplies a value.
     */
    private int mGroupparam = 3;
    /**
     * Tells applySpinnerPick which list a position refers to: 1 for the state pop-up, 2 for the
     * group pop-up; the click listeners set it just before showing a window.
     */
    private int popFlag;
    /**
     * Back stack of snapshots; the last element is the one restored first by doBack.
     */
    public List<Bvd2CacheBean> mBvd2CacheLists = new ArrayList<Bvd2CacheBean>();
    /**
     * When set, the next addCacheBean call that does not open the affair activity uses group type
     * 1 for its displayed snapshot and clears the flag.
     */
    public boolean groupTypeChanged = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarAndNavigationBarUtils barUtils = new StatusBarAndNavigationBarUtils(this);
        barUtils.setBarColor(R.color.colorPrimary);
        setContentView(R.layout.bvd2_detail_layout);

        Intent intent = getIntent();
        // Missing extras fall back to state 1, sumtype 1 and groupparam 3; the string extras have
        // no fallback.
        mSelectedState = intent.getIntExtra("mSelectedState", 1);//默认已完成
        mStartTime = intent.getStringExtra("mStartTime");
        mEndTime = intent.getStringExtra("mEndTime");
        mShowDateLab = intent.getStringExtra("mMShowDateLab");
        mDepartJson = intent.getStringExtra("mDepartJson");
        mDepartShowStr = intent.getStringExtra("mDepartShowStr");
        mId = intent.getStringExtra("id");
        mSumtype = intent.getIntExtra("sumtype", 1);
        mGroupparam = intent.getIntExtra("mGroupparam", 3);//默认子标签分组
        mLabname = intent.getStringExtra("labname");

        initView();
        initData();
        initClick();
    }

    /**
     * Fills the filter labels, builds both pop-ups and shows the pie page; this first snapshot is
     * displayed but not pushed onto mBvd2CacheLists.
     */
    private void initData() {
        mTv_value_person.setText("" + mDepartShowStr);
        if (mSelectedState == 0) {
            mTv_value_state.setText("进行中");
        } else if (mSelectedState == 1) {
            mTv_value_state.setText("已完成");
        } else if (mSelectedState == 2) {
            mTv_value_state.setText("全部");
        }
        setStatePop();
        mTv_value_time.setText("" + mShowDateLab);
        // Must run before the snapshot below, since it sets mGroupType to 3 and the launching
        // Intent supplies no group type.
        setGroupTypePop();
        //默认为饼状图
        Bvd2CacheBean bvd2CacheBean = new Bvd2CacheBean(mSelectedState, mStartTime, mEndTime, mShowDateLab, mDepartJson, mDepartShowStr,
                mId, mSumtype, mGroupparam, R.id.bt_pie, mGroupType,mId,mLabname,mLabname);
        // The same id and label fill both the id and current-id slots, and the labname and
        // currName slots, of the snapshot.
        switchPager(R.id.bt_pie, bvd2CacheBean, mId, mLabname);
    }

    /**
     * Each entry pairs a label with a numeric key string that applySpinnerPick parses into
     * mGroupType, so keys must stay parseable integers; list order defines the pop-up positions,
     * so position 0 is the default type 3.
     */
    private void setGroupTypePop() {
        mGruopTypeLists = new ArrayList<CustemObject>();
        mGruopTypeLists.add(new CustemObject("子标签分组", "3"));
        mGruopTypeLists.add(new CustemObject("事务分组", "5"));
        mGruopTypeLists.add(new CustemObject("子职务分组", "2"));
        mGruopTypeLists.add(new CustemObject("员工分组", "1"));
        mGroupAdapter = new CustemSpinerAdapter(App.getContext());
        mGroupAdapter.refreshData(mGruopTypeLists, 0);
        mSpinerPopWindow_grouptype = new SpinerPopWindow(App.getContext());
        mSpinerPopWindow_grouptype.setAdatper(mGroupAdapter);
        mSpinerPopWindow_grouptype.setItemListener(this);
        mTv_value_grouptype.setText("子标签分组");
        mGroupType = 3;//默认子标签分组
    }

    /**
     * Sets the state label for the incoming code, where any code other than 0 or 1 also resets the
     * time label, then builds a two-entry state list for the pop-up.
     */
    private void setStatePop() {
        if (mSelectedState == 1) {
            mTv_value_state.setText("已完成");
            mSelectState.setBackgroundResource(R.drawable.shape_spinner_bg);
        } else if (mSelectedState == 0) {
            mTv_value_state.setText("进行中");
            mSelectState.setBackgroundResource(R.drawable.shape_spinner_bg);
        } else {
            mTv_value_state.setText("全部");
            mSelectState.setBackgroundResource(R.drawable.shape_spinner_bg);
            mTv_value_time.setText("请选择时间");
        }
        mStatelists = new ArrayList<CustemObject>();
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
     * Applies a pop-up pick according to popFlag, then always rebuilds the pie page from the
     * current fields, whichever tab was showing; the page is rebuilt even if popFlag matches
     * neither pop-up.
     */
    public void applySpinnerPick(int pos) {
        //进行中或者已完成
        if (popFlag == 1) {
            if (pos >= 0 && pos <= mStatelists.size()) {
                CustemObject value = mStatelists.get(pos);
                mTv_value_state.setText(value.toString());
                if (value.toString().equals("进行中")) {
                    mSelectedState = 0;
                    mSelectState.setBackgroundResource(R.drawable.shape_spinner_bg);
                } else if (value.toString().equals("已完成")) {
                    mSelectedState = 1;
                    mSelectState.setBackgroundResource(R.drawable.shape_spinner_bg);
                } else if (value.toString().equals("全部")) {
                    mSelectedState = 2;
                    mSelectState.setBackgroundResource(R.drawable.shape_spinner_bg);
                    mTv_value_time.setText("请选择时间");
                }
            }
        }
        //分组
        if (popFlag == 2) {
            if (pos >= 0 && pos <= mGruopTypeLists.size()) {
                CustemObject value = mGruopTypeLists.get(pos);
                mTv_value_grouptype.setText(value.getData());
                // The key becomes the group code; for example position 1 holds key "5", so
                // mGroupType becomes 5.
                mGroupType = Integer.parseInt(value.getKey());
            }
        }
        Bvd2CacheBean bvd2CacheBean = new Bvd2CacheBean(mSelectedState, mStartTime, mEndTime, mShowDateLab, mDepartJson,
                mDepartShowStr, mId, mSumtype, mGroupparam, R.id.bt_pie, mGroupType,mId,mLabname,mLabname);
        // currName here equals mLabname, so the title stays the last name set by switchPager.
        switchPager(R.id.bt_pie, bvd2CacheBean, mId,bvd2CacheBean.currName);
    }

    /**
     * The four tab buttons share this activity's onClick; the filter views get their own
     * listeners.
     */
    private void initClick() {
        mBtPie.setOnClickListener(this);
        mBtSort.setOnClickListener(this);
        mBtDetail.setOnClickListener(this);
        mBtLinechart.setOnClickListener(this);

        mSelectTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen range comes back through onActivityResult under SELECTDATE.
                Intent intent = new Intent(App.getContext(), Bvd2SelectDate.class);
                startActivityForResult(intent, SELECTDATE);
            }
        });
        mSelectState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // popFlag is set just before showing the window, so that applySpinnerPick reads the
                // matching list.
                if (mStatelists != null && mStatelists.size() > 0) {
                    popFlag = 1;
                    mSpinerPopWindow_State.setWidth(mSelectState.getWidth());
                    mSpinerPopWindow_State.showAsDropDown(mSelectState);
                }
            }
        });
        mSelectPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection comes back under SELECTROLE, and only resultCode 1 applies it.
                Intent intent = new Intent(App.getContext(), SelectDepartPopForBvd.class);
                startActivityForResult(intent, SELECTROLE);
            }
        });
        mSelectGroupType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mGruopTypeLists != null && mGruopTypeLists.size() > 0) {
                    popFlag = 2;
                    mSpinerPopWindow_grouptype.setWidth(mSelectGroupType.getWidth());
                    mSpinerPopWindow_grouptype.showAsDropDown(mSelectGroupType);
                }
            }
        });
        // Mirrors the back key in onKeyDown: restore the top snapshot if one exists, otherwise
        // close the activity.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int size = mBvd2CacheLists.size();
                if (size > 0) {
                    Bvd2CacheBean bvd2CacheBean = mBvd2CacheLists.get(size - 1);
                    doBack(bvd2CacheBean);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Looks up every view used later; the title is only set here when the labname extra was
     * present.
     */
    private void initView() {
        mName = (TextView) findViewById(R.id.name);
        if (mLabname != null) mName.setText("" + mLabname);
        mBack = findViewById(R.id.back);
        mTvSum = (TextView) findViewById(R.id.tv_sum);
        mSelectTime = findViewById(R.id.bvd2_select_ll_time);
        mTv_value_time = (TextView) findViewById(R.id.bvd2_tv_value_time);
        mSelectState = findViewById(R.id.bvd2_select_ll_state);
        mTv_value_state = (TextView) findViewById(R.id.bvd2_tv_value_state);
        mSelectPerson = findViewById(R.id.bvd2_select_ll_person);
        mTv_value_person = (TextView) findViewById(R.id.bvd2_tv_value_person);
        mSelectGroupType = findViewById(R.id.bvd2_select_ll_grouptype);
        mTv_value_grouptype = (TextView) findViewById(R.id.bvd2_tv_value_grouptype);

        mBtPie = findViewById(R.id.bt_pie);
        mBtSort = findViewById(R.id.bt_sort);
        mBtDetail = findViewById(R.id.bt_detail);
        mBtLinechart = findViewById(R.id.bt_linechart);
    }

    /**
     * The clicked view's id both selects the page in switchPager and is stored as the snapshot's
     * gettype, which doBack later uses to reopen the same tab.
     */
    @Override
    public void onClick(View v) {
        //根据切换的标签配置缓存bean的id
        Bvd2CacheBean bvd2CacheBean = new Bvd2CacheBean(mSelectedState, mStartTime, mEndTime, mShowDateLab, mDepartJson,
                mDepartShowStr, mId, mSumtype, mGroupparam, v.getId(), mGroupType,mId,mLabname,mLabname);
        switchPager(v.getId(), bvd2CacheBean, mId,bvd2CacheBean.currName);
    }

    /**
     * Copies the snapshot into a new Bundle and installs a fresh fragment for the given tab id; id
     * and labname come from the arguments rather than the snapshot, so callers choose which id and
     * name the page shows.
     */
    private void switchPager(int id, Bvd2CacheBean bvd2CacheBean, String mid, String labname) {
        mName.setText("" + labname);
        Fragment fragment = null;
        String tag = null;

        Bundle bundle = new Bundle();
        bundle.putString("mStartTime", bvd2CacheBean.startTime);
        bundle.putString("mEndTime", bvd2CacheBean.endTime);
        bundle.putInt("mSelectedState", bvd2CacheBean.selectedState);
        bundle.putString("mId", mid);
        bundle.putString("selectedUser", bvd2CacheBean.departJson);
        bundle.putInt("mSumtype", bvd2CacheBean.sumtype);
        bundle.putInt("mGroupType", bvd2CacheBean.groupType);
        bundle.putInt("mGroupparam", bvd2CacheBean.groupparam);
        // The same name is stored in mLabname below, so the next snapshot made from fields carries
        // it forward.
        bundle.putString("labname", labname);
        // Kept so that later snapshots and the pie page rebuilt by applySpinnerPick carry the latest
        // drilled-down name.
        mLabname = labname;

        // The chosen tab gets its selected background and the other three get normal ones; the
        // line chart tab uses the detail drawables for both states.
        switch (id) {
            case R.id.bt_pie:
                mBtPie.setBackgroundResource(R.mipmap.pie_selected);
                mBtSort.setBackgroundResource(R.mipmap.sort_normal);
                mBtDetail.setBackgroundResource(R.mipmap.detail_normal);
                mBtLinechart.setBackgroundResource(R.mipmap.detail_normal);
                fragment = new Bvd2PiePager();
                break;
            case R.id.bt_sort:
                mBtPie.setBackgroundResource(R.mipmap.pie_normal);
                mBtSort.setBackgroundResource(R.mipmap.sort_selected);
                mBtDetail.setBackgroundResource(R.mipmap.detail_normal);
                mBtLinechart.setBackgroundResource(R.mipmap.detail_normal);
                fragment = new Bvd2TopN();
                break;
            case R.id.bt_detail:
                mBtPie.setBackgroundResource(R.mipmap.pie_normal);
                mBtSort.setBackgroundResource(R.mipmap.sort_normal);
                mBtDetail.setBackgroundResource(R.mipmap.detail_selected);
                mBtLinechart.setBackgroundResource(R.mipmap.detail_normal);
                fragment = new Bvd2DetailData();
                break;
            case R.id.bt_linechart:
                mBtPie.setBackgroundResource(R.mipmap.pie_normal);
                mBtSort.setBackgroundResource(R.mipmap.sort_normal);
                mBtDetail.setBackgroundResource(R.mipmap.detail_normal);
                mBtLinechart.setBackgroundResource(R.mipmap.detail_selected);
                fragment = new Bvd2LineChart();
                break;
            default:
                break;
        }
        // Arguments must be attached before the transaction so the new fragment reads this
        // snapshot; replace drops whichever page the container held.
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.bvd_content_container, fragment, tag).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for SELECTDATE and SELECTROLE are ignored when data is null; AFFIRMGROUP instead
        // reads the stack stored under "cachelistbean".
        super.onActivityResult(requestCode, resultCode, data);
        //子页面返回的参数
        if (requestCode != AFFIRMGROUP) {
            if (data != null) {
                //选择日期返回
                if (requestCode == SELECTDATE) {
                    mStartTime = data.getStringExtra("startTime");
                    mEndTime = data.getStringExtra("endTime");
                    mShowDateLab = data.getStringExtra("mShowDateLab");
                    // The picker can also change the group parameter, falling back to 3 when it
                    // sends none.
                    mGroupparam = data.getIntExtra("groupparam", 3);//默认子标签分组
                    mTv_value_time.setText("" + mShowDateLab);
                    Bvd2CacheBean bvd2CacheBean = new Bvd2CacheBean(mSelectedState, mStartTime, mEndTime, mShowDateLab, mDepartJson,
                            mDepartShowStr, mId, mSumtype, mGroupparam, R.id.bt_pie, mGroupType,mId,mLabname,mLabname);
                    switchPager(R.id.bt_pie, bvd2CacheBean, mId,bvd2CacheBean.currName);
                }
                //选择人员返回
                if (requestCode == SELECTROLE) {
                    // Result code 1 means the picker confirmed a selection; any other code only
                    // drops the stored list, leaving mDepartJson and the label unchanged.
                    if (resultCode == 1) {
                        if (mSelectedUser != null)
                            mSelectedUser.clear();
                        mSelectedUser = (ArrayList<DepartNode>) data.getSerializableExtra("selectedUser");
                        if (mSelectedUser != null) {
                            mBuilder = new StringBuilder();
                            mBuilder.append("[");
                            // Builds the JSON by hand with utype 1 for users and 2 for other
                            // nodes; for a user with deptid A and a department with deptid B the
                            // result is [{"id":"A","utype":1},{"id":"B","utype":2}]. A comma is
                            // added after every entry except the last, and an empty list gives [].
                            for (int i = 0; i < mSelectedUser.size(); i++) {
                                DepartNode departNode = mSelectedUser.get(i);
                                int utype = 1;
                                if (departNode.isUser) {
                                    utype = 1;
                                } else {
                                    utype = 2;
                                }
                                mBuilder.append("{\"id\":\"" + departNode.getDeptid() + "\",\"utype\":" + utype + "}");
                                if (i < mSelectedUser.size() - 1) {
                                    mBuilder.append(",");
                                }
                            }
                            mBuilder.append("]");
                            mDepartJson = mBuilder.toString();
                            // Label text: a placeholder when nothing is selected, the single name
                            // for one entry, or the first name plus a suffix for two or more.
                            if (mSelectedUser.size() <= 0) {
                                mDepartShowStr = "请选择人员";
                            } else if (mSelectedUser.size() <= 1) {
                                mDepartShowStr = "" + mSelectedUser.get(0).getDeptname();
                            } else {
                                mDepartShowStr = mSelectedUser.get(0).getDeptname() + "等";
                            }
                            mTv_value_person.setText("" + mDepartShowStr);
                            Bvd2CacheBean bvd2CacheBean = new Bvd2CacheBean(mSelectedState, mStartTime, mEndTime, mShowDateLab, mDepartJson,
                                    mDepartShowStr, mId, mSumtype, mGroupparam, R.id.bt_pie, mGroupType,mId,mLabname,mLabname);
                            switchPager(R.id.bt_pie, bvd2CacheBean, mId,bvd2CacheBean.currName);
                        }
                    } else {
                        mSelectedUser = null;
                    }
                }
            }
        } else {
            //分组确认返回
            CacheBeanList cacheBeanList = (CacheBeanList) SharePreferenceUtil.readObject(App.getContext(), "cachelistbean");
            // Replaces the in-memory stack with the stored copy written by addCacheBean before the
            // affair activity opened, then restores and pops its top snapshot.
            mBvd2CacheLists = cacheBeanList.mBvd2CacheBeanList;
            if (mBvd2CacheLists != null && mBvd2CacheLists.size() > 0) {
                //回到最后一个缓存的界面
                Bvd2CacheBean bvd2CacheBean = mBvd2CacheLists.get(mBvd2CacheLists.size() - 1);
                doBack(bvd2CacheBean);
            }
        }
    }

    /**
     * 外部接口，增加备份的缓存bean
     *
     * @param mSelectedState
     * @param mStartTime
     * @param mEndTime
     * @param mSelectedUser
     * @param mId
     * @param mSumtype
     * @param mGroupType
     * @param getType
     * @param mCurrId
     * @param labname
     * @param currName
     */
    public void addCacheBean(int mSelectedState, String mStartTime, String mEndTime, String mSelectedUser, String mId, int mSumtype, int mGroupType, int getType, String mCurrId, String labname, String currName) {
        // Several parameters share names with fields, so mSelectedState, mStartTime, mEndTime,
        // mId, mSumtype and mGroupType below are the arguments; reassigning mId or mGroupType
        // changes only the snapshot built later, not the activity's fields. This first snapshot,
        // taken from the arguments plus the current date label, person label and groupparam, is
        // what back navigation will restore.
        Bvd2CacheBean bvd2CacheBean = new Bvd2CacheBean(mSelectedState, mStartTime, mEndTime, mShowDateLab, mSelectedUser,
                mDepartShowStr, mId, mSumtype, mGroupparam, getType, mGroupType,mCurrId,labname,currName);
        mBvd2CacheLists.add(bvd2CacheBean);
        // Group type 5 saves the whole stack, because the result handler for AFFIRMGROUP reloads
        // it from storage rather than from memory; the group code itself is sent under the
        // "mGroupparam" key.
        if(mGroupType==5){
            CacheBeanList cacheBeanList = new CacheBeanList();
            cacheBeanList.mBvd2CacheBeanList = mBvd2CacheLists;
            SharePreferenceUtil.saveObject(App.getContext(),"cachelistbean",cacheBeanList);
            Intent intent=new Intent(App.getContext(),Bvd2AffairActivity.class);
            intent.putExtra("mSelectedState", mSelectedState);
            intent.putExtra("mStartTime", mStartTime);
            intent.putExtra("mEndTime", mEndTime);
            intent.putExtra("mMShowDateLab", mShowDateLab);
            intent.putExtra("mDepartJson",mDepartJson);
            intent.putExtra("mDepartShowStr",mDepartShowStr);
            intent.putExtra("id", mId);
            intent.putExtra("sumtype", mSumtype);
            intent.putExtra("mGroupparam", mGroupType);
            intent.putExtra("labname", currName);
            startActivityForResult(intent,AFFIRMGROUP);
        }else {
            // For employee (1) or sub-post (2) grouping, the filter narrows to the drilled entry:
            // utype is 1 or 2, and with id 7 and name X under type 2 the JSON is
            // [{"id":"7","utype":2,"name":"X"}]. The new id is then taken from mCurrId.
            if(mGroupType==1||mGroupType==2){
                int utype=1;
                if(mGroupType==1){
                    utype=1;
                }else{
                    utype=2;
                }
                mSelectedUser="["+"{\"id\":\"" + mId + "\",\"utype\":" +utype + ",\"name\":\""+currName+"\"}]";
                this.mDepartJson=mSelectedUser;
                mDepartShowStr=""+currName;
                mId=mCurrId;
            }

            // One-shot override: it applies to this call only and resets the flag for later calls.
            if(groupTypeChanged){
                mGroupType=1;
                groupTypeChanged = false;
            }
            //mId只是传递，实际用的mCurrId
            if(mGroupType==1){
                mTv_value_grouptype.setText("员工分组");
            }
            // This snapshot is displayed but not pushed, so the stack keeps the state from before
            // this drill-down.
            Bvd2CacheBean curBvd2CacheBean = new Bvd2CacheBean(mSelectedState, mStartTime, mEndTime, mShowDateLab, mSelectedUser,
                    mDepartShowStr, mId, mSumtype, mGroupparam, getType, mGroupType,mCurrId,labname,currName);
            switchPager(curBvd2CacheBean.gettype, curBvd2CacheBean, mId,currName);
            mTv_value_person.setText(""+mDepartShowStr);
        }
    }

    /**
     * 移除最后一个缓存bean
     */
    public void removeChacheBean() {
        // Does nothing on an empty stack, so extra calls are harmless.
        if (mBvd2CacheLists.size() > 0) {
            int size = mBvd2CacheLists.size();
            mBvd2CacheLists.remove(size - 1);
        }
    }

    /**
     * 重写KeyDown事件
     * 返回键时有缓存则回到上个界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed while snapshots remain; only with an empty stack does the
        // default handling close the activity.
        boolean isBack = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int size = mBvd2CacheLists.size();
            if (size > 0) {
                Bvd2CacheBean bvd2CacheBean = mBvd2CacheLists.get(size - 1);
                doBack(bvd2CacheBean);
                isBack = true;
            } else {
                isBack = super.onKeyDown(keyCode, event);
            }
        } else {
            isBack = super.onKeyDown(keyCode, event);
        }

        return isBack;
    }

    /**
     * 用缓存数据初始化上个界面的数据
     *
     * @param bvd2CacheBean
     */
    private void doBack(Bvd2CacheBean bvd2CacheBean) {
        // Copies every filter field from the snapshot, taking the id from mCurrId, refreshes the
        // labels, reopens the snapshot's tab with its labname, then pops the top entry. Callers
        // pass the top element, so the entry removed is the one just restored.
        mSelectedState = bvd2CacheBean.selectedState;
        mStartTime = bvd2CacheBean.startTime;
        mEndTime = bvd2CacheBean.endTime;
        mShowDateLab = bvd2CacheBean.showDateLab;
        mDepartJson = bvd2CacheBean.departJson;
        mDepartShowStr = bvd2CacheBean.departShowStr;
        mId = bvd2CacheBean.mCurrId;
        mSumtype = bvd2CacheBean.sumtype;
        mGroupparam = bvd2CacheBean.groupparam;
        mGroupType = bvd2CacheBean.groupType;
        // Codes outside 0 to 2 leave the state label unchanged; the group switch below does the
        // same for codes other than 1, 2, 3 and 5.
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
        mTv_value_person.setText("" + mDepartShowStr);
        mTv_value_time.setText("" + mShowDateLab);
        switch (mGroupType) {
            case 1:
                mTv_value_grouptype.setText("员工分组");
                break;
            case 2:
                mTv_value_grouptype.setText("子职务分组");
                break;
            case 3:
                mTv_value_grouptype.setText("子标签分组");
                break;
            case 5:
                mTv_value_grouptype.setText("事务分组");
                break;
        }
        // Must run before removeChacheBean so the snapshot being shown is still the top entry when
        // it is removed.
        switchPager(bvd2CacheBean.gettype, bvd2CacheBean, bvd2CacheBean.mCurrId,bvd2CacheBean.labname);
        removeChacheBean();
    }


    /**
     * 事件接收方法。将收到的值显示到合计字段
     *
     * @param event
     */
    @Subscribe
    public void onEvent(Bvd2Event event) {
        // Runs when EventBus delivers a Bvd2Event; every "()" is stripped before display, so a
        // value of "12()" shows as "12".
        String replace = event.value.replace("()", "");
        mTvSum.setText("" + replace);
    }

}
