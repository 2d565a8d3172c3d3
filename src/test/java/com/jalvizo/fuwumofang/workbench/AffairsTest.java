/*
 * Robolectric tests that drive the affairs screen against the stub server and check both what the
 * screen shows (toasts, rows, dialogs) and the server's in-memory tables. The helpers chain:
 * affairs logs a user in, opens ServiceManagerActivity on a page and waits for all five page
 * lists. list finds a page's ListView through its fragment's "position" argument, rows unwraps the
 * header adapter, and row finds a row by its texts. table, held and affair read the server's rows
 * by reflection, and WorkSheetTest and WorkbenchHomeTest reuse rows and table.
 */
package com.jalvizo.fuwumofang.workbench;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.Utils.DepartNode;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.AssignTo;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.ServiceManagerActivity;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.assignAffair.SelectDepartPopAffair;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.assignAffair.SelectUserAffarir;
import com.jalvizo.fuwumofang.global.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Affairs: the lists of ServiceManagerActivity, dealing with them in batch, confirming, taking and assigning. */
@RunWith(RobolectricTestRunner.class)
public class AffairsTest {

    /** The affairs screen of the user, opened on a page as the workbench tiles do, its lists loaded. */
    static ServiceManagerActivity affairs(String user, int page) throws Exception {
        // Every test account shares this password, so only the user name picks whose data the
        // screen loads.
        StubSession.login(user, "123456");
        Intent intent = new Intent(App.getContext(), ServiceManagerActivity.class);
        // The page index travels as the intent's flags, not as an extra; for example 3 opens the
        // pool page and 1 the user's own affairs.
        intent.setFlags(page);
        ServiceManagerActivity screen = Robolectric.buildActivity(ServiceManagerActivity.class, intent).setup().get();
        // Pages 0 to 4 each get their adapter only once their load has finished, so waiting on all
        // five lets callers read any page's rows at once.
        for (int i = 0; i < 5; i++) {
            final ListView list = list(screen, i);
            StubSession.waitFor(() -> list.getAdapter() != null);
        }
        return screen;
    }

