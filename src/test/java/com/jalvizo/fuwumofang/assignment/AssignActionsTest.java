/*
 * Exercises the long-press action menu on task rows, first as an assignee and then as a creator,
 * against the stub server. Each action follows the same path. open() logs in and shows a page's
 * list; pick() finds a row by title, clicks the named menu entry and builds the screen that entry
 * started; submit() confirms with a comment, waits for the screen to finish and hands a result
 * back to the list; shows() waits for the reloaded row and checks the server's status and last
 * action record. The fields list and open carry state from one call to the next, so a pick must
 * come before the submit or receiveResult that uses its intent.
 */
package com.jalvizo.fuwumofang.assignment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.View.fragment.contacts.ContactsBean;
import com.jalvizo.fuwumofang.View.fragment.contacts.selectUser.UserContainer;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.ApplyforAnExtension;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.AssignCancle;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.AssignClose;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.AssignComplete;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.AssignManageCancle;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.AssignManageDelay;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.AssignReStart;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.AssignRecall;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.AssignTo;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.AssignmentActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.CreateAssign;
import com.jalvizo.fuwumofang.View.ui.newwheelview.WheelView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AssignActionsTest {
    /**
     * The task list of the current test. open sets it, and pick, submit and shows read it.
     */
    private AssignmentActivity list;
    /**
     * The start request that the latest pick consumed. It is null when the chosen entry started no
     * screen.
     */
    private ShadowActivity.IntentForResult open;

    /** The user's page of tasks (ViewLeft position), on its "all" tab. */
    private void open(String user, String uid, int menu) throws Exception {
        // Logs in as the given user, then switches the title menu to the given page position.
        list = AssignListTest.open(user, uid);
        AssignListTest.menu(list, menu);
        ((ViewPager) list.findViewById(R.id.assignment_pager_viewpager)).setCurrentItem(2);
        // After the pager moves to item 2, this waits until the type 0 tab's list has an adapter.
        AssignListTest.shown(list, 0);
    }

    /** Long-presses the task's row, picks the entry of its action menu and opens the screen it starts. */
    private <T extends Activity> T pick(String title, String entry, Class<T> type) {
        ListView tab = AssignListTest.tab(list, 0);
        int row = 0;
        // Matches the title followed by a space, so a title that is only a prefix of another row's
        // title does not match. If no row matches, the index runs past the array and the test
        // fails with ArrayIndexOutOfBoundsException.
        while (!AssignListTest.rows(tab).split("\n")[row].startsWith(title + " ")) {
            row++;
        }
        // Calls the long-click listener directly with a null view, passing the row as both
        // position and id.
        tab.getOnItemLongClickListener().onItemLongClick(tab, null, row, row);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks every menu item whose label equals the entry. If none matches, nothing is clicked
        // and no screen is started.
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            if (menu.getListView().getAdapter().getItem(i).toString().equals(entry)) {
                menu.getListView().performItemClick(null, i, i);
            }
        }
        // Consumes the next start request, or yields null if there is none. A null type is used
        // for entries that only act or confirm, and no activity is built for them.
        open = shadowOf(list).getNextStartedActivityForResult();
        return type == null ? null : Robolectric.buildActivity(type, open.intent).setup().get();
    }

    /** Confirms with the comment, waits for the screen to close and hands its result to the list. */
    private void submit(Activity screen, int button, String comment) throws Exception {
        ((EditText) screen.findViewById(R.id.extension_info)).setText(comment);
        // The click sends the request. Waiting for isFinishing means the server has answered
        // before the list is told.
        screen.findViewById(button).performClick();
        StubSession.waitFor(screen::isFinishing);
        // The list is handed RESULT_CANCELED with the intent it started. shows then waits for the
        // reloaded rows.
        shadowOf(list).receiveResult(open.intent, Activity.RESULT_CANCELED, null);
    }

    /** Waits until the reloaded list shows the row, and checks the server's state and last record. */
    private void shows(String row, String title, int status, String record) throws Exception {
        // The row text is "title status", as built by AssignListTest.rows.
        StubSession.waitFor(() -> AssignListTest.rows(AssignListTest.tab(list, 0)).contains(row));
        assertEquals(status, CreateAssignTest.task(title).get("status").getAsInt());
        // Takes the last element of the task's "action" array. Its JSON text must contain the
        // expected comment or record phrase.
        String last = CreateAssignTest.task(title).getAsJsonArray("action").get(CreateAssignTest.task(title).getAsJsonArray("action").size() - 1).toString();
        assertEquals(last, true, last.contains(record));
    }

    /**
     * Skips the contact picker. The picker's request is answered with a UserContainer holding one
     * contact with the given name and uid.
     */
    private void pickUser(Activity screen, String name, String uid) {
        screen.findViewById(R.id.select_to).performClick();
        ShadowActivity.IntentForResult select = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(select.intent, 0, new Intent().putExtra("userContainer",
                new UserContainer(new ArrayList<>(Arrays.asList(new ContactsBean(name, uid, "", "", "", 0, ""))))));
    }

    /**
     * Reads the view from the last root the window manager lists, which this code takes to be the
     * popup just shown.
     */
    private static View popup(int id) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        return windows.getRootView(names[names.length - 1]).findViewById(id);
    }

    @Test
    public void assigneeConfirmsAsksDelayCompletesAsksCancelAndHandsOn() throws Exception {
        open("zhoujie", "5", 0);
        // Confirming starts no screen, so open must be null after the pick.
        pick("客户资料核对", "确认任务", null);
        assertNull(open);
        // Each shows call pairs a row label with the server's numeric status. Here it is 2 after
        // confirming, then 6 after asking for a delay, 4 on completion and 5 when asking to
        // cancel.
        shows("客户资料核对 进行中", "客户资料核对", 2, "周杰 确认了任务");
        assertEquals("确认成功！", ShadowToast.getTextOfLatestToast());
        submit(pick("客户资料核对", "申请延期", ApplyforAnExtension.class), R.id.sure, "等客户补齐资料");
        shows("客户资料核对 待延期", "客户资料核对", 6, "等客户补齐资料");

        AssignComplete complete = pick("周边客户走访", "完成任务", AssignComplete.class);
        // Confirming with an empty comment is refused with a toast, and the screen stays open for
        // the submit that follows.
        complete.findViewById(R.id.sure).performClick();
        assertEquals("请输入您的处理意见", ShadowToast.getTextOfLatestToast());
        submit(complete, R.id.sure, "五家都已走访");
        shows("周边客户走访 未评价", "周边客户走访", 4, "五家都已走访");
        submit(pick("渠道合作洽谈", "申请取消", AssignCancle.class), R.id.sure, "代理商暂无意向");
        shows("渠道合作洽谈 待取消", "渠道合作洽谈", 5, "代理商暂无意向");

        AssignTo to = pick("报价审批流程梳理", "转交任务", AssignTo.class);
        // Confirming before choosing anyone is refused with a toast.
        to.findViewById(R.id.sure).performClick();
        assertEquals("请选择指派人", ShadowToast.getTextOfLatestToast());
        to.findViewById(R.id.select_to).performClick();
        // An empty contact container returned from the picker is refused the same way as no choice
        // at all.
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent, 0,
                new Intent().putExtra("userContainer", new UserContainer(new ArrayList<>())));
        to.findViewById(R.id.sure).performClick();
        assertEquals("请选择指派人", ShadowToast.getTextOfLatestToast());
        pickUser(to, "孙琪", "4");
        submit(to, R.id.sure, "请孙琪负责");
        // After the transfer the task leaves this user's list. The server shows assignedto "4",
        // transfer "5" (the previous assignee's uid) and status 1. The string members print with
        // quotes, the number without.
        StubSession.waitFor(() -> !AssignListTest.rows(AssignListTest.tab(list, 0)).contains("报价审批流程梳理"));
        assertEquals("\"4\" \"5\" 1", CreateAssignTest.task("报价审批流程梳理").get("assignedto") + " "
                + CreateAssignTest.task("报价审批流程梳理").get("transfer") + " " + CreateAssignTest.task("报价审批流程梳理").get("status"));
    }

    @Test
    public void creatorReviewsRecallsRestartsClosesDeletesAndEdits() throws Exception {
        // Logs in as the creator with uid 3 and switches to page position 1.
        open("zhaoliu", "3", 1);
        // Approving a cancel request closes the task with status 7.
        submit(pick("售后工单回访", "审核取消", AssignManageCancle.class), R.id.sure, "同意");
        shows("售后工单回访 已取消", "售后工单回访", 7, "同意取消任务");
        // Refusing a cancel request with notAgree returns the task to status 2.
        submit(pick("配件库存补充", "审核取消", AssignManageCancle.class), R.id.notAgree, "库存不足，继续补充");
        shows("配件库存补充 进行中", "配件库存补充", 2, "不同意取消任务");

        AssignManageDelay delay = pick("设备巡检计划", "审核延期", AssignManageDelay.class);
        ((EditText) delay.findViewById(R.id.extension_info)).setText("可以延期");
        // Approving a delay without a chosen time is refused with a toast.
        delay.findViewById(R.id.sure).performClick();
        assertEquals("请选择延期时间", ShadowToast.getTextOfLatestToast());
        delay.findViewById(R.id.delayTime).performClick();
        ((WheelView) popup(R.id.day)).setCurrentItem(24);
        popup(R.id.tv_ensure).performClick();
        assertEquals("2025-06-25 09:00", ((TextView) delay.findViewById(R.id.delayTime)).getText().toString());
        submit(delay, R.id.sure, "可以延期");
        shows("设备巡检计划 进行中", "设备巡检计划", 2, "同意延期至 2025-06-25 09:00");
        // Refusing a delay also returns the task to status 2.
        submit(pick("客户培训安排", "审核延期", AssignManageDelay.class), R.id.notAgree, "按原计划");
        shows("客户培训安排 进行中", "客户培训安排", 2, "不同意延期");

        // Opens the recall screen twice for one task. The second copy recalls it (status 8), and
        // the first is then submitted after the task's state has changed.
        AssignRecall stale = pick("宣传册印刷", "撤回任务", AssignRecall.class);
        ShadowActivity.IntentForResult staleOpen = open;
        submit(pick("宣传册印刷", "撤回任务", AssignRecall.class), R.id.sure, "改版暂停");
        shows("宣传册印刷 已撤回", "宣传册印刷", 8, "改版暂停");
        ((EditText) stale.findViewById(R.id.extension_info)).setText("改版暂停");
        stale.findViewById(R.id.sure).performClick();
        // The server refuses the stale screen's request and the refusal shows as a toast. The
        // screen stays open instead of finishing.
        StubSession.waitFor(() -> "当前状态不能进行此操作".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(stale.isFinishing());

        AssignReStart restart = pick("门店陈列调整", "重启任务", AssignReStart.class);
        // Restarting needs a new assignee. After the submit, the task has status 3 and its record
        // names the chosen user.
        pickUser(restart, "周杰", "5");
        submit(restart, R.id.sure, "换周杰负责");
        shows("门店陈列调整 已重启", "门店陈列调整", 3, "重启了任务，安排给 周杰");
        AssignClose close = pick("投标文件准备", "评价关闭任务", AssignClose.class);
        // Ticks the "good" rating before closing. The server then stores "good" in the task's
        // evaluate member.
        close.findViewById(R.id.cb_good).performClick();
        submit(close, R.id.sure, "按时完成");
        shows("投标文件准备 已评价", "投标文件准备", 4, "评价并关闭了任务");
        assertEquals("good", CreateAssignTest.task("投标文件准备").get("evaluate").getAsString());

        // Deleting starts no screen; it shows a confirm dialog whose positive button sends the
        // request.
        pick("旧版合同归档", "删除任务", null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubSession.waitFor(() -> !AssignListTest.rows(AssignListTest.tab(list, 0)).contains("旧版合同归档"));
        // After deletion the task is gone from both the list and the server's table.
        assertNull(CreateAssignTest.task("旧版合同归档"));

        CreateAssign edit = pick("服务流程优化", "编辑任务", CreateAssign.class);
        // The edit form loads its fields asynchronously, so it waits until both the type and the
        // begin time have text before reading.
        StubSession.waitFor(() -> ((TextView) edit.findViewById(R.id.create_assign_tv_type)).getText().length() > 0
                && ((TextView) edit.findViewById(R.id.create_assign_tv_begin)).getText().length() > 0);
        assertEquals("日常工作 周杰 服务流程优化", ((TextView) edit.findViewById(R.id.create_assign_tv_type)).getText() + " "
                + ((TextView) edit.findViewById(R.id.create_assign_tv_assignee)).getText() + " "
                + ((TextView) edit.findViewById(R.id.create_assign_et_title)).getText());
        ((EditText) edit.findViewById(R.id.create_assign_et_title)).setText("报修派工流程优化");
        edit.findViewById(R.id.create_assign_btn_submit).performClick();
        StubSession.waitFor(edit::isFinishing);
        // Unlike submit, the edit screen's result is delivered as RESULT_OK. The row then shows
        // the new title.
        shadowOf(list).receiveResult(open.intent, Activity.RESULT_OK, null);
        shows("报修派工流程优化 进行中", "报修派工流程优化", 2, "编辑了任务");
    }
}
