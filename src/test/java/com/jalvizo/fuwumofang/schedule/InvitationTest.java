/*
 * Drives the list of entries waiting for the user's confirmation against the stub server's data,
 * confirming one entry from its row and the other from the detail screen that tapping its name
 * opens. Each confirmation is checked in the stub's calendar_events table, and the detail's result
 * is handed back to the list so that it empties. rows() reads the names by rendering each adapter
 * position itself.
 */
package com.jalvizo.fuwumofang.schedule;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.View.fragment.workbench.schedule.ScheduleDetailInfor;
import com.jalvizo.fuwumofang.View.fragment.workbench.schedule.UnconfirmedList;
import com.jalvizo.fuwumofang.global.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.jalvizo.fuwumofang.schedule.ScheduleCalendarTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The entries shared with me that wait for my confirmation. */
@RunWith(RobolectricTestRunner.class)
public class InvitationTest {

    /**
     * Returns each row's name followed by ";", for example "客户回访计划;服务质量评审;" for two rows. The
     * adapter is checked in the loop condition, so a list without an adapter yet gives "" rather
     * than throwing. Footer views are taken off the adapter's count so that only data rows are
     * read.
     */
    static String rows(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            b.append(((TextView) item.findViewById(R.id.unconfirmed_item_name)).getText()).append(";");
        }
        return b.toString();
    }

    @Test
    public void confirmsFromTheListAndFromTheDetail() throws Exception {
        StubSession.login("admin", "123456");
        SharePreferenceUtil.saveString(App.getContext(), "uid", "1");
        UnconfirmedList screen = Robolectric.buildActivity(UnconfirmedList.class).setup().get();
        ListView list = screen.findViewById(R.id.unconfirmed_listview);
        // The expected string is exact, so both the order of the rows and their number are
        // checked.
        StubSession.waitFor(() -> rows(list).equals("客户回访计划;服务质量评审;"));

        // one page only: scrolling to the end asks for no more
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        // The private listener is taken by reflection and called with SCROLL_STATE_IDLE directly,
        // so the screen's end-of-list handling runs without a real fling.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("没有更多的待确认日程数据，请稍后重试...", ShadowToast.getTextOfLatestToast());

        // The row view is built fresh by getView for position 1, the second entry. The click works
        // only if the adapter wires the button on every view it returns.
        list.getAdapter().getView(1, null, list).findViewById(R.id.confirmed_item).performClick();
        StubSession.waitFor(() -> rows(list).equals("客户回访计划;"));
        // Row 1 of the list maps to the event with eventid "8". The stored flag is compared as a
        // string.
        assertEquals("1", row("calendar_events", "eventid", "8").get("confirmed").getAsString());

        list.getAdapter().getView(0, null, list).findViewById(R.id.unconfirmed_item_name).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        // The Intent captured from the list is used to build the detail, so the detail sees the
        // same extras that the list put in.
        ScheduleDetailInfor detail = Robolectric.buildActivity(ScheduleDetailInfor.class, open).setup().get();
        TextView title = detail.findViewById(R.id.title);
        StubSession.waitFor(() -> title.getText().toString().equals("客户回访计划"));
        // For an entry the user was invited to, the detail is read-only: the title is disabled,
        // save is hidden, delete is gone, and the menu holds two views.
        assertTrue(!title.isEnabled());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.schedule_save).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.schedule_delete).getVisibility());
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.linearLayoutMenu)).getChildCount());
        detail.findViewById(R.id.schedule_confirm).performClick();
        StubSession.waitFor(detail::isFinishing);
        assertEquals("1", row("calendar_events", "eventid", "5").get("confirmed").getAsString());
        // The result is delivered under the original Intent, so it reaches the list's result
        // handling; that is what removes the second row.
        shadowOf(screen).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals("", rows(list));
    }
}
