/*
 * Robolectric run of the customer pool screens against the StubSession server, acting as lisi. A
 * customer is claimed out of a pool, and the stored row and the pool counts are checked. The same
 * customer is then sent back to a different pool from the customer list. Each screen is built from
 * the intent the previous one started. Results are handed back with receiveResult, so a list
 * reloads the way it would after a real child screen closes.
 */
package com.jalvizo.fuwumofang.customer;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.View.fragment.manage.PublicSea.PublicSeaInfo;
import com.jalvizo.fuwumofang.View.fragment.manage.PublicSea.PublicSeaMain;
import com.jalvizo.fuwumofang.View.fragment.manage.PublicSea.SelectPublicSea;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.CustomInfo;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.customDetail.CustomerDetal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.jalvizo.fuwumofang.customer.CustomerFormTest.row;
import static com.jalvizo.fuwumofang.customer.CustomerListTest.login;
import static com.jalvizo.fuwumofang.customer.CustomerListTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublicSeaTest {

    @Test
    public void takeFromThePoolThenSendBack() throws Exception {
        login("lisi");
        PublicSeaMain pools = Robolectric.buildActivity(PublicSeaMain.class).setup().get();
        final ListView list = pools.findViewById(R.id.public_sea_view);
        // The adapter fills only after the stubbed request answers, so waitFor polls until both
        // pools are listed before any text is read.
        StubSession.waitFor(() -> list.getAdapter().getCount() == 2);
        // texts joins the row titles with single spaces; the number in brackets matches the pool's
        // customers, two for 华南公海 as the next screen shows.
        assertEquals("华南公海(2) 华北公海(1)", texts(list, R.id.title));
        list.performItemClick(null, 0, 0);
        // This same intent is passed back as the request on the receiveResult call further down.
        Intent intent = shadowOf(pools).getNextStartedActivityForResult().intent;
        PublicSeaInfo pool = Robolectric.buildActivity(PublicSeaInfo.class, intent).setup().get();
        assertEquals("华南公海", ((TextView) pool.findViewById(R.id.public_sea_name)).getText().toString());
        StubSession.waitFor(() -> texts(pool.findViewById(R.id.listview), R.id.item_title).length() > 0);
        assertEquals("北方钢铁贸易公司 华南纺织进出口公司", texts(pool.findViewById(R.id.listview), R.id.item_title));
        ((ListView) pool.findViewById(R.id.listview)).performItemClick(null, 1, 0);
        Intent claim = shadowOf(pool).getNextStartedActivityForResult().intent;
        CustomerDetal detail = Robolectric.buildActivity(CustomerDetal.class, claim).setup().get();
        StubSession.waitFor(() -> ((TextView) detail.findViewById(R.id.cus_name)).getText().length() > 0);
        assertEquals("华南纺织进出口公司", ((TextView) detail.findViewById(R.id.cus_name)).getText().toString());
        assertEquals("领取客户", ((TextView) detail.findViewById(R.id.operator_view)).getText().toString());
        // From a pool, this button performs the claim shown as 领取客户; the detail screen finishes
        // once the server has answered.
        detail.findViewById(R.id.edit_custom).performClick();
        StubSession.waitFor(detail::isFinishing);
        // A claimed customer gets the logged-in user's id "2" as owner and loses its pool id.
        assertEquals("2", row("customers", "id", "14").get("customer_owner_id").getAsString());
        assertEquals("", row("customers", "id", "14").get("leadgroupid").getAsString());
        // Result code 0 (RESULT_CANCELED) still makes the pool list reload, which the wait then
        // proves by 华南公海 dropping from 2 to 1.
        shadowOf(pools).receiveResult(intent, 0, null);
        StubSession.waitFor(() -> texts(list, R.id.title).equals("华南公海(1) 华北公海(1)"));

        CustomInfo mine = Robolectric.buildActivity(CustomInfo.class).setup().get();
        StubSession.waitFor(() -> texts(mine.findViewById(R.id.listview), R.id.item_title).contains("华南纺织进出口公司"));
        final ListView customers = mine.findViewById(R.id.listview);
        // The row index comes from splitting the joined titles on spaces, which holds only while
        // no title contains a space.
        int at = Arrays.asList(texts(customers, R.id.item_title).split(" ")).indexOf("华南纺织进出口公司");
        // The long-click listener is called directly, not by touch, to open the row's action
        // dialog.
        customers.getOnItemLongClickListener().onItemLongClick(customers, null, at, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.return_publicsea).performClick();
        Intent choose = shadowOf(mine).getNextStartedActivityForResult().intent;
        SelectPublicSea select = Robolectric.buildActivity(SelectPublicSea.class, choose).setup().get();
        final ListView seas = select.findViewById(R.id.public_sea_view);
        StubSession.waitFor(() -> seas.getAdapter().getCount() == 2);
        select.findViewById(R.id.selectuser_affirm).performClick();
        // With no pool ticked, confirming must raise this toast instead of returning a result.
        assertEquals("未选择公海池！", ShadowToast.getTextOfLatestToast());
        // Row 1 (华北公海) is built through getView and its checkbox view clicked, so the selection
        // happens outside any on-screen row.
        View north = seas.getAdapter().getView(1, null, seas);
        north.findViewById(R.id.selct_publicsea).performClick();
        select.findViewById(R.id.selectuser_affirm).performClick();
        // The picker's own result code and intent go back to the customer list, which then returns
        // the customer to the chosen pool.
        shadowOf(mine).receiveResult(choose, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        StubSession.waitFor(() -> !texts(mine.findViewById(R.id.listview), R.id.item_title).contains("华南纺织"));
        // Row 1 of the picker is stored as pool id "2", and the owner is cleared.
        assertEquals("2", row("customers", "id", "14").get("leadgroupid").getAsString());
        assertTrue(row("customers", "id", "14").get("customer_owner_id").getAsString().isEmpty());
    }
}
