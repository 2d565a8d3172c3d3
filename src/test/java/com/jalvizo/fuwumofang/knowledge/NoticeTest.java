/*
 * Opens AnnouncementDetail directly for a notice id and checks what it shows and what it does to
 * the stub server's per-notice "read" list. One test reads two notices as a recipient; the other
 * reads a notice as a non-recipient, which leaves the list unchanged, and opens an id the server
 * lacks, which leaves the fields blank.
 */
package com.jalvizo.fuwumofang.knowledge;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.View.fragment.manage.notice.AnnouncementDetail;
import com.jalvizo.fuwumofang.global.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Reading a notice in AnnouncementDetail, which marks it read for a recipient. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    /**
     * Builds the detail screen with the "annId" and "oneself" extras it reads, and runs it through
     * its full setup.
     */
    static AnnouncementDetail open(String id) {
        Intent intent = new Intent(App.getContext(), AnnouncementDetail.class);
        intent.putExtra("annId", id);
        intent.putExtra("oneself", "0");
        return Robolectric.buildActivity(AnnouncementDetail.class, intent).setup().get();
    }

    static String text(AnnouncementDetail screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns the live "read" array of the notice with that id, or null when none has it.
     */
    static JsonArray read(String id) {
        for (JsonElement e : StubSession.server.data.getAsJsonArray("notices")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject().getAsJsonArray("read");
            }
        }
        return null;
    }

    @Test
    public void readingANoticeMarksItRead() throws Exception {
        StubSession.login("zhoujie", "123456");
        AnnouncementDetail first = open("1");
        // Fields stay empty until the server's reply is shown, so the title's length is the signal
        // to read on.
        StubSession.waitFor(() -> text(first, R.id.title).length() > 0);
        assertEquals("关于国庆节放假的通知", text(first, R.id.title));
        assertEquals("发布人：王建国", text(first, R.id.publisher));
        assertEquals("类别：系统", text(first, R.id.type));
        // The content is shown with leading spaces and its line break as "\r\n".
        assertEquals("      国庆节放假七天。\r\n请各部门做好值班安排。", text(first, R.id.content));
        // Recipients and readers are shown as space-separated names after a fixed indent.
        assertEquals("     李思 赵六 孙琪 周杰 吴悦", text(first, R.id.member));
        assertEquals("     赵六 周杰", text(first, R.id.query));
        // After the screen loaded, notice 1's readers are exactly "3" and "5".
        assertEquals("[\"3\",\"5\"]", read("1").toString());

        AnnouncementDetail second = open("2");
        StubSession.waitFor(() -> text(second, R.id.title).length() > 0);
        assertEquals("类别：日程", text(second, R.id.type));
        assertEquals("      本周五下午三点\r\n在三楼会议室召开月度例会。", text(second, R.id.content));
        assertEquals("     周杰", text(second, R.id.query));
        // The back view finishes the activity.
        first.findViewById(R.id.back).performClick();
        assertEquals(true, first.isFinishing());
    }

    @Test
    public void onlyRecipientsAreMarkedAndAnUnknownNoticeStaysBlank() throws Exception {
        StubSession.login("admin", "123456");
        // String.valueOf keeps a missing notice from throwing here and snapshots the list's text
        // before the screen runs.
        String before = String.valueOf(read("1"));
        AnnouncementDetail own = open("1");
        StubSession.waitFor(() -> text(own, R.id.title).length() > 0);
        // The text is unchanged, so no reader was added for this user.
        assertEquals(before, read("1").toString());

        AnnouncementDetail missing = open("99");
        // There is no change to wait for on an unknown id, so the looper is idled about 50 times
        // 20 ms before the blanks are checked.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals("", text(missing, R.id.title));
        assertEquals("", text(missing, R.id.content));
    }
}
