/*
 * Robolectric tests of MainActivity's workbench tab: its three affair counters, its catalogue
 * grid, the pool entry, and the path down the service catalogue to a service's related knowledge,
 * plus the service directory reached from the manage screen. home logs a user in and waits until
 * the catalogue and counters have arrived, and click finds a grid entry by name, clicks its view
 * and returns the intent it started. Expected counters are computed from the stub server's
 * wb_affairs table through AffairsTest.table.
 */
package com.jalvizo.fuwumofang.workbench;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.account.MainScreenTest;
import com.jalvizo.fuwumofang.View.activity.MainActivity;
import com.jalvizo.fuwumofang.View.fragment.workbench.SectionAdapter;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.ServiceManagerActivity;
import com.jalvizo.fuwumofang.View.fragment.workbench.entity.RecyclerSessionEntity;
import com.jalvizo.fuwumofang.View.fragment.workbench.servicedir.AddTaskActivity;
import com.jalvizo.fuwumofang.View.fragment.workbench.servicedir.AssociatedKnowledgeActivity;
import com.jalvizo.fuwumofang.View.fragment.workbench.servicedir.SecondActivity;
import com.jalvizo.fuwumofang.View.fragment.workbench.servicedir.ServiceDirActivity;
import com.jalvizo.fuwumofang.View.fragment.workbench.servicedir.ThirdAvtivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The workbench tab: its counters and entries, and the service catalogue down to a service's actions. */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchHomeTest {

    /** The main screen on its workbench tab, once the catalogue and the counters have come. */
    static MainActivity home(String user) throws Exception {
        StubSession.login(user, "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.workbeach_recyclerview);
        // A non-empty need counter shows the counters have loaded; the grid adapter shows the
        // catalogue has.
        StubSession.waitFor(() -> grid.getAdapter() != null && ((TextView) main.findViewById(R.id.tv_need)).length() > 0);
        return main;
    }

    /** Clicks the grid entry of that name and gives the screen it opens. */
    static Intent click(MainActivity main, int grid, String name) {
        RecyclerView view = (RecyclerView) main.findViewById(grid);
        SectionAdapter adapter = (SectionAdapter) view.getAdapter();
        List<RecyclerSessionEntity> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            // Header items are skipped before their entity is read; entries are matched on
            // getCname.
            if (!data.get(i).isHeader && data.get(i).t.getCname().equals(name)) {
                // Adapter positions count the adapter's header views, so the data index is shifted
                // by getHeaderLayoutCount; with one header, data index 4 is position 5.
                view.scrollToPosition(i + adapter.getHeaderLayoutCount());
                // Idling the main looper lets the RecyclerView lay out after scrolling, so the
                // view holder below exists.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                view.findViewHolderForAdapterPosition(i + adapter.getHeaderLayoutCount()).itemView.performClick();
                return shadowOf(main).getNextStartedActivity();
            }
        }
        // fail throws, so the return below only satisfies the compiler.
        fail("no entry " + name);
        return null;
    }

    @Test
    public void homeShowsCountersAndOpensEachEntry() throws Exception {
        MainActivity main = home("admin");
        // need counts doing affairs dealt by user 1, mine counts affairs created by user 1 that
        // are doing or done, and pool counts doing affairs with an empty dealer.
        int need = 0, mine = 0, pool = 0;
        for (JsonElement e : AffairsTest.table("wb_affairs")) {
            JsonObject a = e.getAsJsonObject();
            boolean doing = a.get("status").getAsString().equals("doing");
            need += doing && a.get("dealer").getAsString().equals("1") ? 1 : 0;
            mine += a.get("creater").getAsString().equals("1") && (doing || a.get("status").getAsString().equals("done")) ? 1 : 0;
            pool += doing && a.get("dealer").getAsString().isEmpty() ? 1 : 0;
        }
        // All three counters are joined into one string so a mismatch shows every value at once,
        // for example "2 3 1".
        assertEquals(need + " " + mine + " " + pool, ((TextView) main.findViewById(R.id.tv_need)).getText() + " "
                + ((TextView) main.findViewById(R.id.tv_create)).getText() + " " + ((TextView) main.findViewById(R.id.tv_join)).getText());
        List<String> names = new ArrayList<>();
        for (RecyclerSessionEntity e : ((SectionAdapter) ((RecyclerView) main.findViewById(R.id.workbeach_recyclerview)).getAdapter()).getData()) {
            // Headers are marked with "#" so the list shows where each section starts.
            names.add(e.isHeader ? "#" + e.header : e.t.getCname());
        }
        assertEquals("[#常用功能, 个人日程, 排班表, 团队日程, 知识库, 通讯录, #IT服务, 硬件维修, 软件服务, #硬件维修, 外设维修, 电脑维修, "
                + "#外设维修, 打印机维修, #软件服务, 软件安装, #行政服务, 会议室预订, 办公用品申领]", names.toString());
        main.findViewById(R.id.paticipate).performClick();
        Intent pooled = shadowOf(main).getNextStartedActivity();
        assertEquals(ServiceManagerActivity.class.getName(), pooled.getComponent().getClassName());
        // The participate view opens the affairs screen on page 3, the pool.
        assertEquals(3, pooled.getFlags());
        Intent add = click(main, R.id.workbeach_recyclerview, "电脑维修");
        assertEquals(AddTaskActivity.class.getName(), add.getComponent().getClassName());
        // A service entry opens the add-task form with its flow id as the "flowId" extra.
        assertEquals("11", add.getStringExtra("flowId"));
    }

    @Test
    public void downTheCatalogueToAServicesActions() throws Exception {
        MainActivity main = home("lisi");
        Intent second = click(main, R.id.workbeach_recyclerview, "硬件维修");
        SecondActivity children = Robolectric.buildActivity(SecondActivity.class, second).setup().get();
        ListView list = (ListView) children.findViewById(R.id.finance_lv);
        // This category holds a single child category.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        Intent third = shadowOf(children).getNextStartedActivity();
        ThirdAvtivity flows = Robolectric.buildActivity(ThirdAvtivity.class, third).setup().get();
        assertEquals("外设维修", ((TextView) flows.findViewById(R.id.second_activity_title)).getText().toString());
        shadowOf((ListView) flows.findViewById(R.id.finance_lv)).performItemClick(0);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Tapping a flow opens a popup; its third button leads to the related knowledge.
        pop.getContentView().findViewById(R.id.bt_pop_s3).performClick();
        Intent knowledge = shadowOf(flows).getNextStartedActivity();
        assertEquals(AssociatedKnowledgeActivity.class.getName(), knowledge.getComponent().getClassName());
        assertEquals("12", knowledge.getStringExtra("flowId"));
        AssociatedKnowledgeActivity related = Robolectric.buildActivity(AssociatedKnowledgeActivity.class, knowledge).setup().get();
        ListView articles = (ListView) related.findViewById(R.id.his_listview);
        StubSession.waitFor(() -> articles.getAdapter() != null);
        assertEquals("打印机维修的相关知识", ((TextView) related.findViewById(R.id.top_tv)).getText().toString());
        int linked = 0;
        // A server without a knowledge table gives null, which is replaced by an empty array so
        // the count is 0.
        for (JsonElement e : AffairsTest.table("knowledge") == null ? new com.google.gson.JsonArray() : AffairsTest.table("knowledge")) {
            // Only knowledge rows whose id is "2" are counted, and the screen must list exactly
            // that many.
            linked += e.getAsJsonObject().has("id") && e.getAsJsonObject().get("id").getAsString().equals("2") ? 1 : 0;
        }
        assertEquals(linked, articles.getAdapter().getCount());
    }

    @Test
    public void serviceDirectoryShowsTheTopCategories() throws Exception {
        StubSession.login("lisi", "123456");
        // MainScreenTest.manageCell clicks the named cell on the manage screen and returns the
        // intent it started.
        Intent open = MainScreenTest.manageCell("服务目录");
        assertEquals(ServiceDirActivity.class.getName(), open.getComponent().getClassName());
        ServiceDirActivity dir = Robolectric.buildActivity(ServiceDirActivity.class, open).setup().get();
        GridView grid = (GridView) dir.findViewById(R.id.service_dir_gv);
        StubSession.waitFor(() -> grid.getAdapter() != null);
        // The directory shows two top categories; the first opens its category screen with two
        // children.
        assertEquals(2, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.root).performClick();
        Intent second = shadowOf(dir).getNextStartedActivity();
        SecondActivity it = Robolectric.buildActivity(SecondActivity.class, second).setup().get();
        assertEquals("IT服务", ((TextView) it.findViewById(R.id.second_activity_title)).getText().toString());
        assertEquals(2, ((ListView) it.findViewById(R.id.finance_lv)).getAdapter().getCount());
    }
}
