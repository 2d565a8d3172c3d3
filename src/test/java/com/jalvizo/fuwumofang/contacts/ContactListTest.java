/*
 * Exercises the colleague list, its detail screen and its search against the stub server. The open
 * helper logs in and waits for the list adapter. The rows helper renders every non-footer adapter
 * row and joins one text per row, marking followed colleagues with a star. The held helper reads a
 * server table through reflection, so assertions can check stored follows. DepartTest and
 * GroupTest reuse these helpers.
 */
package com.jalvizo.fuwumofang.contacts;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.View.fragment.contacts.ContactListNew;
import com.jalvizo.fuwumofang.View.fragment.contacts.SearchActivity;
import com.jalvizo.fuwumofang.View.fragment.contacts.detail.ContactDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactListTest {

    /** A table of the server's data (StubServer.data is not public). */
    static JsonArray held(String table) throws Exception {
        // The field is read from the server instance StubSession holds. Gson hands back the array
        // stored under the table name itself, not a copy.
        Field data = StubServer.class.getDeclaredField("data");
        data.setAccessible(true);
        return ((JsonObject) data.get(StubSession.server)).getAsJsonArray(table);
    }

    /** The text of view id in each row, a star after followed colleagues. */
    static String rows(ListView list, int id) {
        StringBuilder b = new StringBuilder();
        // The count stops before the footer rows, so it relies on footers following all data rows.
        // Each row is built fresh with a null convertView, so it reflects current adapter data
        // rather than what is on screen.
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            View star = row.findViewById(R.id.contacts_list_user_start);
            // Each text is followed by "* " when the row has a visible star view, and by a single
            // space otherwise. The final trim drops the trailing space, giving for example "A* B
            // C" when only A is followed.
            b.append(((TextView) row.findViewById(id)).getText()).append(star != null && star.getVisibility() == View.VISIBLE ? "* " : " ");
        }
        return b.toString().trim();
    }

    static ContactListNew open() throws Exception {
        StubSession.login("admin", "123456");
        ContactListNew screen = Robolectric.buildActivity(ContactListNew.class).setup().get();
        final ListView list = screen.findViewById(R.id.contacts_listview);
        // Returns only after the list has an adapter, so callers can read rows at once.
        StubSession.waitFor(() -> list.getAdapter() != null);
        return screen;
    }

    @Test
    public void sortedByPinyinFollowedFirstWithQuickIndex() throws Exception {
        ContactListNew screen = open();
        final ListView list = screen.findViewById(R.id.contacts_listview);
        // The followed colleague comes first, then the rest in pinyin order.
        assertEquals("赵六* 李思 孙琪 王建国 吴悦 周杰", rows(list, R.id.contact_list_item_name));

        View bar = screen.findViewById(R.id.quickIndexBar);
        // Draws the bar once onto an offscreen bitmap before it is touched.
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        // The y position is bar height / 28 * 13 + 2, which is 2 pixels into band 13 of 28 integer
        // bands. The test expects that spot to select the letter L.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() / 28 * 13 + 2, 0));
        assertEquals("L", ((TextView) screen.findViewById(R.id.constacts_show_letter_tv)).getText().toString());
        // The scroll view should move to the first row under L, list child 1. Its offset inside
        // the scroll view is the row's top plus the list parent's top.
        int top = list.getChildAt(1).getTop() + ((View) list.getParent()).getTop();
        assertEquals(top, ((ScrollView) screen.findViewById(R.id.contacts_scrollview)).getScrollY());

        // The my filter leaves only followed colleagues. Switching back to all reloads the list,
        // so the test waits for all six rows.
        screen.findViewById(R.id.contacts_my).performClick();
        assertEquals("赵六*", rows(list, R.id.contact_list_item_name));
        screen.findViewById(R.id.contacts_all).performClick();
        StubSession.waitFor(() -> list.getAdapter().getCount() == 6);
    }

    @Test
    public void followAndUnfollowFromTheDetailShowOnTheList() throws Exception {
        ContactListNew screen = open();
        final ListView list = screen.findViewById(R.id.contacts_listview);
        // Clicking row 1 starts ContactDetail, which is built from that intent.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        ContactDetail detail = Robolectric.buildActivity(ContactDetail.class, intent).setup().get();
        assertEquals("李思", ((TextView) detail.findViewById(R.id.contact_detail_tv_username)).getText().toString());
        final TextView landline = detail.findViewById(R.id.datas_tv_landline);
        // Landline and address are awaited because they arrive after the screen is set up. Email
        // is asserted directly once the landline has arrived.
        StubSession.waitFor(() -> landline.getText().toString().equals("010-6000002"));
        assertEquals("lisi@example.com", ((TextView) detail.findViewById(R.id.datas_tv_email)).getText().toString());
        final TextView address = detail.findViewById(R.id.datas_tv_address);
        StubSession.waitFor(() -> address.getText().toString().equals("北京市朝阳区建国路88号"));

        detail.findViewById(R.id.contact_detail_ll_attention).performClick();
        StubSession.waitFor(() -> "关注成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The new follow is appended as the third entry, holding uid 1 and the followed member's
        // id 2.
        assertEquals("{\"uid\":\"1\",\"member\":\"2\"}", held("follows").get(2).toString());
        // Delivering a result to the list reloads it. The newly followed colleague is then listed
        // ahead of the one already followed.
        shadowOf(screen).receiveResult(intent, 0, null);
        StubSession.waitFor(() -> rows(list, R.id.contact_list_item_name).equals("李思* 赵六* 孙琪 王建国 吴悦 周杰"));

        // A second click on the same control unfollows, bringing the follows table back to two
        // entries.
        detail.findViewById(R.id.contact_detail_ll_attention).performClick();
        StubSession.waitFor(() -> "取消关注成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, held("follows").size());
    }

    @Test
    public void searchByNameOrPinyin() throws Exception {
        ContactListNew screen = open();
        screen.findViewById(R.id.contacts_et_search).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        EditText text = search.findViewById(R.id.et_search);
        ListView found = search.findViewById(R.id.lv_search);
        // Search must match a pinyin prefix shared by two names and a single character, and must
        // show the empty view when nothing matches.
        text.setText("zh");
        assertEquals("赵六 周杰", rows(found, R.id.search_item_item_name));
        text.setText("李");
        assertEquals("李思", rows(found, R.id.search_item_item_name));
        text.setText("xyz");
        assertEquals(View.VISIBLE, search.findViewById(R.id.empty).getVisibility());
    }
}
