/*
 * Opens the roster list as admin, then each roster's schedule screen, and checks the clickable
 * duty blocks of the week's table. The blocks are read first in the by-shift view and, after
 * change_view, in the by-person view. blocks reads fragments of the requested class whose page
 * argument is 500 and collects the clickable children of their tables. texts sorts those texts, so
 * screen order does not matter. Tapping a block with several people opens a dialog whose gallery
 * holds two cards here.
 */
package com.jalvizo.fuwumofang.schedule;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.View.fragment.manage.scheduleTable.WorkingSchedule;
import com.jalvizo.fuwumofang.View.fragment.manage.scheduleTable.WorkingScheduleList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The duty rosters: this week by shift and by person. */
@RunWith(RobolectricTestRunner.class)
public class DutyRosterTest {

    /** The table of the shown page of this week: its duty blocks' texts, sorted. */
    static List<TextView> blocks(WorkingSchedule screen, Class<?> type) {
        List<TextView> list = new ArrayList<>();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Only fragments of type with arg_page 500 and a created view are read, so fragments
            // not yet created are skipped and callers wait for the expected count. Every fragment
            // of type must have arguments.
            if (type.isInstance(f) && f.getArguments().getInt("arg_page") == 500 && f.getView() != null) {
                ViewGroup table = f.getView().findViewById(R.id.test_course_rl);
                for (int i = 0; i < table.getChildCount(); i++) {
                    // Duty blocks are told apart from other table children by having a click
                    // listener, and each one is cast to TextView.
                    if (table.getChildAt(i).hasOnClickListeners()) {
                        list.add((TextView) table.getChildAt(i));
                    }
                }
            }
        }
        return list;
    }

    static String texts(List<TextView> views) {
        List<String> texts = new ArrayList<>();
        for (TextView v : views) {
            texts.add(v.getText().toString());
        }
        // Sorting removes layout order from the comparison, and List.toString gives the bracketed,
        // comma-separated form.
        Collections.sort(texts);
        return texts.toString();
    }

    /**
     * Taps the roster at position and builds the schedule screen from the intent that tap started.
     */
    WorkingSchedule open(WorkingScheduleList rosters, int position) throws Exception {
        ((ListView) rosters.findViewById(R.id.list)).performItemClick(null, position, 0);
        Intent open = shadowOf(rosters).getNextStartedActivity();
        return Robolectric.buildActivity(WorkingSchedule.class, open).setup().get();
    }

    @Test
    public void showsEachRostersWeekByShiftAndByPerson() throws Exception {
        StubSession.login("admin", "123456");
        WorkingScheduleList rosters = Robolectric.buildActivity(WorkingScheduleList.class).setup().get();
        ListView list = rosters.findViewById(R.id.list);
        // Two rosters are listed, and the second's name is checked at row 1.
        StubSession.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("销售部周末值守", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.service_dir_item_name)).getText());

        WorkingSchedule service = open(rosters, 0);
        assertEquals("服务部值班表", ((TextView) service.findViewById(R.id.top_title)).getText().toString());
        Class<?> byShift = com.jalvizo.fuwumofang.View.fragment.manage.scheduleTable.WorkScheduleFragment.class;
        // The first roster's by-shift table holds 12 blocks.
        StubSession.waitFor(() -> blocks(service, byShift).size() == 12);
        assertEquals("[吴悦, 吴悦, 吴悦, 吴悦, 吴悦, 吴悦, 周杰, 周杰, 周杰, 周杰, 赵六, 赵六等]", texts(blocks(service, byShift)));
        // Clicks the block reading 赵六等, whose dialog gallery then holds 2 cards.
        for (TextView block : blocks(service, byShift)) {
            if (block.getText().toString().equals("赵六等")) {
                block.performClick();
            }
        }
        Gallery cards = ShadowDialog.getLatestDialog().findViewById(R.id.course_info_gallery);
        assertEquals(2, cards.getAdapter().getCount());

        service.findViewById(R.id.change_view).performClick();
        // change_view shows viewpager2, whose page fragments are the by-person class.
        assertEquals(View.VISIBLE, service.findViewById(R.id.viewpager2).getVisibility());
        Class<?> byPerson = com.jalvizo.fuwumofang.View.fragment.manage.scheduleTable.WorkSchedulePerFragment.class;
        StubSession.waitFor(() -> blocks(service, byPerson).size() == 13);
        // By person, blocks carry shift names instead, 13 in all.
        assertEquals("[早班, 早班, 早班, 早班, 早班, 早班, 早班, 早班, 晚班, 晚班, 晚班, 晚班, 晚班]", texts(blocks(service, byPerson)));

        WorkingSchedule sales = open(rosters, 1);
        // The second roster has only two blocks.
        StubSession.waitFor(() -> blocks(sales, byShift).size() == 2);
        assertEquals("[孙琪, 李思]", texts(blocks(sales, byShift)));
    }
}
