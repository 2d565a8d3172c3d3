/*
 * Lets the user pick a reporting period and returns it to the calling screen as a start date, an
 * end date and a display label. onCreate builds the views, sets today as the selected date and
 * fills the popup label lists, then wires the handlers. Tapping a calendar day only updates
 * selectedDate. The day, week, month, quarter, half-year and year buttons turn that date into a
 * range, write it into the shared Intent with a groupparam code from 1 to 6, return result code 5
 * and finish. applySpinnerPick is reached through the popup's item callback and works out its
 * range mostly from the current date and the popup flag set by setData.
 */
package com.jalvizo.fuwumofang.View.fragment.bvd.multiBusiness.bvd2;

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
 * Implements the popup item listener so that setData can register this activity and receive picks
 * through onItemClick.
 */
public class Bvd2SelectDate extends BaseActivity implements AbstractSpinerAdapter.IOnItemSelectListener {
    private static final String TAG ="SelectDate";
    /**
     * Always in yyyy-MM-dd form, set by initData and the calendar listener. Each report handler
     * splits it on "-" and parses the three parts, so any other format would break them.
     */
    private String selectedDate;
    /**
     * Start and end of the range sent back as the startTime and endTime extras; whichever handler
     * runs before finish overwrites them.
     */
    private String startTime;
    private String endTime;
    /**
     * Label used only by applySpinnerPick; the report buttons put their own label straight into
     * the Intent.
     */
    private String mShowDateLab;
    //日历
    private MonthCalendarViewForBvd mCalendarView;
    //选中的日期
    private TextView mTvDate;
    //日报
    private TextView mTvDay;
    private View mWeeklyReport;//周报
    private View mMonthlyReport;//月报
    private View mQuarterlyReport;//季报
    private View mHalfannualReport;//半年报
    private View mAnnualReport;//年报

