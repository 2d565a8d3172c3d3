/*
 * Drives the project screens under Robolectric to check task operations. The first test adds,
 * assigns and deletes a sub-task from the project list's long-press popup. The second adds and
 * deletes tasks in the tree detail screen as two different users. Small helpers find a row, open
 * its popup, fill the new-task form and confirm the latest alert dialog. Each test then waits on
 * the list or tree texts and on the server rows read through held to see each change land.
 */
package com.jalvizo.fuwumofang.project;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.View.fragment.manage.project.ProjectManager;
import com.jalvizo.fuwumofang.View.fragment.manage.project.TaskTreeDetail;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.jalvizo.fuwumofang.project.ProjectManagerTest.page;
import static com.jalvizo.fuwumofang.project.ProjectManagerTest.pick;
import static com.jalvizo.fuwumofang.project.ProjectManagerTest.row;
import static com.jalvizo.fuwumofang.project.ProjectManagerTest.rows;
import static com.jalvizo.fuwumofang.project.ProjectManagerTest.texts;
import static com.jalvizo.fuwumofang.project.TaskDetailTest.held;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskOperateTest {

    /** Long-presses a task of the list and taps an entry of the popup. */
    private static void operate(ListView list, String task, int entry) {
        // row gives the task's list position, which is passed as both position and id with a null
        // view, so this only works while the listener ignores the clicked view.
        int at = row(list, task);
        list.getOnItemLongClickListener().onItemLongClick(list, null, at, at);
        // The popup is taken as the latest shown dialog, so it must be the one this long press
        // just opened; entry is the view id of one of its buttons.
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
    }

    /**
     * Presses the positive button of the latest dialog, which must be a framework AlertDialog,
     * such as the confirmation a delete entry opens.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The popup's new task form, given a name and saved. */
    private static void save(Dialog form, String name) {
        ((EditText) form.findViewById(R.id.task_name)).setText(name);
        // With a blank name such as " ", the first test expects a toast and the same form to stay
        // open, so it can be reused for the real save.
        form.findViewById(R.id.btn_save).performClick();
    }

    /** The button of the tree row of the given task. */
    private static View button(View tree, String task, int id) {
        // Collects every view under tree whose text contains task and uses the first one found in
        // traversal order, so a name contained in another, like 验收 in 验收报告, resolves to whichever
        // view comes first.
        ArrayList<View> rows = new ArrayList<>();
        tree.findViewsWithText(rows, task, View.FIND_VIEWS_WITH_TEXT);
        // The two getParent steps assume the text view sits two levels below its row; with a
        // different nesting, findViewById searches another view and may return null.
        return ((View) rows.get(0).getParent().getParent()).findViewById(id);
    }

    /**
     * Opens the project manager as user with id uid, moves to page 1 and taps the edit layout. The
     * TaskTreeDetail is then built from the intent that tap started for a result, and it is
     * returned once its container holds at least one node view.
     */
    private static TaskTreeDetail treeDetail(String user, String uid) throws Exception {
        ProjectManager screen = ProjectManagerTest.open(user, uid);
        page(screen, 1);
        screen.findViewById(R.id.layout_edit).performClick();
        TaskTreeDetail tree = Robolectric.buildActivity(TaskTreeDetail.class, shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        StubSession.waitFor(() -> ((ViewGroup) tree.findViewById(R.id.container)).getChildCount() > 0);
        return tree;
    }

    @Test
    public void subTaskAddedThenAssignedThenDeletedFromTheList() throws Exception {
        ProjectManager screen = ProjectManagerTest.open("admin", "1");
        ListView list = screen.findViewById(R.id.project_task_list);
        operate(list, "系统设计", R.id.task_add_subtask);
        Dialog form = ShadowDialog.getLatestDialog();
        // A single space is rejected with the toast, and the form stays open for the assignee pick
        // and the later save.
        save(form, " ");
        assertEquals("任务名称不能为空", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.selectassignee_iv).performClick();
        // pick chooses entry 3 of the picker the assignee icon opened, and the form then shows
        // that person's name.
        pick(screen, 3);
        assertEquals("周杰", ((TextView) form.findViewById(R.id.task_assignee)).getText().toString());
        save(form, "索引优化");
        StubSession.waitFor(() -> rows(list).contains("索引优化"));
        JsonObject task = held("project_tasks", "task_name", "索引优化");
        // Joining the fields lets one assertion check parent task 3, assignee 5 and status 1.
        // task_status is appended as the raw JsonElement, so the expected 1 also requires it to be
        // stored as a number, since a string would print with quotes.
        assertEquals("3 5 1", task.get("task_ptask_id").getAsString() + " " + task.get("task_assignee").getAsString() + " " + task.get("task_status"));

        operate(list, "索引优化", R.id.task_assignee_to);
        pick(screen, 2);
        // The wait rereads task, the object held returned before the reassignment, until its
        // assignee reads 3 after picker entry 2 is chosen.
        StubSession.waitFor(() -> task.get("task_assignee").getAsString().equals("3"));

        operate(list, "索引优化", R.id.task_delete);
        confirm();
        StubSession.waitFor(() -> !rows(list).contains("索引优化"));
        // Once the delete is confirmed and the row is gone from the list, no server row with that
        // name remains.
        assertNull(held("project_tasks", "task_name", "索引优化"));
    }

    @Test
    public void treeDetailAddsTasksAndSubTasksAndDeletesOnlyForItsCreatorOrLeader() throws Exception {
        TaskTreeDetail tree = treeDetail("admin", "1");
        View nodes = tree.findViewById(R.id.container);
        assertEquals(View.VISIBLE, tree.mllAddTask.getVisibility());
        tree.mllAddTask.performClick();
        save(ShadowDialog.getLatestDialog(), "验收");
        // The expected string lists a node's texts in order, each followed by '|': name,
        // unassigned and 0%.
        StubSession.waitFor(() -> texts(nodes).contains("验收|未分配|0%|"));
        button(nodes, "验收", R.id.task_add_subtask).performClick();
        save(ShadowDialog.getLatestDialog(), "验收报告");
        // endsWith pins the order: the sub-task's node follows its parent's, and each node carries
        // its sub-task, delete and more buttons.
        StubSession.waitFor(() -> texts(nodes).endsWith("|验收|未分配|0%|子任务|删除|更多|验收报告|未分配|0%|子任务|删除|更多|"));
        button(nodes, "验收", R.id.task_delete).performClick();
        confirm();
        StubSession.waitFor(() -> !texts(nodes).contains("验收"));
        // Deleting the parent also removes the sub-task's server row.
        assertNull(held("project_tasks", "task_name", "验收报告"));

        // As lisi with id 2 the add-task bar is GONE, and deleting 培训材料 is refused while its
        // server row stays.
        TaskTreeDetail other = treeDetail("lisi", "2");
        assertEquals(View.GONE, other.mllAddTask.getVisibility());
        button(other.findViewById(R.id.container), "培训材料", R.id.task_delete).performClick();
        confirm();
        // The expected toast text begins with a space, and equals compares it exactly, including
        // that space.
        StubSession.waitFor(() -> " 只有创建人或项目负责人可以删除任务".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(held("project_tasks", "task_name", "培训材料") != null);
    }
}
