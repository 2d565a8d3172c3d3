/*
 * Covers creating a customer and editing another one, checking the rows the server holds after
 * each save. The row helper finds a held record by one field and is reused by CustomerTeamTest.
 * The create form fills its level and industry spinners from the server, so the test waits for
 * their adapters before choosing entries.
 */
package com.jalvizo.fuwumofang.customer;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.CreateCustomer;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.CustomInfo;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.EditCustomer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.jalvizo.fuwumofang.customer.CustomerListTest.held;
import static com.jalvizo.fuwumofang.customer.CustomerListTest.login;
import static com.jalvizo.fuwumofang.customer.CustomerListTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomerFormTest {

    /**
     * Scans the named held table in order and returns the first object whose key, read as a
     * string, equals value, or null if none match; held is called again on every pass, so each
     * read sees the current data.
     */
    static JsonObject row(String table, String key, String value) throws Exception {
        for (int i = 0; i < held(table).size(); i++) {
            JsonObject o = held(table).get(i).getAsJsonObject();
            if (o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /**
     * Sets the text of the EditText with the given id on the given screen.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void createWithListsFromTheServerThenEdit() throws Exception {
        login("admin");
        CustomInfo list = Robolectric.buildActivity(CustomInfo.class).setup().get();
        list.findViewById(R.id.iv_create).performClick();
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        final CreateCustomer create = Robolectric.buildActivity(CreateCustomer.class, intent).setup().get();
        final Spinner level = create.findViewById(R.id.add_cus_level);
        // The spinner's adapter appears only after the level list comes back from the server.
        StubSession.waitFor(() -> level.getAdapter() != null);
        assertEquals(3, level.getAdapter().getCount());
        // An empty name is refused with a toast before any request.
        create.findViewById(R.id.cus_save).performClick();
        assertEquals("客户名称不能为空", ShadowToast.getTextOfLatestToast());

        type(create, R.id.add_cus_name, "星辰软件有限公司");
        type(create, R.id.add_cus_tellphone, "010-5550001");
        // Spinner positions are not ids: position 1 is saved as customer_level_id 2, and position
        // 2 is saved as 3 in the edit below.
        level.setSelection(1);
        ((Spinner) create.findViewById(R.id.add_cus_industry)).setSelection(1);
        type(create, R.id.add_con_name, "周敏");
        type(create, R.id.add_con_cellphone, "13911112222");
        create.findViewById(R.id.cus_save).performClick();
        // Saving finishes the form, so the wait ends once the server accepted the customer.
        StubSession.waitFor(create::isFinishing);
        JsonObject saved = row("customers", "name", "星辰软件有限公司");
        assertEquals(2, saved.get("customer_level_id").getAsInt());
        assertEquals(2, saved.get("customer_industry_id").getAsInt());
        // The new customer is owned by "1", the owner id the list test counts as the admin's own
        // customers.
        assertEquals("1", saved.get("customer_owner_id").getAsString());
        // The contact entered on the same form is saved with the new customer's id as its
        // customer_id.
        assertEquals(saved.get("id").getAsString(), row("customer_contacts", "name", "周敏").get("customer_id").getAsString());

        // Even a RESULT_CANCELED reply makes the list reload, after which the new customer is
        // expected to show first.
        shadowOf(list).receiveResult(intent, Activity.RESULT_CANCELED, null);
        StubSession.waitFor(() -> texts(list.findViewById(R.id.listview), R.id.item_title).startsWith("星辰软件有限公司"));
        final ListView customers = list.findViewById(R.id.listview);
        int at = Arrays.asList(texts(customers, R.id.item_title).split(" ")).indexOf("远航机械制造厂");
        // The long-press listener is called directly, with a null view, to open the row's action
        // dialog.
        customers.getOnItemLongClickListener().onItemLongClick(customers, null, at, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_customer).performClick();
        intent = shadowOf(list).getNextStartedActivityForResult().intent;
        final EditCustomer edit = Robolectric.buildActivity(EditCustomer.class, intent).setup().get();
        final Spinner editLevel = edit.findViewById(R.id.add_cus_level);
        StubSession.waitFor(() -> editLevel.getAdapter() != null);
        // The edit form preselects the customer's saved level once the level list has loaded.
        assertEquals("重要客户", editLevel.getSelectedItem());
        assertEquals("0571-8500004", ((EditText) edit.findViewById(R.id.add_cus_tellphone)).getText().toString());
        // A name of one space is refused too, so the check looks at trimmed text.
        type(edit, R.id.add_cus_name, " ");
        edit.findViewById(R.id.cus_save).performClick();
        assertEquals("客户名称不能为空", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.add_cus_name, "远航重工集团");
        type(edit, R.id.add_cus_tellphone, "0571-8500099");
        editLevel.setSelection(2);
        edit.findViewById(R.id.cus_save).performClick();
        StubSession.waitFor(edit::isFinishing);
        // A successful edit finishes with result code 111, which is what the list screen gets
        // back.
        assertEquals(111, shadowOf(edit).getResultCode());
        JsonObject edited = row("customers", "id", "4");
        assertEquals("远航重工集团", edited.get("name").getAsString());
        assertEquals("0571-8500099", edited.get("telephone").getAsString());
        assertEquals(3, edited.get("customer_level_id").getAsInt());
        // The industry was not touched and keeps its held value of 4.
        assertTrue(edited.get("customer_industry_id").getAsInt() == 4);
    }
}
