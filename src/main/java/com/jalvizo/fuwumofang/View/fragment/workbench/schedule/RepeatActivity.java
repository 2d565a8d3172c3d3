/*
 * Lets the user pick how a schedule entry repeats, hands the choice back to the calling screen
 * through setResult, and then finishes. The five option rows all go through onClick. Never and
 * daily answer at once and also store an int under "recurringtime" in shared preferences. Weekly
 * opens a multi-choice dialog, and monthly and yearly open a bottom PopupWindow with numeric
 * wheels. Wheel listeners write the picked values into fields that the confirm buttons read, so a
 * value exists only after a wheel has finished scrolling, and untouched wheels fall back to 1.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench.schedule;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.GetTimeUtil;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.ui.wheelview.OnWheelChangedListener;
import com.jalvizo.fuwumofang.View.ui.wheelview.OnWheelScrollListener;
import com.jalvizo.fuwumofang.View.ui.wheelview.WheelView;
import com.jalvizo.fuwumofang.View.ui.wheelview.adapter.NumericWheelAdapter;
import com.jalvizo.fuwumofang.global.App;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Result codes are 0 never, 1 daily, 2 weekly, 3 monthly and 4 yearly; "recurringtime" goes into
 * the intent as a String for weekly and yearly but as an int for monthly.
 */
