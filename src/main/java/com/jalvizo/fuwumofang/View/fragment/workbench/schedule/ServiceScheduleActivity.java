/*
 * Shows a calendar screen whose month and week views sit inside a schedule layout, with a list
 * below that shows the schedule entries fetched for the selected day. Startup runs view lookup,
 * picks today as the selected date, wires the buttons and issues the first request. Tapping a date
 * or returning from a launched screen rebuilds a yyyy-MM-dd string from the selected year, month
 * and day and calls resetScheduleList. The response listener parses the JSON reply and either
 * installs a fresh adapter or shows the no-task layout. One progress dialog covers each request:
 * it shows on start and hides on success, or hides a second after a failure message.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench.schedule;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jimmy.common.listener.OnTaskFinishedListener;
import com.jimmy.common.util.DeviceUtils;
import com.jimmy.common.util.ToastUtils;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.ui.CustomCalendar.adapter.ScheduleAdapter;
import com.jalvizo.fuwumofang.View.ui.CustomCalendar.bean.Schedule;
import com.jalvizo.fuwumofang.View.ui.CustomCalendar.schedule.AddScheduleTask;
import com.jalvizo.fuwumofang.View.ui.CustomCalendar.widget.calendar.OnCalendarClickListener;
import com.jalvizo.fuwumofang.View.ui.CustomCalendar.widget.calendar.month.MonthCalendarView;
import com.jalvizo.fuwumofang.View.ui.CustomCalendar.widget.calendar.month.MonthView;
import com.jalvizo.fuwumofang.View.ui.CustomCalendar.widget.calendar.schedule.ScheduleLayout;
import com.jalvizo.fuwumofang.View.ui.CustomCalendar.widget.calendar.schedule.ScheduleRecyclerView;
import com.jalvizo.fuwumofang.View.ui.CustomCalendar.widget.calendar.week.WeekView;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.Calendar;
import java.util.List;

public class ServiceScheduleActivity extends BaseActivity implements OnCalendarClickListener, OnTaskFinishedListener<List<Schedule>> {

    private static final String TAG = "ServiceScheduleActivity";
    private LinearLayout mBack;
    private LinearLayout mAddSchedule;
    private TextView mTitleTime;
    private ScheduleLayout slSchedule;
    private ScheduleRecyclerView mRvScheduleList;
    /**
     * Indexed by the 0-based month from Calendar.MONTH, so resetMainTitleDate needs the array to
     * hold twelve entries.
     */
    private String[] mMonthText; // 月份简写
    private MonthCalendarView mMonthCalendarView;
    private RelativeLayout rLNoTask;
    private long mTime;
    /**
     * The month is 0-based like Calendar.MONTH; every place that builds a request string adds 1
     * before formatting it.
     */
    private int mCurrentSelectYear, mCurrentSelectMonth, mCurrentSelectDay; // 当前选中的年月日
    private EditText etInputContent;
    private ScheduleAdapter mScheduleAdapter;
    private CalendarShowOnedayDataBean mCalendarDataBean = null;
    /**
     * Holds the response entries after those with a null calendar id are removed; this same list
     * is handed to the adapter.
     */
    private List<CalendarShowOnedayDataBean.DataBean> mScheduleList = null;
    /**
     * Passed as the last argument of every HttpConnection.getCalendar_new call made here.
     */
    private Object cancelSign = new Object();
    private LinearLayout mMoreOprator;
    /**
     * A single dialog reused for the loading message and the failure message, dismissed again in
     * onDestroy.
     */
    private ProgressDialog mDialog;
    private ServiceScheduleActivity activity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.service_schedule_activity);
        init();

    }


    /**
     * The order matters: initUi loads the month names before initData sets the title, initView
     * finds the title view before initData writes to it, and initScheduleList comes last because
     * it reads the selected date and slSchedule.
     */
    private void init() {
        initUi();
        initView();
        initData();
        initClick();
        initScheduleList();
    }

    //页面各种对象初始化
    private void initUi() {
        mMonthText = getResources().getStringArray(R.array.calendar_month);
    }

    //各种点击监听注册
    private void initClick() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceScheduleActivity.this.finish();
            }
        });
        //日程
        mAddSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected year, 0-based month and day go along as extras, and both launched
                // screens use request code 1110, so onActivityResult reloads the list whatever
                // they return.
                Intent bieIntent = new Intent(App.getContext(), ScheduleDetailInfor.class);
                bieIntent.putExtra("mYear", mCurrentSelectYear);
                bieIntent.putExtra("mMonth", mCurrentSelectMonth);
                bieIntent.putExtra("mDay", mCurrentSelectDay);
                startActivityForResult(bieIntent, 1110);
            }
        });

        mMoreOprator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(App.getContext(), UnconfirmedList.class);
                startActivityForResult(intent, 1110);
            }
        });
    }

    //部分数据初始化
    private void initData() {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);// 得到年
        int currentMonth = calendar.get(Calendar.MONTH);// 得到月，从0开始
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH); // 得到天
        //选中本日
        setCurrentSelectDate(currentYear, currentMonth, currentDay);
    }

    //软件界面控件初始化
    private void initView() {
        activity = this;
        //返回
        mBack = (LinearLayout) findViewById(R.id.service_schedul_back);
        //添加日程
        mAddSchedule = (LinearLayout) findViewById(R.id.service_schedul_iv_add);
        //更多操作
        mMoreOprator = (LinearLayout) findViewById(R.id.service_schedul_iv_more);
        //主页面顶部时间
        mTitleTime = (TextView) findViewById(R.id.tv_now_date);
        //日程页面
        slSchedule = (ScheduleLayout) findViewById(R.id.slSchedule);
        //无数据界面相对布局
        rLNoTask = (RelativeLayout) findViewById(R.id.rlNoTask);
        //日历点击监听注册
        slSchedule.setOnCalendarClickListener(ServiceScheduleActivity.this);
        //月历控件
        mMonthCalendarView = (MonthCalendarView) findViewById(R.id.mcvCalendar);
        mDialog = new ProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    //日程相关初始化
    private void initScheduleList() {
        // The layout manager and animator are attached only once; later calls, such as from
        // onActivityResult, only rebuild the date string and reload.
        if (mRvScheduleList == null) {
            mRvScheduleList = (ScheduleRecyclerView) slSchedule.getSchedulerRecyclerView();
            LinearLayoutManager linearLayout = new LinearLayoutManager(this);
            linearLayout.setOrientation(LinearLayoutManager.VERTICAL);
            mRvScheduleList.setLayoutManager(linearLayout);
            DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
            itemAnimator.setSupportsChangeAnimations(false);
            mRvScheduleList.setItemAnimator(itemAnimator);
        }
        int currentMonth = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
        // The string is built as year-MM-dd with zero padding, so year Y, month index 2 and day 5
        // give "Y-03-05".
        String mStartTime = mCurrentSelectYear + "-";
        if (mCurrentSelectMonth + 1 < 10) {
            mStartTime += "0" + (mCurrentSelectMonth + 1) + "-";
        } else {
            mStartTime += (mCurrentSelectMonth + 1) + "-";
        }
        if (mCurrentSelectDay < 10) {
            mStartTime += "0" + mCurrentSelectDay;
        } else {
            mStartTime += mCurrentSelectDay;
        }

        //获取当前选中日期的日程
        resetScheduleList(mStartTime, null);
    }

    @Override
    public void onTaskFinished(List<Schedule> data) {
        // This uses whatever adapter the last successful response installed, and shows the no-task
        // layout when the list handed in is empty.
        mScheduleAdapter.changeAllData(data);
        rLNoTask.setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
        updateTaskHintUi(data.size());

    }

    @Override
    public void onClickDate(int year, int month, int day) {
        Log.e(TAG, "year" + year + month + day);
        //每次点击日历时重新获取可显示数据
        setCurrentSelectDate(year, month, day);

        // This is the same padded year-MM-dd format that initScheduleList builds; the two must
        // stay in step so both paths send the same query shape.
        String mStartTime = mCurrentSelectYear + "-";
        if (mCurrentSelectMonth + 1 < 10) {
            mStartTime += "0" + (mCurrentSelectMonth + 1) + "-";
        } else {
            mStartTime += (mCurrentSelectMonth + 1) + "-";
        }
        if (mCurrentSelectDay < 10) {
            mStartTime += "0" + mCurrentSelectDay;
        } else {
            mStartTime += mCurrentSelectDay;
        }
        resetScheduleList(mStartTime, null);
    }


    private void addSchedule() {
        String content = etInputContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortToast(this, R.string.schedule_input_content_is_no_null);
        } else {
            closeSoftInput();

            Schedule schedule = new Schedule();
            schedule.setTitle(content);
            schedule.setState(0);
            schedule.setTime(mTime);
            schedule.setYear(mCurrentSelectYear);
            schedule.setMonth(mCurrentSelectMonth);
            schedule.setDay(mCurrentSelectDay);

            new AddScheduleTask(ServiceScheduleActivity.this, new OnTaskFinishedListener<Schedule>() {

                @Override
                public void onTaskFinished(Schedule data) {
                    if (data != null) {
                        mScheduleAdapter.insertItem(data);
                        // 清空当前输入的内容
                        etInputContent.getText().clear();
                        rLNoTask.setVisibility(View.GONE);
                        // 重置时间
                        mTime = 0;
                        updateTaskHintUi(mScheduleAdapter.getItemCount() - 2);
                    }
                }
            }, schedule).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void closeSoftInput() {
        // 隐藏软件盘
        etInputContent.clearFocus();
        DeviceUtils.closeSoftInput(ServiceScheduleActivity.this, etInputContent);
    }

    //重置函数
    public void resetScheduleList(String strStatDate, String strEndDate) {
        // The reply is handled by a new GetCalendarResponseListener each time, which swaps the
        // list adapter or shows the empty layout.
        HttpConnection.getCalendar_new("", strStatDate, strEndDate, new GetCalendarResponseListener(), cancelSign);
    }


    /**
     * 设置当前选择的时间
     *
     * @param year
     * @param month
     * @param day
     */
    private void setCurrentSelectDate(int year, int month, int day) {
        mCurrentSelectYear = year;
        mCurrentSelectMonth = month;
        mCurrentSelectDay = day;
        // Updating the header here keeps the title in step with the fields whenever a date is
        // chosen.
        resetMainTitleDate(year, month, day);
    }

    public void resetMainTitleDate(int year, int month, int day) {
        // A fresh Calendar holds the current moment, so "today" is judged against the device clock
        // each time this runs.
        Calendar calendar = Calendar.getInstance();
        //如果是本日则显示今日
        if (year == calendar.get(Calendar.YEAR)
                && month == calendar.get(Calendar.MONTH)
                && day == calendar.get(Calendar.DAY_OF_MONTH)) {
            String date = getString(R.string.calendar_today);
            mTitleTime.setText(date);
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            // Within the current year only the month name and day show, such as the third month
            // name followed by "5日"; for other years the formatted year string comes first.
            if (year == calendar.get(Calendar.YEAR)) {
                //今年则直接显示月份
                stringBuilder.append(mMonthText[month]);
            } else {
                //年份和月份缺一不可
                stringBuilder.append(String.format("%s%s", String.format(getString(R.string.calendar_year), year), mMonthText[month]));
            }
            //日期加在月后
            stringBuilder.append(day + "日");
            mTitleTime.setText(stringBuilder.toString());
        }
    }

    /**
     * 更新日程提示ui
     */
    private void updateTaskHintUi(int count) {
        // The current month page is redrawn, and so are the pages on either side of it, each only
        // when its view is not null.
        if (slSchedule.getMonthCalendar().getCurrentMonthView() != null) {
            slSchedule.getMonthCalendar().getCurrentMonthView().refreshMonthView(this);
            MonthView preMonthView = (MonthView) slSchedule.getMonthCalendar().getMonthViews().get(slSchedule.getMonthCalendar().getCurrentItem() - 1);
            MonthView nextMonthView = (MonthView) slSchedule.getMonthCalendar().getMonthViews().get(slSchedule.getMonthCalendar().getCurrentItem() + 1);
            if (preMonthView != null) {
                preMonthView.refreshMonthView(this);
            }
            if (nextMonthView != null) {
                nextMonthView.refreshMonthView(this);
            }
        }
        // The week calendar gets the same treatment: the current week page is redrawn, plus the
        // neighbouring pages at index plus and minus one.
        if (slSchedule.getWeekCalendar().getCurrentWeekView() != null) {
            slSchedule.getWeekCalendar().getCurrentWeekView().refreshWeekView(this);
            WeekView preWeekView = (WeekView) slSchedule.getWeekCalendar().getWeekViews().get(slSchedule.getWeekCalendar().getCurrentItem() - 1);
            WeekView nextWeekView = (WeekView) slSchedule.getWeekCalendar().getWeekViews().get(slSchedule.getWeekCalendar().getCurrentItem() + 1);
            if (preWeekView != null) {
                preWeekView.refreshWeekView(this);
            }
            if (nextWeekView != null) {
                nextWeekView.refreshWeekView(this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every return from a launched screen reloads the selected day and redraws the calendars,
        // whatever the result code.
        initScheduleList();
        updateTaskHintUi(0);
    }

    /**
     * Inner class, so it reads and writes the activity's dialog, list and adapter fields directly.
     */
    class GetCalendarResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
            if (activity != null) {
                mDialog.setMessage("正在加载日程。。。");
                mDialog.show();
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            if (activity != null) {
                //请求成功返回数据
                String data = response.get();
                Log.e(TAG, "data" + data);
                // A reply counts as good only if its text contains the substring "success"; any
                // other text, or null, takes the failure branch.
                if (data != null && data.contains("success")) {
                    mDialog.dismiss();
                    mCalendarDataBean = new Gson().fromJson(data, CalendarShowOnedayDataBean.class);
                    if (mCalendarDataBean.getData() != null) {
                        mScheduleList = mCalendarDataBean.getData();
                        //对可能出现的空值进行校正
                        for (int i = mScheduleList.size() - 1; i >= 0; i--) {
                            if (mScheduleList.get(i).getCalendarid() == null) {
                                mScheduleList.remove(i);
                            }
                        }
                    }
                    // A new adapter is built only when filtered entries remain. On an empty result
                    // the previous adapter is detached, so only the no-task layout shows.
                    if ((mCalendarDataBean.getData() != null) && (mScheduleList.size() > 0)) {
                        rLNoTask.setVisibility(View.GONE);
                        // The selected day number goes into the adapter together with the filtered
                        // list.
                        mScheduleAdapter = new ScheduleAdapter(ServiceScheduleActivity.this, mScheduleList, mCurrentSelectDay);
                        mRvScheduleList.setAdapter(mScheduleAdapter);
                    } else {
                        mRvScheduleList.setAdapter(null);
                        rLNoTask.setVisibility(View.VISIBLE);
                    }
                } else {
                    mDialog.setMessage("加载日程失败");
                    // The failure message stays visible for 1000 ms before the dialog closes; the
                    // Handler posts to the looper of the thread that creates it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mDialog.dismiss();
                        }
                    }, 1000);
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // Failed requests end the same way as a reply without "success": the message is shown,
            // then the dialog closes after one second.
            mDialog.setMessage("加载日程失败");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDialog.dismiss();
                }
            }, 1000);
        }

        @Override
        public void onFinish(int what) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests on the shared request queue are cancelled when the screen goes away, so
        // a late reply does not update views that are being destroyed.
        HttpConnection.requestQueue.cancelAll();
        if (mDialog != null) {
            // A dialog left showing at teardown, for example during a delayed close, is dismissed
            // here.
            mDialog.dismiss();
        }
    }
}
