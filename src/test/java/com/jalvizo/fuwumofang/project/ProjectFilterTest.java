/*
 * Exercises the filter drawer of the projects screen across the list page, the tree page and the
 * assignee board page, reusing ProjectManagerTest's helpers. Each pass opens the drawer, waits for
 * it to finish sliding, changes a choice, confirms, and then waits for the page it targets to
 * reload. The person choice goes through its own picker, whose cancel and confirm decide what the
 * drawer's label shows before the drawer is confirmed.
 */
package com.jalvizo.fuwumofang.project;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.View.fragment.manage.project.ProjectManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.jalvizo.fuwumofang.project.ProjectManagerTest.board;
import static com.jalvizo.fuwumofang.project.ProjectManagerTest.drawer;
import static com.jalvizo.fuwumofang.project.ProjectManagerTest.page;
import static com.jalvizo.fuwumofang.project.ProjectManagerTest.rows;
import static com.jalvizo.fuwumofang.project.ProjectManagerTest.texts;
import static org.junit.Assert.assertEquals;

/**
 * Runs as admin with uid "1", whose first project has six tasks.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectFilterTest {

    /**
     * Opens the person picker and waits until its list both exists and has an adapter, since it is
     * filled asynchronously.
     */
    private static ListView persons(ProjectManager screen) throws Exception {
        screen.findViewById(R.id.filter_ll_select_person).performClick();
        StubSession.waitFor(() -> screen.findViewById(R.id.lv_person) != null
                && ((ListView) screen.findViewById(R.id.lv_person)).getAdapter() != null);
        return screen.findViewById(R.id.lv_person);
    }

    /**
     * Checks or clears the checkbox in a freshly built row; this only counts if the adapter's
     * getView wires the box to its own selection state.
     */
    private static void check(ListView list, int row, boolean on) {
        ((CheckBox) list.getAdapter().getView(row, null, list).findViewById(R.id.cb_check)).setChecked(on);
    }

    @Test
    public void byStateThenPersonThenAssigneeBoardState() throws Exception {
        ProjectManager screen = ProjectManagerTest.open("admin", "1");
        ListView list = screen.findViewById(R.id.project_task_list);
        screen.findViewById(R.id.ll_filter).performClick();
        drawer(screen, true);
        // With both of these states chosen the list keeps five of the six tasks.
        screen.findViewById(R.id.filter_tv_notassign_mytasks).performClick();
        screen.findViewById(R.id.filter_tv_completed_mytasks).performClick();
        screen.findViewById(R.id.tv_sure).performClick();
        drawer(screen, false);
        StubSession.waitFor(() -> rows(list).equals("系统设计|接口设计|数据库设计|上线部署|培训材料|"));
        screen.findViewById(R.id.ll_filter).performClick();
        drawer(screen, true);
        // Reset clears the earlier choices, so only the completed filter applies and four tasks
        // remain.
        screen.findViewById(R.id.tv_reset).performClick();
        screen.findViewById(R.id.filter_tv_completed_mytasks).performClick();
        screen.findViewById(R.id.tv_sure).performClick();
        drawer(screen, false);
        StubSession.waitFor(() -> rows(list).equals("系统设计|接口设计|数据库设计|上线部署|"));

        // The person filter is checked on the tree page, so that page is shown first.
        page(screen, 1);
        screen.findViewById(R.id.ll_filter).performClick();
        drawer(screen, true);
        ListView persons = persons(screen);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < persons.getAdapter().getCount(); i++) {
            names.append(((TextView) persons.getAdapter().getView(i, null, persons).findViewById(R.id.tv)).getText()).append("|");
        }
        // Row 0 of the picker is the all-people entry, followed by each member.
        assertEquals("全部人员|王建国|李思|赵六|周杰|", names.toString());
        check(persons, 2, true);
        // Cancel throws away the check just made, so the label still names everyone.
        screen.findViewById(R.id.tv_cancle).performClick();
        TextView person = screen.findViewById(R.id.filter_tv_selecteUser);
        assertEquals("全部人员", person.getText().toString());
        persons = persons(screen);
        // The all-people row has to be cleared as well as row 2 checked for the picker to report a
        // single person.
        check(persons, 0, false);
        check(persons, 2, true);
        screen.findViewById(R.id.tv_sure).performClick();
        assertEquals("李思", ((TextView) screen.findViewById(R.id.filter_tv_selecteUser)).getText().toString());
        // The second confirm applies the drawer as a whole, after the first closed the picker.
        screen.findViewById(R.id.tv_sure).performClick();
        drawer(screen, false);
        StubSession.waitFor(() -> texts(page(screen, 1, R.id.container)).equals("需求调研|用户访谈|"));

        page(screen, 3);
        screen.findViewById(R.id.ll_filter).performClick();
        drawer(screen, true);
        screen.findViewById(R.id.filterassignee_rb_taskunstart).performClick();
        screen.findViewById(R.id.tv_sure).performClick();
        drawer(screen, false);
        // On the board, each section title carries the number of matching tasks that follow it.
        StubSession.waitFor(() -> board(screen, 3).equals("王建国(1)|上线部署|李思(0)|赵六(0)|周杰(1)|数据库设计|"));
    }
}
