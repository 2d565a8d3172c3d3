/*
 * Tests the user's own calendar screen and its new-entry form against the stub server, and holds
 * static helpers that the other schedule tests import. table and row read the stub server's JSON
 * tables, titles renders a RecyclerView's rows, tap turns a date into a touch on a calendar grid,
 * and message reads the latest dialog. The first test taps a Friday on the month grid, swipes up
 * to the week grid, taps that Saturday, then pages back to a week with no entries. The second test
 * walks the form through both of its refusals and a full save, then checks the stored row and its
 * invitation rows.
 */
package com.jalvizo.fuwumofang.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.View.fragment.contacts.ContactsBean;
import com.jalvizo.fuwumofang.View.fragment.contacts.selectUser.UserContainer;
import com.jalvizo.fuwumofang.View.fragment.workbench.schedule.ScheduleDetailInfor;
import com.jalvizo.fuwumofang.View.fragment.workbench.schedule.ServiceScheduleActivity;
import com.jalvizo.fuwumofang.View.ui.CustomCalendar.widget.calendar.schedule.ScheduleLayout;
import com.jalvizo.fuwumofang.View.ui.newwheelview.WheelView;
import com.jalvizo.fuwumofang.global.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The own calendar: a day's entries on the month and week calendars, and a new entry. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleCalendarTest {

    /**
     * Runs before each test, so both tests start logged in with uid "1" stored.
     */
    @Before
    public void login() throws Exception {
        StubSession.login("admin", "123456");
        SharePreferenceUtil.saveString(App.getContext(), "uid", "1");
    }

    /**
     * Reads the stub server's private data field by reflection; it is a JsonObject holding one
     * array per table name. It is read anew on every call, so a row count taken before a save can
     * be compared with one taken after.
     */
    static JsonArray table(String name) {
        JsonObject data = ReflectionHelpers.getField(StubSession.server, "data");
        return data.getAsJsonArray(name);
    }

    /**
     * Scans the table in order and returns the first row whose key matches, or null when none
     * does; the assertNull checks rely on that null. Values are compared through getAsString, so a
     * numeric 8 in the data matches "8".
     */
    static JsonObject row(String table, String key, String value) {
        for (JsonElement e : table(table)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The titles the list shows, each bound as the screen binds it. */
    static String titles(RecyclerView list) {
        StringBuilder b = new StringBuilder();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            b.append(((TextView) holder.itemView.findViewById(R.id.tvScheduleState)).getText()).append(";");
        }
        return b.toString();
    }

    /** Taps the day on a calendar page whose first cell (Sunday) is firstCell. */
    static void tap(View grid, Calendar firstCell, Calendar day, int rows) {
        // Converts the whole days between firstCell and the tapped day into a cell index. Rounding
        // absorbs a 23- or 25-hour day across a clock change. For example, firstCell Sunday the
        // 31st and day Friday the 5th give index 5.
        int index = (int) Math.round((day.getTimeInMillis() - firstCell.getTimeInMillis()) / 86400000.0);
        float header = 24 * grid.getResources().getDisplayMetrics().density;
        // The column is index % 7 and the row is index / 7, and each touch lands at the centre of
        // its cell. A 24dp band at the top is left out of the row height. With width 700, height
        // 624, density 1, index 5 and 6 rows, x = 5.5 * 100 = 550 and y = 24 + 0.5 * 600 / 6 = 74.
        float x = (index % 7 + 0.5f) * grid.getWidth() / 7;
        float y = header + (index / 7 + 0.5f) * (grid.getHeight() - header) / rows;
        long t = SystemClock.uptimeMillis();
        // A DOWN and then an UP at the same point 50 ms later, sharing one down time, is delivered
        // as a tap.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The message of the alert the screen shows last. */
    static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * clear() zeroes every field, so the result is midnight with no time left over from
     * getInstance. The month is 0-based: day(2023, 11, 10) is 10 December 2023.
     */
    static Calendar day(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        return c;
    }

    /**
     * Checks today's entries first, then a Friday on the month grid, then that week's Saturday on
     * the week grid, then an empty day further back.
     */
    @Test
    public void monthAndWeekCalendarsShowTheDaysEntries() throws Exception {
        ServiceScheduleActivity screen = Robolectric.buildActivity(ServiceScheduleActivity.class).setup().get();
        ScheduleLayout layout = screen.findViewById(R.id.slSchedule);
        RecyclerView list = layout.getSchedulerRecyclerView();
        StubSession.waitFor(() -> titles(list).contains("部门晨会"));
        assertTrue(titles(list), titles(list).contains("客户回访计划"));
        // The date label shows "今天" for today instead of a day number.
        assertEquals("今天", ((TextView) screen.findViewById(R.id.tv_now_date)).getText().toString());

        // a Friday of this month on the month calendar: the weekly report is on it
        Calendar today = Calendar.getInstance();
        Calendar first = day(today.get(Calendar.YEAR), today.get(Calendar.MONTH), 1);
        Calendar friday = (Calendar) first.clone();
        // Moves forward (FRIDAY - weekday of the 1st + 7) % 7 days to reach the first Friday on or
        // after the 1st. If the 1st is a Wednesday (4), that is (6 - 4 + 7) % 7 = 2 days, giving
        // the 3rd; if the 1st is a Friday, it is 0.
        friday.add(Calendar.DAY_OF_MONTH, (Calendar.FRIDAY - first.get(Calendar.DAY_OF_WEEK) + 7) % 7);
        // Today's label is "今天", so the day-number check on the label would fail if the Friday
        // were today; a week later is used then. The first Friday falls on or before the 7th, so
        // adding 7 stays in the same month.
        if (friday.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
            friday.add(Calendar.DAY_OF_MONTH, 7);
        }
        Calendar firstCell = (Calendar) first.clone();
        // Steps back SUNDAY - weekday of the 1st days to the Sunday that begins the grid's first
        // row. A Wednesday 1st gives 1 - 4 = -3; a Sunday 1st gives 0.
        firstCell.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - first.get(Calendar.DAY_OF_WEEK));
        // The month grid is tapped as 6 rows of weeks.
        tap(layout.getMonthCalendar().getCurrentMonthView(), firstCell, friday, 6);
        StubSession.waitFor(() -> titles(list).contains("周报汇总"));
        assertTrue(titles(list), titles(list).startsWith("部门晨会;"));
        assertTrue(((TextView) screen.findViewById(R.id.tv_now_date)).getText().toString().endsWith(friday.get(Calendar.DAY_OF_MONTH) + "日"));

        // an upward swipe shows the week; its Saturday has no weekly report
        View month = layout.getMonthCalendar();
        // A 300 px upward drag, from y 400 to y 100 followed by an UP, collapses the month grid
        // into the week grid.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 100, 0));
        StubSession.waitFor(() -> layout.getWeekCalendar().getHeight() > 0);
        assertEquals(View.GONE, month.getVisibility());
        // Five days before the Friday is the Sunday that starts its week, used as the week grid's
        // first cell. The Saturday is the day after the Friday and, since the Friday falls on or
        // before the 14th, it is in the same month.
        Calendar sunday = (Calendar) friday.clone();
        sunday.add(Calendar.DAY_OF_MONTH, -5);
        Calendar saturday = (Calendar) friday.clone();
        saturday.add(Calendar.DAY_OF_MONTH, 1);
        // The week grid is tapped as a single row.
        tap(layout.getWeekCalendar().getCurrentWeekView(), sunday, saturday, 1);
        StubSession.waitFor(() -> !titles(list).contains("周报汇总"));
        assertTrue(titles(list), titles(list).startsWith("部门晨会;"));
        assertTrue(((TextView) screen.findViewById(R.id.tv_now_date)).getText().toString().endsWith(saturday.get(Calendar.DAY_OF_MONTH) + "日"));
        // The Saturday still has entries, so the no-entry view stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.rlNoTask).getVisibility());

        // weeks back to December 2023, before the first entries: the empty day shows its no-entry text and no rows
        int weeks = (int) Math.round((sunday.getTimeInMillis() - day(2023, 11, 10).getTimeInMillis()) / (7 * 86400000.0));
        layout.getWeekCalendar().setCurrentItem(layout.getWeekCalendar().getCurrentItem() - weeks, false);
        StubSession.waitFor(() -> screen.findViewById(R.id.rlNoTask).getVisibility() == View.VISIBLE);
        assertEquals("", titles(list));
    }

    /**
     * Checks the missing-title refusal, then the end-before-start refusal, then a full save whose
     * fields and invitation rows are read back from the stub tables.
     */
    @Test
    public void addsAnEntryAndRefusesOneWithoutTitleOrEndingBeforeItStarts() throws Exception {
        ServiceScheduleActivity calendar = Robolectric.buildActivity(ServiceScheduleActivity.class).setup().get();
        calendar.findViewById(R.id.service_schedul_iv_add).performClick();
        Intent open = shadowOf(calendar).getNextStartedActivity();
        ScheduleDetailInfor form = Robolectric.buildActivity(ScheduleDetailInfor.class, open).setup().get();
        // The row count is taken before any save, so the two refusals can be shown to have written
        // nothing.
        int count = table("calendars").size();

        form.findViewById(R.id.schedule_save).performClick();
        assertEquals("请输入日程标题！", message());
        assertFalse(form.isFinishing());
        assertEquals(count, table("calendars").size());

        ((EditText) form.findViewById(R.id.title)).setText("项目启动会");
        String end = ((TextView) form.findViewById(R.id.endtime)).getText().toString();
        form.findViewById(R.id.endtime).performClick();
        WheelView year = ShadowDialog.getLatestDialog().findViewById(R.id.year);
        // Moving the end year back one places the end before the start. Moving it forward one
        // again afterwards restores the original end text, which the later check on end confirms.
        year.setCurrentItem(year.getCurrentItem() - 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
        form.findViewById(R.id.schedule_save).performClick();
        assertEquals("开始时间不能大于结束时间，请重新选择！", message());
        assertEquals(count, table("calendars").size());
        form.findViewById(R.id.endtime).performClick();
        year = ShadowDialog.getLatestDialog().findViewById(R.id.year);
        year.setCurrentItem(year.getCurrentItem() + 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
        assertEquals(end, ((TextView) form.findViewById(R.id.endtime)).getText().toString());
        ((EditText) form.findViewById(R.id.location)).setText("二楼会议室");
        // Tapping importance once is what produces the saved category event-important.
        form.findViewById(R.id.importance).performClick();
        form.findViewById(R.id.rl_repeat).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.repeat_everyweek).performClick();
        assertEquals("每周", ((TextView) form.findViewById(R.id.repeat_tv)).getText().toString());
        form.findViewById(R.id.ll_repeate_stop_date).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.repeat_stop_by_date).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
        // The stop text chosen in the dialog is kept so that it can be compared with the stored
        // recurringend.
        String stop = ((TextView) form.findViewById(R.id.tv_repeat_stop)).getText().toString();
        form.findViewById(R.id.rl_remind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ahead_schedule_30).performClick();
        assertEquals("提前30分钟", ((TextView) form.findViewById(R.id.tv_remind)).getText().toString());
        form.findViewById(R.id.select_contacts).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        ArrayList<ContactsBean> users = new ArrayList<>();
        users.add(new ContactsBean("李思", "2", "", "", "", 0, ""));
        users.add(new ContactsBean("周杰", "5", "", "", "", 0, ""));
        // The picker's result is delivered with code 0, the value of RESULT_CANCELED, and carries
        // users "2" and "5". The saved shareuser still lists both users, so the form takes the
        // extra whatever the code.
        shadowOf(form).receiveResult(pick, 0, new Intent().putExtra("userContainer", new UserContainer(users)));
        // The start text is read just before saving, because the stored starttime must equal it
        // exactly.
        String start = ((TextView) form.findViewById(R.id.startTime)).getText().toString();
        form.findViewById(R.id.schedule_save).performClick();
        StubSession.waitFor(form::isFinishing);

        JsonObject saved = row("calendars", "subject", "项目启动会");
        assertEquals("二楼会议室", saved.get("description").getAsString());
        assertEquals(start, saved.get("starttime").getAsString());
        assertEquals("event-important", saved.get("category").getAsString());
        assertEquals("2", saved.get("recurringtype").getAsString());
        assertEquals(stop, saved.get("recurringend").getAsString());
        assertEquals("3", saved.get("remindtype").getAsString());
        // The whole JSON array is compared as text, so the order of the users counts.
        assertEquals("[\"2\",\"5\"]", saved.get("shareuser").toString());
        int invited = 0;
        for (JsonElement e : table("calendar_events")) {
            // JsonElement.equals is used, so calendarid and id must share a JSON type: a string
            // "9" would not equal a number 9. Each invited user gets one unconfirmed row, giving
            // 2.
            if (e.getAsJsonObject().get("calendarid").equals(saved.get("id")) && e.getAsJsonObject().get("confirmed").getAsString().equals("0")) {
                invited++;
            }
        }
        assertEquals(2, invited);

        // Even a cancelled result with no Intent makes the calendar reload, which brings the new
        // entry into its list.
        shadowOf(calendar).receiveResult(open, Activity.RESULT_CANCELED, null);
        RecyclerView list = ((ScheduleLayout) calendar.findViewById(R.id.slSchedule)).getSchedulerRecyclerView();
        StubSession.waitFor(() -> titles(list).contains("项目启动会"));
    }
}
