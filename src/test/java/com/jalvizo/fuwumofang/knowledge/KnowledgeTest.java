/*
 * Drives the knowledge base screens end to end under Robolectric against the stub server. The
 * first test logs in, finds the three list fragments by the "tag" argument each carries, pages the
 * last list until the server has nothing more, and opens an article from it. The second test runs
 * the search screen with a blank, a matching and a non-matching word. The lists load
 * asynchronously, so each check waits on StubSession.waitFor before reading rows.
 */
package com.jalvizo.fuwumofang.knowledge;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.View.fragment.manage.knowledgebase.KnowledgeDetal;
import com.jalvizo.fuwumofang.View.fragment.manage.knowledgebase.KnowledgeManagerActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.knowledgebase.KnowledgeSearchActivity;
import com.jalvizo.fuwumofang.global.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The knowledge base: its three lists (newest, most read, all) paged, reading an article, and the search. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeTest {

    /**
     * The lists carry header or footer views, so getAdapter returns a HeaderViewListAdapter and
     * the row count must come from the wrapped adapter; on a list without them this cast throws.
     */
    static Adapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Builds a fresh row view for the position (no recycled view) and reads one TextView's text
     * from it.
     */
    static String text(ListView list, int position, int id) {
        return ((TextView) rows(list).getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void listsPageAndOpenAnArticle() throws Exception {
        StubSession.login("lisi", "123456");
        KnowledgeManagerActivity screen = Robolectric.buildActivity(KnowledgeManagerActivity.class,
                new Intent(App.getContext(), KnowledgeManagerActivity.class)).setup().get();
        // The fragment manager's order is not relied on: each list goes into the slot its "tag"
        // argument names, so a tag outside 0 to 2 would overflow the array.
        ListView[] lists = new ListView[3];
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            final ListView list = (ListView) f.getView().findViewById(R.id.complete_service_listview);
            lists[f.getArguments().getInt("tag")] = list;
            StubSession.waitFor(() -> list.getAdapter() != null);
        }
        // The first page holds 10 rows.
        assertEquals(10, rows(lists[0]).getCount());
        assertEquals("备份重要文件的方法", text(lists[0], 0, R.id.item_title));
        assertEquals("周杰创建于2024-06-30", text(lists[0], 0, R.id.item_user));
        assertEquals("无线网络的接入", text(lists[1], 0, R.id.item_title));
        assertEquals("77", text(lists[1], 1, R.id.item_num));
        assertEquals("电脑无法开机的排查步骤", text(lists[2], 0, R.id.item_title));

        ListView all = lists[2];
        // Robolectric fires no scroll events itself: the list is moved to its last position, the
        // main looper is idled so that takes effect, and the scroll listener is then called with
        // state 0, the idle state.
        all.setSelection(all.getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shadowOf(all).getOnScrollListener().onScrollStateChanged(all, 0);
        // The second page adds 2 rows, giving 12.
        StubSession.waitFor(() -> rows(all).getCount() == 12);
        assertEquals("备份重要文件的方法", text(all, 11, R.id.item_title));
        // The reset makes sure the toast read below comes from the next scroll alone.
        ShadowToast.reset();
        all.setSelection(all.getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shadowOf(all).getOnScrollListener().onScrollStateChanged(all, 0);
        assertEquals("没有更多数据，请稍后重试", ShadowToast.getTextOfLatestToast());

        // The click listener sits on each row's root view, so a freshly built row for position 1
        // is clicked directly.
        rows(all).getView(1, null, all).findViewById(R.id.servicetask_item_root).performClick();
        Intent read = shadowOf(screen).getNextStartedActivity();
        assertEquals(KnowledgeDetal.class.getName(), read.getComponent().getClassName());
        KnowledgeDetal detail = Robolectric.buildActivity(KnowledgeDetal.class, read).setup().get();
        assertEquals("打印机卡纸的处理方法", ((TextView) detail.findViewById(R.id.knowledge_detal_title)).getText().toString());
        // The article body is passed to the detail screen as the "template" extra.
        assertEquals("<p>关机后打开后盖，顺着走纸方向取出纸张。</p>", read.getStringExtra("template"));
    }

    @Test
    public void searchFindsByTitle() throws Exception {
        StubSession.login("zhaoliu", "123456");
        KnowledgeManagerActivity manager = Robolectric.buildActivity(KnowledgeManagerActivity.class).setup().get();
        manager.findViewById(R.id.knowledge_manager_search).performClick();
        // The search screen is built from the intent the manager's search button started.
        KnowledgeSearchActivity screen = Robolectric.buildActivity(KnowledgeSearchActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().get();
        EditText word = (EditText) screen.findViewById(R.id.et_search);
        ListView list = (ListView) screen.findViewById(R.id.lv_search);

        // A whitespace-only word counts as empty: a toast is shown and no adapter is ever set.
        word.setText("  ");
        screen.findViewById(R.id.tv_search_cancle).performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(list.getAdapter());

        word.setText("打印机");
        screen.findViewById(R.id.tv_search_cancle).performClick();
        StubSession.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, rows(list).getCount());
        assertEquals("打印机驱动的安装", text(list, 1, R.id.item_title));
        // Tapping result 1 starts a screen whose "title" extra is that row's title.
        shadowOf(list).performItemClick(1);
        assertEquals("打印机驱动的安装", shadowOf(screen).getNextStartedActivity().getStringExtra("title"));

        word.setText("报销");
        screen.findViewById(R.id.tv_search_cancle).performClick();
        // With no match the list empties and the empty view shows its text.
        StubSession.waitFor(() -> rows(list).getCount() == 0);
        assertEquals("暂无数据", ((TextView) screen.findViewById(R.id.empty)).getText().toString());
    }
}
