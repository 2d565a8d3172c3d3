/*
 * Drives the customer detail screen end to end under Robolectric against the data held by
 * StubSession. The static helper open loads the my-customers list, taps a named row and builds
 * CustomerDetal_New from the intent that tap starts; CustomerTeamTest reuses it. The first test
 * posts a text record and then a record with two pictures chosen through SelectedPic, and checks
 * both the screen and the saved rows. The second test creates an affair for a customer and follows
 * the detail header into its related affairs and one affair's form.
 */
package com.jalvizo.fuwumofang.customer;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.Utils.selectePic.SelectedPic;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.CustomInfo;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.customDetail.CustomerDetal_New;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.customDetail.RelatedAffairs;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.TaskFormDetail;
import com.jalvizo.fuwumofang.workbench.AffairFormTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.Arrays;

import static com.jalvizo.fuwumofang.customer.CustomerListTest.held;
import static com.jalvizo.fuwumofang.customer.CustomerListTest.login;
import static com.jalvizo.fuwumofang.customer.CustomerListTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomerDetailTest {

    /** Opens a customer's detail from the list of my customers, as a tap on it does. */
    static CustomerDetal_New open(String name) throws Exception {
        // setup() runs the list through its lifecycle, so its first page request starts here, and
        // the wait below blocks until the named customer appears.
        CustomInfo list = Robolectric.buildActivity(CustomInfo.class).setup().get();
        StubSession.waitFor(() -> texts((ListView) list.findViewById(R.id.listview), R.id.item_title).contains(name));
        ListView customers = list.findViewById(R.id.listview);
        // The position is found by splitting the joined titles on spaces, which works only while
        // no customer name contains a space; texts skips header rows, so the index lines up with
        // performItemClick only if the list has no header.
        int at = Arrays.asList(texts(customers, R.id.item_title).split(" ")).indexOf(name);
        customers.performItemClick(null, at, 0);
        // The tap opens the detail for a result, so the intent is read from the started-for-result
        // queue and not from getNextStartedActivity.
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        // visible() attaches the window, which the record list needs before its adapter views can
        // be inflated and clicked.
        return Robolectric.buildActivity(CustomerDetal_New.class, intent).setup().visible().get();
    }

    /** A view's text in the newest record. */
    private static String text(ListView list, int id) {
        // Adapter position 0 is the customer header (the other tests click header buttons there),
        // so position 1 is the first record, which the test treats as the newest.
        return ((TextView) list.getAdapter().getView(1, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Counts only record rows: with one header, two records and no footer, getCount is 3 and this
     * returns 2; no adapter yet counts as 0.
     */
    static int records(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void quickRecordsWithTextAndPictures() throws Exception {
        login("admin");
        final CustomerDetal_New detail = open("金桥物流有限公司");
        final ListView list = detail.findViewById(R.id.listview);
        // Waiting for both conditions keeps a not-yet-loaded list (null adapter, also 0) from
        // passing as an empty record list.
        StubSession.waitFor(() -> records(list) == 0 && list.getAdapter() != null);
        detail.findViewById(R.id.submit).performClick();
        // An empty input is rejected on the client with a toast and nothing is sent.
        assertEquals("请输入记录内容", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.et_value_submit)).setText("电话回访，约下周面谈");
        detail.findViewById(R.id.submit).performClick();
        // The record count only rises once the server answers and the list reloads, hence the wait
        // before checking the toast and content.
        StubSession.waitFor(() -> records(list) == 1);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("电话回访，约下周面谈", text(list, R.id.content));

        ((EditText) detail.findViewById(R.id.et_value_submit)).setText("仓库现场照片");
        detail.findViewById(R.id.bt_selecte_pic).performClick();
        // This intent is kept because its request code has to match when the picture screen's
        // result is fed back to the detail below.
        Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
        SelectedPic pics = Robolectric.buildActivity(SelectedPic.class, intent).setup().get();
        pics.findViewById(R.id.selected_pic_send).performClick();
        // Sending with no pictures chosen is refused before anything is uploaded.
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        pics.findViewById(R.id.selected_pic_add).performClick();
        Intent chooser = shadowOf(pics).getNextStartedActivityForResult().intent;
        // Two content URIs go back in one ClipData, as a multi-select picker returns them; each is
        // backed by a real PNG, so the screen can decode it.
        ClipData clip = ClipData.newRawUri("", picture("content://media/1", 0xFF3366CC));
        clip.addItem(new ClipData.Item(picture("content://media/2", 0xFFCC6633)));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(pics).receiveResult(chooser, Activity.RESULT_OK, picked);
        assertEquals(2, ((GridView) pics.findViewById(R.id.selected_pic_grid)).getAdapter().getCount());
        pics.findViewById(R.id.selected_pic_send).performClick();
        // The picture screen uploads the files, saves the record itself and finishes, so finishing
        // marks that the save is done.
        StubSession.waitFor(pics::isFinishing);
        assertEquals("添加记录成功", ShadowToast.getTextOfLatestToast());
        JsonArray held = held("customer_records");
        JsonObject saved = held.get(held.size() - 1).getAsJsonObject();
        assertEquals("仓库现场照片", saved.get("content").getAsString());
        assertEquals(2, saved.getAsJsonArray("attachment").size());
        // Each attachment keeps the server path under the key filepach; the upload is expected to
        // be stored as a .jpg under ./uploads/.
        String path = saved.getAsJsonArray("attachment").get(0).getAsJsonObject().get("filepach").getAsString();
        assertTrue(path, path.startsWith("./uploads/") && path.endsWith(".jpg"));

        // Robolectric does not forward a finished activity's result, so RESULT_OK is handed to the
        // detail by hand, which makes it reload to two records.
        shadowOf(detail).receiveResult(intent, Activity.RESULT_OK, null);
        StubSession.waitFor(() -> records(list) == 2);
        GridView grid = list.getAdapter().getView(1, null, list).findViewById(R.id.gridview_pic);
        assertEquals(2, grid.getAdapter().getCount());
        // After the picture record the text input is expected to be empty again.
        assertEquals("", ((EditText) detail.findViewById(R.id.et_value_submit)).getText().toString());
    }

    /**
     * Builds a 40×30 PNG filled with one colour and registers its bytes with the shadow
     * ContentResolver, so opening the returned URI yields a decodable image.
     */
    private static Uri picture(String uri, int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        Uri parsed = Uri.parse(uri);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(parsed, new ByteArrayInputStream(out.toByteArray()));
        return parsed;
    }

    @Test
    public void headerOpensRelatedAffairs() throws Exception {
        login("admin");
        // Creates the affair through the page endpoint that AffairFormTest drives; a reply
        // containing runid shows it was made for 华信科技有限公司.
        assertTrue(AffairFormTest.page("c=Affairs/Affairs&a=addAffairs&flowid=11&title=" + URLEncoder.encode("断网", "UTF-8")
                + "&desc=" + URLEncoder.encode("无法上网", "UTF-8") + "&customer=" + URLEncoder.encode("华信科技有限公司", "UTF-8")).contains("runid"));
        JsonArray made = held("wb_affairs");
        CustomerDetal_New detail = open("华信科技有限公司");
        final ListView list = detail.findViewById(R.id.listview);
        // This customer already has two records in the held data, and text reads the first of
        // them.
        StubSession.waitFor(() -> records(list) == 2);
        assertEquals("上门拜访，客户对新方案有兴趣", text(list, R.id.item_no_pic_desc));
        list.getAdapter().getView(0, null, list).findViewById(R.id.cus_affair).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        RelatedAffairs affairs = Robolectric.buildActivity(RelatedAffairs.class, intent).setup().get();
        final ListView rows = affairs.findViewById(R.id.cus_affair_listview);
        // Three affairs are listed: the one just created and two already held for this customer.
        StubSession.waitFor(() -> rows.getAdapter() != null && records(rows) == 3);
        String number = made.get(made.size() - 1).getAsJsonObject().get("affairs_number").getAsString();
        // The newly made affair, identified by its generated number, lists first, ahead of SW0005
        // and SW0003.
        assertEquals(number + " 电脑维修 SW0005 电脑维修 SW0003 打印机维修", texts(rows, R.id.affair_name));

        // Row 1 is SW0005, whose form title must read its number and name.
        shadowOf(rows).performItemClick(1);
        TaskFormDetail form = Robolectric.buildActivity(TaskFormDetail.class, shadowOf(affairs).getNextStartedActivity()).setup().get();
        assertEquals("SW0005 电脑维修", ((TextView) form.findViewById(R.id.title)).getText().toString());
        ShadowWebView web = AffairFormTest.loaded(form, R.id.webview);
        // The web view is handed the cookie through a javascript call whose second argument is the
        // run id of the chosen affair.
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().matches("javascript:loadCookie\\('.*',5\\)"));
        assertTrue(AffairFormTest.page("c=Affairs/Affairs&a=getForm&runid=5").contains("显示器不亮"));
    }
}
