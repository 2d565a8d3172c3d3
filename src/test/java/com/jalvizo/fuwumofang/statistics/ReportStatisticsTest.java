/*
 * Exercises the cross-business reports. A report is chosen from the drawer list or opened from the
 * report list, then filtered through showReport to the whole company and the last 30 days. Its tag
 * totals are read from the left and right label lists. Clicking a tag opens Bvd2Detail, whose
 * ranking, detail and line-chart buttons regroup the same total, and its rows drill down into
 * sub-tags, departments, employees or single flows. Each step waits on visible text, because the
 * screens refresh asynchronously and a list of unchanged size would pass a size check while still
 * showing old rows.
 */
package com.jalvizo.fuwumofang.statistics;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.account.MainScreenTest;
import com.jalvizo.fuwumofang.View.activity.MainActivity;
import com.jalvizo.fuwumofang.View.fragment.bvd.multiBusiness.bvd2.Bvd2;
import com.jalvizo.fuwumofang.View.fragment.bvd.multiBusiness.bvd2.Bvd2AffairActivity;
import com.jalvizo.fuwumofang.View.fragment.bvd.multiBusiness.bvd2.Bvd2Detail;
import com.jalvizo.fuwumofang.View.fragment.bvd.multiBusiness.bvd2.Bvd2List;
import com.jalvizo.fuwumofang.View.fragment.bvd.multiBusiness.bvd2.Bvd2NewActivity;
import com.jalvizo.fuwumofang.View.fragment.bvd.multiBusiness.bvd2.Bvd2SelectDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static com.jalvizo.fuwumofang.statistics.SingleFlowStatisticsTest.lastThirtyDays;
import static com.jalvizo.fuwumofang.statistics.SingleFlowStatisticsTest.pick;
import static com.jalvizo.fuwumofang.statistics.SingleFlowStatisticsTest.pickCompany;
import static com.jalvizo.fuwumofang.statistics.SingleFlowStatisticsTest.rows;
import static com.jalvizo.fuwumofang.statistics.SingleFlowStatisticsTest.size;
import static com.jalvizo.fuwumofang.statistics.SingleFlowStatisticsTest.statisticsTab;
import static com.jalvizo.fuwumofang.statistics.SingleFlowStatisticsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Cross-business statistics: report dashboards over tags, and a tag's pie, ranking, detail and line by group. */
@RunWith(RobolectricTestRunner.class)
public class ReportStatisticsTest {

    /** A report chosen in the drawer, for the company's work done in the last 30 days. */
    private static void showReport(Activity screen, int row) throws Exception {
        // Person and date are set before the row click and the confirm button, because confirming
        // without a person shows a toast, as the first two tests check.
        pickCompany(screen, R.id.bvd2_select_ll_person);
        lastThirtyDays(screen, R.id.bvd2_select_ll_time);
        // A negative row skips the list click, for screens such as Bvd2 that already hold their
        // report.
        if (row >= 0) {
            ((ListView) screen.findViewById(R.id.listview)).performItemClick(null, row, row);
        }
        screen.findViewById(R.id.bt_sure).performClick();
        // A non-empty right label list is taken as the sign that the server has answered and the
        // report has loaded.
        StubSession.waitFor(() -> size(screen.findViewById(R.id.lv_right_label)) > 0);
    }

    private static Bvd2Detail detail(Intent intent) throws Exception {
        // setup takes the activity through create, start and resume; the total stays empty until
        // the first query returns, so each caller starts from a loaded detail screen.
        Bvd2Detail detail = Robolectric.buildActivity(Bvd2Detail.class, intent).setup().get();
        StubSession.waitFor(() -> text(detail, R.id.tv_sum).length() > 0);
        return detail;
    }

    /** The list once it shows these names, for a page that replaced another of the same size. */
    private static ListView shown(Activity screen, int list, String names) throws Exception {
        // Names are compared as well as size, because a drill-down can replace a page with another
        // of the same length, which a size check alone would accept at once.
        StubSession.waitFor(() -> size(screen.findViewById(list)) > 0 && rows(screen.findViewById(list), R.id.name).equals(names));
        return screen.findViewById(list);
    }

