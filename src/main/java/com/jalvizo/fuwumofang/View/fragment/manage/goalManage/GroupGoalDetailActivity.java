/*
 * Shows a group's goals in three tabbed pages (weekly, monthly and yearly plans) and lets the user
 * choose the period each page covers. onCreate reads the group name and id from the intent, builds
 * a list of every week of the current year, sets up the tab indicator and pager, and then wires
 * the back and time buttons. mSelectTimeStart and mSelectTimeEnd are shared by all of this. The
 * pager adapter resets them to the current week, month or year whenever it creates a page. The
 * time button sets them from a week-list popup or from TimePickerHelper, then pushes the range
 * into the shown page's fragment through refreshPage. mCurrentItem, kept current by the indicator
 * callback, picks both the picker and the fragment.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.goalManage;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.ScreenUtils;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.Utils.TimePickerUtil.TimePickerHelper;
import com.jalvizo.fuwumofang.Utils.TimeUtil;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.goalManage.group.GroupGoalList;
import com.jalvizo.fuwumofang.View.fragment.manage.goalManage.group.WeekGroupFragment;
import com.jalvizo.fuwumofang.global.App;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.yuyh.library.BubblePopupWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements the indicator page-change callback only so that mCurrentItem follows the tab the user
 * is on.
 */
public class GroupGoalDetailActivity extends BaseActivity implements IndicatorViewPager.OnIndicatorPageChangeListener  {

    private static final String TAG = "GroupGoalDetailActivity";
    @BindView(R.id.back)
    LinearLayout mBack;
    @BindView(R.id.top_tv)
    TextView mTopTv;
    @BindView(R.id.top_switcher)
    RelativeLayout mTopSwitcher;
    @BindView(R.id.tv_create_goal)
    TextView mTvCreateGoal;
    @BindView(R.id.ll_create_goal)
    LinearLayout mLlCreateGoal;
    @BindView(R.id.ll_time)
    LinearLayout mLlTime;
    @BindView(R.id.ll_add_task)
    LinearLayout mLlAddTask;
    @BindView(R.id.homepager_topbar)
    LinearLayout mHomepagerTopbar;
    @BindView(R.id.indicator)
    FixedIndicatorView mIndicator;
    @BindView(R.id.viewpager)
    ViewPager mViewpager;
    @BindView(R.id.root)
    LinearLayout mRoot;
    private BubblePopupWindow mTimePicker;

