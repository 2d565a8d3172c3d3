/*
 * Checks the single-business statistics on the main screen's tab and holds the helpers that the
 * other statistics tests import statically. The helpers open the tab, read views and list rows as
 * space-joined strings, work the latest dropdown popup, and answer the department and date pickers
 * through receiveResult. The tests choose a flow from the menu and set person, date and state.
 * They then read the pie, the ranking and the detail list, and check that the last choice comes
 * back on a fresh MainActivity and after recreation.
 */
package com.jalvizo.fuwumofang.statistics;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.View.activity.MainActivity;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.SelectDate;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.SelectDepartPopForBvd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Single-business statistics on the statistics tab: a flow from the catalogue, its fields, people, state and dates. */
@RunWith(RobolectricTestRunner.class)
public class SingleFlowStatisticsTest {

    static MainActivity statisticsTab(String user) throws Exception {
        StubSession.login(user, "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking message_rb switches to the statistics tab, and callers get the screen only once
        // its flow menu has loaded.
        main.findViewById(R.id.message_rb).performClick();
        StubSession.waitFor(() -> size(main.findViewById(R.id.bvd_menu_lv)) > 0);
        return main;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        // Searching from the decor view finds views anywhere in the window, not only in the
        // content layout.
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The rows of a list, without its header and footer; -1 before it has an adapter. */
    static int size(ListView list) {
        // Returning -1 lets waitFor predicates run before the list is inflated or bound without
        // throwing; for example, a count of 5 with one header gives 4.
        return list == null || list.getAdapter() == null ? -1 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The texts of one view id in every row of a list. */
    static String rows(ListView list, int id) {
        StringBuilder s = new StringBuilder();
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            // Each row is rebuilt through the adapter with no recycled view, so rows off screen
            // are read too; the loop starts after the headers because the adapter's positions
            // include them.
            s.append(s.length() > 0 ? " " : "").append(text(list.getAdapter().getView(i, null, list), id));
        }
        return s.toString();
    }

    /** The choices of the drop-down list shown last. */
    static ListView choices() {
        // Only the most recent popup is seen, so pick must follow the click that opened its
        // dropdown.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop.getContentView().findViewById(R.id.listview);
    }

    static void pick(int position) {
        choices().performItemClick(null, position, position);
    }

    /** The whole company, chosen in the department picker the filter row opens. */
    static void pickCompany(Activity main, int selectId) throws Exception {
        main.findViewById(selectId).performClick();
        // The same intent is handed back to receiveResult, so the result matches the request code
        // the screen used.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        SelectDepartPopForBvd pop = Robolectric.buildActivity(SelectDepartPopForBvd.class, intent).setup().get();
        ListView tree = pop.findViewById(R.id.lv_select_depart);
        StubSession.waitFor(() -> tree.getAdapter() != null);
        ((CheckBox) tree.getAdapter().getView(0, null, tree).findViewById(R.id.cb_check)).setChecked(true);
        pop.findViewById(R.id.sure).performClick();
        shadowOf(main).receiveResult(intent, shadowOf(pop).getResultCode(), shadowOf(pop).getResultIntent());
    }

    /** The last 30 days, returned the way the date picker returns a period. */
    static void lastThirtyDays(Activity main, int selectId) {
        main.findViewById(selectId).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        // Result code 5 is the code SelectDate returns, as the last test checks, so the screen
        // takes this as a picker answer; the extras use the picker's keys for a 30-day period.
        shadowOf(main).receiveResult(intent, 5, new Intent().putExtra("startTime", LocalDate.now().minusDays(30).toString())
                .putExtra("endTime", LocalDate.now().toString()).putExtra("mShowDateLab", "近30天").putExtra("groupparam", 3));
    }

    @Test
    public void aFlowsDoneRecordsAreSummedByPlaceAndListedByDealerAndTheChoiceIsKept() throws Exception {
        MainActivity main = statisticsTab("admin");
        ListView menu = main.findViewById(R.id.bvd_menu_lv);
        assertEquals("IT服务 硬件维修 外设维修 软件服务 行政服务", rows(menu, R.id.tv));
        // switch_menu opens the menu, and row 1 selects a flow, after which its default affair,
        // key and grouping appear.
        main.findViewById(R.id.switch_menu).performClick();
        menu.performItemClick(null, 1, 1);
        StubSession.waitFor(() -> text(main, R.id.tv_value_statics).equals("地点"));
        assertEquals("电脑维修", text(main, R.id.tv_value_affair));
        assertEquals("维修费用", text(main, R.id.tv_value_key));

        // Without a person, the pie request is refused with a toast.
        main.findViewById(R.id.bt_pie).performClick();
        assertEquals("未选择人员或职位", ShadowToast.getTextOfLatestToast());

        pickCompany(main, R.id.select_ll_person);
        assertEquals("总经办", text(main, R.id.tv_value_person));
        lastThirtyDays(main, R.id.select_ll_date);
        main.findViewById(R.id.select_ll_state).performClick();
        pick(2);
        assertEquals("已完成", text(main, R.id.tv_value_state));

        main.findViewById(R.id.bt_pie).performClick();
        // The pie total of 950 is the legend's 530 plus 420.
        StubSession.waitFor(() -> text(main, R.id.tv_sum).equals("950"));
        ViewGroup legend = main.findViewById(R.id.bvd_pie_legend);
        StubSession.waitFor(() -> legend.getChildCount() == 2);
        assertEquals("● 五楼：530.0", ((TextView) legend.getChildAt(0)).getText().toString());
        assertEquals("● 三楼：420.0", ((TextView) legend.getChildAt(1)).getText().toString());

        main.findViewById(R.id.select_ll_statics).performClick();
        // Grouping choice 2 groups by dealer, so the same 950 is ranked by person.
        pick(2);
        assertEquals("处理人", text(main, R.id.tv_value_statics));
        main.findViewById(R.id.bt_sort).performClick();
        StubSession.waitFor(() -> size(main.findViewById(R.id.bvd_topn_lv)) == 2);
        ListView top = main.findViewById(R.id.bvd_topn_lv);
        assertEquals("吴悦 周杰", rows(top, R.id.name));
        assertEquals("530.00 420.00", rows(top, R.id.value));

        main.findViewById(R.id.bt_detail).performClick();
        // The detail list shows each record: four rows for the two dealers.
        StubSession.waitFor(() -> size(main.findViewById(R.id.bvd_detail_lv)) == 4);
        ListView detail = main.findViewById(R.id.bvd_detail_lv);
        assertEquals("处理人", text(main, R.id.static_lab));
        assertEquals("维修费用", text(main, R.id.key_lab));
        assertEquals("吴悦 周杰 吴悦 周杰", rows(detail, R.id.name));
        // The second record is stamped at midnight yesterday, shown as the date followed by 00:00.
        assertEquals(LocalDate.now().minusDays(1) + " 00:00", text(detail.getAdapter().getView(1, null, detail), R.id.time));

        // A second MainActivity opened after the run brings back the last choice: the dealer
        // grouping and the filters return, and the pie is redrawn per person.
        MainActivity again = statisticsTab("admin");
        ViewGroup restored = again.findViewById(R.id.bvd_pie_legend);
        StubSession.waitFor(() -> restored.getChildCount() == 2);
        assertEquals("● 吴悦：530.0", ((TextView) restored.getChildAt(0)).getText().toString());
        assertEquals("电脑维修 处理人 总经办 近30天", text(again, R.id.tv_value_affair) + " " + text(again, R.id.tv_value_statics)
                + " " + text(again, R.id.tv_value_person) + " " + text(again, R.id.tv_value_date));
    }

    @Test
    public void theStatisticsTabSurvivesARestart() throws Exception {
        StubSession.login("admin", "123456");
        // The controller is kept so that the same activity can be recreated, as on a configuration
        // change.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        main.findViewById(R.id.message_rb).performClick();
        StubSession.waitFor(() -> size(main.findViewById(R.id.bvd_menu_lv)) > 0);
        main.findViewById(R.id.switch_menu).performClick();
        ((ListView) main.findViewById(R.id.bvd_menu_lv)).performItemClick(null, 1, 1);
        StubSession.waitFor(() -> text(main, R.id.tv_value_statics).equals("地点"));
        pickCompany(main, R.id.select_ll_person);
        lastThirtyDays(main, R.id.select_ll_date);
        main.findViewById(R.id.select_ll_state).performClick();
        pick(2);
        main.findViewById(R.id.bt_sort).performClick();
        StubSession.waitFor(() -> size(main.findViewById(R.id.bvd_topn_lv)) == 2);

        // After recreate the tab has to be chosen again, and its pie then shows two legend entries
        // without any button press.
        MainActivity again = screen.recreate().get();
        again.findViewById(R.id.message_rb).performClick();
        StubSession.waitFor(() -> again.findViewById(R.id.bvd_pie_legend) != null
                && ((ViewGroup) again.findViewById(R.id.bvd_pie_legend)).getChildCount() == 2);
    }

    @Test
    public void theDatePickerReturnsTheMonthOrTheWeekOfTheDayChosen() throws Exception {
        StubSession.login("admin", "123456");
        SelectDate date = Robolectric.buildActivity(SelectDate.class).setup().get();
        date.findViewById(R.id.monthlyReport).performClick();
        Intent result = shadowOf(date).getResultIntent();
        LocalDate today = LocalDate.now();
        assertEquals(5, shadowOf(date).getResultCode());
        assertEquals(today.withDayOfMonth(1).toString(), result.getStringExtra("startTime"));
        // The month runs from its first day to lengthOfMonth, for example to the 29th in February
        // of a leap year.
        assertEquals(today.withDayOfMonth(today.lengthOfMonth()).toString(), result.getStringExtra("endTime"));

        date = Robolectric.buildActivity(SelectDate.class).setup().get();
        date.findViewById(R.id.weeklyReport).performClick();
        result = shadowOf(date).getResultIntent();
        // getDayOfWeek counts Monday as 1, so on a Wednesday (3) two days are subtracted and the
        // week starts on Monday.
        assertEquals(today.minusDays(today.getDayOfWeek().getValue() - 1).toString(), result.getStringExtra("startTime"));
        assertEquals(today.toString(), result.getStringExtra("endTime"));
        assertEquals(today + "周报", result.getStringExtra("mShowDateLab"));
    }
}
