/*
 * Checks the contract screens under Robolectric, logged in as admin through the stub session. It
 * covers the contract type list, a type's template page with its paged contract list, and the
 * switch to a board view that sorts on repeated taps. It also checks a type that has no templates.
 * Rows are read with OpportunityTest's rows and this file's texts, which build adapter views
 * directly rather than reading laid-out children.
 */
package com.jalvizo.fuwumofang.sales;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.View.fragment.manage.contract.ContractInfo;
import com.jalvizo.fuwumofang.View.fragment.manage.contract.ContractList;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.GetMoreListView;
import com.yuyh.library.BubblePopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static com.jalvizo.fuwumofang.sales.OpportunityTest.next;
import static com.jalvizo.fuwumofang.sales.OpportunityTest.open;
import static com.jalvizo.fuwumofang.sales.OpportunityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContractTest {

    @Test
    public void contractsOfATemplatePagedThenOnTheBoardSorted() throws Exception {
        StubSession.login("admin", "123456");
        ContractList types = open(ContractList.class, new Intent());
        final ListView list = types.findViewById(R.id.list);
        StubSession.waitFor(() -> list.getAdapter() != null);
        assertEquals("销售合同|服务合同|采购合同|", rows(list, R.id.service_dir_item_name));

        // Tapping the first type starts ContractInfo, and next returns that started intent so the
        // screen can be built from it.
        list.performItemClick(null, 0, 0);
        final ContractInfo info = open(ContractInfo.class, next(types));
        // The list view may not exist until the page's data arrives, so the wait checks it for
        // null before reading its adapter.
        StubSession.waitFor(() -> info.findViewById(R.id.contract_listview) != null
                && ((ListView) info.findViewById(R.id.contract_listview)).getAdapter() != null);
        assertEquals("设备销售模板", ((TextView) info.findViewById(R.id.name)).getText());
        info.findViewById(R.id.select_time).performClick();
        // The time filter popup lives in the private field mBottomWindow. Selecting its all entry
        // makes the first page show 11 rows.
        ReflectionHelpers.<BubblePopupWindow>getField(info, "mBottomWindow").getContentView().findViewById(R.id.all).performClick();
        final GetMoreListView normal = info.findViewById(R.id.contract_listview);
        StubSession.waitFor(() -> rows(normal, R.id.con_name).startsWith("天成监控摄像合同|华信备用电源合同|") && normal.getCount() == 11);
        // mListener is the list's load-more callback, and calling it directly fetches the next
        // page without scrolling, taking the count from 11 to 12.
        ReflectionHelpers.<GetMoreListView.MyrefreshLinstener>getField(normal, "mListener").onLoadMore();
        StubSession.waitFor(() -> normal.getCount() == 12);
        // The joined row text is passed as the assertion message, so a failure shows the whole
        // list.
        assertTrue(rows(normal, R.id.con_name), rows(normal, R.id.con_name).endsWith("东方电子旧机回收合同|"));
        assertEquals("收款 李思 90000元", texts(normal, 0, R.id.con_opp, R.id.con_person, R.id.con_money));

        // change_view puts a new list under the same id, so the wait checks identity against
        // normal before counting its 11 rows.
        info.findViewById(R.id.change_view).performClick();
        StubSession.waitFor(() -> info.findViewById(R.id.contract_listview) != normal
                && ((ListView) info.findViewById(R.id.contract_listview)).getCount() == 11);
        final GetMoreListView board = info.findViewById(R.id.contract_listview);
        // After one tap on this sort, the first row shows 80000.0 received and invoiced at
        // 100.00%, and a second tap puts a different contract first.
        info.findViewById(R.id.sort_pay_recevice).performClick();
        StubSession.waitFor(() -> rows(board, R.id.con_name).startsWith("东方电子工控机合同|华信服务器采购合同|"));
        assertEquals("已收款80000.0元 已开发票80000.0元 100.00%", texts(board, 0, R.id.con_receipts_tv, R.id.con_bill_tv, R.id.con_project_tv));
        info.findViewById(R.id.sort_pay_recevice).performClick();
        StubSession.waitFor(() -> rows(board, R.id.con_name).startsWith("天成门禁设备合同|"));
    }

    @Test
    public void aTypeWithoutTemplatesShowsEmpty() throws Exception {
        StubSession.login("admin", "123456");
        // Opening ContractInfo directly with name and id extras for type 3 skips the type list.
        final ContractInfo info = open(ContractInfo.class, new Intent().putExtra("name", "采购合同").putExtra("id", "3"));
        StubSession.waitFor(() -> info.findViewById(R.id.empty).isShown());
        // With no templates the empty view is shown and the top switcher is INVISIBLE, not GONE.
        assertEquals(android.view.View.INVISIBLE, info.findViewById(R.id.top_switcher).getVisibility());
    }

    /**
     * Builds the adapter's view for position and joins the texts of the given views in the order
     * of ids, separated by single spaces. Each id must name a TextView in that row, or the cast
     * fails.
     */
    static String texts(ListView list, int position, int... ids) {
        android.view.View row = list.getAdapter().getView(position, null, list);
        StringBuilder b = new StringBuilder();
        for (int id : ids) {
            // The separator is added only once b holds text, so an empty first text also leaves
            // the next one without a leading space.
            b.append(b.length() > 0 ? " " : "").append(((TextView) row.findViewById(id)).getText());
        }
        return b.toString();
    }
}
