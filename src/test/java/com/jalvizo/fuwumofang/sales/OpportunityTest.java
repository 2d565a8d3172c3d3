/*
 * Exercises the sales opportunity screens under Robolectric against the stub session and the data
 * held by its server. It covers stage summaries with paging and creation, and a customer's
 * opportunities created, edited and deleted. It also checks an owner-only delete, an opportunity's
 * records, picture upload, detail and contacts, and detail loads with a missing flag and a stopped
 * server. Static helpers open activities, follow the intent a screen started, read list rows,
 * trigger load-more and pick dialog entries, and ContractTest reuses some of them. Results are fed
 * back by hand with receiveResult, so each test returns a result to the screen that started a form
 * before checking that it reloaded.
 */
package com.jalvizo.fuwumofang.sales;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.Utils.DepartNode;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.Utils.selectePic.SelectedPic;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.ViewLeft;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.AddContacts;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.CusContactsListActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.saleslead.AllSaleInfoPager;
import com.jalvizo.fuwumofang.View.fragment.manage.saleslead.AllSalesLeadMain;
import com.jalvizo.fuwumofang.View.fragment.manage.saleslead.CreateOpp;
import com.jalvizo.fuwumofang.View.fragment.manage.saleslead.CreateOppotunity;
import com.jalvizo.fuwumofang.View.fragment.manage.saleslead.OpptunityInfo;
import com.jalvizo.fuwumofang.View.fragment.manage.saleslead.OpptunityRecord;
import com.jalvizo.fuwumofang.View.fragment.manage.saleslead.SaleOppotunityData;
import com.jalvizo.fuwumofang.View.fragment.manage.saleslead.SalesLeadMain;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.GetMoreListView;
import com.jalvizo.fuwumofang.bean.UserRightsBean;
import com.jalvizo.fuwumofang.global.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpportunityTest {

    /** The row of a server table whose key has the value, or null. */
    static JsonObject held(String table, String key, String value) {
        // Reads the private data field of StubSession.server and scans the named table, which must
        // exist, and each of whose rows must hold key.
        for (JsonElement e : ReflectionHelpers.<JsonObject>getField(StubSession.server, "data").getAsJsonArray(table)) {
            // getAsString lets a numeric id 13 match the value "13". The first match wins, and the
            // returned object is the one inside the server data, so changing it changes that data.
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        // null when no row matches, which the delete tests assert.
        return null;
    }

    /** The texts of a list's rows in the view with the given id, each followed by '|'. */
    static String rows(ListView list, int id) {
        StringBuilder b = new StringBuilder();
        // Counts from the header count and stops before the footers, so only data rows are read,
        // and an empty string results while there is no adapter. Each row view is built fresh with
        // no convert view, so it reflects the adapter's data even if nothing is laid out.
        for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            b.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText()).append('|');
        }
        return b.toString();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible before it
        // is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent next(Activity from) {
        // Pops the next intent the activity started; each call consumes one, so a second call
        // reads the following start.
        return shadowOf(from).getNextStartedActivity();
    }

    static void loadMore(ListView list) {
        // Calls the GetMoreListView's private load-more listener directly, so list must be a
        // GetMoreListView.
        ReflectionHelpers.<GetMoreListView.MyrefreshLinstener>getField(list, "mListener").onLoadMore();
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Opens the form the screen started and waits for its sale stages. */
    static <T extends Activity> T form(Class<T> screen, Activity from) throws Exception {
        // The stage spinner gets an adapter only after the form's data loads, so callers can read
        // or set the stage once this returns.
        final T form = open(screen, next(from));
        StubSession.waitFor(() -> ((Spinner) form.findViewById(R.id.add_opp_salestage)).getAdapter() != null);
        return form;
    }

    static void longPressAndChoose(ListView list, int item) {
        // Always long-presses position 0 with a null view, then taps entry item of the AlertDialog
        // list that opens, so only the first row can be targeted.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, 0);
    }

    /**
     * Casts to the support AlertDialog, unlike the framework class used in TaskOperateTest, so the
     * latest dialog must be of that type.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void mineByStagePagedCreatedThenMyTeams() throws Exception {
        StubSession.login("admin", "123456");
        final AllSalesLeadMain main = open(AllSalesLeadMain.class, new Intent());
        final ListView stages = main.findViewById(R.id.lv);
        StubSession.waitFor(() -> stages.getAdapter() != null);
        // Each stage row shows a total and a count, and the first stage starts at 1,676,000.00
        // over 11 opportunities.
        assertTrue(rows(stages, R.id.item_tv), rows(stages, R.id.item_tv).startsWith("初步接洽(金额：1,676,000.00元，数量11个)|需求确定"));

        // drill is kept so it can later be returned to main as the request intent.
        stages.performItemClick(null, 0, 0);
        Intent drill = next(main);
        AllSaleInfoPager page = open(AllSaleInfoPager.class, drill);
        final ListView list = page.findViewById(R.id.listview);
        // The first page holds 11 rows, and one load-more appends the last opportunity of that
        // stage.
        StubSession.waitFor(() -> list.getCount() == 11);
        assertTrue(rows(list, R.id.item_title).startsWith("销售机会: 东方电子能耗管理|销售机会: 华信灾备中心|"));
        loadMore(list);
        StubSession.waitFor(() -> rows(list, R.id.item_title).endsWith("|销售机会: 华信新机房建设|"));

        click(page, R.id.iv_create);
        final CreateOpp create = form(CreateOpp.class, page);
        final Spinner customers = create.findViewById(R.id.add_opp_customer);
        StubSession.waitFor(() -> customers.getAdapter() != null);
        // The new form defaults to the first stage.
        assertEquals("初步接洽", ((Spinner) create.findViewById(R.id.add_opp_salestage)).getSelectedItem());
        type(create, R.id.add_opp_amount, "5000");
        click(create, R.id.add_opp_save);
        // Saving with an amount but no name is refused with a toast, and the form stays open.
        assertEquals("销售机会名称不能为空!", ShadowToast.getTextOfLatestToast());
        type(create, R.id.add_opp_name, "叉车保养");
        customers.setSelection(2);
        click(create, R.id.add_opp_save);
        // isFinishing turns true once the save has gone through and the form has closed itself.
        StubSession.waitFor(create::isFinishing);
        JsonObject made = held("sale_opportunities", "oppotunity_label", "叉车保养");
        // The held row carries the chosen customer, stage 1, owner 1 and the typed amount 5000.
        assertEquals(customers.getSelectedItem() + " 1 1 5000", made.get("customer_name").getAsString() + " "
                + made.get("customer_salestage_id").getAsString() + " " + made.get("oppo_owner_id").getAsString() + " " + made.get("money").getAsString());
        // Feeding a result to page by hand makes it reload, and the new opportunity then heads the
        // list.
        shadowOf(page).receiveResult(new Intent(page, CreateOpp.class), 0, null);
        StubSession.waitFor(() -> rows(list, R.id.item_title).startsWith("销售机会: 叉车保养|"));
        // Returning drill to main reloads the summary: 1,676,000.00 plus 5,000 gives 1,681,000.00,
        // and the count goes from 11 to 12.
        shadowOf(main).receiveResult(drill, 0, null);
        StubSession.waitFor(() -> rows(stages, R.id.item_tv).startsWith("初步接洽(金额：1,681,000.00元，数量12个)|"));

        // The top switcher opens the left view. Entry 1 of its first child list selects the team
        // view, which puts a new list in place of stages.
        click(main, R.id.top_switcher);
        ((ListView) ReflectionHelpers.<ViewLeft>getField(main, "mViewLeft").getChildAt(0)).performItemClick(null, 1, 1);
        // The new list has the same id, so identity with stages tells the old list from the new
        // one.
        StubSession.waitFor(() -> main.findViewById(R.id.lv) != stages && ((ListView) main.findViewById(R.id.lv)).getAdapter() != null);
        String team = rows((ListView) main.findViewById(R.id.lv), R.id.item_tv);
        // The team totals differ from the user's own: the first stage is empty, and the next two
        // hold one opportunity each.
        assertTrue(team, team.startsWith("初步接洽(金额：0.00元，数量0个)|需求确定(金额：150,000.00元，数量1个)|方案报价(金额：68,000.00元，数量1个)|"));
    }

    @Test
    public void aCustomersOpportunitiesCreatedEditedDeleted() throws Exception {
        StubSession.login("admin", "123456");
        // Gson parses the unquoted keys of this JSON, building the right bean for right 1008
        // passed with customer 2 and owner 1.
        Intent intent = new Intent().putExtra("customerId", "2").putExtra("oweruid", "1")
                .putExtra("mSaleOppRight", new Gson().fromJson("{right_id:'1008',right_op:1}", UserRightsBean.DataBean.class));
        SalesLeadMain main = open(SalesLeadMain.class, intent);
        final ListView list = main.findViewById(R.id.sales_opportunity_view);
        StubSession.waitFor(() -> list.getAdapter() != null);
        assertTrue(rows(list, R.id.title), rows(list, R.id.title).endsWith("|东方电子产线巡检|东方电子备件采购|"));
        SwipeRefreshLayout pull = main.findViewById(R.id.srf);
        // The refresh listener is called directly after setRefreshing(true), and the wait expects
        // the screen to clear the spinner when its reload ends.
        pull.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        StubSession.waitFor(() -> !pull.isRefreshing());

        click(main, R.id.iv_create);
        final CreateOppotunity create = form(CreateOppotunity.class, main);
        type(create, R.id.add_opp_name, "年度培训");
        click(create, R.id.add_opp_save);
        // With a name but no amount, saving is refused with a toast.
        assertEquals("预期金额不能为空!", ShadowToast.getTextOfLatestToast());
        type(create, R.id.add_opp_amount, "12000");
        ((Spinner) create.findViewById(R.id.add_opp_salestage)).setSelection(2);
        click(create, R.id.add_opp_save);
        StubSession.waitFor(create::isFinishing);
        JsonObject made = held("sale_opportunities", "oppotunity_label", "年度培训");
        // The held row is for customer 2, at the stage id 3 that the spinner's third entry gives,
        // with amount 12000.
        assertEquals("2 3 12000", made.get("customer_id").getAsString() + " " + made.get("customer_salestage_id").getAsString()
                + " " + made.get("money").getAsString());

        shadowOf(main).receiveResult(new Intent(main, CreateOppotunity.class), 0, null);
        // After the result is fed back, the new opportunity is row 0, which is the row
        // longPressAndChoose presses.
        StubSession.waitFor(() -> rows(list, R.id.title).startsWith("年度培训|"));
        // Dialog entry 0 opens the edit form for that row.
        longPressAndChoose(list, 0);
        final CreateOppotunity edit = form(CreateOppotunity.class, main);
        // The edit form preselects the stage saved before.
        assertEquals("方案报价", ((Spinner) edit.findViewById(R.id.add_opp_salestage)).getSelectedItem());
        type(edit, R.id.add_opp_amount, "15000");
        click(edit, R.id.add_opp_save);
        StubSession.waitFor(edit::isFinishing);
        // made is the server's own object, so the edited amount 15000 shows in it without another
        // lookup.
        assertEquals("15000", made.get("money").getAsString());

        // Entry 1 of the same dialog asks to delete, and confirming removes the row from both the
        // list and the server table.
        longPressAndChoose(list, 1);
        confirm();
        StubSession.waitFor(() -> !rows(list, R.id.title).contains("年度培训"));
        assertNull(held("sale_opportunities", "oppotunity_label", "年度培训"));
    }

    @Test
    public void onlyTheOwnerDeletesAnOpportunity() throws Exception {
        StubSession.login("lisi", "123456");
        // lisi opens stage 3 with selected type 2 and sees one opportunity, id 13.
        AllSaleInfoPager page = open(AllSaleInfoPager.class, new Intent().putExtra("customerSalestageId", "3").putExtra("mSelectedType", 2));
        final ListView list = page.findViewById(R.id.listview);
        StubSession.waitFor(() -> list.getAdapter() != null);
        assertEquals("销售机会: 恒通展厅大屏|", rows(list, R.id.item_title));
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_customer).performClick();
        confirm();
        // The refusal arrives as a toast after the confirm, and the server row keeps its label.
        StubSession.waitFor(() -> "只有负责人可以删除该销售机会".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("恒通展厅大屏", held("sale_opportunities", "id", "13").get("oppotunity_label").getAsString());
    }

    @Test
    public void anOpportunitysRecordsDetailAndContacts() throws Exception {
        StubSession.login("admin", "123456");
        // Rights 1221 and 1222 are stored under alluserrights before any of these screens open.
        SharePreferenceUtil.saveObject(App.getContext(), "alluserrights",
                UserRightsBean.objectFromData("{data:[{right_id:'1221',right_op:1},{right_id:'1222',right_op:1}]}"));
        SalesLeadMain main = open(SalesLeadMain.class, new Intent().putExtra("customerId", "2"));
        final ListView opps = main.findViewById(R.id.sales_opportunity_view);
        StubSession.waitFor(() -> opps.getAdapter() != null);
        // Count minus 2 picks an entry near the end of the list; here it is the opportunity the
        // records below link to as 3.
        opps.performItemClick(null, opps.getCount() - 2, 0);
        final OpptunityRecord record = open(OpptunityRecord.class, next(main));
        final ListView records = record.findViewById(R.id.listview);
        assertEquals("东方电子备件采购 预期金额:50,000.00", ((TextView) record.findViewById(R.id.header_title)).getText() + " "
                + ((TextView) record.findViewById(R.id.header_money)).getText());
        click(record, R.id.submit);
        // Submitting with no text is refused with a toast.
        assertEquals("请输入记录内容", ShadowToast.getTextOfLatestToast());
        type(record, R.id.et_value_submit, "客户确认续签意向");
        click(record, R.id.submit);
        StubSession.waitFor(() -> rows(records, R.id.content).equals("客户确认续签意向|"));
        // The new record is tied to opportunity 3 through saleoppo.
        assertEquals("3", held("customer_records", "content", "客户确认续签意向").get("saleoppo").getAsString());

        click(record, R.id.bt_selecte_pic);
        SelectedPic pic = open(SelectedPic.class, next(record));
        click(pic, R.id.selected_pic_add);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 by 30 bitmap compressed to PNG gives the bytes the shadow content resolver returns
        // for uri, so the picker result points at a readable image.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(pic.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // next(pic) is the intent the add tap started; answering it with RESULT_OK and uri
        // attaches the image.
        shadowOf(pic).receiveResult(next(pic), Activity.RESULT_OK, new Intent().setData(uri));
        type(pic, R.id.selected_pic_et_comment, "现场照片");
        click(pic, R.id.selected_pic_send);
        StubSession.waitFor(pic::isFinishing);
        // A RESULT_OK from the picture screen makes the record list reload, and the newer record
        // lists first.
        shadowOf(record).receiveResult(new Intent(record, SelectedPic.class), Activity.RESULT_OK, null);
        StubSession.waitFor(() -> rows(records, R.id.content).equals("现场照片|客户确认续签意向|"));
        // The picture record is on opportunity 3 and holds one attachment.
        assertEquals("3 1", held("customer_records", "content", "现场照片").get("saleoppo").getAsString() + " "
                + held("customer_records", "content", "现场照片").getAsJsonArray("attachment").size());

        click(record, R.id.customer_detail);
        final OpptunityInfo info = open(OpptunityInfo.class, next(record));
        final TextView stage = info.findViewById(R.id.opp_salestage);
        StubSession.waitFor(() -> stage.getText().length() > 0);
        // The detail shows the stage, the amount with grouping and two decimals, and the promise
        // flag.
        assertEquals("需求确定 50,000.00 否", stage.getText() + " " + ((TextView) info.findViewById(R.id.opp_amount)).getText()
                + " " + ((TextView) info.findViewById(R.id.opp_prim)).getText());
        click(info, R.id.edit_opp);
        final CreateOppotunity edit = form(CreateOppotunity.class, info);
        ((Spinner) edit.findViewById(R.id.add_opp_salestage)).setSelection(2);
        click(edit, R.id.add_opp_save);
        StubSession.waitFor(edit::isFinishing);
        // The edit form's own result intent is passed back to info, which then shows the new
        // stage.
        shadowOf(info).receiveResult(new Intent(info, CreateOppotunity.class), 0, shadowOf(edit).getResultIntent());
        StubSession.waitFor(() -> stage.getText().equals("方案报价"));
        assertEquals("3", held("sale_opportunities", "id", "3").get("customer_salestage_id").getAsString());

        click(record, R.id.contact);
        CusContactsListActivity contacts = open(CusContactsListActivity.class, next(record));
        final ListView people = contacts.findViewById(R.id.listview);
        // The opportunity starts with one contact.
        StubSession.waitFor(() -> rows(people, R.id.item_user).equals("刘洋|"));
        click(contacts, R.id.add_contacts);
        AddContacts add = open(AddContacts.class, next(contacts));
        type(add, R.id.add_con_name, "孙丽");
        type(add, R.id.add_con_cellphone, "13900000009");
        click(add, R.id.save_contacts);
        StubSession.waitFor(add::isFinishing);
        // After the new contact is saved, feeding a result to contacts reloads the list to two
        // rows.
        shadowOf(contacts).receiveResult(new Intent(contacts, AddContacts.class), 0, null);
        StubSession.waitFor(() -> rows(people, R.id.item_user).equals("刘洋|孙丽|"));
        // Row 0 is long-pressed and entry 1 confirmed, which drops the first contact from the list
        // and the server row with contactid 3.
        longPressAndChoose(people, 1);
        confirm();
        StubSession.waitFor(() -> rows(people, R.id.item_user).equals("孙丽|"));
        assertNull(held("sale_opportunity_contacts", "contactid", "3"));
        click(contacts, R.id.select_time);
        DepartNode chosen = new DepartNode();
        chosen.deptid = "3";
        ArrayList<DepartNode> picked = new ArrayList<>(Collections.singletonList(chosen));
        // Answers the select_time start with result code 1 and a list of one DepartNode with
        // deptid 3, after which both contacts are listed.
        shadowOf(contacts).receiveResult(next(contacts), 1, new Intent().putExtra("selectedUser", picked));
        StubSession.waitFor(() -> rows(people, R.id.item_user).equals("刘洋|孙丽|"));
    }

    @Test
    public void anOpportunityWithoutAPromiseFlagShowsAndAFailedLoadClosesItsWindow() throws Exception {
        StubSession.login("admin", "123456");
        // held returns the server's own row, so removing is_promise here changes what the detail
        // screen loads.
        held("sale_opportunities", "id", "3").remove("is_promise");
        Intent intent = new Intent().putExtra("dataBean", new Gson().fromJson("{id:'3'}", SaleOppotunityData.DataBeanX.DataBean.class));
        final TextView amount = open(OpptunityInfo.class, intent).findViewById(R.id.opp_amount);
        StubSession.waitFor(() -> amount.getText().length() > 0);
        // The amount still shows formatted with the flag absent.
        assertEquals("50,000.00", amount.getText().toString());
        // With the server stopped, the next screen's load fails.
        StubSession.server.stop();
        // mDialog is the second screen's progress dialog, read right after setup.
        final ProgressDialog progress = ReflectionHelpers.getField(open(OpptunityInfo.class, intent), "mDialog");
        // The failure message replaces the dialog's text, and the dialog is then dismissed.
        StubSession.waitFor(() -> "获取数据失败".contentEquals(shadowOf(progress).getMessage()));
        StubSession.waitFor(() -> !progress.isShowing());
    }
}
