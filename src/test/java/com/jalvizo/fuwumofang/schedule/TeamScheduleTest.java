/*
 * Drives the team schedule screen: a group is picked in the group picker, and the member list and
 * the entries the stub server returns for the day are checked. The members are then saved as
 * templates in the local CalendarTemplate table, listed, applied and deleted. names, templates and
 * popup read the screen's list and dialogs; save goes through the template menu to its name form;
 * stored reads the table with SQL. Opening the template menu leaves it showing, and both save and
 * the test's later menu taps depend on that.
 */
package com.jalvizo.fuwumofang.schedule;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.View.fragment.manage.teamSchedule.AddScheduleLayoutForTeam;
import com.jalvizo.fuwumofang.View.fragment.manage.teamSchedule.SelectDepartPopForTeam;
import com.jalvizo.fuwumofang.View.fragment.manage.teamSchedule.TeamScheduleActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.teamSchedule.TeamScheduleDetailBean;
import com.jalvizo.fuwumofang.global.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static com.jalvizo.fuwumofang.schedule.ScheduleCalendarTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A group's members and each one's entries of the day; the members kept as templates. */
@RunWith(RobolectricTestRunner.class)
public class TeamScheduleTest {

    /**
     * Unlike the helpers in the other tests, this one does not check the adapter, so it may only
     * be called once the list has one.
     */
    static String names(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            b.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.item_tv)).getText()).append(";");
        }
        return b.toString();
    }

    /** The template menu or form (the view with the id on it) once the screen shows it. */
    static Dialog popup(int id) {
        // The menu and the name form are both dialogs, so the latest dialog is returned only while
        // it is showing and holds the given view. This lets popup(R.id.btn_save) pick out the
        // form, and lets a wait hold until the menu is actually up.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(id) != null ? d : null;
    }

    /** 模板: the names the menu lists. */
    static String templates(TeamScheduleActivity team) throws Exception {
        // Clicking the button as a side effect leaves the menu open for the caller.
        team.findViewById(R.id.ll_save_template).performClick();
        StubSession.waitFor(() -> popup(R.id.template_list) != null);
        ListView list = popup(R.id.template_list).findViewById(R.id.template_list);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            b.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.his_keyword)).getText()).append(";");
        }
        return b.toString();
    }

    /** 模板, 保存为模板, the name, 保存; the form stays up when the name is refused. */
    static Dialog save(TeamScheduleActivity team, String name) throws Exception {
        // templates is called only to open the menu, and its names are discarded. The form is
        // returned so the caller can check that it stays open after a refused name.
        templates(team);
        popup(R.id.save_template).findViewById(R.id.save_template).performClick();
        Dialog form = popup(R.id.btn_save);
        ((EditText) form.findViewById(R.id.edit_template_name)).setText(name);
        form.findViewById(R.id.btn_save).performClick();
        return form;
    }

    /** The saved templates: name and members. */
    static String stored() {
        StringBuilder b = new StringBuilder();
        // Rows are read ordered by id, which is the order they were saved in. select_usr holds the
        // member ids joined by commas, as in "巡检组=5,6;".
        Cursor c = App.mDbManager.getDataBase().rawQuery("select name, select_usr from CalendarTemplate order by id", null);
        while (c.moveToNext()) {
            b.append(c.getString(0)).append("=").append(c.getString(1)).append(";");
        }
        c.close();
        return b.toString();
    }

    @Test
    public void showsTheMembersOfAGroupAndTheirDayAndKeepsThemAsTemplates() throws Exception {
        StubSession.login("admin", "123456");
        SharePreferenceUtil.saveString(App.getContext(), "uid", "1");
        TeamScheduleActivity team = Robolectric.buildActivity(TeamScheduleActivity.class).setup().get();
        team.findViewById(R.id.selecte_person).performClick();
        Intent pick = shadowOf(team).getNextStartedActivity();
        SelectDepartPopForTeam groups = Robolectric.buildActivity(SelectDepartPopForTeam.class, pick).setup().get();
        ListView tree = groups.findViewById(R.id.lv_select_depart);
        // The picker's tree fills after the stub server answers, so its four entries are waited
        // for before any click.
        StubSession.waitFor(() -> tree.getAdapter() != null && tree.getAdapter().getCount() == 4);

        // Position 3 is an empty group: a toast is shown and the picker stays open. Position 2
        // finishes the picker with a result, which is fed back to the team screen.
        tree.performItemClick(null, 3, 0);
        assertEquals("该模板为空", ShadowToast.getTextOfLatestToast());
        assertFalse(groups.isFinishing());
        tree.performItemClick(null, 2, 0);
        assertTrue(groups.isFinishing());
        shadowOf(team).receiveResult(pick, shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());

        ListView users = team.findViewById(R.id.user_listview);
        assertEquals("周杰;吴悦;", names(users));
        AddScheduleLayoutForTeam layout = team.findViewById(R.id.addlSchedule);
        RecyclerView list = layout.getSchedulerRecyclerView();
        // The trailing ";" makes the check match the whole title.
        StubSession.waitFor(() -> titles(list).contains("设备巡检;"));
        String day = titles(list);
        int invited = java.util.Arrays.asList(day.split(";")).indexOf("客户回访计划");
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, invited);
        TextView subject = holder.itemView.findViewById(R.id.tvScheduleState);
        // The entry found by that title is bound by hand, and its title is expected to be drawn
        // struck through.
        assertTrue((subject.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // The month view's private mData is read by reflection once it is set. Its first item
        // belongs to uid "5", which is the id that the stored template later lists first.
        StubSession.waitFor(() -> ReflectionHelpers.getField(layout.mcvCalendar.getCurrentMonthView(), "mData") != null);
        List<TeamScheduleDetailBean.DataBean> hints = ReflectionHelpers.getField(layout.mcvCalendar.getCurrentMonthView(), "mData");
        assertEquals("5", hints.get(0).getUid());

        // Selecting the second member shows that member's day, which has no entries, so the
        // no-entry view appears.
        users.performItemClick(null, 1, 0);
        StubSession.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, team.findViewById(R.id.rlNoTask).getVisibility());

        // the members as templates: saved under a name (a blank one refused), listed, applied and deleted
        Dialog form = save(team, " ");
        assertEquals("请输入模板名称", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());
        ((EditText) form.findViewById(R.id.edit_template_name)).setText("巡检组");
        form.findViewById(R.id.btn_save).performClick();
        assertFalse(form.isShowing());
        // The template keeps the group's member ids, 5 and 6.
        assertEquals("巡检组=5,6;", stored());
        team.findViewById(R.id.selecte_person).performClick();
        pick = shadowOf(team).getNextStartedActivity();
        SelectDepartPopForTeam sales = Robolectric.buildActivity(SelectDepartPopForTeam.class, pick).setup().get();
        ListView salesTree = sales.findViewById(R.id.lv_select_depart);
        StubSession.waitFor(() -> salesTree.getAdapter() != null && salesTree.getAdapter().getCount() == 4);
        // Position 0 in a fresh picker is another group, whose members replace the first pair
        // before the second template is saved.
        salesTree.performItemClick(null, 0, 0);
        shadowOf(team).receiveResult(pick, shadowOf(sales).getResultCode(), shadowOf(sales).getResultIntent());
        assertEquals("李思;孙琪;", names(users));
        save(team, "销售组");
        assertEquals("巡检组;销售组;", templates(team));

        // The menu left open by templates() is reused; tapping the first name applies that
        // template and brings back both its members and their entries.
        ListView menu = popup(R.id.template_list).findViewById(R.id.template_list);
        menu.getAdapter().getView(0, null, menu).findViewById(R.id.his_keyword).performClick();
        StubSession.waitFor(() -> names(users).equals("周杰;吴悦;") && titles(list).contains("设备巡检;"));
        templates(team);
        menu = popup(R.id.template_list).findViewById(R.id.template_list);
        // Deleting row 1 removes the second template from both the table and the menu.
        menu.getAdapter().getView(1, null, menu).findViewById(R.id.del_his).performClick();
        assertEquals("巡检组=5,6;", stored());
        assertEquals("巡检组;", templates(team));
    }
}
