/*
 * Robolectric tests of the work-sheet screens: the counters and entries of the workbench's
 * work-sheet page, the lists of OrderManagerActivity by optype and time range, taking a sheet from
 * the pool in WorkSheetDetail's web page, the subordinates' list filtered by person and state, and
 * search by title. open builds a list screen with the optype as its intent flags and waits for the
 * first page. themes reads each row's theme through AffairsTest.rows. Server state is checked
 * through AffairsTest.table and held, and web form requests are sent through AffairFormTest.page.
 */
package com.jalvizo.fuwumofang.workbench;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.Utils.UserNode;
import com.jalvizo.fuwumofang.View.activity.MainActivity;
import com.jalvizo.fuwumofang.View.fragment.workbench.SectionAdapter;
import com.jalvizo.fuwumofang.View.fragment.workbench.order.OrderManagerActivity;
import com.jalvizo.fuwumofang.View.fragment.workbench.order.OrderSearchActivity;
import com.jalvizo.fuwumofang.View.fragment.workbench.order.SubordinateOrderActivity;
import com.jalvizo.fuwumofang.View.fragment.workbench.order.WorkSheetDetail;
import com.jalvizo.fuwumofang.View.fragment.workbench.servicedir.AddTaskActivity;
import com.jalvizo.fuwumofang.global.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Work sheets: the workbench's work-sheet page, mine by state, my subordinates', search and the detail. */
@RunWith(RobolectricTestRunner.class)
public class WorkSheetTest {

    /** The themes the list shows. */
    static List<String> themes(ListView list) {
        List<String> themes = new ArrayList<>();
        // Before the first load there is no adapter; an empty result lets waitFor conditions poll
        // a list that has not loaded yet.
        if (list.getAdapter() == null) {
            return themes;
        }
        // The list's adapter wraps header or footer views, so the wrapped adapter is read to get
        // data rows only.
        Adapter rows = AffairsTest.rows(list);
        for (int i = 0; i < rows.getCount(); i++) {
            themes.add(((TextView) rows.getView(i, null, list).findViewById(R.id.order_item_desc)).getText().toString());
        }
        return themes;
    }

    /** The work-sheet list screen for the optype, its first page loaded. */
    static <T extends android.app.Activity> T open(Class<T> screen, int optype) throws Exception {
        Intent intent = new Intent(App.getContext(), screen);
        // Optype is sent as the intent flags: 1 gives the user's submitted sheets, 6 the pool, 8
        // the subordinates' sheets.
        intent.setFlags(optype);
        T opened = Robolectric.buildActivity(screen, intent).setup().get();
        // The screen's list id is spelled "oder_listview" in the layout and is used as it stands.
        StubSession.waitFor(() -> ((ListView) opened.findViewById(R.id.oder_listview)).getAdapter() != null);
        return opened;
    }

