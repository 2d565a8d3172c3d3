/*
 * Lets the user pick a reporting period and returns it to the caller. There are two ways to pick.
 * One is to tap a day on a month calendar and then press a weekly, monthly, quarterly or annual
 * report button. The other is to choose a preset from one of four drop-down lists. onCreate finds
 * the views, fills the lists and a default range from today, and then attaches the listeners.
 * Calendar taps only change selectedDate. The report buttons derive the range from selectedDate,
 * and the presets go through setData, then onItemClick, then applySpinnerPick, using the shared
 * mPopFlag. Every exit puts startTime, endTime and mShowDateLab into one reused Intent, calls
 * setResult with code 5 and finishes.
 */
package com.jalvizo.fuwumofang.View.fragment.bvd.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.TimeUtil;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.bvd.order.customspinner.AbstractSpinerAdapter;
import com.jalvizo.fuwumofang.View.fragment.bvd.order.customspinner.CustemObject;
import com.jalvizo.fuwumofang.View.fragment.bvd.order.customspinner.CustemSpinerAdapter;
import com.jalvizo.fuwumofang.View.fragment.bvd.order.customspinner.SpinerPopWindow;
import com.jalvizo.fuwumofang.View.ui.CustomCalendar.widget.calendar.OnCalendarClickListener;
import com.jalvizo.fuwumofang.View.ui.CustomCalendar.widget.calendar.month.MonthCalendarViewForBvd;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 时间筛选采用日历控件，选定后通过 setResult 返回起止时间
 */

public class SelectDate extends BaseActivity implements AbstractSpinerAdapter.IOnItemSelectListener {
    private static final String TAG = "SelectDate";

    /**
     * The four spinner anchors. A click on any of them opens the one shared popup just below that
     * anchor, at the anchor's width.
     */
    private View mSelectWeek;
    private View mSelectMonth;
    private View mSelectQuarterly;
    private View mSelectYear;

    /**
     * Each label shows the preset text for its spinner. setData fills it with the list's first
     * entry before the user picks.
     */
    private TextView mTvWeek;
    private TextView mTvMonth;
    private TextView mTvQuarterly;
    private TextView mTvYear;

    //日历控件
    private MonthCalendarViewForBvd mCalendarView;
    private TextView mTvDate;  //选定日期

    private View mWeeklyReport;    //周报
    private View mMonthlyReport;   //月报
    private View mQuarterlyReport; //季报
    private View mAnnualReport;    //年报

    /**
     * Option lists filled once in initData. Their order sets the pos values that applySpinnerPick
     * gets, and their text is matched there with equals, so a label change must be made in both
     * places.
     */
    private ArrayList<CustemObject> mWeekLists = new ArrayList<CustemObject>();
    private ArrayList<CustemObject> mMonthLists = new ArrayList<CustemObject>();
    private ArrayList<CustemObject> mQuarterLists = new ArrayList<>();
    private ArrayList<CustemObject> mYearLists = new ArrayList<>();

    /**
     * One adapter and one popup serve all four spinners; setData reloads the adapter with the
     * current list each time it opens.
     */
    private CustemSpinerAdapter mAdapter;
    private SpinerPopWindow mSpinerPopWindow;

    /**
     * Selects the list handled in applySpinnerPick: 1 for week, 2 for month, 3 for quarter, 4 for year.
     */
    private int mPopFlag = 1;

    /**
     * Result Intent shared by every exit path. Each exit overwrites the startTime, endTime and
     * mShowDateLab extras before setResult.
     */
    private Intent data = new Intent();

    /**
     * Current range. initData sets it to the current week up to today, and whichever button or
     * preset ends the screen then overwrites it.
     */
    private String startTime;
    private String endTime;
    /**
     * Date as yyyy-MM-dd: today at start, then the last tapped calendar day. The report buttons
     * split it on "-" and parse three parts, so this format must not change.
     */
    private String selectedDate;
    /**
     * Quarter number 1 to 4, set by the quarterly button and used only in its label.
     */
    private int mQuater = 1;

