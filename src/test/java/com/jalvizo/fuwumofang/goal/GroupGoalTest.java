/*
 * Robolectric runs of the goal-group page, reached as menu position 3 of GoalManager. One run
 * builds a group from picked people, then edits it by adding a department and deletes it. Along
 * the way it checks the field order of the save checks and which rows offer delete. Another run
 * reads the group detail's week, month and year pages for picked times. The last repeats the week
 * pick after the detail activity is recreated.
 */
package com.jalvizo.fuwumofang.goal;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.Utils.TimeUtil;
import com.jalvizo.fuwumofang.View.fragment.manage.goalManage.GoalManager;
import com.jalvizo.fuwumofang.View.fragment.manage.goalManage.GroupGoalDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static com.jalvizo.fuwumofang.goal.GoalListTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupGoalTest {

    static GoalManager groups() throws Exception {
        GoalManager screen = open();
        menu(screen, 3);
        return screen;
    }

    static JsonObject group(String name) {
        // Returns the first group row with this name, or null when none, as checked after the
        // delete.
        for (JsonElement e : StubSession.server.data.getAsJsonArray("goal_groups")) {
            if (e.getAsJsonObject().get("name").getAsString().equals(name)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Ticks the rows of a picker (SelectDepartPop, SelectPerson) and confirms. */
    static void pick(Activity form, int field, int... rows) throws Exception {
        form.findViewById(field).performClick();
        Activity picker = next(form);
        ListView list = picker.findViewById(R.id.lv_select_depart);
        StubSession.waitFor(() -> list.getAdapter() != null);
        for (int row : rows) {
            CheckBox box = list.getAdapter().getView(row, null, list).findViewById(R.id.cb_check);
            assertEquals(View.VISIBLE, box.getVisibility());
            box.performClick();
        }
        picker.findViewById(R.id.sure).performClick();
        back(form, picker);
    }

    static View operate(GoalManager screen, int row) throws Exception {
        // A long press opens the row's action dialog, whose ll_popup holds the buttons.
        tap(list(screen), row, true);
        return ShadowDialog.getLatestDialog().findViewById(R.id.ll_popup);
    }

    @Test
    public void groupCreatedFromPickedPeopleThenEditedAndDeletedByRight() throws Exception {
        GoalManager screen = groups();
        String shown = shown(list(screen));
        // The list ends with the two stored groups, and 管理层目标组 is not shown to lisi.
        assertTrue(shown, shown.endsWith("服务目标组|李思|创建时间:2026-02-10 14:00|销售目标组|王建国|创建时间:2026-01-05 09:30|"));
        assertTrue(!shown.contains("管理层目标组"));

        screen.findViewById(R.id.ll_create_goal).performClick();
        Activity form = next(screen);
        form.findViewById(R.id.taskedit_ll_save).performClick();
        // Saving with neither people nor departments fails first; the name check comes after.
        assertEquals("您必须选择人员或者职位中的一项", ShadowToast.getTextOfLatestToast());
        pick(form, R.id.tv_goal_person, 2, 3);
        // Picker rows 2 and 3 are 赵六 and 孙琪, shown joined by a comma.
        assertEquals("赵六,孙琪", ((TextView) form.findViewById(R.id.tv_goal_person)).getText().toString());
        form.findViewById(R.id.taskedit_ll_save).performClick();
        StubSession.waitFor(() -> "计划组名称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) form.findViewById(R.id.tv_goalname)).setText("售后目标组");
        form.findViewById(R.id.taskedit_ll_save).performClick();
        StubSession.waitFor(form::isFinishing);
        back(screen, form);
        StubSession.waitFor(() -> shown(list(screen)).startsWith("售后目标组|李思|"));
        JsonObject created = group("售后目标组");
        // The new group stores user ids "3" and "4", no departments, and creator "2".
        assertEquals("[\"3\",\"4\"] [] 2", created.get("usersid") + " " + created.get("deptids") + " " + created.get("creator").getAsString());

        View menu = operate(screen, 0);
        // A group lisi created offers edit, delete and cancel.
        assertEquals("编辑|删除|取消|", shown(menu));
        menu.findViewById(R.id.edit_customer).performClick();
        Activity edit = next(screen);
        // The edit form fills its fields from a request, so the people field is awaited before
        // reading.
        StubSession.waitFor(() -> ((TextView) edit.findViewById(R.id.tv_goal_person)).length() > 0);
        // The department field is empty, hence the trailing space.
        assertEquals("售后目标组 赵六,孙琪 ", ((TextView) edit.findViewById(R.id.tv_goalname)).getText() + " "
                + ((TextView) edit.findViewById(R.id.tv_goal_person)).getText() + " " + ((TextView) edit.findViewById(R.id.tv_goal_position)).getText());
        pick(edit, R.id.tv_goal_position, 3);
        assertEquals("售后一组", ((TextView) edit.findViewById(R.id.tv_goal_position)).getText().toString());
        ((EditText) edit.findViewById(R.id.tv_goalname)).setText("售后服务目标组");
        edit.findViewById(R.id.taskedit_ll_save).performClick();
        StubSession.waitFor(edit::isFinishing);
        back(screen, edit);
        StubSession.waitFor(() -> shown(list(screen)).startsWith("售后服务目标组|"));
        // The same gid shows the edit updated the row in place; picking row 3 stored department id
        // "4".
        assertEquals(created.get("gid") + " [\"4\"]", group("售后服务目标组").get("gid") + " " + group("售后服务目标组").get("deptids"));

        // The last row, a group shown with another creator's name, offers only edit and cancel.
        menu = operate(screen, ((com.chad.library.adapter.base.BaseQuickAdapter) list(screen).getAdapter()).getData().size() - 1);
        assertEquals("编辑|取消|", shown(menu));
        menu.findViewById(R.id.btn_cancel).performClick();

        // The new group is first in the list, so row 0 is deleted.
        operate(screen, 0).findViewById(R.id.delete_customer).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StubSession.waitFor(() -> !shown(list(screen)).contains("售后服务目标组"));
        assertNull(group("售后服务目标组"));
    }

    @Test
    public void groupDetailShowsItsPeoplesPlansByWeekMonthAndYear() throws Exception {
        GoalManager screen = groups();
        // The last row is 销售目标组, whose detail is opened.
        tap(list(screen), ((com.chad.library.adapter.base.BaseQuickAdapter) list(screen).getAdapter()).getData().size() - 1, false);
        Activity detail = next(screen);
        assertEquals("销售目标组", ((TextView) detail.findViewById(R.id.top_tv)).getText().toString());
        ViewPager pages = detail.findViewById(R.id.viewpager);
        StubSession.waitFor(() -> shown(pages).contains("孙琪|"));
        Calendar now = Calendar.getInstance();
        String monday = TimeUtil.getFirstDayOfWeek(now.get(Calendar.YEAR), now.get(Calendar.WEEK_OF_YEAR));
        // The week page heads each day with its MM-dd, taken from yyyy-MM-dd by substring(5).
        assertTrue(shown(pages), shown(pages).startsWith("姓名|星期一/" + monday.substring(5) + "|"));
        assertTrue(shown(pages).contains("|李思|") && shown(pages).contains("|孙琪|"));

        detail.findViewById(R.id.ll_time).performClick();
        ListView weeks = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.week_lists);
        // Picking week 1 must move the headings to that week's Monday.
        weeks.performItemClick(null, 0, 0);
        String first = TimeUtil.getFirstDayOfWeek(now.get(Calendar.YEAR), 1);
        StubSession.waitFor(() -> shown(pages).startsWith("姓名|星期一/" + first.substring(5) + "|"));

        // Page 2 lists annual plans and page 1 monthly ones, each person's plan count in brackets.
        pages.setCurrentItem(2);
        pickTime(detail, 2026, 1, 1, 2026, 12, 31);
        StubSession.waitFor(() -> shown(pages).contains("|2026-01-01---2026-12-31|销售部签约3000万|"));
        assertTrue(shown(pages), shown(pages).contains("孙琪(1)|"));
        pages.setCurrentItem(1);
        pickTime(detail, 2026, 11, 1, 2026, 11, 30);
        StubSession.waitFor(() -> shown(pages).contains("李思(1)|2026-11-01---2026-11-30|11月华东新客户6家||孙琪(0)|"));
    }

    @Test
    public void rotatedGroupDetailStillRefreshesByThePickedWeek() throws Exception {
        GoalManager screen = groups();
        tap(list(screen), ((com.chad.library.adapter.base.BaseQuickAdapter) list(screen).getAdapter()).getData().size() - 1, false);
        // The detail is built through a controller from the parcelled intent so that it can be
        // recreated.
        ActivityController<?> rotated = Robolectric.buildActivity(GroupGoalDetailActivity.class, parcel(shadowOf(screen).peekNextStartedActivity())).setup();
        StubSession.waitFor(() -> shown(rotated.get().findViewById(R.id.viewpager)).contains("孙琪|"));
        // recreate() destroys and rebuilds the activity; get() then returns the new instance, so
        // views must be looked up again.
        rotated.recreate();
        Activity detail = rotated.get();
        ViewPager pages = detail.findViewById(R.id.viewpager);
        StubSession.waitFor(() -> shown(pages).contains("孙琪|"));
        detail.findViewById(R.id.ll_time).performClick();
        ListView weeks = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.week_lists);
        weeks.performItemClick(null, 0, 0);
        String first = TimeUtil.getFirstDayOfWeek(Calendar.getInstance().get(Calendar.YEAR), 1);
        StubSession.waitFor(() -> shown(pages).startsWith("姓名|星期一/" + first.substring(5) + "|"));
    }
}
