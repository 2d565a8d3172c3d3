/*
 * Tests the affair screens that show the server's form pages in a WebView. The page script does
 * not run under Robolectric, so the helpers stand in for it. loaded fires onPageFinished so that a
 * screen calls loadCookie, and page sends the requests the form would send, through the app's
 * NoHttp queue. The tests call the htmlCallback interface object directly, as the page would. Each
 * test then checks the loadCookie arguments, the server's answers and the effect on the screen or
 * on the stored affair.
 */
package com.jalvizo.fuwumofang.workbench;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.SearchAffairActivty;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.ServiceManagerActivity;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.TaskFormDetail;
import com.jalvizo.fuwumofang.View.fragment.workbench.servicedir.AddTaskActivity;
import com.jalvizo.fuwumofang.View.fragment.workbench.servicedir.HistoryAffari;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The affair forms: the screens load the server's form page in a WebView and call its loadCookie; the page's
 * own requests are sent here as it sends them, and its htmlCallback is called as the page calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class AffairFormTest {

    /** What the form page does: one request of the session to the server, its answer. */
    public static String page(String query) throws Exception {
        // A one-element array lets the anonymous listener store the answer; null means the request
        // is still pending, and a failed request stores an empty string, so the caller's checks
        // fail instead of waiting forever.
        final String[] answer = new String[1];
        // The request goes onto the app's shared queue with what 0, so it is sent the way the
        // app's own requests are, to the configured server.
        HttpConnection.requestQueue.add(0, NoHttp.createStringRequest(HttpConnection.sProtocal + "://" + HttpConnection.mService + "/admin.php?" + query),
                new OnResponseListener<String>() {
                    public void onStart(int what) {
                    }

                    public void onSucceed(int what, Response<String> response) {
                        answer[0] = response.get();
                    }

                    public void onFailed(int what, Response<String> response) {
                        answer[0] = "";
                    }

                    public void onFinish(int what) {
                    }
                });
        StubSession.waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /** The screen's WebView once its page has loaded, and the script the screen then ran. */
    public static ShadowWebView loaded(android.app.Activity screen, int id) {
        WebView view = (WebView) screen.findViewById(id);
        ShadowWebView web = shadowOf(view);
        // Robolectric's WebView loads nothing, so the screen's onPageFinished is called here with
        // the last URL; the loadCookie script the screen runs then becomes the last loaded URL.
        web.getWebViewClient().onPageFinished(view, web.getLastLoadedUrl());
        return web;
    }

    @Test
    public void aNewServiceTaskNeedsItsRequiredFields() throws Exception {
        StubSession.login("lisi", "123456");
        Intent intent = new Intent(App.getContext(), AddTaskActivity.class);
        intent.putExtra("flowId", "12");
        intent.putExtra("flowName", "打印机维修");
        AddTaskActivity add = Robolectric.buildActivity(AddTaskActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf((WebView) add.findViewById(R.id.webview));
        // The form URL joins the stub server's port with the task edit page.
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().endsWith("127.0.0.1:" + StubSession.server.getPort() + "/module/desk/task_edit1.html"));
        loaded(add, R.id.webview);
        // The 12 in the loadCookie call is the flowId extra passed above.
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().matches("javascript:loadCookie\\('.*',0,12,true,true\\)"));

        // Adding the affair with an empty place is refused by the server; the same title with a
        // place returns the new runid.
        String refused = page("c=Affairs/Affairs&a=addAffairs&flowid=12&title=%E5%A4%8D%E5%8D%B0%E6%9C%BA&place=");
        assertTrue(refused, refused.contains("地点不能为空"));
        String made = page("c=Affairs/Affairs&a=addAffairs&flowid=12&title=%E5%A4%8D%E5%8D%B0%E6%9C%BA&place=%E4%BA%8C%E6%A5%BC");
        assertTrue(made, made.contains("runid"));
        ((AddTaskActivity.JsObject) web.getJavascriptInterface("htmlCallback")).endback(true);
        assertTrue(add.isFinishing());
    }

    @Test
    public void theDealerReturnsAnAffairFromItsForm() throws Exception {
        ServiceManagerActivity screen = AffairsTest.affairs("zhoujie", 0);
        ListView todo = AffairsTest.list(screen, 0);
        shadowOf(todo).performItemClick(AffairsTest.row(todo, "电脑维修", "李思"));
        Intent open = shadowOf(screen).getNextStartedActivity();
        TaskFormDetail form = Robolectric.buildActivity(TaskFormDetail.class, open).setup().get();
        ShadowWebView web = loaded(form, R.id.webview);
        // The 5 in the loadCookie call matches the affairs_id used in the requests below.
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().matches("javascript:loadCookie\\('.*',5,11,true,true,'',false\\)"));

        // Returning the affair clears its dealer, and a second return of the same affair is
        // refused.
        assertTrue(page("c=Affairs/Affairs&a=dealAffairs&optype=4&affairs_id=5&comment=").contains("success"));
        assertEquals("", AffairsTest.affair("5").get("dealer").getAsString());
        assertTrue(page("c=Affairs/Affairs&a=dealAffairs&optype=4&affairs_id=5&comment=").contains("该事务不能退回"));
        ((TaskFormDetail.JsObject) web.getJavascriptInterface("htmlCallback")).endback(true);
        assertTrue(form.isFinishing());
        // Handing the form's result back makes the list reload, after which the returned row is
        // gone.
        shadowOf(screen).receiveResult(open, 0, null);
        StubSession.waitFor(() -> AffairsTest.row(AffairsTest.list(screen, 0), "电脑维修", "李思") < 0);
    }

    @Test
    public void aFormFieldIsFilledThroughTheSearchPage() throws Exception {
        StubSession.login("wuyue", "123456");
        String made = page("c=Affairs/Affairs&a=addAffairs&flowid=13&title=Office");
        // The regex captures the digits of the runid field; if the answer has no runid, the whole
        // answer is left unchanged.
        String runid = made.replaceAll(".*\"runid\":\"(\\d+)\".*", "$1");
        Intent intent = new Intent(App.getContext(), TaskFormDetail.class);
        intent.putExtra("runid", runid);
        intent.putExtra("flowid", "13");
        intent.putExtra("canprocess", false);
        TaskFormDetail form = Robolectric.buildActivity(TaskFormDetail.class, intent).setup().get();
        ShadowWebView web = loaded(form, R.id.webview);
        ((TaskFormDetail.JsObject) web.getJavascriptInterface("htmlCallback")).setSearch("/module/desk/search.html", runid, "helper", "", "协助人");
        Intent search = shadowOf(form).getNextStartedActivity();
        SearchAffairActivty searching = Robolectric.buildActivity(SearchAffairActivty.class, search).setup().get();
        ShadowWebView searchWeb = shadowOf((WebView) searching.findViewById(R.id.search_affair_webview));
        assertTrue(searchWeb.getLastLoadedUrl().endsWith("/module/desk/search.html"));
        loaded(searching, R.id.search_affair_webview);
        // The search page gets the runid twice, the field key, an empty value and flowid 13.
        assertTrue(searchWeb.getLastLoadedUrl(), searchWeb.getLastLoadedUrl().matches("javascript:loadCookie\\('.*','" + runid + "','helper','','" + runid + "','13'\\)"));

        assertTrue(page("c=Affairs/Affairs&a=searchUser&word=%E5%91%A8").contains("周杰"));
        // The user found by the search is written into the helper field, which the stored affair
        // shows after endback.
        assertTrue(page("c=Affairs/Affairs&a=setField&affairs_id=" + runid + "&key=helper&value=%E5%91%A8%E6%9D%B0").contains("success"));
        ((SearchAffairActivty.JsObject) searchWeb.getJavascriptInterface("htmlCallback")).endback(true);
        assertTrue(searching.isFinishing());
        assertEquals("周杰", AffairsTest.affair(runid).getAsJsonObject("fields").get("helper").getAsString());
    }

    @Test
    public void historyListsMyAffairsAndMarksTheOpenedOneRead() throws Exception {
        StubSession.login("lisi", "123456");
        HistoryAffari history = Robolectric.buildActivity(HistoryAffari.class).setup().get();
        ListView list = (ListView) history.findViewById(R.id.history_affari_listview);
        StubSession.waitFor(() -> list.getAdapter() != null);
        assertTrue(AffairsTest.rows(list).getCount() >= 5);
        shadowOf(list).performItemClick(0);
        Intent open = shadowOf(history).getNextStartedActivity();
        // History opens the form with tag 1 and the affair's runid.
        assertEquals(1, open.getIntExtra("tag", 0));
        String runid = open.getStringExtra("runid");
        // Opening the row records a read: the affair's readers list gains the id 2.
        StubSession.waitFor(() -> AffairsTest.affair(runid).getAsJsonArray("readers").toString().contains("\"2\""));
        TaskFormDetail info = Robolectric.buildActivity(TaskFormDetail.class, open).setup().get();
        // With tag 1 the form screen loads the flow info page for this runid instead of the task
        // form.
        assertTrue(shadowOf((WebView) info.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/module/desk/task_flow_info.html?" + runid));
    }
}
