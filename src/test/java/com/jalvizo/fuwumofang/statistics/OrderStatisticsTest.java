/*
 * Drives the statistics tab through the title switcher's third entry and checks the work-order
 * analysis from start to finish. At first the menu holds one flow, and ranking is refused until
 * that flow is chosen. The filters are then set with the shared helpers of
 * SingleFlowStatisticsTest, and the ranking and detail lists are read row by row. Each
 * server-driven step is followed by StubSession.waitFor, because the lists fill asynchronously and
 * an earlier read would see empty or stale adapters.
 */
package com.jalvizo.fuwumofang.statistics;

import android.view.ViewGroup;
import android.widget.ListView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.View.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.jalvizo.fuwumofang.statistics.SingleFlowStatisticsTest.choices;
import static com.jalvizo.fuwumofang.statistics.SingleFlowStatisticsTest.lastThirtyDays;
import static com.jalvizo.fuwumofang.statistics.SingleFlowStatisticsTest.pick;
import static com.jalvizo.fuwumofang.statistics.SingleFlowStatisticsTest.pickCompany;
import static com.jalvizo.fuwumofang.statistics.SingleFlowStatisticsTest.rows;
import static com.jalvizo.fuwumofang.statistics.SingleFlowStatisticsTest.size;
import static com.jalvizo.fuwumofang.statistics.SingleFlowStatisticsTest.statisticsTab;
import static com.jalvizo.fuwumofang.statistics.SingleFlowStatisticsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Work-order statistics, chosen in the statistics tab's title switcher: the work-sheet flows summed by customer and dealer. */
@RunWith(RobolectricTestRunner.class)
public class OrderStatisticsTest {

    @Test
    public void workSheetFlowsAreRankedByCustomerAndListedByDealer() throws Exception {
        MainActivity main = statisticsTab("admin");
        main.findViewById(R.id.top_switcher).performClick();
        // The switcher opens a popup whose first child holds the title ListView; position 2
        // selects the work-order title asserted below.
        ViewGroup titles = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) ((ViewGroup) titles.getChildAt(0)).getChildAt(0)).performItemClick(null, 2, 2);
        assertEquals("工单业务分析", text(main, R.id.name));
        StubSession.waitFor(() -> size(main.findViewById(R.id.bvd_menu_lv)) == 1);
        ListView menu = main.findViewById(R.id.bvd_menu_lv);
        assertEquals("客户工单", rows(menu, R.id.tv));

        // No flow has been chosen from the menu yet, so the ranking button raises a toast instead
        // of returning a ranking.
        main.findViewById(R.id.bt_sort).performClick();
        assertEquals("汇总字段不能为空", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.switch_menu).performClick();
        menu.performItemClick(null, 0, 0);
        StubSession.waitFor(() -> text(main, R.id.tv_value_statics).equals("客户"));
        assertEquals("客户报修", text(main, R.id.tv_value_affair));
        main.findViewById(R.id.select_ll_affair).performClick();
        pick(1);
        assertEquals("上门安装", text(main, R.id.tv_value_affair));
        // The key choices load after the flow changes, so the predicate clicks the key row again
        // on each poll until its dropdown holds exactly one choice; performClick returns true
        // whenever a click listener is set.
        StubSession.waitFor(() -> main.findViewById(R.id.select_ll_key).performClick() && choices().getCount() == 1);
        pick(0);
        assertEquals("收费", text(main, R.id.tv_value_key));
        pickCompany(main, R.id.select_ll_person);
        lastThirtyDays(main, R.id.select_ll_date);

        main.findViewById(R.id.bt_sort).performClick();
        // The total 850 is the sum of the two ranked rows, 500 plus 350; waiting on both the row
        // count and the total keeps the list from being read before the sum has arrived.
        StubSession.waitFor(() -> size(main.findViewById(R.id.bvd_topn_lv)) == 2 && text(main, R.id.tv_sum).equals("850"));
        ListView top = main.findViewById(R.id.bvd_topn_lv);
        assertEquals("华北物流 东方电子", rows(top, R.id.name));
        assertEquals("500.00 350.00", rows(top, R.id.value));

        // Switching the grouping to the second choice makes the detail list group by dealer, as
        // the static_lab check below confirms.
        main.findViewById(R.id.select_ll_statics).performClick();
        pick(1);
        main.findViewById(R.id.bt_detail).performClick();
        StubSession.waitFor(() -> size(main.findViewById(R.id.bvd_detail_lv)) == 2);
        ListView detail = main.findViewById(R.id.bvd_detail_lv);
        assertEquals("处理人", text(main, R.id.static_lab));
        assertEquals("收费", text(main, R.id.key_lab));
        assertEquals("周杰 吴悦", rows(detail, R.id.name));
    }
}
