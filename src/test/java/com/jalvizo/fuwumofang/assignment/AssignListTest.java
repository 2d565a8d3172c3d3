/*
 * Provides the helpers the other task tests share, plus two tests of the task list itself. held
 * reads a table of the stub server's data. open logs in, stores the uid in shared preferences and
 * waits until the title switcher has its listener. menu picks a page from the title drop-down, and
 * tab finds a state tab's list inside the pager fragment. rows and shown read what a list renders,
 * and the tests use them to walk pages and tabs, load a further page by scrolling, and read the
 * report page's counts.
 */
package com.jalvizo.fuwumofang.assignment;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.AssignmentActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.UnCompleteAssign;
import com.jalvizo.fuwumofang.global.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AssignListTest {

    static JsonArray held(String table) {
        // Gson returns the member array itself, not a copy, so a caller's change to it changes the
        // server's data.
        return StubSession.server.data.getAsJsonArray(table);
    }

    /** The rows a list shows: title and state, one a line. */
    static String rows(ListView list) {
        StringBuilder b = new StringBuilder();
        // Stops before the footer views. Without an adapter the loop runs zero times and the
        // result is empty.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            b.append(((TextView) row.findViewById(R.id.assign_title)).getText()).append(" ")
                    .append(((TextView) row.findViewById(R.id.assign_status)).getText()).append("\n");
        }
        return b.toString();
    }

    /** The list of the shown page's tab of the given state type. */
    static ListView tab(AssignmentActivity screen, int type) {
        Fragment pager = screen.getSupportFragmentManager().findFragmentById(R.id.assign_container);
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            // Only a tab fragment whose "type" argument matches and whose view exists qualifies.
            // If none does, the method returns null and callers keep waiting.
            if (f instanceof UnCompleteAssign && f.getArguments().getInt("type") == type && f.getView() != null) {
                return (ListView) f.getView().findViewById(R.id.assign_listview);
            }
        }
        return null;
    }

    static String shown(AssignmentActivity screen, int type) throws Exception {
        // Waits for the tab to exist and to have an adapter, since the pager creates tab fragments
        // and their data later.
        StubSession.waitFor(() -> tab(screen, type) != null && tab(screen, type).getAdapter() != null);
        return rows(tab(screen, type));
    }

    /** Picks a page in the title's drop-down menu (ViewLeft), as a tap on its row does. */
    static void menu(AssignmentActivity screen, int position) throws Exception {
        screen.findViewById(R.id.top_switcher).performClick();
        // Reads the private popupWindow field. The menu's list is the first child of the content
        // view's first child.
        ViewGroup content = (ViewGroup) ReflectionHelpers.<PopupWindow>getField(screen, "popupWindow").getContentView();
        ((ListView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).performItemClick(null, position, position);
        // Idles the main looper so the page switch posted by the click takes effect before the
        // caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AssignmentActivity open(String user, String uid) throws Exception {
        // Each user logs in with the same password. The uid is stored separately in shared
        // preferences, where the app reads the current user.
        StubSession.login(user, "123456");
        SharePreferenceUtil.saveString(App.getContext(), "uid", uid);
        AssignmentActivity screen = Robolectric.buildActivity(AssignmentActivity.class).setup().get();
        // The switcher only gets its listener once the screen is ready, and menu depends on that
        // click listener.
        StubSession.waitFor(() -> screen.findViewById(R.id.top_switcher).hasOnClickListeners());
        return screen;
    }

    @Test
    public void myTasksThenGivenByMeByStatePaged() throws Exception {
        AssignmentActivity screen = open("admin", "1");
        assertTrue(shown(screen, 1), shown(screen, 1).contains("服务部季度预算审核 进行中\n审批销售费用报销 未确认\n"));

        menu(screen, 1);
        assertEquals("我指派的任务", ((TextView) screen.findViewById(R.id.top_tv)).getText().toString());
        String open = shown(screen, 1);
        // split drops the trailing empty string, so "a\nb\n" gives 2. The count therefore equals
        // the number of rows.
        assertEquals(8, open.split("\n").length);
        assertTrue(open, !open.contains("已撤回") && open.contains("合同续签跟进 待延期\n年终客户答谢会筹备 待取消\n"));
        ((ViewPager) screen.findViewById(R.id.assignment_pager_viewpager)).setCurrentItem(2);
        assertEquals(10, shown(screen, 0).split("\n").length);
        assertTrue(shown(screen, 2).contains("售后回访满意度调查 已评价\n"));

        ListView all = tab(screen, 0);
        // Scrolls to the last row and calls the stored scroll listener with SCROLL_STATE_IDLE
        // directly, which asks for the next page. The list then grows from 10 to 12 rows.
        all.setSelection(all.getCount() - 1);
        StubSession.waitFor(() -> all.getLastVisiblePosition() == all.getCount() - 1);
        ReflectionHelpers.<AbsListView.OnScrollListener>getField(all, "mOnScrollListener")
                .onScrollStateChanged(all, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        StubSession.waitFor(() -> rows(all).split("\n").length > 10);
        assertEquals(12, rows(all).split("\n").length);
        assertTrue(rows(all).contains("新员工培训资料 已撤回\n"));

        menu(screen, 3);
        // Position 3 of the title menu switches the page, and the title text changes with it.
        assertEquals("下属的任务", ((TextView) screen.findViewById(R.id.top_tv)).getText().toString());
        assertTrue(shown(screen, 2).contains("售后回访满意度调查 已评价\n更新产品报价单 未评价\n"));
    }

    @Test
    public void reportCountsEveryTaskOfTheUserByState() throws Exception {
        AssignmentActivity screen = open("lisi", "2");
        menu(screen, 3);
        // On the report page the create icon is INVISIBLE for this user.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.iv_create).getVisibility());
        StubSession.waitFor(() -> screen.findViewById(R.id.assignment_form_total) != null
                && ((TextView) screen.findViewById(R.id.assignment_form_total)).getText().length() > 0);
        // The report counts all of this user's tasks, with one row per state. The first row is
        // "进行中" with a count of 3.
        assertEquals("任务总数：8", ((TextView) screen.findViewById(R.id.assignment_form_total)).getText().toString());
        LinearLayout states = screen.findViewById(R.id.assignment_form_container);
        assertEquals("进行中 3", ((TextView) states.getChildAt(0).findViewById(R.id.assignment_form_item_name)).getText() + " "
                + ((TextView) states.getChildAt(0).findViewById(R.id.assignment_form_item_num)).getText());
    }
}