    @Test
    public void workbenchWorkSheetPageCountsAndOpensTheLists() throws Exception {
        MainActivity main = WorkbenchHomeTest.home("zhoujie");
        // The header switch opens a popup whose list item 1 switches the workbench to its
        // work-sheet page.
        main.findViewById(R.id.header_switch).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        shadowOf((ListView) pop.getContentView().findViewById(R.id.listview)).performItemClick(1);
        StubSession.waitFor(() -> main.findViewById(R.id.workbeach_recyclerview_work_order).getVisibility() == View.VISIBLE
                && ((RecyclerView) main.findViewById(R.id.workbeach_recyclerview_work_order)).getAdapter() != null);
        // The expected badge is counted from the server: sheets with acceptor "5", status "0" and
        // is_delete "0". For example, two such rows make 2.
        int accepting = 0;
        for (JsonElement e : AffairsTest.table("wb_worksheets")) {
            JsonObject w = e.getAsJsonObject();
            accepting += w.get("acceptor").getAsString().equals("5") && w.get("status").getAsString().equals("0") && w.get("is_delete").getAsString().equals("0") ? 1 : 0;
        }
        final int expected = accepting;
        RecyclerView orders = (RecyclerView) main.findViewById(R.id.workbeach_recyclerview_work_order);
        // The work-sheet counter sits at data index 2 of the section adapter; the wait ends once
        // its badge equals the count.
        StubSession.waitFor(() -> ((SectionAdapter) orders.getAdapter()).getData().get(2).badgeNum == expected);
        Intent accepted = WorkbenchHomeTest.click(main, R.id.workbeach_recyclerview_work_order, "我受理的");
        assertEquals(OrderManagerActivity.class.getName(), accepted.getComponent().getClassName());
        // The accepted-by-me entry opens OrderManagerActivity with optype 2 in its flags.
        assertEquals(2, accepted.getFlags());
        Intent report = WorkbenchHomeTest.click(main, R.id.workbeach_recyclerview_work_order, "客户报修");
        assertEquals(AddTaskActivity.class.getName(), report.getComponent().getClassName());
        AddTaskActivity add = Robolectric.buildActivity(AddTaskActivity.class, report).setup().get();
        ShadowWebView web = AffairFormTest.loaded(add, R.id.webview);
        // The form page is booted with a loadCookie call; the regex allows any cookie text as the
        // first argument and fixes flow 31 and the remaining arguments.
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().matches("javascript:loadCookie\\('.*',0,31,true,true,'',true,';1;9;'\\)"));
        // An empty theme is refused by the server with its empty-theme message.
        assertTrue(AffairFormTest.page("c=Affairs/Work&a=addWork&flowid=31&affairs_theme=&desc=x").contains("工单主题不能为空"));
        // With a theme and a level the form is accepted and the reply carries the new sheet's
        // runid.
        assertTrue(AffairFormTest.page("c=Affairs/Work&a=addWork&flowid=31&affairs_theme=%E6%96%AD%E7%BD%91&desc=x&level=2").contains("runid"));
        StubSession.login("zhoujie", "123456");
        // The new sheet's theme then shows up in the user's submitted list.
        assertTrue(themes((ListView) open(OrderManagerActivity.class, 1).findViewById(R.id.oder_listview)).contains("断网"));
    }

    @Test
    public void mySubmittedWorkSheetsByTimeRange() throws Exception {
        StubSession.login("lisi", "123456");
        OrderManagerActivity mine = open(OrderManagerActivity.class, 1);
        assertEquals("我提交的", ((TextView) mine.findViewById(R.id.tv_title)).getText().toString());
        ListView list = (ListView) mine.findViewById(R.id.oder_listview);
        List<String> month = themes(list);
        // The default range shows all three of the user's sheets.
        assertTrue(month.toString(), month.contains("热水器漏水") && month.contains("空调不制冷") && month.contains("新风系统安装"));
        mine.findViewById(R.id.workbench_service_filtrate).performClick();
        PopupWindow bubble = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        bubble.getContentView().findViewById(R.id.week).performClick();
        // Choosing the week range drops the sheet that is older than a week and keeps the other
        // two.
        StubSession.waitFor(() -> !themes(list).contains("热水器漏水"));
        assertTrue(themes(list).contains("空调不制冷") && themes(list).contains("新风系统安装"));
        mine.findViewById(R.id.workbench_service_filtrate).performClick();
        bubble = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Reopening the filter shows the week option marked as chosen.
        assertEquals(View.VISIBLE, bubble.getContentView().findViewById(R.id.select_week).getVisibility());
        bubble.getContentView().findViewById(R.id.custom).performClick();
        // Tapping custom and then dismissing its popup leaves the week range in force.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        shadowOf(list).performItemClick(themes(list).indexOf("空调不制冷"));
        // Returning from a sheet's detail with result code 0 and no data reloads the list, and the
        // wait checks that the week filter still applies.
        shadowOf(mine).receiveResult(shadowOf(mine).getNextStartedActivity(), 0, null);
        StubSession.waitFor(() -> themes(list).contains("空调不制冷") && !themes(list).contains("热水器漏水"));
    }

    @Test
    public void theAcceptorTakesAWorkSheetFromThePoolInItsDetail() throws Exception {
        StubSession.login("wuyue", "123456");
        // Optype 6 lists the sheets in the pool that this user may take.
        OrderManagerActivity pool = open(OrderManagerActivity.class, 6);
        ListView list = (ListView) pool.findViewById(R.id.oder_listview);
        shadowOf(list).performItemClick(themes(list).indexOf("打印机卡纸"));
        Intent open = shadowOf(pool).getNextStartedActivity();
        // The detail intent carries the user's power as ";2;".
        assertEquals(";2;", open.getStringExtra("power"));
        WorkSheetDetail detail = Robolectric.buildActivity(WorkSheetDetail.class, open).setup().get();
        ShadowWebView web = AffairFormTest.loaded(detail, R.id.webview);
        // The detail page gets runid 4, flow 31 and the power string in its loadCookie call.
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().matches("javascript:loadCookie\\('.*',4,31,true,true,'',false,';2;',1\\)"));
        // The first dealWork call with power 2 takes sheet 4 and sets its acceptor to 6.
        assertTrue(AffairFormTest.page("c=Affairs/Work&a=dealWork&runid=4&power=2").contains("success"));
        assertEquals("6", AffairsTest.held("wb_worksheets", "4").get("acceptor").getAsString());
        // A second identical call is refused because the sheet has already been taken.
        assertTrue(AffairFormTest.page("c=Affairs/Work&a=dealWork&runid=4&power=2").contains("无权进行此操作"));
        ((WorkSheetDetail.JsObject) web.getJavascriptInterface("htmlCallback")).endback(true);
        // The page's endback(true) callback finishes the detail activity.
        assertTrue(detail.isFinishing());
        // Handing the result to the pool screen reloads it without the taken sheet.
        shadowOf(pool).receiveResult(open, 0, null);
        StubSession.waitFor(() -> !themes(list).contains("打印机卡纸"));
    }

    @Test
    public void mySubordinatesWorkSheetsByPersonAndState() throws Exception {
        StubSession.login("zhaoliu", "123456");
        SubordinateOrderActivity subs = open(SubordinateOrderActivity.class, 8);
        ListView list = (ListView) subs.findViewById(R.id.oder_listview);
        // Before any filter the list holds sheets of more than one subordinate.
        assertTrue(themes(list).toString(), themes(list).contains("净水器安装") && themes(list).contains("门禁维修"));
        subs.findViewById(R.id.select_ll_person).performClick();
        Intent pick = shadowOf(subs).getNextStartedActivity();
        UserNode wuyue = new UserNode();
        wuyue.userid = "6";
        wuyue.username = "吴悦";
        ArrayList<UserNode> chosen = new ArrayList<>();
        chosen.add(wuyue);
        // The person picker is answered with result code 1 and a list of UserNode under
        // "selectedUser"; the screen shows the chosen name and reloads.
        shadowOf(subs).receiveResult(pick, 1, new Intent().putExtra("selectedUser", chosen));
        assertEquals("吴悦", ((TextView) subs.findViewById(R.id.tv_value_person)).getText().toString());
        // Only the chosen person's sheets remain.
        StubSession.waitFor(() -> !themes(list).contains("净水器安装"));
        assertTrue(themes(list).contains("门禁维修"));
        subs.findViewById(R.id.select_ll_date).performClick();
        PopupWindow states = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Picking the state at position 2 from the state popup filters out the remaining sheet.
        shadowOf((ListView) states.getContentView().findViewById(R.id.listview)).performItemClick(2);
        StubSession.waitFor(() -> !themes(list).contains("门禁维修"));
    }

    @Test
    public void searchingWorkSheetsByTitle() throws Exception {
        StubSession.login("lisi", "123456");
        // Unlike the list screens, the search screen takes its optype as an "optype" extra.
        Intent intent = new Intent(App.getContext(), OrderSearchActivity.class).putExtra("optype", 1);
        OrderSearchActivity search = Robolectric.buildActivity(OrderSearchActivity.class, intent).setup().get();
        // The cancel view doubles as the search button; with no text it only raises the
        // empty-title toast.
        search.findViewById(R.id.tv_search_cancle).performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) search.findViewById(R.id.et_search)).setText("安装");
        search.findViewById(R.id.tv_search_cancle).performClick();
        ListView list = (ListView) search.findViewById(R.id.lv_search);
        StubSession.waitFor(() -> list.getAdapter() != null);
        // For this user exactly one sheet matches the keyword.
        assertEquals("[新风系统安装]", themes(list).toString());
    }
}
