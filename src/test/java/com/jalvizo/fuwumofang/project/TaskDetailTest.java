/*
 * Opens a task's detail screen from the projects list or board and checks editing it, who may
 * edit, and its record tab. Changes are made through the real screens and then read back from the
 * stub server's in-memory tables with held. The edited result travels back up the chain by handing
 * each screen's result to the screen that started it, and the projects list then shows the new
 * name.
 */
package com.jalvizo.fuwumofang.project;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.View.fragment.manage.project.ActivityTaskInfoEdit;
import com.jalvizo.fuwumofang.View.fragment.manage.project.ProjectManager;
import com.jalvizo.fuwumofang.View.fragment.manage.project.TaskListItemDetailActivity;
import com.jalvizo.fuwumofang.global.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.jalvizo.fuwumofang.project.ProjectManagerTest.rows;
import static com.jalvizo.fuwumofang.project.ProjectManagerTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Project 3 is chosen through the "last_project_id" preference before the projects screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskDetailTest {
    /**
     * The intent the list started the detail with, needed to hand the detail's result back to the
     * list.
     */
    private Intent opened;

    /**
     * Scans a server table for the first object whose field equals the value and returns that
     * object from the array, so later reads see server-side changes; null when nothing matches.
     */
    static JsonObject held(String table, String key, String value) {
        for (int i = 0; i < StubSession.server.data.getAsJsonArray(table).size(); i++) {
            JsonObject o = StubSession.server.data.getAsJsonArray(table).get(i).getAsJsonObject();
            if (o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** Zhao Liu's last project, its task 维修手册校对 opened from the list. */
    private TaskListItemDetailActivity detail(ProjectManager[] list) throws Exception {
        SharePreferenceUtil.saveString(App.getContext(), "last_project_id", "3");
        list[0] = ProjectManagerTest.open("zhaoliu", "3");
        ListView tasks = list[0].findViewById(R.id.project_task_list);
        // Row 1 of this project's list is the task under test.
        assertTrue(rows(tasks).startsWith("常见故障整理|维修手册"));
        tasks.performItemClick(null, 1, 1);
        opened = shadowOf(list[0]).getNextStartedActivityForResult().intent;
        TaskListItemDetailActivity screen = Robolectric.buildActivity(TaskListItemDetailActivity.class, opened).setup().get();
        // The edit button appears only once the details have loaded for a user allowed to edit.
        StubSession.waitFor(() -> screen.mBtEdit.getVisibility() == View.VISIBLE);
        return screen;
    }

    /** Task 维修手册校对 opened from the board of project 3, once its details have come. */
    private static TaskListItemDetailActivity fromBoard(String user, String uid) throws Exception {
        SharePreferenceUtil.saveString(App.getContext(), "last_project_id", "3");
        ProjectManager list = ProjectManagerTest.open(user, uid);
        ProjectManagerTest.page(list, 2);
        RecyclerView board = (RecyclerView) ProjectManagerTest.page(list, 2, R.id.recycler_view);
        // The board string has one entry per adapter position, and split drops only empty trailing
        // parts, so the name's index is its adapter position.
        int at = Arrays.asList(ProjectManagerTest.board(list, 2).split("\\|")).indexOf("维修手册校对");
        RecyclerView.ViewHolder holder = board.getAdapter().createViewHolder(board, board.getAdapter().getItemViewType(at));
        board.getAdapter().bindViewHolder(holder, at);
        holder.itemView.performClick();
        TaskListItemDetailActivity screen = Robolectric.buildActivity(TaskListItemDetailActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        StubSession.waitFor(() -> ((TextView) screen.findViewById(R.id.taskinfo_tv_taskname)).getText().toString().equals("维修手册校对"));
        return screen;
    }

    /**
     * Fills the EditText that is the first child of the latest AlertDialog's custom panel and
     * presses its positive button.
     */
    private static String dialog(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText edit = (EditText) ((ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        edit.setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return text;
    }

    @Test
    public void detailEditedWithItsSpinnersAndTheListShowsIt() throws Exception {
        ProjectManager[] list = new ProjectManager[1];
        TaskListItemDetailActivity screen = detail(list);
        // The detail pager shows label and value pairs in this order.
        assertTrue(texts(screen.findViewById(R.id.tasklist_itemdetail_viewpager)).startsWith("任务名称|维修手册校对|任务状态|未开始|任务类型|需求|"
                + "优先级|中|任务描述|核对各型号的维修步骤|创建人|赵六|负责人|吴悦|参与人|继承上级|预计开始|2024-04-21|预计结束|2024-05-10|"));

        screen.mBtEdit.performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        ActivityTaskInfoEdit edit = Robolectric.buildActivity(ActivityTaskInfoEdit.class, started.intent).setup().get();
        EditText name = edit.findViewById(R.id.taskinfo_edit_taskname);
        // A name of only a space is rejected with a toast, and task 13 stays unchanged on the
        // server.
        name.setText(" ");
        edit.findViewById(R.id.taskedit_ll_save).performClick();
        StubSession.waitFor(() -> "任务名称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("维修手册校对", held("project_tasks", "task_id", "13").get("task_name").getAsString());

        name.setText("维修手册终审");
        ((Spinner) edit.findViewById(R.id.taskedit_spinner_selectstatus)).setSelection(2);
        ((Spinner) edit.findViewById(R.id.taskedit_spinner_pri)).setSelection(2);
        edit.findViewById(R.id.taskedit_ll_save).performClick();
        StubSession.waitFor(edit::isFinishing);
        JsonObject task = held("project_tasks", "task_id", "13");
        assertEquals("维修手册终审 2 3", task.get("task_name").getAsString() + " " + task.get("task_status") + " " + task.get("task_priority"));
        // Saving also fills the task's begin time on the server.
        assertTrue(task.get("task_begintime").getAsString().length() > 0);

        // The edit screen's result code alone makes the detail reload.
        shadowOf(screen).receiveResult(started.intent, shadowOf(edit).getResultCode(), null);
        StubSession.waitFor(() -> ((TextView) screen.findViewById(R.id.taskinfo_tv_taskname)).getText().toString().equals("维修手册终审"));
        assertEquals("进行中 高", ((TextView) screen.findViewById(R.id.taskinfo_tv_taskstatus)).getText() + " "
                + ((TextView) screen.findViewById(R.id.taskinfo_tv_priority)).getText());
        screen.findViewById(R.id.back).performClick();
        // The detail's result goes back to the list under the intent it was started with, and the
        // list then reloads.
        shadowOf(list[0]).receiveResult(opened, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        ListView tasks = list[0].findViewById(R.id.project_task_list);
        StubSession.waitFor(() -> rows(tasks).equals("常见故障整理|维修手册终审|"));
    }

    @Test
    public void onTheBoardOnlyTheLeaderMayEditATask() throws Exception {
        // Project 3's leader, uid 3, sees the edit button; uid 6 does not.
        assertEquals(View.VISIBLE, fromBoard("zhaoliu", "3").mBtEdit.getVisibility());
        assertEquals(View.GONE, fromBoard("wuyue", "6").mBtEdit.getVisibility());
    }

    @Test
    public void recordsAddedAndEditedByTheirWriterOnly() throws Exception {
        TaskListItemDetailActivity screen = detail(new ProjectManager[1]);
        ((ViewPager) screen.findViewById(R.id.tasklist_itemdetail_viewpager)).setCurrentItem(1);
        ListView records = screen.findViewById(R.id.taskrecode_listview_list);
        StubSession.waitFor(() -> records.getAdapter() != null);
        assertEquals(View.VISIBLE, screen.mBtAdd.getVisibility());
        // Records are newest first; each row's first text view is empty, so its text starts with
        // "|".
        assertEquals("|周杰|2024-04-23 16:00:00|补充了故障代码表||赵六|2024-04-22 09:30:00|第一章已校对|",
                texts(records.getAdapter().getView(0, null, records)) + texts(records.getAdapter().getView(1, null, records)));

        screen.mBtAdd.performClick();
        // A blank record is rejected with a toast.
        dialog("  ");
        StubSession.waitFor(() -> "记录内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        screen.mBtAdd.performClick();
        dialog("第二章已校对");
        StubSession.waitFor(() -> texts(records.getAdapter().getView(0, null, records)).startsWith("|赵六|"));
        assertTrue(texts(records.getAdapter().getView(0, null, records)).endsWith("|第二章已校对|"));
        // The new record's id is read from the server so the edit below can be checked on it.
        String added = held("project_task_comments", "content", "第二章已校对").get("id").getAsString();

        // Row 1 was written by another user, so the edit is refused with a toast.
        records.performItemClick(null, 1, 1);
        dialog("故障代码表已删");
        StubSession.waitFor(() -> "只能修改自己的记录".equals(ShadowToast.getTextOfLatestToast()));
        // Row 0 is the record just added by this user, so its edit goes through, first on the
        // server and then in the list.
        records.performItemClick(null, 0, 0);
        dialog("第二章已校对完毕");
        StubSession.waitFor(() -> held("project_task_comments", "id", added).get("content").getAsString().equals("第二章已校对完毕"));
        StubSession.waitFor(() -> texts(records.getAdapter().getView(0, null, records)).endsWith("|第二章已校对完毕|"));
    }
}
