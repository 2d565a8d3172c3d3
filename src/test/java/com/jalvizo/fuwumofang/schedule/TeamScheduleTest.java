package com.jalvizo.fuwumofang.schedule;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.View.fragment.manage.teamSchedule.AddScheduleLayoutForTeam;
import com.jalvizo.fuwumofang.View.fragment.manage.teamSchedule.SelectDepartPopForTeam;
import com.jalvizo.fuwumofang.View.fragment.manage.teamSchedule.TeamScheduleActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.teamSchedule.TeamScheduleDetailBean;
import com.jalvizo.fuwumofang.global.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static com.jalvizo.fuwumofang.schedule.ScheduleCalendarTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A group's members and each one's entries of the day. */
@RunWith(RobolectricTestRunner.class)
public class TeamScheduleTest {

    static String names(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            b.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.item_tv)).getText()).append(";");
        }
        return b.toString();
    }

    @Test
    public void showsTheMembersOfAGroupAndTheirDay() throws Exception {
        StubSession.login("admin", "123456");
        SharePreferenceUtil.saveString(App.getContext(), "uid", "1");
        TeamScheduleActivity team = Robolectric.buildActivity(TeamScheduleActivity.class).setup().get();
        team.findViewById(R.id.selecte_person).performClick();
        Intent pick = shadowOf(team).getNextStartedActivity();
        SelectDepartPopForTeam groups = Robolectric.buildActivity(SelectDepartPopForTeam.class, pick).setup().get();
        ListView tree = groups.findViewById(R.id.lv_select_depart);
        StubSession.waitFor(() -> tree.getAdapter() != null && tree.getAdapter().getCount() == 4);

        tree.performItemClick(null, 3, 0);
        assertEquals("该模板为空", ShadowToast.getTextOfLatestToast());
        assertFalse(groups.isFinishing());
        tree.performItemClick(null, 2, 0);
        assertTrue(groups.isFinishing());
        shadowOf(team).receiveResult(pick, shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());

        ListView users = team.findViewById(R.id.user_listview);
        assertEquals("周杰;吴悦;", names(users));
        AddScheduleLayoutForTeam layout = team.findViewById(R.id.addlSchedule);
        RecyclerView list = layout.getSchedulerRecyclerView();
        StubSession.waitFor(() -> titles(list).contains("设备巡检;"));
        String day = titles(list);
        int invited = java.util.Arrays.asList(day.split(";")).indexOf("客户回访计划");
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, invited);
        TextView subject = holder.itemView.findViewById(R.id.tvScheduleState);
        assertTrue((subject.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        StubSession.waitFor(() -> ReflectionHelpers.getField(layout.mcvCalendar.getCurrentMonthView(), "mData") != null);
        List<TeamScheduleDetailBean.DataBean> hints = ReflectionHelpers.getField(layout.mcvCalendar.getCurrentMonthView(), "mData");
        assertEquals("5", hints.get(0).getUid());

        users.performItemClick(null, 1, 0);
        StubSession.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, team.findViewById(R.id.rlNoTask).getVisibility());
    }
}
