/*
 * Lets the user pick a reporting period and hands it back to the calling activity as a start date,
 * an end date and a display label. A calendar click stores a "yyyy-MM-dd" string in selectedDate.
 * The four report buttons derive a week, month, quarter or year range from that stored date. The
 * four dropdown triggers share one popup, and applySpinnerPick resolves the pick mostly against
 * today's date instead. Every path writes the same three extras into one shared Intent, sets
 * result code 5 and finishes, so the caller reads the result the same way whichever control was
 * used.
 */
package com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.TimeUtil;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner.AbstractSpinerAdapter;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner.CustemObject;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner.CustemSpinerAdapter;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner.SpinerPopWindow;
import com.jalvizo.fuwumofang.View.ui.CustomCalendar.widget.calendar.OnCalendarClickListener;
import com.jalvizo.fuwumofang.View.ui.CustomCalendar.widget.calendar.month.MonthCalendarViewForBvd;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements the adapter's item-select callback so the shared popup reports each pick back to this
 * activity through onItemClick.
 */
public class SelectDate extends BaseActivity implements AbstractSpinerAdapter.IOnItemSelectListener {

    private static final String TAG = "SelectDate";
    /**
     * selectedDate is only ever set from date2Str with "yyyy-MM-dd" or from timeFormat, so the
     * report buttons can split it on "-" into exactly year, month and day; mShowDateLab is only
     * set by applySpinnerPick.
     */
    private String selectedDate, mShowDateLab;
    /**
     * startTime and endTime are seeded in initData, so a popup pick that matches none of the label
     * checks still returns a range rather than null.
     */
    private String startTime;
    private String endTime;
    private TextView mTvWeek, mTvMonth, mTvQuarterly, mTvYear, mTvDate;
    private MonthCalendarViewForBvd mCalendarView;
    private View mSelectWeek, mSelectMonth, mSelectQuarterly, mSelectYear;
    private CustemSpinerAdapter mAdapter;
    private SpinerPopWindow mSpinerPopWindow;

