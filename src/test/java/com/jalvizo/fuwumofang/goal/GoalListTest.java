/*
 * Helpers shared by the goal tests, plus runs of GoalManager's annual, monthly and weekly lists.
 * shown() and find() walk the view tree and skip AdapterView rows. menu() and pickTime() drive the
 * popups and then wait for a replaced, loaded list. tap() sends real touch events. next() and
 * back() pass intents through a Parcel. Every screen opened with next() must be closed with
 * back(). next() only peeks at the started intent, and back() consumes it as the request its
 * result answers.
 */
package com.jalvizo.fuwumofang.goal;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.Utils.TimeUtil;
import com.jalvizo.fuwumofang.View.fragment.manage.goalManage.CreateWeeklyGoalActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.goalManage.GoalManager;
import com.jalvizo.fuwumofang.View.fragment.manage.project.SpinnerFile.SpinnerItem;
import com.jalvizo.fuwumofang.View.ui.newwheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoalListTest {

    static GoalManager open() throws Exception {
        StubSession.login("lisi", "123456");
        GoalManager screen = Robolectric.buildActivity(GoalManager.class).setup().get();
        // loaded() is polled so the first page's request has finished before any caller reads the
        // list.
        StubSession.waitFor(() -> loaded(screen));
        return screen;
    }

    static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.goal_recycler);
    }

    /**
     * It is false both while swipeLayout does not exist yet and while it is refreshing, so one
     * wait covers a page being built and its request.
     */
    static boolean loaded(Activity screen) {
        View refresh = screen.findViewById(R.id.swipeLayout);
        return refresh != null && !((android.support.v4.widget.SwipeRefreshLayout) refresh).isRefreshing();
    }

    /** The texts a view shows, "|" after each, its lines joined by "/"; the rows inside spinners left out. */
    static String shown(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString().replace("\n", "/") + "|";
        }
        StringBuilder b = new StringBuilder();
        // The type checks sit in the loop condition, so a leaf or an AdapterView adds no children.
        for (int i = 0; v instanceof ViewGroup && !(v instanceof AdapterView) && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(shown(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** A view of the screen by id, outside the rows of its spinners. */
    static <T extends View> T find(View v, int id) {
        if (v.getId() == id) {
            return (T) v;
        }
        for (int i = 0; v instanceof ViewGroup && !(v instanceof AdapterView) && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void fill(Activity form, int id, String text) {
        ((EditText) find(form.getWindow().getDecorView(), id)).setText(text);
    }

    static void choose(Activity form, int id, String name) throws Exception {
        Spinner spinner = find(form.getWindow().getDecorView(), id);
        // The wait holds until the spinner has more than one item, since its choices arrive from a
        // request.
        StubSession.waitFor(() -> spinner.getCount() > 1);
        // Every matching item is selected in turn, so the last match wins, and an absent name
        // leaves the selection as it was.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((SpinnerItem) spinner.getItemAtPosition(i)).getItemText().equals(name)) {
                spinner.setSelection(i);
            }
        }
        // Idling the main looper delivers the selection callback before the caller continues.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Picks a page in the title's drop-down menu and waits for its list. */
    static void menu(GoalManager screen, int position) throws Exception {
        RecyclerView before = list(screen);
        screen.findViewById(R.id.top_switcher).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) ((ViewGroup) ((ViewGroup) menu.getContentView()).getChildAt(0)).getChildAt(0)).performItemClick(null, position, position);
        StubSession.waitFor(() -> list(screen) != before && loaded(screen));
    }

    /** Sets the start and end wheels of the time picker (months 1-12) and confirms. */
    static PopupWindow pickTime(Activity screen, int... date) throws Exception {
        screen.findViewById(R.id.ll_time).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (int i = 0; i < 6; i++) {
            View wheels = picker.getContentView().findViewById(i < 3 ? R.id.picker_start : R.id.picker_end);
            ((WheelView) wheels.findViewById(new int[]{R.id.year, R.id.month, R.id.day}[i % 3])).setCurrentItem(date[i] - (i % 3 == 0 ? 1990 : 1));
        }
        RecyclerView before = list(screen);
        picker.getContentView().findViewById(R.id.picker_sure).performClick();
        // The wait also ends while the picker is still showing, which is how a rejected range
        // returns the open popup to the caller.
        StubSession.waitFor(() -> picker.isShowing() || list(screen) != before && loaded(screen));
        return picker;
    }

    /** A tap, or a long press, on the item at the position (after the header). */
    static void tap(RecyclerView list, int position, boolean longPress) throws Exception {
        // Adapter positions count the header rows, so a data position is shifted by their number.
        int at = position + ((BaseQuickAdapter) list.getAdapter()).getHeaderLayoutCount();
        list.scrollToPosition(at);
        // Scrolling and layout are posted, so the looper is run for a while before the row's view
        // holder is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        View item = list.findViewHolderForAdapterPosition(at).itemView;
        float x = item.getLeft() + item.getWidth() / 2f;
        // The touch is placed in the middle of the row's visible part, clamped to the list, so a
        // row partly scrolled off is still hit.
        float y = (Math.max(item.getTop(), 0) + Math.min(item.getBottom(), list.getHeight())) / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // 700 ms between down and up is past Android's default long-press timeout of 500 ms; 50 ms
        // makes a plain tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(longPress ? 700 : 50));
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Intents and results cross activities as parcels, as on a device. */
    static Intent parcel(Intent intent) {
        // Writing and reading back through a Parcel copies the extras, so anything not parcelable
        // fails here as it would across real activities.
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(p);
    }

    /** Starts the screen the app asked for. */
    static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), parcel(intent)).setup().get();
    }

    /** Hands the finished screen's result back to the one that started it. */
    static void back(Activity from, Activity to) {
        Intent result = shadowOf(to).getResultIntent();
        // A null result intent is passed on as null, since there is nothing to parcel.
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivity(), shadowOf(to).getResultCode(), result == null ? null : parcel(result));
    }

    /** lisi's plans of 2026 held by the server. */
    static int count(String table, String start) {
        int n = 0;
        for (JsonElement e : StubSession.server.data.getAsJsonArray(table)) {
            // A row counts when its uid is "2" and the given start field begins with "2026".
            n += e.getAsJsonObject().get("uid").getAsString().equals("2") && e.getAsJsonObject().get(start).getAsString().startsWith("2026") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void annualAndMonthlyGoalsOfThePickedTimePaged() throws Exception {
        GoalManager screen = open();
        pickTime(screen, 2025, 1, 1, 2025, 12, 31);
        // A 2025 range shows only that year's plan.
        assertEquals("2025年签约2500万|审批完成|销售部全年签约|", shown(list(screen)));
        pickTime(screen, 2026, 1, 1, 2026, 12, 31);
        assertTrue(shown(list(screen)), shown(list(screen)).contains("开拓华东新客户|临时保存|新增客户40家|销售部签约3000万|提交审批|"));
        // All of 2026's annual plans arrive in one load, matching the server's count.
        assertEquals(count("goal_annual", "starttime"), ((BaseQuickAdapter) list(screen).getAdapter()).getData().size());

        // A start after the end must raise the toast and leave the picker open; it is dismissed so
        // later popups are not confused with it.
        PopupWindow picker = pickTime(screen, 2026, 12, 31, 2026, 1, 1);
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isShowing());
        picker.dismiss();

        menu(screen, 1);
        assertEquals("月度计划", ((TextView) screen.findViewById(R.id.top_tv)).getText().toString());
        pickTime(screen, 2026, 1, 1, 2026, 12, 31);
        assertTrue(shown(list(screen)).startsWith("12月签约300万|临时保存|年终冲刺|11月华东新客户6家|提交审批|"));
        RecyclerView months = list(screen);
        BaseQuickAdapter adapter = (BaseQuickAdapter) months.getAdapter();
        // Monthly plans come in pages of 10; scrolling to the last row loads the next page.
        assertEquals(10, adapter.getData().size());
        months.scrollToPosition(9);
        StubSession.waitFor(() -> adapter.getData().size() > 10);
        assertEquals(count("goal_monthly", "planstart"), adapter.getData().size());
    }

    @Test
    public void weekOfTheListThenADaySetTwiceFromItsRow() throws Exception {
        GoalManager screen = open();
        menu(screen, 2);
        Calendar now = Calendar.getInstance();
        // The week list is indexed from zero, so the current week of year sits at week - 1.
        int week = now.get(Calendar.WEEK_OF_YEAR);
        String monday = TimeUtil.getFirstDayOfWeek(now.get(Calendar.YEAR), week);
        screen.findViewById(R.id.ll_time).performClick();
        ListView weeks = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.week_lists);
        assertEquals("第" + week + "周(" + monday + "  " + TimeUtil.getLastDayOfWeek(now.get(Calendar.YEAR), week) + ")",
                ((TextView) weeks.getAdapter().getView(week - 1, null, weeks).findViewById(R.id.item_tv)).getText());
        RecyclerView before = list(screen);
        weeks.performItemClick(null, week - 1, week - 1);
        StubSession.waitFor(() -> list(screen) != before && loaded(screen));
        // Wednesday is Monday plus two days of 86,400,000 ms each, formatted back to yyyy-MM-dd.
        String wednesday = TimeUtil.date2Str(new java.util.Date(TimeUtil.str2Calendar(monday, "yyyy-MM-dd").getTimeInMillis() + 2 * 86400000L), "yyyy-MM-dd");
        assertTrue(shown(list(screen)), shown(list(screen)).contains("星期一(" + monday.substring(5) + ")|"));

        // The same day is saved twice with different states; the second pass must change the shown
        // state without adding rows.
        for (String done : new String[]{"进行中", "已完成"}) {
            // Position 2 is the Wednesday row, as the check after the loop reads.
            tap(list(screen), 2, false);
            CreateWeeklyGoalActivity day = (CreateWeeklyGoalActivity) next(screen);
            fill(day, R.id.tv_goalname, "拜访杭州客户");
            fill(day, R.id.edit_desc, done);
            choose(day, R.id.spinner_month_goal, "12月签约300万");
            fill(day, R.id.tv_pm_goalname, "整理报价单");
            day.findViewById(R.id.taskedit_ll_save).performClick();
            StubSession.waitFor(day::isFinishing);
            back(screen, day);
            StubSession.waitFor(() -> shown(list(screen)).contains("拜访杭州客户|12月签约300万|" + done + "|"));
        }
        // Only the text after 星期三 is checked: the morning entry with its month plan and state,
        // then the afternoon entry with no month plan.
        String row = shown(list(screen)).split("星期三")[1];
        assertTrue(row, row.startsWith("(" + wednesday.substring(5) + ")|上午|拜访杭州客户|12月签约300万|已完成||下午|整理报价单|暂无对应月度计划|"));
        int n = 0;
        for (JsonElement e : StubSession.server.data.getAsJsonArray("goal_weekly")) {
            n += e.getAsJsonObject().get("daytime").getAsString().equals(wednesday) && e.getAsJsonObject().get("uid").getAsString().equals("2") ? 1 : 0;
        }
        // Two saves leave two Wednesday rows for the user, one per half day, not four, so the
        // second save replaced the first.
        assertEquals(2, n);
    }
}
