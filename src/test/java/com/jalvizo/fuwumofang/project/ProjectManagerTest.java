/*
 * Shared helpers and tests for the projects screen, which shows a project's tasks on four
 * ViewPager pages: a list, a tree and two sectioned boards. The helpers turn what a view shows
 * into "|"-joined strings, so asserts and StubSession.waitFor conditions compare plain text. open
 * logs in and waits for the list, page shows a page and waits for its content, and drawer and pick
 * stand in for animation frames and a started picker. The tests switch projects through the popup,
 * check each page, reopen the screen to see the choice remembered, and stop the server to see a
 * failed reload.
 */
package com.jalvizo.fuwumofang.project;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.View.fragment.manage.project.ProjectManager;
import com.jalvizo.fuwumofang.View.fragment.manage.project.SelectAssignee;
import com.jalvizo.fuwumofang.global.App;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Its static helpers are also used by ProjectFilterTest and TaskDetailTest.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectManagerTest {

    /** The texts in a view, each followed by "|". */
    static String texts(View v) {
        // Walks the tree depth first; any TextView subclass counts as text, and any other view
        // that is not a group adds nothing.
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** The task names a list shows. */
    static String rows(ListView list) {
        // Returns "" before the adapter is set, so waitFor conditions can poll this from the
        // start.
        StringBuilder b = new StringBuilder();
        if (list.getAdapter() == null) {
            return "";
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            b.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.task_name)).getText()).append("|");
        }
        return b.toString();
    }

    /**
     * Counts the "|" separators before the name's first occurrence: for "A|B|C|" and "C", "A|B|"
     * splits into three parts, giving row 2. An absent name makes indexOf give -1 and substring
     * throw.
     */
    static int row(ListView list, String name) {
        return rows(list).substring(0, rows(list).indexOf(name)).split("\\|", -1).length - 1;
    }

    static View page(ProjectManager screen, int page, int id) {
        // This is the tag FragmentPagerAdapter gives its fragments, so only pages already created
        // can be found.
        String tag = "android:switcher:" + R.id.project_task_viewpager + ":" + page;
        return screen.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
    }

    /** A board's section titles and task names. */
    static String board(ProjectManager screen, int page) {
        // Each position is bound into a fresh holder instead of reading laid-out children, so rows
        // off screen are included; section rows have no task_name view and give their section text
        // instead.
        RecyclerView view = (RecyclerView) page(screen, page, R.id.recycler_view);
        RecyclerView.Adapter adapter = view.getAdapter();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(view, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView name = holder.itemView.findViewById(R.id.task_name);
            b.append(name != null ? name.getText() : ((TextView) holder.itemView.findViewById(R.id.text_section)).getText()).append("|");
        }
        return b.toString();
    }

    /** Logs in and opens the projects screen as the manage grid does, once the task list has come. */
    static ProjectManager open(String user, String uid) throws Exception {
        StubSession.login(user, "123456");
        // The uid is stored in preferences before the screen is built so that screen reads it.
        SharePreferenceUtil.saveString(App.getContext(), "uid", uid);
        ProjectManager screen = Robolectric.buildActivity(ProjectManager.class).setup().get();
        ListView list = screen.findViewById(R.id.project_task_list);
        StubSession.waitFor(() -> list.getAdapter() != null);
        return screen;
    }

    /** Shows a page and waits for its tree or board. */
    static void page(ProjectManager screen, int page) throws Exception {
        ((ViewPager) screen.findViewById(R.id.project_task_viewpager)).setCurrentItem(page);
        // Page 1 is the tree, which adds child views to a container; the other pages are boards
        // backed by a RecyclerView.
        StubSession.waitFor(() -> page == 1 ? ((ViewGroup) page(screen, 1, R.id.container)).getChildCount() > 0
                : ((RecyclerView) page(screen, page, R.id.recycler_view)).getAdapter().getItemCount() > 0);
    }

    /** Lets the filter drawer slide open or shut, as drawn frames would. */
    static void drawer(ProjectManager screen, boolean open) throws Exception {
        DrawerLayout drawer = screen.findViewById(R.id.project_drawerlayout);
        View content = screen.findViewById(R.id.project_drawer_content);
        StubSession.waitFor(() -> {
            // Robolectric draws no frames, so computeScroll is called on each poll to move the
            // slide on; shut means not visible at all, not merely not fully open.
            drawer.computeScroll();
            return open ? drawer.isDrawerOpen(content) : !drawer.isDrawerVisible(content);
        });
    }

    /** Picks the member in the given row of the assignee picker the screen started, and hands the choice back. */
    static void pick(Activity screen, int member) throws Exception {
        // Takes the intent the screen started for a result and builds the picker from it.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        SelectAssignee picker = Robolectric.buildActivity(SelectAssignee.class, started.intent).setup().get();
        ListView members = picker.findViewById(R.id.lv_select_depart);
        StubSession.waitFor(() -> members.getAdapter() != null);
        ((CheckBox) members.getAdapter().getView(member, null, members).findViewById(R.id.cb_check)).setChecked(true);
        picker.findViewById(R.id.sure).performClick();
        // Hands the picker's result code and data back to the screen's result callback under the
        // started intent.
        shadowOf(screen).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void projectsWithTheirListTreeAndBoardsAndTheLastOneRemembered() throws Exception {
        ProjectManager screen = open("admin", "1");
        assertEquals("客户服务平台升级", ((TextView) screen.findViewById(R.id.top_tv)).getText().toString());
        ListView list = screen.findViewById(R.id.project_task_list);
        assertEquals("需求调研|用户访谈|系统设计|接口设计|数据库设计|上线部署|", rows(list));

        screen.findViewById(R.id.top_switcher).performClick();
        // The project popup is a private field, read through reflection to reach its list.
        Field popup = ProjectManager.class.getDeclaredField("popupWindow");
        popup.setAccessible(true);
        ViewGroup menu = (ViewGroup) ((PopupWindow) popup.get(screen)).getContentView();
        ((ListView) ((ViewGroup) menu.getChildAt(0)).getChildAt(0)).performItemClick(null, 1, 1);
        StubSession.waitFor(() -> rows(list).equals("报表功能开发|"));
        assertEquals("年度销售系统建设", ((TextView) screen.findViewById(R.id.top_tv)).getText().toString());

        page(screen, 1);
        assertEquals("销售数据迁移|报表功能开发|权限配置|", texts(page(screen, 1, R.id.container)));
        page(screen, 2);
        assertEquals("未分配(1)|权限配置|未开始(1)|报表功能开发|进行中(1)|销售数据迁移|已完成(0)|", board(screen, 2));
        page(screen, 3);
        // The assignee board fills after the page is shown, so it waits for its first section.
        StubSession.waitFor(() -> board(screen, 3).startsWith("王建国"));
        assertEquals("王建国(0)|李思(0)|孙琪(1)|销售数据迁移|", board(screen, 3));

        // Built with no intent, the new screen opens the last chosen project, which it has
        // remembered.
        ProjectManager again = Robolectric.buildActivity(ProjectManager.class).setup().get();
        StubSession.waitFor(() -> rows(again.findViewById(R.id.project_task_list)).equals("报表功能开发|"));
        assertEquals("年度销售系统建设", ((TextView) again.findViewById(R.id.top_tv)).getText().toString());
    }

    @Test
    public void taskListThatFailsToLoadSaysSoAndLetsTheScreenGo() throws Exception {
        ProjectManager screen = open("admin", "1");
        // The progress dialog is a private field, read through reflection.
        Field wnd = ProjectManager.class.getDeclaredField("mProgressWnd");
        wnd.setAccessible(true);
        ProgressDialog progress = (ProgressDialog) wnd.get(screen);
        // The first load's dialog must close before the server stops, or the dialog checked below
        // could be the first load's.
        StubSession.waitFor(() -> !progress.isShowing());
        StubSession.server.stop();
        screen.findViewById(R.id.ll_filter).performClick();
        drawer(screen, true);
        screen.findViewById(R.id.tv_sure).performClick();
        // With the server stopped the reload fails; the dialog shows the failure message and then
        // closes by itself.
        StubSession.waitFor(() -> progress.isShowing() && texts(progress.getWindow().getDecorView()).contains("加载个人任务列表失败"));
        StubSession.waitFor(() -> !progress.isShowing());
    }
}
