/*
 * Robolectric runs of the plan forms opened from GoalManager. One run creates an annual and a
 * monthly plan, hitting their field checks. Another edits and then deletes an annual plan. Each
 * outcome is checked both in the shown list and in the JSON tables of StubSession.server. next()
 * builds the form from the intent the screen started. save() submits the form, then back() hands
 * its result to the screen. goal() reads the stored row back by name.
 */
package com.jalvizo.fuwumofang.goal;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.View.fragment.manage.goalManage.AnnualGoalListBean;
import com.jalvizo.fuwumofang.View.fragment.manage.goalManage.GoalManager;
import com.jalvizo.fuwumofang.View.fragment.manage.project.SpinnerFile.SpinnerItem;
import com.jalvizo.fuwumofang.View.ui.newwheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static com.jalvizo.fuwumofang.goal.GoalListTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoalFormTest {

    /** Picks a date in the form's date dialog (month 1-12). */
    static void date(Activity form, int id, int year, int month, int day) {
        find(form.getWindow().getDecorView(), id).performClick();
        // The wheels are looked up from the root of the dialog window that holds the confirm
        // button.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).getRootView();
        ((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(year - 1990);
        ((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(month - 1);
        ((WheelView) dialog.findViewById(R.id.day)).setCurrentItem(day - 1);
        dialog.findViewById(R.id.tv_ensure).performClick();
    }

    static JsonObject goal(String table, String name) {
        // Scans the table in order and returns the first row whose name matches, or null when none
        // does, which the delete check relies on.
        for (JsonElement e : StubSession.server.data.getAsJsonArray(table)) {
            if (e.getAsJsonObject().get("name").getAsString().equals(name)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Saves the form and hands its result back; a new plan reloads the page (a new list), an edited one its list. */
    static void save(GoalManager screen, Activity form, boolean created) throws Exception {
        form.findViewById(R.id.taskedit_ll_save).performClick();
        StubSession.waitFor(form::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // The current list is kept before the result is delivered, so its replacement can be told
        // apart by identity.
        RecyclerView before = list(screen);
        back(screen, form);
        StubSession.waitFor(() -> !created || list(screen) != before && loaded(screen));
    }

    static int rowOf(GoalManager screen, String name) {
        List data = ((BaseQuickAdapter) list(screen).getAdapter()).getData();
        // The loop has no bound: an absent name ends in IndexOutOfBoundsException from data.get
        // rather than a return.
        for (int i = 0; ; i++) {
            if (((AnnualGoalListBean.DataBean) data.get(i)).getName().equals(name)) {
                return i;
            }
        }
    }

    @Test
    public void annualAndMonthlyGoalsSetWithTheirCheckedFields() throws Exception {
        GoalManager screen = open();
        screen.findViewById(R.id.ll_create_goal).performClick();
        Activity form = next(screen);
        fill(form, R.id.tv_goalname, "全年回款2800万");
        // With only the name filled, saving stops on the notes check and the form stays open.
        form.findViewById(R.id.taskedit_ll_save).performClick();
        assertEquals("备注不能为空", ShadowToast.getTextOfLatestToast());
        fill(form, R.id.edit_goalandtask, "季度回款考核");
        fill(form, R.id.edit_desc, "刚开始");
        choose(form, R.id.spinner_select_superior, "全年签约5000万");
        save(screen, form, true);
        // A new annual plan spans January 1 to December 31 of the current year, so the expected
        // JSON is built from the clock.
        String year = "" + Calendar.getInstance().get(Calendar.YEAR);
        String created = goal("goal_annual", "全年回款2800万").toString();
        // Comparing from "uid" onward skips the server-assigned fields ahead of it; this works
        // because Gson's JsonObject keeps insertion order.
        assertEquals("\"uid\":\"2\",\"name\":\"全年回款2800万\",\"upid\":\"1\",\"target\":\"季度回款考核\",\"situation\":\"刚开始\","
                + "\"starttime\":\"" + year + "-01-01\",\"endtime\":\"" + year + "-12-31\",\"mark\":1}", created.substring(created.indexOf("\"uid\"")));
        assertTrue(shown(list(screen)).startsWith("全年回款2800万|临时保存|季度回款考核|"));

        // Menu position 1 is the monthly page, as the form title below confirms.
        menu(screen, 1);
        screen.findViewById(R.id.ll_create_goal).performClick();
        form = next(screen);
        assertEquals("月度计划", ((TextView) form.findViewById(R.id.taskedit_tv_title)).getText().toString());
        fill(form, R.id.tv_goalname, "一月回款300万");
        fill(form, R.id.edit_goalandtask, "催收年前欠款");
        fill(form, R.id.edit_desc, "未开始");
        choose(form, R.id.spinner_select_superior, "全年回款2800万");
        date(form, R.id.tv_predict_starttime, 2026, 1, 10);
        // An end date five days before the start triggers the range check on save.
        date(form, R.id.tv_predict_endtime, 2026, 1, 5);
        form.findViewById(R.id.taskedit_ll_save).performClick();
        Activity open = form;
        // The toast is polled because the check may finish after the click returns; the form must
        // not be finishing afterwards.
        StubSession.waitFor(() -> "计划结束时间不能早于开始时间".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(open.isFinishing());
        date(form, R.id.tv_predict_endtime, 2026, 1, 31);
        save(screen, form, true);
        JsonObject month = goal("goal_monthly", "一月回款300万");
        // The monthly plan is linked to its parent through yid, which equals the annual plan's id.
        assertEquals(goal("goal_annual", "全年回款2800万").get("id"), month.get("yid"));
        assertEquals("2026-01-10 2026-01-31", month.get("planstart").getAsString() + " " + month.get("planend").getAsString());
    }

    @Test
    public void annualGoalEditedAndDeletedFromItsRow() throws Exception {
        GoalManager screen = open();
        // Picking the whole of 2026 makes the rows named below appear in the list.
        pickTime(screen, 2026, 1, 1, 2026, 12, 31);
        tap(list(screen), rowOf(screen, "销售部签约3000万"), false);
        Activity form = next(screen);
        // An opened plan's parent spinner is preselected with its stored parent.
        assertEquals("全年签约5000万", ((SpinnerItem) ((Spinner) form.findViewById(R.id.spinner_select_superior)).getSelectedItem()).getItemText());
        fill(form, R.id.edit_desc, "已签约2700万");
        save(screen, form, false);
        assertEquals("已签约2700万", goal("goal_annual", "销售部签约3000万").get("situation").getAsString());
        // The edit must leave the parent id unchanged.
        assertEquals("1", goal("goal_annual", "销售部签约3000万").get("upid").getAsString());

        String name = "年度客户拜访200次";
        tap(list(screen), rowOf(screen, name), false);
        form = next(screen);
        form.findViewById(R.id.taskedit_ll_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity gone = form;
        StubSession.waitFor(gone::isFinishing);
        back(screen, form);
        // Appending "|" matches the whole name, so a longer title that starts with it would not
        // count.
        StubSession.waitFor(() -> loaded(screen) && !shown(list(screen)).contains(name + "|"));
        assertNull(goal("goal_annual", name));
    }
}