    /**
     * Label returned by applySpinnerPick; the report buttons put their own label text straight
     * into the Intent instead.
     */
    private String mShowDateLab;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initView must come first because initClick attaches listeners to the views it finds.
        // initData must also run before any click so the lists are filled and selectedDate is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mydialog_layout);
        initView();
        initData();
        initClick();
    }

    private void initClick() {

        mSelectWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flag 1 tells applySpinnerPick that the pos it receives indexes mWeekLists; the
                // other spinners pass 2, 3 and 4 the same way.
                if (mWeekLists != null && mWeekLists.size() > 0) {
                    setData(mWeekLists, mTvWeek, 1, mSelectWeek);
                }
            }
        });
        mSelectMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMonthLists != null && mMonthLists.size() > 0) {
                    setData(mMonthLists, mTvMonth, 2, mSelectMonth);
                }
            }
        });
        mSelectQuarterly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mQuarterLists != null && mQuarterLists.size() > 0) {
                    setData(mQuarterLists, mTvQuarterly, 3, mSelectQuarterly);
                }
            }
        });
        mSelectYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mYearLists != null && mYearLists.size() > 0) {
                    setData(mYearLists, mTvYear, 4, mSelectYear);
                }

            }
        });

        mCalendarView.setOnCalendarClickListener(new OnCalendarClickListener() {
            @Override
            public void onClickDate(int year, int month, int day) {
                // The listener's month is shifted by one before formatting. For example, year Y,
                // month 2 and day 5 become "Y-03-05", which the report buttons then split.
                String time = timeFormat(year, month + 1, day);
                mTvDate.setText(time + "");
                selectedDate = time;
            }
        });

        //取周开始的时间，选中的时间字符串，周一的时间
        mWeeklyReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The range ends on the selected day itself, not at the end of its week; the start
                // comes from getMondayOrSunday with mode 1.
                startTime = TimeUtil.getMondayOrSunday(selectedDate, 1);
                endTime = selectedDate;
                Log.e(TAG, "startTime:" + startTime + "    endTime:" + endTime);
                data.putExtra("startTime", startTime);
                data.putExtra("endTime", endTime);
                data.putExtra("mShowDateLab", selectedDate + "周报");

                // All exits use result code 5, so the caller can tell the period type only from
                // the extras.
                setResult(5, data);
                finish();
            }
        });

        //取月报时间，选中的时间字符串，选中日期第1天-最后一天
        mMonthlyReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The split gives year, month and day. The month is reduced by one, matching the
                // zero-based Calendar.MONTH that applySpinnerPick passes to the same helper. Mode
                // 1 asks for the start and mode 2 for the end.
                String[] split = selectedDate.split("-");
                startTime = TimeUtil.getCurrentBeginDayorLastDay(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]), 1);
                endTime = TimeUtil.getCurrentBeginDayorLastDay(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]), 2);
                Log.e(TAG, "startTime:" + startTime + "    endTime:" + endTime);
                data.putExtra("startTime", startTime);
                data.putExtra("endTime", endTime);
                // Parsing to int drops leading zeros, so "Y-03-05" gives the label "Y-3月月报".
                data.putExtra("mShowDateLab", Integer.parseInt(split[0]) + "-" + Integer.parseInt(split[1]) + "月月报");
                setResult(5, data);
                finish();
            }
        });

        //取季报时间，选中的时间字符串，选中日期第一天-最后一天
        mQuarterlyReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] split = selectedDate.split("-");
                // Maps the month to the first month of its quarter and to the quarter number. For
                // example, month 8 gives 7 and mQuater 3, and any month below 4 falls into the
                // first branch.
                int quarterly = 1;
                int month = Integer.parseInt(split[1]);
                if (month < 4) {
                    quarterly = 1;
                    mQuater = 1;
                } else if (month >= 4 && month <= 6) {
                    quarterly = 4;
                    mQuater = 2;
                } else if (month >= 7 && month <= 9) {
                    quarterly = 7;
                    mQuater = 3;
                } else if (month >= 10 && month <= 12) {
                    quarterly = 10;
                    mQuater = 4;
                }

                // The quarter's first month is passed 1-based (1, 4, 7, 10), the same values
                // applySpinnerPick uses for its quarter presets; the day of month is passed
                // through.
                startTime = TimeUtil.getCurrentQuarterStartTime(Integer.parseInt(split[0]), quarterly, Integer.parseInt(split[2]));
                endTime = TimeUtil.getCurrentQuarterEndTime(Integer.parseInt(split[0]), quarterly, Integer.parseInt(split[2]));
                Log.e(TAG, "startTime:" + startTime + "    endTime:" + endTime);
                data.putExtra("startTime", startTime);
                data.putExtra("endTime", endTime);
                // The year and quarter number are joined with no separator, so year Y in quarter 3
                // gives "Y3季度".
                data.putExtra("mShowDateLab", Integer.parseInt(split[0]) + "" + mQuater + "季度");
                setResult(5, data);
                finish();
            }
        });

        //取年报时间，选中年的1月1号与12月31号
        mAnnualReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the year part is used; the month and day chosen on the calendar have no
                // effect on the range.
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

    /**
     * 求得时间，格式为 yyyy-MM-dd
     */
    private String timeFormat(int year, int month, int date) {
        // Pads a month or day below 10 with a zero and leaves 10 or more as is, so (Y, 3, 5) gives
        // "Y-03-05". The year is never padded.
        return year + "-" + (month < 10 ? ("0" + month) : month) + "-" + (date < 10 ? "0" + date : date);
    }

    private void initData() {

        // The default range set here matches what the weekly button would give for today.
        selectedDate = TimeUtil.date2Str(new Date(), "yyyy-MM-dd");

        startTime = TimeUtil.getMondayOrSunday(selectedDate, 1);
        endTime = selectedDate;

        // These two calls only write to the log and change no state.
        Log.e(TAG, TimeUtil.getPeriodDate('6', 2017, 6, 8) + "");

        Log.e(TAG, TimeUtil.getMondayOrSunday(selectedDate, 1) + "---" + TimeUtil.getMondayOrSunday(selectedDate, 2));

        // The lists are appended to and never cleared, so this must run once per activity instance
        // or entries repeat.
        getWeekData();
        getMonthData();
        getQuarterlyData();
        getYearData();

    }

    private void setData(List<CustemObject> names, TextView tv, int flag, View view) {
        // Shows the first option in the label and records which list is open. It then reloads the
        // shared adapter with index 0, registers this activity for the pick callback, and sizes
        // the popup to the anchor's width before showing it.
        if (names.size() > 0)
            tv.setText(names.get(0).toString() + "");
        mPopFlag = flag;
        mAdapter.refreshData(names, 0);
        mSpinerPopWindow.setAdatper(mAdapter);
        mSpinerPopWindow.setItemListener(this);
        mSpinerPopWindow.setWidth(view.getWidth());
        mSpinerPopWindow.showAsDropDown(view);
    }

    private void initView() {
        mSelectWeek = findViewById(R.id.select_spinner_week);
        mSelectMonth = findViewById(R.id.select_spinner_month);
        mSelectQuarterly = findViewById(R.id.select_spinner_quarterly);
        mSelectYear = findViewById(R.id.select_spinner_year);

        mTvWeek = (TextView) findViewById(R.id.tv_value_week);
        mTvMonth = (TextView) findViewById(R.id.tv_value_month);
        mTvQuarterly = (TextView) findViewById(R.id.tv_value_quarterly);
        mTvYear = (TextView) findViewById(R.id.tv_value_year);

        mCalendarView = (MonthCalendarViewForBvd) findViewById(R.id.mcvCalendar);
        mTvDate = (TextView) findViewById(R.id.tv_date);

        mWeeklyReport = findViewById(R.id.weeklyReport); //周报
        mMonthlyReport = findViewById(R.id.monthlyReport);  //月报
        mQuarterlyReport = findViewById(R.id.quarterlyReport); //季报
        mAnnualReport = findViewById(R.id.annualReport); //年报

        // Created once here and reused by every later setData call.
        mAdapter = new CustemSpinerAdapter(this);
        mSpinerPopWindow = new SpinerPopWindow(this);
    }


    /**
     * The entry order fixes the pos values handled in applySpinnerPick; the presets in the other
     * get*Data methods follow the same rule.
     */
    public void getWeekData() {
        mWeekLists.add(new CustemObject("本周"));
        mWeekLists.add(new CustemObject("上周"));
    }

    public void getMonthData() {
        mMonthLists.add(new CustemObject("本月"));
        mMonthLists.add(new CustemObject("上月"));
    }

    public void getQuarterlyData() {
        mQuarterLists.add(new CustemObject("一季度"));
        mQuarterLists.add(new CustemObject("二季度"));
        mQuarterLists.add(new CustemObject("三季度"));
        mQuarterLists.add(new CustemObject("四季度"));
    }

    public void getYearData() {
        mYearLists.add(new CustemObject("上半年"));
        mYearLists.add(new CustemObject("下半年"));
        mYearLists.add(new CustemObject("今年"));
        mYearLists.add(new CustemObject("去年"));
    }

    @Override
    public void onItemClick(int pos) {
        // Delegates to applySpinnerPick so a pick can also be applied without the popup.
        applySpinnerPick(pos);
    }

    /**
     * Uses mPopFlag to choose which list pos indexes, and matches the picked entry's text to a
     * range. Apart from "本周", each preset is computed from the current system date, not from
     * selectedDate. The extras are written and the activity finishes even if no branch matches, in
     * which case the previous startTime and endTime are returned.
     */
    public void applySpinnerPick(int pos) {
        CustemObject picked;
        if (mPopFlag == 1) {
            if (pos >= 0 && pos <= mWeekLists.size()) {
                picked = mWeekLists.get(pos);
                mTvWeek.setText(picked.toString());
                if (picked.toString().equals("本周")) {
                    // "本周" follows the weekly-button rule: from the week start of selectedDate up
                    // to selectedDate.
                    startTime = TimeUtil.getMondayOrSunday(selectedDate, 1);
                    endTime = selectedDate;
                } else if (picked.toString().equals("上周")) {
                    Calendar calendar = Calendar.getInstance();
                    // Derives a day from today through getPeriodDate mode '6', then takes that
                    // day's week bounds with getMondayOrSunday modes 1 and 2.
                    String day = TimeUtil.getPeriodDate('6', calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)).toString();
                    startTime = TimeUtil.getMondayOrSunday(day, 1);
                    endTime = TimeUtil.getMondayOrSunday(day, 2);
                }
                mShowDateLab = picked.toString();
                Log.e(TAG,"startTime:" + startTime + "    endTime:" + endTime);
            }
        }
        if (mPopFlag == 2) {
            if (pos >= 0 && pos <= mMonthLists.size()) {
                picked = mMonthLists.get(pos);
                mTvMonth.setText(picked.toString());

                Calendar calendar = Calendar.getInstance();
                if (picked.toString().equals("本月")){
                    // Calendar.MONTH is zero-based and passed unchanged, the same convention the
                    // monthly button reaches by subtracting one. Modes 1 and 2 give the start and
                    // end.
                    startTime = TimeUtil.getCurrentBeginDayorLastDay(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH),1);
                    endTime = TimeUtil.getCurrentBeginDayorLastDay(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH) ,2);
                }else if (picked.toString().equals("上月")){
                    // "上月" uses the separate getSupportBeginDayofMonth helper with the same year,
                    // month, day and mode arguments.
                    startTime = TimeUtil.getSupportBeginDayofMonth(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH) ,1);
                    endTime = TimeUtil.getSupportBeginDayofMonth(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH) ,2);
                }

                Log.e(TAG,"startTime:" + startTime + "    endTime:" + endTime);
                mShowDateLab = picked.toString();
            }
        }
        if (mPopFlag == 3) {
            if (pos >= 0 && pos <= mQuarterLists.size()) {
                picked = mQuarterLists.get(pos);
                mTvQuarterly.setText(picked.toString());

                Calendar calendar = Calendar.getInstance();
                if (picked.toString().equals("一季度")){
                    // The quarter presets always use the current year, with 1, 4, 7 and 10 as
                    // first months, matching the quarterly button's mapping.
                    startTime = TimeUtil.getCurrentQuarterStartTime(calendar.get(Calendar.YEAR),1,calendar.get(Calendar.DAY_OF_MONTH));
                    endTime = TimeUtil.getCurrentQuarterEndTime(calendar.get(Calendar.YEAR),1,calendar.get(Calendar.DAY_OF_MONTH));
                }else if (picked.toString().equals("二季度")){
                    startTime = TimeUtil.getCurrentQuarterStartTime(calendar.get(Calendar.YEAR),4,calendar.get(Calendar.DAY_OF_MONTH));
                    endTime = TimeUtil.getCurrentQuarterEndTime(calendar.get(Calendar.YEAR),4,calendar.get(Calendar.DAY_OF_MONTH));
                }else if (picked.toString().equals("三季度")){
                    startTime = TimeUtil.getCurrentQuarterStartTime(calendar.get(Calendar.YEAR),7,calendar.get(Calendar.DAY_OF_MONTH));
                    endTime = TimeUtil.getCurrentQuarterEndTime(calendar.get(Calendar.YEAR),7,calendar.get(Calendar.DAY_OF_MONTH));
                }else if (picked.toString().equals("四季度")){
                    startTime = TimeUtil.getCurrentQuarterStartTime(calendar.get(Calendar.YEAR),10,calendar.get(Calendar.DAY_OF_MONTH));
                    endTime = TimeUtil.getCurrentQuarterEndTime(calendar.get(Calendar.YEAR),10,calendar.get(Calendar.DAY_OF_MONTH));
                }
                mShowDateLab = picked.toString();
                Log.e(TAG,"startTime:" + startTime + "    endTime:" + endTime);
            }
        }
        if (mPopFlag == 4){
            if (pos >= 0 && pos <= mYearLists.size()){
                picked = mYearLists.get(pos);
                mTvYear.setText(picked.toString());

                Calendar calendar = Calendar.getInstance();
                if (picked.toString().equals("上半年")){
                    // The half-year helpers receive 1 for "上半年" and 12 for "下半年", each with the
                    // current year.
                    startTime = TimeUtil.getHalfYearStartTime(calendar.get(Calendar.YEAR),1);
                    endTime = TimeUtil.getHalfYearEndTime(calendar.get(Calendar.YEAR),1);
                }else if (picked.toString().equals("下半年")){
                    startTime = TimeUtil.getHalfYearStartTime(calendar.get(Calendar.YEAR),12);
                    endTime = TimeUtil.getHalfYearEndTime(calendar.get(Calendar.YEAR),12);
                }else if (picked.toString().equals("今年")){
                    startTime = TimeUtil.getCurrentYearStartTime(calendar.get(Calendar.YEAR));
                    endTime = TimeUtil.getCurrentYearEndTime(calendar.get(Calendar.YEAR));
                }else if (picked.toString().equals("去年")){
                    // Moves the calendar back one year before reading YEAR, so current year Y
                    // gives the full-year range of Y-1.
                    calendar.add(Calendar.YEAR,-1);
                    startTime = TimeUtil.getCurrentYearStartTime(calendar.get(Calendar.YEAR));
                    endTime = TimeUtil.getCurrentYearEndTime(calendar.get(Calendar.YEAR));
                }
                mShowDateLab = picked.toString();

                Log.e(TAG,"startTime:" + startTime + "    endTime:" + endTime);
            }
        }

        // This runs unconditionally after the branches, so every pick ends the activity with
        // whatever range and label are currently stored.
        data.putExtra("startTime", startTime);
        data.putExtra("endTime", endTime);
        data.putExtra("mShowDateLab",mShowDateLab);
        setResult(5, data);
        finish();
    }
}
