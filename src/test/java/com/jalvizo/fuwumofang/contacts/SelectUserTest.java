/*
 * Opens the user picker from the task-creation screen, ticks rows, and hands the picker's result
 * back to see what the caller's field shows. The caller helper logs in, stores uid 1 and builds
 * CreateAssign. The pick helper waits for the picker's adapter and clicks the checkbox in each
 * given child row. It then confirms and forwards the picker's result code and intent to the caller
 * under the original request.
 */
package com.jalvizo.fuwumofang.contacts;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.View.fragment.contacts.selectUser.SelectUser;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.CreateAssign;
import com.jalvizo.fuwumofang.global.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The picker as CreateAssign uses it: several actors, or one assignee. */
@RunWith(RobolectricTestRunner.class)
public class SelectUserTest {

    /**
     * The row values are list child indices, so those rows must already be laid out. They are
     * ticked in the order given.
     */
    private static void pick(SelectUser picker, CreateAssign caller, ShadowActivity.IntentForResult asked, int... rows) throws Exception {
        final ListView list = picker.findViewById(R.id.selectUser_lv);
        StubSession.waitFor(() -> list.getAdapter() != null);
        for (int row : rows) {
            ((CheckBox) list.getChildAt(row).findViewById(R.id.select_checkbox)).performClick();
        }
        picker.findViewById(R.id.selectuser_affirm).performClick();
        shadowOf(caller).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static CreateAssign caller() throws Exception {
        StubSession.login("admin", "123456");
        SharePreferenceUtil.saveString(App.getContext(), "uid", "1");
        return Robolectric.buildActivity(CreateAssign.class).setup().get();
    }

    @Test
    public void picksSeveralActorsAndHandsThemBack() throws Exception {
        CreateAssign create = caller();
        create.findViewById(R.id.create_assign_tv_actors).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(create).getNextStartedActivityForResult();
        SelectUser picker = Robolectric.buildActivity(SelectUser.class, asked.intent).setup().get();
        ListView list = picker.findViewById(R.id.selectUser_lv);
        pick(picker, create, asked, 1, 2, 3);
        assertEquals(5, list.getAdapter().getCount());
        // The caller shows the picked names joined with 、 in row order.
        assertEquals("李思、孙琪、吴悦", ((TextView) create.findViewById(R.id.create_assign_tv_actors)).getText().toString());
    }

    @Test
    public void assigneePickerKeepsOnlyTheLastPick() throws Exception {
        CreateAssign create = caller();
        create.findViewById(R.id.create_assign_tv_assignee).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(create).getNextStartedActivityForResult();
        // The assignee request carries select_receiver 50. With that request, ticking rows 1 and
        // then 2 leaves only the last tick, row 2.
        assertEquals(50, asked.intent.getIntExtra("select_receiver", -1));
        pick(Robolectric.buildActivity(SelectUser.class, asked.intent).setup().get(), create, asked, 1, 2);
        assertEquals("孙琪", ((TextView) create.findViewById(R.id.create_assign_tv_assignee)).getText().toString());
    }
}
