/*
 * Opens entries from today's list on the user's own calendar and checks what the detail screen's
 * edits do to the stub server's rows. Editing only today of a daily entry records today in the
 * series' skipdays and stores a separate single entry. Renaming a whole series changes its row in
 * place, and deleting the series removes its rows from both tables. open() keeps the Intent the
 * calendar started in opened, and back() returns the detail's result under that same Intent, so
 * the two must be called in pairs.
 */
package com.jalvizo.fuwumofang.schedule;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.View.fragment.workbench.schedule.ScheduleDetailInfor;
import com.jalvizo.fuwumofang.View.fragment.workbench.schedule.ServiceScheduleActivity;
import com.jalvizo.fuwumofang.View.ui.CustomCalendar.widget.calendar.schedule.ScheduleLayout;
import com.jalvizo.fuwumofang.global.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import static com.jalvizo.fuwumofang.schedule.ScheduleCalendarTest.message;
import static com.jalvizo.fuwumofang.schedule.ScheduleCalendarTest.row;
import static com.jalvizo.fuwumofang.schedule.ScheduleCalendarTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An entry's detail from the day's list: edit one day or the whole series, delete. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleDetailTest {
    private ServiceScheduleActivity calendar;
    private RecyclerView list;
    private Intent opened;
    /**
     * Formatted as yyyy-MM-dd, the same form as the date part of startTime and the entries in
     * skipdays. JUnit builds a new instance for each test, so the value is taken at the start of
     * each test.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /**
     * The wait for the morning meeting ensures today's list is filled before any test opens an
     * entry.
     */
    @Before
    public void openCalendar() throws Exception {
        StubSession.login("admin", "123456");
        SharePreferenceUtil.saveString(App.getContext(), "uid", "1");
        calendar = Robolectric.buildActivity(ServiceScheduleActivity.class).setup().get();
        list = ((ScheduleLayout) calendar.findViewById(R.id.slSchedule)).getSchedulerRecyclerView();
        StubSession.waitFor(() -> titles(list).contains("部门晨会"));
    }

    /**
     * Splits on ";" and compares whole titles, so "客户拜访" is not reported as listed merely because
     * "客户拜访-改期" is.
     */
    boolean listed(String title) {
        return Arrays.asList(titles(list).split(";")).contains(title);
    }

    /** Taps the entry in the day's list and opens the detail it starts. */
    ScheduleDetailInfor open(String title) throws Exception {
        // The index comes from the same split that listed() uses. The row is bound fresh with view
        // type 0 and clicked, so the click relies on the adapter setting its listener during
        // binding.
        StubSession.waitFor(() -> listed(title));
        int i = Arrays.asList(titles(list).split(";")).indexOf(title);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, i);
        holder.itemView.performClick();
        opened = shadowOf(calendar).getNextStartedActivity();
        return Robolectric.buildActivity(ScheduleDetailInfor.class, opened).setup().get();
    }

    /** Hands the detail's result back to the calendar, which reloads the day. */
    void back(ScheduleDetailInfor detail) throws Exception {
        // The result code and Intent are read only after the detail finishes.
        StubSession.waitFor(detail::isFinishing);
        shadowOf(calendar).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    }

    String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Walks a daily entry through a refused blank title and an edit of today only, then edits the
     * single entry that results.
     */
    @Test
    public void editsOnlyTodayOfADailyEntryThenTheNewEntry() throws Exception {
        ScheduleDetailInfor detail = open("客户拜访");
        assertEquals("华东区重点客户", text(detail, R.id.location));
        assertEquals(today + " 10:00", text(detail, R.id.startTime));
        assertEquals("每天", text(detail, R.id.repeat_tv));
        assertEquals("提前1小时", text(detail, R.id.tv_remind));
        assertEquals(View.GONE, detail.findViewById(R.id.schedule_confirm).getVisibility());

        ((EditText) detail.findViewById(R.id.title)).setText(" ");
        detail.findViewById(R.id.schedule_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_current).performClick();
        StubSession.waitFor(() -> "请输入日程标题！".equals(message()));
        // String.valueOf turns a missing skipdays into the text "null" instead of throwing. This
        // check shows that the refused save wrote nothing.
        assertFalse(String.valueOf(row("calendars", "subject", "客户拜访").get("skipdays")).contains(today));
        ((EditText) detail.findViewById(R.id.title)).setText("客户拜访-改期");
        detail.findViewById(R.id.schedule_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_current).performClick();
        back(detail);
        assertTrue(row("calendars", "subject", "客户拜访").getAsJsonArray("skipdays").toString().contains(today));
        JsonObject moved = row("calendars", "subject", "客户拜访-改期");
        assertEquals("0", moved.get("recurringtype").getAsString());
        assertEquals(today + " 10:00", moved.get("starttime").getAsString());
        StubSession.waitFor(() -> listed("客户拜访-改期") && !listed("客户拜访"));

        // The split-off entry does not repeat, so saving it raises the title alert directly,
        // without a scope dialog in between.
        ScheduleDetailInfor single = open("客户拜访-改期");
        ((EditText) single.findViewById(R.id.title)).setText(" ");
        single.findViewById(R.id.schedule_save).performClick();
        assertEquals("请输入日程标题！", message());
        assertFalse(single.isFinishing());
        ((EditText) single.findViewById(R.id.title)).setText("客户拜访-已改");
        single.findViewById(R.id.schedule_save).performClick();
        back(single);
        // moved was fetched before this save, so the check expects the server to change that same
        // row object in place.
        assertEquals("客户拜访-已改", moved.get("subject").getAsString());
        StubSession.waitFor(() -> listed("客户拜访-已改"));
    }

    /**
     * Renames series 7 with edit_all, checks that its shared user list survives, then deletes the
     * whole series.
     */
    @Test
    public void renamesAndDeletesAWholeSeries() throws Exception {
        ScheduleDetailInfor detail = open("技术培训");
        ((EditText) detail.findViewById(R.id.title)).setText("技术培训（全员）");
        detail.findViewById(R.id.schedule_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_all).performClick();
        back(detail);
        JsonObject series = row("calendars", "id", "7");
        assertEquals("技术培训（全员）", series.get("subject").getAsString());
        assertEquals("[\"4\"]", series.get("shareuser").toString());

        ScheduleDetailInfor again = open("技术培训（全员）");
        again.findViewById(R.id.schedule_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_all).performClick();
        back(again);
        // The detail tells the calendar to drop the item through the remove_item extra.
        assertTrue(shadowOf(again).getResultIntent().getBooleanExtra("remove_item", false));
        assertNull(row("calendars", "id", "7"));
        // row() returns null once no event row refers to calendar 7, so this shows every
        // invitation row of the series is gone.
        assertNull(row("calendar_events", "calendarid", "7"));
        StubSession.waitFor(() -> !listed("技术培训（全员）"));
    }
}
