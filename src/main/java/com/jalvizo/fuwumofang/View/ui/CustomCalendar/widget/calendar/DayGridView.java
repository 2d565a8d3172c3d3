/*
 * Draws a grid of mRows weeks of seven days, starting at mFirstDay, colours each day by its state,
 * and turns a tap into a date. Hints come in through loadHints, which asks the server for the
 * entries of the active range. A successful reply goes to onHintData, which subclasses may
 * override; it fills mData and then calls setHintDays, which redraws. onDraw steps a clone of
 * mFirstDay from cell to cell. The selected date is set from outside with setSelectedDate, and
 * taps go through onClickDay to the listener.
 */
package com.jalvizo.fuwumofang.View.ui.CustomCalendar.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.View.fragment.manage.teamSchedule.TeamScheduleDetailBean;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Rows of seven day numbers under a weekday header, Sunday first. Days from mActiveFrom to
 * mActiveTo are the view's own: the others are grey and get no hints. The selected day is drawn in
 * a circle, today in red, and a day with entries gets a dot. A tap reports its date.
 */
public class DayGridView extends View {

    private static final String TAG = "DayGridView";
    /**
     * Column 0 is Sunday, so mFirstDay must fall on a Sunday for the labels and the days to line
     * up.
     */
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * Day in the top-left cell; each following cell is one day later, left to right and then row
     * by row.
     */
    private final Calendar mFirstDay;
    private final int mRows;
    /**
     * Inclusive bounds of the view's own days, checked by isActive; loadHints also sends them as
     * the date range of the request.
     */
    protected final Calendar mActiveFrom;
    protected final Calendar mActiveTo;
    /**
     * Selected date, with a 0-based month. All three start at 0, and a day of month is never 0, so
     * nothing is circled until setSelectedDate runs.
     */
    private int mSelYear, mSelMonth, mSelDay;
    /** Days of month that have entries. */
    private final boolean[] mHintDays = new boolean[32];
    /** Entries loaded for the active days. */
    protected List<TeamScheduleDetailBean.DataBean> mData;
    private OnCalendarClickListener mOnCalendarClickListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Screen density, used to scale the header height, the text sizes and the dot radius from dp
     * to pixels.
     */
    private final float mDensity;
    /**
     * Where the current touch went down, so that ACTION_UP can tell a tap from a drag.
     */
    private float mDownX, mDownY;
    /**
     * Passed as the cancel sign of every hint request this view makes.
     */
    private final Object mCancelSign = new Object();

