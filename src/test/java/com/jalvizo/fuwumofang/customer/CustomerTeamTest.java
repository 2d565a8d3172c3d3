/*
 * Exercises customer teams and customer transfer. openTeam logs in as admin, opens 华信科技有限公司
 * through CustomerDetailTest.open, waits until the detail header shows both team entries, then
 * opens TeamManager from it. Checks run against both the screen rows and the customer_shares table
 * for customer 1, reached through the statics imported from the sibling tests. The last test opens
 * the customer info screen and then transfers a customer to another user along with a chosen sale
 * opportunity.
 */
package com.jalvizo.fuwumofang.customer;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.View.fragment.contacts.ContactsBean;
import com.jalvizo.fuwumofang.View.fragment.contacts.selectUser.UserContainer;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.CustomInfo;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.SelectedSaleOpp;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.customDetail.CustomerDetal;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.customDetail.CustomerDetal_New;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.customDetail.TeamManager;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.customDetail.TeamSelectUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static com.jalvizo.fuwumofang.customer.CustomerDetailTest.open;
import static com.jalvizo.fuwumofang.customer.CustomerFormTest.row;
import static com.jalvizo.fuwumofang.customer.CustomerListTest.held;
import static com.jalvizo.fuwumofang.customer.CustomerListTest.login;
import static com.jalvizo.fuwumofang.customer.CustomerListTest.count;
import static com.jalvizo.fuwumofang.customer.CustomerListTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomerTeamTest {

    /**
     * Adapter position 0 of the detail list is the customer header with the info, team and
     * related-affairs buttons; a fresh view is inflated on each call.
     */
    private static View header(CustomerDetal_New detail) {
        ListView list = detail.findViewById(R.id.listview);
        return list.getAdapter().getView(0, null, list);
    }

    /** 华信's team screen, opened as admin from the customer's detail once its team has loaded. */
    private static TeamManager openTeam() throws Exception {
        login("admin");
        CustomerDetal_New detail = open("华信科技有限公司");
        // Two children in the user strip means both team entries, a person and a department, have
        // loaded, so the team screen opens with current data.
        StubSession.waitFor(() -> ((ListView) detail.findViewById(R.id.listview)).getAdapter() != null
                && ((LinearLayout) header(detail).findViewById(R.id.linearLayoutMenu_user)).getChildCount() == 2);
        header(detail).findViewById(R.id.select_to).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(TeamManager.class, intent).setup().get();
    }

    private static void waitForShares(int rows) throws Exception {
        // held throws checked exceptions, which the lambda cannot pass on, so a failed read counts
        // as not yet done and the wait keeps polling.
        StubSession.waitFor(() -> {
            try {
                return count(held("customer_shares"), "customer_id", "1") == rows;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void teamMembersAddedAndRemoved() throws Exception {
        TeamManager team = openTeam();
        final ListView members = team.findViewById(R.id.TeamMember);
        // Before any change the team has two rows, 李思 and the department 总经办.
        StubSession.waitFor(() -> members.getAdapter().getCount() == 2);
        assertEquals("王建国", ((TextView) team.findViewById(R.id.owner_txt)).getText().toString());
        assertEquals("李思 总经办", texts(members, R.id.title));

        team.findViewById(R.id.add_contacts).performClick();
        Intent pick = shadowOf(team).getNextStartedActivityForResult().intent;
        TeamSelectUser select = Robolectric.buildActivity(TeamSelectUser.class, pick).setup().get();
        final ListView users = select.findViewById(R.id.selectUser_lv);
        StubSession.waitFor(() -> users.getAdapter() != null);
        // Checks only the row named 孙琪 among the users offered.
        for (int i = 0; i < users.getAdapter().getCount(); i++) {
            View row = users.getAdapter().getView(i, null, users);
            if (((TextView) row.findViewById(R.id.contact_list_item_name)).getText().toString().equals("孙琪")) {
                ((CheckBox) row.findViewById(R.id.select_checkbox)).setChecked(true);
            }
        }
        select.findViewById(R.id.selectuser_affirm).performClick();
        // The picker's result is forwarded to the team screen by hand, and the team screen then
        // saves the new share.
        shadowOf(team).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        StubSession.waitFor(() -> members.getAdapter().getCount() == 3);
        // The new member is listed between the existing person and the department.
        assertEquals("李思 孙琪 总经办", texts(members, R.id.title));
        assertEquals(3, count(held("customer_shares"), "customer_id", "1"));

        View second = members.getAdapter().getView(1, null, members);
        // The remove button is revealed by show_operator, so it is tapped first; row 1 is 孙琪.
        second.findViewById(R.id.show_operator).performClick();
        second.findViewById(R.id.remove_member).performClick();
        waitForShares(2);
        assertEquals("李思 总经办", texts(members, R.id.title));
        // The department share has type "2" and is shared to 1 for customer 1.
        JsonObject dept = row("customer_shares", "type", "2");
        assertEquals("1 1", dept.get("customer_id").getAsString() + " " + dept.get("shareto").getAsString());
    }

    @Test
    public void teamDepartmentRemoved() throws Exception {
        TeamManager team = openTeam();
        final ListView members = team.findViewById(R.id.TeamMember);
        StubSession.waitFor(() -> members.getAdapter().getCount() == 2);
        // Row 1 is the department here, since no member has been added, so this removes 总经办 and
        // leaves one share.
        members.getAdapter().getView(1, null, members).findViewById(R.id.remove_member).performClick();
        waitForShares(1);
        assertEquals("李思", texts(members, R.id.title));
    }

    @Test
    public void detailThenTransferWithChosenOpportunities() throws Exception {
        login("admin");
        CustomerDetal_New detail = open("东方电子股份公司");
        StubSession.waitFor(() -> ((ListView) detail.findViewById(R.id.listview)).getAdapter() != null);
        header(detail).findViewById(R.id.customer_detail).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
        CustomerDetal info = Robolectric.buildActivity(CustomerDetal.class, intent).setup().get();
        // The info screen fills its fields after its own request, so a non-empty name marks the
        // data as loaded.
        StubSession.waitFor(() -> ((TextView) info.findViewById(R.id.cus_name)).getText().length() > 0);
        assertEquals("东方电子股份公司", ((TextView) info.findViewById(R.id.cus_name)).getText().toString());
        assertEquals("普通客户", ((TextView) info.findViewById(R.id.cus_level)).getText().toString());
        assertEquals("信息技术", ((TextView) info.findViewById(R.id.con_industry)).getText().toString());

        detail.findViewById(R.id.oprate).performClick();
        // The transfer choice in the operations dialog opens a user picker for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.transfer_customer).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        ArrayList<ContactsBean> chosen = new ArrayList<>();
        chosen.add(new ContactsBean("李思", "2", "", "", "", 0, ""));
        // The picked user is returned as a UserContainer with one ContactsBean for 李思; the saved
        // owner becomes "2" below. With that result the detail starts the sale opportunity picker
        // next.
        shadowOf(detail).receiveResult(pick, 0, new Intent().putExtra("userContainer", new UserContainer(chosen)));
        Intent opps = shadowOf(detail).getNextStartedActivityForResult().intent;

        SelectedSaleOpp cancel = Robolectric.buildActivity(SelectedSaleOpp.class, opps).setup().get();
        // Cancelling the opportunity picker leaves the customer with owner "1", so nothing is
        // transferred.
        cancel.findViewById(R.id.unsure).performClick();
        shadowOf(detail).receiveResult(opps, shadowOf(cancel).getResultCode(), shadowOf(cancel).getResultIntent());
        assertEquals("1", row("customers", "id", "2").get("customer_owner_id").getAsString());

        // A second picker built from the same intent; its first two rows are this customer's
        // opportunities.
        SelectedSaleOpp select = Robolectric.buildActivity(SelectedSaleOpp.class, opps).setup().get();
        final ListView list = select.findViewById(R.id.lv_select_depart);
        StubSession.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        assertTrue(texts(list, R.id.tv).startsWith("东方电子备件采购 东方电子产线巡检"));
        ((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.cb_check)).setChecked(true);
        select.findViewById(R.id.sure).performClick();
        shadowOf(detail).receiveResult(opps, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // The detail finishes once the transfer is saved.
        StubSession.waitFor(detail::isFinishing);
        assertEquals("2", row("customers", "id", "2").get("customer_owner_id").getAsString());
        assertEquals("1", row("sale_opportunities", "id", "3").get("oppo_owner_id").getAsString());
        assertEquals("2", row("sale_opportunities", "id", "4").get("oppo_owner_id").getAsString());
        final ListView mine = Robolectric.buildActivity(CustomInfo.class).setup().get().findViewById(R.id.listview);
        StubSession.waitFor(() -> mine.getAdapter() != null);
        // A freshly built my-customers list no longer shows the transferred customer.
        assertFalse(texts(mine, R.id.item_title).contains("东方"));
    }
}