    /**
     * Filled once by the get*Data methods; applySpinnerPick compares picks against these exact
     * label strings, so a label changed here must also be changed in the matching equals check.
     */
    private ArrayList<CustemObject> mWeekLists = new ArrayList<>();
    private ArrayList<CustemObject> mMonthLists = new ArrayList<>();
    private ArrayList<CustemObject> mQuarterLists = new ArrayList<>();
    private ArrayList<CustemObject> mYearLists = new ArrayList<>();
    private View mWeeklyReport;
    private View mMonthlyReport;
    private View mQuarterlyReport;
    private View mAnnualReport;
    /**
     * Tells applySpinnerPick which list the popup is showing: 1 week, 2 month, 3 quarter, 4 year;
     * setData sets it before each popup opens.
     */
    private int mPopFlag = 1;
    /**
     * A single Intent is reused for every result, and each path overwrites the same three extra
     * keys before finishing.
     */
    private Intent data = new Intent();
    /**
     * Written only by the quarterly report button and read only to build that button's label.
     */
    private int mQuater = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mydialog_layout);
        // Views must be looked up before initClick attaches listeners to them, or those calls
        // would hit null fields.
        initView();
        initData();
        initClick();
    }

    //选择监听事件
    private void initClick() {
        mSelectWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lists are filled in initData, which runs before the listeners exist, so this
                // check only matters if a list is ever emptied.
                if (mWeekLists != null && mWeekLists.size() > 0) {
                    setData(mWeekLists, mTvWeek, 1, mSelectWeek);
                }
            }
        });

        mSelectMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMonthLists != null && mMonthLists.size() > 0) {
                    setData(mMonthLists, mTvMonth, 2, mSelectMonth);
                }

            }
        });

        mSelectQuarterly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mQuarterLists != null && mQuarterLists.size() > 0) {
                    setData(mQuarterLists, mTvQuarterly, 3, mSelectQuarterly);
                }
            }
        });

        mSelectYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mYearLists != null && mYearLists.size() > 0) {
                    setData(mYearLists, mTvYear, 4, mSelectYear);
                }
            }
        });

        //日历点击事件
        mCalendarView.setOnCalendarClickListener(new OnCalendarClickListener() {
            @Override
            public void onClickDate(int year, int month, int day) {
                // The listener adds one before formatting, so a calendar month value of 2 becomes
                // "03" in the stored date.
                String format = timeFormat(year, (month + 1), day);
                mTvDate.setText("" + format);
                selectedDate = format;
            }
        });

        //点击周报
        mWeeklyReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The weekly range runs from the week start TimeUtil computes for the chosen date
                // up to the chosen date itself, not to the week's end.
                startTime = TimeUtil.getMondayOrSunday(selectedDate, 1);
                endTime = selectedDate;
                Log.e(TAG, "startTime:" + startTime + "    endTime:" + endTime);
                data.putExtra("startTime", startTime);
                data.putExtra("endTime", endTime);
                data.putExtra("mShowDateLab", selectedDate + "周报");
                setResult(5, data);
                finish();
            }
        });
        //点击月报
        mMonthlyReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on selectedDate being "yyyy-MM-dd", so split gives year, month, day. The
                // month goes back to zero-based to match the Calendar.MONTH values that applySpinnerPick
                // passes to the same TimeUtil calls.
                String[] split = selectedDate.split("-");
                startTime = TimeUtil.getCurrentBeginDayorLastDay(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]), 1);
                endTime = TimeUtil.getCurrentBeginDayorLastDay(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]), 2);
                Log.e(TAG, "startTime:" + startTime + "    endTime:" + endTime);
                data.putExtra("startTime", startTime);
                data.putExtra("endTime", endTime);
                // parseInt drops leading zeros, so "2024-03-15" gives the label "2024-3月月报".
                data.putExtra("mShowDateLab", Integer.parseInt(split[0]) + "-" + Integer.parseInt(split[1]) + "月月报");
                setResult(5, data);
                finish();
            }
        });
        //点击季报
        mQuarterlyReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] split = selectedDate.split("-");
                int mon = 1;
                int mm = Integer.parseInt(split[1]);
                // Maps the month to its quarter's first month, e.g. month 5 gives mon 4 and
                // mQuater 2, and mon is what TimeUtil receives below.
                if (mm < 4) {
                    mon = 1;
                    mQuater = 1;
                } else if (mm >= 4 && mm <= 6) {
                    mon = 4;
                    mQuater = 2;
                } else if (mm >= 7 && mm <= 9) {
                    mon = 7;
                    mQuater = 3;
                } else if (mm >= 10 && mm <= 12) {
                    mon = 10;
                    mQuater = 4;
                }
                // The chosen day of month is passed through unchanged; only year and quarter-start
                // month come from the mapping above.
                startTime = TimeUtil.getCurrentQuarterStartTime(Integer.parseInt(split[0]), mon, Integer.parseInt(split[2]));
                endTime = TimeUtil.getCurrentQuarterEndTime(Integer.parseInt(split[0]), mon, Integer.parseInt(split[2]));
                Log.e(TAG, "startTime:" + startTime + "    endTime:" + endTime);
                data.putExtra("startTime", startTime);
                data.putExtra("endTime", endTime);
                data.putExtra("mShowDateLab", "" + Integer.parseInt(split[0]) + mQuater + "季度");
                setResult(5, data);
                finish();
            }
        });
        //点击年报
        mAnnualReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the year part of the chosen date is used, so any day in 2024 yields the
                // same annual range.
                String[] split = selectedDate.split("-");
                startTime = TimeUtil.getCurrentYearStartTime(Integer.parseInt(split[0]));
                endTime = TimeUtil.getCurrentYearEndTime(Integer.parseInt(split[0]));
                Log.e(TAG, "startTime:" + startTime + "    endTime:" + endTime);
                data.putExtra("startTime", startTime);
                data.putExtra("endTime", endTime);
                data.putExtra("mShowDateLab", Integer.parseInt(split[0]) + "年报");
                setResult(5, data);
                finish();
            }
        });
    }

    //格式化日期
    private String timeFormat(int year, int month, int day) {
        String m, d;
        // Zero-pads month and day to two digits, e.g. (2024, 3, 7) becomes "2024-03-07", keeping
        // the format the report buttons split on.
        if (month < 10) {
            m = "0" + month;
        } else {
            m = month + "";
        }
        if (day < 10) {
            d = "0" + day;
        } else {
            d = day + "";
        }
        return year + "-" + m + "-" + d;
    }


    private void initData() {
        // Defaults to today so the report buttons work even if the user never taps the calendar.
        selectedDate = TimeUtil.date2Str(new Date(), "yyyy-MM-dd");
        startTime = TimeUtil.getMondayOrSunday(selectedDate, 1);
        endTime = selectedDate;
        // Both log calls only write to logcat and change no state.
        Log.e(TAG, TimeUtil.getPeriodDate('6', 2017, 6, 8) + "");
        Log.e(TAG, TimeUtil.getMondayOrSunday(selectedDate, 1) + "---" + TimeUtil.getMondayOrSunday(selectedDate, 2));
        getWeekData();
        getMonthData();
        getQuarterlyData();
        getYearData();
    }

    //装载数据
    private void setData(List<CustemObject> names, TextView ver, int resId, View view) {
        // Shows the first option in the trigger's text before any pick, matching the index 0
        // passed to refreshData.
        if (names.size() > 0) {
            ver.setText("" + names.get(0).toString());
        }
        // resId is not a resource id. It is the popup flag that applySpinnerPick branches on, so the 1..4
        // passed by each click listener must match those branches.
        mPopFlag = resId;
        mAdapter.refreshData(names, 0);
        mSpinerPopWindow.setAdatper(mAdapter);
        mSpinerPopWindow.setItemListener(SelectDate.this);
        // Sizes the popup to the tapped trigger so the list lines up beneath it.
        mSpinerPopWindow.setWidth(view.getWidth());
        mSpinerPopWindow.showAsDropDown(view);
    }

    //初始化View
    private void initView() {
        mSelectWeek = findViewById(R.id.select_spinner_week);
        mSelectMonth = findViewById(R.id.select_spinner_month);
        mSelectQuarterly = findViewById(R.id.select_spinner_quarterly);
        mSelectYear = findViewById(R.id.select_spinner_year);
        mTvWeek = findViewById(R.id.tv_value_week);
        mTvMonth = findViewById(R.id.tv_value_month);
        mTvQuarterly = findViewById(R.id.tv_value_quarterly);
        mTvYear = findViewById(R.id.tv_value_year);
        mCalendarView = findViewById(R.id.mcvCalendar);
        mTvDate = findViewById(R.id.tv_date);
        //周报，月报，季报，年报
        mWeeklyReport = findViewById(R.id.weeklyReport);
        mMonthlyReport = findViewById(R.id.monthlyReport);
        mQuarterlyReport = findViewById(R.id.quarterlyReport);
        mAnnualReport = findViewById(R.id.annualReport);
        mAdapter = new CustemSpinerAdapter(SelectDate.this);
        mSpinerPopWindow = new SpinerPopWindow(SelectDate.this);
    }

    //获取周数据
    public void getWeekData() {
        mWeekLists.add(new CustemObject("本周"));
        mWeekLists.add(new CustemObject("上周"));
    }

    //获取月数据
    public void getMonthData() {
        mMonthLists.add(new CustemObject("本月"));
        mMonthLists.add(new CustemObject("上月"));
    }

    //设置季度数据
    public void getQuarterlyData() {
        mQuarterLists.add(new CustemObject("一季度"));
        mQuarterLists.add(new CustemObject("二季度"));
        mQuarterLists.add(new CustemObject("三季度"));
        mQuarterLists.add(new CustemObject("四季度"));
    }

    //设置年数据
    public void getYearData() {
        mYearLists.add(new CustemObject("上半年"));
        mYearLists.add(new CustemObject("下半年"));
        mYearLists.add(new CustemObject("今年"));
        mYearLists.add(new CustemObject("去年"));
    }

    @Override
    public void onItemClick(int pos) {
        // All popup picks go through applySpinnerPick, which reads mPopFlag to know which list pos
        // refers to.
        applySpinnerPick(pos);
    }

    public void applySpinnerPick(int pos) {
        CustemObject picked;
        if (mPopFlag == 1) {
            if (pos >= 0 && pos <= mWeekLists.size()) {
                picked = mWeekLists.get(pos);
                mTvWeek.setText(picked.toString());
                // The label decides the range; a pick matching neither string leaves startTime and
                // endTime at their previous values.
                if (picked.toString().equals("本周")) {
                    startTime = TimeUtil.getMondayOrSunday(selectedDate, 1);
                    endTime = selectedDate;
                } else if (picked.toString().equals("上周")) {
                    //在这里进行转化
                    Calendar cal = Calendar.getInstance();
                    int myYear = cal.get(Calendar.YEAR);
                    int myMonth = cal.get(Calendar.MONTH);
                    myMonth = myMonth + 1;
                    int myDay = cal.get(Calendar.DAY_OF_MONTH);
                    // Feeds today's date to getPeriodDate with the month made one-based, unlike
                    // the month branch below, which passes the zero-based Calendar.MONTH; the
                    // result's week bounds become the range.
                    String weekAgo = TimeUtil.getPeriodDate('6', myYear, myMonth, myDay).toString();
                    startTime = TimeUtil.getMondayOrSunday(weekAgo, 1);
                    endTime = TimeUtil.getMondayOrSunday(weekAgo, 2);
                }
                mShowDateLab = picked.toString();
                Log.e(TAG, "startTime:" + startTime + "    endTime:" + endTime);
            }
        } else if (mPopFlag == 2) {
            if (pos >= 0 && pos <= mMonthLists.size()) {
                picked = mMonthLists.get(pos);
                mTvMonth.setText(picked.toString());
                // Month picks are resolved against today's date, not against selectedDate from the
                // calendar.
                Calendar cal = Calendar.getInstance();
                int myYear = cal.get(Calendar.YEAR);
                int myMonth = cal.get(Calendar.MONTH);
                int myDay = cal.get(Calendar.DAY_OF_MONTH);
                if (picked.toString().equals("本月")) {
                    startTime = TimeUtil.getCurrentBeginDayorLastDay(myYear, myMonth, myDay, 1);
                    endTime = TimeUtil.getCurrentBeginDayorLastDay(myYear, myMonth, myDay, 2);
                } else if (picked.toString().equals("上月")) {
                    startTime = TimeUtil.getSupportBeginDayofMonth(myYear, myMonth, myDay, 1);
                    endTime = TimeUtil.getSupportBeginDayofMonth(myYear, myMonth, myDay, 2);
                }
                Log.e(TAG, "startTime:" + startTime + "    endTime:" + endTime);
                mShowDateLab = picked.toString();
            }
        } else if (mPopFlag == 3) {
            if (pos >= 0 && pos <= mQuarterLists.size()) {
                picked = mQuarterLists.get(pos);
                mTvQuarterly.setText(picked.toString());
                Calendar cal = Calendar.getInstance();
                int myYear = cal.get(Calendar.YEAR);
                int myDay = cal.get(Calendar.DAY_OF_MONTH);
                // Each quarter passes its first month (1, 4, 7 or 10) together with the current
                // year and today's day of month.
                if (picked.toString().equals("一季度")) {
                    startTime = TimeUtil.getCurrentQuarterStartTime(myYear, 1, myDay);
                    endTime = TimeUtil.getCurrentQuarterEndTime(myYear, 1, myDay);
                } else if (picked.toString().equals("二季度")) {
                    startTime = TimeUtil.getCurrentQuarterStartTime(myYear, 4, myDay);
                    endTime = TimeUtil.getCurrentQuarterEndTime(myYear, 4, myDay);
                } else if (picked.toString().equals("三季度")) {
                    startTime = TimeUtil.getCurrentQuarterStartTime(myYear, 7, myDay);
                    endTime = TimeUtil.getCurrentQuarterEndTime(myYear, 7, myDay);
                } else if (picked.toString().equals("四季度")) {
                    startTime = TimeUtil.getCurrentQuarterStartTime(myYear, 10, myDay);
                    endTime = TimeUtil.getCurrentQuarterEndTime(myYear, 10, myDay);
                }
                mShowDateLab = picked.toString();
                Log.e(TAG, "startTime:" + startTime + "    endTime:" + endTime);
            }
        } else if (mPopFlag == 4) {
            if (pos >= 0 && pos <= mYearLists.size()) {
                picked = mYearLists.get(pos);
                mTvYear.setText(picked.toString());
                Calendar cal = Calendar.getInstance();
                int myYear = cal.get(Calendar.YEAR);
                // Both half-year ranges use the current year; only the second argument to TimeUtil
                // differs between them.
                if (picked.toString().equals("上半年")) {
                    startTime = TimeUtil.getHalfYearStartTime(myYear, 1);
                    endTime = TimeUtil.getHalfYearEndTime(myYear, 1);
                } else if (picked.toString().equals("下半年")) {
                    startTime = TimeUtil.getHalfYearStartTime(myYear, 12);
                    endTime = TimeUtil.getHalfYearEndTime(myYear, 12);
                } else if (picked.toString().equals("今年")) {
                    startTime = TimeUtil.getCurrentYearStartTime(myYear);
                    endTime = TimeUtil.getCurrentYearEndTime(myYear);
                } else if (picked.toString().equals("去年")) {
                    // Steps the calendar back one year, so in 2024 the range covers 2023.
                    cal.add(Calendar.YEAR, -1);
                    myYear = cal.get(Calendar.YEAR);
                    startTime = TimeUtil.getCurrentYearStartTime(myYear);
                    endTime = TimeUtil.getCurrentYearEndTime(myYear);
                }
                mShowDateLab = picked.toString();
                Log.e(TAG, "startTime:" + startTime + "    endTime:" + endTime);
            }
        }
        // Runs after every branch, so the activity always returns and closes on a pick, even when
        // no branch above assigned new values.
        data.putExtra("startTime", startTime);
        data.putExtra("endTime", endTime);
        data.putExtra("mShowDateLab", mShowDateLab);
        setResult(5, data);
        finish();
    }
}
