/*
 * Hosts the goal-management screen, which swaps the fragment in R.id.container according to a page
 * index: 1 for yearly goals, 2 for monthly, 3 for weekly (forced to landscape) and 8 for
 * plan-group management. A full-screen popup under the title bar lists the four plan types and
 * sends each choice to switchGoal. switchGoal also sets the screen orientation and shows or hides
 * the create and time buttons. The date range in mSelectTimeStart and mSelectTimeEnd is shared
 * state: page defaults, the range picker, the week list and the orientation switch all set it, and
 * it is read whenever a GoalListFragment is built. Returning from a create screen rebuilds the
 * current page.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.goalManage;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.Utils.TimePickerUtil.TimePickerHelper;
import com.jalvizo.fuwumofang.Utils.TimeUtil;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.ViewBaseAction;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.ViewLeft;
import com.jalvizo.fuwumofang.global.App;
import com.yuyh.library.BubblePopupWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GoalManager extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "GoalManager";

    /**
     * Request code for both create screens. onActivityResult rebuilds the current page when either
     * one returns, whatever its result code.
     */
    private static final int CODE_CREATE_INFO = 0;
    /**
     * True while the plan-type popup is showing. startAnimation flips it, and switchGoal clears it
     * when a menu choice closes the popup.
     */
    private boolean mbIsOpen = false;
    /**
     * Current page: 1 year, 2 month, 3 week, 8 plan groups. It starts at 1, the page initView
     * opens.
     */
    private int miPageIndex = 1;
    private PopupWindow mPopupWindow;
    private RelativeLayout mRlativeLayout;

    private RecyclerView mRecyclerView;
    private ImageView mIvArror;
    private View mBack;
    private TextView mTvTopTitle;
    private RelativeLayout mTopSwitcher;
    private View mCreateGoal;
    private View mSelectTime;
    private View mRootView;
    private SwipeRefreshLayout mRefreshLayout;

    private Calendar mCalendar;
    private ViewLeft mViewLeft;

    private BubblePopupWindow mTimePicker;
    /**
     * Date range passed to the next GoalListFragment.newInstance. It carries over between page
     * switches unless switchGoal is called with isChangePage true.
     */
    private String mSelectTimeStart;
    private String mSelectTimeEnd;
    private PopupWindow mTimeselectPop;
    /**
     * 1-based week the week list scrolls to. It starts at today's Calendar.WEEK_OF_YEAR and then
     * follows the last week picked.
     */
    private int mCurrWeek;
    private ListView mWeekListView;
    /**
     * One entry per week, where index i holds week i + 1. initData fills it and the week popup
     * reads it.
     */
    private ArrayList<WeeksBean> mWeekLists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**沉浸式状态栏设置**/
        StatusBarAndNavigationBarUtils statusBarAndNavigationBarUtils = new StatusBarAndNavigationBarUtils(this);
        statusBarAndNavigationBarUtils.setBarColor(R.color.colorPrimary);
        setContentView(R.layout.activity_goal_manager);
        // initView must run first: it finds the views that initClick attaches listeners to, builds
        // the plan-type popup and loads the first page.
        initView();
        initClick();
        // The week list is read only by the week popup, so building it after the first page has
        // loaded is enough.
        initData();
    }

    private void initData() {
        Calendar c = Calendar.getInstance();
        mCurrWeek = c.get(Calendar.WEEK_OF_YEAR);
        // Week count and week dates use the year TimeUtil.getWeekYear returns for today, the same
        // Calendar whose WEEK_OF_YEAR becomes mCurrWeek.
        int year = TimeUtil.getWeekYear(c);
        int maxWeekOfYear = TimeUtil.getMaxWeekNumOfYear(year);
        mWeekLists = new ArrayList<>();
        // Builds one entry per week of the current week's year. Labels, weekNum and the week TimeUtil
        // gets are 1-based. For example, i = 0 gives "第1周" with weekNum 1.
        for (int i = 0; i < maxWeekOfYear; i++) {
            WeeksBean weeksBean = new WeeksBean();
            weeksBean.week = "第" + (i + 1) + "周";
            weeksBean.weekNum = i + 1;
            weeksBean.startTime = TimeUtil.getFirstDayOfWeek(year, i + 1);
            weeksBean.endTime = TimeUtil.getLastDayOfWeek(year, i + 1);
            mWeekLists.add(weeksBean);
        }
    }

    String selectedTime = "";
    /**
     * The anonymous listeners below use this alias, because inside them "this" refers to the
     * listener rather than the activity.
     */
    final GoalManager goalManager = this;

    private void initClick() {
        mTopSwitcher.setOnClickListener(this);
        mBack.setOnClickListener(this);
        //创建计划目标
        mCreateGoal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i;
                // Pages 1 and 2 share one create screen, told which page it serves by pageIndex.
                // Page 8 opens the group screen without a pageIndex. Page 3 does nothing here, and
                // switchGoal hides this button on that page anyway.
                switch (miPageIndex) {
                    case 1:
                    case 2:
                        i = new Intent(App.getContext(), CreateAnnualGoalActivity.class);
                        i.putExtra("isEdit", false);
                        i.putExtra("pageIndex", miPageIndex);
                        startActivityForResult(i, CODE_CREATE_INFO);
                        break;
                    case 3:
                        break;
                    case 8:
                        i = new Intent(App.getContext(), CreateGroupGoalActivity.class);
                        i.putExtra("isEdit", false);
                        startActivityForResult(i, CODE_CREATE_INFO);
                        break;
                }
            }
        });
        //选择时间
        mSelectTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the picker opens, the range is reset to the page default: the whole year
                // of mCalendar (fixed when the activity was created) for page 1, or today's month
                // for page 2. The picker therefore opens on the default, not on the last confirmed
                // range.
                if (miPageIndex == 1) {
                    mSelectTimeStart = TimeUtil.getCurrentYearStartTime(mCalendar.get(Calendar.YEAR));
                    mSelectTimeEnd = TimeUtil.getCurrentYearEndTime(mCalendar.get(Calendar.YEAR));
                } else if (miPageIndex == 2) {
                    ArrayList<String> firstAndLastOfMonth = new ArrayList<>();
                    TimeUtil.getFirstAndLastOfMonth(TimeUtil.getCurDateStr("yyyy-MM-dd"), firstAndLastOfMonth);
                    // If getFirstAndLastOfMonth does not fill exactly two dates, the previous
                    // range stays in place.
                    if (firstAndLastOfMonth.size() == 2) {
                        mSelectTimeStart = firstAndLastOfMonth.get(0);
                        mSelectTimeEnd = firstAndLastOfMonth.get(1);
                    }
                }
                switch (miPageIndex) {
                    case 1:
                    case 2:
                        TimePickerHelper.getInstance(goalManager, mSelectTimeStart, mSelectTimeEnd).showPop(mRootView, new TimePickerHelper.SureClickListener() {
                                    @Override
                                    public void sure(PopupWindow popupWindow, String startTime, String endTime) {
                                        mSelectTimeStart = startTime;
                                        mSelectTimeEnd = endTime;

                                        int cpmpare = TimeUtil.compareDate(startTime, endTime, "yyyy-MM-dd");

                                        // A negative compareDate result is refused with a toast
                                        // and the picker stays open. Any other result rebuilds the
                                        // page and closes the picker.
                                        if (cpmpare < 0) {
                                            Toast.makeText(App.getContext(), "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
                                        } else {
                                            // The same page is rebuilt with isChangePage false, so
                                            // switchGoal keeps the range just confirmed instead of
                                            // resetting it.
                                            if (miPageIndex == 1){
                                                switchGoal(false, "1", "年计划");
                                            }else {
                                                switchGoal(false, "2", "月计划");
                                            }
                                            popupWindow.dismiss();
                                        }

                                    }


                                }
                                , new TimePickerHelper.CancleClickListener() {
                                    @Override
                                    public void cancle() {//取消时间选择

                                    }
                                });
                        break;
                    // Page 3 uses the week-list sheet instead of a start/end picker. Page 8 hides
                    // this button, so it never reaches this switch.
                    case 3:
                        showRemindMenu();
                        break;
                }
            }
        });
    }

    /**
     * Builds a bubble popup around layout_popup_view, with its select_month image made visible and
     * its size taken from the x170 and y140 dimensions. The popup is held in mTimePicker.
     */
    private void initAnnulTimePicker() {
        View pickerContanerView = View.inflate(App.getContext(), R.layout.layout_popup_view, null);
        ((ImageView) pickerContanerView.findViewById(R.id.select_month)).setVisibility(View.VISIBLE);
        mTimePicker = new BubblePopupWindow(this);
        mTimePicker.setBubbleView(pickerContanerView);
        mTimePicker.setParam(App.getContext().getResources().getDimensionPixelSize(R.dimen.x170), App.getContext().getResources().getDimensionPixelOffset(R.dimen.y140));
    }

    private void initView() {

        mCalendar = Calendar.getInstance();

        mRootView = findViewById(R.id.root);
        mBack = findViewById(R.id.back);
        mTopSwitcher = (RelativeLayout) findViewById(R.id.top_switcher);
        mTvTopTitle = (TextView) findViewById(R.id.top_tv);
        mIvArror = (ImageView) findViewById(R.id.indicator_arrow);
        mCreateGoal = findViewById(R.id.ll_create_goal);
        mSelectTime = findViewById(R.id.ll_time);
        // The plan-type popup and the default yearly range must exist before switchGoal builds the
        // first fragment from them.
        initPopupWindow();
        initAnnulTimePicker();
        mSelectTimeStart = TimeUtil.getCurrentYearStartTime(mCalendar.get(Calendar.YEAR));
        mSelectTimeEnd = TimeUtil.getCurrentYearEndTime(mCalendar.get(Calendar.YEAR));
        // Opens on the yearly page. isChangePage true sets the range to the current year.
        switchGoal(true, "1", "年度计划");
    }


    /**
     * distance must be a decimal integer string, because Integer.parseInt throws otherwise; "4" is
     * mapped to page 8. Only pages 1, 2, 3 and 8 produce a fragment. Each call replaces the
     * container's fragment with a new one, so the list reloads even when the page has not changed.
     */
    private void switchGoal(Boolean isChangePage, String distance, String showText) {
        // Both buttons are shown first and then hidden per page: create is hidden on page 3 and
        // time on page 8.
        mCreateGoal.setVisibility(View.VISIBLE);
        mSelectTime.setVisibility(View.VISIBLE);
        Calendar calendar = Calendar.getInstance();
        // If the plan-type popup is open, it is closed, its list is told to hide and the arrow
        // turns back. mbIsOpen is true here, so setArrowAnimate receives false and rotates from
        // 180 to 360.
        if (mbIsOpen) {
            mPopupWindow.dismiss();
            hideView();
            setArrowAnimate(!mbIsOpen);
            mbIsOpen = false;
        }
        mTvTopTitle.setText(showText);
        miPageIndex = Integer.parseInt(distance);
        if (miPageIndex == 4) {
            miPageIndex = 8;
        }
        Fragment fragment = null;
        switch (miPageIndex) {
            case 1://年计划
            case 2:
                // Year and month pages need portrait. From landscape, changeScreenOrientation only
                // requests portrait and changes no dates.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    changeScreenOrientation();
                }
                // isChangePage true (a menu choice or the first load) resets the range to the
                // current year or month. false keeps the range a picker or an earlier page left.
                if (isChangePage) {
                    if (miPageIndex == 1) {
                        mSelectTimeStart = TimeUtil.getCurrentYearStartTime(calendar.get(Calendar.YEAR));
                        mSelectTimeEnd = TimeUtil.getCurrentYearEndTime(calendar.get(Calendar.YEAR));
                    } else {
                        ArrayList<String> firstAndLastOfMonth = new ArrayList<>();
                        TimeUtil.getFirstAndLastOfMonth(TimeUtil.getCurDateStr("yyyy-MM-dd"), firstAndLastOfMonth);
                        if (firstAndLastOfMonth.size() == 2) {
                            mSelectTimeStart = firstAndLastOfMonth.get(0);
                            mSelectTimeEnd = firstAndLastOfMonth.get(1);
                        }
                    }
                }
                fragment = GoalListFragment.newInstance(miPageIndex, mSelectTimeStart, mSelectTimeEnd);
                mCreateGoal.setVisibility(View.VISIBLE);
                break;
            case 3://周计划
                // Coming from portrait, changeScreenOrientation also sets the range to the current
                // week, which is why it runs before the fragment is built. If the screen is
                // already landscape, as after a week-list pick, the chosen week's range is kept.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    changeScreenOrientation();
                }
                fragment = GoalListFragment.newInstance(miPageIndex, mSelectTimeStart, mSelectTimeEnd);
                mCreateGoal.setVisibility(View.GONE);
                break;
            case 8://计划组管理
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    changeScreenOrientation();
                }
                mSelectTime.setVisibility(View.GONE);
                fragment = GoalGroupPagerFragment.newInstance(miPageIndex);
                break;
        }

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // commit() is asynchronous, so the new fragment is attached after this method returns.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
    }


    private void initPopupWindow() {
        // The popup takes the display width and height at call time. onConfigurationChanged calls
        // this method again, so after a rotation the popup matches the new size.
        int width = this.getWindowManager().getDefaultDisplay().getWidth();
        int height = this.getWindowManager().getDefaultDisplay().getHeight();
        mRlativeLayout = new RelativeLayout(this);
        mRlativeLayout.setBackgroundColor(getResources().getColor(R.color.popup_main_background));
        mPopupWindow = new PopupWindow(mRlativeLayout, width, height);
        mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        // The popup does not take focus, and touches outside it may close it.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(true);
        // The list is full width and wrap height (-1 and -2), with a 20 px margin on each side.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(-1, -2);
        rl.leftMargin = 20;
        rl.rightMargin = 20;
        // Menu labels for the four plan types. ViewLeft hands back a distance string and a label,
        // and switchGoal parses the distance into the page index.
        String[] goalList = new String[]{"年度计划", "月度计划", "周计划", "计划组管理"};
        mViewLeft = new ViewLeft(this, goalList);
        mRlativeLayout.addView(mViewLeft, rl);
        mRlativeLayout.setTag(12);
        mViewLeft.setOnSelectListener(new ViewLeft.OnSelectListener() {
            @Override
            public void getValue(String distance, String showText) {
                switchGoal(true, distance, showText);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://按返回键
                finish();
                break;
            case R.id.top_switcher://选择计划类型
                startAnimation();
                break;
        }

    }

    /*弹出或关闭PopupWindow动画设置*/
    private void startAnimation() {
        // Opening shows the popup and marks it open. Closing clears the flag, dismisses the popup
        // and lets the list hide itself. The arrow call below then uses the new flag value.
        if (mbIsOpen == false) {
            showPopup(0);
            mbIsOpen = true;
        } else {
            mbIsOpen = false;
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            mPopupWindow.dismiss();
            hideView();
        }
        //一个箭头动画
        setArrowAnimate(mbIsOpen);
    }

    private void showPopup(int offset) {


        // Child 0 is the ViewLeft added in initPopupWindow. It is told to show only if it
        // implements ViewBaseAction.
        View tView = mRlativeLayout.getChildAt(0);
        if (tView instanceof ViewBaseAction) {
            ViewBaseAction viewBaseAction = (ViewBaseAction) tView;
            viewBaseAction.show();
        }

        // Nothing is shown while the activity is finishing.
        if (goalManager.isFinishing()) {

        } else {
            // On API 24 and later, the popup is placed on the decor view at the switcher's y
            // position in the window plus its height. Older versions use showAsDropDown on the
            // switcher. In both cases the popup's top sits just under the switcher.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int[] location = new int[2];
                mTopSwitcher.getLocationInWindow(location);
                mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, location[1] + mTopSwitcher.getHeight());
            } else {
                mPopupWindow.showAsDropDown(mTopSwitcher, 0, 0);
            }
        }
    }

    private void hideView() {
        View tView = mRlativeLayout.getChildAt(0);
        if (tView instanceof ViewBaseAction) {
            ViewBaseAction viewBaseAction = (ViewBaseAction) tView;
            viewBaseAction.hide();
        }
    }

    /*>根据条件旋转箭头*/
    private void setArrowAnimate(boolean isOpen) {
        // Rotates about the arrow's centre. Open gives 0 to 180. Closed gives 180 to 360, which
        // ends looking the same as 0. setFillAfter keeps the end angle between animations.
        float pivotX = mIvArror.getWidth() / 2f;
        float pivotY = mIvArror.getHeight() / 2f;
        float fromDegrees = 0f;
        float toDegrees = 0f;
        fromDegrees = isOpen ? 0 : 180f;
        toDegrees = isOpen ? 180f : 360f;
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        animation.setDuration(100);
        animation.setFillAfter(true);
        mIvArror.startAnimation(animation);
    }

    public void changeScreenOrientation() {
        // Toggles between portrait and landscape. Going to landscape also sets the range to the
        // values TimeUtil.getMondayOrSunday gives for today with 1 and 2. Going to portrait leaves
        // the dates alone.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            String curDateStr = TimeUtil.getCurDateStr("yyyy-MM-dd");
            mSelectTimeStart = TimeUtil.getMondayOrSunday(curDateStr, 1);
            mSelectTimeEnd = TimeUtil.getMondayOrSunday(curDateStr, 2);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds the plan-type popup so its size matches the new display.
        super.onConfigurationChanged(newConfig);
        initPopupWindow();
    }

    /**
     * Shows a bottom sheet listing every week of the year. Picking a week sets the range to that
     * week and rebuilds page 3. The popup is created once and reused, with new content on each
     * call.
     */
    private void showRemindMenu() {

        String curDateStr = TimeUtil.getCurDateStr("yyyy-MM-dd");
        String mondayOrSunday = TimeUtil.getMondayOrSunday(curDateStr, 1);
        String mondayOrSunday1 = TimeUtil.getMondayOrSunday(curDateStr, 2);

        final Calendar currentDate = Calendar.getInstance();

        View view = View.inflate(getApplicationContext(), R.layout.schedule_select_week, null);

        mWeekListView = (ListView) view.findViewById(R.id.week_lists);
        View cancle = view.findViewById(R.id.btn_cancel);

        if (mWeekLists != null) {
            mWeekListView.setAdapter(new WeekListAdapter(mWeekLists));
            // Scrolls to position mCurrWeek - 1, where the current or last picked week sits.
            mWeekListView.setSelection(mCurrWeek - 1);
        }

        mWeekListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mWeekLists != null) {
                    WeeksBean weeksBean = mWeekLists.get(position);
                    // weekNum is position + 1, so index mCurrWeek - 1 is the entry that was
                    // tapped. For example, position 9 gives week 10 and index 9. The page is
                    // rebuilt before the sheet closes.
                    mCurrWeek = weeksBean.weekNum;
                    mSelectTimeStart = mWeekLists.get(mCurrWeek - 1).startTime;
                    mSelectTimeEnd = mWeekLists.get(mCurrWeek - 1).endTime;
                    switchGoal(false, "3", "周计划");
                    mTimeselectPop.dismiss();
                }
            }
        });
        // Taps on the dimmed area around the sheet close it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTimeselectPop != null) {
                    mTimeselectPop.dismiss();
                }
            }
        });
        view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));

        LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.pop_push_bottom_in));

        // The popup is built only once. Later calls reuse it and only swap its content view.
        if (mTimeselectPop == null) {
            mTimeselectPop = new PopupWindow(this);
            mTimeselectPop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            mTimeselectPop.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            mTimeselectPop.setClippingEnabled(false);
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

        /*弹出时背景变暗*/

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the activity window to 60% while the sheet is open. The dismiss listener below
        // restores full opacity.
        params.alpha = 0.6f;
        getWindow().setAttributes(params);

        mTimeselectPop.setBackgroundDrawable(new ColorDrawable(0));
        mTimeselectPop.setContentView(view);
        mTimeselectPop.showAtLocation(mSelectTime, Gravity.BOTTOM, 0, 0);

        //添加pop窗口关闭事件

        mTimeselectPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal of the sheet, whether from a week pick, the cancel
                // button or a tap outside, and resets the window alpha to 1.0 each time.
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closes the plan-type popup before the activity's window goes away.
        if (mPopupWindow != null)
            mPopupWindow.dismiss();
        super.onDestroy();

    }

    /**
     * One row of the week list. It holds a label such as 第1周, the start and end strings TimeUtil
     * gives as the first and last day of that week, and the 1-based week number.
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
     * Adapter over the week entries. getView inflates a new salestep_item row on each call and
     * shows "label(start  end)". Item clicks look the entry up in mWeekLists by position rather
     * than through getItem.
     */
    class WeekListAdapter extends BaseAdapter {
        public WeekListAdapter(List<WeeksBean> weekLists) {
            this.weekLists = weekLists;
        }

        private final List<WeeksBean> weekLists;

        @Override
        public int getCount() {
            return weekLists == null ? 0 : weekLists.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            WeeksBean weeksBean = weekLists.get(i);

            View inflate = View.inflate(App.getContext(), R.layout.salestep_item, null);
            TextView tv = (TextView) inflate.findViewById(R.id.item_tv);
            tv.setText(weeksBean.week + "(" + weeksBean.startTime + "  " + weeksBean.endTime + ")");
            return inflate;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CODE_CREATE_INFO:
                if (miPageIndex == 1) {
                    switchGoal(false, "1", "年度计划");
                } else if (miPageIndex == 2) {
                    switchGoal(false, "2", "月度计划");
                } else if (miPageIndex == 8) {
                    switchGoal(false, "8", "计划组管理");
                }
                break;
        }
    }
}
