/*
 * Follows a task from the list into its detail, record, attachment and comment screens, checking
 * each against the task the stub server holds. Each screen is built from the intent the previous
 * one started, through next, so the app's own navigation is used. Comments are read from the
 * container's child views, and their menus are driven through the latest dialog. Sends are checked
 * against the row count of the server's comment table. Finally the task is removed from the server
 * under an open comment screen, and the refusals that follow are checked.
 */
package com.jalvizo.fuwumofang.assignment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.AssignAccessory;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.AssignComment;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.AssignDetail;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.AssignDetailComment;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.AssignRecord;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.AssignmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AssignDetailTest {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the next screen the given one started, with its intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Consumes the next start request. If none was made, intent is null and the test fails on
        // getComponent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks the target class before building, so a wrong screen fails here with both class
        // names shown.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String lines(ListView list, int id) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with getView(i, null, list), so the text comes from the
            // adapter's data rather than from views on screen.
            b.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText()).append("\n");
        }
        return b.toString();
    }

    /**
     * Returns one "user comment" line per child of the comment container. A reply's user text
     * carries "@" and the other user's name.
     */
    private static String comments(AssignDetailComment screen) {
        LinearLayout shown = screen.findViewById(R.id.show_container);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < shown.getChildCount(); i++) {
            b.append(((TextView) shown.getChildAt(i).findViewById(R.id.assign_user)).getText()).append(" ")
                    .append(((TextView) shown.getChildAt(i).findViewById(R.id.assign_comment_tv)).getText()).append("\n");
        }
        return b.toString();
    }

    /** Taps a comment and picks the one entry of its menu (delete for one's own, reply for others'). */
    private static void menu(AssignDetailComment screen, String comment) {
        // Clicks every child whose comment text equals the given one, then takes entry 0 of the
        // dialog that opened.
        LinearLayout shown = screen.findViewById(R.id.show_container);
        for (int i = 0; i < shown.getChildCount(); i++) {
            if (((TextView) shown.getChildAt(i).findViewById(R.id.assign_comment_tv)).getText().toString().equals(comment)) {
                shown.getChildAt(i).performClick();
            }
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Idles the main looper so the work posted by the menu choice runs before the caller goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void send(AssignDetailComment screen, String comment) throws Exception {
        // Counts the server's comment rows first, so exactly one row must be added once the text
        // appears on screen.
        int before = AssignListTest.held("assign_comments").size();
        ((EditText) screen.findViewById(R.id.comment_text)).setText(comment);
        screen.findViewById(R.id.submit).performClick();
        StubSession.waitFor(() -> comments(screen).contains(comment));
        assertEquals(before + 1, AssignListTest.held("assign_comments").size());
    }

    @Test
    public void detailWithRecordAttachmentsAndComments() throws Exception {
        // Logs in as admin with uid 1, switches to page position 1 and reads the rows of the type
        // 1 tab.
        AssignmentActivity list = AssignListTest.open("admin", "1");
        AssignListTest.menu(list, 1);
        String rows = AssignListTest.shown(list, 1);
        for (String title : new String[]{"准备华东区销售周报", "上门检修空调机组"}) {
            JsonObject task = CreateAssignTest.task(title);
            ListView tab = AssignListTest.tab(list, 1);
            // Finds the row labelled "title 进行中". If it is absent the index is -1, and the click
            // then goes to position -1.
            int row = java.util.Arrays.asList(rows.split("\n")).indexOf(title + " 进行中");
            tab.performItemClick(null, row, row);
            AssignDetail detail = next(list, AssignDetail.class);
            // The detail loads asynchronously. Once the title shows, the other fields are read.
            StubSession.waitFor(() -> text(detail, R.id.assign_desc).equals(title));
            assertEquals(task.get("taskinfo").getAsString(), text(detail, R.id.assign_detail));
            assertEquals("王建国 安排给 " + (title.startsWith("准备") ? "李思" : "周杰"), text(detail, R.id.whoassign));
            assertEquals("参与人\n1人", text(detail, R.id.join_person));

            detail.findViewById(R.id.assign_detail_record).performClick();
            AssignRecord record = next(detail, AssignRecord.class);
            ListView steps = record.findViewById(R.id.lv);
            JsonArray actions = task.getAsJsonArray("action");
            // The record list must have one row per element of the task's "action" array, and the
            // last step's text must end with the confirm phrase.
            assertEquals(actions.size(), steps.getAdapter().getCount());
            assertTrue(lines(steps, R.id.assign_step_desc).endsWith("确认了任务\n"));
            // Clicking step 1 opens its full comment, which must equal the comment member of
            // action element 1.
            steps.performItemClick(null, 1, 1);
            AssignComment full = next(record, AssignComment.class);
            assertEquals(actions.get(1).getAsJsonObject().get("comment").getAsString(), text(full, R.id.assign_comment_tv));

            detail.findViewById(R.id.assign_detail_accessory).performClick();
            ListView files = next(detail, AssignAccessory.class).findViewById(R.id.lv);
            // Attachment rows read as index, two spaces, file name and the size in KB with two
            // decimals, for example "1  name(20.00KB)".
            assertEquals(title.startsWith("准备") ? "1  周报模板.xlsx(20.00KB)\n" : "1  机组报警记录.txt(1.00KB)\n",
                    lines(files, R.id.accessory_name));
        }

        // A detail screen built straight from an intent with tid 2, without the list.
        AssignDetail detail = Robolectric.buildActivity(AssignDetail.class,
                new Intent().putExtra("tid", 2)).setup().get();
        detail.findViewById(R.id.assign_detail_comment).performClick();
        AssignDetailComment talk = next(detail, AssignDetailComment.class);
        StubSession.waitFor(() -> comments(talk).length() > 0);
        // Holds one plain comment followed by one reply, in that order.
        assertEquals("李思 回款数据要到周四才齐\n王建国@李思 可以，周五前交\n", comments(talk));
        // Sending with an empty comment field is refused with a toast.
        talk.findViewById(R.id.submit).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        send(talk, "数据齐了就发我");
        // Entry 0 of another user's comment menu is reply, so the next send is shown as a reply to
        // that user.
        menu(talk, "回款数据要到周四才齐");
        send(talk, "周四下午开会对一下");
        assertTrue(comments(talk).endsWith("王建国 数据齐了就发我\n王建国@李思 周四下午开会对一下\n"));
        // Entry 0 of one's own comment menu is delete, so the comment leaves both the screen and
        // the server's table.
        menu(talk, "数据齐了就发我");
        StubSession.waitFor(() -> !comments(talk).contains("数据齐了就发我"));
        assertTrue(!AssignListTest.held("assign_comments").toString().contains("数据齐了就发我"));

        // The task is deleted meanwhile: its detail has no data to open, and a comment on it is refused.
        AssignListTest.held("assignments").remove(CreateAssignTest.task("准备华东区销售周报"));
        ((EditText) talk.findViewById(R.id.comment_text)).setText("还在吗");
        talk.findViewById(R.id.submit).performClick();
        // Reads the screen's progress dialog by reflection, then waits for its message to report
        // failure and for it to be dismissed.
        ProgressDialog busy = ReflectionHelpers.getField(talk, "mProgressDialog");
        StubSession.waitFor(() -> shadowOf(busy).getMessage().toString().contains("失败"));
        StubSession.waitFor(() -> !busy.isShowing());
        AssignDetail gone = Robolectric.buildActivity(AssignDetail.class, new Intent().putExtra("tid", 2)).setup().get();
        gone.findViewById(R.id.assign_detail_record).performClick();
        // The detail of the removed task has no record to open, so the record button shows a toast
        // instead of starting a screen.
        assertEquals("无任务记录！", ShadowToast.getTextOfLatestToast());
        gone.findViewById(R.id.assign_detail_accessory).performClick();
        assertEquals("无附件！", ShadowToast.getTextOfLatestToast());
    }
}