    public DayGridView(Context context, Calendar firstDay, int rows, Calendar activeFrom, Calendar activeTo) {
        super(context);
        mFirstDay = firstDay;
        mRows = rows;
        mActiveFrom = activeFrom;
        mActiveTo = activeTo;
        mDensity = getResources().getDisplayMetrics().density;
        // Centred alignment makes the x given to drawText the middle of each cell.
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The date y-m-d at midnight; month is 0-based. */
    public static Calendar day(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the time of day that getInstance carries, so two Calendars built here for
        // the same date compare equal in isActive.
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }

    public static Calendar addDays(Calendar from, int days) {
        // Cloned so the caller's Calendar is left untouched. add carries over month and year ends:
        // adding 3 days to the 30th of a 31-day month gives the 2nd of the next month.
        Calendar calendar = (Calendar) from.clone();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar;
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        mOnCalendarClickListener = listener;
    }

    public void setSelectedDate(int year, int month, int day) {
        mSelYear = year;
        mSelMonth = month;
        mSelDay = day;
        // There is no range check here, but onDraw only circles the date when it falls among the
        // active days.
        invalidate();
    }

    private boolean isActive(Calendar day) {
        // Inclusive on both ends, so a day equal to mActiveFrom or mActiveTo counts. This relies
        // on all the Calendars having the same time of day.
        return !day.before(mActiveFrom) && !day.after(mActiveTo);
    }

    /** Asks the server for the entries of the active days, of the given user or ("") one's own. */
    protected void loadHints(String uid) {
        // Both ends of the range are sent as yyyy-MM-dd, so any time part of the Calendars is
        // dropped.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        HttpConnection.getCalendar_new(uid, format.format(mActiveFrom.getTime()), format.format(mActiveTo.getTime()), new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                String data = response.get();
                // Only a body that contains "success" is parsed. Anything else is ignored, and the
                // hints already shown stay.
                if (data != null && data.contains("success")) {
                    onHintData(new Gson().fromJson(data, TeamScheduleDetailBean.class));
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A failed request is only logged; the hints and mData keep their earlier values.
                Log.e(TAG, "response.getException()" + response.getException());
            }

            @Override
            public void onFinish(int what) {
            }
        }, mCancelSign);
    }

    /** Marks the start day ("yyyy-MM-dd HH:mm") of every entry. */
    protected void onHintData(TeamScheduleDetailBean bean) {
        // Kept for getDayData, which filters these entries when a day is tapped.
        mData = bean.getData();
        List<Integer> days = new ArrayList<>();
        if (mData != null) {
            for (TeamScheduleDetailBean.DataBean item : mData) {
                if (item.getStarttime() != null) {
                    // Takes the day of month from the start time: the third dash-separated piece,
                    // for example "07 09:30", is cut at the space and parsed to 7. The start time
                    // must be in that form.
                    days.add(Integer.parseInt(item.getStarttime().split("-")[2].split(" ")[0]));
                }
            }
        }
        setHintDays(days);
    }

    protected void setHintDays(List<Integer> days) {
        // Clears the earlier marks first, so a reload replaces the old hints instead of adding to
        // them.
        Arrays.fill(mHintDays, false);
        for (int day : days) {
            // Day 0 and anything above 31 are skipped, which keeps every index inside the 32-slot
            // array.
            if (day > 0 && day < mHintDays.length) {
                mHintDays[day] = true;
            }
        }
        invalidate();
    }

    /** The loaded entries that start on the given day. */
    protected List<TeamScheduleDetailBean.DataBean> getDayData(int year, int month, int day) {
        List<TeamScheduleDetailBean.DataBean> list = new ArrayList<>();
        // The month is made 1-based and both parts are zero-padded so the string can match the
        // start time as a prefix; month 4, day 7 gives "...-05-07".
        String date = String.format("%d-%02d-%02d", year, month + 1, day);
        if (mData != null) {
            for (TeamScheduleDetailBean.DataBean item : mData) {
                if (item.getStarttime() != null && item.getStarttime().startsWith(date)) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    protected void onClickDay(int year, int month, int day) {
        // Taps on grey days are reported as well; nothing here filters by the active range.
        if (mOnCalendarClickListener != null) {
            mOnCalendarClickListener.onClickDate(year, month, day);
        }
    }

    private float getHeaderHeight() {
        // Height of the weekday header. onDraw and onTouchEvent both use it, so the tap mapping
        // matches what is drawn.
        return 24 * mDensity;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        float headerHeight = getHeaderHeight();
        // The rows share the height left below the header equally.
        float cellHeight = (getHeight() - headerHeight) / mRows;
        // The radius is 0.4 of the smaller cell side, so the circle stays inside its cell.
        float radius = Math.min(cellWidth, cellHeight) * 0.4f;

        mPaint.setTextSize(12 * mDensity);
        mPaint.setColor(Color.parseColor("#999999"));
        for (int i = 0; i < 7; i++) {
            // Subtracting half of descent plus ascent, where ascent is negative, puts the middle
            // of the text on the header's centre line.
            canvas.drawText(WEEK_DAYS[i], cellWidth * (i + 0.5f), headerHeight / 2 - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }

        Calendar today = Calendar.getInstance();
        // Cloned so that stepping through the cells does not move mFirstDay.
        Calendar day = (Calendar) mFirstDay.clone();
        mPaint.setTextSize(15 * mDensity);
        for (int i = 0; i < mRows * 7; i++) {
            float cx = cellWidth * (i % 7 + 0.5f);
            // i / 7 gives the row and i % 7 the column; cell centres sit at half-cell offsets.
            float cy = headerHeight + cellHeight * (i / 7 + 0.5f);
            int y = day.get(Calendar.YEAR);
            int m = day.get(Calendar.MONTH);
            int d = day.get(Calendar.DAY_OF_MONTH);
            boolean active = isActive(day);
            // Grey days are never drawn as selected, even when their date matches.
            boolean selected = active && y == mSelYear && m == mSelMonth && d == mSelDay;
            // Colours are chosen in this order: selected, then grey, then today, then normal.
            if (selected) {
                mPaint.setColor(Color.parseColor("#1E88E5"));
                canvas.drawCircle(cx, cy, radius, mPaint);
                mPaint.setColor(Color.WHITE);
            } else if (!active) {
                mPaint.setColor(Color.parseColor("#CCCCCC"));
            } else if (y == today.get(Calendar.YEAR) && m == today.get(Calendar.MONTH) && d == today.get(Calendar.DAY_OF_MONTH)) {
                mPaint.setColor(Color.parseColor("#EE6262"));
            } else {
                mPaint.setColor(Color.parseColor("#333333"));
            }
            canvas.drawText(String.valueOf(d), cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
            // mHintDays is keyed only by day of month, so the active check stops grey days of a
            // neighbouring month with the same number from getting dots. d runs from 1 to 31,
            // inside the array.
            if (active && mHintDays[d]) {
                // The dot turns white on the selected circle so that it stays visible.
                mPaint.setColor(selected ? Color.WHITE : Color.parseColor("#999999"));
                canvas.drawCircle(cx, cy + radius * 0.7f, 2 * mDensity, mPaint);
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            float headerHeight = getHeaderHeight();
            // A tap is an ACTION_UP within the touch slop of its ACTION_DOWN on both axes and
            // below the header. A drag or a tap on the header reports nothing.
            if (Math.abs(event.getX() - mDownX) < slop && Math.abs(event.getY() - mDownY) < slop && event.getY() > headerHeight) {
                // The cap at 6 covers x equal to the width, which would give 7. For example, width
                // 700 and x 250 give column 2.
                int column = Math.min(6, (int) (event.getX() * 7 / getWidth()));
                int row = Math.min(mRows - 1, (int) ((event.getY() - headerHeight) * mRows / (getHeight() - headerHeight)));
                // The cell index counts days from mFirstDay, so every cell, grey or not, maps to
                // its real date.
                Calendar day = addDays(mFirstDay, row * 7 + column);
                onClickDay(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            }
        }
        // Always true, so the view keeps receiving the gesture after ACTION_DOWN and sees the
        // ACTION_UP.
        return true;
    }
}