public class RepeatActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "RepeatActivity";
    private LinearLayout mBack;
    private RelativeLayout mNo;
    private RelativeLayout mEvery_day;
    private RelativeLayout mEvery_week;
    private RelativeLayout mEvery_month;
    private RelativeLayout mEvery_year;
    private WheelView mWl_start_month;
    /**
     * Day wheel of the yearly popup; mWl_start_day below is the day wheel of the monthly popup.
     */
    private WheelView mWl_start_day1;
    private WheelView mWl_start_day;
    /**
     * Shared by the monthly and yearly popups; each opening replaces it with a new window, and the
     * confirm and cancel handlers dismiss whichever one is current.
     */
    private PopupWindow mPopupWindow;
    private LinearLayout mRoot;
    /**
     * Month from the yearly popup, 1 to 12, set only when the month wheel finishes a scroll; 0
     * means it never has, and a value from an earlier opening of the popup is kept.
     */
    private int mSelectMonth;
    /**
     * Day from the yearly popup, 1-based; it is pulled down when the month wheel moves to a month
     * with fewer days.
     */
    private int mCurrentItemDay;
    /**
     * Day label for the monthly result; null means the day wheel has not finished a scroll since
     * the popup was opened.
     */
    private String mMonthTime;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);

        setContentView(R.layout.repeatelayout);
        // initView must run first because initClick attaches listeners to the views it looks up;
        // the other order would dereference null fields.
        initView();
        initClick();

    }

    private void initClick() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mNo.setOnClickListener(this);
        mEvery_day.setOnClickListener(this);
        mEvery_week.setOnClickListener(this);
        mEvery_month.setOnClickListener(this);
        mEvery_year.setOnClickListener(this);
    }

    private void initView() {
        mBack = (LinearLayout) findViewById(R.id.service_schedul_back);
        mRoot = (LinearLayout) findViewById(R.id.root);
        mNo = (RelativeLayout) findViewById(R.id.re_no);
        mEvery_day = (RelativeLayout) findViewById(R.id.re_every_day);
        mEvery_week = (RelativeLayout) findViewById(R.id.re_every_week);
        mEvery_month = (RelativeLayout) findViewById(R.id.re_every_month);
        mEvery_year = (RelativeLayout) findViewById(R.id.re_every_year);
    }

    @Override
    public void onClick(View v) {
        // A fresh intent per click; weekly, monthly and yearly fill it only on confirm, so
        // cancelling a dialog or popup leaves nothing behind.
        Intent data = new Intent();
        switch (v.getId()) {
            case R.id.re_no:
                // Never stores -1 and daily stores 0 in preferences only; the other modes send
                // their "recurringtime" value in the result intent instead.
                SharePreferenceUtil.saveInt(App.getContext(), "recurringtime", -1);
                data.putExtra("repeat_mode", "从不");
                // 设置结果，并进行传送
                RepeatActivity.this.setResult(0, data);
                finish();
                break;
            case R.id.re_every_day:
                SharePreferenceUtil.saveInt(App.getContext(), "recurringtime", 0);
                data.putExtra("repeat_mode", "每天");
                // 设置结果，并进行传送
                RepeatActivity.this.setResult(1, data);
                finish();
                break;
            case R.id.re_every_week:
                selectWeek(data);
                break;
            case R.id.re_every_month:
                selectMonth(data);
                break;
            case R.id.re_every_year:
                selectYear(data);
                break;
        }
    }

    /**
     * Year and month that size the day wheels; both are reset from today's date whenever a popup
     * is built, and the yearly month wheel then moves curMonth.
     */
    private int curYear, curMonth;

    private void selectYear(Intent data) {
        showPop_year(data);
    }

    private void showPop_year(final Intent data) {
        View popupWindowView = View.inflate(App.getContext(), R.layout.pop_year_time_select, null);
        TextView yes = (TextView) popupWindowView.findViewById(R.id.select_yes);
        TextView cancle = (TextView) popupWindowView.findViewById(R.id.select_cancle);
        mPopupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);//显示的view和宽高  
        // Fully transparent background; set together with setOutsideTouchable so that a tap
        // outside the popup closes it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);                      //点击外部关闭。  

        initWheelView_year(popupWindowView);

        // mRoot serves only as the anchor window; BOTTOM|CENTER_HORIZONTAL with zero offsets pins
        // the popup to the bottom edge.
        mPopupWindow.showAtLocation(mRoot, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//设置layout在PopupWindow中显示的位置

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                // Zero means that wheel never finished a scroll, so 1 is used; scrolling only the
                // day wheel to 15 gives month 1, day 15.
                if (mSelectMonth == 0) {
                    mSelectMonth = 1;
                }
                if (mCurrentItemDay == 0) {
                    mCurrentItemDay = 1;
                }
                data.putExtra("repeat_mode", "在" + mSelectMonth + "月" + mCurrentItemDay + "日重复");
                // Sent as "month,day" without zero padding, so March 5 gives "3,5" although the
                // wheels show 03 and 05.
                data.putExtra("recurringtime", mSelectMonth + "," + mCurrentItemDay);
                // 设置结果，并进行传送
                RepeatActivity.this.setResult(4, data);
                RepeatActivity.this.finish();

            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

    }

    private void initWheelView_year(View popupWindowView) {
        Calendar c = Calendar.getInstance();
        curYear = c.get(Calendar.YEAR);
        curMonth = c.get(Calendar.MONTH) + 1;//通过Calendar算出的月数要+1
        int curDate = c.get(Calendar.DATE);

        mWl_start_month = (WheelView) popupWindowView.findViewById(R.id.wl_start_month);
        mWl_start_day1 = (WheelView) popupWindowView.findViewById(R.id.wl_start_day);

        // Wheel item i stands for month i+1, which both listeners below rely on when they add 1.
        NumericWheelAdapter numericWheelAdapterStart2 = new NumericWheelAdapter(App.getContext(), 1, 12, "%02d");
        numericWheelAdapterStart2.setLabel(" ");
        mWl_start_month.setViewAdapter(numericWheelAdapterStart2);
        numericWheelAdapterStart2.setTextColor(R.color.black);//设置第一个轮子的文字颜色
        numericWheelAdapterStart2.setTextSize(20);
        // Cyclic, so scrolling past 12 wraps back to 01.
        mWl_start_month.setCyclic(true);
        mWl_start_month.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                mSelectMonth = wheel.getCurrentItem() + 1;
            }
        });
        mWl_start_month.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // curMonth follows every change so that the day wheel is rebuilt with that month's
                // length in curYear, which is the current year.
                curMonth = newValue + 1;
                initStartDayAdapter1();
                int maxDay = GetTimeUtil.getDay(curYear, curMonth);
                // Keeps the stored day inside the new month; e.g. day 31 chosen, then a month for
                // which getDay returns 30, gives mCurrentItemDay 30 and wheel item 29.
                if (mCurrentItemDay > maxDay) {
                    mCurrentItemDay = maxDay;
                    mWl_start_day1.setCurrentItem(maxDay - 1);
                }
            }
        });

        // First day wheel, sized for today's month.
        initStartDayAdapter1();

    }

    private void initStartDayAdapter1() {
        // Each call installs a new adapter for days 1 to getDay(curYear, curMonth) and adds one
        // more scroll listener; every listener writes the same value, so they only stack.
        NumericWheelAdapter numericWheelAdapterStart3 = new NumericWheelAdapter(App.getContext(), 1, GetTimeUtil.getDay(curYear, curMonth), "%02d");
        numericWheelAdapterStart3.setLabel(" ");
        mWl_start_day1.setViewAdapter(numericWheelAdapterStart3);
        numericWheelAdapterStart3.setTextColor(R.color.black);
        numericWheelAdapterStart3.setTextSize(20);
        mWl_start_day1.setCyclic(true);
        mWl_start_day1.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Item index is 0-based, so item 0 is day 1.
                mCurrentItemDay = wheel.getCurrentItem() + 1;
            }
        });
    }

    private void selectMonth(Intent data) {
        showPop(data);
    }

    private void showPop(final Intent data) {
        View popupWindowView = View.inflate(App.getContext(), R.layout.pop_time_select, null);
        TextView yes = (TextView) popupWindowView.findViewById(R.id.select_yes);
        TextView cancle = (TextView) popupWindowView.findViewById(R.id.select_cancle);
        mPopupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);//显示的view和宽高  
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);                      //点击外部关闭。  
        mWl_start_day = (WheelView) popupWindowView.findViewById(R.id.wl_select_day);
        mMonthTime = null;
        initWheelView(popupWindowView);
        mPopupWindow.showAtLocation(mRoot, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//设置layout在PopupWindow中显示的位置

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                // mMonthTime stays null until the day wheel has finished one scroll. In that case
                // day 1 is sent. It is reset each time the popup is opened.
                if (mMonthTime == null) {
                    mMonthTime = "1";
                    // mN_day is forced to 1 as well, so a day left from an earlier opening is not
                    // sent with the default label.
                    mN_day = 1;
                }
                // For monthly, the label is just the day number, e.g. "15", and recurringtime is
                // the int 15.
                data.putExtra("repeat_mode", mMonthTime);
                data.putExtra("recurringtime", mN_day);
                // 设置结果，并进行传送
                RepeatActivity.this.setResult(3, data);
                RepeatActivity.this.finish();

            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

    }

    private void initWheelView(View view) {
        Calendar c = Calendar.getInstance();
        // There is no month wheel here, so the day range is fixed to the current month; in a
        // 30-day month the wheel offers 01 to 30.
        curYear = c.get(Calendar.YEAR);
        curMonth = c.get(Calendar.MONTH) + 1;//通过Calendar算出的月数要+1
        initStartDayAdapter();
    }

    private void initStartDayAdapter() {
        NumericWheelAdapter numericWheelAdapterStart3 = new NumericWheelAdapter(App.getContext(), 1, GetTimeUtil.getDay(curYear, curMonth), "%02d");
        numericWheelAdapterStart3.setLabel(" ");
        mWl_start_day.setViewAdapter(numericWheelAdapterStart3);
        numericWheelAdapterStart3.setTextColor(R.color.black);
        numericWheelAdapterStart3.setTextSize(20);
        mWl_start_day.setCyclic(true);
        // One shared listener instance; each popup inflates a new wheel, so the listener is
        // attached once per wheel.
        mWl_start_day.addScrollingListener(startScrollListener);
    }

    private int mN_day;
    OnWheelScrollListener startScrollListener = new OnWheelScrollListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Reads the field rather than the wheel argument; both are the same view, because this
            // listener is attached only to mWl_start_day.
            mN_day = mWl_start_day.getCurrentItem() + 1;
            mMonthTime = mN_day + "";
        }

    };
    /**
     * Indices 0 to 6 into nItems, in the order the user ticked them and not sorted; cleared at
     * each dialog opening.
     */
    ArrayList<Integer> MultiChoiceID = new ArrayList<Integer>();
    final String[] nItems = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private void selectWeek(final Intent data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        MultiChoiceID.clear();
        builder.setTitle("选择周几进行重复");
        // All unchecked, which matches the list that was just cleared.
        boolean[] mChecked = {false, false, false, false, false, false, false};
        builder.setMultiChoiceItems(nItems, mChecked, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                if (isChecked) {
                    // Guards against the same index being added twice.
                    if (!MultiChoiceID.contains(which)) {
                        MultiChoiceID.add(which);
                    }
                    String s = "你选择的ID为" + which + ",值为" + nItems[which];
                } else {
                    try {
                        // Boxed so that List.remove(Object) drops the value; remove(int) would
                        // drop by position instead.
                        MultiChoiceID.remove(Integer.valueOf(which));
                    } catch (Exception e) {
                    }
                }
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String str = "";
                String recurringtime = "";
                int size = MultiChoiceID.size();
                for (int i = 0; i < size; i++) {
                    Log.e(TAG, "MultiChoiceID.get(i)" + String.valueOf(MultiChoiceID.get(i)));
                    // Labels joined with a trailing comma; ticking Sunday then Monday gives
                    // nItems[6] + "," + nItems[0] + ",".
                    str = str + nItems[MultiChoiceID.get(i)] + ",";
                    // Monday to Saturday are 1 to 6 and Sunday is 0.
                    if (i == 6) {
                        recurringtime = recurringtime + String.valueOf((MultiChoiceID.get(i) + 1) % 7);
                    } else {
                        recurringtime = recurringtime + String.valueOf((MultiChoiceID.get(i) + 1) % 7) + ",";
                    }
                }
                // Built with the application context, so it can still be shown after finish() on
                // the next lines.
                Toast toast = Toast.makeText(getApplicationContext(), "你选择了" + str, Toast.LENGTH_LONG);
                Log.e(TAG, "你选择了" + str);
                data.putExtra("repeat_mode", "" + str);
                data.putExtra("recurringtime", recurringtime);
                // 设置结果，并进行传送
                RepeatActivity.this.setResult(2, data);
                RepeatActivity.this.finish();
                toast.show();
            }
        });
        // Closes the dialog only; no result is set and the activity stays open.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();

    }


}