    private CustemSpinerAdapter mAdapter;
    private SpinerPopWindow mSpinerPopWindow;
    private ArrayList<CustemObject> mWeekLists = new ArrayList<>();
    private ArrayList<CustemObject> mMonthLists = new ArrayList<>();
    private ArrayList<CustemObject> mQuarterLists = new ArrayList<>();
    private ArrayList<CustemObject> mYearLists = new ArrayList<>();
    private TextView mTvWeek;
    private TextView mTvMonth;
    private TextView mTvQuarterly;
    private TextView mTvYear;
    /**
     * Selects the list that applySpinnerPick reads: 1 week, 2 month, 3 quarter, 4 year. It starts
     * at 1, so a pick made before setData has run reads the week list.
     */
    private int mPopFlag = 1;
    /**
     * One Intent reused by every handler as the result. Each path calls finish right after
     * setResult, so the extras come from a single path.
     */
    private Intent data = new Intent();
    /**
     * Quarter number from 1 to 4 used in the quarterly label; only the quarterly button sets it.
     */
    private int mQuater =1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bvd2_mydialog_layout);
        // initView must run before initClick, which attaches listeners to the views it looks up.
        // initData sets selectedDate before any handler can read it.
        initView();
        initData();
        initClick();
    }



    private void initClick() {

        mCalendarView.setOnCalendarClickListener(new OnCalendarClickListener(){

            @Override
            public void onClickDate(int year, int month, int day) {
                // Adds one to the month the calendar reports before formatting, so selectedDate
                // holds a 1-based, zero-padded month.
                String date = timeFormat(year, month+1, day);
                mTvDate.setText(""+date);
                selectedDate = date;
            }
        });

        mTvDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A daily report covers just the selected day, so start and end are the same date.
                startTime = selectedDate;
                endTime = selectedDate;
                data.putExtra("startTime",startTime);
                data.putExtra("endTime",endTime);
                data.putExtra("mShowDateLab",selectedDate+"日报");
                data.putExtra("groupparam",1);
                // Every button path returns result code 5. groupparam (1 day, 2 week, 3 month, 4
                // quarter, 5 half-year, 6 year) tells the caller which kind of range it got.
                setResult(5,data);
                finish();
            }
        });

        mWeeklyReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The week range runs from what getMondayOrSunday returns with flag 1 up to the
                // selected day itself, not to the end of that week.
                startTime = TimeUtil.getMondayOrSunday(selectedDate, 1);
                endTime = selectedDate;
                Log.e(TAG,"startTime:" + startTime + "    endTime:" + endTime);
                data.putExtra("startTime",startTime);
                data.putExtra("endTime",endTime);
                data.putExtra("mShowDateLab",selectedDate + "周报");
                data.putExtra("groupparam",2);
                setResult(5,data);
                finish();

            }
        });

        mMonthlyReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Splits selectedDate into its year, month and day strings.
                String[] arr = selectedDate.split("-");
                // The month goes back to 0-based here, the same convention applySpinnerPick uses when it
                // passes Calendar.MONTH unchanged.
                startTime = TimeUtil.getCurrentBeginDayorLastDay(Integer.parseInt(arr[0]), Integer.parseInt(arr[1])-1, Integer.parseInt(arr[2]), 1);
                endTime = TimeUtil.getCurrentBeginDayorLastDay(Integer.parseInt(arr[0]), Integer.parseInt(arr[1])-1, Integer.parseInt(arr[2]), 2);
                Log.e(TAG,"startTime:" + startTime + "    endTime:" + endTime);
                data.putExtra("startTime",startTime);
                data.putExtra("endTime",endTime);
                // parseInt drops the leading zero, so a month of "08" gives the year, then "-8",
                // then 月月报.
                data.putExtra("mShowDateLab",Integer.parseInt(arr[0])+"-"+Integer.parseInt(arr[1])+"月月报");
                data.putExtra("groupparam",3);
                setResult(5,data);
                finish();

            }
        });

        mQuarterlyReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] arr = selectedDate.split("-");
                int month = 1;
                // Maps the 1-based month to the first month of its quarter. For month 8 the third
                // branch sets month 7 and mQuater 3, so the label becomes the year followed by
                // 第3季度季报.
                int mQuaterSelected = Integer.parseInt(arr[1]);
                if (mQuaterSelected < 4)  {
                    month = 1;
                    mQuater = 1;

                }else if(mQuaterSelected >= 4 && mQuaterSelected <= 6){
                    month = 4;
                    mQuater = 2;
                }else if(mQuaterSelected >= 7 && mQuaterSelected <= 9){
                    month = 7;
                    mQuater = 3;
                }else if(mQuaterSelected >= 10 && mQuaterSelected <= 12){
                    month = 10;
                    mQuater = 4;

                }

                // The quarter helpers take that first month 1-based, whereas the monthly helper
                // above is given a 0-based month.
                startTime = TimeUtil.getCurrentQuarterStartTime(Integer.parseInt(arr[0]), month, Integer.parseInt(arr[2]));
                endTime = TimeUtil.getCurrentQuarterEndTime(Integer.parseInt(arr[0]), month, Integer.parseInt(arr[2]));
                Log.e(TAG,"startTime:" + startTime + "    endTime:" + endTime);
                data.putExtra("startTime",startTime);
                data.putExtra("endTime",endTime);
                data.putExtra("mShowDateLab",Integer.parseInt(arr[0])+"第"+mQuater+"季度季报");
                data.putExtra("groupparam",4);
                setResult(5,data);
                finish();
            }
        });

        mAnnualReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String[] arr = selectedDate.split("-");
                // Only the year part of selectedDate is used; TimeUtil supplies the full year's
                // start and end.
                startTime = TimeUtil.getCurrentYearStartTime(Integer.parseInt(arr[0]));
                endTime = TimeUtil.getCurrentYearEndTime(Integer.parseInt(arr[0]));
                Log.e(TAG,"startTime:" + startTime + "    endTime:" + endTime);
                data.putExtra("startTime",startTime);
                data.putExtra("endTime",endTime);
                data.putExtra("mShowDateLab",Integer.parseInt(arr[0])+"年年报");
                data.putExtra("groupparam",6);
                setResult(5,data);
                finish();
            }
        });

        mHalfannualReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String[] arr = selectedDate.split("-");
                // Starts from the full-year range and then replaces one end. Months 1 to 6 keep
                // the year start and end on "-06-30". Months 7 to 12 start on "-07-01" and keep
                // the year end, so month 9 gives the year's second half.
                startTime = TimeUtil.getCurrentYearStartTime(Integer.parseInt(arr[0]));
                endTime = TimeUtil.getCurrentYearEndTime(Integer.parseInt(arr[0]));
                Log.e(TAG,"startTime:" + startTime + "    endTime:" + endTime);
                int selectedMonth =  Integer.parseInt(arr[1]);
                if (selectedMonth <= 6){//上半年
                    // arr[0] is used as the raw string here, so the year text is copied exactly as
                    // it appears in selectedDate.
                    endTime = arr[0]+"-06-30";
                    data.putExtra("mShowDateLab",Integer.parseInt(arr[0])+"上半年年报");
                }else{
                    startTime = arr[0]+"-07-01";
                    data.putExtra("mShowDateLab",Integer.parseInt(arr[0])+"下半年年报");
                }
                data.putExtra("startTime",startTime);
                data.putExtra("endTime",endTime);
                data.putExtra("groupparam",5);
                setResult(5,data);
                finish();
            }
        });

    }

    private String  timeFormat(int year, int month, int day) {
        // Zero-pads month and day below 10, so month 3 and day 7 become "03" and "07"; values of
        // 10 or more are appended as they are.
        return year+"-"+(month<10?"0"+month:month)+"-"+(day<10?"0"+day:day);
    }

    private void initData() {
        // Defaults to today's date so the buttons work before any calendar tap, with the range
        // preset to the current week up to today.
        selectedDate = TimeUtil.date2Str(new Date(), "yyyy-MM-dd");
        startTime = TimeUtil.getMondayOrSunday(selectedDate,1);
        endTime = selectedDate;
        // These two log calls only write to the log and change no state.
        Log.e(TAG,""+TimeUtil.getPeriodDate('6', 2017, 6, 8));
        Log.e(TAG,TimeUtil.getMondayOrSunday(selectedDate, 1)+"---"+TimeUtil.getMondayOrSunday(selectedDate, 2));
        // Each list is filled once here. onCreate runs once per activity instance, so the entries
        // are not duplicated.
        getWeekData();
        getMonthData();
        getQuarterlyData();
        getYearData();
    }
    /**
     * mPopFlag records which list the popup shows (1 week, 2 month, 3 quarter, 4 year), so applySpinnerPick
     * reads the matching list. An empty list leaves the label text unchanged. The width is the
     * anchor's current width, which is 0 before layout.
     */
    private void setData(List<CustemObject> names, TextView tvValueMonth, int flag, View reportView) {
        if (names.size() > 0) {
            tvValueMonth.setText(""+names.get(0).toString());
        }
        mPopFlag = flag;
        mAdapter.refreshData(names,0);
        mSpinerPopWindow.setAdatper(mAdapter);
        // After this registration, a pick calls onItemClick, which hands the index on to
        // applySpinnerPick.
        mSpinerPopWindow.setItemListener(this);
        mSpinerPopWindow.setWidth(reportView.getWidth());
        mSpinerPopWindow.showAsDropDown(reportView);
    }
    private void initView() {

        // Each lookup is cast to the widget type the handlers need. initClick calls methods on
        // these fields, so every id must exist in bvd2_mydialog_layout.
        mTvDay = (TextView)findViewById(R.id.daylyReport);

        mTvWeek = (TextView)findViewById(R.id.tv_value_week);
        mTvMonth = (TextView)findViewById(R.id.tv_value_month);
        mTvQuarterly = (TextView)findViewById(R.id.tv_value_quarterly);
        mTvYear = (TextView)findViewById(R.id.tv_value_year);

        mCalendarView = (MonthCalendarViewForBvd)findViewById(R.id.mcvCalendar);
        mTvDate = (TextView)findViewById(R.id.tv_date);

        mWeeklyReport = findViewById(R.id.weeklyReport);
        mMonthlyReport = findViewById(R.id.monthlyReport);
        mQuarterlyReport = findViewById(R.id.quarterlyReport);
        mHalfannualReport = findViewById(R.id.halfannualReport);
        mAnnualReport = findViewById(R.id.annualReport);

        // The adapter and popup are created once here and reused by every setData call.
        mAdapter = new CustemSpinerAdapter(this);
        mSpinerPopWindow = new SpinerPopWindow(this);
    }

    /**
     * These labels are matched by exact string in applySpinnerPick, so renaming one silently skips its
     * branch. Each call appends, so a second call would duplicate entries.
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
        // The order of entries only affects what the popup shows. applySpinnerPick fetches by
        // index but picks its branch by matching the entry's text.
        mQuarterLists.add(new CustemObject("一季度"));
        mQuarterLists.add(new CustemObject("二季度"));
        mQuarterLists.add(new CustemObject("三季度"));
        mQuarterLists.add(new CustemObject("四季度"));
    }

    public void getYearData() {
        // In the year branch of applySpinnerPick these texts select the first half, the second
        // half, the current year or the year before.
        mYearLists.add(new CustemObject("上半年"));
        mYearLists.add(new CustemObject("下半年"));
        mYearLists.add(new CustemObject("今年"));
        mYearLists.add(new CustemObject("去年"));
    }

    @Override
    public void onItemClick(int pos) {
        // The popup reports only an index; mPopFlag decides which list that index refers to.
        applySpinnerPick(pos);
    }

    /**
     * Reads the entry at pos from the list chosen by mPopFlag, shows its text in that list's label
     * and sets startTime and endTime by matching the text. Apart from 本周, which uses selectedDate,
     * every range is worked out from today's date. Unlike the buttons, this path puts no
     * groupparam extra, and the label is the entry text itself.
     */
    public void applySpinnerPick(int pos) {

        if (mPopFlag == 1) {
            if (pos >= 0 && pos <= mWeekLists.size()) {
                CustemObject value = mWeekLists.get(pos);
                mTvWeek.setText(value.toString());
                if (value.toString().equals("本周")){//本周
                    startTime = TimeUtil.getMondayOrSunday(selectedDate, 1);
                    endTime = selectedDate;
                }else if(value.toString().equals("上周")){//上周
                    Calendar calendar = Calendar.getInstance();
                    // getPeriodDate is given today's year, 1-based month and day, and its result
                    // is turned into a string. The week bounds of that date are then taken, flag 1
                    // for the start and flag 2 for the end.
                    String lastWeek = TimeUtil.getPeriodDate('6', calendar.get(Calendar.YEAR) , calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH)).toString();
                    startTime = TimeUtil.getMondayOrSunday(lastWeek, 1);
                    endTime = TimeUtil.getMondayOrSunday(lastWeek, 2);
                }
                mShowDateLab = value.toString();
                //验证
                Log.e(TAG,"startTime:" + startTime + "    endTime:" + endTime);
            }
        }

        if (mPopFlag == 2) {
            if (pos >= 0 && pos <= mMonthLists.size()) {
                CustemObject value = mMonthLists.get(pos);
                mTvMonth.setText(value.toString());
                Calendar calendar = Calendar.getInstance();
                if (value.toString().equals("本月")){//本月
                    // Passes Calendar.MONTH unchanged, which is 0-based. As the assignments show,
                    // flag 1 yields the month's start and flag 2 its end.
                    startTime = TimeUtil.getCurrentBeginDayorLastDay(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH) ,calendar.get(Calendar.DAY_OF_MONTH), 1);
                    endTime = TimeUtil.getCurrentBeginDayorLastDay(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH) ,calendar.get(Calendar.DAY_OF_MONTH), 2);
                }else if(value.toString().equals("上月")){//上月
                    // 上月 passes the same arguments and flags to getSupportBeginDayofMonth instead.
                    startTime = TimeUtil.getSupportBeginDayofMonth(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH) ,calendar.get(Calendar.DAY_OF_MONTH), 1);
                    endTime = TimeUtil.getSupportBeginDayofMonth(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH) ,calendar.get(Calendar.DAY_OF_MONTH), 2);
                }
                //验证
                Log.e(TAG,"startTime:" + startTime + "    endTime:" + endTime);
                mShowDateLab = value.toString();
            }
        }
        if (mPopFlag == 3) {
            if (pos >= 0 && pos <= mQuarterLists.size()) {
                CustemObject value = mQuarterLists.get(pos);
                mTvQuarterly.setText(value.toString());
                Calendar calendar = Calendar.getInstance();
                if (value.toString().equals("一季度")){
                    // Each quarter passes its first month (1, 4, 7 or 10) together with the
                    // current year and day of month, matching what the quarterly button passes.
                    startTime = TimeUtil.getCurrentQuarterStartTime(calendar.get(Calendar.YEAR),1 ,calendar.get(Calendar.DAY_OF_MONTH));
                    endTime = TimeUtil.getCurrentQuarterEndTime(calendar.get(Calendar.YEAR),1 ,calendar.get(Calendar.DAY_OF_MONTH));
                }else if(value.toString().equals("二季度")){
                    startTime = TimeUtil.getCurrentQuarterStartTime(calendar.get(Calendar.YEAR),4 ,calendar.get(Calendar.DAY_OF_MONTH));
                    endTime = TimeUtil.getCurrentQuarterEndTime(calendar.get(Calendar.YEAR),4 ,calendar.get(Calendar.DAY_OF_MONTH));
                }else if(value.toString().equals("三季度")){
                    startTime = TimeUtil.getCurrentQuarterStartTime(calendar.get(Calendar.YEAR),7 ,calendar.get(Calendar.DAY_OF_MONTH));
                    endTime = TimeUtil.getCurrentQuarterEndTime(calendar.get(Calendar.YEAR),7 ,calendar.get(Calendar.DAY_OF_MONTH));
                }else if(value.toString().equals("四季度")){
                    startTime = TimeUtil.getCurrentQuarterStartTime(calendar.get(Calendar.YEAR),10 ,calendar.get(Calendar.DAY_OF_MONTH));
                    endTime = TimeUtil.getCurrentQuarterEndTime(calendar.get(Calendar.YEAR),10 ,calendar.get(Calendar.DAY_OF_MONTH));
                }
                mShowDateLab = value.toString();
              //验证
                Log.e(TAG,"startTime:" + startTime + "    endTime:" + endTime);
            }

        }
        if (mPopFlag == 4) {
            if (pos >= 0 && pos <= mYearLists.size()) {
                CustemObject value = mYearLists.get(pos);
                mTvYear.setText(value.toString());
                Calendar calendar = Calendar.getInstance();
                if (value.toString().equals("上半年")){
                    // The half-year helpers receive a month inside the wanted half: 1 for the
                    // first half, 12 for the second.
                    startTime = TimeUtil.getHalfYearStartTime(calendar.get(Calendar.YEAR),1);
                    endTime = TimeUtil.getHalfYearEndTime(calendar.get(Calendar.YEAR),1);
                }else if(value.toString().equals("下半年")){
                    startTime = TimeUtil.getHalfYearStartTime(calendar.get(Calendar.YEAR),12);
                    endTime = TimeUtil.getHalfYearEndTime(calendar.get(Calendar.YEAR),12);
                }else if(value.toString().equals("今年")){
                    startTime = TimeUtil.getCurrentYearStartTime(calendar.get(Calendar.YEAR));
                    endTime = TimeUtil.getCurrentYearEndTime(calendar.get(Calendar.YEAR));
                }else if(value.toString().equals("去年")){
                    // Moves the calendar back one year, so 去年 yields the previous year's start and
                    // end.
                    calendar.add(Calendar.YEAR, -1);
                    startTime = TimeUtil.getCurrentYearStartTime(calendar.get(Calendar.YEAR));
                    endTime = TimeUtil.getCurrentYearEndTime(calendar.get(Calendar.YEAR));
                }
                mShowDateLab = value.toString();
              //验证
                Log.e(TAG,"startTime:" + startTime + "    endTime:" + endTime);
            }

        }

        // These extras are written even when the chosen branch skipped its update. In that case
        // the week-to-date range from initData goes back, along with a label that was never set.
        data.putExtra("startTime",startTime);
        data.putExtra("endTime",endTime);
        data.putExtra("mShowDateLab", mShowDateLab);

        // Uses the same result code 5 as the button paths, so the caller handles both paths in one
        // place.
        setResult(5,data);
        finish();
    }

}
