/*
 * Opens the notice list the way a user would: from the sliding menu to the manage grid, whose last
 * cell opens the list. It then checks the rows and their order, shows that scrolling past the last
 * page only raises a toast, and taps the first notice. Whether a notice counts as read is checked
 * in the stub server's in-memory data before and after the detail screen loads.
 */
package com.jalvizo.fuwumofang.knowledge;

import android.content.Intent;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.View.activity.MainActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.notice.AnnouncementDetail;
import com.jalvizo.fuwumofang.View.fragment.manage.notice.NoticeList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notice list from the manage tab's grid: newest first, no page past the last, a tap reads one and marks it read. */
@RunWith(RobolectricTestRunner.class)
public class NoticeListTest {

    /**
     * Unwraps the header-wrapping adapter so counts and positions cover data rows only.
     */
    static Adapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    static String text(ListView list, int position, int id) {
        return ((TextView) rows(list).getView(position, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Scans the server's "notices" array for the id and reports whether its "read" array holds the
     * uid as a JSON string; an unknown id gives false.
     */
    static boolean read(String id, String uid) {
        for (JsonElement e : StubSession.server.data.getAsJsonArray("notices")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject().getAsJsonArray("read").contains(new JsonPrimitive(uid));
            }
        }
        return false;
    }

    @Test
    public void listsNoticesAndReadsOne() throws Exception {
        StubSession.login("zhoujie", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The left_4 menu entry switches the main screen to the page holding the manage grid,
        // which appears asynchronously.
        main.getSlidingMenu().findViewById(R.id.left_4).performClick();
        StubSession.waitFor(() -> main.findViewById(R.id.operator_view_gv) != null);
        GridView grid = (GridView) main.findViewById(R.id.operator_view_gv);
        // The notice entry is the grid's last cell.
        int last = grid.getAdapter().getCount() - 1;
        TextView label = (TextView) grid.getAdapter().getView(last, null, grid).findViewById(R.id.tv_item);
        assertEquals("公告", label.getText().toString());
        ((android.view.View) label.getParent()).performClick();
        NoticeList screen = Robolectric.buildActivity(NoticeList.class, shadowOf(main).getNextStartedActivity()).setup().get();

        ListView list = (ListView) screen.findViewById(R.id.notice_list_listview);
        StubSession.waitFor(() -> list.getAdapter() != null);
        assertEquals(3, rows(list).getCount());
        assertEquals("办公系统升级通知", text(list, 0, R.id.item_title));
        assertEquals("发布人：李思", text(list, 0, R.id.item_user));
        assertEquals("2024-11-02 14:00", text(list, 0, R.id.item_time));
        assertEquals("服务部月度例会", text(list, 1, R.id.item_title));
        assertEquals("发布人：王建国", text(list, 2, R.id.item_user));

        // Scrolls to the end and calls the scroll listener with the idle state, as Robolectric
        // fires no scroll events; with all 3 notices already shown, only the toast results.
        list.setSelection(list.getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
        assertEquals("没有更多数据，请稍后重试", ShadowToast.getTextOfLatestToast());

        // Notice "3" starts without user id "5" among its readers.
        assertFalse(read("3", "5"));
        shadowOf(list).performItemClick(0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals("3", open.getStringExtra("annId"));
        AnnouncementDetail detail = Robolectric.buildActivity(AnnouncementDetail.class, open).setup().get();
        TextView title = (TextView) detail.findViewById(R.id.title);
        // The detail loads asynchronously, so the title is empty until the reply arrives.
        StubSession.waitFor(() -> title.length() > 0);
        assertEquals("办公系统升级通知", title.getText().toString());
        // Loading the detail added the uid to the notice's "read" list on the server.
        assertTrue(read("3", "5"));
    }
}
