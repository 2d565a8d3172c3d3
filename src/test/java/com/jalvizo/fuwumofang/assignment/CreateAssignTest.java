/*
 * Drives the task-creation screen end to end under Robolectric, then checks what the stub server
 * stored and what the task list shows afterwards. The create helper opens CreateAssign for result
 * from an AssignmentActivity. It fills every field through pickTime and pickUsers, submits, and
 * feeds the finished screen's result code back to the list, whose refreshed rows the test then
 * reads. The task helper looks created tasks up by title in the server's assignments table. The
 * helpers read Robolectric's latest dialog and next started activity, so the order of clicks and
 * reads matters: each read takes what the click just before it produced.
 */
package com.jalvizo.fuwumofang.assignment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.View.fragment.contacts.ContactsBean;
import com.jalvizo.fuwumofang.View.fragment.contacts.selectUser.SelectUser;
import com.jalvizo.fuwumofang.View.fragment.contacts.selectUser.UserContainer;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.AssignmentActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.CreateAssign;
import com.jalvizo.fuwumofang.global.App;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateAssignTest {

    /**
     * Scans the assignments table and returns the first task whose title matches exactly, or null
     * when none matches.
     */
    static JsonObject task(String title) throws Exception {
        for (JsonElement e : AssignListTest.held("assignments")) {
            if (e.getAsJsonObject().get("title").getAsString().equals(title)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Sets a date-then-time field. The click opens a DatePickerDialog, and only its day is
     * changed. Confirming it and idling lets the follow-up TimePickerDialog appear, which is set
     * to hour:30 and confirmed. Since only day and hour vary, two picks differ by whole days and
     * hours.
     */
    private static void pickTime(Activity screen, int view, int day, int hour) throws Exception {
        screen.findViewById(view).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2025, 6, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the date confirmation, so the latest dialog read next is
        // the time picker the cast below expects.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks users as SelectUser hands them back. */
    private static void pickUsers(Activity screen, int view, ContactsBean... users) {
        screen.findViewById(view).performClick();
        // The click must have started SelectUser for result. That request is answered with result
        // code 0 and a UserContainer holding exactly the given contacts, in order.
        ShadowActivity.IntentForResult select = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SelectUser.class.getName(), select.intent.getComponent().getClassName());
        shadowOf(screen).receiveResult(select.intent, 0,
                new Intent().putExtra("userContainer", new UserContainer(new ArrayList<>(Arrays.asList(users)))));
    }

    /**
     * Creates one task and returns once the list has handled the result. Validation is checked on
     * the way: a submit with no title shows a toast, and an end on day 1 against a begin on day 3
     * is refused before the end is moved to day 5. The actors are always the two contacts with ids
     * 4 and 6. Passing a null file skips the attachment.
     */
    private static void create(AssignmentActivity list, String title, int type, ContactsBean assignee, File file) throws Exception {
        list.findViewById(R.id.iv_create).performClick();
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        CreateAssign screen = Robolectric.buildActivity(CreateAssign.class, open.intent).setup().get();
        screen.findViewById(R.id.create_assign_btn_submit).performClick();
        assertEquals("请输入任务标题", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.create_assign_et_title)).setText(title);
        ((EditText) screen.findViewById(R.id.create_assign_et_detail)).setText("说明" + title);
        // The condition clicks the type field and reports whether an AlertDialog is now the latest
        // dialog. The item click that follows picks position type in that chooser; the test
        // expects index 2 to be stored as catid 3 and index 0 as catid 1.
        StubSession.waitFor(() -> {
            screen.findViewById(R.id.create_assign_tv_type).performClick();
            return ShadowDialog.getLatestDialog() instanceof AlertDialog;
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, type, type);
        pickUsers(screen, R.id.create_assign_tv_assignee, assignee);
        pickUsers(screen, R.id.create_assign_tv_actors, new ContactsBean("孙琪", "4", "", "", "", 0, ""),
                new ContactsBean("吴悦", "6", "", "", "", 0, ""));
        pickTime(screen, R.id.create_assign_tv_begin, 3, 9);
        pickTime(screen, R.id.create_assign_tv_end, 1, 18);
        screen.findViewById(R.id.create_assign_btn_submit).performClick();
        assertEquals("结束时间不能早于开始时间", ShadowToast.getTextOfLatestToast());
        pickTime(screen, R.id.create_assign_tv_end, 5, 18);
        if (file != null) {
            screen.findViewById(R.id.create_assign_tv_file).performClick();
            // The file field starts a chooser for result. Answering it with RESULT_OK and a file
            // URI attaches the local file.
            Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
            shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        }
        screen.findViewById(R.id.create_assign_btn_submit).performClick();
        // The list is handed the finished screen's own result code under the original request, and
        // idling lets the list handle it before the test reads the list.
        StubSession.waitFor(screen::isFinishing);
        shadowOf(list).receiveResult(open.intent, shadowOf(screen).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void createdTasksKeepTheirFieldsAndFileAndShowInMyList() throws Exception {
        StubSession.login("admin", "123456");
        SharePreferenceUtil.saveString(App.getContext(), "uid", "1");
        AssignmentActivity list = Robolectric.buildActivity(AssignmentActivity.class).setup().get();
        // The attachment is written into the app's files directory, so Uri.fromFile yields a file
        // URI the screen can read.
        File file = new File(App.getContext().getFilesDir(), "清单.txt");
        Files.write(file.toPath(), "检修清单".getBytes("UTF-8"));
        create(list, "新建任务一", 2, new ContactsBean("李思", "2", "", "", "", 0, ""), file);
        create(list, "新建任务二", 0, new ContactsBean("周杰", "5", "", "", "", 0, ""), null);

        // Each task's fields are joined into one string, so a single assertion compares catid,
        // assignee id, actor ids, status and detail text together.
        JsonObject one = task("新建任务一"), two = task("新建任务二");
        assertEquals("[3, \"2\", [\"4\",\"6\"], 1, \"说明新建任务一\"]", "[" + one.get("catid") + ", " + one.get("assignedto") + ", "
                + one.get("actors") + ", " + one.get("status") + ", " + one.get("taskinfo") + "]");
        // Begin is day 3 at 9:30 and end is day 5 at 18:30, so the stored span is 2 × 86400 + 9 ×
        // 3600 seconds.
        assertEquals(2 * 86400 + 9 * 3600, one.get("endtime").getAsLong() - one.get("begintime").getAsLong());
        JsonObject f = one.getAsJsonArray("file").get(0).getAsJsonObject();
        assertEquals("清单.txt text/plain 96", f.get("name").getAsString() + " " + f.get("type").getAsString() + " " + f.get("size"));
        // The stored path is fetched back from the stub server's port, to show that the uploaded
        // bytes match what was written.
        try (InputStream in = new URL("https://127.0.0.1:" + StubSession.server.getPort() + "/" + f.get("path").getAsString()).openStream()) {
            assertEquals("检修清单", new Scanner(in, "UTF-8").next());
        }
        // The second task was created with type index 0 and no file, so it must have catid 1,
        // assignee 5 and an empty file array.
        assertEquals("[1, \"5\", 0]", "[" + two.get("catid") + ", " + two.get("assignedto") + ", " + two.getAsJsonArray("file").size() + "]");

        assertEquals("我指派的任务", ((TextView) list.findViewById(R.id.top_tv)).getText().toString());
        // The newer task is expected to be listed first.
        assertTrue(AssignListTest.shown(list, 1).startsWith("新建任务二 未确认\n新建任务一 未确认\n"));
    }
}
