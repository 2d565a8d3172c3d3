/*
 * Holds the month calendar, the week calendar and the schedule list, all inflated from one layout.
 * It keeps the two calendars on the same selected date: a tap on either one sets the date on the
 * other, then goes to the outer click listener. It also watches each gesture without taking it
 * over, and a clear vertical swipe hides one calendar and shows the other. The protected
 * constructor accepts another layout id, which must hold views of these types under the same ids.
 */
package com.jalvizo.fuwumofang.View.ui.CustomCalendar.widget.calendar.schedule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.View.ui.CustomCalendar.widget.calendar.OnCalendarClickListener;
import com.jalvizo.fuwumofang.View.ui.CustomCalendar.widget.calendar.month.MonthCalendarView;
import com.jalvizo.fuwumofang.View.ui.CustomCalendar.widget.calendar.week.WeekCalendarView;

/**
 * The month calendar (or, after an upward swipe on it, the week calendar) above the schedule list.
 * Both calendars keep the same selected date, and a picked date is reported to the listener.
 */
public class ScheduleLayout extends LinearLayout {

    private final MonthCalendarView mcvCalendar;
    private final WeekCalendarView wcvCalendar;
    private final ScheduleRecyclerView rvScheduleList;
    private OnCalendarClickListener mOnCalendarClickListener;
    private final int mTouchSlop;
    private float mDownX, mDownY;
    /**
     * Set once a swipe has switched the calendars, so one gesture switches at most once; it is
     * reset on each ACTION_DOWN.
     */
    private boolean mSwitched;

    public ScheduleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.layout.schedule_layout_content);
    }

    protected ScheduleLayout(Context context, AttributeSet attrs, int layoutId) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, layoutId, this);
        // These casts fail if the layout's views with these ids are not of these types.
        mcvCalendar = (MonthCalendarView) findViewById(R.id.mcvCalendar);
        wcvCalendar = (WeekCalendarView) findViewById(R.id.wcvCalendar);
        rvScheduleList = (ScheduleRecyclerView) findViewById(R.id.rvScheduleList);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mcvCalendar.setOnCalendarClickListener(new OnCalendarClickListener() {
            @Override
            public void onClickDate(int year, int month, int day) {
                // Copies the tap to the week calendar before telling the outer listener.
                wcvCalendar.setSelectedDate(year, month, day);
                if (mOnCalendarClickListener != null) {
                    mOnCalendarClickListener.onClickDate(year, month, day);
                }
            }
        });
        wcvCalendar.setOnCalendarClickListener(new OnCalendarClickListener() {
            @Override
            public void onClickDate(int year, int month, int day) {
                // Copies the tap to the month calendar, the reverse of the listener above.
                mcvCalendar.setSelectedDate(year, month, day);
                if (mOnCalendarClickListener != null) {
                    mOnCalendarClickListener.onClickDate(year, month, day);
                }
            }
        });
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        mOnCalendarClickListener = listener;
    }

    public MonthCalendarView getMonthCalendar() {
        return mcvCalendar;
    }

    public WeekCalendarView getWeekCalendar() {
        return wcvCalendar;
    }

    public ScheduleRecyclerView getSchedulerRecyclerView() {
        return rvScheduleList;
    }

    /** Watches vertical swipes: up shows the week calendar, down the month calendar. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSwitched = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !mSwitched) {
            float dx = ev.getX() - mDownX;
            float dy = ev.getY() - mDownY;
            // Switches only on a clear vertical swipe: more than three touch slops up or down and
            // more than twice the sideways move. With a slop of 8, dy -30 and dx 10 switch to the
            // week calendar.
            if (Math.abs(dy) > mTouchSlop * 3 && Math.abs(dy) > Math.abs(dx) * 2) {
                mSwitched = true;
                // A negative dy, an upward swipe, shows the week calendar; a downward swipe shows
                // the month calendar.
                mcvCalendar.setVisibility(dy < 0 ? GONE : VISIBLE);
                wcvCalendar.setVisibility(dy < 0 ? VISIBLE : GONE);
            }
        }
        // Always false, so the children still receive every event, the swipe included.
        return false;
    }
}
