/*
 * Shows a week-by-week work-hour schedule for the person whose name and id arrive in the launching
 * Intent. There are two ViewPagers with 1000 pages each, one per view mode, and only one is
 * visible at a time. Page 500 stands for the current week of the year. currPosition is the logical
 * page the two pagers share, so toggling the view or picking a week from the bottom popup lands on
 * the same week. getData and getPageNum convert between page numbers and week numbers, with
 * mCurrWeek holding the week that is shown.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.scheduleTable;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.Utils.TimeUtil;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.global.App;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 工时表
 */
public class WorkingSchedule extends BaseActivity {
    private static final String TAG = "WorkingSchedule";
    private View mBack;
    private View mSelectWeek;
    private View mChangeView;
    private ViewPager mViewPager;
    private ViewPager mViewPager2;
    private ArrayList<Fragment> mFragmentsList;
    private ArrayList<Fragment> mFragmentsListNormal;
    private EventBus mEventBus;
    /**
     * Shared by both pagers' listeners: the previous scroll offset in pixels and the swipe
     * direction worked out from it, which onPageSelected reads to step currPosition by one.
     */
    public int lastValue;
    public boolean moveLeft;
    public boolean moveRight;

    private String mId;
    /**
     * The week of the year currently shown. It is seeded from today's week, rewritten by getData
     * on every page change and by a popup pick, and used to pre-scroll the week list.
     */
    private int mCurrWeek;
    private TextView mTopTitle;
    private String mName;
    private ListView mWeekListView;
    private List<WeeksBean> mWeekLists;
    private PopupWindow mpopupWindow;
    private int MaxPagerNum = 56;
    /**
     * False while mViewPager is visible and true while mViewPager2 is visible.
     */
    private boolean isNormal = false;
    private int mLastPosition;
    /**
     * Set before a programmatic setCurrentItem so the next onPageSelected keeps currPosition as it
     * is instead of stepping it by one. onPageScrolled clears it as soon as a real swipe moves the
     * offset.
     */
    private boolean isChangeView = false;
    /**
     * Logical page kept by both pagers; 500 means the current week. It changes only by ±1 on a
     * swipe or through getPageNum.
     */
    private int currPosition = 500;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.work_schedule_layout);
        mName = getIntent().getStringExtra("name");
        mId = getIntent().getStringExtra("id");
        initView();
        iniData();
        initClick();
    }

    /**
     * Starts with the first pager visible. Both adapters are attached to the same FragmentManager,
     * and both pagers open on page 500.
     */
    private void iniData() {
        mTopTitle.setText("" + mName);
        mCurrWeek = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
        mViewPager.setVisibility(View.VISIBLE);
        mViewPager2.setVisibility(View.GONE);
        ScreenSlidePagerAdapter screenSlidePagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(screenSlidePagerAdapter);
        // Starting in the middle of 1000 pages leaves room for about 499 swipes back or forward
        // from the current week.
        mViewPager.setCurrentItem(500);


        PerAndTimeViewPagerAdapter perAndTimeViewPagerAdapter = new PerAndTimeViewPagerAdapter(getSupportFragmentManager());
        mViewPager2.setAdapter(perAndTimeViewPagerAdapter);
        mViewPager2.setCurrentItem(500);
    }

    private void initClick() {
        //返回
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkingSchedule.this.finish();
            }
        });
        //选择周
        mSelectWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRemindMenu();
            }
        });
        //切换视图
        mChangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raised before setCurrentItem so the newly shown pager's onPageSelected does not
                // count the jump as a swipe.
                isChangeView = true;
                if (isNormal) {
                    isNormal = false;
                    mViewPager.setVisibility(View.VISIBLE);
                    mViewPager2.setVisibility(View.GONE);
                    // Brings the pager being shown to the week the other pager was on, so the two
                    // views stay in step.
                    mViewPager.setCurrentItem(currPosition);
                } else {
                    isNormal = true;
                    mViewPager.setVisibility(View.GONE);
                    mViewPager2.setVisibility(View.VISIBLE);
                    mViewPager2.setCurrentItem(currPosition);
                }
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int currentPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The offset shrinking between callbacks counts as a swipe toward earlier pages,
                // and growing counts as one toward later pages. Equal offsets leave the direction
                // unchanged.
                if (lastValue > positionOffsetPixels) {//递减，向右侧滑动
                    moveRight = true;
                    moveLeft = false;
                    isChangeView = false;
                } else if (lastValue < positionOffsetPixels) {//递增，向左侧滑动
                    moveRight = false;
                    moveLeft = true;
                    isChangeView = false;
                }
                lastValue = positionOffsetPixels;
            }

            @Override
            public void onPageSelected(int position) {
                // currPosition moves one step in the last detected direction rather than copying
                // position. After a programmatic jump the step is skipped once and the flag is
                // cleared.
                if (!isChangeView) {
                    if (moveRight) {
                        currPosition = currPosition - 1;
                    }
                    if (moveLeft) {
                        currPosition = currPosition + 1;
                    }
                    mLastPosition = position;
                } else {
                    isChangeView = false;
                }
                // Recomputes mCurrWeek from the updated logical page on every selection, including
                // jumps.
                getData(currPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager2.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int currentPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (lastValue > positionOffsetPixels) {//递减，向右侧滑动
                    moveRight = true;
                    moveLeft = false;
                    isChangeView = false;
                } else if (lastValue < positionOffsetPixels) {//递增，向左侧滑动
                    moveRight = false;
                    moveLeft = true;
                    isChangeView = false;
                }
                lastValue = positionOffsetPixels;
            }

            @Override
            public void onPageSelected(int position) {

                // Same bookkeeping as the first pager, so currPosition keeps its meaning whichever
                // view is visible.
                if (!isChangeView) {
                    if (moveRight) {
                        currPosition = currPosition - 1;
                    }
                    if (moveLeft) {
                        currPosition = currPosition + 1;
                    }
                    mLastPosition = position;
                } else {
                    isChangeView = false;
                }
                getData(currPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void initView() {
        mBack = findViewById(R.id.back);
        mSelectWeek = findViewById(R.id.select_week);
        mChangeView = findViewById(R.id.change_view);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager2 = (ViewPager) findViewById(R.id.viewpager2);
        mTopTitle = (TextView) findViewById(R.id.top_title);

    }

    /**
     * Builds the full week list on every open and shows it in a full-screen bottom popup. It
     * pre-scrolls to the week shown now. Picking a week moves the visible pager there.
     */
    private void showRemindMenu() {
        String curDateStr = TimeUtil.getCurDateStr("yyyy-MM-dd");
        String monday = TimeUtil.getMondayOrSunday(curDateStr, 1);
        String sunday = TimeUtil.getMondayOrSunday(curDateStr, 2);
        Log.e(TAG, "monday" + monday + "sunday" + sunday);
        Calendar c = Calendar.getInstance();
        int currWeek = c.get(Calendar.WEEK_OF_YEAR);//当前周
        int year = TimeUtil.getWeekYear(c);
        // The list covers weeks 1 to this count of the current week's year only. Weeks picked here never
        // cross into another year.
        int weekOfYear = TimeUtil.getMaxWeekNumOfYear(year);//一年中一共有多少周
        String firstDayOfWeek = TimeUtil.getFirstDayOfWeek(year, currWeek);
        String lastDayOfWeek = TimeUtil.getLastDayOfWeek(year, currWeek);
        mWeekLists = new ArrayList<>();
        // Example: in a year with 52 weeks, the rows cover weeks 1 to 52, each with its first and
        // last day from TimeUtil.
        for (int i = 0; i < weekOfYear; i++) {
            WeeksBean weeksBean = new WeeksBean();
            weeksBean.week = "第" + (i + 1) + "周";
            weeksBean.weekNum = (i + 1);
            weeksBean.startTime = TimeUtil.getFirstDayOfWeek(year, (i + 1));
            weeksBean.endTime = TimeUtil.getLastDayOfWeek(year, (i + 1));
            mWeekLists.add(weeksBean);
        }
        View view = View.inflate(getApplicationContext(), R.layout.schedule_select_week, null);
        mWeekListView = (ListView) view.findViewById(R.id.week_lists);
        View cancle = view.findViewById(R.id.btn_cancel);
        if (mWeekLists != null) {
            mWeekListView.setAdapter(new WeekListAdapter(mWeekLists));
            // Row index is week minus one, so week 12 scrolls to row 11.
            mWeekListView.setSelection(mCurrWeek - 1);
        }

        mWeekListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mWeekLists != null) {
                    WeeksBean weeksBean = mWeekLists.get(position);
                    Log.e(TAG, "weeksBean:" + weeksBean);
                    // Sets the target week, turns it into a page through getPageNum, and flags the
                    // jump so onPageSelected keeps the new currPosition.
                    mCurrWeek = weeksBean.weekNum;
                    getPageNum(mCurrWeek);
                    isChangeView = true;
                    if (!isNormal) {
                        mViewPager.setCurrentItem(currPosition);
                    } else {
                        mViewPager2.setCurrentItem(currPosition);
                    }
                    mpopupWindow.dismiss();
                }
            }
        });
        // Tapping the dimmed area around the list closes the popup.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mpopupWindow != null) {
                    mpopupWindow.dismiss();
                }
            }
        });
        view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
        LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.pop_push_bottom_in));
        // The PopupWindow is built once and reused. Each open only swaps its content view and
        // re-registers its listeners.
        if (mpopupWindow == null) {
            mpopupWindow = new PopupWindow(this);
            mpopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            mpopupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            mpopupWindow.setClippingEnabled(false);
            mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mpopupWindow.setFocusable(true);
            mpopupWindow.setOutsideTouchable(true);
        }
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mpopupWindow.dismiss();
            }
        });
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the activity while the popup is up. The dismiss listener below sets alpha back to 1
        // however the popup is closed.
        params.alpha = 0.6f;
        getWindow().setAttributes(params);
        mpopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mpopupWindow.setContentView(view);
        mpopupWindow.showAtLocation(mSelectWeek, Gravity.BOTTOM, 0, 0);
        mpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }

    /**
     * The three branches all give today's week plus (pageNumber − 500). With today in week 10,
     * page 503 gives 13 and page 497 gives 7. The result is not kept inside 1 to the year's week
     * count.
     */
    public void getData(int pageNumber) {
        int weeknum = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
        if (pageNumber > 500) {
            mCurrWeek = pageNumber - 500 + weeknum;
        } else if (pageNumber < 500) {
            mCurrWeek = weeknum - (500 - pageNumber);
        } else {
            mCurrWeek = weeknum;
        }
    }

    /**
     * Inverse of getData: the page is 500 plus (week − today's week). With today in week 10, week
     * 15 gives 505 and week 4 gives 494.
     */
    public void getPageNum(int currWeek) {
        int currWeekNum = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
        if (currWeek > currWeekNum) {
            currPosition = 500 + currWeek - currWeekNum;
        } else if (currWeek < currWeekNum) {
            currPosition = 500 - (currWeekNum - currWeek);
        } else {
            currPosition = 500;
        }
    }

    /**
     * Pages for the second view mode. Each page is a WorkSchedulePerFragment built from its page
     * index and the person id, and the fragment works out its own week from that index.
     */
    private class PerAndTimeViewPagerAdapter extends FragmentStatePagerAdapter {

        public PerAndTimeViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return WorkSchedulePerFragment.create(position, mId);
        }

        @Override
        public int getCount() {
            // Fixed count that gives both pagers the same index range, so currPosition is valid in
            // either one.
            return 1000;
        }

    }

    /**
     * viewpager适配器
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return WorkScheduleFragment.create(position, mId);
        }

        @Override
        public int getCount() {
            return 1000;
        }

    }


    /**
     * Row adapter for the week-picker list. Row index equals list index, and the item click
     * handler reads mWeekLists by that same position.
     */
    class WeekListAdapter extends BaseAdapter {

        private final List<WeeksBean> weekLists;

        public WeekListAdapter(List<WeeksBean> weekLists) {
            this.weekLists = weekLists;
        }

        @Override
        public int getCount() {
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
            // A new row view is inflated for every call; convertView is not reused.
            View inflate = View.inflate(App.getContext(), R.layout.salestep_item,
                    null);
            TextView tv = (TextView) inflate.findViewById(R.id.item_tv);
            tv.setText(weeksBean.week + "(" + weeksBean.startTime + "  " + weeksBean.endTime + ")");
            return inflate;
        }
    }


    /**
     * One row of the week picker: a display label, the first and last day as strings, and the
     * 1-based week number that getPageNum consumes.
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
}