    @Test
    public void aReportsTagsDrillDownBySubTagDepartmentAndEmployee() throws Exception {
        MainActivity main = statisticsTab("admin");
        main.findViewById(R.id.top_switcher).performClick();
        ViewGroup titles = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) ((ViewGroup) titles.getChildAt(0)).getChildAt(0)).performItemClick(null, 1, 1);
        StubSession.waitFor(() -> size(main.findViewById(R.id.listview)) == 3);
        assertEquals("IT服务量 维修成本 工单收入", rows(main.findViewById(R.id.listview), R.id.item_title));
        // Confirming before any person is chosen is refused with a toast.
        main.findViewById(R.id.bt_sure).performClick();
        assertEquals("未选择人员或职位", ShadowToast.getTextOfLatestToast());

        showReport(main, 1);
        assertEquals("维修成本", text(main, R.id.bvd2_tv_affair_name));
        // The left label holds the report's tag with its total of 1160, which equals the right
        // labels' 950 plus 210.
        assertEquals("维修费用 1160元", rows(main.findViewById(R.id.lv_left_label), R.id.tv_name) + " " + rows(main.findViewById(R.id.lv_left_label), R.id.tv_value));
        ListView right = main.findViewById(R.id.lv_right_label);
        assertEquals("电脑维修费用 打印机维修费用", rows(right, R.id.tv_name));
        assertEquals("950元 210元", rows(right, R.id.tv_value));

        ListView left = main.findViewById(R.id.lv_left_label);
        // Clicking the tag name in the row view starts Bvd2Detail; Robolectric does not launch
        // started activities, so detail builds one from the recorded intent.
        left.getAdapter().getView(0, null, left).findViewById(R.id.tv_name).performClick();
        Bvd2Detail detail = detail(shadowOf(main).getNextStartedActivity());
        assertEquals("1160(元)", text(detail, R.id.tv_sum));
        assertEquals("电脑维修费用:950元", text(detail, R.id.tv_part1));
        assertEquals("打印机维修费用:210元", text(detail, R.id.tv_part2));

        detail.findViewById(R.id.bt_sort).performClick();
        ListView top = shown(detail, R.id.bvd_topn_lv, "电脑维修费用 打印机维修费用");
        assertEquals("950元 210元", rows(top, R.id.value));
        // Clicking the first ranked sub-tag narrows the detail to it: the list shrinks to one row
        // and the total drops from 1160 to 950; back then restores the whole tag.
        top.getAdapter().getView(0, null, top).findViewById(R.id.name).performClick();
        shown(detail, R.id.bvd_topn_lv, "电脑维修费用");
        StubSession.waitFor(() -> text(detail, R.id.tv_sum).equals("950(元)"));
        assertEquals("电脑维修费用", text(detail, R.id.name));
        detail.findViewById(R.id.back).performClick();
        StubSession.waitFor(() -> text(detail, R.id.tv_sum).equals("1160(元)"));

        // Grouping choice 2 groups by sub-position, so the detail list starts at the department
        // level.
        detail.findViewById(R.id.bvd2_select_ll_grouptype).performClick();
        pick(2);
        assertEquals("子职务分组", text(detail, R.id.bvd2_tv_value_grouptype));
        detail.findViewById(R.id.bt_detail).performClick();
        ListView depts = shown(detail, R.id.bvd_detail_lv, "服务部");
        // Each click on a department drills one level: first into its sub-departments, with the
        // person filter following the clicked department, then into its employees, where the
        // grouping switches to employee.
        depts.getAdapter().getView(0, null, depts).findViewById(R.id.name).performClick();
        depts = shown(detail, R.id.bvd_detail_lv, "售后一组 服务部本部");
        assertEquals("服务部", text(detail, R.id.bvd2_tv_value_person));
        depts.getAdapter().getView(0, null, depts).findViewById(R.id.name).performClick();
        ListView staff = shown(detail, R.id.bvd_detail_lv, "吴悦 周杰");
        assertEquals("员工分组", text(detail, R.id.bvd2_tv_value_grouptype));
        // 530 plus 480 gives the 1010 that the line chart's total must show, so the chart covers
        // the drilled group rather than the whole tag.
        assertEquals("530元 480元", rows(staff, R.id.value));

        detail.findViewById(R.id.bt_linechart).performClick();
        StubSession.waitFor(() -> detail.findViewById(R.id.suitlines) != null && text(detail, R.id.tv_sum).equals("1010(元)"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.suitlines).getVisibility());
    }

    @Test
    public void aFlowOfATagOpensItsOwnStatistics() throws Exception {
        StubSession.login("admin", "123456");
        // The dashboard activity is built directly and loads the same three reports without the
        // main screen.
        Bvd2NewActivity dashboard = Robolectric.buildActivity(Bvd2NewActivity.class).setup().get();
        StubSession.waitFor(() -> size(dashboard.findViewById(R.id.listview)) == 3);
        // Here confirming without a selection is refused with a role message instead of a person
        // message.
        dashboard.findViewById(R.id.bt_sure).performClick();
        assertEquals("未选择角色", ShadowToast.getTextOfLatestToast());
        showReport(dashboard, 2);
        assertEquals("工单收入", text(dashboard, R.id.title));
        // One tag totals 1300, split on the right into 450 plus 850.
        assertEquals("1300元", rows(dashboard.findViewById(R.id.lv_left_label), R.id.tv_value));
        assertEquals("450元 850元", rows(dashboard.findViewById(R.id.lv_right_label), R.id.tv_value));

        ListView left = dashboard.findViewById(R.id.lv_left_label);
        left.getAdapter().getView(0, null, left).findViewById(R.id.tv_name).performClick();
        Bvd2Detail detail = detail(shadowOf(dashboard).getNextStartedActivity());
        detail.findViewById(R.id.bvd2_select_ll_grouptype).performClick();
        // Grouping choice 1 ranks the tag by flow, so the ranking lists the two flows that feed
        // it.
        pick(1);
        detail.findViewById(R.id.bt_sort).performClick();
        ListView flows = shown(detail, R.id.bvd_topn_lv, "上门安装 客户报修");
        flows.getAdapter().getView(0, null, flows).findViewById(R.id.name).performClick();
        // The flow row starts Bvd2AffairActivity for a result, and the screen opens with key and
        // grouping already set; its total of 850 equals the second right label.
        Bvd2AffairActivity flow = Robolectric.buildActivity(Bvd2AffairActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        StubSession.waitFor(() -> text(flow, R.id.tv_sum).equals("850"));
        assertEquals("收费", text(flow, R.id.tv_value_key));
        assertEquals("客户", text(flow, R.id.tv_value_statics));
        ViewGroup legend = flow.findViewById(R.id.bvd_pie_legend);
        // The pie legend splits 850 into 500 plus 350, the same figures as the work-order ranking
        // in OrderStatisticsTest.
        assertEquals("● 华北物流：500.0", ((TextView) legend.getChildAt(0)).getText().toString());
        assertEquals("● 东方电子：350.0", ((TextView) legend.getChildAt(1)).getText().toString());
    }

    @Test
    public void theReportListOpensAReportAndTheDatePickerSetsItsPeriod() throws Exception {
        StubSession.login("admin", "123456");
        // manageCell gives the intent of the management grid cell with this title, which must
        // target Bvd2List.
        Intent open = MainScreenTest.manageCell("多业务分析");
        assertEquals(Bvd2List.class.getName(), open.getComponent().getClassName());
        Bvd2List list = Robolectric.buildActivity(Bvd2List.class, open).setup().get();
        StubSession.waitFor(() -> size(list.findViewById(R.id.listview)) == 3);
        assertEquals("王建国 赵六 王建国", rows(list.findViewById(R.id.listview), R.id.item_user));
        ((ListView) list.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        Bvd2 report = Robolectric.buildActivity(Bvd2.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("IT服务量", text(report, R.id.name));
        // Bvd2 already holds its report, so showReport gets -1 and sets only person and date
        // before confirming.
        showReport(report, -1);
        // 8 orders in total, split 4 plus 2 plus 2 across three sub-tags.
        assertEquals("8单", rows(report.findViewById(R.id.lv_left_label), R.id.tv_value));
        assertEquals("4单 2单 2单", rows(report.findViewById(R.id.lv_right_label), R.id.tv_value));

        // A fresh picker is built for each button, so each result intent is read from its own
        // screen.
        Bvd2SelectDate date = Robolectric.buildActivity(Bvd2SelectDate.class).setup().get();
        date.findViewById(R.id.daylyReport).performClick();
        Intent day = shadowOf(date).getResultIntent();
        assertEquals(LocalDate.now().toString(), day.getStringExtra("startTime"));
        assertEquals(LocalDate.now().toString(), day.getStringExtra("endTime"));
        assertEquals(1, day.getIntExtra("groupparam", 0));
        date = Robolectric.buildActivity(Bvd2SelectDate.class).setup().get();
        date.findViewById(R.id.annualReport).performClick();
        Intent year = shadowOf(date).getResultIntent();
        assertEquals(LocalDate.now().getYear() + "-01-01", year.getStringExtra("startTime"));
        assertEquals(LocalDate.now().getYear() + "-12-31", year.getStringExtra("endTime"));
        assertEquals(6, year.getIntExtra("groupparam", 0));
        date = Robolectric.buildActivity(Bvd2SelectDate.class).setup().get();
        ViewPager months = date.findViewById(R.id.mcvCalendar);
        // Moves the calendar by 3 minus the current month value, for example five pages back in
        // August, so that at one page per month it shows March; the half-year button then gives
        // January 1 to June 30 of this year.
        months.setCurrentItem(months.getCurrentItem() + 3 - LocalDate.now().getMonthValue());
        date.findViewById(R.id.halfannualReport).performClick();
        Intent half = shadowOf(date).getResultIntent();
        assertEquals(LocalDate.now().getYear() + "-01-01", half.getStringExtra("startTime"));
        assertEquals(LocalDate.now().getYear() + "-06-30", half.getStringExtra("endTime"));
    }
}
