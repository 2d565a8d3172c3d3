/*
 * Robolectric tests of the work-order module against the stub server: the user's lists by tab, the
 * group pool, page-by-page loading, the report, creating an order from a template with a file, and
 * accepting, delegating, dealing, closing and evaluating. orders and order read the server's
 * "workorders" rows by reflection, screen logs in and builds WorkOrderActivity, and next checks
 * and builds whatever activity was started last. rows serialises a list as "title owner step"
 * lines, tab and open find a ViewPager page's list by fragment class and "type" argument, page
 * picks an entry from the title menu, menu drives a row's long-press dialog, pick answers a user
 * picker, and sure submits a reason.
 */
package com.jalvizo.fuwumofang.workorder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.View.fragment.contacts.ContactsBean;
import com.jalvizo.fuwumofang.View.fragment.contacts.selectUser.UserContainer;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.AssignClose;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.AssignTo;
import com.jalvizo.fuwumofang.View.fragment.manage.workorder.*;
import com.jalvizo.fuwumofang.global.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Scanner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorkOrderTest {

    static JsonArray orders() throws Exception {
        Field data = StubServer.class.getDeclaredField("data");
        data.setAccessible(true);
        return ((JsonObject) data.get(StubSession.server)).getAsJsonArray("workorders");
    }

    static JsonObject order(int runid) throws Exception {
        // Runid n is read from index n-1, so the server's rows must stay ordered by runid from 1;
        // order(9) reads index 8.
        return orders().get(runid - 1).getAsJsonObject();
    }

    static WorkOrderActivity screen(String user) throws Exception {
        StubSession.login(user, "123456");
        // Without an intent the activity opens on its default page.
        return Robolectric.buildActivity(WorkOrderActivity.class).setup().get();
    }

    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // The started intent is taken off the queue, and the test fails if it targets another
        // class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Each row's title, owner and step. */
    static String rows(ListView list) {
        String rows = "";
        // Footer rows, such as a load-more view, are left out by stopping before the footer count;
        // a missing adapter yields an empty string.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows += ((TextView) row.findViewById(R.id.assign_title)).getText() + " " + ((TextView) row.findViewById(R.id.assign_username)).getText()
                    + " " + ((TextView) row.findViewById(R.id.assign_status)).getText() + "\n";
        }
        return rows;
    }

    /** The loaded list of that kind and type on the page shown. */
    static ListView tab(WorkOrderActivity screen, Class<?> kind, int type) {
        // The page in the container hosts one child fragment per tab, told apart by class and by
        // the "type" argument.
        Fragment page = screen.getSupportFragmentManager().findFragmentById(R.id.work_order_container);
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            if (kind.isInstance(f) && f.getArguments().getInt("type") == type && f.getView() != null) {
                ListView list = (ListView) f.getView().findViewById(R.id.assign_listview);
                // Null until the adapter is set, which lets open poll for a loaded list.
                return list.getAdapter() == null ? null : list;
            }
        }
        return null;
    }

    static ListView open(WorkOrderActivity screen, int tab, Class<?> kind, int type) throws Exception {
        ((ViewPager) screen.findViewById(R.id.assign_viewpager)).setCurrentItem(tab);
        StubSession.waitFor(() -> tab(screen, kind, type) != null);
        return tab(screen, kind, type);
    }

    /** Picks a page from the menu under the title. */
    static void page(WorkOrderActivity screen, int page) throws Exception {
        screen.findViewById(R.id.top_switcher).performClick();
        // The click creates the menu popup, held in the private field "popupWindow"; its list is
        // the first child of the content's first child.
        Field popup = WorkOrderActivity.class.getDeclaredField("popupWindow");
        popup.setAccessible(true);
        ViewGroup menu = (ViewGroup) ((ViewGroup) ((PopupWindow) popup.get(screen)).getContentView()).getChildAt(0);
        ((ListView) menu.getChildAt(0)).performItemClick(null, page, page);
    }

    /** Long-presses a row, picks the entry with that text and gives all the entries. */
    static String menu(ListView list, int row, String pick) {
        // A null view is enough for the listener to build the dialog for that row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        String entries = "";
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Every entry is collected with a trailing comma; a pick text that matches nothing,
            // such as "", only lists them.
            entries += items.getAdapter().getItem(i) + ",";
            if (items.getAdapter().getItem(i).equals(pick)) {
                // Clicking does not stop the loop, so all entries are still collected.
                items.performItemClick(null, i, i);
            }
        }
        return entries;
    }

    static void pick(Activity screen, String name, String uid) {
        ArrayList<ContactsBean> picked = new ArrayList<>();
        // The chosen user is sent back as a UserContainer under "userContainer", with only name
        // and uid filled.
        picked.add(new ContactsBean(name, uid, "", "", "", 0, ""));
        // The result goes to the picker started last, taking its intent off the queue.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("userContainer", new UserContainer(picked)));
    }

    static void sure(Activity screen, String reason) {
        ((EditText) screen.findViewById(R.id.extension_info)).setText(reason);
        screen.findViewById(R.id.sure).performClick();
    }

    @Test
    public void myListsByTabAndTheGroupPoolWhereAnOrderIsTaken() throws Exception {
        WorkOrderActivity screen = screen("zhoujie");
        // Tab 0 (type 0) lists waiting orders and tab 1 (type 1) accepted ones; the step column
        // shows step over total, such as 1/2.
        assertEquals("上门安装 王建国 1/2\n设备报修 王建国 1/3\n", rows(open(screen, 0, WorkorderList.class, 0)));
        assertEquals("上门安装 李思 1/2\n设备报修 王建国 2/3\n", rows(open(screen, 1, WorkorderList.class, 1)));
        page(screen, 1);
        // Menu entry 1 switches the screen to the group orders page and retitles it.
        assertEquals("同组工单", text(screen, R.id.top_tv));
        ListView pool = open(screen, 0, GroupOrderList.class, 2);
        assertEquals("上门安装 李思 1/2\n设备报修 王建国 1/3\n", rows(pool));
        // Pool rows offer taking as their only action.
        assertEquals("领取工单,", menu(pool, 0, "领取工单"));
        StubSession.waitFor(() -> "确认成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Taking order 9 makes user 5 its handler and removes it from the pool.
        assertEquals("5", order(9).get("handler").getAsString());
        StubSession.waitFor(() -> rows(pool).equals("设备报修 王建国 1/3\n"));
    }

    @Test
    public void allMyOrdersLoadPageByPage() throws Exception {
        ListView all = open(screen("admin"), 4, WorkorderList.class, 8);
        // The first page of the all-orders tab (type 8) holds ten rows.
        assertEquals(10, rows(all).split("\n").length);
        all.setSelection(all.getCount() - 1);
        StubSession.waitFor(() -> all.getLastVisiblePosition() == all.getCount() - 1);
        // The list's private scroll listener is called directly with the idle state once the last
        // row is visible, which is what requests the next page.
        Field scroll = AbsListView.class.getDeclaredField("mOnScrollListener");
        scroll.setAccessible(true);
        ((AbsListView.OnScrollListener) scroll.get(all)).onScrollStateChanged(all, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        StubSession.waitFor(() -> rows(all).split("\n").length > 10);
        // The appended page ends with the oldest order.
        assertEquals("设备报修 王建国 1/3", rows(all).split("\n")[rows(all).split("\n").length - 1]);
    }

    @Test
    public void reportCountsAllMyOrdersByProgressAndLevel() throws Exception {
        WorkOrderActivity screen = screen("lisi");
        page(screen, 2);
        // The report view is only inflated after the page switch, so the wait first checks that it
        // exists.
        StubSession.waitFor(() -> screen.findViewById(R.id.order_form_total) != null && text(screen, R.id.order_form_total).length() > 0);
        assertEquals("工单总数：6", text(screen, R.id.order_form_total));
        ViewGroup rows = (ViewGroup) screen.findViewById(R.id.order_form_container);
        String counts = "";
        for (int i = 0; i < rows.getChildCount(); i++) {
            counts += ((TextView) rows.getChildAt(i).findViewById(R.id.order_form_item_name)).getText() + " "
                    + ((TextView) rows.getChildAt(i).findViewById(R.id.order_form_item_num)).getText() + ",";
        }
        // Both splits add up to the total: 0 done plus 6 in progress, and 3 normal plus 3 urgent,
        // give 6.
        assertEquals("已完成 0,处理中 6,一般 3,紧急 3,", counts);
    }

    @Test
    public void orderFromATemplateWithAFileThenItsDetailAndFile() throws Exception {
        WorkOrderActivity orders = screen("admin");
        orders.findViewById(R.id.iv_create).performClick();
        WorkOrderIndexActivity index = next(orders, WorkOrderIndexActivity.class);
        AdapterView<?> kinds = (AdapterView<?>) index.findViewById(R.id.workbench_fragment_gv);
        StubSession.waitFor(() -> kinds.getAdapter() != null);
        assertEquals("行政事务", ((TextView) kinds.getAdapter().getView(2, null, kinds).findViewById(R.id.tv_item)).getText());
        // The third kind has no templates, so tapping it starts nothing.
        kinds.performItemClick(null, 2, 2);
        assertNull(shadowOf(index).getNextStartedActivity());
        kinds.performItemClick(null, 0, 0);
        WorkorderListSecond templates = next(index, WorkorderListSecond.class);
        assertEquals("设备维修", text(templates, R.id.second_activity_title));
        ((ListView) templates.findViewById(R.id.finance_lv)).performItemClick(null, 0, 0);

        CreateWorkOrder create = next(templates, CreateWorkOrder.class);
        ViewGroup fields = (ViewGroup) create.findViewById(R.id.create_order_fields);
        // The template builds three input fields; the wait ends once all three are present.
        StubSession.waitFor(() -> fields.getChildCount() == 3);
        assertEquals("设备报修", text(create, R.id.create_order_title));
        ((EditText) fields.getChildAt(0)).setText("冷库压缩机");
        create.findViewById(R.id.create_order_submit).performClick();
        // Validation runs in order: the fault description is checked first, then the handler.
        assertEquals("请填写故障描述", ShadowToast.getTextOfLatestToast());
        ((EditText) fields.getChildAt(1)).setText("噪音大");
        create.findViewById(R.id.create_order_submit).performClick();
        assertEquals("请选择受理人", ShadowToast.getTextOfLatestToast());
        create.findViewById(R.id.create_order_handler).performClick();
        pick(create, "孙琪", "4");
        File photo = new File(App.getContext().getFilesDir(), "photo.png");
        // A real file is written so the picked URI can be read and uploaded.
        Files.write(photo.toPath(), "png bytes".getBytes());
        create.findViewById(R.id.create_order_file).performClick();
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // After picking, the file button shows the file's name.
        assertEquals("photo.png", text(create, R.id.create_order_file));
        create.findViewById(R.id.create_order_submit).performClick();
        StubSession.waitFor(() -> "工单创建成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful submit returns to WorkOrderActivity.
        assertEquals(WorkOrderActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());

        // The new order is appended as the last row of the table.
        JsonObject held = orders().get(orders().size() - 1).getAsJsonObject();
        assertEquals("4", held.get("handler").getAsString());
        // The untouched third field is sent as an empty address.
        assertEquals("{\"device\":\"冷库压缩机\",\"fault\":\"噪音大\",\"address\":\"\"}", held.get("data").toString());
        String path = held.getAsJsonArray("files").get(0).getAsJsonObject().get("path").getAsString();
        // The upload is read back from the stub server at its stored path to check the bytes
        // arrived intact.
        assertEquals("png bytes", new Scanner(new URL("https://127.0.0.1:" + StubSession.server.getPort() + "/" + path).openStream()).nextLine());

        OrderDetail detail = Robolectric.buildActivity(OrderDetail.class,
                new Intent(App.getContext(), OrderDetail.class).putExtra("runid", held.get("runid").getAsInt())).setup().get();
        ViewGroup files = (ViewGroup) detail.findViewById(R.id.order_detail_files);
        StubSession.waitFor(() -> files.getChildCount() == 1);
        // The detail's second field shows the fault label with the entered text.
        assertEquals("故障描述：噪音大", ((TextView) ((ViewGroup) detail.findViewById(R.id.order_detail_fields)).getChildAt(1)).getText());
        files.getChildAt(0).performClick();
        assertEquals("photo.png", text(next(detail, FileShow.class), R.id.top_tv));
    }

    @Test
    public void acceptOneAndDelegateAnother() throws Exception {
        WorkOrderActivity screen = screen("zhaoliu");
        ListView waiting = open(screen, 0, WorkorderList.class, 0);
        assertEquals("上门安装 李思 1/2\n设备报修 李思 1/3\n", rows(waiting));
        // A waiting row offers accept and delegate; accepting order 15 sets it to "doing" and
        // removes its row.
        assertEquals("受理,转交,", menu(waiting, 1, "受理"));
        StubSession.waitFor(() -> "确认成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("doing", order(15).get("state").getAsString());
        StubSession.waitFor(() -> rows(waiting).equals("上门安装 李思 1/2\n"));

        menu(waiting, 0, "转交");
        AssignTo delegate = next(screen, AssignTo.class);
        sure(delegate, "出差中");
        // Confirming before a delegate is chosen only raises the toast.
        assertEquals("请选委派派人", ShadowToast.getTextOfLatestToast());
        delegate.findViewById(R.id.select_to).performClick();
        pick(delegate, "吴悦", "6");
        sure(delegate, "出差中");
        StubSession.waitFor(delegate::isFinishing);
        assertEquals("6", order(16).get("handler").getAsString());
        // Delegating order 16 hands it to user 6 and puts it back to "wait".
        assertEquals("wait", order(16).get("state").getAsString());
    }

    @Test
    public void dealOnToTheNextStepThenCloseWithTheirComments() throws Exception {
        WorkOrderActivity screen = screen("wuyue");
        ListView accepted = open(screen, 1, WorkorderList.class, 1);
        assertEquals("设备报修 王建国 1/3\n", rows(accepted));
        // An accepted row offers four actions, listed in this order.
        assertEquals("转交下一步,转交,挂起,关闭,", menu(accepted, 0, "转交下一步"));
        // Peeking leaves the intent queued for next() and keeps it for the result handed back
        // later.
        Intent dealing = shadowOf(screen).peekNextStartedActivity();
        OrderClose deal = next(screen, OrderClose.class);
        sure(deal, "");
        // An empty comment is refused with a toast and the screen stays open.
        assertEquals("请输入您的处理意见", ShadowToast.getTextOfLatestToast());
        sure(deal, "已更换主板");
        StubSession.waitFor(deal::isFinishing);
        // Returning to the list reloads it, so the order's step moves from 1/3 to 2/3.
        shadowOf(screen).receiveResult(dealing, Activity.RESULT_CANCELED, null);
        StubSession.waitFor(() -> rows(accepted).equals("设备报修 王建国 2/3\n"));

        menu(accepted, 0, "关闭");
        Intent closing = shadowOf(screen).peekNextStartedActivity();
        OrderClose close = next(screen, OrderClose.class);
        // The same screen opened for closing labels its field as the close reason.
        assertEquals("关闭原因", text(close, R.id.top_deac));
        sure(close, "客户取消维修");
        StubSession.waitFor(close::isFinishing);
        assertEquals("closed", order(5).get("state").getAsString());
        // A second OrderClose built from the same intent tries to close the closed order again;
        // the server refuses and the screen stays open.
        OrderClose again = Robolectric.buildActivity(OrderClose.class, closing).setup().get();
        sure(again, "再关一次");
        StubSession.waitFor(() -> "当前状态不能进行此操作".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());

        OrderDetail detail = Robolectric.buildActivity(OrderDetail.class,
                new Intent(App.getContext(), OrderDetail.class).putExtra("runid", 5)).setup().get();
        detail.findViewById(R.id.order_detail_comment).performClick();
        ListView list = (ListView) next(detail, OrderCommentList.class).findViewById(R.id.listView);
        StubSession.waitFor(() -> list.getAdapter() != null);
        String said = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            said += ((TextView) row.findViewById(R.id.assign_step_comment)).getText() + ":" + ((TextView) row.findViewById(R.id.service_item_step)).getText() + ",";
        }
        // The comment list shows each step with its comment in order, starting with the fixture's
        // accept comment.
        assertEquals("受理:明天上门,转交下一步:已更换主板,关闭:客户取消维修,", said);
    }

    @Test
    public void evaluateADoneOrderOnce() throws Exception {
        WorkOrderActivity screen = screen("admin");
        // Tab 3 (type 5) lists finished orders.
        ListView done = open(screen, 3, WorkorderList.class, 5);
        assertEquals("设备报修 王建国 3/3\n上门安装 王建国 2/2\n", rows(done));
        // The first finished row offers only restart; the empty pick just lists it.
        assertEquals("重启,", menu(done, 0, ""));
        assertEquals("评价,重启,", menu(done, 1, "评价"));
        Intent evaluating = shadowOf(screen).peekNextStartedActivity();
        AssignClose evaluate = next(screen, AssignClose.class);
        evaluate.findViewById(R.id.cb_good).performClick();
        sure(evaluate, "安装很专业");
        StubSession.waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        // Ticking good records evaluation 2 on order 6.
        assertEquals(2, order(6).get("evaluate").getAsInt());
        // Evaluating the same order again from the same intent is refused.
        sure(Robolectric.buildActivity(AssignClose.class, evaluating).setup().get(), "再评一次");
        StubSession.waitFor(() -> "当前状态不能评价此工单".equals(ShadowToast.getTextOfLatestToast()));
    }
}