    private IndicatorViewPager mIndicatorViewPager;
    /**
     * Array order fixes page positions: 0 weekly, 1 monthly, 2 yearly, matching every switch on
     * mCurrentItem and position; getCount returns its length, so there are three tabs.
     */
    private String[] mszTitles = new String[]{"周计划", "月度计划", "年度计划"};
    /**
     * Starts at 0 to agree with setCurrentItem(0) in initView, since the callback only fires on
     * later changes.
     */
    private int mCurrentItem = 0;
    private Calendar mCalendar;
    /**
     * 1-based week number; every lookup uses mCurrWeek - 1 as the index into mWeekLists, so it
     * must lie between 1 and the list size.
     */
    private int mCurrWeek;
    private ListView mWeekListView;
    private ArrayList<WeeksBean> mWeekLists;
    private PopupWindow mTimeselectPop;
    private GroupGoalIndicatorAdapter mIndicatorAdapter;
    /**
     * Start and end of the period currently chosen; written by initView, the adapter, the week
     * list and the time picker, and read when refreshing or creating fragments.
     */
    private String mSelectTimeStart;
    private String mSelectTimeEnd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.activity_group_goal_detail);
        ButterKnife.bind(this);
        // Kept so the anonymous listeners in initClick can hand the activity to TimePickerHelper,
        // where a bare this would mean the listener.
        mGroupGoalDetailActivity = this;
        // Must run before initView, which puts mGroupName in the title and creates fragments with
        // mGid.
        getParam();
        initView();
        initClick();
    }

    private void initView() {
        // 获取当前的周数
        mCalendar = Calendar.getInstance();
        // The week number comes from the device Calendar, while the year and its week count come
        // from TimeUtil; the current-week lookups below depend on the two agreeing.
        mCurrWeek = mCalendar.get(Calendar.WEEK_OF_YEAR);
        int year = TimeUtil.getWeekYear(mCalendar);
        int maxWeekNumOfYear = TimeUtil.getMaxWeekNumOfYear(year);
        //初始化年度对象
        mWeekLists = new ArrayList<>();
        // One entry per week of the current week's year. weekNum, the label and the week TimeUtil gets
        // are 1-based; for example i = 0 gives "第1周" and weekNum 1.
        for (int i = 0; i < maxWeekNumOfYear; i++) {
            WeeksBean weeksBean = new WeeksBean();
            weeksBean.week = "第" + (i + 1) + "周";
            weeksBean.weekNum = i + 1;
            weeksBean.startTime = TimeUtil.getFirstDayOfWeek(year, i + 1);
            weeksBean.endTime = TimeUtil.getLastDayOfWeek(year, i + 1);
            mWeekLists.add(weeksBean);
        }
        /**
         * 设置头顶标题信息，试图ui调整
         */
        mTopTv.setText("" + mGroupName);
        // Used for both the selected and unselected size, so tab text keeps one size while the
        // selection moves.
        float unSelectedSize = 16;
        // Measures each title with a default Paint and keeps the widest bound; that width goes
        // through dip2px plus 10 to size the green bar under the selected tab.
        Paint pTitle = new Paint();
        Rect r = new Rect();
        int titleWidth = 0;
        for (int i =0;i<mszTitles.length;i++){
            pTitle.getTextBounds(mszTitles[i],0,mszTitles[i].length(),r);
            // Using <= keeps the running maximum, so the bar fits the longest title.
            if (titleWidth <= r.width())
                 titleWidth = r.width();
        }

        int bottomBarHeight = ScreenUtils.dip2px(2);
        mIndicator.setScrollBar(new ColorBar(App.getContext(), Color.parseColor("#009760"), bottomBarHeight,ScreenUtils.dip2px(titleWidth)+10));
        mIndicator.setOnTransitionListener(new OnTransitionTextListener().setSize(unSelectedSize, unSelectedSize).setColor(Color.parseColor("#009760"), Color.parseColor("#999999")));
        // The pager keeps one page on each side alive, so a neighbouring page is built without
        // being shown.
        mViewpager.setOffscreenPageLimit(1);
        mIndicatorViewPager = new IndicatorViewPager(mIndicator, mViewpager);
        mIndicatorAdapter = new GroupGoalIndicatorAdapter(getSupportFragmentManager());
        mIndicatorViewPager.setAdapter(mIndicatorAdapter);
        mViewpager.setCurrentItem(0);
        mIndicatorViewPager.setOnIndicatorPageChangeListener(this);
        // 赋初值
        mSelectTimeStart = mWeekLists.get(mCurrWeek - 1).startTime;
        mSelectTimeEnd = mWeekLists.get(mCurrWeek - 1).endTime;
        initAnnulTimePicker();
    }

    private GroupGoalDetailActivity mGroupGoalDetailActivity;

    private String mGroupName; // 部门名称
    private String mGid;        // 部门id

    /**
     * 获取参数，传过来的一些标示
     */
    public void getParam() {
        // mGid may be null when no "id" extra is sent; the picker's refresh path checks it before
        // use.
        Intent intent = getIntent();
        mGroupName = intent.getStringExtra("name");
        mGid = intent.getStringExtra("id");
    }
    @Override
    public void onIndicatorPageChange(int preItem, int currentItem) {
        Log.e(TAG, "preItem:" + preItem + "===========mCurrentItem:" + currentItem);
        mCurrentItem = currentItem;
    }

    /**
     * Inflates layout_popup_view with its select_month icon visible and wraps it in a bubble popup
     * sized from the x170 and y140 dimensions.
     */
    private void initAnnulTimePicker() {
        View mViewSelectTime = View.inflate(App.getContext(), R.layout.layout_popup_view, null);
         ImageView select_month = (ImageView) mViewSelectTime.findViewById(R.id.select_month);
         select_month.setVisibility(View.VISIBLE);
        mTimePicker = new BubblePopupWindow(this);
        mTimePicker.setBubbleView(mViewSelectTime);
        mTimePicker.setParam(App.getContext().getResources().getDimensionPixelSize(R.dimen.x170), App.getContext().getResources().getDimensionPixelOffset(R.dimen.y140));
    }

    private void initClick() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Before the picker opens, the monthly and yearly pages reset the range to the present
        // month or year, so the picker starts from now rather than from the last pick; the weekly
        // page instead opens the week list.
        mLlTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentItem == 2) {
                    mSelectTimeStart = TimeUtil.getCurrentYearStartTime(mCalendar.get(Calendar.YEAR));
                    mSelectTimeEnd = TimeUtil.getCurrentYearEndTime(mCalendar.get(Calendar.YEAR));
                } else if (mCurrentItem == 1) {
                    ArrayList<String> strings = new ArrayList<String>();
                    TimeUtil.getFirstAndLastOfMonth(TimeUtil.getCurDateStr("yyyy-MM-dd"), strings);
                    // The month bounds are taken only when TimeUtil added exactly two strings;
                    // otherwise the previous range stays.
                    if (strings.size() == 2) {
                        mSelectTimeStart = strings.get(0);
                        mSelectTimeEnd = strings.get(1);
                    }
                }
                switch (mCurrentItem) {
                    case 0:
                        showRemindMenu();
                        break;
                    case 1:
                    case 2:
                        TimePickerHelper.getInstance(mGroupGoalDetailActivity, mSelectTimeStart, mSelectTimeEnd).showPop(mRoot, new TimePickerHelper.SureClickListener() {
                            @Override
                            public void sure(PopupWindow mPopupWindow, String startTime, String endTime) {
                                mSelectTimeStart = startTime;
                                mSelectTimeEnd = endTime;
                                // Binds a restored fragment first, so the refresh below reaches
                                // the page on screen even if the adapter never created it.
                                bindCurrentFragment();
                                //  刷新已经显示的界面
                                if (!TextUtils.isEmpty(mGid)) {
                                    if (mCurrentItem == 1 && monthlyGroupList != null) {
                                        monthlyGroupList.refreshPage(mGid, mSelectTimeStart, mSelectTimeEnd, 2);
                                    } else if (mCurrentItem == 2 && mYearlyGroupList != null) {
                                        mYearlyGroupList.refreshPage(mGid, mSelectTimeStart, mSelectTimeEnd, 1);
                                    }
                                }
                            }
                        }, new TimePickerHelper.CancleClickListener() {
                            @Override
                            public void cancle() {

                            }
                        });
                        return;

                    default:
                        break;
                }
            }
        });
    }

    //  展示周时间选项框
    private void showRemindMenu() {
        String curDateStr = TimeUtil.getCurDateStr("yyyy-MM-dd");
        String mondayOrSunday = TimeUtil.getMondayOrSunday(curDateStr, 1);
        String mondayOrSunday1 = TimeUtil.getMondayOrSunday(curDateStr, 2);
        final Calendar cal = Calendar.getInstance();

        View view = View.inflate(getApplicationContext(), R.layout.schedule_select_week, null);
        mWeekListView = (ListView) view.findViewById(R.id.week_lists);
        View cancle = view.findViewById(R.id.btn_cancel);

        if (mWeekLists != null) {
            WeekListAdapter weeklistadapter = new WeekListAdapter(mWeekLists);
            mWeekListView.setAdapter(weeklistadapter);
            // Because a pick updates mCurrWeek, reopening the list scrolls to the last chosen
            // week, not necessarily today's.
            mWeekListView.setSelection(mCurrWeek - 1);
        }
        // 只找本年度的
        mWeekListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mWeekLists != null) {
                    // weekNum is position + 1, so mCurrWeek - 1 points back to this same entry;
                    // position 9 gives weekNum 10 and index 9.
                    WeeksBean weeksBean = mWeekLists.get(position);
                    mCurrWeek = weeksBean.weekNum;
                    mSelectTimeStart = mWeekLists.get(mCurrWeek - 1).startTime;
                    mSelectTimeEnd = mWeekLists.get(mCurrWeek - 1).endTime;
                    bindCurrentFragment();
                    if (mWeeklyGroupList != null) {
                        // Mode 0 is the value the adapter uses when it creates the weekly
                        // fragment.
                        mWeeklyGroupList.refreshPage(mGid, mSelectTimeStart, mSelectTimeEnd, 0);
                    }
                    mTimeselectPop.dismiss();

                }
            }
        });
        // Taps on the popup's root, outside the list card, close it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTimeselectPop != null) {
                    mTimeselectPop.dismiss();
                }
            }
        });
        Animation inout = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        view.startAnimation(inout);

        LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.pop_push_bottom_in));

        // The PopupWindow is built once and reused; each call swaps in a new content view and new
        // listeners.
        if (mTimeselectPop == null) {
            mTimeselectPop = new PopupWindow(this);
            mTimeselectPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mTimeselectPop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            mTimeselectPop.setClippingEnabled(false);
            //点击外部popupwindow消失
            mTimeselectPop.setBackgroundDrawable(new BitmapDrawable());
            mTimeselectPop.setFocusable(true);
            mTimeselectPop.setOutsideTouchable(true);
        }
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimeselectPop.dismiss();
            }
        });
        // Dimming the activity window makes the full-screen popup look like an overlay; the
        // dismiss listener below undoes it.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.6f;
        getWindow().setAttributes(params);

        // Replaces the bitmap background set on first creation with a transparent color on every
        // show.
        mTimeselectPop.setBackgroundDrawable(new ColorDrawable(0));
        mTimeselectPop.setContentView(view);
        mTimeselectPop.showAtLocation(mLlTime, Gravity.BOTTOM, 0, 0);
        // Every way of closing the popup (item pick, cancel, root tap, outside touch) ends here,
        // so the alpha is always restored.
        mTimeselectPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }

    /**
     * Builds one row per WeeksBean, inflating a fresh row on each call, with text such as the week
     * label followed by its start and end in parentheses.
     */
    class WeekListAdapter extends BaseAdapter {
        private final List<WeeksBean> weekLists;

        public WeekListAdapter(List<WeeksBean> weekLists) {

            this.weekLists = weekLists;
        }

        @Override
        public int getCount() {
            // A null list yields no rows, not a crash.
            return weekLists == null ? 0 : weekLists.size();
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
            WeeksBean weeksBean = weekLists.get(position);
            View inflate = View.inflate(App.getContext(), R.layout.salestep_item, null);
            TextView tv = (TextView) inflate.findViewById(R.id.item_tv);
            tv.setText(weeksBean.week + "(" + weeksBean.startTime + "  " + weeksBean.endTime + ")");
            return inflate;
        }
    }

    /**
     * One week of the year: its label, its 1-based number, and the start and end strings from
     * TimeUtil; initView fills the fields directly.
     */
    class WeeksBean {
         String week;
         String startTime;
         String endTime;
         int weekNum;

        public void setWeek(String week) {
            this.week = week;
        }

        public String getWeek() {
            return week;
        }

        @Override
        public String toString() {
            return "WeeksBean{" +
                    "week='" + week + '\'' +
                    ", startTime='" + startTime + '\'' +
                    ", endTime='" + endTime + '\'' +
                    ", weekNum=" + weekNum +
                    '}';
        }
    }

    /**
     * Page fragments, null until the adapter creates them or bindCurrentFragment picks up a
     * restored one; the refresh paths skip a null field.
     */
    private WeekGroupFragment mWeeklyGroupList;
    private GroupGoalList monthlyGroupList;
    private GroupGoalList mYearlyGroupList;

    // Fragments restored by the fragment manager never pass through getFragmentForPage, so the
    // shown page's fragment is taken from the adapter when its field is still empty.
    private void bindCurrentFragment() {
        Fragment current = mIndicatorAdapter.getCurrentFragment();
        // Fills a field only when it is empty, belongs to the shown tab and the adapter's current
        // fragment has the right type.
        if (mCurrentItem == 0 && mWeeklyGroupList == null && current instanceof WeekGroupFragment) {
            mWeeklyGroupList = (WeekGroupFragment) current;
        } else if (mCurrentItem == 1 && monthlyGroupList == null && current instanceof GroupGoalList) {
            monthlyGroupList = (GroupGoalList) current;
        } else if (mCurrentItem == 2 && mYearlyGroupList == null && current instanceof GroupGoalList) {
            mYearlyGroupList = (GroupGoalList) current;
        }
    }
    /**
     * Supplies three tabs labelled from mszTitles and caches the fragment of each page in the
     * activity's fields, so later refreshes reach the same instances.
     */
    private class GroupGoalIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        public GroupGoalIndicatorAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }
        @Override
        public int getCount() {
            return mszTitles.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // A reused tab view is restyled instead of re-inflated; the inflated layout's root is
            // cast to TextView.
            if (convertView == null) {
                convertView =  View.inflate(App.getContext(),R.layout.homepager_tab_top,null);
            }
            TextView textView = (TextView) convertView;
            textView.setGravity(Gravity.CENTER);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(layoutParams);
            textView.setTextSize(16);
            textView.setText(mszTitles[position]);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Each case first overwrites the shared range with that page's default period (this
            // week, this month, this year) and then creates the fragment with it. Because the
            // pager also builds a neighbouring page, the range can end up holding a page other
            // than the one shown.
            Fragment fragment;
            switch (position) {
                case 0:
                    mSelectTimeStart = mWeekLists.get(mCurrWeek - 1).startTime;
                    mSelectTimeEnd = mWeekLists.get(mCurrWeek - 1).endTime;
                    // An existing fragment is reused, so a page rebuilt by the pager keeps the
                    // instance that earlier picks refreshed.
                    if (mWeeklyGroupList == null) {
                        mWeeklyGroupList = WeekGroupFragment.newInstance(mGid,mSelectTimeStart,mSelectTimeEnd,0);
                    }
                    fragment = mWeeklyGroupList;
                    break;
                case 1:
                    ArrayList<String> strings = new ArrayList<String>();
                    TimeUtil.getFirstAndLastOfMonth(TimeUtil.getCurDateStr("yyyy-MM-dd"),strings);
                    if(strings.size() == 2){
                        mSelectTimeStart = strings.get(0);
                        mSelectTimeEnd = strings.get(1);
                    }
                    if (monthlyGroupList == null) {
                        monthlyGroupList = GroupGoalList.newInstance(mGid,mSelectTimeStart,mSelectTimeEnd,2);
                    }
                    fragment = monthlyGroupList;
                    break;
                case 2:
                    mSelectTimeStart = TimeUtil.getCurrentYearStartTime(mCalendar.get(Calendar.YEAR));
                    mSelectTimeEnd = TimeUtil.getCurrentYearEndTime(mCalendar.get(Calendar.YEAR));
                    if (mYearlyGroupList == null) {
                        mYearlyGroupList = GroupGoalList.newInstance(mGid,mSelectTimeStart,mSelectTimeEnd,1);
                    }
                    fragment = mYearlyGroupList;
                    break;
                default:
                    fragment = GoalGroupListFragment.newInstance(0, mSelectTimeStart, mSelectTimeEnd);
                    break;
            }
            return fragment;
        }
    }
}
