/*
 * Covers customer contacts from two entry points: the customer detail screen and the all-contacts
 * screen opened from the manage grid. It tests adding with validation, editing from the long-press
 * menu and from the contact detail, deleting, counting and searching. It also checks that the grid
 * cell is hidden when rights deny it. The form helper builds AddContacts from a launched intent
 * and fills name and cellphone. The menu helper long-presses a named row and picks an item of the
 * dialog this opens. After each save the test waits for the form to finish, hands the result to
 * the list, and waits for the reload; the row helper checks what the server stored.
 */
package com.jalvizo.fuwumofang.customer;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.account.MainScreenTest;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.AddContacts;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.ContactsDetail;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.ContactsInfo;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.ContactsInfoSearchActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.CusContactsListActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.CustomInfoManageActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.customDetail.CustomerDetal_New;
import com.jalvizo.fuwumofang.bean.UserRightsBean;
import com.jalvizo.fuwumofang.global.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.jalvizo.fuwumofang.customer.CustomerDetailTest.open;
import static com.jalvizo.fuwumofang.customer.CustomerFormTest.row;
import static com.jalvizo.fuwumofang.customer.CustomerListTest.login;
import static com.jalvizo.fuwumofang.customer.CustomerListTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomerContactsTest {

    /**
     * Only name and cellphone are filled; callers set any other field before saving.
     */
    private static AddContacts form(Intent intent, String name, String cellphone) {
        AddContacts form = Robolectric.buildActivity(AddContacts.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.add_con_name)).setText(name);
        ((EditText) form.findViewById(R.id.add_con_cellphone)).setText(cellphone);
        return form;
    }

    private static void menu(ListView list, String name, int item) {
        // The row index is the name's position in the space-separated list texts, so names must
        // not contain spaces. A name that is not listed gives -1.
        int at = java.util.Arrays.asList(texts(list, R.id.item_user).split(" ")).indexOf(name);
        // Calls the long-click listener directly with a null view. In the dialog this opens, item
        // 0 edits and item 1 deletes.
        list.getOnItemLongClickListener().onItemLongClick(list, null, at, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    @Test
    public void customerContactsAddedEditedDeleted() throws Exception {
        login("admin");
        CustomerDetal_New detail = open("华信科技有限公司");
        final ListView records = detail.findViewById(R.id.listview);
        StubSession.waitFor(() -> records.getAdapter() != null);
        // Builds the first record row off-screen and clicks its contact control, which starts the
        // customer's contact list for result.
        records.getAdapter().getView(0, null, records).findViewById(R.id.contact).performClick();
        CusContactsListActivity contacts = Robolectric.buildActivity(CusContactsListActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        final ListView list = contacts.findViewById(R.id.listview);
        StubSession.waitFor(() -> list.getAdapter() != null);
        assertEquals("张伟 王芳", texts(list, R.id.item_user));

        contacts.findViewById(R.id.add_contacts).performClick();
        Intent intent = shadowOf(contacts).getNextStartedActivityForResult().intent;
        AddContacts add = form(intent, "李娜", "");
        add.findViewById(R.id.save_contacts).performClick();
        // An empty cellphone is refused with a toast, and the form stays open for the fields set
        // next.
        assertEquals("手机不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.add_con_cellphone)).setText("13922223333");
        ((EditText) add.findViewById(R.id.add_con_mail)).setText("lina@huaxin.example");
        add.findViewById(R.id.save_contacts).performClick();
        StubSession.waitFor(add::isFinishing);
        // Passing result 0 under the add request reloads the list with the new contact last.
        shadowOf(contacts).receiveResult(intent, 0, null);
        StubSession.waitFor(() -> texts(list, R.id.item_user).equals("张伟 王芳 李娜"));
        // The new contact is stored against customer id 1.
        assertEquals("1", row("customer_contacts", "name", "李娜").get("customer_id").getAsString());

        menu(list, "李娜", 0);
        intent = shadowOf(contacts).getNextStartedActivityForResult().intent;
        AddContacts edit = Robolectric.buildActivity(AddContacts.class, intent).setup().get();
        // The edit form opens pre-filled with the stored cellphone.
        assertEquals("13922223333", ((EditText) edit.findViewById(R.id.add_con_cellphone)).getText().toString());
        ((EditText) edit.findViewById(R.id.add_con_cellphone)).setText("13922229999");
        edit.findViewById(R.id.save_contacts).performClick();
        StubSession.waitFor(edit::isFinishing);
        assertEquals("13922229999", row("customer_contacts", "name", "李娜").get("cellphone").getAsString());
        // The names shown do not change after an edit. The reload is therefore detected by the
        // adapter becoming a different object from the one captured here.
        final ListAdapter before = list.getAdapter();
        shadowOf(contacts).receiveResult(intent, 0, null);
        StubSession.waitFor(() -> list.getAdapter() != before);

        // Position 2 is the edited contact, third in the list.
        list.performItemClick(null, 2, 0);
        intent = shadowOf(contacts).getNextStartedActivityForResult().intent;
        ContactsDetail shown = Robolectric.buildActivity(ContactsDetail.class, intent).setup().get();
        assertEquals("lina@huaxin.example", ((TextView) shown.findViewById(R.id.con_mail)).getText().toString());
        shown.findViewById(R.id.ll_edit).performClick();
        Intent again = shadowOf(shown).getNextStartedActivityForResult().intent;
        AddContacts change = Robolectric.buildActivity(AddContacts.class, again).setup().get();
        ((EditText) change.findViewById(R.id.add_con_wechat)).setText("lina_wx");
        change.findViewById(R.id.save_contacts).performClick();
        StubSession.waitFor(change::isFinishing);
        // Returning from the edit form refreshes the detail screen: the new wechat value appears,
        // and the earlier cellphone edit is still shown.
        shadowOf(shown).receiveResult(again, 0, null);
        StubSession.waitFor(() -> ((TextView) shown.findViewById(R.id.con_weichat)).getText().toString().equals("lina_wx"));
        assertEquals("13922229999", ((TextView) shown.findViewById(R.id.con_phone)).getText().toString());

        // Item 1 opens a confirmation. Confirming it removes the contact from the list and from
        // the server table.
        menu(list, "李娜", 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StubSession.waitFor(() -> texts(list, R.id.item_user).equals("张伟 王芳"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(row("customer_contacts", "name", "李娜"));
    }

    @Test
    public void countsAllContactsAndSearch() throws Exception {
        login("admin");
        Intent open = MainScreenTest.manageCell("客户管理");
        assertEquals(CustomInfoManageActivity.class.getName(), open.getComponent().getClassName());
        CustomInfoManageActivity manage = Robolectric.buildActivity(CustomInfoManageActivity.class, open).setup().get();
        // Both counters fill in after setup, so the test waits until neither is empty.
        StubSession.waitFor(() -> ((TextView) manage.findViewById(R.id.sum_con)).getText().length() > 0
                && ((TextView) manage.findViewById(R.id.sum_cus)).getText().length() > 0);
        // The new-customer counter is checked only as a lower bound of 12.
        assertTrue(Integer.parseInt(((TextView) manage.findViewById(R.id.new_cus)).getText().toString()) >= 12);
        manage.findViewById(R.id.cus_contacts).performClick();
        ContactsInfo all = Robolectric.buildActivity(ContactsInfo.class, shadowOf(manage).getNextStartedActivity()).setup().get();
        final ListView list = all.findViewById(R.id.listview);
        StubSession.waitFor(() -> list.getAdapter() != null);
        assertTrue(texts(list, R.id.item_user).contains("赵敏"));
        assertTrue(texts(list, R.id.item_company).contains("安达保险代理公司"));

        all.findViewById(R.id.add_contacts).performClick();
        Intent intent = shadowOf(all).getNextStartedActivityForResult().intent;
        AddContacts add = form(intent, "钱涛", "13933334444");
        final Spinner customer = add.findViewById(R.id.add_con_customer);
        StubSession.waitFor(() -> customer.getAdapter() != null);
        // Picks the customer by its spinner label. The loop does not stop at a match, so the last
        // matching entry wins.
        for (int i = 0; i < customer.getAdapter().getCount(); i++) {
            if (customer.getAdapter().getItem(i).equals("博雅教育咨询公司")) {
                customer.setSelection(i);
            }
        }
        add.findViewById(R.id.save_contacts).performClick();
        StubSession.waitFor(add::isFinishing);
        // The chosen customer is stored as customer id 8.
        assertEquals("8", row("customer_contacts", "name", "钱涛").get("customer_id").getAsString());
        shadowOf(all).receiveResult(intent, 0, null);
        // After the result, the reloaded list starts with the new contact.
        StubSession.waitFor(() -> texts(list, R.id.item_user).startsWith("钱涛"));

        all.findViewById(R.id.search).performClick();
        ContactsInfoSearchActivity search = Robolectric.buildActivity(ContactsInfoSearchActivity.class,
                shadowOf(all).getNextStartedActivity()).setup().get();
        // Clicking tv_search_cancle with an empty query shows a toast instead of searching.
        search.findViewById(R.id.tv_search_cancle).performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.et_search)).setText("zhaomin@");
        // A fragment of an email address is enough to match exactly one contact.
        search.findViewById(R.id.tv_search_cancle).performClick();
        final ListView found = search.findViewById(R.id.lv_search);
        StubSession.waitFor(() -> texts(found, R.id.item_user).equals("赵敏"));
        found.performItemClick(null, 0, 0);
        ContactsDetail detail = Robolectric.buildActivity(ContactsDetail.class, shadowOf(search).getNextStartedActivity()).setup().get();
        assertEquals("安达保险代理公司", ((TextView) detail.findViewById(R.id.con_company)).getText().toString());
        assertEquals("13900000006", ((TextView) detail.findViewById(R.id.con_phone)).getText().toString());

        // Storing a rights object under alluserrights whose only entry has right_view 0 makes
        // manageCell return null for the customer cell.
        SharePreferenceUtil.saveObject(App.getContext(), "alluserrights", UserRightsBean.objectFromData("{\"data\":[{\"right_id\":\"1001\",\"right_view\":0}]}"));
        assertNull(MainScreenTest.manageCell("客户管理"));
    }
}
