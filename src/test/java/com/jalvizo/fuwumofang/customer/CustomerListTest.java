/*
 * Tests the customer list: my customers, all customers with paging, another menu choice with
 * sorting, and search followed by delete. It also holds the shared helpers the other customer
 * tests import statically: login sets up the user the way the login screen does, held reads
 * StubServer's live tables by reflection, texts joins one TextView's text over a list's data rows,
 * and count and Api_find query held tables. Each test must call login first, since screens read
 * the stored uid and rights.
 */
package com.jalvizo.fuwumofang.customer;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.CustomInfo;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.CustomerInfoSearchActivity;
import com.jalvizo.fuwumofang.bean.LoginInfoBean;
import com.jalvizo.fuwumofang.bean.UserRightsBean;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomerListTest {

    /** Logs in and keeps the user's id and rights as the login screen does. */
    static void login(String user) throws Exception {
        // StubSession.login returns the login reply JSON, whose uid is stored under "uid" as the
        // screens expect.
        String info = StubSession.login(user, "123456");
        SharePreferenceUtil.saveString(App.getContext(), "uid", new Gson().fromJson(info, LoginInfoBean.class).getData().getUid());
        // A one-slot array lets the anonymous listener hand back the answer; null means the reply
        // is still pending.
        final String[] answer = new String[1];
        HttpConnection.GetUserRights(new OnResponseListener<String>() {
            public void onStart(int what) {
            }

            public void onSucceed(int what, Response<String> response) {
                answer[0] = response.get();
            }

            public void onFailed(int what, Response<String> response) {
                // A failed request stores an empty string, so the wait below still ends and the
                // rights are built from "".
                answer[0] = "";
            }

            public void onFinish(int what) {
            }
        });
        StubSession.waitFor(() -> answer[0] != null);
        // The rights are stored as an object under "alluserrights", the key the customer screens
        // read.
        SharePreferenceUtil.saveObject(App.getContext(), "alluserrights", UserRightsBean.objectFromData(answer[0]));
    }

    /**
     * StubServer keeps its tables in a private field named data, read here by reflection from
     * StubSession.server; the returned JsonArray is the live table, so later saves and deletes
     * show through it.
     */
    static JsonArray held(String table) throws Exception {
        Field data = StubServer.class.getDeclaredField("data");
        data.setAccessible(true);
        return ((JsonObject) data.get(StubSession.server)).getAsJsonArray(table);
    }

    /**
     * Joins the given TextView's text over every data row, separated by single spaces. Header rows
     * are skipped and footer rows cut off: with one header, three rows and one footer getCount is
     * 5, so positions 1 to 3 are read. A list with no adapter gives "".
     */
    static String texts(ListView list, int id) {
        StringBuilder b = new StringBuilder();
        int rows = list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
        for (int i = list.getHeaderViewsCount(); i < rows; i++) {
            View row = list.getAdapter().getView(i, null, list);
            b.append(((TextView) row.findViewById(id)).getText()).append(' ');
        }
        return b.toString().trim();
    }

    @Test
    public void myAndAllCustomersPagedAndSearched() throws Exception {
        login("admin");
        CustomInfo screen = Robolectric.buildActivity(CustomInfo.class).setup().get();
        final ListView list = screen.findViewById(R.id.listview);
        StubSession.waitFor(() -> list.getAdapter() != null);
        String mine = texts(list, R.id.item_title);
        // Each title is one space-free word, so the number of words equals the number of held
        // customers owned by "1".
        assertEquals(count(held("customers"), "customer_owner_id", "1"), mine.split(" ").length);
        assertTrue(mine, mine.indexOf("绿源食品有限公司") < mine.indexOf("金桥物流有限公司"));
        assertTrue(mine, mine.endsWith("华信科技有限公司"));
        // Removing every exact owner label should leave only spaces, which proves that each row
        // shows the admin as owner.
        assertEquals("", texts(list, R.id.item_user).replace("客户属于: 王建国", "").trim());

        screen.findViewById(R.id.top_switcher).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's content view holds a ViewGroup whose first child is the menu list; item 2
        // switches to all customers.
        ListView menu = (ListView) ((ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0)).getChildAt(0);
        menu.performItemClick(null, 2, 2);
        // Switching replaces the list view, so the wait first needs a different ListView instance
        // and then its adapter.
        StubSession.waitFor(() -> screen.findViewById(R.id.listview) != list
                && ((ListView) screen.findViewById(R.id.listview)).getAdapter() != null);
        final ListView all = screen.findViewById(R.id.listview);
        assertEquals("全部客户", ((TextView) screen.findViewById(R.id.top_tv)).getText().toString());
        // The first page of all customers holds ten rows.
        assertEquals(10, all.getAdapter().getCount() - all.getFooterViewsCount());
        // The expected full total leaves out customers whose owner id is empty, which the
        // all-customers list does not show.
        final int total = held("customers").size() - count(held("customers"), "customer_owner_id", "");
        all.setSelection(all.getAdapter().getCount() - 1);
        // Idling the main looper lets the selection settle so the list reports being at its last
        // row.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Field scroll = AbsListView.class.getDeclaredField("mOnScrollListener");
        scroll.setAccessible(true);
        ((AbsListView.OnScrollListener) scroll.get(all)).onScrollStateChanged(all, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        StubSession.waitFor(() -> all.getAdapter().getCount() - all.getFooterViewsCount() == total);
        assertTrue(texts(all, R.id.item_user).contains("客户属于: 孙琪"));

        screen.findViewById(R.id.top_switcher).performClick();
        // Menu item 1 shows a different subset, holding exactly these two customers.
        menu.performItemClick(null, 1, 1);
        StubSession.waitFor(() -> screen.findViewById(R.id.listview) != all
                && ((ListView) screen.findViewById(R.id.listview)).getAdapter() != null);
        assertEquals("恒通汽车销售公司 天成建筑工程公司", texts(screen.findViewById(R.id.listview), R.id.item_title));
        screen.findViewById(R.id.SortByRecorded).performClick();
        // Sorting by record reloads the list, and the wait ends once 天成 has moved to the top.
        StubSession.waitFor(() -> ((ListView) screen.findViewById(R.id.listview)).getAdapter() != null
                && texts((ListView) screen.findViewById(R.id.listview), R.id.item_title).startsWith("天成"));
    }

    /**
     * Opens the search screen with the given intent, which may be null, types the keyword and taps
     * tv_search_cancle, which starts the search.
     */
    private static CustomerInfoSearchActivity search(Intent from, String keyword) throws Exception {
        CustomerInfoSearchActivity screen = Robolectric.buildActivity(CustomerInfoSearchActivity.class, from).setup().get();
        ((EditText) screen.findViewById(R.id.et_search)).setText(keyword);
        screen.findViewById(R.id.tv_search_cancle).performClick();
        return screen;
    }

    @Test
    public void searchThenDeleteOnlyByTheOwner() throws Exception {
        // lisi's own search for 公司 returns four customers in this order.
        login("lisi");
        CustomInfo mine = Robolectric.buildActivity(CustomInfo.class).setup().get();
        mine.findViewById(R.id.SearchCustom).performClick();
        ListView own = search(shadowOf(mine).getNextStartedActivity(), "公司").findViewById(R.id.lv_search);
        StubSession.waitFor(() -> own.getAdapter() != null && own.getAdapter().getCount() > own.getFooterViewsCount());
        assertEquals("嘉禾农业发展公司 博雅教育咨询公司 新世纪酒店管理公司 天成建筑工程公司", texts(own, R.id.item_title));

        CustomerInfoSearchActivity screen = search(null, "华信");
        final ListView list = screen.findViewById(R.id.lv_search);
        StubSession.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getFooterViewsCount());
        assertEquals("华信科技有限公司", texts(list, R.id.item_title));
        // Long-pressing 华信, owned by another user, opens a list dialog; item 1 leads to a
        // confirmation, and the server refuses the delete.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StubSession.waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the refused delete, customer 1 is still held under its old name.
        assertEquals("华信科技有限公司", Api_find("1"));

        // Logging in again as admin overwrites the stored uid and rights, so the new screen acts
        // as admin.
        login("admin");
        CustomInfo customers = Robolectric.buildActivity(CustomInfo.class).setup().get();
        customers.findViewById(R.id.top_switcher).performClick();
        ListView menu = (ListView) ((ViewGroup) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView()).getChildAt(0)).getChildAt(0);
        menu.performItemClick(null, 2, 2);
        // The all-customers list must include 嘉禾 before its row position can be looked up.
        StubSession.waitFor(() -> texts((ListView) customers.findViewById(R.id.listview), R.id.item_title).contains("嘉禾"));
        final ListView all = customers.findViewById(R.id.listview);
        // The row is found by the same space-split position lookup as in CustomerDetailTest.open.
        all.getOnItemLongClickListener().onItemLongClick(all, null,
                Arrays.asList(texts(all, R.id.item_title).split(" ")).indexOf("嘉禾农业发展公司"), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_customer).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StubSession.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        StubSession.waitFor(() -> !texts((ListView) customers.findViewById(R.id.listview), R.id.item_title).contains("嘉禾"));
        // Customer 13 is removed, and so are its contacts.
        assertEquals(null, Api_find("13"));
        assertEquals(0, count(held("customer_contacts"), "customer_id", "13"));
    }

    /**
     * Returns the held name of the customer with this id, or null when there is none.
     */
    static String Api_find(String id) throws Exception {
        for (int i = 0; i < held("customers").size(); i++) {
            JsonObject o = held("customers").get(i).getAsJsonObject();
            if (o.get("id").getAsString().equals(id)) {
                return o.get("name").getAsString();
            }
        }
        return null;
    }

    /**
     * Counts the objects in the table whose key, read as a string, equals value exactly.
     */
    static int count(JsonArray table, String key, String value) {
        int n = 0;
        for (int i = 0; i < table.size(); i++) {
            if (table.get(i).getAsJsonObject().get(key).getAsString().equals(value)) {
                n++;
            }
        }
        return n;
    }
}