    static ListView list(ServiceManagerActivity screen, int position) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Fragments are matched on their "position" argument rather than on their order in the
            // fragment manager.
            if (f.getArguments().getInt("position") == position) {
                return (ListView) f.getView().findViewById(R.id.complete_service_listview);
            }
        }
        // Failing here, instead of returning null, makes a wrong page index show up as a clear
        // assertion rather than a later NullPointerException.
        throw new AssertionError("no page " + position);
    }

    static Adapter rows(ListView list) {
        // The cast needs the list to wrap its adapter in a HeaderViewListAdapter; unwrapping gives
        // positions that count data rows only.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The position of the row whose two texts are these, -1 if there is none. */
    static int row(ListView list, String template, String creater) {
        Adapter rows = rows(list);
        for (int i = 0; i < rows.getCount(); i++) {
            // Each row is inflated afresh with no convertView, so its texts reflect the adapter's
            // current data on every call.
            android.view.View v = rows.getView(i, null, list);
            // The template text must match exactly, but the description only has to start with the
            // creator's name, since more text follows it.
            if (((TextView) v.findViewById(R.id.service_item_username)).getText().toString().equals(template)
                    && ((TextView) v.findViewById(R.id.service_item_desc)).getText().toString().startsWith(creater)) {
                return i;
            }
        }
        // Tests compare the result with 0 to assert that a row has gone; passing -1 on to getView
        // would fail.
        return -1;
    }

    /** The server's table. */
    static JsonArray table(String table) {
        try {
            // The server keeps its tables in a private JsonObject field named "data", keyed by
            // table name; Gson hands back the held array itself, so reads see later server
            // changes.
            Field data = StubServer.class.getDeclaredField("data");
            data.setAccessible(true);
            return ((JsonObject) data.get(StubSession.server)).getAsJsonArray(table);
        } catch (ReflectiveOperationException e) {
            // The checked reflection failure is rethrown unchecked so callers can use table inside
            // waitFor lambdas.
            throw new IllegalStateException(e);
        }
    }

    /** The row of the server's table (wb_affairs, wb_worksheets) with that id. */
    static JsonObject held(String table, String id) {
        for (JsonElement e : table(table)) {
            // wb_affairs and wb_worksheets both key their rows by "affairs_id", which is why held
            // serves both tables.
            if (e.getAsJsonObject().get("affairs_id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        // An absent id fails the test here instead of yielding null to the caller.
        throw new AssertionError("no row " + id);
    }

    static JsonObject affair(String id) {
        return held("wb_affairs", id);
    }

    @Test
    public void batchFinishNeedsASelectionThenFinishesTheChosenAffairs() throws Exception {
        ServiceManagerActivity screen = affairs("admin", 0);
        ListView todo = list(screen, 0);
        // Tapping edit switches the list into batch mode; confirming with nothing ticked must only
        // raise the selection toast.
        screen.findViewById(R.id.service_manager_tv_edit).performClick();
        screen.findViewById(R.id.service_manager_btn_confirm).performClick();
        assertEquals("请选择事务", ShadowToast.getTextOfLatestToast());

        // Ticking happens on freshly inflated row views, so the test depends on the adapter
        // binding the check listener in getView.
        rows(todo).getView(row(todo, "会议室预订", "李思"), null, todo).findViewById(R.id.check_area).performClick();
        rows(todo).getView(row(todo, "会议室预订", "周杰"), null, todo).findViewById(R.id.check_area).performClick();
        screen.findViewById(R.id.service_manager_btn_confirm).performClick();
        // The batch request completes off the click, so the success toast is awaited before the
        // server's rows are read.
        StubSession.waitFor(() -> "处理成功".equals(ShadowToast.getTextOfLatestToast()));
        // Affairs 6 and 7 are the two rows ticked above; both must now carry status "done".
        assertEquals("done", affair("6").get("status").getAsString());
        assertEquals("done", affair("7").get("status").getAsString());
        // The list is looked up again on every poll and the wait ends only when both finished rows
        // have left the to-do page.
        StubSession.waitFor(() -> row(list(screen, 0), "会议室预订", "周杰") < 0 && row(list(screen, 0), "会议室预订", "李思") < 0);
    }

    @Test
    public void batchEditWorksAfterTheScreenIsRecreated() throws Exception {
        StubSession.login("admin", "123456");
        // recreate() destroys and rebuilds the activity, so the fragments come back from saved
        // state; with no flags the screen opens on page 0.
        ServiceManagerActivity screen = Robolectric.buildActivity(ServiceManagerActivity.class,
                new Intent(App.getContext(), ServiceManagerActivity.class)).setup().recreate().get();
        final ListView todo = list(screen, 0);
        StubSession.waitFor(() -> todo.getAdapter() != null);
        screen.findViewById(R.id.service_manager_tv_edit).performClick();
        // Batch mode must still reveal the operation bar on a rebuilt screen.
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.service_manager_operate).getVisibility());
    }

    @Test
    public void theRequesterConfirmsAFinishedAffair() throws Exception {
        ServiceManagerActivity screen = affairs("lisi", 1);
        ListView mine = list(screen, 1);
        int done = row(mine, "办公用品申领", "李思");
        // The long-press listener is called directly with a null view, which is enough for the
        // screen to open its dialog for that position.
        mine.getOnItemLongClickListener().onItemLongClick(mine, null, done, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认", ((TextView) dialog.findViewById(R.id.btn_confirm)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();
        StubSession.waitFor(() -> row(list(screen, 1), "办公用品申领", "李思") < 0);
        // Confirming moves affair 2 to "confirmed", and the row leaves the requester's own page.
        assertEquals("confirmed", affair("2").get("status").getAsString());
    }

    @Test
    public void aColleagueTakesAnAffairFromThePool() throws Exception {
        ServiceManagerActivity screen = affairs("zhoujie", 3);
        ListView pool = list(screen, 3);
        // On the pool page the row's step view is the take action for this user.
        rows(pool).getView(row(pool, "电脑维修", "孙琪"), null, pool).findViewById(R.id.service_item_step).performClick();
        StubSession.waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        // The taker's user id, 5, becomes the affair's dealer.
        assertEquals("5", affair("4").get("dealer").getAsString());
    }

    @Test
    public void theManagerAssignsAPoolAffairThroughTheDepartmentTree() throws Exception {
        ServiceManagerActivity screen = affairs("zhaoliu", 3);
        ListView pool = list(screen, 3);
        // For this user the same step view starts AssignTo instead of taking the affair; its
        // intent carries the affair's id.
        rows(pool).getView(row(pool, "打印机维修", "李思"), null, pool).findViewById(R.id.service_item_step).performClick();
        Intent assign = shadowOf(screen).getNextStartedActivity();
        AssignTo to = Robolectric.buildActivity(AssignTo.class, assign).setup().get();
        to.findViewById(R.id.sure).performClick();
        // Confirming before anyone is chosen must only raise the no-assignee toast.
        assertEquals("未选择指派人", ShadowToast.getTextOfLatestToast());

        to.findViewById(R.id.select_to).performClick();
        Intent pick = shadowOf(to).getNextStartedActivity();
        SelectUserAffarir users = Robolectric.buildActivity(SelectUserAffarir.class, pick).setup().get();
        StubSession.waitFor(() -> ((ListView) users.findViewById(R.id.listview)).getAdapter() != null);
        users.findViewById(R.id.selectuser_affirm).performClick();
        // The user picker also refuses to confirm while nobody is ticked.
        assertEquals("未选择人员", ShadowToast.getTextOfLatestToast());
        users.findViewById(R.id.select_depart).performClick();
        Intent departs = shadowOf(users).getNextStartedActivity();
        SelectDepartPopAffair tree = Robolectric.buildActivity(SelectDepartPopAffair.class, departs).setup().get();
        ListView depts = (ListView) tree.findViewById(R.id.lv_select_depart);
        // Every department node is scanned and the one with the wanted name is clicked; the tree
        // activity finishes with its result.
        for (int i = 0; i < depts.getAdapter().getCount(); i++) {
            if (((DepartNode) depts.getAdapter().getItem(i)).deptname.equals("售后一组")) {
                shadowOf(depts).performItemClick(i);
            }
        }
        assertTrue(tree.isFinishing());
        // Robolectric does not pass results between separately built activities, so the tree's
        // result code and intent are handed to the picker by hand.
        shadowOf(users).receiveResult(departs, shadowOf(tree).getResultCode(), shadowOf(tree).getResultIntent());
        assertEquals("售后一组", ((TextView) users.findViewById(R.id.depart_name)).getText().toString());
        ListView members = (ListView) users.findViewById(R.id.listview);
        // The member list reloads for the chosen department; the member's checkbox is clicked on a
        // fresh row view.
        for (int i = 0; i < members.getAdapter().getCount(); i++) {
            android.view.View row = members.getAdapter().getView(i, null, members);
            if (((TextView) row.findViewById(R.id.username)).getText().toString().equals("吴悦")) {
                row.findViewById(R.id.select_checkbox).performClick();
            }
        }
        users.findViewById(R.id.selectuser_affirm).performClick();
        // The picker's result is passed back to AssignTo the same way before its confirm button is
        // pressed.
        shadowOf(to).receiveResult(pick, shadowOf(users).getResultCode(), shadowOf(users).getResultIntent());
        to.findViewById(R.id.sure).performClick();
        StubSession.waitFor(to::isFinishing);
        // The affair named by the assign intent's "affairs_id" extra now has user 6 as its dealer.
        assertEquals("6", affair(assign.getStringExtra("affairs_id")).get("dealer").getAsString());
    }
}
