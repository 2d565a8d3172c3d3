/*
 * Exercises the group list, a group's members, group search, and the long-press rename and delete
 * actions. The open helper logs a user in and waits for the group adapter. The longPressMenu
 * helper calls onContextItemSelected directly with menu info at position 0, so every menu action
 * acts on the first group. The editText helper finds the name field inside the rename dialog. The
 * groupName helper reads the server's usergroups table to confirm what was stored.
 */
package com.jalvizo.fuwumofang.contacts;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.View.fragment.contacts.group.GroupActivity;
import com.jalvizo.fuwumofang.View.fragment.contacts.group.GroupSearch;
import com.jalvizo.fuwumofang.View.fragment.contacts.group.GroupUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.jalvizo.fuwumofang.contacts.ContactListTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    private static GroupActivity open(String user) throws Exception {
        StubSession.login(user, "123456");
        GroupActivity groups = Robolectric.buildActivity(GroupActivity.class).setup().get();
        final ListView list = groups.findViewById(R.id.group_listview);
        StubSession.waitFor(() -> list.getAdapter() != null);
        return groups;
    }

    /** Chooses item id of the long-press menu on the first row. */
    private static void longPressMenu(GroupActivity groups, int id) {
        // The anonymous RoboMenuItem carries the item id and returns an AdapterContextMenuInfo at
        // position 0, the row the action applies to. The tests use id 1 for rename and id 0 for
        // delete.
        groups.onContextItemSelected(new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
            }
        });
    }

    private static EditText editText(View v) {
        // Depth-first: children are searched in order before the view itself is checked. The
        // result is the first EditText in layout order, or null when the tree holds none.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = editText(((ViewGroup) v).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return v instanceof EditText ? (EditText) v : null;
    }

    private static String groupName(String id) throws Exception {
        // Linear scan by id that returns null when no group has that id; the delete check relies
        // on this.
        for (JsonElement g : ContactListTest.held("usergroups")) {
            if (g.getAsJsonObject().get("id").getAsString().equals(id)) {
                return g.getAsJsonObject().get("name").getAsString();
            }
        }
        return null;
    }

    @Test
    public void myGroupsTheirMembersAndSearch() throws Exception {
        GroupActivity groups = open("admin");
        ListView list = groups.findViewById(R.id.group_listview);
        // The admin user sees two groups. Clicking row 1 opens GroupUser for the second group.
        assertEquals("销售小组 售后小组", rows(list, R.id.item_group_tv_name));
        list.performItemClick(list.getChildAt(1), 1, 0);
        GroupUser users = Robolectric.buildActivity(GroupUser.class, shadowOf(groups).getNextStartedActivity()).setup().get();
        assertEquals("售后小组", ((TextView) users.findViewById(R.id.groupuser_tv_topbar)).getText().toString());
        final ListView members = users.findViewById(R.id.groupuser_listview);
        StubSession.waitFor(() -> members.getAdapter() != null);
        assertEquals("赵六* 吴悦 周杰", rows(members, R.id.contact_list_item_name));

        groups.findViewById(R.id.group_et_search).performClick();
        Intent search = shadowOf(groups).getNextStartedActivity();
        assertEquals(GroupSearch.class.getName(), search.getComponent().getClassName());
        GroupSearch found = Robolectric.buildActivity(GroupSearch.class, search).setup().get();
        EditText field = found.findViewById(R.id.group__et_search);
        ListView results = found.findViewById(R.id.group_lv_search);
        field.setText("售后");
        // Once results appear, clicking position 0 must start GroupUser with the group's name and
        // an id that maps to the same name in the server table.
        StubSession.waitFor(() -> rows(results, R.id.item_group_tv_name).equals("售后小组"));
        results.performItemClick(null, 0, 0);
        Intent opened = shadowOf(found).getNextStartedActivity();
        assertEquals(GroupUser.class.getName(), opened.getComponent().getClassName());
        assertEquals("售后小组", opened.getStringExtra("groupName"));
        assertEquals("售后小组", groupName(opened.getStringExtra("groupId")));
        field.setText("财务");
        // A query with no match shows the empty view and hides the results list. The cancel
        // control then finishes the screen.
        assertEquals(View.VISIBLE, found.findViewById(R.id.group_lv_empty).getVisibility());
        assertEquals(View.GONE, results.getVisibility());
        found.findViewById(R.id.group_search_cancle).performClick();
        assertTrue(found.isFinishing());
    }

    @Test
    public void renameRefusesAnEmptyNameThenDelete() throws Exception {
        // This user has a single group, id 3, so position 0 from longPressMenu is that group.
        GroupActivity groups = open("lisi");
        ListView list = groups.findViewById(R.id.group_listview);
        assertEquals("客户拜访", rows(list, R.id.item_group_tv_name));
        // Confirming the rename dialog without typing a name must leave the stored name unchanged.
        longPressMenu(groups, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition passed here is already true, so the server table is checked right after
        // the confirm click.
        StubSession.waitFor(() -> true);
        assertEquals("客户拜访", groupName("3"));

        longPressMenu(groups, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The new name is typed into the first EditText found in the dialog's view tree.
        editText(dialog.getWindow().getDecorView()).setText("大客户组");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubSession.waitFor(() -> "修改群组名成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("大客户组", rows(list, R.id.item_group_tv_name));
        assertEquals("大客户组", groupName("3"));

        // Menu id 0 deletes with no dialog to confirm. The list becomes empty and id 3 is gone
        // from the table.
        longPressMenu(groups, 0);
        StubSession.waitFor(() -> "删除群组成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", rows(list, R.id.item_group_tv_name));
        assertEquals(null, groupName("3"));
    }
}
